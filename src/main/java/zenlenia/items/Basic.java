/*
 * Draws a plain item's texture on its first physics body and can weld extra handle bodies onto it.
 * The constructor reads the render layer, the texture offset and the handle settings from custom
 * params, welds any handles, and caches the texture region. Each frame, render draws the sprite
 * only when the requested layer number matches the parsed render_layer. It shifts the sprite by
 * the offset after rotating it with the body, and falls back to the "construction" atlas if the
 * cached region is missing. Every other hook is an empty no-op.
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

public class Basic extends ItemSuper {
	/**
	 * Render parses this with Integer.parseInt each frame, so the value read from custom params
	 * must be an integer string.
	 */
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0f,0f);
	boolean hasHandle = false;
	/**
	 * Stays empty when has_handle is false.
	 */
	Array<Body> handleBodies = new Array<Body>();
	
	Item item;
	TextureRegion region;
	
	public Basic(CustomClass n){
		this.item = n.item;
		render_layer = item.customParams.getString("render_layer");
		
		// The book's model entry for this item name takes precedence for the offset; the item's
		// own params are used only when the book has no entry.
		ItemList model = item.manager.world.book.getItem(item.name);
		if(model != null){
			texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
		} else {
			texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		}
		
		// Offsets are stored in world units scaled to the item, e.g. an x of 0.5 with scaleFactor
		// 2 becomes 1.0.
		texture_offset.x = texture_offset.x*item.scaleFactor;
		texture_offset.y = texture_offset.y*item.scaleFactor;
		
		hasHandle = item.customParams.getBoolean("has_handle");
		if(hasHandle){
			// Handles are loaded at the main body's current angle, so bodies.get(0) must already
			// exist.
			handleBodies = item.physics.loadPolygonBodies(item.customParams.getString("handle"), new Vector2(0f,0f), item.manager.world.render.getAspect(), true, item.physics.bodies.get(0).getAngle(), item.scale);
			for(int h = 0; h < handleBodies.size; h++){
				// Each handle is welded at its own position and then appended, so bodies.get(0)
				// remains the main body that render and later handle loads rely on.
				item.physics.createInternalJoint(handleBodies.get(h), "weld", handleBodies.get(h).getPosition());
				item.physics.bodies.add(handleBodies.get(h));
			}
		}
		
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
	}

	public void impulse(Body body, Body target, Item goal, float jointSpeed) {}
	public boolean suppressCollide(Body ourBody, Body theirBody, float mag) {return false;}
	public void burn(float speed) {}
	public void touchDown(Vector2 current, int button, int character) {}
	public void aiIntent(int intent) {}
	public void awake() {}
	public void letSleep() {}
	public void scaleItem(float scale){}
	public void setId(int oldId, int newID) {}

	@Override
	public void keepAlive() {}
	@Override
	public void moveable() {}
	@Override
	public void pause() {}
	@Override
	public void unpause() {}
	@Override
	public void action() {}
	@Override
	public void setLighting(boolean l) {}
	@Override
	public void sendMessage(Item from, String variable, String value) {}
	@Override
	public boolean checkCollide(Item item, Body mine, Body theirs, int i) {return false;}
	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int back_or_front) {
		if(back_or_front == Integer.parseInt(render_layer)){
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);

			// The offset turns with the body so the texture stays attached, e.g. (1,0) at a body
			// angle of pi/2 becomes roughly (0,1).
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			pos.x += offSet.x;
			pos.y += offSet.y;

			if(region == null){
				region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			}
			
			// Draw uses origin (0,0), so subtracting this rotated half-size centres the sprite on
			// pos, e.g. a 64x32 region at t_scale 0.5 gives (16,8) before rotation.
			Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale)/2, (region.getRegionHeight()*item.t_scale)/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			item.processSprite(batch);
			batch.draw(region, pos.x-off.x, pos.y-off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(),  item.t_scale,  item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			// The burn overlay applies only to construction-atlas items, and is drawn from the
			// same corner as the main sprite.
			if(item.atlas.equals("construction") && item.burnt > 0){
				item.processMaterialChange(batch, new Vector2(pos.x-off.x, pos.y-off.y));
			}
			
			item.renderJoints(batch);
		}
	}
	
	
	@Override
	public void touchUp(Vector2 current, int button, int character) {}
	@Override
	public void dispose() {}
	@Override
	public void update() {}
	@Override
	public void keyDown(int key) {}
	@Override
	public void keyUp(int key) {}
	@Override
	public void touchDrag(Vector2 current, int character) {}
}
