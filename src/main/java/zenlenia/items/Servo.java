/*
 * Turns an item into a servo whose hook body swings on a revolute joint held inside a narrow limit
 * window, which is moved to turn the hook. The constructor reads the custom params, adds two
 * welded input circles for right and left turns, loads the hook, creates the joint at the saved
 * angle and registers a speed slider, two button options and a joystick option. Each update reads
 * the joystick's y and the two buttons and passes each step to adjustServo. adjustServo shifts the
 * window only while it stays inside fixed bounds and saves the new angle to the param the
 * constructor reads. Rendering draws the body, hook and buttons from their bodies' positions and
 * angles.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalAnalog2x;
import zenlenia.signals.SignalInput;

public class Servo extends ItemSuper {

	/**
	 * Revolute joint pinning the hook to the main body; its limit window is what adjustServo
	 * moves.
	 */
	RevoluteJoint joint;
	/**
	 * Parsed to an int on each render call and compared with the requested layer; a non-numeric
	 * value throws there.
	 */
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);

	/**
	 * Lower joint limit at construction, read from the angle param and left at 0 when that param
	 * is missing or unreadable; adjustServo writes the current lower limit back to the param.
	 */
	float angle = 0;
	/**
	 * Bounds the lower limit must stay strictly above and the upper limit (lower + 0.1) strictly
	 * below, so accepted lower limits lie between -1 and 0.9, exclusive.
	 */
	float limitLow = -1;
	float limitHigh =  1;
	/**
	 * Multiplier on every turning step, set by the slider between 0.01 and 2.
	 */
	float speed = .1f;
	Item item;
	TextureRegion region;
	/**
	 * Hook sprite, taken from the item's atlas under the fixed name servoHook.
	 */
	TextureRegion hookRegion;
	
	//Todo: make right and left input work with analog
	SignalInput input_right;
	/**
	 * input_left gets id 1 in the constructor; input_right's id is not set here.
	 */
	SignalInput input_left;
	
	/**
	 * First body loaded from hook_json, listed in both independent_bodies and bodies.
	 */
	Body hook;
	CustomChangeListener listener;
	/**
	 * Joystick input; update reads only its y value.
	 */
	SignalAnalog2x input_analog;
	
	public Servo(CustomClass customClass) {

		item = customClass.item;

		render_layer = item.customParams.getString("render_layer");
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;

		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		hookRegion = item.manager.world.mideren.assets.images.getRegion(item.atlas, "servoHook");
		
		
		//Set up signal inputs
		input_right = new SignalInput(item);
		// The right input circle sits at (0.5, -0.5) scaled units with radius 0.35 and the left
		// one is mirrored at (-0.5, -0.5); each is registered with the item and the world signals
		// and welded in place.
		input_right.body = item.physics.createCircle(new Vector2(0.5f*item.scaleFactor, -0.5f*item.scaleFactor), 0.35f*item.scaleFactor, false, true, .0001f * item.scaleFactor);
		item.physics.bodies.add(input_right.body);
		item.manager.world.signals.signalInputs.add(input_right);		
		item.signal_inputs.add(input_right);	
		item.physics.createInternalJoint(input_right.body, "weld", input_right.body.getPosition());
		
		input_left = new SignalInput(item);
		input_left.id = 1;
		input_left.body = item.physics.createCircle(new Vector2(-0.5f*item.scaleFactor, -0.5f*item.scaleFactor), 0.35f*item.scaleFactor, false, true, .0001f * item.scaleFactor);
		item.physics.bodies.add(input_left.body);
		item.manager.world.signals.signalInputs.add(input_left);		
		item.signal_inputs.add(input_left);	
		item.physics.createInternalJoint(input_left.body, "weld", input_left.body.getPosition());
		
		//A hook connected to the servo 	
		Array<Body> bodies = item.physics.loadPolygonBodies(item.customParams.getString("hook_json"), new Vector2(0,0), item.manager.world.render.getAspect(), false, item.physics.bodies.get(0).getAngle(), item.scale*.4f);
		// The hook is loaded at the origin with the main body's angle and 0.4 of the item scale;
		// only the first body of the returned array is kept.
		hook =  bodies.get(0); // body passed by reference!!
		item.physics.independent_bodies.add(hook);
		item.physics.bodies.add(hook);
		
		
		// The saved angle must be read before createJoint, which uses it as the lower limit.
		try {
			angle = item.customParams.getFloat("angle");
		} catch (Exception ex) {}
		createJoint(angle);
		
		
		// Slider edits go straight into speed, so the next update turns at the new rate.
		listener = new CustomChangeListener(item.settings, item){
			@Override
			public void adjust(String name, float value) {
				Servo.this.speed = value;				
				super.adjust(name, value);
			}		
		};
		// Speed slider from 0.01 to 2, starting at the current speed of 0.1.
		ItemSettingOption slider = new ItemSettingOption(item, "slider", "Power", "Servo Speed", speed, .01f, 2f, listener);
		slider.setValue(speed);
		item.poke();
		item.settings.options.add(slider);
		
		
		//set right control button
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item) {
			@Override
			public void action(String name) {
				Servo.this.item.settings.hide();
				Servo.this.item.manager.world.controller.layout.setButton(Servo.this.input_right);					
								
				super.action(name);
			}			
		};
		// Each control option hides settings and binds one input to an on-screen button:
		// ControlRight binds input_right and ControlLeft binds input_left.
		ItemSettingOption setButton = new ItemSettingOption( item, "action", "ControlRight", "Control Turn Right", false, actionListener);
		item.settings.options.add(setButton);	
		
		
		//set left control button
		CustomChangeListener actionListener2 = new CustomChangeListener(item.settings, item) {
			@Override
			public void action(String name) {
				Servo.this.item.settings.hide();
				Servo.this.item.manager.world.controller.layout.setButton(Servo.this.input_left);					
										
				super.action(name);
			}			
		};
		ItemSettingOption setButton2 = new ItemSettingOption( item, "action", "ControlLeft", "Control Turn Left", false, actionListener2);
		item.settings.options.add(setButton2);	
		
		
		//set up analog going up or down
		input_analog = new  SignalAnalog2x(item);
		// The analog input joins analog_inputs, and its option below binds a joystick to it
		// through setAnalog along with the item name.
		item.analog_inputs.add(input_analog);

		//set analog controls button
		CustomChangeListener actionAnalogListener = new CustomChangeListener(item.settings, item) {
			@Override
			public void action(String name) {
				Servo.this.item.settings.hide();
				Servo.this.item.manager.world.controller.layout.setAnalog(Servo.this.input_analog,Servo.this.item.name);	
				super.action(name);
			}			
		};
		ItemSettingOption setAnalog = new ItemSettingOption( item, "action", "Control Angle", "Add a control joystick", false, actionAnalogListener);
		item.settings.options.add(setAnalog);	
		
		

	}

	/**
	 * Joins main body and hook at the hook's position with limits from angle to angle + 0.1
	 * radians, so angle 0.3 holds the hook between 0.3 and 0.4; collideConnected false keeps the
	 * two joined bodies from colliding with each other.
	 */
	private void createJoint(float angle) {
		RevoluteJointDef internalWeld = new RevoluteJointDef();
		internalWeld.initialize(item.physics.bodies.get(0), hook, hook.getPosition());
		internalWeld.collideConnected = false;
		internalWeld.enableLimit = true;
		internalWeld.upperAngle =  0.1f+ angle;
		internalWeld.lowerAngle = angle;
		internalWeld.maxMotorTorque = 50000;
		joint = (RevoluteJoint) item.manager.world.bodyWorld.createJoint(internalWeld);		
	}

	@Override
	public void action() {	}

	@Override
	public void update() {
	
		//Respond to control signals		
		input_analog.update();
		input_right.update();
		input_left.update();
	
			// Stick values within ±0.01 are ignored. Each branch removes the 0.01 dead zone. Example: y =
			// 0.51 with speed 0.1 passes 0.05, and y = -0.51 passes -0.05.
			if (input_analog.y< -0.01f) {
				adjustServo((input_analog.y + 0.01f)*  speed);
			} else if (input_analog.y > 0.01f) {
				adjustServo((input_analog.y - 0.01f)*  speed);
			}
	
		// A held button moves at half of speed: with speed 0.1, right passes -0.05 and left 0.05,
		// which adjustServo turns into a window shift of 0.0025 per update.
		if (input_right.on)
			adjustServo(-0.5f * speed);
				
		if (input_left.on)		
			adjustServo(0.5f * speed);

	
	}

	
	/**
	 * The whole 0.1 window shifts by 0.05 times y. Example: lower 0.3 and y -0.05 give 0.2975,
	 * accepted since 0.2975 > -1 and 0.3975 < 1; the limits become 0.2975 to 0.3975, motor torque
	 * is set to 5000 and 0.2975 is saved as the angle param.
	 */
	private void adjustServo(float y) {		
	
		//Servo moves by continually moving the target range forward
		float lower =	joint.getLowerLimit();
		lower += (0.05f * y);
		
		// A step that would leave the bounds is dropped whole rather than clamped: lower 0.899
		// plus 0.0025 gives 0.9015, whose window top 1.0015 is not below 1, so the joint keeps its
		// old limits.
		if (lower > limitLow && lower + .1f < limitHigh ) {
			joint.setLimits(lower, lower + .1f);
			joint.setMaxMotorTorque(5000);
			item.setCustomParam("angle", lower);
		}
		
		
	}

	@Override
	public void pause() {	}

	@Override
	public void unpause() {	}

	@Override
	public void moveable() {	}

	@Override
	public void touchDown(Vector2 current, int pointer, int button) {
	
		// Each input circle is tested on its own; a hit marks the touch as handled for the world
		// and forwards it to that input.
		if (item.manager.testClick(current, input_left.body)) {
			item.manager.world.suppressControl = true;
			input_left.touchDown(current, pointer, button);
		} 		
		if (item.manager.testClick(current, input_right.body)) {
			item.manager.world.suppressControl = true;
			input_right.touchDown(current, pointer, button);
		} 	
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		// While a wire is being made, releasing over either input connects the pending signal
		// output to it; releases over a circle are then also forwarded to that input.
		if (item.manager.world.signals.makeNewWire) {
			if (item.manager.testClick(current, input_right.body))
				item.manager.world.signals.currentSignalOut.newWire(input_right);
			if (item.manager.testClick(current, input_left.body))
				item.manager.world.signals.currentSignalOut.newWire(input_left);					
		}

		if (item.manager.testClick(current, input_right.body))
			input_right.touchUp(current, pointer, button);			
		if (item.manager.testClick(current, input_left.body))
			input_left.touchUp(current, pointer, button);			
	
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) { }

	/**
	 * Contacts are never suppressed and trigger nothing here.
	 */
	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		return false;
	}

	@Override
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) {
		return false;
	}

	@Override
	public void dispose() { }

	@Override
	public void keyDown(int keycode) {	}

	@Override
	public void keyUp(int keycode) {	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {

		// Draw order is body sprite, hook, right button, left button, then joints; nothing draws
		// unless renderLayer equals the parsed render_layer.
		if (renderLayer == Integer.parseInt(render_layer)) { 

		
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;

			// Subtracting the rotated half-size puts the body sprite's center on the anchor,
			// because batch.draw rotates about the bottom-left corner.
			Vector2 off = new Vector2(((region.getRegionWidth() * item.t_scale) / 2), ((region.getRegionHeight() * item.t_scale) / 2) );		
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			item.processSprite(batch);
			batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale,item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			// The hook offset uses height / 4 instead of half, so the point a quarter of the way
			// up the hook sprite, centered across its width, sits on the hook body's position,
			// turned by the hook's own angle.
			Vector2 pos2 = new Vector2(hook.getPosition().x, hook.getPosition().y);
			Vector2 off2 = new Vector2(((hookRegion.getRegionWidth() * item.t_scale) / 2), ((hookRegion.getRegionHeight() * item.t_scale) / 4) );		
			off2.rotate(item.manager.radiansToDegrees(hook.getAngle()));
			batch.draw(hookRegion, pos2.x - off2.x, pos2.y - off2.y, 0, 0, hookRegion.getRegionWidth(), hookRegion.getRegionHeight(), item.t_scale, item.t_scale,item.manager.radiansToDegrees(hook.getAngle()));

	
			Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input_right.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", input_right.region).getRegionHeight()/2);
			// The offset is scaled by 0.25 to match the quarter-scale draw below, which centers
			// the button sprite on its input body; the left button repeats this.
			off3.x = off3.x* item.t_scale* .25f;
			off3.y = off3.y* item.t_scale* .25f;
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input_right.region), input_right.body.getPosition().x - off3.x, input_right.body.getPosition().y - off3.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", input_right.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", input_right.region).getRegionHeight(), item.t_scale*.25f, item.t_scale*.25f,item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			Vector2 off4 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input_left.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", input_left.region).getRegionHeight()/2);
			off4.x = off4.x* item.t_scale* .25f;
			off4.y = off4.y* item.t_scale* .25f;
			off4.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input_left.region), input_left.body.getPosition().x - off4.x, input_left.body.getPosition().y - off4.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", input_left.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", input_left.region).getRegionHeight(), item.t_scale*.25f, item.t_scale*.25f,item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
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

	/**
	 * Does nothing here; speed and the limit window are left as they are.
	 */
	@Override
	public void scaleItem(float scaleSave) {	
	}

	@Override
	public void setLighting(boolean b) {		
	}

	@Override
	public void awake() {		
	}

}
