/*
 * Builds a powered piston from the item's parameters: a shaft body slides on a prismatic joint
 * against the item's first body, and a signal input circle is welded to the item. Each update
 * reads the input and, unless the world is paused, applies equal and opposite forces along the
 * piston axis, pushing while the input is on and pulling while it is off. The force strength comes
 * from scaled parameters and can be changed with a settings slider, and scaleItem rescales it.
 * Both collision callbacks report suppression when either piston body meets a body of an item in
 * the joint list. Rendering draws the shaft, then the housing, then the input button.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class Piston extends ItemSuper {
	
	Joint joint;
	
	String render_layer = "normal";

	Vector2 texture_offset = new Vector2(0, 0);
	Vector2 shaft_texture_offset = new Vector2(0, 0);
	/**
	 * Stroke length in scaled units, taken from the y of shaft_limit; it sets the joint limits and
	 * scales the push and pull forces.
	 */
	float max = 0;
	/**
	 * Force magnitude, already multiplied by scaleFactor; the slider listener overwrites it and
	 * scaleItem rescales it.
	 */
	public float power = 0;
	
	Item item;
	
	float shaft_scale;
	
	float min_power;
	float max_power;
	
	public SignalInput input;
	
	Body shaft;
	
	CustomChangeListener listener;
	ItemSettingOption slider;
	
	public Piston(CustomClass customClass) {
		
		// Texture offsets and the shaft scale are read from the book entry (model), while the
		// layer, power range and shaft assets come from the item's own customParams.
		item = customClass.item;
		
		render_layer = item.customParams.getString("render_layer");
		
		ItemList model = item.manager.world.book.getItem(item.name);
		
		texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
		
		texture_offset.x = texture_offset.x  * item.scaleFactor;
		texture_offset.y = texture_offset.y  * item.scaleFactor;
		
		shaft_scale = model.customParams.getFloat("shaft_texture_scale");
		
		shaft_texture_offset.x = model.customParams.get("shaft_texture_offset").getFloat("x");
		shaft_texture_offset.y = model.customParams.get("shaft_texture_offset").getFloat("y");
		
		shaft_texture_offset.x = shaft_texture_offset.x * item.scaleFactor;
		shaft_texture_offset.y = shaft_texture_offset.y * item.scaleFactor;
		
		Vector2 switchPosition = new Vector2(-0.88f, -0.2f);
		
		// keeps the default position when the item has no switch_position
		try {
			// Either coordinate missing throws, so the whole default is kept rather than a
			// half-read position.
			switchPosition= new Vector2(item.customParams.get("switch_position").getFloat("x"), item.customParams.get("switch_position").getFloat("y"));
		} catch (Exception e) {
			
		}
		
		// The default is scaled too, so at scaleFactor 0.5 it becomes (-0.44, -0.1).
		switchPosition.x *= item.scaleFactor;
		switchPosition.y *= item.scaleFactor;
		
		min_power = item.customParams.getFloat("min_power");
		max_power = item.customParams.getFloat("max_power");
		power = item.customParams.getFloat("power");
		
		min_power *= item.scaleFactor;
		max_power *= item.scaleFactor;
		power *= item.scaleFactor;
		
		input = new SignalInput(item);
		// Radius 0.6 times scaleFactor; this circle is the touch target tested in touchDown and
		// touchUp.
		input.body = item.physics.createCircle(switchPosition, 0.6f * item.scaleFactor, false, true, item.physics.density);
		item.physics.bodies.add(input.body);
		
		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);
		
		// Welding the input circle to the item makes the button move with the piston.
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		
		Vector2 shaft_position = new Vector2(model.customParams.get("shaft_limit").getFloat("x") * item.scaleFactor, model.customParams.get("shaft_limit").getFloat("y") * item.scaleFactor);
		max = shaft_position.y;
		
		shaft_position.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
		// The shaft is loaded at the origin with the first body's current angle, so it starts
		// aligned with the housing before the joint is made.
		shaft = item.physics.loadPolygonBodies(item.customParams.getString("shaft_json"), new Vector2(0, 0), item.manager.world.render.getAspect(), false, item.physics.bodies.get(0).getAngle(), item.scale).get(0);
		item.physics.independent_bodies.add(shaft);
		item.physics.bodies.add(shaft);
		
		// Must run after shaft and max are set, since the joint uses both.
		createJoint(item.physics.bodies.get(0).getAngle());
		
		listener = new CustomChangeListener(item.settings, item) {
			@Override
			public void adjust(String name, float value) {
				
				// The slider writes straight into power, so the next update uses the new force.
				Piston.this.power = value;
				
				super.adjust(name, value);
			}
		};
		
		// The slider's range is the scaled min_power to max_power, and it starts at the scaled
		// power.
		slider = new ItemSettingOption(item, "slider", "Power", "Piston Power", power, min_power, max_power, listener);
		slider.setValue(power);
		item.poke();
		
		item.settings.options.add(slider);
		
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item) {
			@Override
			public void action(String name) {

				Piston.this.item.settings.hide();
				// The action hides the settings panel and assigns this piston's input to an
				// on-screen control button.
				Piston.this.item.manager.world.controller.layout.setButton(Piston.this.input);
				
				super.action(name);
			}
		};
		
		ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control", "Add an on screen button for this", false, actionListener);
		
		item.settings.options.add(setButton);
	}
	
	/**
	 * Joins the first body and the shaft with a prismatic joint whose axis is (0, max) rotated by
	 * the given angle, so the shaft can only slide along the piston's length.
	 */
	private void createJoint(float angle) {
		
		PrismaticJointDef revDef = new PrismaticJointDef();
		revDef.bodyA = item.physics.bodies.get(0);
		revDef.bodyB = shaft;
		
		Vector2 perp = new Vector2(0, max);
		perp.rotate(item.manager.radiansToDegrees(angle));
		
		revDef.initialize(item.physics.bodies.get(0), shaft, item.physics.bodies.get(0).getPosition(), perp);

		revDef.collideConnected = false;
		revDef.enableLimit = true;
		// The shaft travel is kept 0.01 inside each end of the stroke; with max = 2 it may move
		// from 0.01 to 1.99.
		revDef.upperTranslation = (max- 0.01f);
		revDef.lowerTranslation = 0.01f;
		
		joint = item.manager.world.bodyWorld.createJoint(revDef);
	}
		
	@Override
	public void action() {
		
	}
	
	@Override
	public void update() {

		// The input is updated even while paused, so its on state stays current; only the forces
		// wait for unpause.
		input.update();
		
		if(input.on)
		{
			if(!item.manager.world.pause)
			{
				push();
			}
		}
		else
		{
			if(!item.manager.world.pause)
			{
				pull();
			}
		}
	}

	/**
	 * Retracts the shaft with a force proportional to extension: power * distance / max. For power
	 * 10, max 2 and distance 1, the shaft gets 5 toward the base and the base gets 5 the other
	 * way, so the pull fades to zero as the shaft closes in.
	 */
	private void pull() {
		
		float distance = item.physics.bodies.get(0).getPosition().dst(shaft.getPosition());

		Vector2 shaftForce = new Vector2(0, -power * (distance / max));
		shaftForce.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		shaft.applyForce(shaftForce, shaft.getPosition(), false);
		
		Vector2 baseForce = new Vector2(0, power * (distance / max));
		// This reaction force is rotated by the shaft's angle, while the shaft's force uses the
		// first body's angle.
		baseForce.rotate(item.manager.radiansToDegrees(shaft.getAngle()));
		item.physics.bodies.get(0).applyForce(baseForce, item.physics.bodies.get(0).getPosition(), false);
		
	}

	/**
	 * Extends the shaft with a force that is strongest when it is retracted and weakest at full
	 * stroke.
	 */
	private void push() {
		
		float distance = item.physics.bodies.get(0).getPosition().dst(shaft.getPosition());

		// With max 2, distance 0 gives 1.15, which is clamped to 1, distance 1 gives 0.65, and
		// distance 2 gives 0.15, so some push remains at the end of the stroke.
		float v = 1 - (distance / max) + 0.15f;
		
		if(v > 1)
		{
			v = 1;
		}
		

		Vector2 shaftForce = new Vector2(0, power * v);
		shaftForce.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		shaft.applyForce(shaftForce, shaft.getPosition(), false);
		
		Vector2 baseForce = new Vector2(0, -power * v);
		baseForce.rotate(item.manager.radiansToDegrees(shaft.getAngle()));
		item.physics.bodies.get(0).applyForce(baseForce, item.physics.bodies.get(0).getPosition(), false);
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
		
		if(item.manager.testClick(current, input.body))
		{
			// Setting suppressControl keeps this touch on the button instead of passing it to
			// world control.
			item.manager.world.suppressControl = true;
			
			input.touchDown(current, pointer, button);
		}
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {

		// While a wire is being dragged from an output, releasing the touch on this input's circle
		// connects that output's new wire to this input.
		if(item.manager.world.signals.makeNewWire)
		{
			if(item.manager.testClick(current, input.body))
			{
				item.manager.world.signals.currentSignalOut.newWire(input);
			}
		}
		
		if(item.manager.testClick(current, input.body))
		{
			input.touchUp(current, pointer, button);
		}
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {
		
	}

	/**
	 * Returns true when the shaft or the first body touches a body that belongs to any item in the
	 * joint list, in either argument order. All four checks run with no early exit, and the result
	 * is the OR of them.
	 */
	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		
		boolean suppress = false;
		
		if(ourBody.equals(shaft))
		{
			Array<Item> list = item.physics.getJointList();
			
			for(int i = 0; i < list.size; i ++)
			{
				if(list.get(i).isPart(theirBody))
				{
					suppress = true;
				}
			}
		}
		
		if(ourBody.equals(item.physics.bodies.get(0)))
		{
			Array<Item> list = item.physics.getJointList();
			
			for(int i = 0; i < list.size; i ++)
			{
				if(list.get(i).isPart(theirBody))
				{
					suppress = true;
				}
			}
		}
		
		if(theirBody.equals(shaft))
		{
			Array<Item> list = item.physics.getJointList();
			
			for(int i = 0; i < list.size; i ++)
			{
				if(list.get(i).isPart(ourBody))
				{
					suppress = true;
				}
			}
		}
		
		if(theirBody.equals(item.physics.bodies.get(0)))
		{
			Array<Item> list = item.physics.getJointList();
			
			for(int i = 0; i < list.size; i ++)
			{
				if(list.get(i).isPart(ourBody))
				{
					suppress = true;
				}
			}
		}
		
		return suppress;
	}

	@Override
	public boolean checkCollide(Item other, Body ourBody, Body theirBody, int contact) {
		
		boolean suppress = false;
		
		if(ourBody.equals(shaft))
		{
			Array<Item> list = item.physics.getJointList();
			
			for(int i = 0; i < list.size; i ++)
			{
				if(list.get(i).isPart(theirBody))
				{
					suppress = true;
				}
			}
		}
		
		if(ourBody.equals(item.physics.bodies.get(0)))
		{
			Array<Item> list = item.physics.getJointList();
			
			for(int i = 0; i < list.size; i ++)
			{
				if(list.get(i).isPart(theirBody))
				{
					suppress = true;
				}
			}
		}
		
		if(theirBody.equals(shaft))
		{
			Array<Item> list = item.physics.getJointList();
			
			for(int i = 0; i < list.size; i ++)
			{
				if(list.get(i).isPart(ourBody))
				{
					suppress = true;
				}
			}
		}
		
		if(theirBody.equals(item.physics.bodies.get(0)))
		{
			Array<Item> list = item.physics.getJointList();
			
			for(int i = 0; i < list.size; i ++)
			{
				if(list.get(i).isPart(ourBody))
				{
					suppress = true;
				}
			}
		}
		
		return suppress;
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
		
		// render_layer is parsed as an integer on each call and compared with the layer being
		// drawn, so the piston draws on only one layer.
		if(renderLayer == Integer.parseInt(render_layer))
		{
			batch.enableBlending();
			
			// The housing position is the first body's position plus texture_offset rotated by
			// that body's angle.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			Vector2 shaft_pos = new Vector2(shaft.getPosition().x, shaft.getPosition().y);
			
			Vector2 shaft_offSet = new Vector2(shaft_texture_offset.x, shaft_texture_offset.y);
			shaft_offSet.rotate(item.manager.radiansToDegrees(shaft.getAngle()));
			shaft_pos.x += shaft_offSet.x;
			shaft_pos.y += shaft_offSet.y;
			
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			TextureRegion shaftRegion = item.manager.world.mideren.assets.images.getRegion("items", item.customParams.getString("shaft_region"));
			
			// Drawing the shaft before the housing lets the housing cover the retracted part of
			// the shaft.
			item.processSprite(batch);
			
			// Sprites are drawn with origin (0,0), so they rotate about a corner; subtracting this
			// rotated half-size centres the shaft sprite on its position.
			Vector2 off2 = new Vector2(shaftRegion.getRegionWidth() * item.t_scale * shaft_scale / 2, shaftRegion.getRegionHeight() * item.t_scale * shaft_scale / 2);
			off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			float shaftDrawX = shaft_pos.x - off2.x;
			float shaftDrawY = shaft_pos.y - off2.y;
			
			batch.draw(shaftRegion, shaftDrawX, shaftDrawY, 0, 0, shaftRegion.getRegionWidth(), shaftRegion.getRegionHeight(), item.t_scale * shaft_scale, item.t_scale * shaft_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			Vector2 off = new Vector2(region.getRegionWidth() * item.t_scale / 2, region.getRegionHeight() * item.t_scale / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight()/2);
			
			// The button offset is rebuilt from the shaft half-size plus fixed scaled margins,
			// then turned 180 degrees past the body angle so the button sits on the far side and
			// is drawn flipped.
			off3.x = off2.x * item.t_scale * 0.5f + (0.4f * item.scaleFactor);
			off3.y = off2.y * item.t_scale * 0.5f + (0.6f * item.scaleFactor);
			
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 180);
			
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region), input.body.getPosition().x - off3.x, input.body.getPosition().y - off3.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth() * 0.5f, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight() * 0.5f, item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 180);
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

		// Scales the range, the current power and the listener's stored value by the same factor,
		// so the slider stays in step with the force in use.
		min_power *= scaleSave;
		max_power *= scaleSave;
		power *= scaleSave;
		
		listener.value *= scaleSave;
		slider.scaleSettings(scaleSave);
	}
	
	@Override
	public void setLighting(boolean lit) {

	}

	@Override
	public void awake() {
		
	}
}
