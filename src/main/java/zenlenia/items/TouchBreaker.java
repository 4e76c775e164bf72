/*
 * Builds a breaker item that passes the state of its input connector to its output connector only
 * while an internal switch is on; touching the button body toggles that switch. The constructor
 * welds the button body, an output circle and an input circle to the main body and registers the
 * connectors. A second SignalOutput, internal, has no body, holds the switch state in its on flag
 * and can be bound to an on-screen button through a settings option. update gates the output by
 * that switch, the touch handlers toggle it, start wires from the output and finish wires on the
 * input, and render chooses the sprite from the switch state.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;
import zenlenia.signals.SignalOutput;

public class TouchBreaker extends ItemSuper {
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);;
	Item item;
	/**
	 * Taken from the first body that the fixed touchSwitchButton layout returns; touchDown tests
	 * it to toggle the switch.
	 */
	Body buttonBody;

	SignalOutput output;
	/**
	 * Never gets a body and is added only to the item's output list, not the world's, so touches
	 * cannot start a wire from it.
	 */
	SignalOutput internal;
	SignalInput input;

	public TouchBreaker(CustomClass customItem)
	{
		item=customItem.item;
		this.render_layer=item.customParams.getString("render_layer");
		this.texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		this.texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		texture_offset.x= texture_offset.x*item.scaleFactor;
		texture_offset.y= texture_offset.y*item.scaleFactor;
		
		Array<Body> bodies = item.physics.loadPolygonBodies("data/item_data/bodies/touchSwitchButton.json", new Vector2(0,0), item.manager.world.render.getAspect(), false ,item.physics.bodies.get(0).getAngle(), item.scale);
		this.buttonBody=bodies.get(0);
		item.physics.createInternalJoint(buttonBody, "weld", buttonBody.getPosition());
		// Appended after the main body, so bodies.get(0) remains the body that render and the
		// loaders take their angle from.
		item.physics.bodies.add(buttonBody);
		
		this.output=new SignalOutput(item);
		this.internal=new SignalOutput(item);
		this.internal.id=1;
		// The output circle is centred at (1.8, 0.2)·scaleFactor with radius 0.8·scaleFactor, and
		// the input below mirrors it at x = −1.8. With scaleFactor 1.5 this gives (2.7, 0.3) and
		// radius 1.2.
		output.body = item.physics.createCircle(new Vector2(1.8f*item.scaleFactor,.2f*item.scaleFactor), 0.8f*item.scaleFactor, false, true, .01f*item.scaleFactor);
		item.physics.createInternalJoint(output.body, "weld", output.body.getPosition());
		item.physics.bodies.add(output.body);
		item.manager.world.signals.signalOutputs.add(output);
		
		item.signal_outputs.add(output);
		item.signal_outputs.add(internal);
		
		input = new SignalInput(item);
		input.body = item.physics.createCircle(new Vector2(-1.8f*item.scaleFactor,.2f*item.scaleFactor), 0.8f*item.scaleFactor, false, true, .01f*item.scaleFactor);
		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		item.physics.bodies.add(input.body);
		
		CustomChangeListener actionListener = new CustomChangeListener(item.settings,item)
				{
					@Override
					public void action(String update)
					{
						TouchBreaker.this.item.settings.hide();
						// The on-screen button is bound to the internal switch output, labelled
						// with the item name, so pressing it drives the switch rather than the
						// input.
						TouchBreaker.this.item.manager.world.controller.layout.setButton(internal,TouchBreaker.this.item.name);
							super.action(update);
					}
				};
		ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control", "Add an on screen button for this",false, actionListener);
		item.settings.options.add(setButton);
		
		
	}

	@Override
	public void action() {

	}

	@Override
	public void update() {
		// the output follows the input only while the breaker is switched on
		input.update();
		// Result table: switch on and input on gives output on; switch on and input off gives
		// output off; switch off always gives output off. turnOn and turnOff run only when the
		// state actually changes.
		if(this.internal.on)
		{
			if(input.on)
			{
				if(!this.output.on)
				{
					this.output.turnOn();
				}
			}
			else
			{
				if(this.output.on)
				{
					this.output.turnOff();
				}
			}
		}
		else
		{
			if(this.output.on)
			{
				this.output.turnOff();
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
		if (item.manager.testClick(current,input.body))
		{
			item.manager.world.suppressControl=true;
			input.touchDown(current, pointer, button);
		}
		// Each touchDown over the button flips the switch once; holding the touch does not toggle
		// it again.
		if (item.manager.testClick(current,buttonBody))
		{
			item.manager.world.suppressControl=true;
			if(internal.on)
			{
				internal.on=false;
			}
			else
			{
				internal.on=true;
			}
		}
		// Starts a wire drag by recording the start point and this output as the source. The
		// matching touchUp on the item under the release point completes the wire.
		if (item.manager.testClick(current,output.body))
		{
			item.manager.world.signals.makeNewWire=true;
			item.manager.world.signals.newWire=current;
			item.manager.world.signals.currentSignalOut=output;
			item.manager.world.input.suspendSurpress=true;
		}
		
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		// Finishes a wire that some output started when the release lands on this item's input
		// body.
		if(this.item.manager.world.signals.makeNewWire)
		{
			if (item.manager.testClick(current,input.body))
			{
				item.manager.world.signals.currentSignalOut.newWire(input);
			}
		}
		if (item.manager.testClick(current,input.body))
		{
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
	public void dispose() {
		
	}

	@Override
	public void keyDown(int keycode) {
		
	}

	@Override
	public void keyUp(int keycode) {
		
	}
	private void on() {
		this.output.turnOn();
	}

	private void off() {
		this.output.turnOff();
	}
	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		if(renderLayer==Integer.parseInt(render_layer))
		{
				batch.enableBlending();
				Vector2 pos= new Vector2(
						item.physics.bodies.get(0).getPosition().x,
						item.physics.bodies.get(0).getPosition().y
						);
				Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
				offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
				pos.x+=offSet.x;
				pos.y+=offSet.y;
				
				TextureRegion region; 
				// While the switch is on, the "breakOn" region from the buttons atlas replaces the
				// item's own region.
				if(this.internal.on)
				{
					region= item.manager.world.mideren.assets.images.getRegion("buttons", "breakOn");
				}
				else
				{
					region= item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
				}
				item.processSprite(batch);
				// Rotated half-size of the sprite, subtracted below so that the corner-pivoted
				// draw stays centred on pos.
				Vector2 off = new Vector2(region.getRegionWidth()*item.t_scale/2,region.getRegionHeight()*item.t_scale/2);
				off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
				batch.draw(region,
						pos.x-off.x,pos.y-off.y,   /* X,Y */
						0,0,     /*OriginX,OriginY */
						region.getRegionWidth(), region.getRegionHeight(),  //WIDTH,HEIGHT
						item.t_scale, item.t_scale,    //TrueScaleX,TrueScaleY
						item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())  //rotation
						);
				
				
				Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth()/2,item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight()/2);
				
				// The output connector offset takes half of x and half of y, rotated by -90
				// degrees to match its draw angle.
				off2.x=(off2.x*item.t_scale)*.5f;
				off2.y=(off2.y*item.t_scale)*.5f;
				off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
				batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", output.region),
						output.body.getPosition().x-off2.x,output.body.getPosition().y-off2.y,   /* X,Y */
						0,0,     /*OriginX,OriginY */
						item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth(), 
						item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight(),  //WIDTH,HEIGHT
						item.t_scale*.5f, item.t_scale*.5f,    //TrueScaleX,TrueScaleY
						item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90  //rotation
						);
				
				// The input connector is drawn at half t_scale and rotated by −180° relative to
				// the body. Example: a 64×64 region at t_scale 0.05 gives an offset of 32·0.05·0.5
				// = 0.8 on each axis before rotation.
				Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth()/2,item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight()/2);
				
				off3.x=(off3.x*item.t_scale)*.5f;
				off3.y=(off3.y*item.t_scale)*.5f;
				off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180);
				
				
				
				
				batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region),
						input.body.getPosition().x-off3.x,input.body.getPosition().y-off3.y,   /* X,Y */
						0,0,     /*OriginX,OriginY */
						item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth(), 
						item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight(),  //WIDTH,HEIGHT
						item.t_scale*.5f, item.t_scale*.5f,    //TrueScaleX,TrueScaleY
						item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180  //rotation
						);
				
				
				// Joints are drawn after the sprite and connectors so they appear on top.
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
	public void setLighting(boolean b) {
		
	}

	@Override
	public void aiIntent(int direct_intent) {
		
	}

	@Override
	public void burn(float flamePower) {

	}

	@Override
	public void awake() {
		
	}

	@Override
	public boolean checkCollide(Item theirItem, Body bodyA, Body bodyB,
			int fix_indx) {
		return false;
	}

	@Override
	public void setId(int oldId, int newId) {
		
	}

	@Override
	public void sendMessage(Item sender, String label, String message) {
		
	}

	@Override
	public void scaleItem(float oldScale) {
		
	}

}
