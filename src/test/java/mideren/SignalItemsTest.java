/*
 * Tests for the signal items, driven through the harness as a player would: items are placed from
 * the catalogue, wired by dragging between input and output bodies, toggled by touching their
 * buttons, and then their outputs are read. Each test starts from a fresh game in play with the
 * tutorial declined. The static helpers read signal lists, on flags and private brain fields
 * through run, so the tests can assert state between taps. The later tests bind items to the
 * on-screen control slots, drive them by touch, keyboard and joystick, and check that bindings
 * survive a save and reload.
 */
package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import zenlenia.managedobjects.Item;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalAnalog2x;
import zenlenia.signals.SignalInput;
import zenlenia.signals.SignalOutput;

/** Signal items placed from the catalogue, wired with a finger, and their on-screen controls. */
public class SignalItemsTest {
	GameWorld world;

	@Before
	public void start() {
		fresh();
		world = play();
		declineTutorial();
	}

	/**
	 * i indexes the item's signal_inputs list in order; out reads signal_outputs the same way.
	 */
	static SignalInput in(Item item, int i) {
		return run(() -> item.signal_inputs.get(i));
	}

	static SignalOutput out(Item item, int i) {
		return run(() -> item.signal_outputs.get(i));
	}

	static boolean on(SignalOutput output) {
		return run(() -> output.on);
	}

	static boolean on(SignalInput input) {
		return run(() -> input.on);
	}

	/** A body an item class keeps in a field (its button or plate). */
	static Body part(Item item, String name) {
		// field reads the named member of the item's brain, so the name must match a Body field
		// there, such as buttonBody.
		return (Body) run(() -> field(item.brain, name));
	}

	@Test
	public void switchButtonBreakerAndPressurePlateSetTheirOutputs() {
		Item sw = place("Touch Switch", 210, 450), button = place("Touch Button", 370, 450);
		Item breaker = place("Touch Breaker", 530, 450), plate = place("Pressure Switch", 700, 450);
		frames(60);
		// The tap that places a switch also lands on its button.
		boolean first = on(out(sw, 0));
		touch(part(sw, "buttonBody"));
		assertEquals(!first, on(out(sw, 0)));
		touch(part(sw, "buttonBody"));
		assertEquals(first, on(out(sw, 0)));
		// Leaves the switch on, whatever state the placing tap gave it, so the breaker below is
		// fed.
		if (!first) touch(part(sw, "buttonBody"));
		wire(out(sw, 0).body, in(breaker, 0).body);
		frames(2);
		// Output 1 is read as the breaker's own closed state; with its input fed, output 0 follows
		// it.
		boolean closed = on(out(breaker, 1));
		assertEquals(closed, on(out(breaker, 0)));
		touch(part(breaker, "buttonBody"));
		frames(2);
		assertEquals(!closed, on(out(breaker, 0)));
		// If the toggle just opened the breaker, a second tap closes it again, so the next check
		// sees the input passed through.
		if (closed) touch(part(breaker, "buttonBody"));
		frames(2);
		assertTrue(on(in(breaker, 0)) && on(out(breaker, 0)));
		touch(part(sw, "buttonBody"));
		frames(2);
		// Switching off the source drops the breaker's output too, though the breaker itself stays
		// closed.
		assertFalse(on(out(sw, 0)) || on(out(breaker, 0)));
		Vector2 b = screenOf(part(button, "buttonBody"));
		// press and release are separate calls, so the button's output can be checked while it is
		// held: it is on only between them.
		press(b.x, b.y);
		assertTrue(on(out(button, 0)));
		release(b.x, b.y);
		assertFalse(on(out(button, 0)));
		final SignalOutput pressed = out(plate, 0);
		assertFalse(on(pressed));
		place("Taco", 700, 380);
		// The Taco dropped above the plate lands on it; waitFor polls until the plate's output
		// turns on.
		waitFor(() -> pressed.on);
		// A plate placed while paused rests at its start and reads off.
		pressButton("Pause");
		final SignalOutput idle = out(place("Pressure Switch", 400, 300), 0);
		frames(5);
		assertFalse(on(idle));
	}

	@Test
	public void orGateInvertAndDelayPassTheSignalOn() {
		Item sw = place("Touch Switch", 210, 450), invert = place("Signal Invert", 370, 450);
		Item or = place("OR Gate", 530, 450), delay = place("Signal Delay", 700, 450);
		frames(60);
		// Start from a switch that is off, so the invert outputs on.
		if (on(out(sw, 0))) touch(part(sw, "buttonBody"));
		wire(out(sw, 0).body, in(invert, 0).body);
		wire(out(invert, 0).body, in(or, 0).body);
		wire(out(or, 0).body, in(delay, 0).body);
		frames(2);
		final SignalOutput delayed = out(delay, 0);
		// Two frames carry the signal through the invert and the OR, but the delay has not yet
		// passed it on, even after 40 more.
		assertTrue(on(out(invert, 0)) && on(out(or, 0)) && !on(delayed));
		frames(40);
		assertFalse(on(delayed));
		waitFor(() -> delayed.on);
		// Switching on turns the invert and the OR off at once, while the delay holds its output
		// on until it catches up.
		touch(part(sw, "buttonBody"));
		frames(2);
		assertFalse(on(out(invert, 0)) || on(out(or, 0)));
		assertTrue(on(delayed));
		waitFor(() -> !delayed.on);
		// Touching an unwired input toggles it by hand, as in the broadcaster test; here it turns
		// the OR back on and starts the delay counting again.
		touch(in(or, 1).body);
		frames(2);
		assertTrue(on(out(or, 0)));
		assertTrue(run(() -> (Float) field(delay.brain, "delay_current") > 0));
		assertNotNull(run(() -> game.assets.images.getRegion("items", "signalDelayDisplay")));
		// Cutting the switch's wire at the invert leaves the switch as it was.
		assertTrue(on(out(sw, 0)));
		touch(in(invert, 0).body);
		frames(2);
		// Three wires were made; cutting the one at the invert leaves invert to OR and OR to
		// delay, so 2 remain.
		assertEquals(2, (int) run(() -> world.signals.wires.size));
		assertTrue(on(out(sw, 0)));
	}

	@Test
	public void aBroadcasterPlacesItsReceiverWhoseOutputFollowsItsInput() {
		Item broadcaster = place("Broadcaster", 300, 450);
		// Placing a broadcaster adds two items, and its receiver sits first in the list.
		assertEquals(2, (int) run(() -> world.items.items.size));
		Item receiver = run(() -> world.items.items.first());
		assertEquals("Signal Receiver", receiver.name);
		frames(30);
		touch(in(broadcaster, 0).body);
		frames(2);
		assertTrue(on(out(receiver, 0)));
		touch(in(broadcaster, 0).body);
		frames(2);
		assertFalse(on(out(receiver, 0)));
		// The broadcaster reaches its receiver without any wire.
		assertEquals(0, (int) run(() -> world.signals.wires.size));
	}

	/** An option the item's class adds to its settings. */
	static ItemSettingOption option(Item item, String name) {
		// Linear search by name over the settings options; a missing name fails the test instead
		// of returning null.
		for (int i = 0; i < item.settings.options.size; i++) if (item.settings.options.get(i).name.equals(name)) return item.settings.options.get(i);
		throw new AssertionError("no option " + name);
	}

	@Test
	public void anItemsOwnSettingOpensFromItsRingAndChangesIt() {
		Item delay = place("Signal Delay", 400, 450);
		frames(60);
		openSettings(delay);
		final Slider slider = (Slider) field(option(delay, "Delay").slide, "slider");
		reach(slider);
		// A tap at 5% of the slider's width, at mid height, should set a value near the low end,
		// under 0.3.
		Vector2 left = run(() -> slider.localToScreenCoordinates(new Vector2(slider.getWidth() * 0.05f, slider.getHeight() / 2)));
		tap(left.x, left.y);
		float set = run(() -> slider.getValue());
		assertTrue(set < 0.3f);
		// The value the slider shows is the one held in the brain's delay field.
		assertEquals(set, (Float) run(() -> field(delay.brain, "delay")), 1e-6f);
		final Actor window = (Actor) field(delay.settings, "window");
		// The image with the restart region closes the window; waitFor then waits until it has
		// left the stage.
		click(run(() -> find(window, game.assets.images.getRegion("buttons", "restart"), null)));
		waitFor(() -> window.getStage() == null);
		touch(in(delay, 0).body);
		final SignalOutput output = out(delay, 0);
		frames(20);
		// With the short delay just set, 20 frames are enough for the input to reach the output.
		assertTrue(on(output));
	}

	/** Taps an action of the item's settings (such as "Control"), opening the settings from the ring first. */
	static void action(Item item, String name) {
		openSettings(item);
		// The action's first table child is taken as its button.
		Actor button = run(() -> option(item, name).action.table.getChildren().first());
		reach(button);
		click(button);
	}

	@Test
	public void onScreenControlsBindDriveUnbindAndSurviveSaveAndLoad() {
		Item invert = place("Signal Invert", 300, 450), servo = place("Servo", 600, 450);
		frames(60);
		action(invert, "Control");
		settled();
		click((Actor) field(world.controller.layout, "nameField"));
		// END puts the cursor at the end of the name, and fifteen backspaces clear a name up to
		// that length before Go is typed.
		run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.END));
		for (final char c : "\b\b\b\b\b\b\b\b\b\b\b\b\b\b\bGo".toCharArray()) run(() -> Gdx.input.getInputProcessor().keyTyped(c));
		run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.O));
		bind("TL");
		Object tl = slot("TL");
		final Actor pressButton = (Actor) field(tl, "press");
		assertEquals("Go", field(tl, "name"));
		assertTrue(shown(pressButton));
		// Holding the TL press button drives the invert's input on; two frames later the invert's
		// output is off.
		Vector2 p = screenOf(pressButton);
		press(p.x, p.y);
		assertTrue(on(in(invert, 0)));
		frames(2);
		assertFalse(on(out(invert, 0)));
		release(p.x, p.y);
		assertFalse(on(in(invert, 0)));
		// Sandbox Buttons hides the slot's control along with the game buttons, and Game Buttons
		// shows it again.
		click(gameButton("Sandbox Buttons"));
		assertFalse(shown(pressButton));
		click(gameButton("Game Buttons"));
		assertTrue(shown(pressButton));
		action(servo, "Control Angle");
		bind("TR");
		final Actor stick = (Actor) field(slot("TR"), "joystick");
		assertTrue(shown(stick));
		final RevoluteJoint joint = (RevoluteJoint) field(servo.brain, "joint");
		float lower = run(() -> joint.getLowerLimit());
		Vector2 s = screenOf(stick);
		press(s.x, s.y);
		// Drags the stick upward in 10-pixel steps capped at 60 px, so steps 6 to 20 all sit at
		// the cap.
		for (int i = 1; i <= 20; i++) drag(s.x, s.y - Math.min(i * 10, 60));
		release(s.x, s.y - 60);
		// A raised lower limit on the servo's joint shows the stick's push turned into an angle.
		assertTrue(run(() -> joint.getLowerLimit()) > lower + 0.05f);
		final int invertId = invert.id, servoId = servo.id;
		final String saved = run(() -> world.saveState().toString());
		// Reloads in place: signals are cleared, the saved JSON is parsed back into state with
		// load_state set, and world.clear(0) starts the load.
		run(() -> { world.signals.clear(); world.load_state = true; world.state = world.jsonread.parse(saved); world.clear(0); return null; });
		// Loading counts as done once loadingFile is false and loadStep has reached 7.
		waitFor(() -> !world.loadingFile && (Float) field(world.loader, "loadStep") == 7f);
		Item loaded = run(() -> world.items.getItemById(invertId));
		assertEquals("Signal Invert", loaded.name);
		// assertSame shows the slots are bound again to the reloaded items' own signal objects,
		// found by their saved ids.
		assertSame(in(loaded, 0), field(slot("TL"), "input"));
		assertSame(run(() -> world.items.getItemById(servoId).analog_inputs.first()), field(slot("TR"), "input_analog"));
		action(loaded, "Control");
		settled();
		// Switches the TL slot to toggle mode: each click on the toggle flips the input and it
		// stays there.
		click((Actor) field(world.controller.layout, "toggleButton"));
		click(labelled(game.translateIndex("Done")));
		final Actor toggle = (Actor) field(slot("TL"), "toggle");
		assertTrue(shown(toggle));
		click(toggle);
		assertTrue(on(in(loaded, 0)));
		click(toggle);
		assertFalse(on(in(loaded, 0)));
		action(loaded, "Control");
		settled();
		click(labelled(game.translateIndex("Clear")));
		click(labelled(game.translateIndex("Done")));
		// Clear unbinds only the item being edited, in TL; TR keeps the servo.
		assertFalse((Boolean) field(slot("TL"), "set"));
		assertTrue((Boolean) field(slot("TR"), "set"));
	}

	static void key(int keycode, boolean down) {
		run(() -> down ? Gdx.input.getInputProcessor().keyDown(keycode) : Gdx.input.getInputProcessor().keyUp(keycode));
	}

	@Test
	public void numpadKeysPressTheSlotsAndADSteerAnalogControls() {
		Item invert = place("Signal Invert", 300, 450), stickman = place("Stickman", 600, 450);
		frames(60);
		final SignalInput input = in(invert, 0);
		// keys and slots are parallel arrays: each numpad key pairs with the slot at the same
		// index, so NUMPAD_7 presses TL and NUMPAD_3 presses BR.
		int[] keys = { Input.Keys.NUMPAD_7, Input.Keys.NUMPAD_8, Input.Keys.NUMPAD_9, Input.Keys.NUMPAD_4, Input.Keys.NUMPAD_6, Input.Keys.NUMPAD_1, Input.Keys.NUMPAD_3 };
		String[] slots = { "TL", "TM", "TR", "ML", "MR", "BL", "BR" };
		for (int k = 0; k < keys.length; k++) {
			// The same invert input is set up again and bound to the next slot on each round.
			run(() -> { world.controller.layout.setButton(input); return null; });
			if (k == 0) {
				// A name typed into the window first: the keys work once the window has gone.
				settled();
				click((Actor) field(world.controller.layout, "nameField"));
				run(() -> Gdx.input.getInputProcessor().keyTyped('!'));
			}
			bind(slots[k]);
			key(keys[k], true);
			assertTrue(slots[k], on(input));
			key(keys[k], false);
			assertFalse(slots[k], on(input));
		}
		final SignalAnalog2x analog = run(() -> stickman.analog_inputs.first());
		run(() -> { world.controller.layout.setAnalog(analog, stickman.name); return null; });
		bind("BR2");
		key(Input.Keys.A, true);
		// A drives the analog x to +0.55 and releasing it returns x to 0; D gives −0.55.
		assertEquals(0.55f, run(() -> analog.x), 1e-6f);
		key(Input.Keys.A, false);
		assertEquals(0f, run(() -> analog.x), 1e-6f);
		float x = run(() -> stickman.physics.getPosition().x);
		key(Input.Keys.D, true);
		assertEquals(-0.55f, run(() -> analog.x), 1e-6f);
		frames(60);
		key(Input.Keys.D, false);
		// Holding D for 60 frames moves the stickman more than 0.5 along x.
		assertTrue(run(() -> stickman.physics.getPosition().x) > x + 0.5f);
	}
}
