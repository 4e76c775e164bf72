/*
 * Pushes its item along the item's local up direction while a wired or on-screen signal input is
 * on, with a jet particle emitter and a looping sound. The constructor adds two bodies welded to
 * the item: a signal input circle and a flame circle. It also adds settings sliders for force and
 * volume, plus an action that places an on-screen button. update polls the input each frame, ramps
 * the shared powered value up or down in 0.05 steps to fade the sound, and applies thrust unless
 * the world is paused. While the flame is on, the flame body burns items it touches.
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
import zenlenia.managedobjects.SoundEffect;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class Thruster extends ItemSuper{
	Emitter emitter;
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	float power = 10f;
	/**
	 * True from the first thrust until the input turns off; it marks both that the emitter exists
	 * and that the flame burns things.
	 */
	boolean on = false;
	boolean soundOn = false;
	float min_power = 1f;
	float max_power = 500f;
	
	Item item;
	SoundEffect sound;
	
	public SignalInput input;
	
	Body flameBody;
	
	CustomChangeListener listener;
	ItemSettingOption slider;
	
	CustomChangeListener fxVolume_listener;
	ItemSettingOption fxVolume_slider;
	float fxVolume = 1f;
	
	/**
	 * Sound fade level, kept between 0 and 1 and used as a volume factor.
	 */
	float powered = 0f;
	
	public Thruster(CustomClass customClass) {
		item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
		
		ItemList model = item.manager.world.book.getItem("Thruster");
		item.t_scale = model.t_scale * item.scaleFactor;
		texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		
		sound = new SoundEffect(item.manager.world,"data/sounds/jets.ogg","prop",true);
		
		input = new SignalInput(item);
		
		// The input circle sits at (-0.48, 0.38) times scaleFactor from the item, and it is the
		// area that touch and wiring clicks test against.
		input.body = item.physics.createCircle(new Vector2(-0.48f * item.scaleFactor,0.38f * item.scaleFactor), 0.35f* item.scaleFactor, false, true,0.0001f* item.scaleFactor);
		
		item.physics.bodies.add(input.body);
		
		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);
		
		item.physics.createInternalJoint(input.body,"weld",input.body.getPosition());
		
		// power, min_power and max_power are all multiplied by scaleFactor. A stored power of 10
		// with scaleFactor 2 becomes 20, with a range of 2 to 1000.
		power = item.customParams.getFloat("power");
		min_power *= item.scaleFactor;
		max_power *= item.scaleFactor;
		power *= item.scaleFactor;
		
		// The flame circle sits 1.2 * scaleFactor below the item and is used only to detect items
		// to burn.
		flameBody = item.physics.createCircle(new Vector2(0,-1.2f* item.scaleFactor), 0.3f* item.scaleFactor, false, false,0.00001f);
		
		item.physics.bodies.add(flameBody);
		
		item.physics.createInternalJoint(flameBody,"weld",flameBody.getPosition());
		
		flameBody.setFixedRotation(false);
		
		listener = new CustomChangeListener(item.settings,item){
			@Override
			public void adjust(String name,float value){
				// Moving the slider changes the force that the next thrust applies.
				power = value;
				super.adjust(name,value);
			}
		};
		
		slider = new ItemSettingOption(item,"slider","Power","Thruster Force",power,min_power,max_power,listener);
			
		slider.setValue(power);
		item.poke();
		item.settings.options.add(slider);
		
		
		fxVolume_listener = new CustomChangeListener(item.settings,item){
			@Override
			public void adjust(String name,float value){
				fxVolume = value;
				super.adjust(name,value);
			}
		};
		
		fxVolume_slider = new ItemSettingOption(item,"slider","Volume","Sound Volume",fxVolume, 0f,1f,fxVolume_listener);
			
		fxVolume_slider.setValue(fxVolume);
		item.settings.options.add(fxVolume_slider);
		

		CustomChangeListener actionListener = new CustomChangeListener(item.settings,item){
			@Override
			public void action(String name){
				item.settings.hide();
				// Closes the settings panel and hands this input to the controller layout for an
				// on-screen button.
				item.manager.world.controller.layout.setButton(input);
				
				super.action(name);
			}
		};
		
		ItemSettingOption setButton = new ItemSettingOption(item,"action","Control","Add an on screen button for this",false,actionListener);
		item.settings.options.add(setButton);
	}
	
	@Override
	public void action() {
	}

	@Override
	public void update() {
		
		input.update();
		
		if(input.on){
			// On the first frame of an on state, only the sound starts and powered stays 0. Later
			// frames add 0.05 until it reaches 1, about 20 frames.
			if(!soundOn){
				SoundOn();
			}else{
				if(powered < 1f){
					powered += 0.05f;
				}
				
				if(powered > 1f){
					powered = 1f;
				}
			}
			
			// While the world is paused, no force is applied and the emitter is not created, even
			// though the input is on.
			if(!item.manager.world.pause){
				thrust();
			}
		}else{
			if(soundOn){
				if(powered > 0f){
					powered -= 0.05f;
				}
				
				// Sound stops once powered reaches 0 or below. Since 0.05 is not exact in float,
				// this can take one step more than 20.
				if(powered <= 0f){
					SoundOff();
				}
			}
			
			// The emitter is killed as soon as the input goes off, while the sound keeps fading
			// out.
			if(on){
				on = false;
				emitter.kill();
				
			}
		}
		
		if(soundOn){
			Vector2 dif = item.manager.world.render.getDiffernce(item.position);
    		// The volume argument is scaled by powered and fxVolume, so the sound fades in and out
    		// with the ramp.
    		sound.setVolumePan(dif.y, (dif.x * item.manager.world.VOLUME_ITEMS * powered * fxVolume));
		}
 		 
	}
	
	
	
	public void SoundOn(){
		soundOn = true;
		sound.On();
	}
	
	public void SoundOff(){
		// Resetting powered to 0 makes sure the next fade-in starts from silence, even if the ramp
		// ended slightly below 0.
		powered = 0f;
		soundOn = false;
		sound.Off();
	}
	
	private void thrust(){
		// The force points along the item's local +y. At 90 degrees, (0, power) rotates to
		// (-power, 0).
		Vector2 F = new Vector2(0,power);
		F.rotate(item.manager.radiansToDegrees(item.physics.getAngle()));
		item.physics.bodies.get(0).applyForceToCenter(F,true);
		if(!on){
			on = true;
			// The emitter is created only on the first thrust of each on state, so update does not
			// add a new one every frame.
			emitter = item.manager.world.mideren.assets.emissions.addEmitter("jet","data/particles/jetSmoke.p","data/particles/jetFlame.p",item.physics.getAngle(),4f * item.scaleFactor);
			emitter.foreground = false;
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
		if(item.manager.testClick(current,input.body)){
	        item.manager.world.suppressControl = true;
			input.touchDown(current, pointer, button);
      }
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		if(item.manager.world.signals.makeNewWire){
			if(item.manager.testClick(current, input.body)){
				item.manager.world.signals.currentSignalOut.newWire(input);
			}
        }
		
		if(item.manager.testClick(current,input.body)){
			input.touchUp(current, pointer, button);
      }
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {
	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody,float theirSpeed) {
		return false;
	}

	@Override
	public boolean checkCollide(Item b, Body ourBody, Body theirBody,int i) {
		if(on){
			// Only contacts on the flame body burn other items, at a power of 2 per contact.
			// Returning false leaves the contact itself unchanged.
			if(ourBody.equals(flameBody)){
				if(b != null){
					b.burn(2f);
				}
			}
		}
		
		return false;
	}

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float impact) {
		if(on){
			// Impulse contacts on the flame body burn the other item the same way as checkCollide.
			if(ours.equals(flameBody)){
				if(theirItem != null){
					theirItem.burn(2f);
				}
			}
		}
	}

	@Override
	public void burn(float power) {
	}

	@Override
	public void aiIntent(int direct_intent) {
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
	public void dispose() {
		sound.dispose();
		// The emitter is null until the first thrust, and any exception from disposing it is
		// ignored.
		try{
			emitter.dispose();
		}catch(Exception e){
			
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
		if(renderLayer == Integer.parseInt(render_layer)){
			
			if(on){
				emitter.rotate(item.manager.radiansToDegrees(item.physics.getAngle()) - 90, 20, 30);
				// The flame particles sit halfway between the item and the flame body. With the
				// item at (0,0) and the flame at (0,-1.2), that point is (0,-0.6).
				Vector2 pos = item.physics.getPosition().lerp(flameBody.getPosition(), 0.5f);
				emitter.setPosition(pos.x,pos.y);
			}
			
			batch.enableBlending();
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			if(region == null){
				region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			}
			
			item.processSprite(batch);
			
			// draw pivots on the corner, so half the rotated, scaled region size is subtracted to
			// centre the sprite on pos.
			Vector2 off = new Vector2(region.getRegionWidth()*item.t_scale/2,region.getRegionHeight()*item.t_scale/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			batch.draw(
					 region,
					 pos.x - off.x,
	            		pos.y - off.y,
	            		0, 
              		0, 
              		region.getRegionWidth(), region.getRegionHeight(), 
              		item.t_scale,item.t_scale, 
              		item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())
					);
			
			
			
			Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth()/2,item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight()/2);
      	
			// The region-based starting value is replaced here by offsets built from off, t_scale
			// and scaleFactor. These are rotated with the body plus 190 degrees to place the
			// button icon over the input body.
			off3.x = (off.x * item.t_scale * 0.5f) + (0.4f * item.scaleFactor);
			off3.y = (off.y * item.t_scale * 0.5f) + (0.6f * item.scaleFactor);
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 190f);
		
		
			// The button icon is drawn at a quarter of its region size, then scaled by t_scale.
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",input.region),
        			input.body.getPosition().x - off3.x,input.body.getPosition().y - off3.y,0,0,item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth() * 0.25f,item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight() * 0.25f, item.t_scale, item.t_scale,
        			item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 190f);
        	
			item.renderJoints(batch);
		}
	}

	@Override
	public void setId(int oldId,int newId){
	}
	
	@Override
	public void sendMessage(Item sender, String header, String content) {
	}

	@Override
	public void setLighting(boolean b) {
	}

	@Override
	public void scaleItem(float scaleSave) {
		// Power, the listener's stored value and the slider's range are all scaled together, so
		// the slider stays consistent with the force it sets.
		power *= scaleSave;
		listener.value *= scaleSave;
		slider.scaleSettings(scaleSave);
	}
	
}
