/*
 * Builds a pressure plate that reports its state as a signal. A plate body rides on a short
 * prismatic joint above the item's first body, and a signal output circle is welded to the item.
 * Each update first compares the distance between plate and base with a threshold to turn the
 * output on or off, then, unless paused, applies spring forces between the two bodies. Touching
 * the output circle starts a wire drag from this output, which an input such as the piston
 * completes on touch release. Collision callbacks never suppress contacts.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.signals.SignalOutput;

public class PressureSwitch extends ItemSuper {
	
	Joint joint;
	
	String render_layer = "normal";

	Vector2 texture_offset = new Vector2(0, 0);
	
	/**
	 * When false, applySpring applies no force; nothing in this class changes it.
	 */
	boolean spring = true;
	
	/**
	 * Mirrors the output's state after each test; nothing here reads it.
	 */
	boolean PressureSwitchOn = false;
	
	public Item item;
	
	public Body sensorBody;
	
	public SignalOutput output;
	
	public PressureSwitch(CustomClass customClass, float rotation) {
		
		item = customClass.item;
		
		render_layer = item.customParams.getString("render_layer");
		
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		
		texture_offset.x = texture_offset.x * item.scaleFactor;
		texture_offset.y = texture_offset.y * item.scaleFactor;
		
		// The plate starts 0.05 times scaleFactor above the base, along the item's rotation.
		Vector2 up = new Vector2(0, 0.05f);
		up.y = up.y * item.scaleFactor;
		up.rotate(item.manager.radiansToDegrees(rotation));
		
		sensorBody = item.physics.loadPolygonBodies("data/item_data/bodies/switchPlate1.json", up, item.manager.world.render.getAspect(), false, rotation, item.scale).get(0);
		
		output = new SignalOutput(item);
		
		// The output circle sits 2 times scaleFactor to the side with radius 0.25 times
		// scaleFactor and a very small density, so it adds little mass; it is the touch target in
		// touchDown.
		output.body = item.physics.createCircle(new Vector2(2 * item.scaleFactor, -0.01f * item.scaleFactor), 0.25f * item.scaleFactor, false, true, 0.0001f * item.scaleFactor);
		
		item.physics.createInternalJoint(output.body, "weld", output.body.getPosition());
		
		item.physics.bodies.add(output.body);
		
		item.manager.world.signals.signalOutputs.add(output);
		
		item.signal_outputs.add(output);
		
		// Runs before the plate joins item.physics.bodies, but after sensorBody is set, which the
		// joint needs.
		createJoint(rotation);
		
		Vector2 init = new Vector2(0, 1);
		init.rotate(item.manager.radiansToDegrees(rotation));
		
		// A small force of magnitude 1 along the rotated up direction nudges the plate away from
		// the base at creation.
		sensorBody.applyForce(init, sensorBody.getPosition(), false);
		
		item.physics.bodies.add(sensorBody);
	}
	
	/**
	 * Constrains the plate to slide along the item's rotated up axis, anchored at the first body's
	 * position. It may travel from -0.02 to 0.05 times scaleFactor from where it was created, so a
	 * pressed plate can sink a little below its start.
	 */
	private void createJoint(float rotation) {
		PrismaticJointDef revDef = new PrismaticJointDef();
		revDef.bodyA = item.physics.bodies.get(0);
		revDef.bodyB = sensorBody;
		
		Vector2 perp = new Vector2(0, 0.1f * item.scaleFactor);
		perp.rotate(item.manager.radiansToDegrees(rotation));
		
		revDef.initialize(item.physics.bodies.get(0), sensorBody, item.physics.bodies.get(0).getPosition(), perp);

		revDef.collideConnected = false;
		
		revDef.enableLimit = true;
		revDef.upperTranslation = 0.05f * item.scaleFactor;
		revDef.lowerTranslation = -0.02f * item.scaleFactor;
		
		joint = item.manager.world.bodyWorld.createJoint(revDef);
	}
	
	@Override
	public void action() {
		
	}
	
	@Override
	public void update() {
		
		// The switch is tested before the spring runs, so the output reflects the plate position
		// left by the last physics step.
		testPressureSwitch();
		
		if(!item.manager.world.pause)
		{
			applySpring();
		}
		
	}

	private void testPressureSwitch() {

		// getPosition is followed by sub, which changes the vector it is called on, so it is the
		// only vector used here.
		Vector2 distance = sensorBody.getPosition().sub(item.physics.bodies.get(0).getPosition());
		
		float ax = distance.x;
		float ay = distance.y;
		
		float length = (float) Math.sqrt(ax * ax + ay * ay);
		
		// the plate counts as pressed once it is pushed close to the base
		if(length < 0.04 * item.scaleFactor)
		{
			output.turnOn();
			PressureSwitchOn = true;
		}
		else
		{
			output.turnOff();
			PressureSwitchOn = false;
		}
		
	}

	/**
	 * Applies forces from getForceVector to the plate and to the base with the arguments swapped,
	 * both with the same strength f.
	 */
	private void applySpring() {

		if(spring && !item.manager.world.pause)
		{
			float f = 10;
			
			// Half-scale switches use a stronger spring, 15 in place of 10; the test is an exact
			// float comparison with 0.5.
			if(item.scaleFactor == 0.5f)
			{
				f = 15;
			}
			
			Vector2 springForce = item.manager.getForceVector(sensorBody , item.physics.bodies.get(0), f, f);
			
			sensorBody.applyForce(springForce, sensorBody.getPosition(), false);
			
			Vector2 baseForce = item.manager.getForceVector(item.physics.bodies.get(0), sensorBody , f, f);
			
			item.physics.bodies.get(0).applyForce(baseForce, item.physics.bodies.get(0).getPosition(), false);
		}
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void unpause() {
		
	}

	@Override
	public void moveable() {
		
	}

	@Override
	public void touchDown(Vector2 current, int pointer, int button) {
		
		if(item.manager.testClick(current, output.body))
		{
			// Records the drag start point and this output as the wire source; a later touch
			// release on an input's circle uses currentSignalOut to finish the wire.
			item.manager.world.signals.makeNewWire = true;
			item.manager.world.signals.newWire = current;
			item.manager.world.signals.currentSignalOut = output;
			
			item.manager.world.input.suspendSurpress = true;
		}
		
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {
		
	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		
		return false;
	}

	@Override
	public boolean checkCollide(Item other, Body ourBody, Body theirBody, int distanceOverride) {
		
		return false;
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void keyDown(int keycode) {
		
	}

	@Override
	public void keyUp(int keycode) {
		
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		
		if(renderLayer == Integer.parseInt(render_layer))
		{
			batch.enableBlending();
			
			// Unlike the plate, which uses its body position, the base is drawn at item.position
			// plus the rotated texture offset.
			Vector2 pos = new Vector2(item.position.x, item.position.y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion("items", "switchBase1");
			
			item.processSprite(batch);
			
			Vector2 off = new Vector2(region.getRegionWidth() * item.t_scale / 2, region.getRegionHeight() * item.t_scale / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			// The plate is drawn using the base region's size and offset, before the base so the
			// base covers it.
			batch.draw(item.manager.world.mideren.assets.images.getRegion("items", "switchPlate1"), sensorBody.getPosition().x - off.x, sensorBody.getPosition().y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight()/2);
			
			off2.x = off2.x * item.t_scale * 0.2f;
			off2.y = off2.y * item.t_scale * 0.2f;
			
			// The y offset is negated so the output marker is shifted the other way before
			// rotation; it is drawn at 0.2 scale and turned 90 degrees back from the body angle.
			off2.y = off2.y * -1;
			
			off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", output.region), output.body.getPosition().x - off2.x, output.body.getPosition().y - off2.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight(), 0.2f * item.t_scale, 0.2f * item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
			
			// Joints are drawn after the switch so they appear on top of it.
			item.renderJoints(batch);
		}
	}

	@Override
	public void keepAlive() {
		
	}

	@Override
	public void letSleep() {
		
	}

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {
		
	}

	@Override
	public void burn(float flamePower) {
		
	}

	@Override
	public void aiIntent(int direct_intent) {
		
	}

	@Override
	public void setId(int oldId, int newId) {
		
	}

	@Override
	public void sendMessage(Item sender, String header, String content) {
		
	}

	@Override
	public void scaleItem(float scaleSave) {

		
	}

	@Override
	public void setLighting(boolean lit) {

		
	}

	@Override
	public void awake() {
		
	}
}
