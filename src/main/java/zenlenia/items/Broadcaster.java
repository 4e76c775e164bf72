/*
 * Pairs a clickable signal input with a separate receiver item and mirrors the input's on/off
 * state onto the receiver's first signal output. The constructor builds the input as a small
 * circle welded to the item, registers it with the world and the item, and adds a settings action
 * that places an on-screen button. It then either spawns a fresh "Signal Receiver" or looks up the
 * saved one, and announces its own id to it. Each update polls the input and switches the
 * receiver's output only on a change. The "new_receive_id" message and setId keep the two ids in
 * step after reloads or id changes.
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
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class Broadcaster extends ItemSuper {
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0f,0f);
	
	Item item;
	TextureRegion region;
	
	SignalInput input;
	
	/**
	 * -1 means no receiver has been saved yet; the constructor replaces it with the id of a newly
	 * spawned receiver.
	 */
	int receiver_id = -1;
	Item receiver;
	
	public Broadcaster(CustomClass n){
		this.item = n.item;
		render_layer = item.customParams.getString("render_layer");
		
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		
		texture_offset.x = texture_offset.x*item.scaleFactor;
		texture_offset.y = texture_offset.y*item.scaleFactor;
		
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		
		input = new SignalInput(item);

		// Position and radius scale with the item, e.g. scaleFactor 2 puts the centre at (-1,-0.8)
		// with radius 0.8.
		input.body = item.physics.createCircle(new Vector2(-0.5f*item.scaleFactor, -0.4f*item.scaleFactor), 0.4f*item.scaleFactor, false, true, 0.01f*item.scaleFactor);

		// The input is listed both world-wide and on the item, so both the global signal pass and
		// item-level code can reach it.
		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);
		// It is welded and appended after the main body, so it moves with the item while
		// bodies.get(0) stays the body used for drawing.
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		item.physics.bodies.add(input.body);
		
		// Hides the settings panel before handing this input to the controller layout as an
		// on-screen button.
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
		
		
		receiver_id = item.customParams.getInt("receiver_id");
		if(receiver_id == -1){
			newReceiver();
			// This reads receiver.id directly, so it depends on newReceiver having assigned
			// receiver.
			receiver_id = receiver.id;
		} else {
			// Lookup may return null, in which case no id announcement is sent and update leaves
			// outputs alone.
			receiver = item.manager.getItemById(receiver_id);
		}
		
		if(receiver != null){
			receiver.sendMessage(item, "new_broadcast_id", ""+item.id);
		}

	}
	
	public void newReceiver(){
		// The receiver is placed 2 scaled units to the right. Its y is mirrored against the render
		// height, e.g. height 20 and position y 5 give 15.
		ItemList out = item.manager.world.book.getItem("Signal Receiver");
		Vector2 newLoc = new Vector2(item.position.x + 2f*item.scaleFactor, item.position.y);
		newLoc.y = item.manager.world.render.height - newLoc.y;

		// Size and texture scale are multiplied by this item's scaleFactor, so the receiver
		// matches the broadcaster's size.
		receiver = new Item(item.manager, out.sku, out.fileName, out.name, out.atlas, out.region, out.customClass, newLoc.x, newLoc.y, item.manager.world.render.getAspect(), out.scale * item.scaleFactor, out.t_scale * item.scaleFactor, item.scaleFactor, out.density, out.restitution, out.durability, out.flex, out.conductivity, out.burnability, false, out.circle, false, false, 0f, out.material, out.sound_name, out.sound_min, out.sound_max, out.sound_multiplier, out.sound_pitch_range, out.buoyancy, out.customParams);

		if(receiver != null){
			item.manager.addItem(receiver);
			// Records the back-reference in the receiver's params so the link survives a save.
			receiver.setCustomParam("broadcaster_id", item.id);
		}
	}



	public void impulse(Body body, Body target, Item goal, float jointSpeed) {}
	public boolean suppressCollide(Body ourBody, Body theirBody, float mag) {return false;}
	public void burn(float speed) {}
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
		if(receiver != null){
			if(input.on){
				// Switching only when the state differs avoids calling turnOn or turnOff every
				// frame; a receiver with no outputs is skipped.
				if(receiver.signal_outputs.size > 0 && receiver.signal_outputs.get(0).on == false){
					receiver.signal_outputs.get(0).turnOn();
				}
			} else {
				if(receiver.signal_outputs.size > 0 && receiver.signal_outputs.get(0).on == true){
					receiver.signal_outputs.get(0).turnOff();
				}
			}
		}
	}
	
	@Override
	public void touchDown(Vector2 current, int button, int character) {
		// Only taps that land on the input circle are handled, and they set world.suppressControl
		// before the input sees them.
		if(item.manager.testClick(current, input.body)){
			item.manager.world.suppressControl = true;
			input.touchDown(current, button, character);
		}
	}
	
	@Override
	public void touchUp(Vector2 current, int button, int character) {
		// In wire-making mode, releasing over the input connects the pending output to it; the
		// input still receives its own touchUp afterwards.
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
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);

			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			pos.x += offSet.x;
			pos.y += offSet.y;

			if(region == null){
				region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			}
			
			Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale)/2, (region.getRegionHeight()*item.t_scale)/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			item.processSprite(batch);
			batch.draw(region, pos.x-off.x, pos.y-off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(),  item.t_scale,  item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			// The button icon is drawn at half t_scale, e.g. a 40x40 region at t_scale 1 gives a
			// half-size of 10 before the 180-degree-shifted rotation.
			Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight()/2);
			
			off3.x = off3.x*item.t_scale*0.5f;
			off3.y = off3.y*item.t_scale*0.5f;
			
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180f);
			
			
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region), input.body.getPosition().x - off3.x, input.body.getPosition().y - off3.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight(),  0.5f*item.t_scale,  0.5f*item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180f);
			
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
	public void sendMessage(Item from, String variable, String value) {
		// A receiver that is replacing the link repoints this broadcaster and stores its id so the
		// pairing persists.
		if(variable.equals("new_receive_id")){
			receiver_id = from.id;
			receiver = from;
			item.setCustomParam("receiver_id", from.id);
		}
	}

	@Override
	public void setId(int oldId, int newId) {
		// The new id is announced only to a live receiver.
		if(receiver != null && receiver.alive){
			receiver.sendMessage(item, "new_broadcast_id", ""+newId);
		}
	}
}
