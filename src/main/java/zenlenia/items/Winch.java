/*
 * A winch item that tethers a heavy hook to a welded anchor with a Box2D rope joint and lets two
 * signal-input buttons pay the rope out or reel it in. The constructor builds the button bodies,
 * the hook, the anchor and the joint, and adds settings for button binding, both speeds and sound
 * volume. On each unpaused update, if exactly one input is on, the tracked length grows or shrinks
 * by a per-step amount. The new length is written back to the custom params, divided by the item
 * scale, and pushed into the joint's max length. While the rope is reeled in, a looping sound
 * ramps up through powered, and it fades out otherwise. render draws the body sprite, both
 * buttons, the rope and the hook on the configured layer.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJoint;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.SoundEffect;
import zenlenia.managers.ItemSuper;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class Winch extends ItemSuper {

	/**
	 * Created once in makeRope; after that, update only changes its max length.
	 */
	public RopeJoint joint;
	
	/**
	 * render compares this against the layer with Integer.parseInt, so the stored value must be
	 * integer text.
	 */
	String render_layer 	= "normal";		
	Vector2 texture_offset 	= new Vector2(0,0);
	Array<Body> handleBodies = new Array<Body>();
	/**
	 * Pay-out rate: each update adds out_speed times the world's stepInverse to length.
	 */
	float out_speed 		= 0.025f;
	float in_speed 			= 0.025f;
	/**
	 * Sound ramp factor kept between 0 and 1; it multiplies the second argument passed to
	 * setVolumePan.
	 */
	float powered 			= 0f;
	boolean soundOn 		= false;
	float fxVolume 			= 1f;

	Item item;
	SoundEffect sound;
	/**
	 * Current rope max length in world units. It is saved divided by item.scale, and the
	 * constructor multiplies it back, so it survives a rebuild at the same scale.
	 */
	float length;

	TextureRegion region;
	
	/**
	 * input_down pays the rope out and input_up reels it in; only input_up is given an explicit
	 * id.
	 */
	SignalInput input_down, input_up;
	/**
	 * hook is a loaded polygon body that moves on its own; anchor is welded into the item and is
	 * the fixed end of the rope.
	 */
	Body hook, anchor;
	
	CustomChangeListener fxVolume_listener;
	ItemSettingOption fxVolume_slider;
	
	/**
	 * out_speed and in_speed keep their defaults when the param is missing or unreadable, while
	 * every other custom-param read here has no fallback.
	 */
	public Winch(CustomClass customClass){
		item = customClass.item;		
		
		render_layer = item.customParams.getString("render_layer");

		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		
		sound = new SoundEffect(item.manager.world, "data/sounds/Winch.ogg", "prop", true);

		try{out_speed = item.customParams.getFloat("out_speed");}catch(Exception e){}
		try{in_speed = item.customParams.getFloat("in_speed");}catch(Exception e){}
		// The stored value is per unit of scale; for example, a stored 2 at scale 1.5 gives a rope
		// of length 3.
		length = item.customParams.getFloat("length")*item.scale;

		texture_offset.x = texture_offset.x*item.scaleFactor;
		texture_offset.y = texture_offset.y*item.scaleFactor;
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);

		input_down = new SignalInput(item);	
		
		// Release button: a circle at (-1, 0.8) with radius 0.4, both times scaleFactor. It is
		// registered with the world's signal list and the item's own list, welded to the item, and
		// added to the item's bodies.
		input_down.body = item.physics.createCircle(new Vector2(-1*item.scaleFactor,0.8f*item.scaleFactor), 0.4f*item.scaleFactor, false, true, 0.01f*item.scaleFactor);
		
		item.manager.world.signals.signalInputs.add(input_down);
		item.signal_inputs.add(input_down);
		item.physics.createInternalJoint(input_down.body, "weld", input_down.body.getPosition()); 
		item.physics.bodies.add(input_down.body);
		
		input_up = new SignalInput(item);					
		input_up.body = item.physics.createCircle(new Vector2(1*item.scaleFactor,0.8f*item.scaleFactor), 0.4f*item.scaleFactor, false, true, 0.01f*item.scaleFactor);
		item.manager.world.signals.signalInputs.add(input_up);
		item.signal_inputs.add(input_up);
		item.physics.createInternalJoint(input_up.body, "weld", input_up.body.getPosition()); 
		item.physics.bodies.add(input_up.body);
		// Tells the reel-in input apart from the pay-out input.
		input_up.id = 1;
		
		
		// Density is raised to 15 only while the hook is loaded, so the hook is heavy; it is
		// restored after makeRope so later bodies use the item's usual density.
		float oldDensity = item.physics.density;
		item.physics.density 	= 15f;
		// The hook loads at (0, -1) at a quarter of item.scale, and only the first returned body
		// is used.
		Array<Body> bodies = item.physics.loadPolygonBodies("data/item_data/bodies/winchHook.json", new Vector2(0,-1), item.manager.world.render.getAspect(), false,0,item.scale*0.25f);
		hook = bodies.get(0);
						
		// The anchor position and radius are not multiplied by scaleFactor, unlike the buttons.
		anchor = item.physics.createCircle(new Vector2(0,-.4f), 0.4f, false, false, 4f);	

		item.physics.createInternalJoint(anchor, "weld", anchor.getPosition()); 
		item.physics.bodies.add(anchor);
		item.physics.bodies.add(hook);
		item.physics.independent_bodies.add(hook);
		// makeRope needs both anchor and hook to exist already, since it reads their positions.
		makeRope(length);
		item.physics.density 	= oldDensity;
		
		
		// Binding option for the reel-in button: it hides the settings and asks the controller
		// layout to bind input_up.
		CustomChangeListener actionListener2 = new CustomChangeListener(item.settings, item) {
			public void action(String actor) {
				Winch.this.item.settings.hide();		
				Winch.this.item.manager.world.controller.layout.setButton(input_up);
				super.action(actor);
			}
		};
		ItemSettingOption setButton2 = new ItemSettingOption(item, "action", "Control", "Control Retract Button", false, actionListener2);
		item.settings.options.add(setButton2);
		
		
		// Same binding flow as above, but for the pay-out input.
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item) {
			public void action(String actor) {
				Winch.this.item.settings.hide();
				
				Winch.this.item.manager.world.controller.layout.setButton(input_down);
				super.action(actor);
			}
		};
		ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control", "Control Release Button", false, actionListener);
		item.settings.options.add(setButton);
		
		
		// Out-speed slider ranges from 0.01 to 1; each change is also saved to the custom params,
		// so the constructor reads it back later.
		CustomChangeListener listener = new CustomChangeListener(item.settings, item) {
		    public void adjust(String section, float value) {
		    	out_speed = value;
		    	Winch.this.item.setCustomParam("out_speed", out_speed);
			    super.adjust(section, value);
		    }
		};
		ItemSettingOption slider = new ItemSettingOption(item, "slider", "Out Speed", "Winch Release Speed", out_speed, 0.01f, 1f, listener);
		slider.setValue(out_speed);
		item.settings.options.add(slider);		
		
		// In-speed slider has a narrower range, 0.01 to 0.1, and is saved the same way.
		CustomChangeListener listener2 = new CustomChangeListener(item.settings, item) {
		    public void adjust(String section, float value) {
		    	in_speed = value;
		    	Winch.this.item.setCustomParam("in_speed", in_speed);
			    super.adjust(section, value);
		    }
		};
		ItemSettingOption slider2 = new ItemSettingOption(item, "slider", "In Speed", "Winch Retract Speed", in_speed, 0.01f, 0.1f, listener2);
		slider2.setValue(in_speed);
		item.settings.options.add(slider2);				
		
		// Volume only updates the field and is not saved, so a rebuilt winch starts again at 1.
		fxVolume_listener = new CustomChangeListener(item.settings, item) {
		    public void adjust(String section, float value) {
		    	fxVolume 	= value;
			    super.adjust(section, value);
		    }
		};
		fxVolume_slider = new ItemSettingOption(item, "slider", "Volume", "Sound Volume", fxVolume, 0f, 1f, fxVolume_listener);
		fxVolume_slider.setValue(fxVolume);
		item.settings.options.add(fxVolume_slider);
	}
	
	/**
	 * collideConnected is true, so the hook can still collide with the anchor it hangs from.
	 */
	private void makeRope(float length){
	
		RopeJointDef ropeDef = new RopeJointDef();
		ropeDef.type 	= JointDef.JointType.RopeJoint;
		ropeDef.bodyA 	= anchor;
		ropeDef.bodyB 	= hook;
		
			
		// Each copy minus the body's own position is the zero vector, so after rotation both local
		// anchors sit at the body centres.
		Vector2 position_A = anchor.getPosition().cpy();	
		Vector2 position_B = hook.getPosition().cpy();
	
		ropeDef.localAnchorA.set(position_A.sub(anchor.getPosition()).rotate(item.manager.radiansToDegrees(-item.physics.bodies.get(0).getAngle())));
		ropeDef.localAnchorB.set(position_B.sub(hook.getPosition()).rotate(item.manager.radiansToDegrees(-item.physics.bodies.get(0).getAngle())));
		// a zero length means the rope starts at the current anchor-hook distance
		if(length == 0) ropeDef.maxLength = anchor.getPosition().dst(hook.getPosition());
		else ropeDef.maxLength = length;
		ropeDef.collideConnected = true;
		// createJoint returns the general Joint type, so the cast gives access to setMaxLength.
		joint = (RopeJoint) item.manager.world.bodyWorld.createJoint(ropeDef);
	}	

	
	@Override
	public void action() {
		
	}

	@Override
	public void update() {
		// While the world is paused, nothing moves and the sound level is left as it is.
		if(!item.manager.world.pause){
			
			// The inputs are refreshed before their on flags are read below.
			input_down.update();
			input_up.update();
			// Pressing both buttons, or neither, leaves the length unchanged; only a single active
			// input moves the rope.
			if (input_down.on && !input_up.on){
				// Paying out only happens while length is below the real anchor-hook distance plus
				// 0.25, so slack cannot build. With a distance of 3, a length of 3.1 grows, but
				// 3.3 stops until the hook falls further.
				if (length < (anchor.getPosition().dst(hook.getPosition())+0.25f)){
					length += out_speed*item.manager.world.stepInverse;
					item.setCustomParam("length", length/item.scale);
					joint.setMaxLength(length);
				}
			}
			if (input_up.on && !input_down.on){
				// The sound starts only above a length of 0.65. After that, powered rises by 0.05
				// per update up to 1, so it reaches full from 0 after 20 updates.
				if (soundOn){
					if (powered<1) powered+=0.05f;
					if (powered>1) powered=1;
				} else {	if (length>.65f) {SoundOn();}}
				
				// Reeling in stops at a floor of 0.5, though one step can carry length below 0.5
				// by up to in_speed times stepInverse.
				if (length>.50f) {
					length -= in_speed*item.manager.world.stepInverse;
					item.setCustomParam("length", length/item.scale);
					joint.setMaxLength(length);
				}
				// Below 0.65 the sound is cut, so the last stretch before the floor is silent.
				if (length<.65f) {SoundOff();}
				
			}else{
				// When the rope is not reeling in, powered decays by 0.05 per update, so from 1 it
				// reaches zero after about 20 updates.
				if (soundOn){
					if (powered>0) powered-=0.05f;
					// When powered reaches zero or below, SoundOff resets it to exactly 0.
					if (powered<=0) {SoundOff();}
				} 	
			}
			// dif is the render difference for the item's position; dif.y and dif.x scaled by
			// powered and fxVolume are passed to setVolumePan.
			if (soundOn)  {
				Vector2 dif = item.manager.world.render.getDiffernce(item.position);
				sound.setVolumePan(dif.y, dif.x*powered*fxVolume);
			}
		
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
	
	
	/**
	 * SoundOff also zeroes powered, so the next SoundOn ramps up from silence.
	 */
	public void SoundOn(){
		soundOn = true;
		sound.On();		
	}
	
	public void SoundOff(){
		powered = 0;
		soundOn = false;
		sound.Off();		
	}

	@Override
	public void touchDown(Vector2 current, int pointer, int button) {
		// Each button that is hit gets the press and suppresses world control; if both are hit,
		// both get it.
		if(item.manager.testClick(current, input_down.body)) {
			item.manager.world.suppressControl = true;
			input_down.touchDown(current, pointer, button);
		}
		if(item.manager.testClick(current, input_up.body)) {
			item.manager.world.suppressControl = true;
			input_up.touchDown(current, pointer, button);
		}
		
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		
		// While a wire is being made, releasing over a button connects the current signal output
		// to that input. The normal touchUp is still forwarded afterwards.
		if(item.manager.world.signals.makeNewWire){
			if(item.manager.testClick(current, input_down.body)) {
				item.manager.world.signals.currentSignalOut.newWire(input_down);
			}
			if(item.manager.testClick(current, input_up.body)) {
				item.manager.world.signals.currentSignalOut.newWire(input_up);
			}
		}
		
		if(item.manager.testClick(current, input_down.body)) {
			input_down.touchUp(current, pointer, button);
		}
		if(item.manager.testClick(current, input_up.body)) {
			input_up.touchUp(current, pointer, button);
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
	public void dispose() {
		// Only the sound is released here; the bodies and the joint are not destroyed by this
		// method.
		sound.dispose();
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
		
			// The body sprite goes at the first body's position plus the rotated texture offset.
			// Half the scaled region size, rotated, is then subtracted, because drawing with
			// origin 0,0 rotates about the bottom-left corner.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y); 
			
			Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			Vector2 off = new Vector2(region.getRegionWidth()*item.t_scale/2, region.getRegionHeight()*item.t_scale/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			item.processSprite(batch);

			
			batch.draw(region, (pos.x-off.x), (pos.y-off.y), 0,0,
					region.getRegionWidth(),
					region.getRegionHeight(), 
					item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			// The button sprites come from the "buttons" atlas at a quarter of t_scale and are
			// rotated by the body angle minus 270. Each is centred on its input body by the same
			// corner-offset method.
			Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region).getRegionHeight()/2);
			off3.x = off3.x*item.t_scale*0.25f;
			off3.y = off3.y*item.t_scale*0.25f;
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-270f);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region), (input_down.body.getPosition().x-off3.x), (input_down.body.getPosition().y-off3.y), 0,0,
					item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region).getRegionWidth(),
					item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region).getRegionHeight(), 
					  (0.25f*item.t_scale), (0.25f*item.t_scale), item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-270f);
			
			Vector2 off4 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region).getRegionHeight()/2);
			off4.x = off4.x*item.t_scale*0.25f;
			off4.y = off4.y*item.t_scale*0.25f;
			off4.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-270f);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region), (input_up.body.getPosition().x-off4.x), (input_up.body.getPosition().y-off4.y), 0,0,
					item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region).getRegionWidth(),
					item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region).getRegionHeight(), 
					  (0.25f*item.t_scale), (0.25f*item.t_scale), item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-270f);

			Vector2 pointA = joint.getAnchorA();
			Vector2 pointB = joint.getAnchorB();
			// Lerping by 0 leaves dif at anchor A, so the rope sprite starts there.
			Vector2 dif = pointA.lerp(pointB, 0);
			
			// The negative factor makes the scaled height stretch from A toward B, and the angle
			// comes from atan2 of the A-minus-B components, negated.
			float dist = pointA.dst(pointB)*-0.39f;
			float angle = (float) Math.atan2(pointA.x-pointB.x, pointA.y-pointB.y)*-1;

			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", "pencilRope"), dif.x,dif.y, 0,0,  item.manager.world.mideren.assets.images.getRegion("buttons", "pencilRope").getRegionWidth()/2,  dist*(item.manager.world.mideren.assets.images.getRegion("buttons", "pencilRope").getRegionHeight()/2), 0.05f, 0.01f,  item.manager.world.items.radiansToDegrees(angle));
			
			// The hook sprite is drawn at half t_scale with its y offset negated, and it is
			// rotated by the hook's angle minus 90.
			Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("items", "hook").getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("items", "hook").getRegionHeight()/2);
			off2.x = off2.x*item.t_scale*0.5f;
			off2.y = off2.y*item.t_scale*0.5f*-1;
			off2.rotate(item.manager.radiansToDegrees(hook.getAngle()));
			
			batch.draw(item.manager.world.mideren.assets.images.getRegion("items", "hook"), (hook.getPosition().x-off2.x), (hook.getPosition().y-off2.y), 0,0,
					item.manager.world.mideren.assets.images.getRegion("items", "hook").getRegionWidth(),
					item.manager.world.mideren.assets.images.getRegion("items", "hook").getRegionHeight(), 
					  (0.5f*item.t_scale), (0.5f*item.t_scale), item.manager.radiansToDegrees(hook.getAngle())-90f);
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
	public void awake() {

	}

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {

	}

	@Override
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int type) {
		return false;
	}

	@Override
	public void burn(float flamePower) {

	}
	@Override
	public void aiIntent(int i_intent) {

	}
	@Override
	public void setId(int id, int num) {
		
	}

	@Override
	public void sendMessage(Item sender, String header, String content) {
		
	}
	
	/**
	 * Both speeds scale with the item, but length is not rescaled here.
	 */
	@Override
	public void scaleItem(float scaleSave){
		
		out_speed 		*= scaleSave;
		in_speed		*= scaleSave;
	}
	
	@Override
	public void setLighting(boolean bool){
		
	}

}
