/*
 * Makes a rocket item that is lit by its attached button or by heat, burns fuel to push itself
 * along its facing, and bursts once its randomized fuse runs out or it hits something late in its
 * burn. The constructor builds the button body, the power slider and the control button. update
 * drives the fuse timer, ignition, thrust and removal. explode is reached from update or the
 * collision callbacks and runs only once, because it sets spent; the next update then kills the
 * item. render keeps the smoke emitter on the body and draws the sprite and button.
 */
package zenlenia.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Emitter;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class Fireworks extends ItemSuper{
	
	/**
	 * Created only on ignition, so it stays null until the button is first on.
	 */
	Emitter emitter;
	
	String render_layer = "normal";
	
	Vector2 texture_offset = new Vector2(0, 0);
	
	public SignalInput input = null;
	
	float power = 10;
	
	boolean on = false;
	boolean ignite = false;
	/**
	 * Set by explode; the next update call then removes the item.
	 */
	boolean spent = false;
	/**
	 * Drops by 0.01 per thrusting update, which gives about 100 updates of thrust from a full 1.
	 */
	float fuel = 1f;
	Array<String> colors = new Array<String>();
	float maxTime = (float)1.6;
	float time = 0;
	
	Item item; //Pointer to our datablock containing data for the item manager class
	public Fireworks(CustomClass custom){
		item = custom.item;
		
		// These two steps give a fuse between 1.5 and 1.7 seconds, so rockets lit together do not
		// burst in step.
		maxTime  += (float)(Math.random()*0.2f);
		maxTime -= 0.1f;
		
		colors.add("Red");
		colors.add("Green");
		colors.add("Blue");
		colors.add("Purple");
		colors.add("Yellow");
		
		render_layer = item.customParams.getString("render_layer");
			
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		
		//Create our on/off button
		input = new SignalInput(item);
		// The button is a small circle 0.8 units above the body origin, scaled with the item, and
		// is welded to the rocket just below.
		input.body = item.physics.createCircle(new Vector2(item.scaleFactor*0, item.scaleFactor*0.8f), 0.2f*item.scaleFactor, false, true, 0.0001f*item.scaleFactor);
		item.physics.bodies.add(input.body);
		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);
		
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		
		
		// The power range and the starting power come from item parameters and are scaled so
		// thrust stays in proportion to the item's size.
		min_power = item.customParams.getFloat("min_power");
		max_power = item.customParams.getFloat("max_power");
		power = item.customParams.getFloat("power");
		
		min_power *= item.scaleFactor;
		max_power *= item.scaleFactor;
		power *= item.scaleFactor;
		
		listener = new CustomChangeListener(item.settings, item){
        	public void adjust(String name, float value){
        		Fireworks.this.power = value;
        		super.adjust(name, value);
        	}
        };
        // The slider reports changes through listener.adjust, which writes the chosen value
        // straight into power.
        slider = new ItemSettingOption(item, "slider", "Power", "Rocket Force", power, min_power, max_power, listener);
        slider.setValue(power);
        item.poke();
        item.settings.options.add(slider);
        
        //Create a button for setting controls inside of our settings
        CustomChangeListener actionListener = new CustomChangeListener(item.settings, item){
        	public void action(String name){
        		Fireworks.this.item.settings.hide();
        		Fireworks.this.item.manager.world.controller.layout.setButton(Fireworks.this.input);
        		super.action(name);
        	}
        };
        ItemSettingOption setButton = new ItemSettingOption(item,"action", "Control", "Add an on screen button for this", false, actionListener);
        item.settings.options.add(setButton);
       
	}
	
	float min_power;
	float max_power;
	
	public void action() {
		
		
	}
	
	public void update() {
		
		// The fuse timer advances from ignition, also after the fuel is spent, while the world is not paused.
		if (ignite && !item.manager.world.pause){
			// Uses real frame time, so the fuse is measured in seconds rather than in updates.
			time+= Gdx.graphics.getDeltaTime();
			if (time > maxTime){
				explode();			
			}
		}
		
		// Heat above 10 switches the button on, so fire or an explosion nearby can light the
		// rocket without a signal.
		if (item.heat > 10){
			input.turnOn();
		}
		
		if (input == null){
			on = true;
		}
		else{
			input.update();
		
			if (input.on && !ignite){
				
				// Releasing the joints lets the rocket leave whatever it was attached to when it
				// lights.
				item.killJoints();
				
				//Start smoke particles
				emitter = item.manager.world.mideren.assets.emissions.addEmitter("jet","data/particles/jetSmoke.p", "data/particles/jetFlame.p", item.physics.getAngle(), 4*item.scaleFactor);
				emitter.foreground = false;
				
				// ignite makes this branch run once; later button presses do not restart the
				// emitter or the burn.
				ignite = true;
				on = true;
			}
		}
		
		if (on && !item.manager.world.pause){
			if (fuel >0){
				thrust();
				fuel-= 0.01f;
			}else{
				// on turns false here, so the emitter is killed once, when the fuel is used up.
				emitter.kill();
				on = false;
				
				
			}
		}
		
		if (spent){
			item.kill(0);
		}
		
	}
	
	
	/**
	 * Removing the item from the signal system first stops wires from driving a rocket that is
	 * about to be killed.
	 */
	private void explode() {
		
		if (!spent){
			
			item.manager.world.signals.removeItem(item);
			spent = true;
			Random generator = new Random();
			int randIndex = generator.nextInt(colors.size);
			
			String color = colors.get(randIndex);
			// Burst size is a random value from 6 up to 10, scaled with the item.
			float size = 6+(float)(Math.random()* 4);
		
			item.manager.world.mideren.assets.emissions.explosion(item.physics.getPosition(), 0.0f, "Dynamite", "data/particles/explosionSmoke.p", "data/particles/fireWorks"+color+".p", 10,  true, 4.0f * item.scaleFactor, false, 6, 3f, item.scaleFactor*size);
			
		}
	}

	private void thrust() {
		// Thrust points along the body's local up axis. At an angle of 90 degrees, (0, power)
		// rotates to (-power, 0).
		Vector2 force = new Vector2(0, power);
		force.rotate(item.manager.radiansToDegrees(item.physics.getAngle()));
		
		item.physics.bodies.get(0).applyForceToCenter(force, true);
		
	}

	public void pause() {
		
	}

	public void unpause() {
		
	}

	public void moveable() {
		
	}

	public void touchDown(Vector2 current, int pointer, int button) {
		if (input != null){
			if (item.manager.testClick(current, input.body)){
				
				item.manager.world.suppressControl = true;
				input.touchDown(current, pointer, button);
				
			}
		}
		
	}

	public void touchUp(Vector2 current, int pointer, int button) {
		if (input != null){
		
			if (item.manager.world.signals.makeNewWire){
				//Test for connection to input
				if (item.manager.testClick(current, input.body)){
					item.manager.world.signals.currentSignalOut.newWire(input);
				}
			}
			
			if (item.manager.testClick(current, input.body)){
				input.touchUp(current, pointer, button);
			}
		}
	}

	public void touchDrag(Vector2 current, int pointer) {
		
	}
	
	CustomChangeListener listener;
	ItemSettingOption slider;

	/**
	 * The result is always false, so contacts are never suppressed. A running rocket sets anything
	 * it touches on fire, and it explodes on contact only after fuel has fallen below 0.8, which
	 * is after about 20 thrust updates.
	 */
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		
		boolean suppress = false;
	
		if (on){
			Item theirItem = item.manager.getItemByBody(theirBody);
			if (theirItem != null){
				theirItem.burn(2f); 
			}
		}
		
		if (!suppress){
			if (ignite && fuel < 0.8f){
				explode();
			}
		}
		
		return suppress;
	}

	/**
	 * This mirrors suppressCollide for the item-level callback, burning the other item while
	 * thrusting and applying the same fuel threshold before exploding.
	 */
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) {
		
		boolean suppress = false; //Fireworks always collide like normal
		
		if (on && b != null){
			b.burn(2f);
		}
		
		if (!suppress){
			if (ignite && fuel < 0.8f){
				explode();
			}
		}
		
		return false;
	}

	public void dispose() {
		
		// Kill emitters
		try{
			// emitter stays null if the rocket was never lit; the catch absorbs the exception
			// raised in that case.
			emitter.dispose(); 
		}catch(Exception e){
			
		}		
	}

	public void keyDown(int keycode) {
		
	}

	public void keyUp(int keycode) {
		
	}

	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		// render_layer holds a number in text form and is parsed on every call.
		if (renderLayer == Integer.parseInt(render_layer)){
			
			if (on && emitter != null){
				// The emitter is set 90 degrees back from the body angle, so the exhaust leaves
				// from the rocket's tail.
				emitter.rotate(item.manager.radiansToDegrees(item.physics.getAngle())-90, 20, 30);
				emitter.setPosition(item.physics.getPosition().x, item.physics.getPosition().y);
			}
			
			
			//Enable blending
			batch.enableBlending();
			
			//Render Base
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			// If the item's own atlas has no such region, the same region name is looked up in the
			// construction atlas.
			if (region == null) region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			
			item.processSprite(batch);
			
			// This is half the scaled sprite size rotated by the body angle. Subtracting it from
			// pos places the sprite's centre on pos, because the draw rotates about the sprite's
			// corner.
			Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale) / 2, (region.getRegionHeight()*item.t_scale) / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			batch.draw(region, pos.x-off.x, pos.y-off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(),
					item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			if (input != null){
				//lets draw our button
				Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth() / 2,
						item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight() / 2);
				// The button image is drawn at a quarter of its size, so its placement offset uses
				// a quarter of the sprite's half-size plus a fixed nudge that scales with the
				// item.
				off3.x = (off.x*item.t_scale)*0.25f;
				off3.x += 0.4f*item.scaleFactor;
				off3.y = (off.y*item.t_scale)*0.25f;
				off3.y += 0.6f*item.scaleFactor;
				off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
				
				
				batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region), 
						input.body.getPosition().x-off3.x, input.body.getPosition().y-off3.y, 0, 0, 
						item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth()*0.25f, 
						item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight()*0.25f, item.t_scale, item.t_scale,
						item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			}
			
			
			item.renderJoints(batch);
	
		}
	}

	public void keepAlive() {
		
	}

	public void letSleep() {
		
		
	}

	public void impulse(Body ours, Body theirs, Item theirItem, float force) { 
		
		
	}

	public void burn(float flamePower) {
		
	}


	public void aiIntent(int direct_intent) {
		
	}

	public void setId(int oldId, int newId) {
		
	}

	public void sendMessage(Item sender, String header, String content) {
		
	}

	/**
	 * The bounds, the current power, the listener's stored value and the slider are all rescaled
	 * together so the setting stays inside its range after resizing.
	 */
	public void scaleItem(float scaleSave) {
		min_power *= scaleSave;
		max_power *= scaleSave;
		power *= scaleSave;
		listener.value *= scaleSave;
		slider.scaleSettings(scaleSave);
	}

	public void setLighting(boolean b) {
		
	}

	public void awake() {
		
	}
	
	
}
