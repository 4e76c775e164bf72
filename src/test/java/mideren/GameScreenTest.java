/*
 * Drives the game screen that Play opens through GameHarness, checking the world, pause, camera
 * input, message placement, the options and tool windows, the native window and button sounds.
 * Each test starts from fresh(), enters with play() and declines the tutorial, so every test
 * begins from the same world, held in the world field. Game state is read and changed only inside
 * run(...) lambdas, and the tests wait on animations with waitFor or frames before checking where
 * actors ended up.
 */
package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import org.lwjgl.glfw.GLFW;

import box2dLight.Light;

/** The game screen that Play opens: world, pause, camera, messages, options, panels, window, sound. */
public class GameScreenTest {
	/**
	 * Set from play() in start(); a test that restarts must assign it again from play().
	 */
	GameWorld world;

	@Before
	public void start() {
		fresh();
		world = play();
		declineTutorial();
	}

	@Test
	public void playOpensTheDirtWorldWithLayersGroundAndTimedLight() {
		// render_layers is read by field name; each layer's behind flag splits the layers into
		// those drawn behind and those in front, and the test needs at least one of each.
		Array<?> layers = run(() -> (Array<?>) field(world.render.backgrounds, "render_layers"));
		boolean behind = false, front = false;
		for (Object l : layers) {
			if ((Boolean) field(l, "behind")) behind = true; else front = true;
		}
		assertEquals("dirt", run(() -> world.render.backgrounds.world));
		assertTrue(behind && front);
		assertNotNull(run(() -> world.ground.groundBody));
		assertNotNull(run(() -> world.render.rayHandler));
		final Light light = run(() -> (Light) field(world.render.backgrounds.lights.first(), "light"));
		float direction = run(() -> light.getDirection());
		// Speeds up the clock so that 60 frames move the timed light's direction by more than the
		// tolerance of 1 used below.
		run(() -> { world.timeSpeed = .25f / 250; return null; });
		frames(60);
		assertNotEquals(direction, run(() -> light.getDirection()), 1f);
		boolean undersea = false;
		// The undersea world is looked up in the background index file rather than in the running
		// game.
		for (JsonValue w : new JsonReader().parse(Gdx.files.internal("data/textures/backgrounds/index.json")).get("worlds"))
			undersea |= w.getString("name").equals("undersea");
		assertTrue(undersea);
		// Simple lighting is checked on a new world: the test restarts and enters again before
		// expecting no ray handler.
		run(() -> { game.profile.setOption("lighting_mode", "Simple"); return null; });
		restart(null);
		world = play();
		assertNull(run(() -> world.render.rayHandler));
	}

	@Test
	public void pauseStopsTheWorldAndShowsTheToolPanelAndMoveControlUntilPlay() {
		// newItem takes a Taco from the book and the tap at (640, 100) then puts it in the world,
		// so there is a body to watch while paused.
		run(() -> { world.items.newItem(world.book.getItem("Taco"), false); return null; });
		tap(640, 100);
		click(gameButton("Pause"));
		assertTrue(run(() -> world.pause));
		// cpy() keeps a snapshot, because Box2D's getPosition returns a reused vector and
		// comparing it later would compare the body with itself.
		Vector2 at = run(() -> world.items.items.first().physics.getPosition().cpy());
		frames(20);
		assertEquals(at, run(() -> world.items.items.first().physics.getPosition().cpy()));
		// Both windows are read by field name; pausing must show the tool panel and the move
		// control, and Play must hide both again.
		Actor panel = run(() -> (Actor) field(world.tools, "window")), move = run(() -> (Actor) field(world.move_control, "window"));
		assertTrue(shown(panel) && shown(move));
		assertTrue(shown(gameButton("Play")));
		click(gameButton("Play"));
		assertFalse(run(() -> world.pause));
		assertFalse(shown(panel) || shown(move));
		frames(20);
		assertNotEquals(at, run(() -> world.items.items.first().physics.getPosition().cpy()));
	}

	@Test
	public void dragPansWheelZoomsAndPinchZooms() {
		// Dragging the finger 100 pixels to the right must move the camera target to the left, so
		// the view follows the finger.
		Vector2 cam = run(() -> world.render.target_cam_position.cpy());
		press(600, 300);
		for (int i = 1; i <= 10; i++) drag(600 + i * 10, 300);
		release(700, 300);
		assertTrue(run(() -> world.render.target_cam_position.x) < cam.x);
		float zoom = run(() -> world.render.zoom);
		run(() -> Gdx.input.getInputProcessor().scrolled(0, 3));
		// Three scroll steps must add 0.012 to zoom, that is 0.004 per step, within 1e-5.
		assertEquals(zoom + 0.012f, run(() -> world.render.zoom), 1e-5f);
		// Two pointers go down at x 500 and 700, and pointer 0 moves left to 400, widening the gap
		// from 200 to 300 pixels; the pinch must leave zoom below its value after the scroll. The
		// single | makes both touch calls run.
		run(() -> Gdx.input.getInputProcessor().touchDown(500, 300, 0, 0) | Gdx.input.getInputProcessor().touchDown(700, 300, 1, 0));
		for (int i = 1; i <= 10; i++) {
			final int x = 500 - i * 10;
			run(() -> Gdx.input.getInputProcessor().touchDragged(x, 300, 0));
		}
		run(() -> Gdx.input.getInputProcessor().touchUp(400, 300, 0, 0) | Gdx.input.getInputProcessor().touchUp(700, 300, 1, 0));
		assertTrue(run(() -> world.render.zoom) < zoom + 0.012f);
	}

	@Test
	public void messagesShowAtTopMiddleAndBottomAndFade() {
		final Actor window = run(() -> (Actor) field(world.messages, "window"));
		String[] places = { "top", "middle", "bottom" };
		// Expected window y for each place: the top row sits one icon size below the 720-pixel
		// stage top, the middle at 360 and the bottom at 0.
		float[] ys = { 720 - world.iconSize, 360, 0 };
		for (int i = 0; i < 3; i++) {
			final String place = places[i];
			run(() -> { world.messages.setMessage("Draw a shape", true, place); return null; });
			// The window moves by actions, so its y is checked only once no action is left; the
			// test then waits for it to fade below full alpha and leave the screen before trying
			// the next place.
			waitFor(() -> window.getActions().size == 0);
			assertEquals(ys[i], run(() -> window.getY()), 1f);
			assertEquals("Draw a shape", run(() -> ((Label) field(world.messages, "label")).getText().toString()));
			waitFor(() -> window.getColor().a < 1);
			waitFor(() -> !onScreen(window));
		}
	}

	@Test
	public void optionsOpensAndItsCloseButtonClosesIt() {
		click(gameButton("Options"));
		final Actor window = run(() -> (Actor) field(world.options, "window"));
		assertTrue(run(() -> world.options.open));
		assertTrue(shown(window));
		// The close button is read from the options object by field name.
		click(run(() -> (Actor) field(world.options, "close")));
		assertFalse(run(() -> world.options.open));
		waitFor(() -> !onScreen(window));
		assertTrue(shown(gameButton("Options")));
	}

	@Test
	public void toolBoxAndAddItemOpenTheirWindowsAndGameButtonsFollowTheControls() {
		click(gameButton("Tool Box"));
		final Actor tools = run(() -> (Actor) field(world.toolbox, "window"));
		assertTrue(shown(tools));
		// Clicks the actor showing the "up" region of the buttons atlas, then waits until the tool
		// box window has left the screen.
		click(showing("buttons", "up"));
		waitFor(() -> !onScreen(tools));
		click(gameButton("Add Item"));
		assertTrue(shown(run(() -> (Actor) field(world.book, "window"))));
		run(() -> { world.book.back(); return null; });
		run(() -> { world.items.newItem(world.book.getItem("Rocket"), false); return null; });
		// With the Rocket placed, Game Buttons stays hidden until a control layout has been made.
		tap(640, 300);
		assertFalse(shown(gameButton("Game Buttons")));
		// Opens the layout window for the Rocket's first signal input; the loop clicks the window
		// button whose location is "TL" before Done.
		run(() -> { world.controller.layout.setButton(world.items.items.first().signal_inputs.first()); return null; });
		assertTrue(shown(run(() -> (Actor) field(world.controller.layout, "window"))));
		for (Object b : run(() -> (Array<?>) field(world.controller.layout, "window_buttons")))
			if (field(b, "location").equals("TL")) click((Actor) field(b, "button"));
		click(labelled(game.translateIndex("Done")));
		// After Done the Sandbox Buttons button is shown; each click on it swaps which of the two
		// buttons is shown.
		assertTrue(shown(gameButton("Sandbox Buttons")));
		assertFalse(shown(gameButton("Game Buttons")));
		click(gameButton("Sandbox Buttons"));
		assertTrue(shown(gameButton("Game Buttons")));
		assertFalse(shown(gameButton("Sandbox Buttons")));
	}

	@Test
	public void theWindowKeepsItsSizeAndAClickLandsWhereTheButtonIsDrawn() {
		// GLFW handle of the native window, used to check that the window cannot be resized and
		// stays 1280 by 720.
		long window = run(() -> ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle());
		assertEquals(GLFW.GLFW_FALSE, (int) run(() -> GLFW.glfwGetWindowAttrib(window, GLFW.GLFW_RESIZABLE)));
		assertEquals(1280, (int) run(() -> Gdx.graphics.getWidth()));
		assertEquals(720, (int) run(() -> Gdx.graphics.getHeight()));
		final Actor pause = gameButton("Pause");
		assertTrue(shown(pause));
		// Centre of the Pause button in stage coordinates, where y grows upward.
		Vector2 drawn = run(() -> new Vector2(pause.getX() + pause.getWidth() / 2, pause.getY() + pause.getHeight() / 2));
		// Screen y grows downward, so the y is flipped against the 720-pixel height; for a button
		// centred at y 650 the tap lands at screen y 70.
		tap(drawn.x, 720 - drawn.y);
		assertTrue(run(() -> world.pause));
	}

	@Test
	public void buttonsClickOnlyWithSoundOn() {
		click(gameButton("Pause"));
		click(gameButton("Options"));
		click(labelled(game.translateIndex("通用\n设置")));
		click(labelled(game.translateIndex("Sound Options")));
		// clickId is still -1 after the clicks above, which were all made while sound was off.
		assertEquals(-1L, (long) run(() -> world.clickId));
		Actor row = labelled(game.translateIndex("开启所有声音")).getParent();
		// Clicks yes in the row of the master sound switch, which must set master_sounds in the
		// profile.
		click(run(() -> find(row, null, game.translateIndex("yes"))));
		assertTrue(run(() -> game.profile.profile.master_sounds));
		Actor sound = run(() -> (Actor) field(field(world.options.mainSettings, "soundOptions"), "window"));
		// The back click is the first one made with sound on, and it must set clickId.
		click(run(() -> find(sound, null, game.translateIndex("back"))));
		assertNotEquals(-1L, (long) run(() -> world.clickId));
	}
}
