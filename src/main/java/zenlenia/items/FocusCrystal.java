/*
 * Makes a passive crystal item that never holds heat and only draws itself. Its texture offset
 * comes from the item book entry when there is one, and otherwise from the item's own parameters.
 * Its texture region is looked up once at construction, and render falls back to the construction
 * atlas when that lookup fails.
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

public class FocusCrystal extends ItemSuper{

	
	String render_layer = "normal";
	
	Vector2 texture_offset = new Vector2(0, 0);
	
	Item item; //Pointer to our datablock containing data for the item manager class
	
	/**
	 * The book model's offset wins over the item's saved parameters. Either way the offset is
	 * multiplied by scaleFactor so it follows the item's size.
	 */
	public FocusCrystal(CustomClass custom){
		item = custom.item;
		
		render_layer = item.customParams.getString("render_layer");
		
		ItemList model = item.manager.world.book.getItem(item.name);
		if (model != null){
			texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
		}else{// get default local settings
			texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		}
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		
		// The region is cached here. render replaces a null result the first time it draws, and
		// keeps the replacement from then on.
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
	}
	
	
	public void action() {
		
		
	}

	/**
	 * Heat is reset to zero on every update, so nothing that checks heat ever sees it raised.
	 */
	public void update() {
		// The crystal never heats up
		item.heat = 0;
		
	}
	
	TextureRegion region;

	public void pause() {
		
	}

	public void unpause() {
		
	}

	public void moveable() {
		
	}

	public void touchDown(Vector2 current, int pointer, int button) {
		
	}

	public void touchUp(Vector2 current, int pointer, int button) {
		
	}

	public void touchDrag(Vector2 current, int pointer) {
		
	}
	

	/**
	 * Both collision callbacks return false and have no side effects, so the crystal collides
	 * normally.
	 */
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

	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		// The layer is stored as text and compared numerically on each draw.
		if (renderLayer == Integer.parseInt(render_layer)){
	
			//Render Base
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			if (region == null) region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
				
			// This is half the scaled sprite size rotated with the body. Subtracting it centres
			// the sprite on the offset position, because the draw rotates about the corner.
			Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale) / 2, (region.getRegionHeight()*item.t_scale) / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			
			item.processSprite(batch);
			
			batch.draw(region, pos.x-off.x, pos.y-off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(),
					item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			// The burn overlay is drawn only for items from the construction atlas that have some
			// burn recorded.
			if (item.atlas.equals("construction")){
				if (item.burnt>0) item.processMaterialChange(batch, new Vector2((pos.x-off.x), pos.y-off.y));
			}
		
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


	public void scaleItem(float scaleSave) {
		
	}


	public void setLighting(boolean b) {
		
	}


	public void awake() {
		
	}
	
	
}
