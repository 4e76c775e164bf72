/*
 * Implements a beam emitter switched by a SignalInput, with a looping hum sound that fades in and
 * out. update detects on/off changes in the input. While on, it creates the Beam once, then
 * updates it and keeps its start and angle on the main body. It ramps a powered factor between 0
 * and 1 that scales the sound. render draws the beam under the body sprite, then the input button.
 * The constructor builds a welded button body and adds a Control option and a Volume slider to the
 * item's settings. dispose shuts the beam's sparks off and releases the sound.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.Beam;
import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.SoundEffect;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class LaserCannon extends ItemSuper {
	/**
	 * Null whenever the cannon is off; created on the first on update and dropped when it turns
	 * off.
	 */
	Beam beam;
	
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	boolean on = false;
	boolean soundOn = false;
	public float flamePower = 1;
	
	/**
	 * Volume set by the settings slider, between 0 and 1.
	 */
	float fxVolume = 1;
	/**
	 * Fade factor for the hum: rises by 0.05 per update while on, up to 1, and falls by 0.05 per
	 * update while off, so a full fade takes about 20 updates each way.
	 */
	float powered = 0;
	public Item item;
	TextureRegion region;
	SoundEffect sound;
	public SignalInput input;
	
	CustomChangeListener fxVolume_listener;
	ItemSettingOption fxVolume_slider;
	
	public LaserCannon(CustomClass customClass) {
		this.item = customClass.item;
		//get vars
		render_layer = item.customParams.getString("render_layer");
		
		// The book entry with this item's name takes priority for the texture offset over the
		// item's own params.
		ItemList model = item.manager.world.book.getItem(item.name);
		
		if(model != null) {
			texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
			
		}else {		
			texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		}
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		
		// The hum sound is created here but only started once the cannon first turns on.
		sound = new SoundEffect(item.manager.world, "data/sounds/machineHum.ogg", "prop", true);
		
		input = new SignalInput(item);
		// The button body sits at minus 0.1 scale units on both axes, welded below, and receives
		// clicks in touchDown and touchUp.
		input.body = item.physics.createCircle(new Vector2(-0.1f*item.scaleFactor,-0.1f*item.scaleFactor), 0.4f*item.scaleFactor, false, true, 0.01f*item.scaleFactor);
		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		// Appending after the main body keeps bodies.get(0) as the cannon itself for the beam and
		// the drawing.
		item.physics.bodies.add(input.body);
		
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item) {
			public void action(String name) {
				item.settings.hide();
				item.manager.world.controller.layout.setButton(input);
				super.action(name);
			}
		};
		ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control", "Add an on screen button for this", false, actionListener);
		item.settings.options.add(setButton);
		
		
		// Slider moves write straight into fxVolume, which update applies to the sound on each
		// update.
		fxVolume_listener = new CustomChangeListener(item.settings, item) {
			public void adjust(String name, float number) {
				fxVolume = number;
				
				super.adjust(name, number);
			}
			
		};
		fxVolume_slider = new ItemSettingOption(item, "slider", "Volume", "Sound Volume", fxVolume, 0, 1, fxVolume_listener);
		fxVolume_slider.setValue(fxVolume);
		item.settings.options.add(fxVolume_slider);
	}
	public void action() {
		
		
	}
	public void On() {
		on = true;
	}
	public void Off() {
		on = false;
	}
	public void SoundOn() {
		soundOn = true;
		sound.On();
	}
	public void SoundOff() {
		soundOn = false;
		sound.Off();
	}
	public void update() {
		input.update();
		
		if(input.on) {
			// On and Off are only called when the state changes, so they run once per edge.
			if(!on) {
				On();
			}
		}else {
			if(on) {
				Off();
			}
		}
		if(on) {
			// The beam is created on the first on update and only updated from the next one.
			if(beam == null) {
				beam = new Beam(item, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()), item.physics.bodies.get(0).getPosition(), false, 0);
				
			}else {
				beam.update();
				// Start and angle are refreshed after beam.update, so the values the update uses
				// come from the previous step.
				beam.start = item.physics.bodies.get(0).getPosition();
				beam.angle = item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle());
				
			}
			// The first on update only starts the sound; powered starts rising on the next update,
			// which avoids a jump in volume.
			if(!soundOn) {
				SoundOn();
			}else {
				if(powered < 1) {
					powered += 0.05f;
				}
				// Repeated 0.05 steps can pass 1 because of float rounding, so the value is
				// clamped.
				if(powered > 1) {
					powered = 1;
				}
			}
		}else {
			// The beam is removed at once when off, but the sound keeps playing until powered
			// fades to 0; from 1 that takes about 20 updates.
			if(soundOn) {
				powered -= 0.05f;
					if(powered <= 0) {
						powered = 0;
						SoundOff();
					}
			}
			if(beam != null) {
				beam.shutOffSparks();
				beam = null;
			}
		}
		if(soundOn) {
			// The hum is shaped by the item's distance from the view: dif.y is the first argument
			// and dif.x scaled by powered and fxVolume the second. For example, powered 0.5 and
			// fxVolume 0.8 give dif.x times 0.4.
			Vector2 dif = item.manager.world.render.getDiffernce(item.position);
			sound.setVolumePan(dif.y, dif.x*powered*fxVolume);
		}	
		
	}
	
	public void pause() {
		
		
	}
	public void unpause() {
		
		
	}
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		if(renderLayer == Integer.parseInt(render_layer)) {
			//---------draw
			if(beam != null) {
				beam.render(batch);
			}
			
			
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x +=offSet.x;
			pos.y += offSet.y;
			
			// A missing region is looked up once in the construction atlas and then kept.
			if(region == null) {
				region = item.manager.world.mideren.assets.images.getRegion("construction" , item.region);
			}
						
			// With origin (0,0) the sprite rotates about its lower-left corner, so subtracting the
			// rotated half-size vector centres it on pos.
			Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale)/2,(region.getRegionHeight()*item.t_scale)/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
				
			item.processSprite(batch);
			
			batch.draw(region, pos.x-off.x, pos.y-off.y,0,0, region.getRegionWidth(), region.getRegionHeight(),item.t_scale,item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			if(item.atlas.equals("construction")) {
				if(item.burnt > 0) {			
					item.processMaterialChange(batch, new Vector2(pos.x-off.x, pos.y-off.y));
				}
			}
			Vector2 buttonOff = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth()/2,
					item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight()/2);
			// The button is drawn at half the item's texture scale and, unlike the handgun,
			// rotated by the plain body angle.
			buttonOff.x = buttonOff.x*item.t_scale*0.5f;
			buttonOff.y = buttonOff.y*item.t_scale*0.5f;
			buttonOff.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region), input.body.getPosition().x-buttonOff.x,input.body.getPosition().y-buttonOff.y,0,0, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight() , 0.5f*item.t_scale, 0.5f*item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			item.renderJoints(batch);

		}
	}
	public void setLighting(boolean b) {
		
		
	}
	public void keyDown(int keycode) {
		
		
	}
	public void keyUp(int keycode) {
		
		
	}
	public void touchDown(Vector2 current, int pointer, int button) {
		// A press on the button body sets the world's suppressControl flag and passes the touch to
		// the input.
		if(item.manager.testClick(current, input.body)) {
			item.manager.world.suppressControl = true;
			input.touchDown(current, pointer, button);
		}
	}
	public void touchUp(Vector2 current, int pointer, int button) {
		// While a wire is being made, releasing over the button connects the current signal output
		// to this input; the release then also goes to the input.
		if(item.manager.world.signals.makeNewWire) {
			if(item.manager.testClick(current, input.body)) {
				item.manager.world.signals.currentSignalOut.newWire(input);
			}
		}
		if(item.manager.testClick(current, input.body)) {
			input.touchUp(current, pointer, button);
		}		
		
	}
	public void touchDrag(Vector2 current, int pointer) {
		
		
	}
	public boolean suppressCollide(Body ourBody, Body theirBody, float impulse) {
		
		return false;
	}
	public void dispose() {
		// Sparks are shut off the same way as when the cannon turns off, before the sound is
		// released.
		if(beam != null) {
			beam.shutOffSparks();
			beam = null;
		}
		sound.dispose();
	}
	public void awake() {
		
		
	}
	public void keepAlive() {
		
		
	}
	public void letSleep() {
		
		
	}
	public void moveable() {
		
		
	}
	public void burn(float flamePower) {
		
		
	}
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int health) {
		
		return false;
	}
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {
		
		
	}
	public void setId(int oldID, int id) {
		
		
	}
	public void sendMessage(Item sender, String type, String message) {
		
		
	}
	public void aiIntent(int direct_intent) {
		
		
	}
	public void scaleItem(float scaleSave) {
		
		
	}

}
