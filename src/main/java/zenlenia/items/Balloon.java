/*
 * A buoyant item behaviour. The constructor restores or picks a tint, welds tie bodies to the
 * balloon and exposes the upward force as a Buoyancy slider in the item's settings. While the
 * world is not paused, each update pushes every body that is not a tie body upward with that
 * force, scaled by world gravity and resistance, so the ties hang without lift. render draws the
 * balloon tinted with the stored colour. The slider listener and scaleItem both write force, which
 * update reads each step.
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
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;

public class Balloon extends ItemSuper {
	//Items
	Array<Body> tie = new Array<Body>();
	Item item;
	
	//Special
	boolean pause = false;
	/**
	 * Tint channels, saved in the item's custom params so the colour survives reloads.
	 */
	float r=0, g=0, b=0;
	
	//Buoyancy/Float
	float force = 0;
	float force_min = 0, force_max = 1;
	ItemSettingOption slider;
	
	public Balloon(CustomClass ent) { 
		item = ent.item;
		ItemList model = item.manager.world.book.getItem(item.name);
		
		//Load the r g b from the item's custom params
		try {
			r = item.customParams.getFloat("r"); g = item.customParams.getFloat("g"); b = item.customParams.getFloat("b");
		} catch (Exception ex) {	}
		
		// All zero means no stored colour: each channel is picked in (0.1, 1] and saved.
		if(r == 0 && g == 0 && b == 0) {
			r = (float)(1 - (Math.random()*0.9f)); g = (float)(1 - (Math.random()*0.9f)); b = (float)(1 - (Math.random()*0.9f));
			item.setCustomParam("r", r);
			item.setCustomParam("g", g);
			item.setCustomParam("b", b);
		}
		
		//Alter shape
		if(item.customParams.getBoolean("tie_circle")) {
			Vector2 tiePos = new Vector2(model.customParams.get("tie_position").getFloat("x"), model.customParams.get("tie_position").getFloat("y"));
			tiePos.x *= item.scaleFactor;
			tiePos.y *= item.scaleFactor;
			Body t = item.physics.createCircle(tiePos, model.customParams.getFloat("tie_size")*item.scaleFactor, false, false, model.customParams.getFloat("tie_density"));
			tie.add(t);
		} else {
			float d = item.physics.density;  //Backup good density
			item.physics.density = model.customParams.getFloat("tie_density"); //Change to buoy density
			tie = item.physics.loadPolygonBodies(model.customParams.getString("tie_body"), new Vector2(0,0), item.manager.world.render.getAspect(), false, item.physics.bodies.get(0).getAngle(), item.scale);
			item.physics.density = d; //Return to original density
		}
		
		//Weld the tie bodies to the balloon
		for(int t=0; t<tie.size; t++) {
			item.physics.createInternalJoint(tie.get(t), "weld", tie.get(t).getPosition());
			item.physics.bodies.add(tie.get(t));
		}
		
		//Check for pause
		if(item.manager.world.pause) pause = true;
		
		// The starting force comes from the item's up_force param, scaled by size like the slider
		// bounds.
		force = item.customParams.getFloat("up_force");
		force *= item.scaleFactor;
		
		// Slider changes overwrite force and poke the item, then fall through to the default
		// handling.
		CustomChangeListener listener = new CustomChangeListener(item.settings, item) {
			public void adjust(String name, float value) {
				Balloon.this.force = value;
				Balloon.this.item.poke();
				super.adjust(name, value);
			}
		};
		
		//Scale the slider range by scale
		float min = model.customParams.getFloat("force_min");
		min *= item.scaleFactor;
		float max = model.customParams.getFloat("force_max");
		max *= item.scaleFactor;
		// The slider range is the model's force_min to force_max times scaleFactor, and it starts
		// at the current force.
		slider = new ItemSettingOption(item, "slider", "Buoyancy", "Balloon Buoyancy", force, min, max, listener);
		slider.setValue(force);
		item.settings.options.add(slider);
	}

	//Setting Up/Closing
	@Override
	public void init(Item item) {
		this.item = item;
	}
	
	@Override
	public void dispose() {	}

	//Events
	@Override
	public void action() {}

	@Override
	public void update() {
		if(!item.manager.world.pause) {
            // With force 2, gravity y -9.86 and resistance 0.5: 2 × 1 × 0.5 × 4 = 4 upward;
            // stronger downward gravity gives more lift.
            float F = force;
            F = (float) (F*(-item.manager.world.gravity.y/9.86)); //Scale by gravity relative to 9.86
            F = (F*item.manager.world.resistance*4); //Multiply by the resistance
			
			for(int b = 0; b<item.physics.bodies.size; b++ ) {
				if( !tie.contains(item.physics.bodies.get(b), false) ) { //Only the balloon fills up here
					Vector2 f_angle = new Vector2(0, F);
					f_angle = item.manager.world.settings.tiltAngle(f_angle);
					// Applying the force at the body's world centre adds no torque, and the false
					// wake flag leaves a sleeping body asleep.
					item.physics.bodies.get(b).applyForce(f_angle, item.physics.bodies.get(b).getWorldCenter(), false);
				}
			}
		}
	}

	@Override
	@SuppressWarnings("unused")
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		if(renderLayer == 1) {
			batch.enableBlending();
			
			//Centroid Image
			Vector2 pos = new Vector2(item.position.x, item.position.y);
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			
			batch.setColor(r,g,b,1);
			
			//Rotate the image, in respect to it's position and the mass's position
			Vector2 off = new Vector2( (region.getRegionWidth()*item.t_scale)/2, (region.getRegionHeight()*item.t_scale)/2 ); //Get the offset amount, local to the image
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())); //Rotate the offset around the image
			// Subtracting the rotated half-size offset centres the image on item.position while it
			// turns about its corner with the first body.
			batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			item.renderJoints(batch);
			// Resets the tint so later draws in the batch are not coloured.
			batch.setColor(1,1,1,1);
        }
	}

	/**
	 * Converts radians to degrees.
	 */
	public float radiansToDegrees(float a){
		return (float) (180/Math.PI) * a;
	}
	
	@Override
	public void pause() { pause = true; }
	@Override
	public void unpause(){ pause = false; }
	@Override
	public void moveable(){ }
	
	//Clicking
	@Override
	public void touchDown(Vector2 current, int pointer, int button) { }
	@Override
	public void touchUp(Vector2 current, int pointer, int button) { }
	@Override
	public void touchDrag(Vector2 current, int pointer) {}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) { return false; }

	@Override
	public void keyDown(int keycode) { }
	@Override
	public void keyUp(int keycode) { }

	@Override
	public void keepAlive() { }

	@Override
	public void letSleep() { }

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force) { }

	@Override
	public void burn(float flamePower) { }

	@Override
	public boolean checkCollide(Item otherItem, Body bodyA, Body bodyB, int i) { return false; }
	
	@Override
	public void aiIntent(int direct_intent) {
		//Nothing
	}

	@Override
	public void setId(int oldId, int newId) {	}

	@Override
	public void sendMessage(Item receiveItem, String header, String content) { }

	/**
	 * Doubles the incoming factor, multiplies force and its bounds by it and pushes force to the
	 * slider; scaleSave 1.5 triples force, e.g. from 2 to 6.
	 */
	@Override
	public void scaleItem(float scaleSave) {
        //Increase the balloon's strength
        scaleSave *= 2;
        System.out.println("Scaling this balloon force " + force);
        force_max *= (scaleSave);
        force_min *= (scaleSave);
        force *= (scaleSave);
        slider.setValue(force);
        System.out.println("Scaled balloon force is " + force);
    }

	@Override
	public void setLighting(boolean lighting) {
	}

	@Override
	public void awake() { }
}
