/*
 * Implements a latching toggle-switch item that drives a signal output and plays a click sound
 * whenever its state changes. The constructor builds a welded button body and a welded socket
 * body, loads two sounds, registers the output with the world and with the item, and adds a
 * settings option that binds the output to an on-screen layout button. Each press on the button
 * flips the output, and releasing the press does nothing. update compares output.on with the local
 * on flag and runs on() or off() when they differ, so the sounds follow changes made outside
 * touchDown as well.
 */
package zenlenia.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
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
import zenlenia.signals.SignalOutput;

public class TouchSwitch extends ItemSuper {
	String render_layer = "normal";

	Vector2 texture_offset = new Vector2(0, 0);

	/**
	 * The last state a click was played for. on() and off() compare against it, so each change
	 * makes one sound.
	 */
	boolean on = false;

	Item item;
	Body buttonBody;

	/**
	 * Each instance loads its own pair of sounds, and dispose releases both.
	 */
	Sound soundOn;
	Sound soundOff;

	SignalOutput output;

	public TouchSwitch(CustomClass customClass) {
		item = customClass.item;

		render_layer = item.customParams.getString("render_layer");
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		texture_offset.x = texture_offset.x * item.scaleFactor;
		texture_offset.y = texture_offset.y * item.scaleFactor;

		// Only the first body from the shape file is used. It starts at the origin with body 0's
		// current angle, and body 0 stays the main body for drawing.
		Array<Body> bodies = item.physics
				.loadPolygonBodies("data/item_data/bodies/touchSwitchButton.json",
						new Vector2(0, 0), item.manager.world.render.getAspect(),
						false, item.physics.bodies.get(0).getAngle(), item.scale);
		buttonBody = bodies.get(0);
		item.physics.createInternalJoint(buttonBody, "weld",
				buttonBody.getPosition());
		item.physics.bodies.add(buttonBody);

		soundOn = Gdx.audio
				.newSound(Gdx.files.internal("data/sounds/clickOn.ogg"));
		soundOff = Gdx.audio
				.newSound(Gdx.files.internal("data/sounds/clickOff.ogg"));
		output = new SignalOutput(item);
		// At scaleFactor 2 the socket circle has radius 1.6 and sits at (0, 4.8).
		output.body = item.physics.createCircle(new Vector2(0,
				2.4f * item.scaleFactor), 0.8f * item.scaleFactor, false, true,
				0.04f * item.scaleFactor);
		item.physics.createInternalJoint(output.body, "weld",
				output.body.getPosition());
		item.physics.bodies.add(output.body);
		// Registration in both lists makes the output visible to the world's signal system and to
		// the item.
		item.manager.world.signals.signalOutputs.add(output);
		item.signal_outputs.add(output);

		// Add a custom option
		CustomChangeListener actionListener = new CustomChangeListener(
				item.settings, item) {
			@Override
			public void action(String name) {
				// Settings close before the layout binds this output to a button named after the
				// item, and the parent action then runs.
				TouchSwitch.this.item.settings.hide();
				TouchSwitch.this.item.manager.world.controller.layout.setButton(TouchSwitch.this.output, TouchSwitch.this.item.name);
				super.action(name);
			}
		};
		ItemSettingOption setButton = new ItemSettingOption(item, "action",
				"Control", "Add an on screen button for this", false,
				actionListener);
		item.settings.options.add(setButton);
	}

	@Override
	public void action() {
	}

	@Override
	public void update() {
		// If output.on was switched elsewhere, the matching method plays its sound and updates the
		// flag. When the two already agree, nothing happens.
		if (output.on && !on)
			on();
		if (!output.on && on)
			off();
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
		// A hit on the button sets the world's suppressControl flag and flips the output. A hit on
		// the socket, tested separately, starts a new wire from this output.
		if (item.manager.testClick(current, buttonBody)) {
			item.manager.world.suppressControl = true;
			if (output.on)
				off();
			else
				on();
		}
		if (item.manager.testClick(current, output.body)) {
			item.manager.world.signals.makeNewWire = true;
			item.manager.world.signals.newWire = current;
			item.manager.world.signals.currentSignalOut = output;
			item.manager.world.input.suspendSurpress = true;
		}
	}

	/**
	 * There is no release handling, so the state set by a press stays until the next press.
	 */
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
		soundOff.dispose();
		soundOn.dispose();
	}

	@Override
	public void keyDown(int keycode) {
	}

	@Override
	public void keyUp(int keycode) {
	}

	private void on() {
		if (!on) {
			// In Sound.setPan(id, pan, volume), the y part of the difference is passed as the pan,
			// and the x part times VOLUME_ITEMS as the volume.
			Vector2 dif = item.manager.world.render.getDiffernce(item.position);
			long id = soundOn.play();
			soundOn.setPan(id, dif.y, dif.x * item.manager.world.VOLUME_ITEMS);
			on = true;
		}
		// turnOn runs even when the switch is already on, so the output is set again without a
		// second click.
		output.turnOn();
	}

	private void off() {
		if (on) {
			Vector2 dif = item.manager.world.render.getDiffernce(item.position);
			long id = soundOff.play();
			soundOff
					.setPan(id, dif.y, dif.x * item.manager.world.VOLUME_ITEMS);
			on = false;
		}
		// turnOff runs on every call, whether or not a click was played.
		output.turnOff();
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		// render_layer must parse as an integer, because it is converted again on each frame.
		if (renderLayer == Integer.parseInt(render_layer)) {
			batch.enableBlending();

			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,
					item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			// The offset is rotated by body 0's angle, converted from radians to the degrees that
			// Vector2.rotate expects.
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies
					.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;

			TextureRegion region;
			if (output.on) {
				region = item.manager.world.mideren.assets.images
						.getRegion("buttons", "touchSwitchOn");
			} else {
				region = item.manager.world.mideren.assets.images
						.getRegion(item.atlas, item.region);
			}
			item.processSprite(batch);
			// Half the scaled size, rotated and then subtracted, centres the sprite on pos despite
			// the corner origin. A 128x64 region at t_scale 1 gives (64, 32).
			Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2,
					(region.getRegionHeight() * item.t_scale) / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			batch.draw(
					region,
					pos.x - off.x,
					pos.y - off.y,
					0,
					0,
					region.getRegionWidth(),
					region.getRegionHeight(),
					item.t_scale,
					item.t_scale,
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			// Render output socket
			Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth() / 2, item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight() / 2);
			// The socket sprite is drawn at half scale, with both offsets halved. A 32x32
			// region at t_scale 1 gives (8, 8).
			off2.x = off2.x * item.t_scale * 0.5f;
			off2.y = off2.y * item.t_scale * 0.5f;
			off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			// The socket sprite is centred on the socket body's position and rotated with body 0.
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", output.region), output.body.getPosition().x - off2.x, output.body.getPosition().y - off2.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", output.region).getRegionHeight(), item.t_scale * 0.5f, item.t_scale * 0.5f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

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
