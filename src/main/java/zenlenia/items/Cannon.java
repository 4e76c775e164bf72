/*
 * Drives a cannon item with a signal input body near the breech and a muzzle exit body, both
 * welded to the item. When the input is on and the cooldown has run out, update spawns the chosen
 * ammo item at the muzzle, pushes it along the barrel, pushes the cannon back, and turns the input
 * and its outputs off. The settings offer a power slider, an ammo chooser and an action that puts
 * an on-screen button for the input into the layout. Touches on the input body go to the signal
 * input and can finish a wire. render draws the cannon texture plus a button sprite on the input.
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
import zenlenia.signals.SignalInput;

public class Cannon extends ItemSuper{

	//********************************************************************
	//* Private Variable Declaration
	//********************************************************************	
	
	String render_layer = "normal";
	/**
	 * Used for the texture position and also to place the muzzle exit body.
	 */
	Vector2 texture_offset = new Vector2(0.0f,0.0f);
	public CustomChangeListener force_listener;
	/**
	 * Cooldown that drops by 0.1 per unpaused update and is set to 5 after each shot, which gives
	 * about 50 updates between shots.
	 */
	float timeout = 0.0f;
	/**
	 * Item name looked up in the world book when firing; it is refreshed from the chooser's
	 * current choice just before each shot.
	 */
	String ammo_choice = "Cannon Ball";
	ItemSettingOption choose;
	/**
	 * Replaced in the constructor by 2400 times scaleFactor; power starts equal to it.
	 */
	float max = 1600;
	float power = max;
	public ItemSettingOption force_slider;
	
	//********************************************************************
	//* Back Reference Declaration (back links)
	//********************************************************************
	Item item;
	/**
	 * Receives presses from touch, the on-screen button and wires; update fires whenever it
	 * reports on.
	 */
	public SignalInput input;
	
	//********************************************************************
	//* Internal Object Declarations
	//********************************************************************
	Body exitBody;
	
	//********************************************************************
	//* CONSTRUCTOR / DESTRUCTOR
	//********************************************************************
	
  	public Cannon(CustomClass cClass){
  		
  		//********************************************************************
  		//* Internal Variable Assignment
  		//********************************************************************
  		item = cClass.item;
  		
  		
  		//********************************************************************
  		//* System variables
  		//********************************************************************
  		render_layer = item.customParams.getString("render_layer");
  		texture_offset.x = (item.customParams.get("texture_offset").getFloat("x"));
  		texture_offset.y = (item.customParams.get("texture_offset").getFloat("y"));
  		
  		texture_offset.x *= item.scaleFactor;
  		texture_offset.y *= item.scaleFactor;
  		
  		// For example scaleFactor 0.5 gives max 1200, and power starts at 1200 as well.
  		max = 2400f * item.scaleFactor;
  		power = max;
  		
  		//********************************************************************
  		//* Create signal parts
  		//********************************************************************
  		input = new SignalInput(item);
  		// Input button body near the breech at (-2.8,-0.8) with radius 1, all scaled.
  		input.body = item.physics.createCircle(new Vector2(-2.8f * item.scaleFactor,
  				-0.8f * item.scaleFactor), 1.0f * item.scaleFactor, false, true, 0.01f * item.scaleFactor);
  		// Stored both in the world's signal list and in the item's own list.
  		item.manager.world.signals.signalInputs.add(input);
  		item.signal_inputs.add(input);
        // The weld keeps the input body on the cannon as it moves.
        item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
        item.physics.bodies.add(input.body);
        
        //********************************************************************
  		//* Exit Point
  		//********************************************************************
        
        exitBody = item.physics.createCircle(new Vector2(3.5f * item.scaleFactor + texture_offset.x,
      		  texture_offset.y), 0.4f * item.scaleFactor, false, true, 1.0f);
        
        // Muzzle point 3.5 scaled units past the texture offset along local x; shots and smoke
        // start here.
        item.physics.createInternalJoint(exitBody, "weld", exitBody.getPosition());
        
        item.physics.bodies.add(exitBody);
        
        //********************************************************************
  		//* Customizations
  		//********************************************************************
        force_listener = new CustomChangeListener(item.settings, item){
			// Stores the slider value as the firing force before the base listener handles it.
			public void adjust(String b,float a){
				power = a;
				super.adjust(b, a);
			}
		};
    	// Power slider from 1 to max, starting at full power.
    	force_slider = new ItemSettingOption(item, "slider", "Power", "Fire Power", power, 1, max, force_listener);
    	force_slider.setValue(power);
    	
        item.settings.options.add(force_slider);
		
		// Passes the chosen ammo name to setAmmo.
		CustomChangeListener cC = new CustomChangeListener(item.settings,item){
			public void choose(String b,String c){
				setAmmo(c);
				super.choose(b, c);
			}
		};
		// These labels are looked up in the world book when firing, so each one has to match a
		// book item name.
		Array<String> choices = new Array<String>();
		choices.add("Cannon Ball");
		choices.add("Basket Ball");
		choices.add("Beach Ball");
		choices.add("Cupcake");
		choices.add("Taco");
		choices.add("Balloon");
		choices.add("Dynamite");
		choices.add("Fireworks");
		choose = new ItemSettingOption(item,"choose","Ammo","What the cannon fires",choices, cC);
		item.settings.options.add(choose);
  		
		// Selects "Cannon Ball" as the starting ammo choice.
		item.settings.setOption("Ammo", "choose", false, 0,"","Cannon Ball");
		
		 // Closes the settings and gives this cannon's input to the layout as an on-screen button.
		 cC = new CustomChangeListener(item.settings,item){
			public void action(String b){
				item.settings.hide();
				item.manager.world.controller.layout.setButton(input);
				super.action(b);
			}
		};
		ItemSettingOption setButton = new ItemSettingOption(item,"action","Control","Add an on screen button for this",false, cC);
		item.settings.options.add(setButton);
  	}
  	
	//********************************************************************
	//* SYSTEM FUNCTIONS
	//********************************************************************
  	protected void setAmmo(String c) {
		// Only the chooser listener calls this; update later overwrites ammo_choice from
		// choose.choice anyway.
		ammo_choice = c;
	}

  	@Override
    public void setId(int obId, int otherObId){}
  
	@Override
	public void action(){}

	@Override
	public void update() {
		// Nothing happens while the world is paused, not even the cooldown countdown.
		if(!item.manager.world.pause){
			if(timeout > 0){
				timeout -= 0.1f;
			}
			// The input is updated before its state is read, so a press counts in the same frame.
			input.update();
			if(input.on && timeout <= 0){
				ammo_choice = choose.choice;
				timeout = 5;
				
				 // Smoke burst at the muzzle, aimed at the body angle minus 90°, the same
				 // direction used for the shot force.
				 item.manager.world.mideren.assets.emissions.
		          explosion(exitBody.getPosition(),
		          item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90,
		          "cannon","data/particles/cannonSmoke.p","none",item.scaleFactor * 4,
		          false,item.scaleFactor,false,0,3.0f, 4.0f * item.scaleFactor);
				 // Turning the input off makes one press fire only one shot.
				 input.turnOff();
				 
				 ItemList newBall = item.manager.world.book.getItem(ammo_choice);
				 Vector2 newLoc = new Vector2(exitBody.getPosition().x,exitBody.getPosition().y);
				 newLoc.y = item.manager.world.render.height - newLoc.y; // to flip from render coords to book coords
				 // The new item takes the ammo's book stats, with scale, texture scale and scale
				 // factor multiplied by this cannon's scaleFactor.
				 Item ball = new Item(item.manager,newBall.sku,newBall.fileName,newBall.name,newBall.atlas,
						 	newBall.region,newBall.customClass,newLoc.x,newLoc.y,
						 	item.manager.world.render.getAspect(),newBall.scale * item.scaleFactor,newBall.t_scale * item.scaleFactor,
						 	item.scaleFactor,newBall.density,newBall.restitution,
				 			newBall.durability,newBall.flex,newBall.conductivity,newBall.burnability,
				 			false,newBall.circle,false,false,0.0f,newBall.material,
				 			newBall.sound_name,newBall.sound_min,newBall.sound_max,newBall.sound_multiplier,newBall.sound_pitch_range,newBall.buoyancy,
				 			newBall.customParams);
				 
				 // Rotating (0,power) by angle−90 points the force along local +x toward the
				 // muzzle; at angle 0, power 2400 gives (2400,0) on the ball and (−2400,0) on the
				 // cannon.
				 Vector2 bigforce = new Vector2(0,power);
				 Vector2 recoil = new Vector2(0,-power);
				 recoil.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
				 bigforce.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
				 // The force is applied before the ball is added to the manager, and the wake flag
				 // is set so it moves right away.
				 ball.physics.bodies.get(0).applyForce(bigforce, 
						 ball.physics.bodies.get(0).getPosition(), true);
				 item.manager.addItem(ball);
				 ball.moveBack();
				 item.physics.bodies.get(0).applyForce(recoil, 
						 item.physics.bodies.get(0).getPosition(), true);
				 // Also turns off every output linked to the input, so the signal chain resets
				 // after a shot.
				 for(int i=0;i<input.outputs.size;i++){
					 input.outputs.get(i).turnOff();
				 }

			}
		}
	}

	@Override
	public void pause() {}

	@Override
	public void unpause() {}

	@Override
	public void moveable() {}

	@Override
	public void touchDown(Vector2 newPoint, int pointer, int button) {
		// suppressControl is raised only when the press lands on the input body, so only then is
		// other world control held back.
		if(item.manager.testClick(newPoint, input.body)){
			item.manager.world.suppressControl = true;
			input.touchDown(newPoint, pointer, button);
		}
	}

	@Override
	public void touchUp(Vector2 newPoint, int pointer, int button) {
		// While a wire is being drawn, releasing on the input body connects the current signal
		// output to it.
		if(item.manager.world.signals.makeNewWire && item.manager.testClick(newPoint, input.body)){
			item.manager.world.signals.currentSignalOut.newWire(input);
		}

		if(item.manager.testClick(newPoint, input.body)){
			input.touchUp(newPoint, pointer, button);
		}
	}

	@Override
	public void touchDrag(Vector2 newPoint, int pointer) {}


	@Override
	public boolean suppressCollide(Body body, Body b, float v) {
		return false;
	}

	@Override
	public boolean checkCollide(Item item2, Body ourBody, Body their, int damage) {
		return false;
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
	public void render(SpriteBatch spriteRender, ShapeRenderer shapes,
			int renderLayer) {
		// render_layer must parse as an integer; only the matching layer draws.
		if(renderLayer == Integer.parseInt(render_layer)){
						
			spriteRender.enableBlending();
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
	        offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
	        pos.x += offSet.x;
	        pos.y += offSet.y;
	
			TextureRegion image = 
					item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
	        // The image size, rotated by the body angle, centres the texture on the offset
	        // position exactly as in the candle's render.
	        item.processSprite(spriteRender);
	        Vector2 off = new Vector2(image.getRegionWidth()*item.t_scale/2,image.getRegionHeight()*item.t_scale/2);
	        
	        off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
	        spriteRender.draw(image, pos.x-off.x, pos.y-off.y, 0, 0, image.getRegionWidth(), 
	        			image.getRegionHeight(), item.t_scale, item.t_scale, 
	        			item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
	        
	    	// Half the button region scaled to a quarter of the texture scale, shifted by
	    	// (−2.4,−0.6) scaled and rotated, places the sprite over the input body; it is drawn
	    	// at the body angle plus 115°.
	    	Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth()/2,
	        		item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight()/2);
	        off2.x = off2.x*item.t_scale* 0.25f - 2.4f * item.scaleFactor;
	        off2.y = off2.y*item.t_scale* 0.25f - 0.6f * item.scaleFactor;
	        off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
	        spriteRender.draw(item.manager.world.mideren.assets.images.getRegion("buttons",input.region),
	        		input.body.getPosition().x - off2.x, input.body.getPosition().y - off2.y, 0, 0,
	        		item.manager.world.mideren.assets.images.getRegion("buttons",input.region).getRegionWidth(), 
	        		item.manager.world.mideren.assets.images.getRegion("buttons",input.region).getRegionHeight(), 
	        		item.t_scale* 0.25f,item.t_scale* 0.25f,
	        		item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+115);
	       item.renderJoints(spriteRender);
		}
	}
	
	@Override
	public void keepAlive() {}

	@Override
	public void letSleep() {}

	@Override
	public void impulse(Body ourBody, Body theirBody, Item them, float amount) {
	}

	@Override
	public void burn(float damage) {}

	@Override
	public void aiIntent(int val) {}

	@Override
	public void sendMessage(Item from, String channel, String message) {
		
	}

	@Override
	public void scaleItem(float scaleSave) {
		// max, power, the listener's stored value and the slider range are all multiplied by the
		// same factor so they stay consistent; for example 0.5 turns 2400 into 1200 everywhere.
		max *= scaleSave;
		power *= scaleSave;
		force_listener.value *= scaleSave;
		force_slider.scaleSettings(scaleSave);
	}

	@Override
	public void setLighting(boolean b) {
		
	}

	@Override
	public void awake() {
		
	}

}
