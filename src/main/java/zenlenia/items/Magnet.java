/*
 * While its signal input is on, exerts paired forces between its own first body and every body of
 * each other item whose material is "Metal", plays a looping hum whose playback follows the item's
 * screen position, and draws its sprite with an on overlay and a switch image. The constructor
 * adds a circular input body welded to the item, registers that input with the world's signal list
 * and with the item, and adds settings for power, volume and an on-screen button. update polls the
 * input first, so the on state, sound and forces all follow it in the same frame. Touches on the
 * input body are forwarded to the input or used to finish a wire.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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

public class Magnet extends ItemSuper{



	/**
	 * Copy of input.on taken in update; render reads it to decide whether to draw the on overlay.
	 */
	public boolean on=false;
	
	/**
	 * Strength passed to manager.getForceVector; the power slider spans 10 to 4000 and scaleItem
	 * multiplies it.
	 */
	public float power=400f;
	
	String render_layer="normal";
	
	/**
	 * Draw offset from the item position, scaled by scaleFactor in the constructor and rotated
	 * with the body angle in render.
	 */
	Vector2 texture_offset = new Vector2(0,0);
	
	/**
	 * Switch image position; rotated once by spinner_angle in the constructor, then scaled by 4
	 * times scaleFactor and rotated with the body in render.
	 */
	Vector2 switchP=new Vector2(-0.25f,0);
	
	float fxVolume=1;
	/**
	 * Records whether the hum has been started, so update calls SoundOn or SoundOff only when the
	 * input state changes.
	 */
	boolean soundOn=false;
	
	Item item;
	
	SoundEffect sound;
	
	public SignalInput input;
	
	//Setting up the setting menu
	CustomChangeListener listener;
	/**
	 * Field listener keeps the power listener; scaleItem scales its value.
	 */
	ItemSettingOption force_slider;
	
	CustomChangeListener fxVolume_listener;
	ItemSettingOption fxVolume_slider;
	
	
	public Magnet(CustomClass customClass,float spinner_angle)
	{
		item=customClass.item;
		
		
		render_layer=item.customParams.getString("render_layer");
		
		
		texture_offset.x=item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y=item.customParams.get("texture_offset").getFloat("y");
		texture_offset.x*=item.scaleFactor;
		texture_offset.y*=item.scaleFactor;
		
		sound = new SoundEffect(item.manager.world,"data/sounds/machineHum.ogg","prop",true);
		
		
		input=new SignalInput(item);
		
		// A separate circle, 1.08 scaled units above the item origin with radius 0.7 scaled,
		// serves as the input's touch target; adding it after the main body keeps index 0 as the
		// magnet body used for forces and drawing.
		input.body=item.physics.createCircle(new Vector2(0,1.08f*item.scaleFactor),0.7f*item.scaleFactor,false, true,0.04f*item.scaleFactor);
		item.physics.bodies.add(input.body);
		
		// The input is registered both in the world's signal list and in the item's own inputs.
		item.manager.world.signals.signalInputs.add(input);
		
		
		item.signal_inputs.add(input);
		
		// Vector2.rotate takes degrees, so spinner_angle is expected in degrees.
		switchP.rotate(spinner_angle);
		
		// A weld at the circle's current position keeps the input body fixed to the item.
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		
		listener = new CustomChangeListener(item.settings,item){

			   @Override
			   public void adjust(String id, float value){
			       // Slider changes go straight into power and take effect on the next update.
			       Magnet.this.power=value;
			       
			       super.adjust(id, value);
			   }
			};
			
			force_slider = new ItemSettingOption(item,"slider","Power","Magnet Power",power,10,4000f,listener);
			force_slider.setValue(power);
			
			item.settings.options.add(force_slider);
		
			
			
			
			fxVolume_listener = new CustomChangeListener(item.settings,item){

			   @Override
			   public void adjust(String id, float value){
			       // Volume is read in update as a 0 to 1 multiplier on one of the values passed
			       // to setVolumePan.
			       Magnet.this.fxVolume=value;
			       
			       super.adjust(id, value);
			   }
			};
			
			fxVolume_slider = new ItemSettingOption(item,"slider","Volume","Sound Volume",fxVolume,0,1,fxVolume_listener);
			fxVolume_slider.setValue(fxVolume);
			
			item.settings.options.add(fxVolume_slider);
			
		
			//Set button on screen action
			CustomChangeListener listener = new CustomChangeListener(item.settings,item){

				   @Override
				   public void action(String id){
					   
					   // The settings are hidden before the controller layout is given this input
					   // to build an on-screen button.
					   Magnet.this.item.settings.hide();
				       
				       Magnet.this.item.manager.world.controller.layout.setButton(Magnet.this.input);
				       
				       super.action(id);
				   }
				};
			ItemSettingOption setButton = new ItemSettingOption(item,"action","Control","Add an on screen button for this",false,listener);
		
				item.settings.options.add(setButton);
		
				
	}
	
	

	@Override
	public void action() {

	}
	
	public void SoundOn()
	{
		soundOn=true;
		sound.On();
	}
	
	public void SoundOff()
	{
		soundOn=false;
		sound.Off();
	}
	

	@Override
	public void update() {
		
		// The input must update before its state is read, or on, sound and forces would lag one
		// frame behind it.
		input.update();
		
		on=input.on;
		
		// Edge-triggered: the hum starts once when the input turns on and stops once when it turns
		// off.
		if(input.on==true&&soundOn==false)
		{
			SoundOn();
		}
		
		if(input.on==false&&soundOn==true)
		{
			SoundOff();
		}
		
		//Update sound direction based on position of screen
		//and set volume.
		if(soundOn)
		{
			// getDiffernce gives the item's offset relative to the screen; its y component and its
			// x component scaled by fxVolume go to setVolumePan in that order.
			Vector2 dif = item.manager.world.render.getDiffernce(item.position);
			sound.setVolumePan(dif.y,dif.x*fxVolume);
		}
		
		// No forces are applied while the world is paused, even with the input on.
		if(on&&!item.manager.world.pause)
		{
			for (int i = 0; i < item.manager.items.size; i++) {
				if(item.manager.items.get(i)!=item)
				{
					// Items without a material are skipped before equals is called on it.
					if(item.manager.items.get(i).material!=null)
					{
						if(item.manager.items.get(i).material.equals("Metal"))
						{
							
							for (int b = 0; b < item.manager.items.get(i).physics.bodies.size; b++) {
								
								
								// For each body of a metal item, the force from that body toward
								// the magnet's first body is sign-reversed and applied at the
								// body's position; the final true wakes a sleeping body.
								Vector2 F = item.manager.getForceVector(item.manager.items.get(i).physics.bodies.get(b),item.physics.bodies.get(0),power,20);
								F.x*=-1;
								F.y*=-1;
								item.manager.items.get(i).physics.bodies.get(b).applyForce(F, item.manager.items.get(i).physics.bodies.get(b).getPosition(), true);
								
								// The magnet gets a matching sign-reversed force with the
								// arguments swapped, once per metal body, so N metal bodies give
								// it N forces in one step.
								Vector2 F2 = item.manager.getForceVector(item.physics.bodies.get(0),item.manager.items.get(i).physics.bodies.get(b),power,20);
								F2.x*=-1;
								F2.y*=-1;
								item.physics.bodies.get(0).applyForce(F2, item.physics.bodies.get(0).getPosition(), true);

							}
							  
						}
					}
				}
			}
		}

	}
	
	/**
	 * Builds the unit vector from satellite to body and multiplies it by 0.006 times factor times
	 * both masses over the distance, then clamps each component to [-20, 20]; masses 1 and 2,
	 * factor 400 and a distance of 2 along x give 2.4 on x. Coincident positions make the length
	 * zero, so the division produces NaN or infinite components that the clamps do not remove.
	 */
	private Vector2 getForceVector(Body satellite,Body body,float factor)
	{
		 Vector2 positionsatellite=satellite.getPosition(); 
         Vector2 centerBody=body.getPosition(); 
  
         float nextMass=body.getMass(); 
         float myMass=satellite.getMass();
  
        Vector2 distance=centerBody.sub(positionsatellite);

         float ax=distance.x;
         float ay=distance.y;
         float length=(float) Math.sqrt(ax*ax+ay*ay);
         float vx=ax/length;
         float vy=ay/length;
         Vector2 distance1 = new Vector2(vx,vy);

         float force=(float) (0.006*factor*myMass*nextMass/(length));
         
         Vector2 FORCE = new Vector2(distance1.x*force,distance1.y*force);
         
         if(FORCE.x>20){FORCE.x=20;};
         if(FORCE.x<-20){FORCE.x=-20;};
         if(FORCE.y>20){FORCE.y=20;};
         if(FORCE.y<-20){FORCE.y=-20;};
         
         return FORCE;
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
	public void touchDrag(Vector2 current, int pointer) {

		
	}
	
	@Override
	public void touchDown(Vector2 current, int pointer, int button) {
		// Only presses on the input body count; suppressControl is set before the press is passed
		// to the input.
		if(item.manager.testClick(current, input.body))
		{
			item.manager.world.suppressControl=true;
			input.touchDown(current, pointer, button);
		}
	}
	@Override
	public void touchUp(Vector2 current, int pointer, int button) {

		
		// While a wire is being drawn, releasing on the input body connects the current signal
		// output to this input; the release is then also forwarded to the input below.
		if(item.manager.world.signals.makeNewWire)
		{
			if(item.manager.testClick(current, input.body))
			{
			item.manager.world.signals.currentSignalOut.newWire(input);
			}
			
		}
		
		if(item.manager.testClick(current, input.body))
		{
			input.touchUp(current, pointer, button);
		}
	}
	
	
	@Override
	public boolean suppressCollide(Body ourBody,Body theirBody,float impact)
	{
		return false;
		
	}

	@Override
	public void dispose() {

		sound.dispose();
		
	}

	@Override
	public void keyDown(int keyCode) {
		
	}

	@Override
	public void keyUp(int keyCode) {
		
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines,int renderLayer) {
		
	
		// Same one-layer rule as other items: render_layer must parse as an integer.
		if(renderLayer==Integer.parseInt(render_layer))
		{
			
		
		batch.enableBlending();
		Vector2 pos = new Vector2(item.position.x,item.position.y);
		Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
		offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		pos.x+=offSet.x;
		pos.y+=offSet.y;
		
		// The magnet image is looked up from the "items" atlas on every frame rather than cached.
		TextureRegion region = item.manager.world.mideren.assets.images.getRegion("items",   "magnet"); 
		
		item.processSprite(batch);
		// Half the scaled region size, rotated so the corner-origin draw centres the image on pos.
		Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale)/2,
				(region.getRegionHeight()*item.t_scale)/2);
		off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		batch.draw(
		   region,
		   pos.x-off.x, pos.y-off.y,
		   0, 0,
		   region.getRegionWidth(), region.getRegionHeight(),
		   item.t_scale, item.t_scale,
		   item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
		if(on)
		{
			// The on overlay uses the magnet region's size and transform, so it lines up exactly
			// over the base image.
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",   "magnetOn"),
					   pos.x-off.x, pos.y-off.y,
					   0, 0,
					   region.getRegionWidth(), region.getRegionHeight(),
					   item.t_scale, item.t_scale,
					   item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		}
		
		
		//Render the switches/button
				
						Vector2 off2 = new Vector2(4f*switchP.x*item.scaleFactor,4f*switchP.y*item.scaleFactor);
						// With switchP (-0.25, 0), no spinner angle, scaleFactor 1 and body angle
						// 0, off2 is (-1, 0), so the switch corner lands one unit to the right of
						// pos.
						off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
						
						// input.region names the switch image in the "buttons" atlas; it is drawn
						// 90 degrees past the body angle using the magnet region's width and
						// height.
						batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",   input.region),
								   pos.x-off2.x, pos.y-off2.y,
								   0, 0,
								   region.getRegionWidth(), region.getRegionHeight(),
								   item.t_scale,item.t_scale,
								   item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+90);

		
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
	public void impulse(Body ours,Body theirs,Item item_body,float impact)
	{
		
	}

	@Override
	public void burn(float BURN) {
		
	}

	

	@Override
	public boolean checkCollide(Item item_b, Body bodyA, Body bodyB, int id) {
		return false;
	}

	

	@Override
	public void aiIntent(int direct_intent) {
		
	}

	@Override
	public void setId(int fixt_id, int new_id) {
		
	}

	@Override
	public void sendMessage(Item sender, String message, String extra_data) {
		
	}

	@Override
	public void scaleItem(float scaleBy)
	{
		// Scaling by 2 raises power from 400 to 800 and scales the slider's settings with it;
		// volume is left unchanged.
		listener.value*=scaleBy;
		power*=scaleBy;
		force_slider.scaleSettings(scaleBy);
	}
	
	@Override
	public void setLighting(boolean week) {
		
	}

	@Override
	public void awake() {
		
	}

}
