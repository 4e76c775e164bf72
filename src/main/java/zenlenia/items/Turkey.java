/*
 * Implements a food item that draws one sprite on its main body and becomes a cooked version after
 * staying hot long enough. update adds to cookTime while item.heat is above 10, and once cookTime
 * passes 4 it runs Cook. Cook fires an explosion emission using the poof particle file and swaps
 * the sprite to the cooked region. render draws whichever region is current, centred on body 0
 * plus a rotated texture offset, and overlays material changes when the atlas is construction and
 * the item is burnt.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Emitter;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;

public class Turkey extends ItemSuper {
	Emitter emitter;

	String render_layer = "normal";

	Vector2 texture_offset = new Vector2(0, 0);
	
	/**
	 * Once this is true, cookTime stops growing and Cook never runs again.
	 */
	boolean cooked = false;
	/**
	 * This grows by 0.1 per hot update and is never reset, so separate hot spells add up even if
	 * the item cools between them.
	 */
	float cookTime = 0;

	Item item;
	TextureRegion region;

	public Turkey(CustomClass customClass) {
		item = customClass.item;

		render_layer = item.customParams.getString("render_layer");

		// The offset comes from the world book's model for this item name when one exists,
		// otherwise from the item's own parameters.
		ItemList model = item.manager.world.book.getItem(item.name);
		if (model != null) {
			texture_offset.x = model.customParams.get("texture_offset").getFloat(
					"x");
			texture_offset.y = model.customParams.get("texture_offset").getFloat(
					"y");
		} else {
			texture_offset.x = item.customParams.get("texture_offset").getFloat(
					"x");
			texture_offset.y = item.customParams.get("texture_offset").getFloat(
					"y");
		}
		texture_offset.x = texture_offset.x * item.scaleFactor;
		texture_offset.y = texture_offset.y * item.scaleFactor;

		// This is the starting sprite. Cook replaces it, and render reloads it from the
		// construction atlas if it is null.
		region = item.manager.world.mideren.assets.images.getRegion(
				item.atlas, item.region);
	}

	@Override
	public void action() {
	}

	@Override
	public void update() {
		// The test is strictly greater than 10, so at heat exactly 10 nothing accumulates.
		if (item.heat > 10 && !cooked){
			cookTime += 0.1f;
		}
		// At 0.1 per update, cooking needs roughly 40 updates above the heat threshold.
		if (cookTime > 4 && !cooked){
			Cook();
		}
	}
	
	void Cook(){
		item.manager.world.mideren.assets.emissions.explosion(
				item.physics.getPosition(), 0, "Dynamite", "none",
				"data/particles/poof.p", 2f, true, 1 * item.scaleFactor * 4f, true,
				0, 0.75f, 4 * item.scaleFactor);
		cooked = true;
		// Only item.region changes. item.atlas keeps its old value, so render's construction check
		// still uses the original atlas, while the cooked sprite comes from the items atlas.
		item.region = "turkey-cooked";
		region = item.manager.world.mideren.assets.images.getRegion("items", item.region);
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
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		return false;
	}

	@Override
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) {
		return false;
	}

	@Override
	public void dispose() {
		// Any exception thrown while disposing the emitter is caught and ignored, so dispose
		// itself never throws.
		try {
			emitter.dispose();
		} catch (Exception e) {
		}
	}

	@Override
	public void keyDown(int keycode) {
	}

	@Override
	public void keyUp(int keycode) {
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		if (renderLayer == Integer.parseInt(render_layer)) {

			// Draw turkey
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,
					item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies
					.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;

			// This fallback looks the region name up in the construction atlas.
			if (region == null) {
				region = item.manager.world.mideren.assets.images
						.getRegion("construction",
								item.region);
			}

			// Half the scaled size, rotated by the body angle, is subtracted below so the sprite's
			// centre lands on pos, because batch.draw rotates about the lower-left corner.
			Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2,
					(region.getRegionHeight() * item.t_scale) / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			item.processSprite(batch);
			batch.draw(
					region,
					pos.x - off.x,
					pos.y - off.y,
					0,
					0,
					region.getRegionWidth(),
					region.getRegionHeight(), item.t_scale,
					item.t_scale,
					item.manager.radiansToDegrees(item.physics.bodies
							.get(0).getAngle()));
			
			// The overlay gets the same corner (pos minus off) that the turkey sprite was drawn
			// from.
			if (item.atlas.equals("construction") && item.burnt > 0){
				item.processMaterialChange(batch, new Vector2(pos.x - off.x,
						pos.y - off.y));
			}

			item.renderJoints(batch);
		}
	}

	@Override
	public void scaleItem(float scaleSave) {

	}

	@Override
	public void setId(int oldId, int newId) {

	}

	@Override
	public void setLighting(boolean b) {

	}

	@Override
	public void aiIntent(int direct_intent) {

	}

	@Override
	public void sendMessage(Item sender, String header, String content) {

	}

	@Override
	public void awake() {

	}
}
