package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import zenlenia.managedobjects.Item;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;
import zenlenia.signals.SignalOutput;

/** Issue 6: signal items placed from the catalogue, wired with a finger, and their on-screen controls. */
public class SignalItemsTest {
	GameWorld world;

	@Before
	public void start() {
		fresh();
		world = play();
		declineTutorial();
	}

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
		return (Body) run(() -> field(item.brain, name));
	}

	@Test
	public void switchButtonBreakerAndPressurePlateSetTheirOutputs() {
		Item sw = place("Touch Switch", 150, 450), button = place("Touch Button", 330, 450);
		Item breaker = place("Touch Breaker", 520, 450), plate = place("Pressure Switch", 700, 450);
		frames(60);
		// The tap that places a switch also lands on its button.
		boolean first = on(out(sw, 0));
		touch(part(sw, "buttonBody"));
		assertEquals(!first, on(out(sw, 0)));
		touch(part(sw, "buttonBody"));
		assertEquals(first, on(out(sw, 0)));
		if (!first) touch(part(sw, "buttonBody"));
		wire(out(sw, 0).body, in(breaker, 0).body);
		frames(2);
		boolean closed = on(out(breaker, 1));
		assertEquals(closed, on(out(breaker, 0)));
		touch(part(breaker, "buttonBody"));
		frames(2);
		assertEquals(!closed, on(out(breaker, 0)));
		if (closed) touch(part(breaker, "buttonBody"));
		frames(2);
		assertTrue(on(in(breaker, 0)) && on(out(breaker, 0)));
		touch(part(sw, "buttonBody"));
		frames(2);
		assertFalse(on(out(sw, 0)) || on(out(breaker, 0)));
		Vector2 b = screenOf(part(button, "buttonBody"));
		press(b.x, b.y);
		assertTrue(on(out(button, 0)));
		release(b.x, b.y);
		assertFalse(on(out(button, 0)));
		final SignalOutput pressed = out(plate, 0);
		assertFalse(on(pressed));
		place("Taco", 700, 380);
		waitFor(() -> pressed.on);
	}

	@Test
	public void orGateInvertAndDelayPassTheSignalOn() {
		Item sw = place("Touch Switch", 150, 450), invert = place("Signal Invert", 330, 450);
		Item or = place("OR Gate", 510, 450), delay = place("Signal Delay", 700, 450);
		frames(60);
		if (on(out(sw, 0))) touch(part(sw, "buttonBody"));
		wire(out(sw, 0).body, in(invert, 0).body);
		wire(out(invert, 0).body, in(or, 0).body);
		wire(out(or, 0).body, in(delay, 0).body);
		frames(2);
		final SignalOutput delayed = out(delay, 0);
		assertTrue(on(out(invert, 0)) && on(out(or, 0)) && !on(delayed));
		frames(40);
		assertFalse(on(delayed));
		waitFor(() -> delayed.on);
		touch(part(sw, "buttonBody"));
		frames(2);
		assertFalse(on(out(invert, 0)) || on(out(or, 0)));
		assertTrue(on(delayed));
		waitFor(() -> !delayed.on);
		touch(in(or, 1).body);
		frames(2);
		assertTrue(on(out(or, 0)));
		assertTrue(run(() -> (Float) field(delay.brain, "delay_current") > 0));
		assertNotNull(run(() -> game.assets.images.getRegion("items", "signalDelayDisplay")));
	}

	@Test
	public void aBroadcasterPlacesItsReceiverWhoseOutputFollowsItsInput() {
		Item broadcaster = place("Broadcaster", 300, 450);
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
		assertEquals(0, (int) run(() -> world.signals.wires.size));
	}

	/** An option the item's class adds to its settings. */
	static ItemSettingOption option(Item item, String name) {
		return run(() -> {
			for (ItemSettingOption o : item.settings.options) if (o.name.equals(name)) return o;
			throw new AssertionError("no option " + name);
		});
	}

	@Test
	public void anItemsOwnSettingOpensFromItsRingAndChangesIt() {
		Item delay = place("Signal Delay", 400, 450);
		frames(60);
		openSettings(delay);
		final Slider slider = (Slider) run(() -> field(option(delay, "Delay").slide, "slider"));
		reach(slider);
		Vector2 left = run(() -> slider.localToScreenCoordinates(new Vector2(slider.getWidth() * 0.05f, slider.getHeight() / 2)));
		tap(left.x, left.y);
		float set = run(() -> slider.getValue());
		assertTrue(set < 0.3f);
		assertEquals(set, (Float) run(() -> field(delay.brain, "delay")), 1e-6f);
		click(run(() -> find((Actor) field(delay.settings, "window"), game.assets.images.getRegion("buttons", "restart"), null)));
		waitFor(() -> !delay.settings.open);
		frames(20);
		touch(in(delay, 0).body);
		final SignalOutput output = out(delay, 0);
		frames(20);
		assertTrue(on(output));
	}
}
