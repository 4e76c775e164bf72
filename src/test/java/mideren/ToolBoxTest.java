/*
 * Tests for each Tool Box tool, all reached through tool, which opens the window only if it is
 * closed and then presses the button with the given region. Each test starts in play with the
 * tutorial declined. The tests check the world flags, the message labels, the game buttons shown
 * and, for the lighting and camera tests, the pixels of frames rendered into pixmaps. The eraser
 * and brush tests pause first and place Tacos by tap, then erase or tint them by tapping and
 * dragging at the same points. The finger bomb test reads the particle emitters its presses add.
 */
package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;

import zenlenia.managedobjects.Emitter;
import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.ManagedButton;
import zenlenia.managers.EmissionManager;

/** The Tool Box: tilt, X-ray, full screen, eraser, brush, finger bomb, clock, sun and camera. */
public class ToolBoxTest {
	GameWorld world;

	@Before
	public void start() {
		fresh();
		world = play();
		declineTutorial();
	}

	/** Opens the Tool Box, if it is not open, and presses one of its buttons. */
	void tool(String region) {
		// Clicks Tool Box only when it is closed, so repeated calls keep the window open.
		if (!(Boolean) run(() -> field(world.toolbox, "open"))) click(gameButton("Tool Box"));
		assertTrue(shown(run(() -> (Actor) field(world.toolbox, "window"))));
		click(showing("buttons", region));
	}

	/** Places a catalogue item with a tap, as the Book's "Tap to Add" does. */
	Item add(final String name, float x, float y) {
		// newItem readies the catalogue item; the tap places it, and peek returns the last item in
		// the list.
		run(() -> { world.items.newItem(world.book.getItem(name), false); return null; });
		tap(x, y);
		return run(() -> world.items.items.peek());
	}

	String message(String label) {
		// label carries the tool's hint and label2 its on or off status.
		return run(() -> ((Label) field(world.messages, label)).getText().toString());
	}

	@Test
	public void tiltTogglesWithItsMessageAndGravityStaysWithoutAnAccelerometer() {
		tool("tiltControl");
		assertTrue(run(() -> world.settings.useAccelerometer));
		assertEquals(game.translateIndex("Tilt Gravity Enabled"), message("label2"));
		frames(5);
		// Without an accelerometer, the physics gravity stays equal to world.gravity; cpy compares
		// the values at one moment.
		assertEquals(run(() -> world.gravity.cpy()), run(() -> world.bodyWorld.getGravity().cpy()));
		tool("tiltControl");
		assertFalse(run(() -> world.settings.useAccelerometer));
		assertEquals(game.translateIndex("Tilt Gravity Disabled"), message("label2"));
	}

	@Test
	public void xrayTurnsOnAndOff() {
		tool("xray");
		assertTrue(run(() -> world.render.xray));
		assertEquals(game.translateIndex("Xray Enabled"), message("label2"));
		tool("xray");
		assertFalse(run(() -> world.render.xray));
		assertEquals(game.translateIndex("Xray Disabled"), message("label2"));
	}

	@Test
	public void fullScreenHidesAllButSandboxButtonsWhichBringsThemBack() {
		tool("fullscreen");
		// Every game button except Sandbox Buttons must be hidden, and the assert message names
		// the button.
		for (String name : run(() -> { Array<String> names = new Array<String>(); for (ManagedButton b : world.buttons.buttons) names.add(b.name); return names; }))
			assertEquals(name, name.equals("Sandbox Buttons"), shown(gameButton(name)));
		click(gameButton("Sandbox Buttons"));
		for (String name : new String[] { "Pause", "Tool Box", "Options", "Add Item", "Clear Screen" })
			assertTrue(name, shown(gameButton(name)));
		assertFalse(shown(gameButton("Sandbox Buttons")));
	}

	@Test
	public void eraserRemovesTappedAndDraggedItemsUntilCancel() {
		// With the game paused, the Tacos stay at the points the eraser taps.
		click(gameButton("Pause"));
		Item tapped = add("Taco", 300, 300), dragged = add("Taco", 640, 300), kept = add("Taco", 980, 300);
		tool("eraser");
		assertEquals(game.translateIndex("Tap or drag to remove items"), message("label"));
		assertTrue(shown(gameButton("Cancel / Stop")));
		assertFalse(shown(gameButton("Pause")));
		tap(300, 300);
		assertFalse(run(() -> tapped.alive));
		press(500, 300);
		// The drag from 500 to 780 crosses the middle Taco at 640 but stops short of the one at
		// 980.
		for (int x = 520; x <= 780; x += 20) drag(x, 300);
		release(780, 300);
		assertFalse(run(() -> dragged.alive));
		click(gameButton("Cancel / Stop"));
		tap(980, 300);
		assertTrue(run(() -> kept.alive));
	}

	/** The colour wheel's swatch buttons, in order. */
	static void swatches(Actor actor, Array<Button> found) {
		// Depth-first walk: a Button whose first child is an Image of the white region counts as a
		// swatch, so found keeps tree order.
		Actor image = actor instanceof Button ? ((Button) actor).getChildren().first() : null;
		if (image instanceof Image && ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion() == game.assets.images.getRegion("buttons", "white"))
			found.add((Button) actor);
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) swatches(child, found);
	}

	@Test
	public void brushTintsWithThePickedColourAndWheelCancelPicksWhiteKeepingTheSwatch() {
		click(gameButton("Pause"));
		Item blue = add("Taco", 300, 300), white = add("Taco", 980, 300);
		tool("brush");
		assertEquals(game.translateIndex("Tap or drag items to tint"), message("label"));
		assertTrue(shown(gameButton("Cancel / Stop")) && shown(gameButton("Color Picker")));
		click(gameButton("Color Picker"));
		final Actor wheel = run(() -> (Actor) field(world.colorWheel, "window"));
		assertTrue(shown(wheel));
		final Array<Button> found = new Array<Button>();
		run(() -> { swatches(wheel, found); return null; });
		// Swatch 57 is picked by index, and its image colour is the tint expected on the item.
		final Image swatch = (Image) found.get(57).getChildren().first();
		Color picked = run(() -> swatch.getColor().cpy());
		click(found.get(57));
		click(run(() -> find(wheel, game.assets.images.getRegion("buttons", "check"), null)));
		tap(300, 300);
		assertEquals(picked, run(() -> blue.settings.color));
		assertTrue(shown(gameButton("Color Picker")));
		click(gameButton("Color Picker"));
		assertTrue(shown(wheel));
		// The clear button picks white; the drag across 800 to 1100 tints only the right-hand
		// Taco.
		click(run(() -> find(wheel, game.assets.images.getRegion("buttons", "clear"), null)));
		press(800, 300);
		for (int x = 820; x <= 1100; x += 20) drag(x, 300);
		release(1100, 300);
		assertEquals(Color.WHITE, run(() -> white.settings.color));
		assertEquals(picked, run(() -> blue.settings.color));
		assertTrue(shown(gameButton("Color Picker")));
		click(gameButton("Color Picker"));
		assertTrue(shown(wheel));
		click(found.get(57));
		// Reopened, the wheel keeps the same colour picked.
		assertEquals(picked, run(() -> field(world.colorWheel, "colorPick")));
		click(run(() -> find(wheel, game.assets.images.getRegion("buttons", "check"), null)));
		assertTrue(shown(gameButton("Cancel / Stop")));
		click(gameButton("Cancel / Stop"));
		assertFalse(run(() -> world.paintItems));
	}

	/** Presses at a point and returns the explosion and fireballs the press added at once (null if none), then releases. */
	Emitter bomb(final int x, final int y, final int[] fireballs) {
		final EmissionManager emissions = game.assets.emissions;
		Emitter made = run(() -> {
			// Remembers the newest explosion and the fireball count before the touch, so only what
			// this press adds counts; if the top explosion is the same object as before, the
			// result is null.
			Emitter last = emissions.explosions.size > 0 ? emissions.explosions.peek() : null;
			int balls = emissions.fireballs.size;
			Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
			// fireballs is a one-slot array used to return a second value.
			fireballs[0] = emissions.fireballs.size - balls;
			return emissions.explosions.size > 0 && emissions.explosions.peek() != last ? emissions.explosions.peek() : null;
		});
		release(x, y);
		return made;
	}

	@Test
	public void fingerBombExplodesAtEachTapUntilCancel() {
		tool("fingerbomb");
		assertEquals(game.translateIndex("Tap to explode"), message("label"));
		assertFalse(shown(run(() -> (Actor) field(world.toolbox, "window"))));
		int[] fireballs = new int[1];
		for (int x : new int[] { 640, 400 }) {
			final Emitter boom = bomb(x, 300, fireballs);
			assertEquals("data/particles/explosionSmokeBig.p", boom.smoke_file);
			assertEquals("data/particles/explosionFlameBig.p", boom.flame_file);
			assertEquals(8, fireballs[0]);
			// Projects the screen point into world coordinates; the smoke emitter must sit within
			// 0.01 of it.
			final Vector2 point = run(() -> world.input.project(new Vector2(x, 300)));
			float at = run(() -> ((Array<PooledEffect>) field(boom, "smokeEffects")).first().getEmitters().first().getX());
			assertEquals(point.x, at, 0.01f);
		}
		assertTrue(shown(gameButton("Cancel / Stop")));
		click(gameButton("Cancel / Stop"));
		assertNull(bomb(640, 300, fireballs));
	}

	@Test
	public void clockSetsTheSimulationSpeed() {
		tool("clock");
		final Actor window = run(() -> (Actor) field(world.time, "window"));
		assertTrue(shown(window));
		String[] speeds = { "Very Slow", "Slow", "normal", "Fast", "Very Fast" };
		// The step for each speed; stepRatio is step over 61, so Slow gives 120/61 ≈ 1.967 and
		// normal gives exactly 1.
		float[] steps = { 300, 120, 61, 45, 31 };
		for (int i = 0; i < 5; i++) {
			final String speed = speeds[i];
			click(run(() -> find(window, null, game.translateIndex(speed))));
			assertEquals(steps[i], run(() -> world.step), 0f);
			assertEquals(steps[i] / 61f, run(() -> world.stepRatio), 1e-6f);
		}
		click(run(() -> find(window, null, game.translateIndex("back"))));
		assertFalse(shown(window));
		assertTrue(shown(gameButton("Tool Box")));
	}

	/** A frame drawn now, its rows top down as in the saved PNG. */
	static Pixmap frame() {
		return run(() -> {
			game.render();
			// Reads the 1280x720 framebuffer flipped, so row 0 is the top, and copies it into an
			// RGBA8888 pixmap that the caller must dispose.
			byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, 1280, 720, true);
			Pixmap frame = new Pixmap(1280, 720, Pixmap.Format.RGBA8888);
			frame.getPixels().put(pixels).position(0);
			return frame;
		});
	}

	/** Mean brightness of a frame drawn now, 0..255. */
	static float brightness() {
		Pixmap frame = frame();
		long sum = 0;
		// Sums the R, G and B bytes, skipping every fourth (alpha); & 0xff reads each byte as
		// unsigned, so an all-white frame gives 255.
		for (int i = 0; i < 1280 * 720 * 4; i++) if (i % 4 != 3) sum += frame.getPixels().get(i) & 0xff;
		run(() -> { frame.dispose(); return null; });
		return sum / (1280 * 720 * 3f);
	}

	@Test
	public void sunSetsTimeDaySpeedAndLightingModeAtOnce() {
		tool("sun");
		final Actor window = run(() -> (Actor) field(world.render.setupLighting, "window"));
		assertTrue(shown(window));
		click(run(() -> find(window, null, game.translateIndex("Morning"))));
		// Morning sets timeOfDay to 0.2; Very Fast then sets timeSpeed to 0.25/250 = 0.001.
		assertEquals(.2f, run(() -> world.timeOfDay), 1e-3f);
		click(run(() -> find(window, null, game.translateIndex("Very Fast"))));
		assertEquals(.25f / 250, run(() -> world.timeSpeed), 1e-9f);
		click(run(() -> find(window, null, game.translateIndex("No"))));
		click(run(() -> find(window, null, game.translateIndex("Night"))));
		// At Night, fancy lighting must draw darker than simple.
		float fancy = brightness();
		click(run(() -> find(window, null, game.translateIndex("Simple"))));
		assertNull(run(() -> world.render.rayHandler));
		assertEquals("Simple", run(() -> field(game.profile.profile, "lighting_mode")));
		float simple = brightness();
		assertTrue(fancy < simple);
		// After a restart, the Simple mode kept in the profile still leaves no rayHandler.
		restart(null);
		world = play();
		declineTutorial();
		assertNull(run(() -> world.render.rayHandler));
		tool("sun");
		final Actor again = run(() -> (Actor) field(world.render.setupLighting, "window"));
		assertTrue(shown(again));
		click(run(() -> find(again, null, game.translateIndex("No"))));
		click(run(() -> find(again, null, game.translateIndex("Night"))));
		simple = brightness();
		click(run(() -> find(again, null, game.translateIndex("Fancy"))));
		assertEquals("Fancy", run(() -> field(game.profile.profile, "lighting_mode")));
		fancy = brightness();
		assertTrue(fancy < simple);
	}

	@Test
	public void cameraSavesTheWorldWithoutUiAndSharesItThenTheButtonsComeBack() {
		Pixmap before = frame();
		click(gameButton("Tool Box"));
		assertTrue(shown(run(() -> (Actor) field(world.toolbox, "window"))));
		final Actor camera = showing("buttons", "camera");
		final Vector2 at = screenOf(camera), corner = run(() -> camera.localToStageCoordinates(new Vector2(10, 10)));
		// Stage y grows upward while pixmap rows go downward, so y = 720 − corner.y.
		int x = (int) corner.x, y = 720 - (int) corner.y;
		Pixmap ui = frame();
		// >>> 8 drops the alpha byte of each RGBA8888 pixel; opening the Tool Box must change the
		// pixel under the button.
		assertNotEquals(before.getPixel(x, y) >>> 8, ui.getPixel(x, y) >>> 8);
		press(at.x, at.y);
		release(at.x, at.y);
		assertTrue(run(() -> world.sharing.open));
		assertNotNull(run(() -> field(world.sharing, "image")));
		final Actor window = run(() -> (Actor) field(world.sharing, "window"));
		assertTrue(shown(window));
		click(run(() -> (Actor) field(world.sharing, "share_google")));
		String request = run(() -> handler.services.requests.get(handler.services.requests.size() - 1));
		assertTrue(request, request.startsWith("share_file ") && request.endsWith(" google"));
		// The path sits between the share_file prefix and the google suffix, and facebook must get
		// the same file.
		final String path = request.substring("share_file ".length(), request.length() - " google".length());
		click(run(() -> (Actor) field(world.sharing, "share_facebook")));
		assertTrue(run(() -> handler.services.requests.contains("share_file " + path + " facebook")));
		Pixmap png = run(() -> new Pixmap(Gdx.files.external(path)));
		assertEquals(1280, png.getWidth());
		// Where the Tool Box was drawn, the picture shows the world (which drifts with the time of day).
		assertNotEquals(ui.getPixel(x, y) >>> 8, png.getPixel(x, y) >>> 8);
		// Disposes the three pixmaps and deletes the saved PNG.
		run(() -> { png.dispose(); before.dispose(); ui.dispose(); return Gdx.files.external(path).delete(); });
		assertFalse(shown(gameButton("Pause")));
		// The sharing window's Back closes it and brings back the game buttons.
		click(run(() -> find(window, null, "Back")));
		assertFalse(run(() -> world.sharing.open));
		for (String name : new String[] { "Pause", "Tool Box", "Options", "Add Item", "Clear Screen" })
			assertTrue(name, shown(gameButton(name)));
	}
}
