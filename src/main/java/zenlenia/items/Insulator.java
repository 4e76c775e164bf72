/*
 * Implements an item that keeps its heat at zero: every update resets item.heat. The constructor
 * reads the texture offset, preferring the matching item-book entry over the item's own params,
 * and looks up its texture region. render draws the sprite centred on the offset body position,
 * then a material-change overlay for burnt construction items, then the item's joints. The
 * remaining callback overrides do nothing or return false.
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

public class Insulator extends ItemSuper {
	
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	Item item;
	TextureRegion region;
	
	public Insulator(CustomClass customClass) {
		this.item = customClass.item;
		//get vars
		render_layer = item.customParams.getString("render_layer");
		
		// The book entry with this item's name takes priority for the texture offset; the item's
		// own params are used only when no entry exists.
		ItemList model = item.manager.world.book.getItem(item.name);
		
		if(model != null) {
			texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
			
		}else {		
			texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		}
		// Scaling here lets render add the offset directly in world units.
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		
		// This lookup may give null, and render then retries in the construction atlas.
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
	}
	public void action() {
		
		
	}
	public void update() {
		// Heat is cleared on every update, paused or not, so any heat the item gains is cleared on
		// its next update.
		item.heat = 0;
	}
	
	public void pause() {
		
		
	}
	public void unpause() {
		
		
	}
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		if(renderLayer == Integer.parseInt(render_layer)) {
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			// The offset is rotated with the body so it stays fixed in the item's local frame.
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x +=offSet.x;
			pos.y += offSet.y;
			
			// A missing region is looked up once in the construction atlas and then kept for later
			// frames.
			if(region == null) {
				region = item.manager.world.mideren.assets.images.getRegion("construction" , item.region);
			}
						
			// With origin (0,0) the sprite rotates about its lower-left corner, so subtracting the
			// rotated half-size vector centres it on pos.
			Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale)/2,(region.getRegionHeight()*item.t_scale)/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
				
			item.processSprite(batch);
			
			batch.draw(region, pos.x-off.x, pos.y-off.y,0,0, region.getRegionWidth(), region.getRegionHeight(),item.t_scale,item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			// The burn overlay is only drawn for construction-atlas items with a positive burnt
			// value, at the same corner as the sprite.
			if(item.atlas.equals("construction")) {
				if(item.burnt > 0) {			
					item.processMaterialChange(batch, new Vector2(pos.x-off.x, pos.y-off.y));
				}
			}
			item.renderJoints(batch);

		}
	}
	public void keyDown(int keycode) {
		
		
	}
	public void keyUp(int keycode) {
		
		
	}
	public void touchDown(Vector2 current, int pointer, int button) {
		
		
	}
	public void touchUp(Vector2 current, int pointer, int button) {
		
		
	}
	public void touchDrag(Vector2 current, int pointer) {
		
		
	}
	public boolean suppressCollide(Body ourBody, Body theirBody, float impulse) {
		
		return false;
	}
	public void dispose() {
		
		
	}
	public void awake() {
		
		
	}
	public void keepAlive() {
		
		
	}
	public void letSleep() {
		
		
	}
	public void moveable() {
		
		
	}
	public void burn(float flamePower) {
		
		
	}
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int health) {
		
		return false;
	}
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {
		
		
	}
	public void setId(int oldID, int id) {
		
		
	}
	public void sendMessage(Item sender, String type, String message) {
		
		
	}
	public void aiIntent(int direct_intent) {
		
		
	}
	public void scaleItem(float scaleSave) {
		
		
	}
	public void setLighting(boolean b) {
		
		
	}

}
