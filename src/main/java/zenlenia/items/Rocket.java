/*
 * Turns an item into a rocket that, once its signal input reads on or its heat passes 10, drops
 * its joints, starts a jet emitter and pushes its first body along its facing direction each
 * unpaused update until fuel runs out. The constructor reads the custom params, adds a small
 * welded input circle to the item and the world's signal system, and registers a power slider and
 * an on-screen button option in the item settings. Collisions while thrusting burn the other item.
 * A collision after fuel falls below 0.8 triggers a one-time explosion, and the next update kills
 * the item. Rendering places the sprite, the input button and the emitter from the first body's
 * position and angle.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Emitter;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class Rocket extends ItemSuper {

	/**
	 * Jet particle emitter, created on first ignition and null before it; update kills it when
	 * fuel runs out, render steers it while on, and dispose releases it.
	 */
	Emitter emitter;
	/**
	 * Render layer as read from the custom params; render parses it to an int on every call and
	 * draws only when it equals the requested layer, so a non-numeric value throws there.
	 */
	String render_layer = "normal";
	/**
	 * Offset of the sprite from the main body, already multiplied by scaleFactor in the
	 * constructor; render rotates it by the body angle each frame.
	 */
	Vector2 texture_offset = new Vector2(0,0);
	public SignalInput input = null;
	/**
	 * Thrust magnitude applied along the rocket's local +y axis; set from the params times
	 * scaleFactor, then overwritten whenever the power slider changes.
	 */
	float power = 10;

	/**
	 * True while thrust is applied; goes false once fuel reaches zero and is not set true again by
	 * a signal, because the ignite latch blocks a second ignition.
	 */
	boolean on = false;
	/**
	 * Latches on the first update the input reads on, so joint removal and emitter creation run
	 * once; it also arms the collision explosion.
	 */
	boolean ignite = false;
	/**
	 * Set by explode; the following update kills the item.
	 */
	boolean spent = false;
	/**
	 * Starts full at 1 and drops 0.01 per unpaused thrusting update, giving about 100 updates of
	 * thrust.
	 */
	float fuel = 1;
	Item item;

	float min_power;
	float max_power;
	CustomChangeListener listener;
	ItemSettingOption slider;
	
	public Rocket(CustomClass customClass) {
	
		item = customClass.item;
		

		render_layer = item.customParams.getString("render_layer");
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		input = new SignalInput(item);
		// The signal input is a circle 0.8 scaled units above the body origin with radius 0.2,
		// registered in the item's bodies, the world's signal inputs and the item's own inputs,
		// then welded at its own position so it moves with the rocket.
		input.body = item.physics.createCircle(new Vector2(0*item.scaleFactor, 0.8f*item.scaleFactor), 0.2f*item.scaleFactor, false, true, .0001f * item.scaleFactor);
		item.physics.bodies.add(input.body);
		item.manager.world.signals.signalInputs.add(input);		
		item.signal_inputs.add(input);	
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		
		//Rocket Power Meter
		min_power = item.customParams.getFloat("min_power");
		max_power = item.customParams.getFloat("max_power");
		power = item.customParams.getFloat("power");
		// Scaling all three keeps power inside its bounds: with power 10 and scaleFactor 2, the
		// slider starts at 20 between the doubled limits.
		min_power *= item.scaleFactor;
		max_power *= item.scaleFactor;
		power *= item.scaleFactor;
		// Slider changes write the new value straight into power before the base listener handles
		// them, so the next thrust uses it.
		listener = new CustomChangeListener(item.settings, item){
			@Override
			public void adjust(String name, float value) {
				Rocket.this.power = value;				
				super.adjust(name, value);
			}		
		};
		slider = new ItemSettingOption(item, "slider", "Power", "Rocket Force", power, min_power, max_power, listener);
		slider.setValue(power);
		item.poke();
		item.settings.options.add(slider);
		
		
		//set controls button
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item) {
			@Override
			public void action(String name) {
				Rocket.this.item.settings.hide();
				Rocket.this.item.manager.world.controller.layout.setButton(Rocket.this.input);	
				super.action(name);
			}			
		};
		ItemSettingOption setButton = new ItemSettingOption( item, "action", "Control", "Add an on screen button for this", false, actionListener);
		item.settings.options.add(setButton);	
		
	}

	@Override
	public void action() {

	}

	@Override
	public void update() {

		// Heat above 10 switches the input on, so a hot enough rocket ignites by the same path as
		// a signal.
		if (item.heat > 10) {
			input.turnOn();
		}
		
		// A null input counts as on without any ignition step; otherwise ignition happens only on
		// the first update where the input reads on.
		if (input == null) {
			on = true;
		} else {
			
			input.update();
			if (input.on) {
				if (!ignite) {
					// Joints are killed and the jet emitter is created at the current body angle
					// before on is set, so the rocket is loose from its first thrust.
					item.killJoints();
					emitter = item.manager.world.mideren.assets.emissions.addEmitter("jet", "data/particles/jetSmoke.p", "data/particles/jetFlame.p", item.physics.getAngle(), 4*item.scaleFactor);
					emitter.foreground = false;
					ignite = true;
					on = true;
				}
			}
		}

		if (on) {
			// Paused updates neither push nor burn fuel.
			if (!item.manager.world.pause) {
				// Fuel example: from 1, fuel passes below 0.8 after about 20 thrusting updates,
				// which arms the collision explosion, and reaches zero after about 100, when the
				// emitter is killed and thrust stops.
				if (fuel > 0) {
					thrust();	
					fuel -= .01f;
				} else {
					emitter.kill();
					on = false;
				}				
			}
		}
	
		
		// Checked after thrust, so a rocket that exploded since the last update is removed on this
		// one.
		if (spent) {
			item.kill(0);
		}
		
		

	}


	/**
	 * The spent guard makes the blast run once even if several collisions report it; the item is
	 * removed from the signal system before the explosion effect is spawned at its position.
	 */
	private void explode() {
		if (!spent) {
			item.manager.world.signals.removeItem(item);
			spent = true;
			
			//BOOM!!!!
			item.manager.world.mideren.assets.emissions.explosion(item.physics.getPosition(), 0f, 
					 "Dynamite", "data/particles/explosionSmoke.p", "data/particles/explosionFlame.p", 5f, true, 
					 4f*item.scaleFactor, true, 6, 3f, 4*item.scaleFactor);		
		}			
	}


	private void thrust() {
		//rotate the thrust by the rocket's angle
		Vector2 F = new Vector2(0,power);
		// Rotating (0, power) by the body angle turns local up into world space: at angle 0 the
		// push is straight +y, at 90 degrees it becomes (-power, 0); the force goes to the first
		// body's center and wakes it.
		F.rotate(item.manager.radiansToDegrees(item.physics.getAngle()) );
		//apply the rotated force to the rocket's body
		item.physics.bodies.get(0).applyForceToCenter(F, true);		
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

		// A press on the input circle marks the touch as handled for the world and forwards it to
		// the input; presses elsewhere are ignored here.
		if (input != null) {
			if (item.manager.testClick(current, input.body)) {
				item.manager.world.suppressControl = true;
				input.touchDown(current, pointer, button);
			} 
		}

	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		if (input != null) {
			// During wire creation, releasing over the input connects the pending signal output to
			// it; any release over the circle is also forwarded to the input.
			if (item.manager.world.signals.makeNewWire) {
				if (item.manager.testClick(current, input.body))
				item.manager.world.signals.currentSignalOut.newWire(input);
			}

			if (item.manager.testClick(current, input.body))
				input.touchUp(current, pointer, button);			
		}
	
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {


	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {

		// suppress is never changed, so contact is always reported as not suppressed and the
		// explosion check below always runs.
		boolean suppress = false;
	
		// While thrusting, whatever the rocket touches is burned with power 2; a body with no
		// matching item is skipped.
		if (on) {
			Item b = item.manager.getItemByBody(theirBody);
			if (b != null) {
				b.burn(2f);
			}
		}
	
		if (!suppress) {
			// An ignited rocket explodes on contact only after fuel drops below 0.8, so touches
			// during its first 20 or so thrusting updates do not set it off.
			if (ignite && fuel < 0.8) {
				//BOOM!!!!
				explode();
			}
		}
		
		return suppress;
	}

	@Override
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int index) {
		boolean suppress = false;

		// Same burn and explosion rules as suppressCollide, here with the other item passed in
		// directly; always returns false.
		if (on) {
			if (b != null) {				
				b.burn(2f);

			}
		}

		if (!suppress) {
			if (ignite && fuel < 0.8) {
				//BOOM!!!!
				explode();
			}
		}
	

		return false;
	}

	@Override
	public void dispose() {
		// The emitter is null until ignition, so disposing a rocket that never fired raises an
		// exception that the empty catch absorbs.
		try {
			emitter.dispose();
		} catch (Exception ex) {

		}
	}

	@Override
	public void keyDown(int keycode) {

	}

	@Override
	public void keyUp(int keycode) {

	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		
		if (renderLayer == Integer.parseInt(render_layer)) {
		
			//follow the rocket with particles if on
			if (on && emitter != null) {
				// The emitter follows the body: its angle is the body angle in degrees minus 90,
				// and its position is the body's position.
				emitter.rotate(item.manager.radiansToDegrees(item.physics.getAngle()) - 90, 20, 30);
				emitter.setPosition(item.physics.getPosition().x, item.physics.getPosition().y);
			}

			batch.enableBlending();

			// The sprite anchor is the first body's position plus texture_offset rotated by that
			// body's angle.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;

			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			
			// A region missing from the item's atlas falls back to the same name in the
			// construction atlas.
			if (region == null) {
				region= item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			}
			
			item.processSprite(batch);
			// batch.draw below rotates about the bottom-left corner, so subtracting the scaled
			// half-size rotated by the body angle puts the sprite's center on the anchor at any
			// angle.
			Vector2 off = new Vector2(((region.getRegionWidth() * item.t_scale) / 2), ((region.getRegionHeight() * item.t_scale) / 2) );		
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale,item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			// Render this item's input button
			if (input != null) {

				Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight()/2);
				// The half-size just computed is replaced: the button offset is a quarter of off
				// scaled again by t_scale, plus fixed margins of 0.4 and 0.6 scaled units.
				off3.x = (off.x * item.t_scale) * .25f + .4f*item.scaleFactor;
				off3.y = (off.y * item.t_scale) * .25f + .6f*item.scaleFactor;
				off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
				// The button is drawn at a quarter of its region size and turned with the rocket.
				batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region), input.body.getPosition().x - off3.x, input.body.getPosition().y - off3.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth()*.25f, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight()*.25f, item.t_scale, item.t_scale,item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			}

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
	 * Rescales power, its bounds, the listener's stored value and the slider by one factor so they
	 * stay consistent: power 20 with scaleSave 0.5 becomes 10.
	 */
	@Override
	public void scaleItem(float scaleSave) {
			
		min_power *= scaleSave;
		max_power *= scaleSave;
		power *= scaleSave;
		listener.value *= scaleSave;
		slider.scaleSettings(scaleSave);
	
	}

	@Override
	public void setLighting(boolean b) {

	}

	@Override
	public void awake() {

	}

}
