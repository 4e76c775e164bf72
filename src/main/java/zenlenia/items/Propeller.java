/*
 * Drives a thruster item that pushes its main physics body along the body's own vertical axis
 * while one of two control inputs is on. The constructor loads the sprite atlas and two looping
 * sounds, welds two circular signal-input bodies to the item, and registers power and volume
 * sliders plus two actions that bind each input to a controller button. Each update reads both
 * inputs, ramps a per-direction level that fades its sound in and out, and applies force only when
 * exactly one input is on and the world is not paused. Render draws the animated frame and both
 * input buttons on the configured layer, and dispose releases the sounds and the atlas.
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
import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.SoundEffect;
import zenlenia.managers.ItemSuper;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class Propeller extends ItemSuper {

	
	/**
	 * Read from the item params in the constructor; render parses it as an integer and draws only
	 * when it matches the layer being rendered.
	 */
	String render_layer = "normal";
	
	/**
	 * Sprite offset from the body origin in local coordinates, multiplied by item.scaleFactor in
	 * the constructor and rotated with the body every frame.
	 */
	Vector2 texture_offset = new Vector2(0, 0);
	
	/**
	 * Input states as seen by the last update; each change of either one resets stateTime, so a
	 * new thrust always starts the fly animation from its first frame.
	 */
	boolean on_up = false;
	boolean on_down = false;
	
	/**
	 * Track whether each looping sound is playing, so update calls On and Off only on transitions.
	 */
	boolean soundUpOn = false;
	boolean soundDownOn = false;
	
	TextureAtlas atlas;
	float stateTime;
	
	/**
	 * All three are multiplied by item.scaleFactor in the constructor, so the slider range follows
	 * the item size; with scaleFactor 2 the slider runs from 2 to 1600.
	 */
	float power = 20.0f;
	float min_power = 1.0f;
	float max_power = 800.0f;
	
	/**
	 * Ramp levels kept in [0, 1], moved by 0.05 per update, so 20 updates take one from silent to
	 * full; they scale sound volume only, not thrust.
	 */
	float poweredUp = 0.0f;
	float poweredDown = 0.0f;
	
	float fxVolume = 1.0f;
	
	Item item;
	SoundEffect soundUp;
	SoundEffect soundDown;
	
	Animation<TextureRegion> startAnimation;
	Animation<TextureRegion> flyAnimation;
	
	public SignalInput input_up;
	public SignalInput input_down;
	
	CustomChangeListener listener;
	ItemSettingOption slider;
	
	CustomChangeListener fxVolume_listener;
	ItemSettingOption fxVolume_slider;
	
	public Propeller(CustomClass customClass) {
		
		// The atlas belongs to this instance and is released in dispose.
		atlas = new TextureAtlas("data/textures/items/prop/prop.pack");
		stateTime = 0f;
		
		item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
		
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		
		// Two instances of the same clip, so each direction can fade and stop on its own.
		soundUp = new SoundEffect(item.manager.world, "data/sounds/propeller.ogg", "prop", true);
		
		soundDown = new SoundEffect(item.manager.world, "data/sounds/propeller.ogg", "prop", true);
		
		// Each animation has five frames at 0.065 s, so one pass takes 0.325 s.
		startAnimation = new Animation(0.065f, getAnimation("start"));
		startAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		
		flyAnimation = new Animation(0.065f, getAnimation("fly"));
		flyAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		
		// Forward control input, welded to the item
		Vector2 switchPosition_up = new Vector2 (0, -0.25f*item.scaleFactor);
		input_up = new SignalInput(item);
		// The circle is added to the item's body list, to the world's signal-input registry and to
		// the item's own input list, so wiring and touch tests can find it; it is then welded at
		// its own position so it moves with the item.
		input_up.body = item.physics.createCircle(switchPosition_up, 0.32f*item.scaleFactor, false, true, item.physics.density);
		item.physics.bodies.add(input_up.body);
		item.manager.world.signals.signalInputs.add(input_up);
		item.signal_inputs.add(input_up);
		item.physics.createInternalJoint(input_up.body, "weld", input_up.body.getPosition());

		// Reverse control input, welded to the item
		Vector2 switchPosition_down = new Vector2 (0, 1f*item.scaleFactor);
		input_down = new SignalInput(item);
		input_down.body = item.physics.createCircle(switchPosition_down, 0.32f*item.scaleFactor, false, true, item.physics.density);
		item.physics.bodies.add(input_down.body);
		item.manager.world.signals.signalInputs.add(input_down);
		item.signal_inputs.add(input_down);
		// The id 1 tells the reverse input apart from the forward one, whose id stays as
		// constructed.
		input_down.id = 1;
		item.physics.createInternalJoint(input_down.body, "weld", input_down.body.getPosition());
		
		// The param value replaces the default 20 before scaling; a param of 50 with scaleFactor
		// 1.5 gives 75.
		power = item.customParams.getFloat("power");
		min_power *= item.scaleFactor;
		max_power *= item.scaleFactor;
		power  *= item.scaleFactor;
		// The callback writes straight into power, so the next update already thrusts with the new
		// value.
		listener = new CustomChangeListener(item.settings, item){
			@Override
			public void adjust(String name, float value){
				Propeller.this.power = value;
				super.adjust(name, value);
			}
		};
		
		slider = new ItemSettingOption(item, "slider", "Power", "Thruster Force", power, min_power, max_power, listener);
		slider.setValue(power);
		item.poke();
		item.settings.options.add(slider);
		
		fxVolume_listener = new CustomChangeListener(item.settings, item){
			@Override
			public void adjust(String name, float value){
				Propeller.this.fxVolume = value;
				super.adjust(name, value);
			}
		};
		
		fxVolume_slider = new ItemSettingOption(item, "slider", "Volume", "Sound Volume", fxVolume, 0, 1f, fxVolume_listener);
		fxVolume_slider.setValue(fxVolume);
		item.settings.options.add(fxVolume_slider);

		
		// Hides the settings panel, then hands the forward input to the controller layout so a
		// button can be bound to it.
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item){
			@Override
			public void action(String name){
				Propeller.this.item.settings.hide();
				Propeller.this.item.manager.world.controller.layout.setButton(Propeller.this.input_up);
				super.action(name);
			}
		};
		ItemSettingOption setButton =  new ItemSettingOption(item, "action", "Control", "Control Forward", false, actionListener);
		item.settings.options.add(setButton);
		
		
		CustomChangeListener actionListener2 = new CustomChangeListener(item.settings, item){
			@Override
			public void action(String name){
				Propeller.this.item.settings.hide();
				Propeller.this.item.manager.world.controller.layout.setButton(Propeller.this.input_down);
				super.action(name);
			}
		};
		ItemSettingOption setButton2 =  new ItemSettingOption(item, "action", "Control", "Control Reverse", false, actionListener2);
		item.settings.options.add(setButton2);

	}
	
	/**
	 * Builds five frames named with the suffixes 1 to 5, e.g. propFly1 to propFly5; any other name
	 * yields null, and a region missing from the atlas becomes a null entry, since findRegion
	 * returns null.
	 */
	public TextureRegion[] getAnimation(String name){
		TextureRegion[] regionArray = null;
		int g;
		if(name.equals("start")){

			regionArray = new TextureRegion[5];
			for(int i = 0; i < 5; i ++){
				g = i + 1;
				regionArray[i] = atlas.findRegion("propStart" + g);
			}
		
		} 
		if(name.equals("fly")){

			regionArray = new TextureRegion[5];
			for(int i = 0; i < 5; i ++){
				g = i + 1;
				regionArray[i] = atlas.findRegion("propFly" + g);
			}
			return regionArray;
			
		} 
		return regionArray;
	}

	@Override
	public void action() {

	}
	
	/**
	 * These four toggles keep each flag and its sound in step; update relies on the flags to avoid
	 * repeated On and Off calls.
	 */
	public void SoundUpOn(){
		soundUpOn = true;
		soundUp.On();
	}
	
	public void SoundUpOff(){
		soundUpOn = false;
		soundUp.Off();
	}
	
	public void SoundDownOn(){
		soundDownOn = true;
		soundDown.On();
	}
	
	public void SoundDownOff(){
		soundDownOn = false;
		soundDown.Off();
	}

	@Override
	public void update() {
		
		// Inputs update first, so their on state reflects this frame before the heat cut-off and
		// the thrust below.
		input_up.update();
		input_down.update();
		
		// Overheated: cut both inputs
		if(item.heat >= 2.0f){
			input_up.turnOff();
			input_down.turnOff();
		}
		
		if(input_up.on){
			if(!soundUpOn){
				this.SoundUpOn();
			}
			if(!on_up){
				stateTime = 0f;
				on_up = true;
			}
			// The clamp after each step keeps float drift from repeated 0.05 additions inside the
			// [0, 1] range.
			if(poweredUp < 1.0f){
				poweredUp += 0.05f;
			}
			if(poweredUp > 1.0f){
				poweredUp = 1.0f;
			}
		} else {		
			if(poweredUp > 0.0f){
				poweredUp -= 0.05f;
			}
			if(poweredUp < 0.0f){
				poweredUp = 0.0f;
			}
			// The sound stops only once the level reaches zero, so after release it fades over up
			// to 20 updates.
			if(poweredUp <= 0.0f){
				if(soundUpOn){
					this.SoundUpOff();
				}
			}
			if(on_up){
				stateTime = 0f;
				on_up = false;
			}
				
		}
		
		if(input_down.on){
			if(!soundDownOn){
				this.SoundDownOn();
			}
			if(poweredDown < 1.0f){
				poweredDown += 0.05f;
			}
			if(poweredDown > 1.0f){
				poweredDown = 1.0f;
			}
			if(!on_down){
				stateTime = 0f;
				on_down = true;
			}
		} else {
			if(poweredDown > 0.0f){
				poweredDown -= 0.05f;
			}
			if(poweredDown < 0.0f){
				poweredDown = 0.0f;
			}
			if(poweredDown <= 0.0f){
				if(soundDownOn){
					this.SoundDownOff();
				}
			}
			if(on_down){
				stateTime = 0f;
				on_down = false;
			}
		}
		
		// The first argument is the y of the render difference, and the second is its x scaled by
		// the ramp level and fxVolume.
		if(soundUpOn){
			Vector2 dif = item.manager.world.render.getDiffernce( item.position);
			soundUp.setVolumePan(dif.y, (dif.x*poweredUp)*fxVolume);
		}
		if(soundDownOn){
			Vector2 dif = item.manager.world.render.getDiffernce(item.position);
			soundDown.setVolumePan(dif.y, (dif.x*poweredDown)*fxVolume);
		}
		
		// Thrust needs exactly one input on, so pressing both gives no force. power is already
		// scaled, so scale enters twice: power 40 with scaleFactor 2 gives a force of 80 times
		// resistance. Submerged items push ten times harder, and the vector is rotated by the body
		// angle and applied at the body's origin.
		if(on_up && !on_down && !item.manager.world.pause){
			float p = power;
			if(item.submerged){
				p = p*10.0f;
			}
			Vector2 force = new Vector2(0, (item.scaleFactor*p)*item.manager.world.resistance);
			force.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			item.physics.bodies.get(0).applyForce(force, item.physics.bodies.get(0).getPosition(), true);
		}
		// Mirrors forward thrust with a negative y component.
		if(!on_up && on_down && !item.manager.world.pause){
			float p = power;
			if(item.submerged){
				p = p*10.0f;
			}
			Vector2 force = new Vector2(0, -(item.scaleFactor*p)*item.manager.world.resistance);
			force.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			item.physics.bodies.get(0).applyForce(force, item.physics.bodies.get(0).getPosition(), true);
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
		// Both inputs are tested on their own, so a touch over both presses both; each hit also
		// sets suppressControl.
		if(item.manager.testClick(current, input_up.body)){
			item.manager.world.suppressControl = true;
			input_up.touchDown(current, pointer, button);
		}
		if(item.manager.testClick(current, input_down.body)){
			item.manager.world.suppressControl = true;
			input_down.touchDown(current, pointer, button);
		}
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		
		// While a wire is being dragged, releasing over an input connects the current output to
		// it; the inputs then get their normal touchUp.
		if(item.manager.world.signals.makeNewWire){
			if(item.manager.testClick(current, input_up.body)){
				item.manager.world.signals.currentSignalOut.newWire(input_up);
			}
			if(item.manager.testClick(current, input_down.body)){
				item.manager.world.signals.currentSignalOut.newWire(input_down);
			}
		}
		if(item.manager.testClick(current, input_up.body)){
			input_up.touchUp(current, pointer, button);
		}
		if(item.manager.testClick(current, input_down.body)){
			input_down.touchUp(current, pointer, button);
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
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) {
		return false;
	}

	@Override
	public void dispose() {
		soundUp.dispose();
		soundDown.dispose();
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
		// The layer string is parsed on every call and throws NumberFormatException if it is not
		// an integer.
		if(renderLayer == Integer.parseInt(render_layer)){
			if(!item.manager.world.pause){
				stateTime += Gdx.graphics.getDeltaTime();
			}
			batch.enableBlending();
			// Works on a copy, so adding the offset leaves the body untouched.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			TextureRegion region = getFrame(stateTime);

			// Falls back to the construction image when no animation frame is found.
			if(region == null){
				region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			}
			
			// With the draw origin at (0, 0) the sprite rotates about its lower-left corner, so
			// subtracting the rotated half-size puts the sprite's centre on pos.
			Vector2 off = new Vector2((float)region.getRegionWidth()*item.t_scale/2,(float) region.getRegionHeight()*item.t_scale/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			item.processSprite(batch);
			batch.draw(region,
					pos.x-off.x,
					pos.y-off.y, 
			0, 
			0, 
			region.getRegionWidth(),
			region.getRegionHeight(),
			item.t_scale, 
			item.t_scale, 
			item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			Vector2 off3 = new Vector2((item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region).getRegionWidth()/2), (item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region).getRegionHeight()/2));
			// The button offset is a quarter of the scaled body half-size plus 0.05 times
			// scaleFactor, rotated by the body angle plus 180; the buttons are drawn at quarter
			// size.
			off3.x = (off.x*item.t_scale*0.25f)+(0.05f*item.scaleFactor);
			off3.y = (off.y*item.t_scale*0.25f)+(0.05f*item.scaleFactor);
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+180);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region),
					input_up.body.getPosition().x-off3.x,
					input_up.body.getPosition().y-off3.y, 
			0, 
			0, 
			item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region).getRegionWidth()*0.25f,
			item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region).getRegionHeight()*0.25f,
			item.t_scale, 
			item.t_scale, 
			item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+180);
			
			item.renderJoints(batch);
			
		
			Vector2 offon = new Vector2((item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region).getRegionWidth()/2), (item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region).getRegionHeight()/2));
			// off3 is reset from off before rotating again, so the reverse button gets the same
			// offset as the forward one.
			off3.x = (off.x*item.t_scale*0.25f)+(0.05f*item.scaleFactor);
			off3.y = (off.y*item.t_scale*0.25f)+(0.05f*item.scaleFactor);
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+180);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region),
					input_down.body.getPosition().x-off3.x,
					input_down.body.getPosition().y-off3.y, 
			0, 
			0, 
			item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region).getRegionWidth()*0.25f,
			item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region).getRegionHeight()*0.25f,
			item.t_scale, 
			item.t_scale, 
			item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+180);
			
			item.renderJoints(batch);
			
		}
	}

	// Idle shows the first fly frame; while thrusting the fly animation loops
	private TextureRegion getFrame(float time) {
		TextureRegion tex;
		if(on_up || on_down){
			tex = flyAnimation.getKeyFrame(time, true);
		} else {
			tex = flyAnimation.getKeyFrame(0, true);
		}
		return tex;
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
		
		// Multiplies power by the new scale, pushes it to the listener, and rescales the slider;
		// min_power and max_power are not changed here. Power 40 with scaleSave 0.5 becomes 20.
		power *= scaleSave;
		listener.value = power;
		slider.scaleSettings(scaleSave);
		
	}

	@Override
	public void setLighting(boolean b) {
		
	}

	@Override
	public void awake() {
		
	}

}
