/*
 * Inverts a wire signal: each update reads the input sensor and drives the output sensor to the
 * opposite state. The constructor builds two small circle bodies, welds them to the item and
 * registers them in both the world's signal lists and the item's own lists, so wires and the
 * on-screen controller can reach them. Touch handlers share wiring state through world.signals:
 * touchDown on the output records it as currentSignalOut and sets makeNewWire, and a later touchUp
 * over an input connects the wire. render draws the frame sprite, then the two sensor sprites at
 * half scale, then the item's joints.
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
import zenlenia.signals.SignalOutput;

public class SignalInvert extends ItemSuper {
	/**
	 * Overwritten in the constructor; render parses it with Integer.parseInt, so the
	 * "render_layer" parameter must be an integer string or render throws NumberFormatException.
	 */
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	/**
	 * Mirrors input.on after each update; the output is decided from input.on, not from this
	 * field.
	 */
	boolean on = false;
  Item item;
  //signals
  SignalOutput output;
  SignalInput input;
  public SignalInvert(CustomClass customClass) {
    item = customClass.item;
    
    render_layer = item.customParams.getString("render_layer");
		
		//calculate some simple values
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		// Offsets from the parameters are in unscaled units, so a texture_offset of (0.5, 0) with
		// scaleFactor 2 becomes (1, 0).
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		
		
		//add the output sensor
    output = new SignalOutput(item);
    // Output sensor sits right of centre and below it: with scaleFactor 2 its centre is (2, -0.8)
    // and its radius 0.8; the input mirrors it at x = -2.
    output.body = item.physics.createCircle(new Vector2(1f*item.scaleFactor,-0.4f*item.scaleFactor), 0.4f*item.scaleFactor, false,true,0.01f*item.scaleFactor);
		item.physics.createInternalJoint(output.body, "weld", output.body.getPosition()); 
    item.physics.bodies.add(output.body);
    
    // Registering in world.signals lets wires from other items find this output;
    // item.signal_outputs ties it to this item.
    item.manager.world.signals.signalOutputs.add(output);
    item.signal_outputs.add(output);
    
    input = new SignalInput(item);
    // Created the same way as the output, but left of centre.
    input.body = item.physics.createCircle(new Vector2(-1f*item.scaleFactor,-0.4f*item.scaleFactor), 0.4f*item.scaleFactor, false,true,0.01f*item.scaleFactor);
    item.manager.world.signals.signalInputs.add(input);
    item.signal_inputs.add(input);
		
		//attach sensor to body
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition()); 
    item.physics.bodies.add(input.body);
		
  
	
		
    
		
		//add a button for controling this item
		ItemSettingOption setButton = new ItemSettingOption(item,"action","Control","Add an on screen button for this",false,new CustomChangeListener(item.settings, item) {
			@Override
			public void action (String example) {
				// Settings are hidden before the controller layout binds a button to this item's
				// input sensor.
				SignalInvert.this.item.settings.hide();
				SignalInvert.this.item.manager.world.controller.layout.setButton(SignalInvert.this.input);
				super.action(example);
			}
		});
    // Only an action option is added.
    item.settings.options.add(setButton);
	}
	public void action () {
	
	}
	/**
	 * input.update must run first so input.on is current before the output is compared with it.
	 */
	public void update () {
		//do our critical test for activation
		
		//always update the sensor
		input.update();
		
		//if its on then turn on
		if (input.on && !on) {
			On();
		}
		//if its off then turn off
		if (!input.on && on) {
			Off();
		}
    
		//if the output matches the input, set it to the opposite
		if (output.on == input.on) {
			// Output is changed only when it equals the input, so if it is already opposite
			// nothing is called. Input on with output on gives turnOff; input off with output off
			// gives turnOn.
			if (input.on) {
				turnOff();
			} else {
				turnOn();
			}
		}
	} 
	public void On () {
		on = true;
	}
	public void Off () {
		on = false;
	}
	/**
	 * Only forwards to the output sensor; no local state is kept.
	 */
	private void turnOn () {
    output.turnOn();
	}
	private void turnOff () {
    output.turnOff();
	}

	
	public void pause() {
	}

	public void unpause() {
	}

	public void moveable() {
	}

	/**
	 * Both tests can match one touch; each runs independently.
	 */
	public void touchDown(Vector2 current, int pointer, int button) {
    if (item.manager.testClick(current,input.body)) {
			item.manager.world.suppressControl = true;
      input.touchDown(current,pointer,button);
		}
    // Starts a wire from this output; the matching touchUp may happen on another item, which reads
    // currentSignalOut from world.signals.
    if (item.manager.testClick(current,output.body)) {
      item.manager.world.signals.makeNewWire = true;
      item.manager.world.signals.newWire = current;
      item.manager.world.signals.currentSignalOut = output;
			item.manager.world.input.suspendSurpress = true;
		}
	}

	/**
	 * A release over this input while makeNewWire is set connects whichever output started the
	 * drag, which may belong to another item.
	 */
	public void touchUp(Vector2 current, int pointer, int button) {
    if (item.manager.world.signals.makeNewWire) {
      if (item.manager.testClick(current,input.body)) {
				item.manager.world.signals.currentSignalOut.newWire(input);
			}
    }
    // Forwarded on any release over the input, whether or not a wire was made.
    if (item.manager.testClick(current,input.body)) {
      input.touchUp(current,pointer,button);
    }
	}

	public void touchDrag(Vector2 current, int pointer) {
	}

	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		return false;
	}
  
  public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) {
    return false;
  }
  
	public void dispose() {
	}

	public void keyDown(int keycode) {
	}

	public void keyUp(int keycode) {
	}

	/**
	 * Called once per layer; only the layer matching render_layer draws anything.
	 */
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		if (renderLayer == Integer.parseInt(render_layer)) {
			//render the frame
			batch.enableBlending();
			
			//find center of body
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			
			//calculate where sprite should be so it rotates around center
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			// Rotating the offset by the body angle keeps the sprite attached as the item turns:
			// an offset of (1, 0) at 90 degrees becomes (0, 1).
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			//get size of sprite
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			
			//process blending etc
			item.processSprite(batch);
			
			//find offset so sprite rotates around picture center
			Vector2 off = new Vector2(region.getRegionWidth()*item.t_scale / 2, region.getRegionHeight()*item.t_scale / 2);
			// Subtracting this rotated half-size from the position places the sprite's centre, not
			// its corner, on pos, because batch.draw rotates about the corner at origin (0, 0).
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			//draw the sprite
			batch.draw(region, pos.x-off.x, pos.y-off.y, 0, 0, region.getRegionWidth(),
				region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
     
      //draw the inputs and outputs for wires
			//draw output sensor
			
			//find offset so sprite rotates around picture center
			Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth() / 2, item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight() / 2);
      off2.x = off2.x*item.t_scale*0.5f;
      off2.y = off2.y*item.t_scale*0.5f;
			// The output sprite is turned 90 degrees less than the body and drawn at half scale.
			// Both half-sizes are halved too, so a 64 by 64 region at t_scale 1 gives an offset of
			// (16, 16).
			off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
			
			//draw the sprite
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", output.region),
				output.body.getPosition().x-off2.x,
				output.body.getPosition().y-off2.y,
        0,0,
				item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight(),
        item.t_scale*0.5f, item.t_scale*0.5f, 
				item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
			
      //draw input sensor
			
			//find offset so sprite rotates around picture center
			Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth() / 2, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight() / 2);
      off3.x = off3.x*item.t_scale*0.5f;
      off3.y = off3.y*item.t_scale*0.5f;
			// Input sprite is turned 180 degrees less than the body, with the same halved offset
			// as the output.
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180);
			
			//draw the sprite
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region),
				input.body.getPosition().x-off3.x,
				input.body.getPosition().y-off3.y,
        0,0,
				item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight(),
        item.t_scale*0.5f, item.t_scale*0.5f, 
				item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180);
			
			// Joints are drawn last so they appear over the frame and sensors.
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
	public void scaleItem (float scaleSave) {
	
	}
	public void setLighting (boolean toSet) {
		
	}
	public void awake () {
	
	}

}
