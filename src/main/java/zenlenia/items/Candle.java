/*
 * Gives a candle item a small flame body welded to the item, a smoke-and-flame particle emitter
 * and, when the world has a ray handler, a point light. Two sliders set the light's power and
 * distance, and their listeners push each new value into the light. Every update moves the light
 * to the flame body. Render places the emitter at the flame and draws the item texture rotated
 * with the first physics body. A contact on the flame body pokes and burns the other item, and
 * dispose removes the light and kills the emitter.
 */
package zenlenia.items;

import box2dLight.PointLight;

import com.badlogic.gdx.graphics.Color;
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
import zenlenia.settings.ItemSetting;
import zenlenia.settings.ItemSettingOption;

public class Candle extends ItemSuper{

	//********************************************************************
	//* Private Variable Declaration
	//********************************************************************	

	String render_layer = "normal";
	/**
	 * Read from customParams and scaled in the constructor; at render time it is rotated by the
	 * first body's angle and added to that body's position.
	 */
	Vector2 texture_offset = new Vector2(0.0f,0.0f);
	/**
	 * Default flame position in unscaled item units, overridden by "flame_point"; with scaleFactor
	 * 2 the default becomes a body centred at (0, 3.6).
	 */
	Vector2 fPoint = new Vector2(0,1.8f);
	/**
	 * Damage passed to burn() on any item that touches the flame body.
	 */
	float flamePower = 1.0f;
	/**
	 * Used as the alpha of the light colour, so 0.001 starts the light almost invisible; it is
	 * also the power slider's starting value.
	 */
	float lightPower = 0.001f;
	float lightDistance = 25.0f;
	/**
	 * These four slider bounds are multiplied by scaleFactor in the constructor, so a
	 * maxLightPower of 0.5 becomes 1.0 at scale 2.
	 */
	float minLightPower = 0.0f;
	float maxLightPower = 0.5f;
	float minLightDistance = 1.0f;
	float maxLightDistance = 25.0f;
	/**
	 * Flame circle radius before scaling; "flame_size" can override it.
	 */
	float flameSize = 0.2f;
	/**
	 * Kept when "emitter_size" is missing or unreadable, because that read's exception is
	 * swallowed.
	 */
	float emitter_size = 4.0f;
	
	//********************************************************************
	//* Back Reference Declaration (back links)
	//********************************************************************
	Item item;
	
	//********************************************************************
	//* Internal Object Declarations
	//********************************************************************
	Emitter emitter;
	/**
	 * Sole position source for the light and the emitter, and the body impulse() compares against
	 * to decide whether to burn.
	 */
	Body flameBody;
	PointLight pointLight;
	
	//********************************************************************
	//* CONSTRUCTOR / DESTRUCTOR
	//********************************************************************
	
  	public Candle(CustomClass cClass){
  		
  		//********************************************************************
  		//* Internal Variable Assignment
  		//******************************************************************** 
  		item = cClass.item;
  		
  		// Only the slider bounds are scaled here; lightDistance stays unscaled and is scaled only
  		// where the light is created.
  		minLightDistance *= item.scaleFactor;
  		minLightPower *= item.scaleFactor;
  		maxLightDistance *= item.scaleFactor;
  		maxLightPower *= item.scaleFactor;
  		
  		//********************************************************************
  		//* System variables
  		//********************************************************************
  		render_layer = item.customParams.getString("render_layer");
  		// Unlike the optional values further down, these reads have no try, so any exception they
  		// raise leaves the constructor.
  		texture_offset.x = (item.customParams.get("texture_offset").getFloat("x"));
  		texture_offset.y = (item.customParams.get("texture_offset").getFloat("y"));
  		
  		texture_offset.x *= item.scaleFactor;
  		texture_offset.y *= item.scaleFactor;

		
		//********************************************************************
  		//* Setup Item Internals
  		//********************************************************************
		try{
  			// Optional value: on failure the catch is empty and the default stays.
  			emitter_size = item.customParams.getFloat("emitter_size");
  		}catch(Exception e){}
  		// Registers the emitter with the emission manager using the smoke and flame effect files,
  		// sized by emitter_size times scaleFactor.
  		emitter = item.manager.world.mideren.assets.emissions.
  				addEmitter("Candle", "data/particles/candleSmoke.p", "data/particles/candleFlame.p",0,emitter_size*item.scaleFactor);
  		emitter.foreground = true;
		
		//********************************************************************
  		//* Create the Flame Body
  		//********************************************************************
  		try{
  			// Both coordinates share one try, so a failing x read leaves both defaults, while a
  			// failing y read keeps a new x with the default y.
  			fPoint.x = item.customParams.get("flame_point").getFloat("x");
  			fPoint.y = item.customParams.get("flame_point").getFloat("y");
  		} catch(Exception e){}
		
		try{
  			flameSize = item.customParams.getFloat("flame_size");
  		}catch(Exception e){}
        
		// The flame point is item-local and scaled like every other offset in this class.
		float fx = fPoint.x * item.scaleFactor;
		float fy = fPoint.y * item.scaleFactor;
		Vector2 flamePoint = new Vector2(fx,fy);
		
		flameBody = item.physics.createCircle(flamePoint, flameSize*item.scaleFactor, 
					false, false, 0.00001f);
		// Added to the item's body list after the main body, so bodies.get(0) in render still
		// refers to the item's own body.
		item.physics.bodies.add(flameBody);
		
		
        // Welding the flame at its own position keeps it fixed to the item, which is why the light
        // and emitter can follow it.
        item.physics.createInternalJoint(flameBody, "weld", flameBody.getPosition());
        
        flameBody.setFixedRotation(false);
        
        item.press = true;
		
		//********************************************************************
  		//* Point Light
  		//********************************************************************
        if(item.manager.world.render.rayHandler != null){
        	// Grey light with 36 rays, alpha lightPower and a scaled distance, placed on the flame
        	// body; since it exists only with a ray handler, every later use checks for null.
        	pointLight = new PointLight(item.manager.world.render.rayHandler, 
					36, new Color(0.25f,0.25f,0.25f,lightPower), lightDistance * item.scaleFactor, flameBody.getPosition().x, 
					flameBody.getPosition().y);
        	// Softness off gives the light a hard edge.
        	pointLight.setSoftnessLength(0.0f);
			pointLight.setSoft(false);
        }
		
		//********************************************************************
  		//* Settings Options
  		//********************************************************************
		ItemSetting is = item.settings;
		// Stores the slider value and rebuilds the colour with it as alpha, then calls super so
		// the base listener also sees the change.
		CustomChangeListener cC = new CustomChangeListener(is,item){
			public void adjust(String b,float a){
				lightPower = a;
				if(pointLight != null){
					pointLight.setColor(new Color(0.25f,0.25f,0.25f,lightPower));
				}
				super.adjust(b, a);
			}
		};
		
		// Slider between the scaled minLightPower and maxLightPower, starting at lightPower.
		ItemSettingOption bombPower =
				new ItemSettingOption(item,"slider","Light Power","Light Power",lightPower,
						minLightPower,maxLightPower, cC);
		bombPower.setValue(lightPower);
		item.settings.options.add(bombPower);
		
		is = item.settings;
		// The distance slider's value goes straight into setDistance, without another scaleFactor.
		cC = new CustomChangeListener(is,item){
			public void adjust(String b,float a){
				lightDistance = a;
				if(pointLight != null){pointLight.setDistance(lightDistance);}
				super.adjust(b, a);
			}
		};
		
		ItemSettingOption bombRadius =
				new ItemSettingOption(item,"slider","Light Distance","Light Distance",lightDistance,
						minLightDistance,maxLightDistance, cC);
		bombRadius.setValue(lightDistance);
		item.settings.options.add(bombRadius);
  		
  	}
  	
	//********************************************************************
	//* SYSTEM FUNCTIONS
	//********************************************************************
  	
  	@Override
    public void setId(int obId, int otherObId){}
  
	@Override
	public void action(){}

	@Override
	public void update() {
		// The flame moves with the welded item, so the light has to be moved to it on every
		// update.
		if(pointLight != null){
			pointLight.setPosition(flameBody.getPosition());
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
	}

	@Override
	public void touchUp(Vector2 newPoint, int pointer, int button) {}
	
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
		// Removal sits in its own try so that an exception there cannot stop emitter.kill() from
		// running.
		if(pointLight != null){
			try{pointLight.remove();}catch(Exception e){}
		}
		emitter.kill();
	}

	@Override
	public void keyDown(int keycode) {
		
	}

	@Override
	public void keyUp(int keycode) {
		
	}

	@Override
	public void render(SpriteBatch spriteRender, ShapeRenderer shapes, int renderLayer) {
		// render_layer must hold an integer string, or parseInt throws; only the matching layer
		// draws.
		if(renderLayer == Integer.parseInt(render_layer)){
			//********************************************************************
	  		//* Draw Emitter Stuff
	  		//********************************************************************
			emitter.setPosition(flameBody.getPosition().x,flameBody.getPosition().y);
						
			spriteRender.enableBlending();
			// Draw centre is the first body's position plus the rotated offset; for example an
			// offset of (1,0) at a 90° body angle adds (0,1).
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
	        offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
	        pos.x += offSet.x;
	        pos.y += offSet.y;
	
			TextureRegion image = 
					item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			// Falls back to the same region name in the "construction" atlas when the item's atlas
			// lacks it.
			if(image == null){ 
				image = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
				}
	        item.processSprite(spriteRender);
	        // The rotated half extent is subtracted because draw rotates about the bottom-left
	        // corner (origin 0,0), which puts the image centre on pos.
	        Vector2 off = new Vector2(image.getRegionWidth()*item.t_scale/2,image.getRegionHeight()*item.t_scale/2);
	        
	        off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
	        spriteRender.draw(image, pos.x-off.x, pos.y-off.y, 0, 0, image.getRegionWidth(), 
	        			image.getRegionHeight(), item.t_scale, item.t_scale, 
	        			item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
	        
	       item.renderJoints(spriteRender);
		}
	}

	@Override
	public void keepAlive() {}

	@Override
	public void letSleep() {}

	@Override
	public void impulse(Body ourBody, Body theirBody, Item them, float amount) {
		// Only contacts on the flame body count; contacts on the item's other bodies do nothing.
		if(ourBody.equals(flameBody)){
			if(them != null){
				them.poke();
				them.burn(flamePower);
			}
		}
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
		
	}

	@Override
	public void setLighting(boolean b) {
		
	}

	@Override
	public void awake() {
		
	}

}
