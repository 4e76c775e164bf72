/*
 * Item is one placed object in the physics world. It ties a Physics wrapper around Box2D bodies to
 * an ItemSetting, an ItemControl panel and a pluggable ItemSuper "brain" loaded through
 * CustomClass. The manager calls update once per step, which runs buoyancy, deferred teleports,
 * brain logic, heat decay, fade-out after kill and the reset of damping set by submerge. Input
 * goes through touchFuzzy or touchPoint and then click. Rendering calls processSprite to set the
 * batch colour before render, renderJoints and processMaterialChange. kill only starts a fade;
 * update later calls dispose once alpha reaches zero, which removes the item from its manager.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managers.ItemManager;
import zenlenia.managers.ItemSuper;
import zenlenia.settings.ItemControl;
import zenlenia.settings.ItemSetting;
import zenlenia.signals.SignalAnalog2x;
import zenlenia.signals.SignalInput;
import zenlenia.signals.SignalOutput;
import zenlenia.signals.TorqueOutput;

public class Item {
	public float scaleFactor = 1.0f;

	/**
	 * When false, impulse still passes heat on to the other item but does not forward the impulse
	 * to the brain.
	 */
	public boolean evaluate_impulses =true;
	/**
	 * Forces checkSuppressCollide to return true for every contact.
	 */
	public boolean neverCollide = false;
	/**
	 * World-space position, built in the constructor from flipped, translated coordinates and
	 * replaced by physics.getPosition() on every update.
	 */
	public Vector2 position = new Vector2(0,0);
	/**
	 * Draw opacity; after kill, update lowers it by 0.05 per step and calls dispose once it is
	 * zero or below, so kill(1.0f) fades over about twenty updates.
	 */
	public float alpha  = 1.0f;
	/**
	 * Added by burn and impulse, and lost by 5% on each update; at 10 or more, processSprite
	 * removes the joints every frame.
	 */
	public float heat  = 0;
	/**
	 * Opacity of the charcoal overlay, 0 to 1; for Wood it only ever rises, to heat/10.
	 */
	public float burnt = 0.0f;
	public boolean  circle = false;
	public boolean alive = true;
	@SuppressWarnings("unused")
	boolean active = true;
	/**
	 * Joint markers stored by addJoint as offsets from the item in body 0's unrotated frame, so
	 * renderJoints can rotate them back each frame.
	 */
	Array<Vector2> nails = new Array<Vector2>();
	Array<Vector2> wheels = new Array<Vector2>();
	public float sound_min_impulse = 0;
	public float sound_max_impulse  = 1;
	public float sound_multiplier = 1;
	public float sound_pitch_range = 1;
	/**
	 * Starts as one more than the manager's current item count; setId changes it later and tells
	 * the brain.
	 */
	public int id = 0;
	public Array<SignalInput> signal_inputs = new Array<SignalInput>();
	public Array<SignalOutput> signal_outputs = new Array<SignalOutput>();
	public Array<SignalAnalog2x> analog_inputs = new Array<SignalAnalog2x>();
	public Array<TorqueOutput> torque_outputs = new Array<TorqueOutput>();
	public boolean playable = false;
	/**
	 * Pending teleport target, or null; update applies it only once the item has no joints left.
	 */
	Vector2 teleport_to = null;
	public boolean teleporting = false;
	float teleport_angle_change = 0;
	public boolean press = false;
	public float conductivity = 0.05f;
	public float burnability = 1.0f;
	public boolean hideJoints = false;
	public float buoyancy = 0.5f;
	/**
	 * Bodies reported by submerge since the last update; update resets their damping and empties
	 * this list each step.
	 */
	Array<Body> sunk_bodies = new Array<Body>();
	public boolean submerged = false;
	public Item(ItemManager manager,String sku,String fileName, String name,
			String atlas,String region,String customClass,
			float x, float y, Vector2 aspect, float scale,float t_scale,float scaleFactor,
			float density, float restitution, float durability,float flex,float conductivity,float burnability,
			boolean fixed, boolean circle,
		 	boolean flipX, boolean flipY, float rotation,String material,String sound,
			float sound_min, float sound_max, float sound_multiplier, float sound_pitch_range,float buoy,JsonValue customParams
			) {
		
		this.manager = manager;
		this.sku = sku;
		
		control = new ItemControl(this);
		
		this.sound  = sound;
		this.sound_min_impulse = sound_min;
		this.sound_max_impulse = sound_max;
		this.sound_multiplier = sound_multiplier;
		this.sound_pitch_range = sound_pitch_range;
		// Based on the item count when this item is constructed.
		this.id = manager.items.size + 1;
		this.conductivity = conductivity;
		this.burnability = burnability;
		this.position.x = x;
		this.buoyancy = buoy;
		// The incoming y is flipped against the render height before translate maps the point into
		// world coordinates.
		this.position.y = manager.world.render.height - y;
		position = manager.world.translate(position, aspect, true);
		this.region = region;
		this.atlas = atlas;
		this.fileName = fileName;
		this.name = name;
		this.scale = 0.25f * scale;
		this.t_scale = t_scale;
		this.scaleFactor = scaleFactor;
		this.circle = circle;
		// Fields assigned above are already set when Physics receives this item; material,
		// customParams and customClass are assigned only after it.
		physics = new Physics(this,density,restitution,durability,flex, circle,fileName,aspect,rotation);
		settings = new ItemSetting(this);
		this.material  = material;
		this.customParams = customParams;
		this.customClass = customClass;
		// The brain comes from CustomClass, which is given the class name; update, render, input
		// and collision calls all forward to it, so it must be set here.
		CustomClass classloader = new CustomClass(this,customClass);
		brain = classloader.brain;	
		physics.setDamp(manager.world.resistance);	
		// sound was first stored as given; this replaces any ".wav" match in it with ".ogg".
		this.sound = sound.replaceAll(".wav", ".ogg");
	}
		public ItemManager manager;
		public String sku;
		public ItemControl control;
		public String sound;
		public String region;
		public String atlas;
		public String fileName;
		public String name;
		public float scale;
		public float t_scale;
		public Physics physics;
		public ItemSetting settings;
		public String material;
		public JsonValue customParams; 
		public String customClass;
		public ItemSuper brain;

    public void update(){	       	
       // Bodies float only when buoyancy is positive, the world is not paused and the background
       // world is "undersea".
       if(buoyancy > 0 && manager.world.pause==false && manager.world.render.backgrounds.world.equals("undersea")){
    	   physics.floatBodies();
       }       	
       // A teleport can take several steps: while joints remain, this step only removes them, and
       // the move happens on a later update once getJointList is empty.
       if(teleport_to != null){
    	  if(physics.getJointList().size == 0){
	    	  physics.teleport(teleport_to,teleport_angle_change);
	    	  teleport_to = null;
	    	  teleport_angle_change = 0;
	    	  teleporting = false;
    	  }else{
    		  //destroy joints
    		  killJoints();
    	  }
       }
       brain.update();
       
	   position = physics.getPosition();
	   // Heat decays geometrically, e.g. 10 → 9.5 → 9.025, so it approaches zero without reaching
	   // it; the check below only clamps negatives.
	   if(heat > 0 ){
		   heat -= heat * 0.05f;
	   }
	   if(heat < 0){
		   heat = 0;
	   }
	   if(alive==false){
		  if(alpha > 0){
			  alpha -= 0.05f;
		  }else{
			  dispose(); 
		  }
	   }
		// Bodies reported by submerge since the last step are set back to world resistance here.
		// submerged stays true only while some body keeps being reported.
		if(sunk_bodies.size > 0){
			for(int s=0;s<sunk_bodies.size;s++){
				sunk_bodies.get(s).setAngularDamping(manager.world.resistance);
				sunk_bodies.get(s).setLinearDamping(manager.world.resistance);
			}
		}else{
			if(submerged){
				submerged = false;
			}
		}
		sunk_bodies.clear();
		physics.update();
    }
   	   
	/**
	 * Hit test over an area: it tries the centre first, then a 10×10 grid, and keeps the first
	 * body found in row order.
	 */
	public Body touchFuzzy (Vector2 low, Vector2 high,int pointer,int button) {
		int res = 10;
		// lerp changes high in place to the midpoint, so the doubled spans below equal the
		// original extent. For low (0,0) and high (10,10), the centre is (5,5) and the samples run
		// 0,1,…,9 on each axis.
		Vector2 center = high.lerp(low, 0.5f);
		// The brain gets the touch-down at the centre whether or not any body is hit.
		brain.touchDown(center, pointer, button);
		Body clickBody = null;
		Body b;
		b = physics.checkClick(center,pointer);
		if(b != null){
			clickBody = b;
		}else{
			for (int v=0;v<res;v++) {
				float difV = (high.y - low.y) * 2;
				float vertical = low.y + (difV/res) * v;
					for (int h=0;h<res;h++) {
						float difH = (high.x - low.x) * 2;
						float horizontal = low.x + (difH/res) * h;
						Body bf = physics.checkClick(new Vector2(horizontal,vertical),pointer);
						if(bf != null){
							if(clickBody==null){
								clickBody =bf;
							}
						}
					 }
			 	 }
		}
		// A hit registers this item as the owner of the pointer so later input events for that
		// pointer reach it.
		if(clickBody != null){
			manager.world.input.touchItems[pointer] = this;
		}
		return clickBody;
	}
	
	public Body touchPoint(Vector2 location, int pointer,int button){
		Body clickBody = physics.checkClick(location,pointer);
		if(clickBody != null){
			manager.world.input.touchItems[pointer] = this;
		}
		return clickBody;
		
	}
	
	/**
	 * Only forwards to the brain; the result is always null.
	 */
	public Body touchUp( Vector2 current, int pointer, int button){
			brain.touchUp(current,pointer,button);
		return null;
	}
	public void click(Body clickBody,Vector2 current){
		// The control panel opens only when neither paint mode nor fingerbomb mode is on.
		if(!manager.world.paintItems){
			if(!manager.world.fingerbomb){
				manager.world.setControlItem(this);
				control.show();
			}
		}
	}
	/**
	 * Only sets the batch colour; the caller draws afterwards.
	 */
	public void processSprite(SpriteBatch batch){
	   float r = 1.0f;
	   float g = 1.0f;
	   float b = 1.0f;    
	   if(settings.useTint && settings.color != null){
		   r = settings.color.r;	
		   g = settings.color.g;
		   b = settings.color.b;
	   }
	   // The selected item is darkened by 20% per channel.
	   if(manager.world.controlItem != null){
		   if(manager.world.controlItem.equals(this)){
			   r -= r* 0.2;
			   g -= g* 0.2;
			   b -= b* 0.2;
		   }
		   if(r < 0) r = 0;
		   if(g < 0) g = 0;
		   if(b < 0) b = 0;
	   }
	   // Heat shifts the colour toward red: heat 5 gives R 0.5, so white becomes r 0.9 after the
	   // cap, g 0.5, b 0.5. R is capped at 0.9, and at heat 9 or more green and blue reach zero.
	   if(heat > 0){
		   float R = heat/10;
		   if(R > 0.9f) R = 0.9f;
		   r += R;
		   if(r >= 0.9f) r = 0.9f;
		   g -= R;
		   if(g < 0) g = 0;
		   b -= R;
		   if(b < 0) b = 0;
	   }
	   if(heat >= 10){
		   killJoints();
		   
	   }
	   // For Wood, burnt follows heat/10 upward only, capped at 1, so cooling never un-chars it.
	   if(material.equals("Wood")){
		   float B = heat/10;
		   if(B >burnt) burnt = B;
		   if(burnt > 1) burnt = 1;
	   }
	   if(alpha < 0) alpha = 0;
	   // X-ray mode halves the opacity.
	   if(manager.world.render.xray){
		   batch.setColor(r, g, b, alpha/2.0f);
	   }else{
		   batch.setColor(r, g, b, alpha);   
	   }
   }
	
	/**
	 * Draws a charcoal version of the region over the sprite at burnt opacity, rotated with body
	 * 0, then resets the colour to opaque white.
	 */
	public void processMaterialChange(SpriteBatch batch,Vector2 pos){
		if(burnt>0){
			batch.setColor(1, 1, 1,burnt);
			String newRegion = region.replaceAll("woodLight", "charcoal");
			TextureRegion Tregion = manager.world.mideren.assets.images.getRegion(atlas, newRegion);
			if(Tregion != null) 		batch.draw(Tregion, pos.x, pos.y, 0, 0, Tregion.getRegionWidth(),Tregion.getRegionHeight(),t_scale,t_scale, manager.radiansToDegrees(physics.bodies.get(0).getAngle()));
			batch.setColor(1, 1, 1,1);
		}
	}

	public boolean isPart(Body body){
		return physics.contains(body);
	}
		
    /**
     * Heat is added only while below 10, so one call can push it past 10. With item burning off,
     * only an item named "Dynamite" heats up, and that path ignores pause.
     */
    public void burn(float flamePower){
    	if(manager.world.settings.itemsBurn){
	    	if(manager.world.pause == false){
	    		if(heat<10){
	    			heat += flamePower;
	    		}
	    		brain.burn(flamePower);
	    	}
    	}else{
    		//only dynamite heats up while item burning is off
    		if(name.equals("Dynamite")){
	    		if(heat<10){
	    			heat += flamePower;
	    		}
	    		brain.burn(flamePower);
    		}
    	}
	}
	public void render(SpriteBatch batch,ShapeRenderer lines,int renderLayer){
		brain.render(batch,lines,renderLayer);
		if(control.show){
			control.render(batch);
		}
		batch.setColor(1,1,1,1);
	}

	/**
	 * Nails are placed from body 0's position and wheels from the item position. Subtracting 0.1
	 * centres the 0.2-sized sprite before the offset is rotated by body 0's angle.
	 */
	public void renderJoints(SpriteBatch batch) {
		if(hideJoints==false){
	    	   int n;
	    	   for(n=0;n<nails.size;n++){
	    	   Vector2 p = new Vector2(nails.get(n).x, nails.get(n).y);
	    	   p.x = p.x -0.1f;
	    	   p.y = p.y -0.1f;
	    	   p.rotate(manager.radiansToDegrees(physics.bodies.get(0).getAngle()));
				p.x = p.x + physics.bodies.get(0).getPosition().x;
				p.y = p.y + physics.bodies.get(0).getPosition().y;
				batch.draw(manager.world.mideren.assets.images.getRegion("buttons", "screw"), p.x, p.y, 0,0, 0.2f, 0.2f,1,1, manager.radiansToDegrees(physics.bodies.get(0).getAngle()));
		    }
	    	for(n=0;n<wheels.size;n++){
	    	   Vector2 p = new Vector2(wheels.get(n).x, wheels.get(n).y);
	    	   p.x = p.x -0.1f;
	    	   p.y = p.y -0.1f;
	    	   p.rotate(manager.radiansToDegrees(physics.bodies.get(0).getAngle()));
				p.x = p.x + position.x;
				p.y = p.y + position.y;
				batch.draw(manager.world.mideren.assets.images.getRegion("buttons", "wheelJoint"),p.x, p.y, 0,0, 0.2f, 0.2f,1,1, manager.radiansToDegrees(physics.bodies.get(0).getAngle()));
		    }
		}
	}
	

	public void pause() {
      physics.pause();
	  brain.pause();		
	}

	public void unpause() {
      physics.unpause();
	  brain.unpause();
	}
	/**
	 * f becomes the starting opacity of the fade; setting alive to false makes update fade the
	 * item and later dispose it.
	 */
	public void kill(float f) {
		for(int i=0;i<signal_inputs.size;i++){
			signal_inputs.get(i).dispose();	
		}
		setLockX(false);
		setLockY(false);
		if(manager.world.render.track != null){
			if(manager.world.render.track.equals(this)){
				manager.world.render.trackItem(this, false);
			}
		}
		alpha = f;
		manager.world.toolManager.removeItem(this);
		manager.world.signals.removeItem(this);
		manager.world.controller.layout.removeInputs(signal_inputs);
		manager.world.controller.layout.removeAnalogInputs(analog_inputs);
		manager.world.controller.layout.removeOutputs(signal_outputs);
	    alive = false;
		
		physics.kill();
	    	  
	}
	/**
	 * Called from update once the fade ends.
	 */
	public void dispose() {
		brain.dispose();
		physics.dispose();
		manager.remove(this);
	}

	public void poke(){
		physics.poke();
	}
	  
	public void setFix(boolean value){
		physics.setFix(value); 
	}
	public void setFixRotation(boolean value) {
		physics.setFixRotation(value);		
	}	
	/**
	 * Exceptions from physics are swallowed, so kill can call this whatever state the bodies are
	 * in.
	 */
	public void setLockX(boolean value){
		try{
		   physics.setLockX(value);
		}catch(Exception e){
		}
	}
	
	public void setLockY(boolean value){
		try{
			  physics.setLockY(value);
		}catch(Exception e){
		}
	}

	public void duplicate() {
		manager.duplicate(this);
	}
		
	public void duplicateAll() {
		manager.duplicateAll(this);
	}

	/**
	 * Copies on/off state input by input with the same index, so copyItem needs at least as many
	 * signal inputs as this item.
	 */
	public void inheritSettings(Item copyItem) {
		settings.inherit(copyItem.settings);	
		for(int s=0;s<signal_inputs.size;s++){
			if(copyItem.signal_inputs.get(s).on){
				signal_inputs.get(s).turnOn();
			}else{
				signal_inputs.get(s).turnOff();
			}
		}
	}

	/**
	 * The point becomes an offset from position, un-rotated by body 0's angle. For example, with
	 * the item at (1,1) and turned 90°, the point (1,2) is stored as (1,0).
	 */
	public void addJoint(Vector2 point, String type,Vector2 moveAll) {
		Vector2 newP = new Vector2(point.x,point.y);
		newP = newP.sub(position);		
		newP.rotate(-(manager.radiansToDegrees(physics.bodies.get(0).getAngle())));
		if(type.equals("screw")){
			nails.add(newP);
		}
		if(type.equals("wheel")){
			wheels.add(newP);
		}
	}

	/**
	 * All four checks always run, with no short-circuit, so brain.checkCollide is called on every
	 * contact; any single true suppresses the collision.
	 */
	public boolean checkSuppressCollide(Item b, Body bodyA, Body bodyB,
			Contact con) {
		boolean s = false;
		if(manager.world.settings.suppressInternal){
			Array<Item> list =  physics.getFamilyJointList();
			for(int i=0;i<list.size;i++){
				if(list.get(i).isPart(bodyB)){
					s = true;
				}
			}
		}
		if(physics.checkSuppressCollide(b, bodyA, bodyB, con)){
			s = true;
		}
		if(brain.checkCollide(b,bodyA,bodyB,0)){
			s = true;
		}
		if(neverCollide){
			s = true;
		}
		return s;
	}
	
	public boolean checkConnected(){	
		return physics.checkConnected();		
	}

	/**
	 * A saved body is skipped if its velocity x, y or angle_speed is missing. Values are written
	 * only when the saved and current body counts match.
	 */
	public void restoreBodyInertia(JsonValue data) {
		boolean r=true;
		for(int b=0;b<data.get("bodies").size;b++){
			Vector2 vel = new Vector2(0,0);
			r = true;
	        try {
	        	vel.x = data.get("bodies").get(b).get("velocity").getFloat("x");
	        } catch (Exception e) {
	        	r = false;
	        }
	        try {
	        	vel.y = data.get("bodies").get(b).get("velocity").getFloat("y");
	        } catch (Exception e) {
	        	r = false;	
	        }
	        float angle_speed = 0;
	        try {
	        	angle_speed = data.get("bodies").get(b).getFloat("angle_speed");
	        } catch (Exception e) {
	        	r = false;	
	        }	        
		    if(physics.inertia.bodies.size == data.get("bodies").size){
		    	if(r){
			   physics.inertia.bodies.get(b).velocity = vel;
			   physics.inertia.bodies.get(b).angle_speed = angle_speed;
		    	}
		    }
		}
		physics.inertia.enforceInertia(physics);
	}

	/**
	 * The inertia snapshot is refreshed from physics first, so skipped bodies keep their current
	 * state when it is enforced.
	 */
	public void restoreBodyPosition(JsonValue data, Vector2 aspect,float mod_scale,Vector2 moveAll) {
		physics.inertia.update(physics);
		for(int b=0;b<data.get("bodies").size;b++){
			boolean r=true;
			Vector2 pos = new Vector2(0,0);
	        try {
	        	pos.x = data.get("bodies").get(b).get("position").getFloat("x");
	        } catch (Exception e) {
	        	r = false;	
	        }
	        try {
	        	pos.y = data.get("bodies").get(b).get("position").getFloat("y");
	        } catch (Exception e) {
	        	r = false;	
	        }

   
	        // Scaling applies only above 1 and comes before the offset: (2,3) with mod_scale 2 and
	        // moveAll (1,0) becomes (5,6) before translate.
	        if(mod_scale > 1){
		      pos.x *= mod_scale;
		  	  pos.y *= mod_scale;
	        }
	        
	        pos.x += moveAll.x;
	        pos.y += moveAll.y;
	        
	        if(r){
			   pos = manager.world.translate(pos,aspect,false);
		       float angle = 0;
		       // A missing angle defaults to 0 and does not skip the body.
		       try {
		    	   angle = data.get("bodies").get(b).getFloat("angle");
		       } catch (Exception e) {
		    	   //nothing
		       }		     
		    	   if(physics.inertia.bodies.size == data.get("bodies").size){
			   physics.inertia.bodies.get(b).position = pos;
			   physics.inertia.bodies.get(b).angle = angle;
		    	   }
	        }
		}
		physics.inertia.enforcePosition(physics);
		physics.inertia.enforceInertia(physics);
	}

	/**
	 * Missing x or y values default to 0.
	 */
	public void setVelocityData(JsonValue velocities, JsonValue angles) {
		Array<Vector2> vel = new Array<Vector2>();
		for(int v=0;v<velocities.size;v++){
			Vector2 vel1 = new Vector2(0,0);
			try {
				vel1.x = velocities.get(v).getFloat("x");
	        } catch (Exception e) {
	        	//do nothing
	        }
	        try {
	        	vel1.y = velocities.get(v).getFloat("y");
	        } catch (Exception e) {
	        	// do nothing as well
	        }
	        vel.add(vel1);
		}
		Array<Float> ang = new Array<Float>();
		for(int a=0;a<angles.size;a++){
			ang.add(angles.getFloat(a));
		}
		physics.useInertia(physics.inertia);
	}

	public void letGo() {
		// A killed item ignores release.
		if(alive){
			physics.letGo();
		}
	}

	public void grab() {
		physics.grab();		
	}

	public Body getBody(Vector2 anchorA) {
		Body b = physics.checkClick(anchorA,0);
		return b;
	}

	public boolean contains(Body bodyA) {
		return physics.contains(bodyA);
	}

	public void setInput(boolean set, int id) {
		// Indices at or beyond the input count are ignored; outputs below follow the same rule.
		if(signal_inputs.size >= id+1){
			if(set){
				signal_inputs.get(id).turnOn();
			}else{
				signal_inputs.get(id).turnOff();
			}
		}
	}
	
	public void setOutput(boolean set, int output_id) {
		if(signal_outputs.size >= output_id+1){
			if(set){
				signal_outputs.get(output_id).turnOn();
			}else{
				signal_outputs.get(output_id).turnOff();
			}
		}
	}

	public void moveForward() {
		manager.moveForward(this);
	}

	public void moveBack() {
		manager.moveBack(this);
	}
	public void changeLayer() {
	}
	
	public void setToggle(String toggle_name, boolean b) {
		// Every option with a matching name is set, not just the first.
		for(int o=0;o<this.settings.options.size;o++){
			if(settings.options.get(o).name.equals(toggle_name)){
				settings.options.get(o).setToggle(b);
			}
		}
	}

	/**
	 * Clears the drawn markers and has the tool manager remove the actual joints.
	 */
	public void killJoints() {
		nails.clear();		
		wheels.clear();		
		manager.world.toolManager.removeJoints(this);
	}

	public void impulse(Body bodyA, Body bodyB,Item b, float f) {
		// A hot item passes heat to the other item and loses the same amount. Heat 8 with
		// b.conductivity 0.05 gives b 0.4, and this item drops to 7.6. Candles and null partners
		// are skipped.
		if(manager.world.settings.itemsBurn){
			if(heat>0){
				if(b != null && !b.name.equals("Candle")){
					b.burn(heat * b.conductivity);
					heat -= heat * b.conductivity;
				}
			}
		}
		if(evaluate_impulses){
			brain.impulse(bodyA,bodyB,b, f);
		}
	}

	public void teleport(Vector2 move, float input_angle, float output_angle) {
		// The stored change is the absolute difference: 30 and 90 give 60 in either order.
		if(input_angle > output_angle){
			teleport_angle_change = input_angle - output_angle;
		}else{
			teleport_angle_change = output_angle - input_angle;
		}
		 this.teleporting = true;
		 this.teleport_to = move;
	}

	/**
	 * Rebuilds customParams as JSON text with every value quoted as a string. Object entries are
	 * copied child by child, and the top-level scalar named name takes v. {"speed":3} with 5
	 * becomes {"speed":"5.0" ,}. Any exception stops the loop, but the partial text is still
	 * closed and parsed; if parsing fails, customParams stays as it was.
	 */
	public void setCustomParam(String name,float v) {
		
		String updated_param_string = "{";
		int c=0;
		try{
		for(;c<customParams.size;c++){
			updated_param_string = updated_param_string+'"'+customParams.get(c).name+'"'+":";
			if(customParams.get(c).size>0){
				updated_param_string =	updated_param_string + "{";
				for(int p=0;p<customParams.get(c).size;p++){
					updated_param_string = updated_param_string+'"'+ customParams.get(c).get(p).name+'"'+" : ";
					updated_param_string = updated_param_string+'"'+ customParams.get(c).get(p).asString()+'"'+", ";
				}
				updated_param_string = updated_param_string + "},";
			}else{
					String V = customParams.get(c).asString();
					if(customParams.get(c).name.equals(name)){
						V =""+ v;
					}
					updated_param_string = updated_param_string+'"'+V+'"' + " ,";
				}
		}
		}catch(Exception e){
			
		}
		updated_param_string = updated_param_string + "}";
		try{
			customParams = manager.world.jsonread.parse(updated_param_string);
		}catch(Exception e){}
	}
	
/**
 * Same rebuild as the float version; the int is written without a decimal, e.g. "5".
 */
public void setCustomParam(String name,int v) {
		
		String updated_param_string = "{";
		int c=0;
		try{
		for(;c<customParams.size;c++){
			updated_param_string = updated_param_string+'"'+customParams.get(c).name+'"'+":";
			if(customParams.get(c).size>0){
				updated_param_string =	updated_param_string + "{";
				for(int p=0;p<customParams.get(c).size;p++){
					updated_param_string = updated_param_string+'"'+ customParams.get(c).get(p).name+'"'+" : ";
					updated_param_string = updated_param_string+'"'+ customParams.get(c).get(p).asString()+'"'+", ";
				}
				updated_param_string = updated_param_string + "},";
			}else{
					String V = customParams.get(c).asString();
					if(customParams.get(c).name.equals(name)){
						V =""+ v;
					}
					updated_param_string = updated_param_string+'"'+V+'"' + " ,";
				}
		}
		}catch(Exception e){
			
		}
		updated_param_string = updated_param_string + "}";
		try{
			customParams = manager.world.jsonread.parse(updated_param_string);
		}catch(Exception e){}
	}


/**
 * Same rebuild, with the value written as "true" or "false".
 */
public void setCustomParam(String name,boolean v) {
	
	String updated_param_string = "{";
	int c=0;
	try{
	for(;c<customParams.size;c++){
		updated_param_string = updated_param_string+'"'+customParams.get(c).name+'"'+":";
		if(customParams.get(c).size>0){
			updated_param_string =	updated_param_string + "{";
			for(int p=0;p<customParams.get(c).size;p++){
				updated_param_string = updated_param_string+'"'+ customParams.get(c).get(p).name+'"'+" : ";
				updated_param_string = updated_param_string+'"'+ customParams.get(c).get(p).asString()+'"'+", ";
			}
			updated_param_string = updated_param_string + "},";
		}else{
				String V = customParams.get(c).asString();
				if(customParams.get(c).name.equals(name)){
					V =""+ v;
				}
				updated_param_string = updated_param_string+'"'+V+'"' + " ,";
			}
	}
	}catch(Exception e){
		
	}
	updated_param_string = updated_param_string + "}";
	try{
		customParams = manager.world.jsonread.parse(updated_param_string);
	}catch(Exception e){}
}
	
	public void setTint(Color color) {		
		settings.useTint = true;
		settings.color = color;
	}
	
	/**
	 * The brain receives both the old and the new id.
	 */
	public void setId(int i) {
		int old = id;
		id = i;
	    brain.setId(old,i);
	}
	public void sendMessage(Item sender,String header, String content) {
		brain.sendMessage(sender,header ,content);
	}


	/**
	 * Exceptions from brain.awake are swallowed, so a failing brain does not stop setup.
	 */
	public void Init() {
        if(brain != null){
        	try{
           brain.awake();
        	}catch(Exception e){
        		
        	}
        }		
	}

	public void submerge(Body bodyA){
		// Each body is added once, matched by identity, and gets strong water damping (7 linear, 4
		// angular) until the next update resets it.
		if(!sunk_bodies.contains(bodyA, true)){
			submerged = true;
		    sunk_bodies.add(bodyA);
		    bodyA.setLinearDamping(7f);	
		    bodyA.setAngularDamping(4f);			
		}
	}

	public void scaleItem(float scaleSave) {
		brain.scaleItem(scaleSave);		
	}
	public void setLighting(boolean b) {
		brain.setLighting(b);
	}


	public void setFriction(float value) {
        physics.setFriction(value);
	}

	/**
	 * Draws only the control panel, and only while it is shown.
	 */
	public void renderControl(SpriteBatch batch) {
		if(control.show){
			control.render(batch);
		}		
	}


} //End of Class
