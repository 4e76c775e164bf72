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

/**
 * Passes the input to the output after a hold time. A change on the input must last for a count of
 * update ticks before the output follows it.
 */
public class SignalDelay extends ItemSuper {
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	boolean outputOn = false;
	boolean running = false;
	boolean on = false;
	
	
	//time delay threshold
	float delay = 1f;
	/**
	 * Goes up by 0.01 on each unpaused update while the output and input disagree. It is set back
	 * to zero each time the output switches.
	 */
	float delay_current = 0f;
  Item item;
  //signals
  SignalOutput output;
  SignalInput input;
  public SignalDelay(CustomClass customClass) {
    item = customClass.item;
    
    render_layer = item.customParams.getString("render_layer");
		
		//calculate some simple values
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
    
    output = new SignalOutput(item);
    // The output sensor sits right of center at (1, -0.4) times scaleFactor, and the input mirrors
    // it at x = -1. Both are welded to the item so they move with it.
    output.body = item.physics.createCircle(new Vector2(1f*item.scaleFactor,-0.4f*item.scaleFactor), 0.4f*item.scaleFactor, false,true,0.01f*item.scaleFactor);
		item.physics.createInternalJoint(output.body, "weld", output.body.getPosition()); 
    // render takes position and angle from bodies.get(0), so the sensor bodies are appended and
    // must not become index 0.
    item.physics.bodies.add(output.body);
    
    item.manager.world.signals.signalOutputs.add(output);
    item.signal_outputs.add(output);
    
    input = new SignalInput(item);
    input.body = item.physics.createCircle(new Vector2(-1f*item.scaleFactor,-0.4f*item.scaleFactor), 0.4f*item.scaleFactor, false,true,0.01f*item.scaleFactor);
    item.manager.world.signals.signalInputs.add(input);
    item.signal_inputs.add(input);
		
		//attach sensor to body
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition()); 
    item.physics.bodies.add(input.body);
			
		
		//add a delay slider to the item's options
    ItemSettingOption slider = new ItemSettingOption(item,"slider","Delay","Delay Time",delay,0f,2f, new CustomChangeListener(item.settings, item) {
			@Override
      public void adjust (String name,float val) {
        SignalDelay.this.delay = val;
				super.adjust(name,val);
      }
    });
		
		slider.setValue(delay);
    item.settings.options.add(slider);
	
		//add a button for controling this item
		ItemSettingOption setButton = new ItemSettingOption(item,"action","Control","Add an on screen button for this",false,new CustomChangeListener(item.settings, item) {
			@Override
			public void action (String example) {
				SignalDelay.this.item.settings.hide();
				// Closes the settings panel, then binds an on-screen button to this item's input.
				SignalDelay.this.item.manager.world.controller.layout.setButton(SignalDelay.this.input);
				super.action(example);
			}
		});
    item.settings.options.add(setButton);
	}
	public void action () {
	
	}
	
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
    
		
		// outputOn is copied from the output only while input and output disagree, so a change
		// made to the output from elsewhere is taken up rather than overwritten.
		if (input.on != output.on) {
			//if someone else has tampered with our output on 
			//then don't worry about it
			outputOn = output.on;
		}
		
		// The counter only moves here. It is not cleared when the input comes back to match before
		// the count runs out, so a later mismatch resumes from the held count.
		if (outputOn != input.on) {
			//if our output is different from our input
			
			//and our current counter has run out
			if (delay_current >= delay) {
				
				//turn on or off
				if (input.on) {
					turnOn();
				} else {
					turnOff();
				}
				
				//zero the counter
				delay_current = 0;
				
			} else {
				//if not increment the counter
				if (!item.manager.world.pause) {
					// Time is counted per update, not per second. A delay of 1 needs about 100
					// updates and a delay of 2 about 200. A paused world holds the count.
					delay_current += 0.01f;
				}
			}
		}
    
		
	}
	private void turnOn () {
    output.turnOn();
		outputOn = true;
	}
	public void On () {
		on = true;
	}
	public void Off () {
		on = false;
	}
	private void turnOff () {
    output.turnOff();
		outputOn = false;
	}

	
	public void pause() {
	}

	public void unpause() {
	}

	public void moveable() {
	}

	public void touchDown(Vector2 current, int pointer, int button) {
    if (item.manager.testClick(current,input.body)) {
			item.manager.world.suppressControl = true;
      input.touchDown(current,pointer,button);
			// Pressing the input starts the count over.
			delay_current = 0;
		}
    if (item.manager.testClick(current,output.body)) {
      item.manager.world.signals.makeNewWire = true;
      item.manager.world.signals.newWire = current;
      item.manager.world.signals.currentSignalOut = output;
			// Pressing the output records it as the source of a new wire, which touchUp on an
			// input completes.
			item.manager.world.input.suspendSurpress = true;
		}
	}

	public void touchUp(Vector2 current, int pointer, int button) {
    // A wire started on any item's output is connected when released over this input.
    if (item.manager.world.signals.makeNewWire) {
      if (item.manager.testClick(current,input.body)) {
				item.manager.world.signals.currentSignalOut.newWire(input);
			}
    }
    if (item.manager.testClick(current,input.body)) {
      input.touchUp(current,pointer,button);
    }
	}

	public void touchDrag(Vector2 current, int pointer) {
	}

	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		return false;
	}

	public void dispose() {
	}

	public void keyDown(int keycode) {
	}

	public void keyUp(int keycode) {
	}

	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		// render_layer must hold a decimal integer. It is parsed on every call, and parseInt
		// throws NumberFormatException otherwise.
		if (renderLayer == Integer.parseInt(render_layer)) {
			//render the frame
			batch.enableBlending();
			
			//find center of body
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			
			//calculate where sprite should be so it rotates around center
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			//get size of sprite
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			
			//process blending etc
			item.processSprite(batch);
			
			//find offset so sprite rotates around picture center
			Vector2 off = new Vector2(region.getRegionWidth()*item.t_scale / 2, region.getRegionHeight()*item.t_scale / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			//draw the sprite
			batch.draw(region, pos.x-off.x, pos.y-off.y, 0, 0, region.getRegionWidth(),
				region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			//draw the bar if on or off
			drawBar(batch,new Vector2(pos.x - off.x,pos.y - off.y),item.physics.bodies.get(0).getAngle());
			
			//draw the cover
			TextureRegion cover = item.manager.world.mideren.assets.images.getRegion("items", "signalDelayDisplayCover");
			// Drawn after the bar so the cover sits on top of it.
			batch.draw(cover, pos.x - off.x, pos.y - off.y, 0, 0, cover.getRegionWidth(),
				cover.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			
      //draw the inputs and outputs for wires
			//draw output sensor
			
			//find offset so sprite rotates around picture center
			Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth() / 2, item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight() / 2);
      off2.x = off2.x*item.t_scale*0.5f;
      off2.y = off2.y*item.t_scale*0.5f;
			// The output sprite is turned 90 degrees less than the body and drawn at half scale.
			// Both half-sizes are halved, so a 64 by 64 region at t_scale 1 gives an offset of
			// (16, 16) before rotation.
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
			// The input sprite is turned 180 degrees from the body. The same 64 by 64 region gives
			// (16, 16).
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180);
			
			//draw the sprite
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region),
				input.body.getPosition().x-off3.x,
				input.body.getPosition().y-off3.y,
        0,0,
				item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight(),
        item.t_scale*0.5f, item.t_scale*0.5f, 
				item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180);
			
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
  public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) {
    return false;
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
	
	/**
	 * Shows progress toward the next switch, centered in the display. The bar grows from empty
	 * while turning on, shrinks from full while turning off, and is full or empty when settled.
	 */
	private void drawBar (SpriteBatch batch, Vector2 pos, float ang) {
		
		//draw an animated bar depending on how long till output is turned on or off
		TextureRegion bar = item.manager.world.mideren.assets.images.getRegion("items", "signalDelayDisplay");
		
		//how much of bar onscreen
		Vector2 position = new Vector2 (0,0);
		float width;
		
		//get which state we are in
		
		if (outputOn != input.on) {
			if (input.on) {
				//we are incrementing
				width = bar.getRegionWidth() * (delay_current / delay);
				// For a region 100 wide at a ratio of 0.25, width is 25 and x is 37.5, so the bar
				// spans 37.5 to 62.5.
				position.x = (bar.getRegionWidth() - width)/2;
			} else {
				//we are decrementing
				width = bar.getRegionWidth() * ((delay_current / delay) - 1);
				position.x += (bar.getRegionWidth() - width)/2;
			}
		} else {
			if (outputOn) {
				width = bar.getRegionWidth();
			} else {
				width = 0;
			}
		}
		
		//offset of the bar, rotated with the body
		Vector2 off3 = new Vector2(position.x,0);
		// Only x is nonzero. The offset is scaled and turned with the body because the draw origin
		// is the corner.
		off3.x *= item.t_scale;
		off3.y *= item.t_scale;
		off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
		//draw the sprite
		batch.draw(bar, pos.x+off3.x, pos.y+off3.y, 0, 0, width,
			bar.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(ang));
		 
	}

}
