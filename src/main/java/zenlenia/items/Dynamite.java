/*
 * Explosive item that draws one sprite at its first body and explodes once, on a hard enough
 * impact or when heated. The constructor reads the render layer, a texture offset scaled by the
 * item's scale factor, and optional particle files, ray count and power. It then registers a
 * settings toggle that decides whether impacts set it off. impulse and burn both lead to explode,
 * whose spent flag lets the effect fire at most once before the item is killed.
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
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;

public class Dynamite extends ItemSuper {
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0, 0);
	/**
	 * Set by the first explosion so later impacts or burning do nothing.
	 */
	boolean spent = false;
	/**
	 * Read by impulse; the settings toggle overwrites it, and it starts true to match the toggle's
	 * default.
	 */
	public boolean impact_explode = true;
	String smokeFile = "data/particles/explosionSmoke.p";
	String flameFile = "data/particles/explosionFlame.p";
	int rays = 6;
	/**
	 * Takes the "power" parameter and scales the explosion in explode.
	 */
	float size = 1;
	Item item;

	public Dynamite(CustomClass customClass) {
		item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		// The offset is scaled once here, so render only has to rotate it.
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		// JsonValue getters throw on a missing key. Each read is guarded on its own, so a missing
		// key keeps only its own default.
		try {
			smokeFile = item.customParams.getString("smoke");
		} catch (Exception ex){}
		try {
			flameFile = item.customParams.getString("flame");
		} catch (Exception ex){}
		try {
			rays = item.customParams.getInt("rays");
		} catch (Exception ex){}
		try {
			size = item.customParams.getFloat("power");
		} catch (Exception ex){}
		
		//Add impact explode toggle to the item settings
		ItemSettingOption option = new ItemSettingOption(item, "toggle", "Impact Explode", "Explode on impact?", true, new CustomChangeListener(item.settings, item) {
			@Override
			public void toggle(String name, boolean value) {
				// The flag on this instance is updated before the change is passed to the base
				// listener.
				impact_explode = value;
				super.toggle(name, value);
			}
		});
		item.settings.options.add(option);
		item.press = true;
	}

	@Override
	public void action() {
	}

	@Override
	public void awake() {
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
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		return false;
	}

	@Override
	public boolean checkCollide(Item theirItem, Body bodyA, Body bodyB, int index) {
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
		if (renderLayer == Integer.parseInt(render_layer)) {
			batch.enableBlending();
			// Position and angle come from the first body, so the item needs at least one body to
			// render.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,
					item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			// The offset turns with the body, e.g. (1, 0) at a 90 degree angle becomes about (0,
			// 1).
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;

			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			// A region missing from the item's atlas is looked up under the same name in the
			// "construction" atlas.
			if (region == null) {
				region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			}
			item.processSprite(batch);
			// The draw rotates about the bottom-left corner (origin 0, 0), so subtracting half the
			// scaled size, rotated to the body angle, centers the sprite on pos; e.g. a 40 by 20
			// region at t_scale 0.5 gives (10, 5).
			Vector2 off = new Vector2(((float) region.getRegionWidth()) * item.t_scale / 2,
					((float) region.getRegionHeight()) * item.t_scale / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(),
					item.t_scale, item.t_scale,
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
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
		// A force of exactly 0.25 does not trigger; it must be strictly greater, with the world
		// unpaused and the toggle on.
		if (!item.manager.world.pause && impact_explode && force > 0.25f) {
			explode();
		}
	}

	@Override
	public void burn(float flamePower) {
		// The flame power is ignored; only the item's heat reaching 1 triggers.
		if (item.heat >= 1)
			explode();
	}

	private void explode() {
		if (!spent) {
			spent = true;
			// The value after the first true scales with both scale factor and power, e.g. scale
			// factor 1 and power 2 give 8, while the last value uses only the scale factor and
			// gives 4.
			item.manager.world.mideren.assets.emissions.explosion(item.physics.getPosition(), 0, "Dynamite", smokeFile, flameFile, size, true, 4 * item.scaleFactor * size, true, rays,
					0.75f, 4 * item.scaleFactor);
			// spent is already set, so a later trigger before removal cannot emit a second
			// explosion.
			item.kill(0.25f);
		}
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

}
