/*
 * Implements an OR logic gate item with two signal inputs and one signal output, each a small
 * circular body welded to the item and registered in both the world's signal lists and the item's
 * own lists. Every game cycle, update refreshes both inputs and keeps the output on while either
 * input is on, calling turnOn or turnOff only when the state changes. Touch handlers pass clicks
 * on an input circle to that input, start a wire when the output circle is pressed, and finish a
 * pending wire when it is released over either input. render draws the gate texture and then the
 * three connector sprites, all rotated with the angle of the item's first physics body.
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
import zenlenia.signals.SignalInput;
import zenlenia.signals.SignalOutput;

public class ORgate extends ItemSuper {

	Item item;
	SignalOutput output;
	SignalInput input1;
	SignalInput input2;
	/**
	 * Kept as a string and parsed with Integer.parseInt on every render call, so the custom param
	 * must hold an integer string.
	 */
	String render_layer = "normal";
	/**
	 * Offset from the first body's position to the sprite centre, in world units once scaled;
	 * render rotates it by the body angle.
	 */
	Vector2 texture_offset = new Vector2(0,0);
	
	public ORgate(CustomClass customClass) {
		item = customClass.item;
		//Get Custom Params
		this.render_layer = item.customParams.getString("render_layer");
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");

		//Scale Params
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;

		//Create Output
		output = new SignalOutput(item);
		// The output circle is centred 1.8 right and 0.2 up from the item with radius 0.8, all
		// multiplied by scaleFactor; welding it at its own position makes it move with the gate.
		output.body = item.physics.createCircle(new Vector2(1.8f*item.scaleFactor,0.2f*item.scaleFactor), (0.8f*item.scaleFactor) , false, true, (0.01f*item.scaleFactor));
		item.physics.createInternalJoint(output.body, "weld", output.body.getPosition());
		item.physics.bodies.add(output.body);
		item.manager.world.signals.signalOutputs.add(output);
		item.signal_outputs.add(output);

		//Input1
		input1 = new SignalInput(item);
		// Input1 sits on the opposite side at (-1.8, 1.2) and input2 below it at (-1.8, -0.8),
		// both scaled like the output.
		input1.body = item.physics.createCircle(new Vector2(-1.8f*item.scaleFactor,1.2f*item.scaleFactor), (0.8f*item.scaleFactor) , false, true, (0.01f*item.scaleFactor));
		item.manager.world.signals.signalInputs.add(input1);
		item.signal_inputs.add(input1);
		item.physics.createInternalJoint(input1.body, "weld", input1.body.getPosition());
		item.physics.bodies.add(input1.body);

		//Input2
		input2 = new SignalInput(item);
		// Sets the second input's id to 1; input1's id is left as the SignalInput constructor sets
		// it.
		input2.id = 1;
		input2.body = item.physics.createCircle(new Vector2(-1.8f*item.scaleFactor,-0.8f*item.scaleFactor), (0.8f*item.scaleFactor) , false, true, (0.01f*item.scaleFactor));
		item.manager.world.signals.signalInputs.add(input2);
		item.signal_inputs.add(input2);
		item.physics.createInternalJoint(input2.body, "weld", input2.body.getPosition());
		item.physics.bodies.add(input2.body);
	}

	@Override
	public void action() {
		//We have been requested to perform an action
	}

	@Override
	public void update() {
		//This function is called once per game cycle.

		//Update Inputs
		input1.update();
		input2.update();

		//Output is on while either input is on
		if(input1.on || input2.on) {
			if(output.on == false) {
				output.turnOn();
			}
		} else {
			if(output.on) {
				output.turnOff();
			}
		}
	}

	@Override
	public void pause() {
		//The game has been paused
	}

	@Override
	public void unpause() {
		//The game has unpaused
	}

	@Override
	public void moveable() {
	}

	@Override
	public void touchDown(Vector2 current, int pointer, int button) {
		//Intercept Button Clicks and Check for Input Click
		if(item.manager.testClick(current, input1.body)) {
			item.manager.world.suppressControl = true;
			input1.touchDown(current, pointer, button);
		}
		//Intercept Button Clicks and Check for Input 2 Click
		if(item.manager.testClick(current, input2.body)) {
			item.manager.world.suppressControl = true;
			input2.touchDown(current, pointer, button);
		}
		//Add Wire to Output Clicked
		if(item.manager.testClick(current,output.body)) {
			item.manager.world.signals.makeNewWire = true;
			item.manager.world.signals.newWire = current;
			item.manager.world.signals.currentSignalOut = output;
			item.manager.world.input.suspendSurpress = true;
		}
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		//Finished inserting new wire
		if(item.manager.world.signals.makeNewWire) {
			if(item.manager.testClick(current,input1.body)) {
				item.manager.world.signals.currentSignalOut.newWire(input1);
			}
			if(item.manager.testClick(current,input2.body)) {
				item.manager.world.signals.currentSignalOut.newWire(input2);
			}
		}

		//Input 1 Clicked
		if(item.manager.testClick(current, input1.body)) {
			input1.touchUp(current, pointer, button);
		}
		//Input 2 Clicked
		if(item.manager.testClick(current, input2.body)) {
			input2.touchUp(current, pointer, button);
		}

	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {
		//The item is being dragged
	}

	/**
	 * Always returns false, so no collision of this item is suppressed.
	 */
	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		//Returns true if we wish to supress a collide
		return false;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void awake() {
	}

	@Override
	public void keepAlive() {
	}

	@Override
	public void keyDown(int keycode) {
		//Keyboard Presses
	}

	@Override
	public void keyUp(int keycode) {
		//Key is released
	}

	@SuppressWarnings("unused")
	private void on() {
		//Turns the output on
		output.turnOn();
	}

	@SuppressWarnings("unused")
	private void off() {
		//Turns the output off
		output.turnOff();
	}

	
	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		//Render Sprites

		//Render on Correct Layer
		if(renderLayer == Integer.parseInt(render_layer)) {
			//Render with transparency
			batch.enableBlending();
			
			//Calculate Sprite Render Position with Sprite Offset
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			// The offset is rotated by the body angle converted to degrees, because Vector2.rotate
			// takes degrees; an offset of (1, 0) at an angle of pi/2 becomes about (0, 1).
			Vector2 offSet = new Vector2(this.texture_offset.x, this.texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;

			//Render Sprites
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);

			//Process Animation & Changes
			item.processSprite(batch);


			//Center Sprite
			Vector2 off = new Vector2(((float)region.getRegionWidth() * item.t_scale) / 2f, ((float)region.getRegionHeight() * item.t_scale) / 2f);
			// batch.draw rotates about the region's bottom-left corner (origin 0, 0), so
			// subtracting the rotated half-size centres the sprite on pos; a 64x32 region at
			// t_scale 0.1 gives an offset of (3.2, 1.6) before rotation.
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			//Render Sprite
			batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale , item.t_scale , item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			//Render Outputs
			Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight()/2);
			// Connector sprites are drawn at half the item's texture scale, so their half-size is
			// scaled by t_scale * 0.5 to match; the width/2 before it is integer division.
			off2.x = off2.x * item.t_scale * 0.5f;
			off2.y = off2.y * item.t_scale * 0.5f;
			// The output sprite is turned 90 degrees less than the body, and this same angle is
			// used both for the centring offset and in the draw call.
			off2.rotate((item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()))-90);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", output.region), output.body.getPosition().x - off2.x, output.body.getPosition().y - off2.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight(), item.t_scale*0.5f , item.t_scale*0.5f , (item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())) - 90);

			//Render Input 1 Sprite
			Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input1.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", input1.region).getRegionHeight()/2);
			off3.x = off3.x * item.t_scale * 0.5f;
			off3.y = off3.y * item.t_scale * 0.5f;
			// Input sprites are turned 180 degrees less than the body, again with one angle shared
			// by the offset and the draw.
			off3.rotate((item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()))-180);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input1.region), input1.body.getPosition().x - off3.x, input1.body.getPosition().y - off3.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", input1.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", input1.region).getRegionHeight(), item.t_scale*0.5f , item.t_scale*0.5f , (item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())) - 180);

			//Render Input 2 Sprite
			Vector2 off4 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input2.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", input2.region).getRegionHeight()/2);
			off4.x = off4.x * item.t_scale * 0.5f;
			off4.y = off4.y * item.t_scale * 0.5f;
			off4.rotate((item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()))-180);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input2.region), input2.body.getPosition().x - off4.x, input2.body.getPosition().y - off4.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", input2.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", input2.region).getRegionHeight(), item.t_scale*0.5f , item.t_scale*0.5f , (item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())) - 180);


			
			//Render any joints attached to item
			item.renderJoints(batch);
		}
	}

	
	@Override
	public void sendMessage(Item sender, String header, String content) {
		//We have received a message from
		//another item
	}

	
	@Override
	public void letSleep() {
	}

	
	@Override
	public void setLighting(boolean state) {
	}

	
	@Override
	public void impulse(Body ourBody, Body otherBody, Item otherItem, float impact) {
	}

	
	@Override
	public void scaleItem(float change) {
	}

	
	@Override
	public void setId(int oldId, int newId) {
	}

	
	@Override
	public void burn(float power) {
	}

	
	/**
	 * Always returns false for collide messages from other items.
	 */
	@Override
	public boolean checkCollide(Item item, Body ourBody, Body theirBody, int theirUserData) {
		//Another item has sent a collide message
		return false;
	}

	
	@Override
	public void aiIntent(int power) {
	}

}
