/*
 * Drives the running game through GameHarness to check that fire, explosive, light, laser, heat
 * and weather items do their jobs. Each test gets a new program start, enters the world through
 * Play, places catalogue items by taps and switches them by tapping their signal inputs. Results
 * are read on the render thread, often through private fields read by reflection. The audio proxy
 * installed in start records every sound file opened, so tests can assert on sounds. Several tests
 * pause the world while they place and fix items, so nothing moves before the layout is complete.
 */
package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import box2dLight.Light;

import zenlenia.managedobjects.Beam;
import zenlenia.managedobjects.Emitter;
import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.Nail;
import zenlenia.signals.SignalInput;

/** Fire, light, laser and weather items, placed from the catalogue and switched by their inputs. */
public class FireLightTest {
	GameWorld world;
	/**
	 * Static because the audio proxy is installed once and keeps adding to this same list in later
	 * tests; start clears it, so it holds only the current test's sounds.
	 */
	static final List<String> sounds = new ArrayList<String>();

	@Before
	public void start() {
		fresh();
		world = play();
		run(() -> { world.inited = true; world.settings.master_sound = true; return null; });
		// Gdx.audio outlives each test in the one window; without this check every test would wrap
		// another proxy layer, and each sound would be recorded once per layer.
		if (!Proxy.isProxyClass(Gdx.audio.getClass())) {
			final Audio audio = Gdx.audio;
			// Notes each sound file the game opens.
			Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] { Audio.class }, (p, m, a) -> {
				if (m.getName().equals("newSound")) sounds.add(((FileHandle) a[0]).path());
				// Forwards every call to the real Audio, so the game still loads its sounds.
				return m.invoke(audio, a);
			});
		}
		// Cleared after setup, so sounds opened by earlier tests or by the menu are not counted.
		sounds.clear();
	}

	/** Places an item, turned by degrees, and fixes it in place with its Fixed setting (world paused). */
	Item fixed(String name, float x, float y, final float degrees) {
		final Item item = place(name, x, y);
		run(() -> {
			// Keeps each body's position and sets only its angle, in radians: 45 degrees becomes
			// about 0.785.
			for (Body b : item.physics.bodies) b.setTransform(b.getPosition(), degrees * MathUtils.degreesToRadians);
			item.settings.setOption("Fixed", "toggle", true, 0, null, null);
			return null;
		});
		return item;
	}

	/** Taps a signal input where it is on screen, once it is still, unless it is already in the given state. */
	void set(final SignalInput input, boolean on) {
		// Returns early because a tap toggles the input, and tapping one already in the wanted
		// state would switch it away.
		if (run(() -> input.on) == on) return;
		// The tap point comes from the body's position, so it must settle first or the tap can
		// miss a body that is still moving.
		waitFor(() -> input.body.getLinearVelocity().len() < 0.05f);
		touch(input.body);
		assertEquals(on, run(() -> input.on));
	}

	void pause(final boolean pause) {
		run(() -> { if (pause) world.pauseGame(); else world.unpauseGame(); return null; });
	}

	/** The effect in the effect lists whose flame file starts so, or null (on the render thread). */
	static Emitter effect(String flame) {
		Emitter found = null;
		// The explosion list is scanned first and the emitter list second, and each later match
		// overwrites, so the last matching emitter wins. Call this only through run.
		for (Emitter e : game.assets.emissions.explosions) if (e.flame_file.startsWith(flame)) found = e;
		for (Emitter e : game.assets.emissions.emitters) if (e.flame_file.startsWith(flame)) found = e;
		return found;
	}

	@Test
	public void dynamiteAndC4ExplodeWithSmokeFlameSoundAndFireballsThatSetOffHotDynamite() {
		// Paused so the second pair lose Impact Explode before they can fall and hit anything; the
		// first pair keep it.
		pause(true);
		final Item dynamite = place("Dynamite", 200, 300), c4 = place("C4", 350, 300);
		final Item charge = place("C4", 600, 560), stick = place("Dynamite", 630, 560);
		run(() -> {
			charge.settings.setOption("Impact Explode", "toggle", false, 0, null, null);
			stick.settings.setOption("Impact Explode", "toggle", false, 0, null, null);
			return null;
		});
		pause(false);
		waitFor(() -> !dynamite.alive && !c4.alive);
		Emitter boom = run(() -> effect("data/particles/explosionFlame.p"));
		assertEquals("data/particles/explosionSmoke.p", boom.smoke_file);
		assertTrue(sounds.contains("data/sounds/explosion1.ogg"));
		// Sixty frames after the first blasts, the second pair must still be alive.
		frames(60);
		assertTrue(run(() -> charge.alive && stick.alive));
		set(charge.signal_inputs.first(), true);
		waitFor(() -> !charge.alive);
		assertTrue(run(() -> game.assets.emissions.fireballs.size > 0));
		waitFor(() -> !stick.alive);
		// Impact Explode is off, so the stick's heat of at least 1 shows that fire from the charge
		// set it off.
		assertTrue(run(() -> stick.heat >= 1));
	}

	@Test
	public void fireworksLaunchOnTheirInputAndBurstInTheAirInOneOfFiveColours() {
		final Item rocket = place("Fireworks", 400, 540);
		// Lets the rocket come to rest, so ground is its resting height.
		frames(30);
		final float ground = run(() -> rocket.physics.getPosition().y);
		set(rocket.signal_inputs.first(), true);
		waitFor(() -> effect("data/particles/jetFlame.p") != null && rocket.physics.getPosition().y > ground + 1);
		waitFor(() -> effect("data/particles/fireWorks") != null);
		assertTrue(run(() -> rocket.physics.getPosition().y) > ground + 1);
		String colour = run(() -> effect("data/particles/fireWorks").flame_file);
		// The failure message is the file name that was found.
		assertTrue(colour, colour.matches("data/particles/fireWorks(Red|Green|Blue|Purple|Yellow)\\.p"));
		waitFor(() -> !rocket.alive);
	}

	@Test
	public void candleFlameHeatsWhatTouchesItAndCandleAndLightMakersShineWithTheirSettings() {
		final Item candle = place("Candle", 200, 560);
		// The candle settles before the block is placed above it (a smaller y is higher on
		// screen).
		frames(20);
		final Item block = place("Wood Block", 200, 450);
		waitFor(() -> block.heat > 0);
		assertNotNull(run(() -> effect("data/particles/candleFlame.p")));
		final Light flame = run(() -> (Light) field(candle.brain, "pointLight"));
		run(() -> {
			candle.settings.setOption("Light Power", "slider", false, 0.3f, null, null);
			candle.settings.setOption("Light Distance", "slider", false, 10, null, null);
			return null;
		});
		// Light Power is expected to show as the light colour's alpha, and Light Distance as the
		// light's distance.
		assertEquals(0.3f, run(() -> flame.getColor().a), 1e-3f);
		assertEquals(10, run(() -> flame.getDistance()), 0.2f);
		for (final String name : new String[] { "Spot Light", "Lamp" }) {
			final boolean cone = name.equals("Spot Light");
			final Item lamp = place(name, cone ? 400 : 550, 540);
			// The Spot Light keeps its light in coneLight and the Lamp in pointLight.
			final String light = cone ? "coneLight" : "pointLight";
			set(lamp.signal_inputs.first(), false);
			run(() -> {
				lamp.settings.setOption("Light Power", "slider", false, 0.3f, null, null);
				lamp.settings.setOption("Light Distance", "slider", false, 100, null, null);
				return null;
			});
			set(lamp.signal_inputs.first(), true);
			// Waits two frames for the light to be built after the input turns on.
			frames(2);
			Light on = run(() -> (Light) field(lamp.brain, light));
			assertEquals(100, run(() -> on.getDistance()), 1);
			assertEquals(0.3f, run(() -> on.getColor().a), 0.005f);
			set(lamp.signal_inputs.first(), false);
			frames(2);
			// After switching off, the field is null, so the light is removed, not just dimmed.
			assertNull(run(() -> field(lamp.brain, light)));
		}
	}

	@Test
	public void laserBurnsTheFirstItemItHitsMirrorReflectsCrystalRelaysInsulatorStops() {
		pause(true);
		// The cannon's beam hits first, which stands between the cannon and second.
		final Item cannon = fixed("Laser Cannon", 200, 560, 0), first = fixed("Wood Block", 200, 430, 0), second = fixed("Wood Block", 200, 300, 0);
		// The relay fires into the mirror, which is turned 45 degrees toward the crystal. The
		// crystal is expected to send the beam on to above, while beyond stays dark.
		final Item relay = fixed("Laser Cannon", 400, 560, 0), mirror = fixed("Mirror", 400, 430, 45), crystal = fixed("FocusCrystal", 600, 430, 0);
		final Item above = fixed("Wood Block", 600, 250, 0), beyond = fixed("Wood Block", 750, 430, 0);
		set(cannon.signal_inputs.first(), true);
		set(relay.signal_inputs.first(), true);
		pause(false);
		waitFor(() -> first.heat > 5 && first.burnt > 0 && above.heat > 5 && effect("data/particles/sparks.p") != null);
		assertTrue(run(() -> (Boolean) field(cannon.brain, "soundOn")) && sounds.contains("data/sounds/machineHum.ogg"));
		assertTrue(run(() -> second.heat == 0 && beyond.heat == 0 && mirror.heat == 0 && crystal.heat == 0));
		final Object reflected = run(() -> field(field(relay.brain, "beam"), "childBeam"));
		// The reflected child beam is expected at 270 degrees, within 1.
		assertEquals(270, run(() -> ((Beam) reflected).angle), 1);
		pause(true);
		// The insulator goes between the crystal (y 430) and above (y 250), so above should cool.
		final Item insulator = fixed("Insulator", 600, 340, 0);
		pause(false);
		waitFor(() -> above.heat < 0.5f);
		frames(10);
		assertTrue(run(() -> insulator.heat == 0 && insulator.burnt == 0 && above.heat < 0.5f));
		set(cannon.signal_inputs.first(), false);
		frames(2);
		// Turning the cannon off leaves the brain's beam field null.
		assertNull(run(() -> field(cannon.brain, "beam")));
	}

	@Test
	public void hotItemsTurnRedLoseJointsWoodCharsAndHeatFlowsByConductivity() {
		pause(true);
		set(fixed("Laser Cannon", 300, 560, 0).signal_inputs.first(), true);
		final Item plank = fixed("Wood Plank", 300, 450, 0);
		fixed("Wood Block", 400, 450, 0);
		// The screw tool's tap at 368 falls between the plank and the block, so one screw joins
		// both; cancelAction then leaves the tool.
		run(() -> { world.toolManager.using("screw"); return null; });
		tap(368, 450);
		run(() -> { world.cancelAction(); return null; });
		final Nail screw = run(() -> world.toolManager.nails.first());
		assertEquals(2, (int) run(() -> screw.items.size));
		// The Mirror stands in as glass, beside a wooden block, to compare heat flow.
		final Item wood = place("Wood Block", 260, 400), glass = place("Mirror", 330, 420);
		pause(false);
		waitFor(() -> plank.heat >= 10 && screw.joints.size == 0);
		// processSprite sets the batch colour, so reading it back gives the tint drawn for the hot
		// plank.
		final Color tint = run(() -> { plank.processSprite(world.render.batch); return world.render.batch.getColor().cpy(); });
		assertTrue(tint.toString(), tint.r > 0.8f && tint.g < 0.2f);
		waitFor(() -> plank.burnt > 0.9f);
		// The charred art is the plank's region name with woodLight replaced by charcoal.
		assertNotNull(run(() -> game.assets.images.getRegion(plank.atlas, plank.region.replace("woodLight", "charcoal"))));
		// The glass is expected to heat faster than the wood.
		waitFor(() -> glass.heat > wood.heat && wood.heat > 0);
	}

	@Test
	public void waterGirderTurkeyWeatherAndTimeMachineDoTheirJobs() {
		final Item water = place("Water", 200, 500);
		place("Girder", 330, 500);
		place("Wood Ball", 450, 500);
		Texture drop = run(() -> (Texture) field(water.brain, "texture"));
		assertEquals("data/water-df.png", ((FileTextureData) drop.getTextureData()).getFileHandle().path());
		// Brought back as a saved world is, with no control rings shown.
		run(() -> { world.loadState(world.saveState()); return null; });
		waitFor(() -> !world.loadingFile && world.items.items.size == 3);
		final Array<TextureRegion> opaque = new Array<TextureRegion>();
		run(() -> {
			// Notes each sprite drawn with blending off.
			world.render.batch = new SpriteBatch() {
				public void draw(TextureRegion r, float x, float y, float ox, float oy, float w, float h, float sx, float sy, float a) {
					if (!isBlendingEnabled()) opaque.add(r);
					super.draw(r, x, y, ox, oy, w, h, sx, sy, a);
				}
			};
			return null;
		});
		frames(3);
		final Item ball = run(() -> world.items.items.peek());
		assertEquals("Wood Ball", ball.name);
		// The reloaded ball must not be drawn with blending off.
		assertFalse(run(() -> opaque.contains(game.assets.images.getRegion(ball.atlas, ball.region), true)));
		pause(true);
		set(fixed("Laser Cannon", 600, 560, 0).signal_inputs.first(), true);
		final Item turkey = fixed("Turkey", 600, 440, 0);
		pause(false);
		// The laser below cooks the turkey; the region change and a poof effect both mark it done.
		waitFor(() -> turkey.region.equals("turkey-cooked") && effect("data/particles/poof.p") != null);
		assertNotNull(run(() -> game.assets.images.getRegion("items", "turkey-cooked")));
		final Item weather = place("Weather Machine", 700, 540), clock = place("Time Machine", 300, 540);
		for (final String kind : new String[] { "Rain", "Snow" }) {
			final Object layer = run(() -> ((Array<?>) field(weather.brain, "weatherLayers" + kind)).first());
			final float y = run(() -> ((Vector2) field(layer, "offset")).y);
			set(weather.signal_inputs.get(kind.equals("Rain") ? 0 : 1), true);
			// A change in the layer's offset y shows the layer is moving.
			waitFor(() -> ((Vector2) field(layer, "offset")).y != y);
		}
		final float time = run(() -> world.timeOfDay);
		set(clock.signal_inputs.get(1), true);
		// Input 1 moves the time of day a quarter forward, wrapping at 1: 0.9 becomes 0.15.
		assertEquals((time + 0.25f) % 1, run(() -> world.timeOfDay), 0.01f);
		set(clock.signal_inputs.get(0), true);
		// Input 0 brings the time back to where it started.
		assertEquals(time, run(() -> world.timeOfDay), 0.01f);
	}
}
