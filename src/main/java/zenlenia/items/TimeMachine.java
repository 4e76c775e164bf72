/*
 * Builds a device item with two touchable signal inputs, one on each side, and turns a rising edge
 * on either one into a call to the world lighting's TimeJump with -1 (back) or 1 (forward). The
 * constructor reads the render layer and texture offset, optionally welds handle bodies, then
 * creates, welds and registers each input and adds a settings option that binds it to an on-screen
 * button. Each tick, update polls both inputs against their stored previous states. touchDown and
 * touchUp send clicks and wire endings to whichever input body was hit, and render draws the main
 * sprite and both button sprites on the configured layer.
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
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class TimeMachine extends ItemSuper {
	/**
	 * The constructor overwrites this from custom parameters, and render passes it to
	 * Integer.parseInt on every call, so it has to hold integer text.
	 */
	String render_layer = "normal";
	/**
	 * Stored already multiplied by scaleFactor and kept in body-local orientation; render rotates
	 * it by the main body's angle each frame.
	 */
	Vector2 texture_offset = new Vector2(0,0);;
	boolean hasHandle=false;
	/**
	 * forwardOn and backwordOn hold each input's state from the previous update, so update can
	 * detect a transition instead of a level.
	 */
	boolean forwardOn=false;
	boolean backwordOn=false;
	/**
	 * Stays empty unless the has_handle parameter is true.
	 */
	Array<Body> handleBodies = new Array<Body>();
	Item item;
	/**
	 * May be null after the constructor lookup; render then replaces it with the same region name
	 * from the "construction" atlas.
	 */
	TextureRegion region;
	
	public SignalInput inputBack;
	public SignalInput inputForward;

	public TimeMachine(CustomClass customItem)
	{
		item=customItem.item;

		this.render_layer=item.customParams.getString("render_layer");
		// Prefers the book's model entry for this item name for the texture offset and falls back
		// to the item's own custom parameters when the book has none.
		ItemList model = item.manager.world.book.getItem(item.name);
		if(model!=null)
		{
			this.texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
			this.texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
		}
		else
		{
			this.texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
			this.texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		}
		// Example: a configured offset of (0.5, -0.2) with scaleFactor 2 becomes (1, -0.4) in
		// world units.
		texture_offset.x= texture_offset.x*item.scaleFactor;
		texture_offset.y= texture_offset.y*item.scaleFactor;


		this.hasHandle=item.customParams.getBoolean("has_handle");
		if(hasHandle){
			// Handle bodies take the main body's current angle (index 0) and the item scale. Each
			// one is welded to the item and appended to the bodies list, so index 0 stays the main
			// body that render and later loads read.
			this.handleBodies=item.physics.loadPolygonBodies(item.customParams.getString("handle"), new Vector2(0,0), item.manager.world.render.getAspect(), true,item.physics.bodies.get(0).getAngle(), item.scale);
			for(int h =0;h<handleBodies.size;h++){
				item.physics.createInternalJoint(handleBodies.get(h), "weld", handleBodies.get(h).getPosition());
				item.physics.bodies.add(handleBodies.get(h));
			}
		}

		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		
		
		inputBack = new SignalInput(item);
		// Circle centred at (-1, -0.4)·scaleFactor with radius 0.45·scaleFactor, so with
		// scaleFactor 2 it sits at (-2, -0.8) with radius 0.9; the body must exist before the weld
		// below uses its position.
		inputBack.body = item.physics.createCircle(new Vector2(-1*item.scaleFactor,-.4f*item.scaleFactor), .45f*item.scaleFactor, false, true, .0001f*item.scaleFactor);
		item.physics.bodies.add(inputBack.body);
		// Added both to the world's signal input list, so wires can reach it, and to the item's
		// own list.
		item.manager.world.signals.signalInputs.add(inputBack);
		item.signal_inputs.add(inputBack);
		item.physics.createInternalJoint(inputBack.body, "weld", inputBack.body.getPosition());
		// Choosing the option hides the settings panel, hands this input to the controller layout
		// as an on-screen button, then runs the base listener action.
		CustomChangeListener actionRainListener = new CustomChangeListener(item.settings,item)
				{
					@Override
					public void action(String update)
					{
						TimeMachine.this.item.settings.hide();
						TimeMachine.this.item.manager.world.controller.layout.setButton(inputBack);
							super.action(update);
					}
				};
		ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control", "Add an on screen button for Backwords",false, actionRainListener);
		item.settings.options.add(setButton);

		inputForward= new SignalInput(item);
		// Only the forward input sets an id; the back input keeps the default that SignalInput
		// assigns.
		inputForward.id=1;
		// Mirror of the back input at x = +1·scaleFactor, with the same height and radius.
		inputForward.body = item.physics.createCircle(new Vector2(1*item.scaleFactor,-.4f*item.scaleFactor), .45f*item.scaleFactor, false, true, .0001f*item.scaleFactor);
		item.physics.bodies.add(inputForward.body);
		item.manager.world.signals.signalInputs.add(inputForward);
		item.signal_inputs.add(inputForward);
		item.physics.createInternalJoint(inputForward.body, "weld", inputForward.body.getPosition());
		CustomChangeListener actionSnowListener = new CustomChangeListener(item.settings,item)
				{
					@Override
					public void action(String update)
					{
						TimeMachine.this.item.settings.hide();
						TimeMachine.this.item.manager.world.controller.layout.setButton(inputForward);
							super.action(update);
					}
				};
		ItemSettingOption setButton2 = new ItemSettingOption(item, "action", "Control", "Add an on screen button for Forward",false, actionSnowListener);
		item.settings.options.add(setButton2);
				
	}

	/**
	 * Delegates directly to the lighting setup; the sign of t picks the direction, and update only
	 * ever passes -1 or 1.
	 */
	public void TimeJump(int t)
	{
		item.manager.world.render.setupLighting.TimeJump(t);
	}
	
	
	@Override
	public void action() {
	}
	

	@Override
	public void update() {
		// jump once on each rising edge of an input
		inputBack.update();
		// Trace: previous false and now true triggers one jump; while the input stays true the
		// states match and nothing repeats; releasing it stores false so the next press fires
		// again.
		if(backwordOn!=inputBack.on && inputBack.on)
		{
			TimeJump(-1);
		}
		// Saved only after the comparison, so the next tick compares against this tick's value.
		backwordOn=inputBack.on;
		
		
		inputForward.update();
		if(forwardOn!=inputForward.on && inputForward.on )
		{
			TimeJump(1);
		}
		forwardOn=inputForward.on;
		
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

		
		// The two tests are independent, so a point inside both circles presses both inputs; any
		// hit sets suppressControl so the touch does not also reach general world control.
		if (item.manager.testClick(current,inputBack.body))
		{
			item.manager.world.suppressControl=true;
			inputBack.touchDown(current, pointer, button);
		}

		if (item.manager.testClick(current,inputForward.body))
		{
			item.manager.world.suppressControl=true;
			inputForward.touchDown(current, pointer, button);
		}
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		// When a wire drag started from some output ends over one of these input bodies, that
		// output is connected to the input; this item only receives wires, never starts them.
		if(item.manager.world.signals.makeNewWire)
		{
			if (item.manager.testClick(current,inputBack.body))
			{
				item.manager.world.signals.currentSignalOut.newWire(inputBack);
			}
			if (item.manager.testClick(current,inputForward.body))
			{
				item.manager.world.signals.currentSignalOut.newWire(inputForward);
			}
		}
		
		// Release is forwarded to an input whenever the point is over it, whether or not a wire
		// was being made.
		if (item.manager.testClick(current,inputBack.body))
		{
			inputBack.touchUp(current, pointer, button);
		}
		if (item.manager.testClick(current,inputForward.body))
		{
			inputForward.touchUp(current, pointer, button);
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
	public boolean checkCollide(Item theirItem, Body bodyA, Body bodyB, int fix_indx) {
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
		if(renderLayer==Integer.parseInt(render_layer))
		{
				Vector2 pos= new Vector2(
						item.physics.bodies.get(0).getPosition().x,
						item.physics.bodies.get(0).getPosition().y
						);
				Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
				// Rotating the offset by the body angle keeps the sprite fixed relative to the
				// body; for example, offset (1, 0) at an angle of π/2 becomes (0, 1).
				offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
				pos.x+=offSet.x;
				pos.y+=offSet.y;


				if(region==null)
				{
					region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
				}

				// The draw origin is (0,0), so rotation pivots on the sprite's corner; subtracting
				// the rotated half-size centres it on pos. Example: a 100×60 region at t_scale
				// 0.02 gives an off of (1, 0.6) before rotation.
				Vector2 off = new Vector2(region.getRegionWidth()*item.t_scale/2,region.getRegionHeight()*item.t_scale/2);
				off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
				item.processSprite(batch);
				batch.draw(region,
						pos.x-off.x,pos.y-off.y,   /* X,Y */
						0,0,     /*OriginX,OriginY */
						region.getRegionWidth(), region.getRegionHeight(),  //WIDTH,HEIGHT
						item.t_scale, item.t_scale,    //TrueScaleX,TrueScaleY
						item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())  //rotation
						);
				// The burn overlay is drawn only for items from the construction atlas that have
				// some burn.
				if(item.atlas.equals("construction") && item.burnt>0)
				{
					item.processMaterialChange(batch, new Vector2(pos.x-off.x,pos.y-off.y));
				}

				Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", inputBack.region).getRegionWidth()/2,item.manager.world.mideren.assets.images.getRegion("buttons", inputBack.region).getRegionHeight()/2);
				
				// The button offset comes from the main sprite's half-size off, scaled by t_scale
				// and halved, plus fixed margins of 0.4 and 0.3 times scaleFactor, then turned by
				// the body angle plus 135° to match this button's draw rotation.
				off3.x=(off.x*item.t_scale)*.5f+.4f*item.scaleFactor;
				off3.y=(off.y*item.t_scale)*.5f+.3f*item.scaleFactor;
				off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+135);
				
				// The width and height are a quarter of the region and the scale is 2·t_scale, so
				// the button appears at half of t_scale times its full region size.
				batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", inputBack.region),
						inputBack.body.getPosition().x-off3.x,inputBack.body.getPosition().y-off3.y,   /* X,Y */
						0,0,     /*OriginX,OriginY */
						.25f*item.manager.world.mideren.assets.images.getRegion("buttons", inputBack.region).getRegionWidth(), 
						.25f*item.manager.world.mideren.assets.images.getRegion("buttons", inputBack.region).getRegionHeight(),  
						2*item.t_scale, 2*item.t_scale,    //TrueScaleX,TrueScaleY
						135+item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())  //rotation
						);
				
				
				

				Vector2 off4 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", inputForward.region).getRegionWidth()/2,item.manager.world.mideren.assets.images.getRegion("buttons", inputForward.region).getRegionHeight()/2);
				
				off4.x=(off.x*item.t_scale)*.5f+.4f*item.scaleFactor;
				off4.y=(off.y*item.t_scale)*.5f+.3f*item.scaleFactor;
				// Same construction as the back button, but turned by +45° to match the forward
				// button's rotation.
				off4.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+45);
				
				batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", inputForward.region),
						inputForward.body.getPosition().x-off4.x,inputForward.body.getPosition().y-off4.y,   /* X,Y */
						0,0,     /*OriginX,OriginY */
						.25f*item.manager.world.mideren.assets.images.getRegion("buttons", inputForward.region).getRegionWidth(), 
						.25f*item.manager.world.mideren.assets.images.getRegion("buttons", inputForward.region).getRegionHeight(),  //WIDTH,HEIGHT
						2*item.t_scale, 2*item.t_scale,    //TrueScaleX,TrueScaleY
						45+item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())  //rotation
						);
				
				


				// Joints are drawn last so they sit on top of the item and its buttons.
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
	public void setId(int oldId, int newId) {
			
	}

	@Override
	public void sendMessage(Item sender, String label, String message) {
			
	}

	@Override
	public void scaleItem(float oldScale) {
			
	}

	/**
	 * A sprite tile that scrolls downward from a grid slot (x, y), where one tile is a tenth of
	 * the region size. Example: with region height 200 and y = 3, the start offset.y is 20·3 − 20
	 * = 40.
	 */
	class WeatherLayer
	{
		Vector2 offset = new Vector2(0,0);
		WeatherMachine machine;
		float speed=0f;
		TextureRegion region;
		int x;
		int y;
		public WeatherLayer(WeatherMachine self, TextureRegion r, int xp, int yp, float dropSpeed) {
			this.machine=self;
			this.region=r;
			this.x=xp;
			this.y=yp;
			this.speed=dropSpeed;
			this.offset.x=this.region.getRegionWidth()*.1f*x-this.region.getRegionWidth()*.1f;
			this.offset.y=this.region.getRegionHeight()*.1f*y-this.region.getRegionHeight()*.1f;
		}

		public void render(SpriteBatch batch) {
			// Moves down by speed on each render call, so scroll speed follows the frame rate.
			offset.y=offset.y-this.speed;
			// wrap the layer back to the top once it has fallen past the bottom
			if(offset.y<-(this.region.getRegionHeight()*.1f*2)){
				offset.y=offset.y+this.region.getRegionHeight()*.1f*6;
			}
			// Drawn relative to the machine item's position at unit scale with zero rotation, so
			// it ignores the body angle.
			batch.draw(region,
					machine.item.position.x+offset.x,machine.item.position.y+offset.y,   /* X,Y */
					0,0,     /*OriginX,OriginY */
					this.region.getRegionWidth()*.1f, this.region.getRegionHeight()*.1f,  //WIDTH,HEIGHT
					1, 1,    //TrueScaleX,TrueScaleY
					machine.item.manager.radiansToDegrees(0)  //rotation
					);
			
		}
		
	}


}
