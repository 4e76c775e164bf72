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

/**
 * Laser item that forwards behaviour to its Item and owns one signal input welded to it. update
 * mirrors the input's state into on; every other hook is left as a no-op.
 */
public class LaserProjector extends ItemSuper {
	
	//the render layer this item is drawn on
	String render_layer = "normal";

	//texture offset
	Vector2 texture_offset = new Vector2(0,0);
	
	
	boolean on = false;
	Vector2 laser = new Vector2(0, 50);
	float flamePower = 1.0f;
	
	//set by the "Laser Remove" setting
	boolean burn_remove = false;
	
	//store our item in memory
	Item item;
	float min_power, max_power, power;
	

	//this item only takes a signal in
	public SignalInput input;
	

	public LaserProjector(CustomClass customClass) {
		
		
		//store the item so calls can be forwarded to it
		item = customClass.item;
		
		
		//values are read from the item's custom params
		render_layer = item.customParams.getString("render_layer");
		
		//get the x and y offset for our texture
		
		//nested values are read by getting the parent object first
		//and then querying it for the actual value
		
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		
		//scale these offsets by the scale
		//it will make sure the offset moves with the object during scaling
		texture_offset.x = texture_offset.x * item.scaleFactor;
		// Both axes are scaled the same way. For example, an x offset of 0.5 at scaleFactor 2
		// becomes 1.0 before it is rotated in render.
		texture_offset.y *= item.scaleFactor;

	
		
		// These three keys must exist in the item's params. min_power and max_power become the
		// slider's range and power its starting value.
		min_power = item.customParams.getFloat("min_power");
		max_power = item.customParams.getFloat("max_power");
		power = item.customParams.getFloat("power");
		
		
		//setting up the signal input:
		//1) create the SignalInput
		//2) create a collision body for it
		//3) add it to the world signal inputs
		//4) add it to the item signal input list
		//5) weld it to the item
		//6) add its body to the physics bodies
		input = new SignalInput(item);

		
		//create the body for it
		input.body = item.physics.createCircle(
				new Vector2(-0.1f * item.scaleFactor, -0.1f * item.scaleFactor), 
				0.1f * item.scaleFactor, 
				false, 
				true, 
				0.01f * item.scaleFactor
				);
		
		//add it to the world signal inputs
		item.manager.world.signals.signalInputs.add(input);
		
		//add it to the item's own signal inputs
		item.signal_inputs.add(input);
		
		//make a joint between it and the item
		//so it moves around with it
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		// The input body is appended after the item's existing bodies, so index 0, which render
		// and update read, stays the item's own body.
		item.physics.bodies.add(input.body);
		
		
		//settings menu options:
		//an on screen button for the input, the burn toggle and the power slider
		
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item) {
			@Override
			public void action(String label) {
				
				// The settings panel is hidden before the input is handed to the layout as an on
				// screen button.
				LaserProjector.this.item.settings.hide();
				LaserProjector.this.item.manager.world.controller.layout.setButton(LaserProjector.this.input);
				
				
				// Calls the base listener so its own handling of the action still runs.
				super.action(label);
			}
		};
		ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control", "Add an on screen button for this", false, actionListener);
		item.settings.options.add(setButton);
		
		
		CustomChangeListener first = new CustomChangeListener(item.settings, item) {
			@Override
			public void toggle(String label, boolean state) {
				// Writes this projector's field from inside the listener, so the toggle takes
				// effect on the live instance.
				burn_remove = state;
				super.toggle(label, state);
			}
		};
		ItemSettingOption option = new ItemSettingOption(item, "toggle", "Laser Remove", "Laser Removes Hot Items", true, first);
		item.settings.options.add(option);
		// Sets the toggle's starting state to true, matching the default passed to the option
		// above.
		item.settings.setOption("Laser Remove", "toggle", true,  0, "", "");
		

		CustomChangeListener secondListner = new CustomChangeListener(item.settings, item) {
			@Override
			public void adjust(String label, float value) {
				power = value;
				
				super.adjust(label, value);
			}
		};
		// The slider is bounded by min_power..max_power; moving it overwrites power through the
		// listener.
		ItemSettingOption slider = new ItemSettingOption(item, "slider", "Power", "Laser Heat", power , min_power , max_power, secondListner);
		//start the slider at the current power
		slider.setValue(power);
		item.poke();
		
		
		item.settings.options.add(slider);
		
		
	}
	
	
	@Override
	public void action() {
		
	}


	@Override
	public void update() {
		
		// The input is updated first so that on reflects this frame's signal.
		input.update();
		
		// on only changes when input.on differs from it, so it always ends equal to input.on.
		if (input.on){
			if (!on){
				on = true;
			}	
		} else {
			if (on){
				on = false;
			}
		}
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
	public void touchDown(Vector2 current, int pointer, int button) {
		
		//let the signal input handle presses on its body
		if (item.manager.testClick(current, input.body)){
			// Set before the press is forwarded, so the world knows this press landed on the
			// item's input.
			item.manager.world.suppressControl = true;
			input.touchDown(current, pointer, button);
		}
	}


	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		
		// A pending wire is connected before touchUp is forwarded; one release over the input can
		// do both.
		if (item.manager.world.signals.makeNewWire && item.manager.testClick(current, input.body) ){
			item.manager.world.signals.currentSignalOut.newWire(input);
		}
		
		if ( item.manager.testClick(current, input.body)){
			input.touchUp(current, pointer, button); 
		}			
	}


	@Override
	public void touchDrag(Vector2 current, int pointer) {
		
		
	}


	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		
		return false;
	}


	@Override
	public boolean checkCollide(Item b,  Body bodyA, Body bodyB, int index) {
		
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
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		
		// render_layer must parse as an int. The field default "normal" would throw
		// NumberFormatException, so the params must supply a number.
		if (renderLayer == Integer.parseInt(this.render_layer)){

			batch.enableBlending();
			
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x , item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(this.texture_offset.x , this.texture_offset.y);
			// The offset turns with the body. For example, (1, 0) at a body angle of 90 degrees
			// becomes (0, 1).
			offSet.rotate( item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) );
			
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			
			//fetch our texture
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			// If the item's atlas has no such region, the same region name is looked up in the
			// construction atlas.
			if (region == null) region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			
			
			//draw it centred on the body
			Vector2 off = new Vector2(region.getRegionWidth() * item.t_scale / 2, 
									region.getRegionHeight() * item.t_scale / 2);
			
			//correct to angle
			off.rotate( item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) );
			
			item.processSprite(batch);
			
			//draw it
			batch.draw(region, 
				pos.x - off.x, 
				pos.y - off.y, 
				0f, 
				0f, //origin
				region.getRegionWidth(), 
				region.getRegionHeight(), 
				item.t_scale, 
				item.t_scale,
				item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			
			//burnt construction items get their material change drawn over the region
			if ( item.atlas.equals("construction")){
				// The material change is only drawn once the item has some burn, and only for
				// construction atlas items.
				if (item.burnt > 0){
					item.processMaterialChange(batch, new Vector2(pos.x - off.x, pos.y - off.y));
				}
			}			
			
			//render the input button now
			Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth() / 2, 
					item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight() / 2);
			// Half size times half scale. For example, a 64 px wide button at t_scale 0.02 gives
			// 32 * 0.01 = 0.32.
			off2.x *= item.t_scale * 0.5f;
			off2.y *= item.t_scale * 0.5f;
			off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			//the button is drawn at half scale
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region),
					input.body.getPosition().x - off2.x, input.body.getPosition().y - off2.y, 
					0f, 
					0f, 
					item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth(),
					item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight(),
					item.t_scale * 0.5f,
					item.t_scale * 0.5f,
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
			
			//render joints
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
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {
		
		
	}


	@Override
	public void burn(float flamePower) {
		
		
	}


	@Override
	public void aiIntent(int direct_intent) {
		
		
		
	}


	@Override
	public void setId(int oldId, int newId) {
		

		
	}


	@Override
	public void sendMessage(Item sender, String header, String content) {
		
		
	}


	@Override
	public void scaleItem(float scaleSave) {
		
		
	}


	@Override
	public void setLighting(boolean lighting) {
		
		
	}


	@Override
	public void awake() {
		
		
	}

}
