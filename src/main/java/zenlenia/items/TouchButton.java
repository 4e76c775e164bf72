/*
 * Implements a momentary push-button item that drives one signal output. The constructor adds a
 * welded button body and a welded circular socket body to the item's physics, registers the
 * socket's SignalOutput with the world and with the item, and adds a settings option that binds
 * the output to an on-screen layout button. touchDown either flips the output when the button is
 * pressed or starts a new wire when the socket is pressed, and touchUp switches the output off
 * again. render draws the button face, chosen from output.on, and then the socket sprite each
 * frame.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalOutput;

public class TouchButton extends ItemSuper {
	/**
	 * Holds the layer number as text. render parses it with Integer.parseInt on every call, so the
	 * value read from customParams must be an integer string.
	 */
	String render_layer = "normal";
	
	/**
	 * Sprite offset from the main body's centre in world units. It is scaled once here and rotated
	 * with the body at draw time.
	 */
	Vector2 texture_offset = new Vector2(0,0);
	
	Item item;
	Body buttonBody;
	
	SignalOutput output;

	public TouchButton(CustomClass customClass) {
		item = customClass.item;

		render_layer = item.customParams.getString("render_layer");
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		// Scaling here, once, means render only has to rotate the offset: a stored (1, 2) with
		// scaleFactor 0.5 becomes (0.5, 1).
		texture_offset.x = texture_offset.x * item.scaleFactor;
		texture_offset.y = texture_offset.y * item.scaleFactor;
		
		// The shape is loaded at the origin with the current angle of body 0, so it starts aligned
		// with the item, and only the first loaded body is kept.
		Array<Body> bodies = item.physics.loadPolygonBodies("data/item_data/bodies/touchSwitchButton.json", new Vector2(0,0), item.manager.world.render.getAspect(), false, item.physics.bodies.get(0).getAngle(), item.scale);
		buttonBody = bodies.get(0);
		// The weld keeps the button moving with the item. It is appended after body 0, which stays
		// the body that render positions sprites from.
		item.physics.createInternalJoint(buttonBody, "weld", buttonBody.getPosition());
		item.physics.bodies.add(buttonBody);
		
		output = new SignalOutput(item);
		// The socket is a circle of radius 0.8 × scaleFactor placed 2.4 × scaleFactor above the
		// origin, so at scaleFactor 1 it has radius 0.8 at (0, 2.4).
		output.body = item.physics.createCircle(new Vector2(0, 2.4f * item.scaleFactor), 0.8f * item.scaleFactor, false, true, 0.01f * item.scaleFactor);

		item.physics.createInternalJoint(output.body, "weld", output.body.getPosition());
		item.physics.bodies.add(output.body);
		// Adding the output to both lists lets the world's signal system find it and lets the item
		// report it as one of its outputs.
		item.manager.world.signals.signalOutputs.add(output);
		item.signal_outputs.add(output);
		
		//Add a custom option
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item){
			@Override
			public void action(String name){
				// Settings are hidden first, then the layout binds this output to a button
				// labelled with the item name, and the parent action runs last.
				TouchButton.this.item.settings.hide();
				TouchButton.this.item.manager.world.controller.layout.setButton(TouchButton.this.output, TouchButton.this.item.name);
				super.action(name);
			}
		};
		ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control", "Add an on screen button for this", false, actionListener);
		item.settings.options.add(setButton);
	}

	@Override
	public void action() {
	}

	@Override
	public void update() {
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
		// Both tests run on every press, so a touch that hits both bodies toggles the output and
		// also starts a wire.
		if (item.manager.testClick(current, buttonBody)){
			item.manager.world.suppressControl = true;
			if (output.on) off();
			else on();
		}
		// A socket press hands the signal system the touch point and this output as the source of
		// a new wire.
		if (item.manager.testClick(current, output.body)){
			item.manager.world.signals.makeNewWire = true;
			item.manager.world.signals.newWire = current;
			item.manager.world.signals.currentSignalOut = output;
			item.manager.world.input.suspendSurpress = true;
		}
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		// Any release turns the output off, even one away from this item, so a press that switched
		// it on lasts only until the next release.
		output.turnOff();
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {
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
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		return false;
	}

	@Override
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) {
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
	
	private void on(){
		output.turnOn();
	}
	
	private void off(){
		output.turnOff();
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		// Only the matching layer draws anything. A non-numeric render_layer would make parseInt
		// throw here.
		if (renderLayer == Integer.parseInt(render_layer)){
			batch.enableBlending();
			
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			// Box2D angles are in radians, while Vector2.rotate takes degrees.
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			TextureRegion region;
			// The lit face comes from the buttons atlas, and the unlit face is the item's own
			// atlas region.
			if (output.on){
				region = item.manager.world.mideren.assets.images.getRegion("buttons", "touchButtonOn");
			}else{
				region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			}
			item.processSprite(batch);
			// batch.draw rotates about origin (0, 0), the sprite's lower-left corner, so
			// subtracting the rotated half size centres the sprite on pos. A 64x32 region at
			// t_scale 1 gives (32, 16), so at angle 0 the corner lands at pos minus (32, 16).
			Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2, (region.getRegionHeight() * item.t_scale) / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			//Render output socket
			Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth() / 2, item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight() / 2);
			// The socket is drawn at half t_scale. Width and height were halved with integer
			// division, so 33 becomes 16. For a 32x32 region at t_scale 1 this gives (8, 8).
			off2.x = off2.x * item.t_scale * 0.5f;
			off2.y = off2.y * item.t_scale * 0.5f;
			off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			// The socket is centred on the socket body's own position, not on pos, and it rotates
			// with body 0's angle.
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", output.region), output.body.getPosition().x - off2.x, output.body.getPosition().y - off2.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight(), item.t_scale * 0.5f, item.t_scale * 0.5f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			item.renderJoints(batch);
		}
	}

	@Override
	public void scaleItem(float scaleSave) {
		
	}

	@Override
	public void setId(int oldId, int newId) {
		
	}

	@Override
	public void setLighting(boolean b) {
		
	}

	@Override
	public void aiIntent(int direct_intent) {
		
	}

	@Override
	public void sendMessage(Item sender, String header, String content) {
		
	}

	@Override
	public void awake() {
		
	}
}
