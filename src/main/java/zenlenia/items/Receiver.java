/*
 * Exposes one signal output welded to the item body and keeps an optional link to a broadcaster
 * item chosen by id. On construction it looks up the broadcaster from its params and, if one is
 * found, sends it "new_receive_id" with its own id; it sends that again when its id changes and
 * adopts a new broadcaster when sent "new_broadcast_id". Pressing on the output starts dragging a
 * new wire, which an input's touchUp handling completes. Render draws the item sprite and the
 * output button on the configured layer.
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
import zenlenia.signals.SignalOutput;

public class Receiver extends ItemSuper {
	
	String render_layer = "normal";
	
	Vector2 texture_offset = new Vector2(0, 0);
	
	/**
	 * -1 marks no link and stays in place when the params lack the key.
	 */
	int broadcaster_id = -1;
	
	Item item;
	Item broadcaster;
	
	TextureRegion region;
	
	SignalOutput output;
	
	public Receiver(CustomClass customClass) {
		item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
		// The broadcaster link is optional
		try{
			broadcaster_id = item.customParams.getInt("broadcaster_id");
		} catch (Exception e) {}
		
		// A null result means no broadcaster, and the notice below is skipped.
		broadcaster = item.manager.getItemById(broadcaster_id);
		
		
		if(broadcaster != null){
			// The id goes out as its decimal string.
			broadcaster.sendMessage(item, "new_receive_id", item.id+"");
		}
		
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		
		// May be null; render then falls back to the construction image.
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		output = new SignalOutput(item);
		// The output circle sits at local (0.5, -0.4) times scaleFactor with radius 0.4 times
		// scaleFactor, is welded to the item, and is registered with the item body list, the
		// world's outputs and the item's outputs.
		output.body = item.physics.createCircle(new Vector2(0.5f*item.scaleFactor, -0.4f*item.scaleFactor), 0.4f*item.scaleFactor, false, true, 0.01f*item.scaleFactor);
		item.physics.createInternalJoint(output.body, "weld", output.body.getPosition());
		item.physics.bodies.add(output.body);
		item.manager.world.signals.signalOutputs.add(output);
		item.signal_outputs.add(output);
	}

	@Override
	public void action() {
		
	}

	@Override
	public void update() {
		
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
		
		// Start dragging a new wire from the output
		if(item.manager.testClick(current, output.body)){
			
			item.manager.world.signals.makeNewWire = true;
			item.manager.world.signals.newWire = current;
			item
			.manager
			.world
			.signals
			.currentSignalOut = output;
			
			item
			.manager
			.world
			.input
			.suspendSurpress = true;
			
		}
		
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {
		
	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		
		return false;
	}

	@Override
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) {
		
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
		if(renderLayer == Integer.parseInt(render_layer)){
			// As in the other items, the sprite's centre is placed on the body origin plus the
			// rotated texture offset.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
				
					
					Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
					offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
					
					pos.x += offSet.x;
					pos.y += offSet.y;
					
					if(region == null){
						region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
					}
					
					Vector2 off = new Vector2((float)region.getRegionWidth()*item.t_scale/2,(float) region.getRegionHeight()*item.t_scale/2);
					off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
					item.processSprite(batch);
					batch.draw(region,
							pos.x-off.x,
							pos.y-off.y, 
							0, 
							0, 
							region.getRegionWidth(),
							region.getRegionHeight(),
							item.t_scale, 
							item.t_scale, 
							item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
					
					// The button is drawn at half scale; its half-size is halved to match and
					// rotated by the body angle minus 90, so the rotated button stays centred on
					// the output body.
					Vector2 off2 = new Vector2((item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth()/2), (item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight()/2));
					off2.x *= item.t_scale*0.5f;
					off2.y *= item.t_scale*0.5f;
					off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
					batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", output.region),
							output.body.getPosition().x-off2.x,
							output.body.getPosition().y-off2.y, 
							0, 
							0, 
							item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth(),
							item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight(),
							0.5f*item.t_scale, 
							0.5f*item.t_scale, 
							item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
					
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
		// The new id is forwarded only to a broadcaster that still exists and is alive.
		if(broadcaster != null){
			if(broadcaster.alive){
				broadcaster.sendMessage(item, "new_receive_id", newId+"");
			}
		}
		
	}

	@Override
	public void sendMessage(Item sender, String header, String content) {
		// Other headers are ignored; the sender becomes the broadcaster, and its id is stored in
		// the custom params so the link is restored the next time the item is built.
		if(header.equals("new_broadcast_id")){
			
			broadcaster_id = sender.id;
			broadcaster = sender;
			item.setCustomParam("broadcaster_id", sender.id);
		}
		
	}

	@Override
	public void scaleItem(float scaleSave) {
		
		
	}

	@Override
	public void setLighting(boolean b) {
		
	}

	@Override
	public void awake() {
		
	}

}
