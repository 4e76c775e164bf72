/*
 * Makes a claw item that latches onto a body it has touched when its button signal turns on, and
 * lets go when the signal turns off. checkCollide records a grab candidate while the claw is open.
 * update watches for changes in the button state and calls Grab or LetGo. Grab joins the candidate
 * to the claw with a wheel joint and saves the grip in the item's parameters. The constructor
 * reads those parameters back, and awake uses them to restore the grip after a reload.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class Grabber extends ItemSuper {

	String render_layer = "normal";
	
	Vector2 texture_offset = new Vector2(0, 0);
	boolean on = false;
	
	/**
	 * The candidate body and item are filled in by checkCollide while the claw is open, or by
	 * awake from saved ids.
	 */
	Body grabBody = null;
	/**
	 * The grab ids stay at -1, meaning no saved grip, when the parameters are missing.
	 */
	int grab_body_id = -1;
	
	Item grabItem = null;
	int grab_item_id = -1;
	
	/**
	 * The joint that holds the grabbed body, or null when the claw is empty.
	 */
	Joint clawJoint = null;
	
	Item item; //Pointer to our datablock containing data for the item manager class
	
	TextureRegion region;
	
	public SignalInput input;
	
	public Grabber(CustomClass custom){
		item = custom.item;
		render_layer = item.customParams.getString("render_layer");
		
		ItemList model = item.manager.world.book.getItem(item.name);
		if (model != null){
			texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
		}else{// get default local settings
			texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		}
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		
		//Add an input for the claw button
		input = new SignalInput(item);
		// The button is a small circle 0.8 units above the origin. It is registered with the
		// world's signal inputs and welded to the claw, so wires and touches can reach it.
		input.body = item.physics.createCircle(new Vector2(0, 0.8f*item.scaleFactor), 0.2f*item.scaleFactor, false, true, 0.01f*item.scaleFactor);
		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);	
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		item.physics.bodies.add(input.body);
		
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item){
        	public void action(String name){
        		Grabber.this.item.settings.hide();
        		Grabber.this.item.manager.world.controller.layout.setButton(Grabber.this.input);
        		super.action(name);
        	}
        };
        ItemSettingOption setButton = new ItemSettingOption(item,"action", "Control", "Add an on screen button for this", false, actionListener);
        item.settings.options.add(setButton);
        
        // Parameters written by Grab or LetGo may be absent on a new item; the catch leaves the
        // ids at -1.
        try{
        	grab_body_id = item.customParams.getInt("grab_body_id");
        	grab_item_id = item.customParams.getInt("grab_item_id");
        }catch(Exception e){
        	
        }
        
	}

	public void action() {
		
		
	}


	public void update() {
		
		input.update();
		
		// These two checks act only when the button state changes, so Grab and LetGo run once per
		// press and once per release, not on every frame.
		if (input.on && !on){
				//create a joint
				region = item.manager.world.mideren.assets.images.getRegion("items", "clawClose");
				on = true;
				
				Grab();
		}
		
		if (!input.on && on){
			region = item.manager.world.mideren.assets.images.getRegion("items", "clawOpen");
			on = false;
			
			LetGo();
		} 
		
	}

	/**
	 * Nothing happens without a candidate. The claw latches only when the candidate is within
	 * squared distance 8, about 2.83 units, of body 0. Any joint still held is destroyed first, so
	 * the claw never holds two joints.
	 */
	void Grab(){
		if (grabBody != null && grabItem != null){
			
			if (item.physics.bodies.get(0).getPosition().dst2(grabBody.getPosition()) <  8){
				//grabbable
				if (clawJoint != null){
					if (clawJoint.isActive()){
						try {
							item.manager.world.bodyWorld.destroyJoint(clawJoint);
						}catch (Exception e) {
							
						}
						
					}
					clawJoint = null;
					
					
				}
				clawJoint = item.physics.createWheelJoint(grabBody, item.physics.bodies.get(0), item.physics.bodies.get(0).getPosition());
				// The grip is saved once the joint exists, and the body id is always stored as 0
				// because awake always reattaches to body 0 of the item.
				item.setCustomParam("grab_item_id", grabItem.id);
				item.setCustomParam("grab_body_id", 0);
				item.setCustomParam("grabbing", true);
				
				
			}
		}
		
	}
	
	/**
	 * The saved grip is cleared even when nothing was held. The candidate is cleared only when a
	 * joint existed, so an object touched without being grabbed stays the candidate.
	 */
	void LetGo(){
		item.setCustomParam("grab_item_id", -1);
		item.setCustomParam("grab_body_id", -1);
		item.setCustomParam("grabbing", false);
		
		if (clawJoint != null){
			if (clawJoint.isActive()){
					try {
						item.manager.world.bodyWorld.destroyJoint(clawJoint);
					}catch (Exception e) {
						
					}
			}
			grabBody = null;
			grabItem = null;
			clawJoint = null;
		}
		
		
	}
	
	public void pause() {
		
	}

	public void unpause() {
		
	}

	public void moveable() {
		
	}


	public void touchDown(Vector2 current, int pointer, int button) {
		
		// Only touches on the button body are handled. suppressControl is set, so the world
		// registers the touch as a button press.
		if (item.manager.testClick(current, input.body)){
			item.manager.world.suppressControl = true;
			input.touchDown(current, pointer, button);
			
		}
		
	}

	public void touchUp(Vector2 current, int pointer, int button) {
		
		// In wire-making mode, releasing over the button connects the wire being drawn to this
		// input.
		if (item.manager.world.signals.makeNewWire){
			//Test for connection to input
			if (item.manager.testClick(current, input.body)){
				item.manager.world.signals.currentSignalOut.newWire(input);
			}
		}
		
		if (item.manager.testClick(current, input.body)){
			input.touchUp(current, pointer, button);
		}
		
	}

	public void touchDrag(Vector2 current, int pointer) {
		
	}
	

	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {

		return false;
	}

	/**
	 * While the claw is open, each contact replaces the candidate with the touching body and item,
	 * so the most recent contact is the one grabbed.
	 */
	public boolean checkCollide(Item theirItem, Body bodyA, Body bodyB, int index) {
		
		if (!on){
			boolean cont = true;
			for (int i = 0; i < item.physics.getJointList().size; i++){
				if (item.physics.getJointList().get(i) == theirItem) cont = false;
			}
			if (cont){
				grabBody = bodyB;
				grabItem = theirItem;
				//Grabbed on the next button press in update
				return true;
			}
		}
		
		return false;
	}

	public void dispose() {
		// Joint Deletion
		if (clawJoint != null){
			if (clawJoint.isActive()){
				// The joint is destroyed only while it is still active.
				item.manager.world.bodyWorld.destroyJoint(clawJoint);
				clawJoint = null;
			}
			
		}
	}

	public void keyDown(int keycode) {
		
	}

	public void keyUp(int keycode) {
		
	}

	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		if (renderLayer == Integer.parseInt(render_layer)){
	
			//Render Base
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			// If the cached region is null it is replaced from the construction atlas and kept for
			// later draws.
			if (region == null) region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
				
			Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale) / 2, (region.getRegionHeight()*item.t_scale) / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			item.processSprite(batch);
			
			batch.draw(region, pos.x-off.x, pos.y-off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(),
					item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			
			if (item.atlas.equals("construction")){
				if (item.burnt>0) item.processMaterialChange(batch, new Vector2((pos.x-off.x), pos.y-off.y));
			}
			
			//Render Button
			Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth() / 2,
					item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight() / 2);
			// The button is drawn at half scale and turned a quarter turn past the body angle. Its
			// offset is half the scaled image size rotated the same way, so the image centres on
			// the button body.
			off2.x *= item.t_scale*0.5f;
			off2.y *= item.t_scale*0.5f;
			off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+90);
			
			
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region), 
					input.body.getPosition().x-off2.x, input.body.getPosition().y-off2.y, 0, 0, 
					item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth(), 
					item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight(), 
					0.5f*item.t_scale, 0.5f*item.t_scale,
					90+item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			
			
			
			item.renderJoints(batch);	
		}
	}

	public void keepAlive() {
		
		
	}

	public void letSleep() {
		
		
	}

	public void impulse(Body ours, Body theirs, Item theirItem, float force) { 
		
		
	}

	public void burn(float flamePower) {
		
	}


	public void aiIntent(int direct_intent) {
		
	}


	public void setId(int oldId, int newId) {
		
	}


	public void sendMessage(Item sender, String header, String content) {
		
	}


	public void scaleItem(float scaleSave) {
		
	}


	public void setLighting(boolean b) {
		
	}


	/**
	 * Only a complete saved pair restores a grip. The grabbed item must still exist, and Grab
	 * still applies its distance check.
	 */
	public void awake() {
		if (grab_body_id != -1 && grab_item_id != -1){
			
			grabItem = item.manager.getItemById(grab_item_id);
			if (grabItem != null){
				grabBody = grabItem.physics.getBodyById(0);
				if (grabBody != null){
					Grab();
				}
			}
			
		}
		
		
	}
	
	
}
