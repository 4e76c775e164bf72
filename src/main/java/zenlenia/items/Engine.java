/*
 * An engine item turns two switch inputs, forward and reverse, into torque on its own torque
 * output, with a sprite animation, looping engine sound and smoke exhaust. The constructor builds
 * three small circle bodies: the forward switch, the reverse switch and the torque output. Each is
 * welded to the item and registered with both the world's signal lists and the item's own lists.
 * The constructor also adds settings options: two button bindings plus power and volume sliders.
 * Each update call reads the switches, ramps a 0 to 1 factor per direction, applies torque and
 * starts or stops sound and smoke; render draws the sprite and the three connector icons, and
 * touch handlers route presses and wiring.
 */
package zenlenia.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Emitter;
import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.SoundEffect;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;
import zenlenia.signals.TorqueOutput;

public class Engine extends ItemSuper {

	/**
	 * Holds only the last smoke emitter spawned by exhaust; render moves it while the engine runs,
	 * and update kills it when both switches go off.
	 */
	Emitter emitter;
	/**
	 * Replaced from the item's custom params in the constructor and parsed with Integer.parseInt
	 * on every render call, so it must hold an integer string by then.
	 */
	String render_layer = "normal";
	/**
	 * Model offset from the body position to the sprite, scaled by scaleFactor; render rotates it
	 * by the body angle before adding it.
	 */
	Vector2 texture_offset = new Vector2(0,0);
	TextureAtlas atlas;
	/**
	 * Animation clock; it runs forward while only forward is on, backward while only reverse is
	 * on, and stands still otherwise.
	 */
	float stateTime;
	
	/**
	 * Torque at full ramp, in scaled units; the power slider writes its raw value here.
	 */
	float power;
	
	/**
	 * True while at least one switch was on in the last unpaused update; used to kill the emitter
	 * once on the falling edge.
	 */
	boolean on;
	boolean soundForwardOn;
	boolean soundReverseOn;
	
	/**
	 * Ramp factor from 0 to 1 that multiplies power; it rises 0.05 per update while its switch is
	 * on and falls 0.025 while off, so spin-up takes about 20 calls and spin-down about 40.
	 */
	float poweredForward;
	float poweredReverse;
	/**
	 * Sound volume factor from 0 to 1, set by the volume slider and multiplied into both sound
	 * levels.
	 */
	float fxVolume;
	
	Item item;

	SoundEffect soundForward;
	SoundEffect soundReverse;
	public SignalInput forward_switch;
	public SignalInput reverse_switch;
	public TorqueOutput torque_output;
	
	/**
	 * Slider bounds taken from the shared Engine model and scaled like power, so the slider range
	 * matches the scaled value.
	 */
	float min_power;
	float max_power;
	
	CustomChangeListener force_listener;
	ItemSettingOption force_slider;

	CustomChangeListener fxVolume_listener;
	ItemSettingOption fxVolume_slider;
	
	Animation<TextureRegion> runAnimation;
		
	/**
	 * The atlas must be loaded before getAnimation runs at the end, and item must be set before
	 * any body or setting is created.
	 */
	public Engine(CustomClass o){
		
		stateTime = 0;
		power = 10;
		on = false;
		soundForwardOn = false;
		soundReverseOn = false;
		poweredForward = 0;		
		poweredReverse = 0;
		fxVolume = 1.0f;	
		atlas = new TextureAtlas("data/textures/items/engine/engine.pack");

		item = o.item;
		// The model holds defaults shared by every engine, while item.customParams holds this
		// instance's saved values.
		ItemList model = item.manager.world.book.getItem("Engine");
		render_layer = item.customParams.getString("render_layer");
		texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = model.customParams.get("texture_offset").getFloat("y");	
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		
		// Two separate loops of the same file, so forward and reverse can start and stop on their
		// own.
		soundForward = new SoundEffect(item.manager.world,"data/sounds/engine.ogg","prop", true);
		soundReverse = new SoundEffect(item.manager.world,"data/sounds/engine.ogg","prop", true);
	
		
		forward_switch = new SignalInput(item);
		// Forward switch sits at (-1, 0.3) times scaleFactor with radius 0.4 times scaleFactor; it
		// is added to the item's bodies, the world signal inputs and the item's signal inputs,
		// then welded in place.
		forward_switch.body = item.physics.createCircle(
				new Vector2 (-1*item.scaleFactor,0.3f*item.scaleFactor), 0.4f*item.scaleFactor, false, true, item.physics.density);
		item.physics.bodies.add(forward_switch.body);
		item.manager.world.signals.signalInputs.add(forward_switch);
		item.signal_inputs.add(forward_switch);	
		item.physics.createInternalJoint(forward_switch.body, "weld", forward_switch.body.getPosition());
				
		reverse_switch = new SignalInput(item);
		// Mirror of the forward switch at x = +1 times scaleFactor; it is given id 1 below.
		reverse_switch.body = item.physics.createCircle(
				new Vector2 (1*item.scaleFactor,0.3f*item.scaleFactor), 0.4f*item.scaleFactor, false, true, item.physics.density);
		item.physics.bodies.add(reverse_switch.body);
		item.manager.world.signals.signalInputs.add(reverse_switch);
		item.signal_inputs.add(reverse_switch);	
		item.physics.createInternalJoint(reverse_switch.body, "weld", reverse_switch.body.getPosition());
		reverse_switch.id = 1;
		
		torque_output = new TorqueOutput(item);
		// Unlike the switches, the torque output uses a fixed density of 0.01 times scaleFactor
		// instead of the item's density.
		torque_output.body = item.physics.createCircle(new Vector2(2*item.scaleFactor, -0.8f*item.scaleFactor), 0.4f*item.scaleFactor, false, true, 0.01f*item.scaleFactor);
		item.physics.bodies.add(torque_output.body);
		item.manager.world.signals.torqueoutputs.add(torque_output);
		item.torque_outputs.add(torque_output);	
		item.physics.createInternalJoint(torque_output.body, "weld", torque_output.body.getPosition());

		// Selecting this option hides the settings panel and asks the controller layout to bind an
		// on-screen button to the forward switch.
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item){
            public void action(String action){
            	Engine.this.item.settings.hide();
            	Engine.this.item.manager.world.controller.layout.setButton(forward_switch);
                super.action(action);
            }
        };
        ItemSettingOption setButton = new ItemSettingOption(item, "action", "Forward", "Add a button for forward", false, actionListener);
        item.settings.options.add(setButton);

		CustomChangeListener actionListener2 = new CustomChangeListener(item.settings, item){
            public void action(String action){
            	Engine.this.item.settings.hide();
            	Engine.this.item.manager.world.controller.layout.setButton(reverse_switch);
                super.action(action);
            }
        };
        ItemSettingOption setButton2 = new ItemSettingOption(item, "action", "Reverse", "Add a button for reverse", false, actionListener2);
        item.settings.options.add(setButton2);
        
        min_power = model.customParams.getFloat("min_power");
        max_power = model.customParams.getFloat("max_power");
        // Per-instance power is read after the model bounds, and all three values are scaled by
        // the same scaleFactor.
        power = item.customParams.getFloat("power");
        min_power *= item.scaleFactor;
        max_power *= item.scaleFactor;
        power *= item.scaleFactor;
		// Slider values go straight into power with no further scaling.
		force_listener = new CustomChangeListener(item.settings, item){
			public void adjust(String adjust, float val){
				Engine.this.power = val;
				super.adjust(adjust, val);
			}
		};
    	force_slider = new ItemSettingOption(item, "slider", "Power", "Horse Power", 
    			power, min_power, max_power, force_listener);
    	force_slider.setValue(power);
    	item.settings.options.add(force_slider);
    	
		fxVolume_listener = new CustomChangeListener(item.settings, item){
			public void adjust(String adjust, float val){
				Engine.this.fxVolume = val;
				super.adjust(adjust, val);
			}
		};
    	fxVolume_slider = new ItemSettingOption(item, "slider", "Volume", "Sound Volume", 
    			fxVolume, 0, 1.0f, fxVolume_listener);
    	fxVolume_slider.setValue(fxVolume);
    	item.settings.options.add(fxVolume_slider);
		
		// Eleven frames at 0.05 s each, looped, give one cycle every 0.55 s of stateTime.
		runAnimation = new Animation(0.05f, getAnimation("run"));
		runAnimation.setPlayMode(Animation.PlayMode.LOOP);

	}

	/**
	 * For "run", builds frames engine1 through engine11 from the atlas; any other name returns
	 * null, and a missing atlas region leaves a null frame that render replaces with a fallback.
	 */
	public TextureRegion[] getAnimation(String search){
		TextureRegion[] animation = null;		
		if (search.equals("run")){
	        animation = new TextureRegion[11];
	        for(int i = 0; i < 11; i++){
	        	int g = i + 1;
	        	animation[i] = atlas.findRegion("engine" + g);
	        }
	        return animation;
		}
		return animation;
	}
	
	@Override
	public void action() {

	}

	/**
	 * These four methods keep each sound flag in step with its sound, so update does not restart a
	 * loop that is already playing.
	 */
	public void SoundForwardOn(){
		soundForwardOn = true;
		soundForward.On();
	}

	public void SoundForwardOff(){
		soundForwardOn = false;
		soundForward.Off();		
	}

	public void SoundReverseOn(){
		soundReverseOn = true;
		soundReverse.On();
	}

	public void SoundReverseOff(){
		soundReverseOn = false;
		soundReverse.Off();		
	}
	
	@Override
	public void update() {	
		reverse_switch.update();
		forward_switch.update();
		if (!item.manager.world.pause){
		    if (item.heat >= 2){
		    	forward_switch.turnOff();
		    	reverse_switch.turnOff();
		    }
			boolean o = false;
			if (forward_switch.on){
				o = true;	
				// Torque uses the ramp value from before this call's increase, so the first call
				// after switching on applies zero; with power 10 the next call applies 0.5.
				torque_output.torque(power * poweredForward, false);
				if (poweredForward < 1){
					poweredForward += .05f;
				}
				if (poweredForward > 1){
					poweredForward = 1;
				}
			} else {
				// Spin-down runs at half the spin-up rate, and the clamp stops the float drifting
				// below zero.
				if (poweredForward > 0){
					poweredForward -= .025f;
				}
				if (poweredForward < 0){
					poweredForward = 0;
				}				
			}
			if (reverse_switch.on){
				o = true;
				torque_output.torque(power * poweredReverse, true);
				if (poweredReverse < 1){
					poweredReverse += .05f;
				}
				if (poweredReverse > 1){
					poweredReverse = 1;
				}
			} else {
				if (poweredReverse > 0){
					poweredReverse -= .025f;
				}
				if (poweredReverse < 0){
					poweredReverse = 0;
				}				
			}
			// Sound starts at once on switch-on but stops only when the switch is off and the ramp
			// has fallen to 0.02 or less, so it trails the spin-down.
			if (forward_switch.on && (!soundForwardOn)){
				SoundForwardOn();		
			}
			if ((!forward_switch.on) && (soundForwardOn) && poweredForward <= .02f){
				SoundForwardOff();
			}
			if (soundForwardOn){
				// The second argument is dif.x scaled by the ramp and fxVolume, so it fades to
				// zero as the engine spins down or the volume slider goes to 0.
				Vector2 dif = item.manager.world.render.getDiffernce(item.position);
				soundForward.setVolumePan(dif.y,dif.x * poweredForward * fxVolume);
			}
			if (reverse_switch.on && (!soundReverseOn)){
				SoundReverseOn();		
			}
			if ((!reverse_switch.on) && (soundReverseOn) && (poweredReverse <= .02f)){
				SoundReverseOff();
			}
			if (soundReverseOn){
				Vector2 dif = item.manager.world.render.getDiffernce(item.position);
				soundReverse.setVolumePan(dif.y,dif.x * poweredReverse * fxVolume);
			}		
		
			// With either switch on, smoke may spawn this call; when both go off, the last emitter
			// is killed once on the transition.
			if (o == true){
				if (!item.manager.world.pause){
					exhaust();
				}
				if (on == false){
					on = true;
				}
			} else {
				if (on == true){
					on = false;
					if (emitter != null){
						emitter.kill();
					}
				}
			}
			// Runs after both torque calls for this update.
			torque_output.update();
		}
	}

	// spawns a smoke emitter on roughly half of the calls
	private void exhaust(){
		int r = (int)(Math.random()*2);
		if (r == 1){		
			// Each spawn overwrites emitter, so only the newest one is repositioned by render and
			// killed by update.
			emitter = item.manager.world.mideren.assets.emissions.addEmitter(
				"candle", "data/particles/engineSmoke.p", "none", 
				item.physics.getAngle(), 4*item.scaleFactor);
			emitter.foreground = true;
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
		
		if (item.manager.testClick(current,forward_switch.body)){
			item.manager.world.suppressControl = true;
			forward_switch.touchDown(current, pointer, button);
		}


		if (item.manager.testClick(current, reverse_switch.body)){
			item.manager.world.suppressControl = true;
			reverse_switch.touchDown(current, pointer, button);
		}
		
		if (item.manager.testClick(current, torque_output.body)){
			item.manager.world.signals.makeNewTorqueWire = true;
			item.manager.world.signals.newTorqueWire = current;
			item.manager.world.signals.currentTorqueOut = torque_output;
			item.manager.world.suppressControl = true;
			item.manager.world.input.suspendSurpress = true;
		}
		
	}
		
	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		// While a signal wire is being dragged, releasing over either switch connects the current
		// signal output to it.
		if (item.manager.world.signals.makeNewWire){
			if (item.manager.testClick(current,forward_switch.body)){
				item.manager.world.signals.currentSignalOut.newWire(forward_switch);
			}
			if (item.manager.testClick(current,reverse_switch.body)){
				item.manager.world.signals.currentSignalOut.newWire(reverse_switch);
			}
		}
		
		// Finishes only torque wires that started at this engine's output.
		if (item.manager.world.signals.makeNewTorqueWire && item.manager.world.signals.currentTorqueOut.equals(torque_output)){
			Item T = null;
			// Scans every item and keeps the last one whose touch point is hit; this engine itself
			// is never wired to its own output.
			for (int i=0; i<item.manager.items.size; i++){
				Body touchBody = item.manager.items.get(i).touchPoint(current, pointer, button);
				if (touchBody != null){
					T = item.manager.getItemByBody(touchBody);
				}
			}
			if (T != null){
				if (!T.equals(this.item)){
					torque_output.newTorqueWire(T);
				}
			}
		}		
		if (item.manager.testClick(current,forward_switch.body)){
			forward_switch.touchUp(current, pointer, button);
		}

		if (item.manager.testClick(current,reverse_switch.body)){
			reverse_switch.touchUp(current, pointer, button);
		}
	
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {

	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		
		return false;
	}

	@Override
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i_action) {
		
		return false;
	}

	@Override
	public void dispose() {
		soundForward.dispose();
		soundReverse.dispose();
		item.manager.world.signals.removeTorqueOutput(torque_output);
		atlas.dispose();

	}

	@Override
	public void keyDown(int keycode) {

	}

	@Override
	public void keyUp(int keycode) {

	}
	
	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		if (renderLayer == Integer.parseInt(render_layer)){
			if (!item.manager.world.pause && forward_switch.on && !reverse_switch.on){
				stateTime += Gdx.graphics.getDeltaTime();
			}
			if (!item.manager.world.pause && reverse_switch.on && !forward_switch.on){
				stateTime -= Gdx.graphics.getDeltaTime();
				// A negative clock jumps to 500 so the looping frame lookup keeps getting a
				// positive time while reverse runs.
				if (stateTime < 0){
					stateTime = 500;
				}
			}
			batch.enableBlending();
			// Sprite position is the first body's position plus the texture offset rotated to the
			// body angle.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			TextureRegion region = this.getFrame(stateTime);
			if (region == null){
				region = item.manager.world.mideren.assets.images.getRegion("construction",item.region);			
			}	
			// batch.draw rotates about the region's corner (origin 0,0), so half the scaled size
			// is rotated by the same angle and subtracted to centre the sprite on pos.
			Vector2 off = new Vector2(region.getRegionWidth() * item.t_scale /2, region.getRegionHeight()  * item.t_scale /2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			item.processSprite(batch);
			batch.draw(region,
					pos.x - off.x, 
					pos.y - off.y,
					0,
					0,
					region.getRegionWidth(), 
					region.getRegionHeight(),
					item.t_scale, 
					item.t_scale,
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));	

			// Switch icons are drawn at a quarter of t_scale and turned 90 degrees from the body,
			// centred on each switch body with the same rotated half-size method.
			Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region).getRegionHeight()/2);
			off3.x = off3.x*item.t_scale*0.25f;
			off3.y = off3.y*item.t_scale*0.25f;
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+90);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region), 
				 forward_switch.body.getPosition().x - off3.x, 
				 forward_switch.body.getPosition().y - off3.y, 
				0,
				0,
				item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region).getRegionWidth(), 
				item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region).getRegionHeight(),
				item.t_scale*0.25f, 
				item.t_scale*0.25f,
				item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+90);	
		
			Vector2 off4 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region).getRegionHeight()/2);
			off4.x = off4.x*item.t_scale*0.25f;
			off4.y = off4.y*item.t_scale*0.25f;
			off4.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+90);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region), 
				 reverse_switch.body.getPosition().x - off4.x, 
				 reverse_switch.body.getPosition().y - off4.y, 
				0,
				0,
				item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region).getRegionWidth(), 
				item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region).getRegionHeight(),
				item.t_scale*0.25f, 
				item.t_scale*0.25f,
				item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+90);	
			
			
			// The torque output icon uses 0.2 of t_scale and is turned -90 degrees instead.
			Vector2 off5 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons",torque_output.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons",torque_output.region).getRegionHeight()/2);
			off5.x = off5.x*item.t_scale*0.2f;
			off5.y = off5.y*item.t_scale*0.2f;
			off5.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",torque_output.region), 
				 torque_output.body.getPosition().x - off5.x, 
				 torque_output.body.getPosition().y - off5.y, 
				0,
				0,
				item.manager.world.mideren.assets.images.getRegion("buttons",torque_output.region).getRegionWidth(), 
				item.manager.world.mideren.assets.images.getRegion("buttons",torque_output.region).getRegionHeight(),
				item.t_scale*0.2f, 
				item.t_scale*0.2f,
				item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);	
			
			
			item.renderJoints(batch);
			// The emitter is placed halfway to a point 2 times scaleFactor along the body's
			// rotated up axis; at angle 0 and scaleFactor 1 that is the item position plus (0, 1).
			if (on){
				if (emitter !=null){
					emitter.rotate(item.manager.radiansToDegrees(item.physics.getAngle())+90, 20, 30);
					Vector2 a = new Vector2(0f,2*item.scaleFactor);
					a.rotate(item.manager.radiansToDegrees(item.physics.getAngle()));
					Vector2 P = new Vector2(item.physics.getPosition().x + a.x, item.physics.getPosition().y + a.y);
					Vector2 p = item.physics.getPosition().lerp(P, 0.5f);
					emitter.setPosition(p.x, p.y);
				}
			}			
		}
	}

	/**
	 * Looping lookup, so any stateTime maps to one of the eleven frames.
	 */
	private TextureRegion getFrame(float stateTime2) {
		return runAnimation.getKeyFrame(stateTime2, true);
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
		this.power *= scaleSave;
		force_slider.setValue(power);		
	}

	@Override
	public void setLighting(boolean b) {
		
	}

	@Override
	public void awake() {
		
	}

}
