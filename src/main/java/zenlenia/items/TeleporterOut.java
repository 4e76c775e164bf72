/*
 * Serves as the passive exit of a teleporter pair: it reacts to no input, suppresses no contacts
 * and only draws itself. The constructor reads the render layer from the item's parameters and the
 * texture offset from the TeleporterOut model entry, scaled by the item's scaleFactor. The paired
 * Teleporter creates or finds this item and moves bodies onto it.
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

public class TeleporterOut extends ItemSuper{
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	
	Item item;
	
	public TeleporterOut(CustomClass customClass) {
		
		item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
		
		// The offset comes from the shared model entry rather than from per-item parameters, so
		// every exit uses the same offset.
		ItemList model = item.manager.world.book.getItem("TeleporterOut");
		texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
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
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {
	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody,float theirSpeed) {
		return false;
	}

	@Override
	public boolean checkCollide(Item b, Body ourBody, Body theirBody,int i) {
		// Returning false lets all contacts with the exit behave normally.
		return false;
	}

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float impact) {
	}

	@Override
	public void burn(float power) {
	}

	@Override
	public void aiIntent(int direct_intent) {
	}

	@Override
	public void keepAlive() {
	}

	@Override
	public void letSleep() {
	}

	@Override
	public void awake() {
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
		
		// The layer value must parse as an integer, or this call throws.
		if(renderLayer == Integer.parseInt(render_layer)){
			batch.enableBlending();
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,item.physics.bodies.get(0).getPosition().y);
			// The texture offset is turned with the body's angle, so it stays fixed relative to
			// the item as it rotates.
			Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			if(region == null){
				region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			}
			// Half of the scaled region size is rotated and subtracted because draw pivots on the
			// bottom-left corner. At angle 0, a 100x40 region with t_scale 1 is drawn from pos
			// minus (50,20).
			Vector2 off = new Vector2(region.getRegionWidth()*item.t_scale/2,region.getRegionHeight()*item.t_scale/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			item.processSprite(batch);
			
			batch.draw(
					 region,
					 pos.x - off.x,
	            		pos.y - off.y,
	            		0, 
              		0, 
              		region.getRegionWidth(), region.getRegionHeight(), 
              		item.t_scale,item.t_scale, 
              		item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())
					);

            	// The burnt overlay shares the sprite's corner, so the two stay aligned.
            	if(item.burnt > 0){
        		item.processMaterialChange(batch,new Vector2(pos.x - off.x,pos.y - off.y));
        	}
			
			
			item.renderJoints(batch);
		}
	}

	@Override
	public void setId(int oldId,int newId){
	}
	
	@Override
	public void sendMessage(Item sender, String header, String content) {
	}

	@Override
	public void setLighting(boolean b) {
	}

	@Override
	public void scaleItem(float scaleSave) {
	}
	
}
