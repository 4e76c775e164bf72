/*
 * Implements a single-use explosive that detonates from any of three triggers: a joint impact
 * above a speed threshold while impact explosion is on, its signal input turning on, or its heat
 * reaching 1 during burn. The constructor reads the texture offset and the optional explosion
 * parameters, and adds an "Impact Explode" toggle and an on-screen button action to the settings.
 * It also builds, welds and registers an input circle. All triggers go through explode, which uses
 * the spent flag so only the first one fires.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class C4 extends ItemSuper {
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0f,0f);
	
	/**
	 * Set on the first detonation; every later trigger is ignored once it is true.
	 */
	boolean spent = false;
	
	/**
	 * Flipped by the "Impact Explode" settings toggle; impulse checks it before detonating.
	 */
	public boolean impact_explode = true;
	
	String smokeFile = "data/particles/explosionSmoke.p";
	String flameFile = "data/particles/explosionFlame.p";
	
	/**
	 * rays and size are defaults that custom params may override; size scales both the emission
	 * and its reach.
	 */
	int rays = 6;
	float size = 1f;
	
	Item item;
	SignalInput input;
	
	public C4(CustomClass n){
		this.item = n.item;
		render_layer = item.customParams.getString("render_layer");
		
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		
		texture_offset.x = texture_offset.x*item.scaleFactor;
		texture_offset.y = texture_offset.y*item.scaleFactor;
		
		// Optional explosion parameters; missing ones leave the defaults in place
		// Each read is guarded on its own, so a missing entry keeps only its own default.
		try {
			smokeFile = item.customParams.getString("smoke");
		} catch(Exception e){}
		try {
			flameFile = item.customParams.getString("flame");
		} catch(Exception e){}
		try {
			rays = item.customParams.getInt("rays");
		} catch(Exception e){}
		try {
			// The "power" key feeds size.
			size = item.customParams.getFloat("power");
		} catch(Exception e){
			
		}
		
		// The toggle stores the new state before delegating to the base listener.
		ItemSettingOption option = new ItemSettingOption(item, "toggle", "Impact Explode", "Explode on impact?", true, new CustomChangeListener(item.settings, item){
			public void toggle(String string, boolean toggled){
				impact_explode = toggled;
				super.toggle(string, toggled);
			}
		});
		item.settings.options.add(option);
		item.press = true;
		
		input = new SignalInput(item);

		// This circle is larger than a plain broadcaster's, e.g. radius 0.8 at scaleFactor 1.
		input.body = item.physics.createCircle(new Vector2(-1f*item.scaleFactor, 0f*item.scaleFactor), 0.8f*item.scaleFactor, false, true, 0.01f*item.scaleFactor);

		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		item.physics.bodies.add(input.body);
		
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item){
			@Override
			public void action(String string){
				item.settings.hide();
				item.manager.world.controller.layout.setButton(input);
				super.action(string);
			}
		};
		ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control", "Add an on screen button for this", false, actionListener);
		
		item.settings.options.add(setButton);
	}
	

	public void impulse(Body body, Body target, Item goal, float jointSpeed) {
		// Detonates only while unpaused and with impact explosion enabled. The speed must be
		// strictly greater than 0.25, so 0.3 triggers and 0.25 does not.
		if (!item.manager.world.pause && impact_explode && jointSpeed > 0.25f) {
			explode();
		}
	}
	public boolean suppressCollide(Body ourBody, Body theirBody, float mag) {return false;}
	public void aiIntent(int intent) {}
	public void awake() {}
	public void letSleep() {}
	public void scaleItem(float scale){}

	@Override
	public void action() {}
	@Override
	public void moveable() {}
	@Override
	public void pause() {}
	@Override
	public void unpause() {}
	@Override
	public void setLighting(boolean l) {}
	@Override
	public boolean checkCollide(Item item, Body mine, Body theirs, int i) {return false;}

	
	@Override
	public void update() {
		input.update();
		// Any on state from the input, whether from a wire or the on-screen button, detonates.
		if(input.on){
			explode();
		}
	}
	
	@Override
	public void touchDown(Vector2 current, int button, int character) {
		if(item.manager.testClick(current, input.body)){
			item.manager.world.suppressControl = true;
			input.touchDown(current, button, character);
		}
	}
	
	@Override
	public void touchUp(Vector2 current, int button, int character) {
		if(item.manager.world.signals.makeNewWire){
			if(item.manager.testClick(current, input.body)){
				item.manager.world.signals.currentSignalOut.newWire(input);
			}
		}
		
		if(item.manager.testClick(current, input.body)){
			input.touchUp(current, button, character);
		}
	}
	@Override
	public void touchDrag(Vector2 current, int character) {}


	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int back_or_front) {
		if(back_or_front == Integer.parseInt(render_layer)){
			batch.enableBlending();
			
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);

			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			pos.x += offSet.x;
			pos.y += offSet.y;

			// The region is looked up each frame rather than cached, with the same "construction"
			// fallback.
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			if(region == null){
				region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			}
			
			item.processSprite(batch);
			
			Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale)/2, (region.getRegionHeight()*item.t_scale)/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			batch.draw(region, pos.x-off.x, pos.y-off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(),  item.t_scale,  item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight()/2);
			
			off3.x = off3.x*item.t_scale*0.5f;
			off3.y = off3.y*item.t_scale*0.5f;
			
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180f);
			
			
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region), input.body.getPosition().x - off3.x, input.body.getPosition().y - off3.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight(),  item.t_scale*0.5f,  item.t_scale*0.5f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180f);
			
			item.renderJoints(batch);
		}
	}

	@Override
	public void keepAlive() {}

	@Override
	public void dispose() {}

	@Override
	public void keyDown(int key) {}

	@Override
	public void keyUp(int key) {}

	@Override
	public void burn(float speed) {
		// Heat at or above 1 detonates, e.g. 1.0 triggers and 0.99 does not.
		if(item.heat >= 1f){
			explode();
		}
	}
	
	private void explode(){
		if(spent == false){
			// The flag is set before the blast, so a second trigger in the same frame (such as
			// impulse and update) does nothing.
			spent = true;
			// With scaleFactor 1 and power 2, the scaled size argument is 8, while the final
			// argument is 4 regardless of power.
			item.manager.world.mideren.assets.emissions.explosion(item.physics.getPosition(), 0f, "Dynamite", smokeFile, flameFile, size, true, item.scaleFactor*4f*size, true, rays, 0.75f, 4f*item.scaleFactor);
			// The item is killed after the blast so it does not remain once it has exploded.
			item.kill(0.25f);
		}
	}

	@Override
	public void sendMessage(Item from, String variable, String value) {}
	@Override
	public void setId(int oldId, int newId) {}
}
