/*
 * Drives powered catalogue items through a running game and checks their movement, sounds,
 * particle effects, settings and saved state. Each test places items at screen points, toggles
 * their signal inputs with taps, advances frames, and then reads bodies and private brain fields
 * through small reflection helpers. Before each test Gdx.audio is swapped for a recording proxy
 * that writes into the shared static sounds list, and after the test the real audio is put back.
 * Game state is read and changed inside run, as the static helpers here do.
 */
package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.utils.ScreenUtils;

import zenlenia.managedobjects.Item;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;
import zenlenia.signals.TorqueOutput;

/** Moving and powered items placed from the catalogue and driven through their inputs. */
public class PoweredItemsTest {
	GameWorld world;
	/**
	 * The real Gdx.audio, kept so the recording proxy can forward every call to it and stop can
	 * put it back.
	 */
	Audio audio;
	/** Each sound started while a test runs: its file and "loop" or "play", and "pitch" with the pitch a play sets. */
	static final List<String> sounds = new ArrayList<String>();

	@Before
	public void start() {
		fresh();
		world = play();
		declineTutorial();
		run(() -> { world.settings.master_sound = true; return null; });
		// sounds is static and shared by all tests, so it is emptied here, before recording
		// begins, to hold only this test's calls.
		sounds.clear();
		audio = Gdx.audio;
		// Every Audio call reaches the real audio, and only the result of newSound is wrapped, so
		// sounds loaded before this point are never recorded.
		Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] { Audio.class }, (p, m, a) -> {
			final Object made = m.invoke(audio, a);
			if (!m.getName().equals("newSound")) return made;
			// The path comes from the FileHandle argument, which gives entries such as
			// "data/sounds/engine.ogg loop".
			final String file = ((FileHandle) a[0]).path();
			return Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] { Sound.class }, (q, n, b) -> {
				if (n.getName().equals("loop") || n.getName().equals("play")) sounds.add(file + " " + n.getName());
				// Only the three-argument libGDX Sound.play(volume, pitch, pan) logs a pitch,
				// taken from its middle argument; a play with no arguments has null args and logs
				// only "play".
				if (n.getName().equals("play") && b != null && b.length == 3) sounds.add(file + " pitch " + b[1]);
				// The call still reaches the real sound, so the game hears it and gets the real
				// return value, such as a sound id.
				return n.invoke(made, b);
			});
		});
	}

	@After
	public void stop() {
		// Restoring the saved audio keeps the next start from wrapping a new proxy around this
		// one.
		Gdx.audio = audio;
	}

	static SignalInput in(Item item, int i) {
		return run(() -> item.signal_inputs.get(i));
	}

	static boolean on(SignalInput input) {
		return run(() -> input.on);
	}

	/** A field of the item's class, such as its ramp or its hook body. */
	static Object state(Item item, String name) {
		// Fields are found by name, so a renamed brain field fails the test when it runs, not when
		// it compiles.
		return run(() -> field(item.brain, name));
	}

	/** An option the item's class adds to its settings. */
	static ItemSettingOption option(Item item, String name) {
		// Linear search by exact name in which the first match wins; no match fails the test and
		// names the missing option.
		for (int i = 0; i < item.settings.options.size; i++) if (item.settings.options.get(i).name.equals(name)) return item.settings.options.get(i);
		throw new AssertionError("no option " + name);
	}

	/** Opens the item's settings from its ring and taps a slider of them at a fraction of its length, then closes them. */
	static void slide(Item item, String name, float at) {
		openSettings(item);
		// The option's slide wrapper keeps its Slider in a field named slider, which is read by
		// reflection.
		final Slider slider = (Slider) field(option(item, name).slide, "slider");
		reach(slider);
		// at is a fraction of the slider's width, tapped at half its height; at 0 the tap lands on
		// the left end, which the engine test expects to give the slider's minimum.
		Vector2 p = run(() -> slider.localToScreenCoordinates(new Vector2(slider.getWidth() * at, slider.getHeight() / 2)));
		tap(p.x, p.y);
		final Actor window = (Actor) field(item.settings, "window");
		// The window is closed with its button drawn from the restart region of the buttons atlas,
		// and the wait until it leaves the stage keeps the next tap from landing on a window that
		// is still closing.
		click(run(() -> find(window, game.assets.images.getRegion("buttons", "restart"), null)));
		waitFor(() -> window.getStage() == null);
	}

	@Test
	public void engineTurnsWhatItsTorqueWireDrivesWithRampAnimationSoundSmokeAndSettings() {
		Item engine = place("Engine", 250, 450), wheel = place("Basket Ball", 550, 450);
		// Sixty frames let both items land, so the wire joins bodies that are already at rest.
		frames(60);
		final TorqueOutput torque = run(() -> engine.torque_outputs.first());
		wire(torque.body, run(() -> wheel.physics.bodies.first()));
		assertEquals(1, (int) run(() -> torque.myTorqueWires.size));
		// Input 0 turns forward power on: one frame later poweredForward has begun to ramp but is
		// still below 1, and 30 frames later it reaches 1.
		touch(in(engine, 0).body);
		frames(1);
		assertTrue((Float) state(engine, "poweredForward") < 1);
		frames(30);
		assertEquals(1f, (Float) state(engine, "poweredForward"), 1e-6f);
		// Box2D counts positive angular velocity anticlockwise, so a value below -1 means the ball
		// spins clockwise under forward power.
		assertTrue(run(() -> wheel.physics.bodies.first().getAngularVelocity()) < -1);
		assertTrue((Float) state(engine, "stateTime") > 0.2f);
		assertTrue(sounds.contains("data/sounds/engine.ogg loop"));
		assertNotNull(state(engine, "emitter"));
		// Tapping input 0 again switches forward power off and tapping input 1 drives the other
		// way, which the flip of sign to above 1 checks.
		touch(in(engine, 0).body);
		touch(in(engine, 1).body);
		frames(60);
		assertTrue(run(() -> wheel.physics.bodies.first().getAngularVelocity()) > 1);
		slide(engine, "Power", 0);
		slide(engine, "Volume", 0);
		// Power at 0 ends on the slider's minimum, which need not be 0, while Volume at 0 must
		// give an fxVolume of exactly 0.
		assertEquals(((Slider) field(option(engine, "Power").slide, "slider")).getMinValue(), (Float) state(engine, "power"), 1e-6f);
		assertEquals(0f, (Float) state(engine, "fxVolume"), 1e-6f);
	}

	/** Turns an input on or off with a tap on it, unless it is so already (a placing tap can land on an input). */
	static void set(SignalInput input, boolean on) {
		// It reads the input first and taps only on a mismatch, because a tap toggles; the
		// assertion catches a tap that missed the input.
		if (on(input) != on) touch(input.body);
		assertEquals(on, on(input));
	}

	static Vector2 at(Item item) {
		// cpy is needed because libGDX's Body.getPosition returns a vector the body reuses, so
		// later calls would overwrite it.
		return run(() -> item.physics.bodies.first().getPosition().cpy());
	}

	/** The effect showing this flame or smoke file, or null (on the render thread). */
	static zenlenia.managedobjects.Emitter effect(String file) {
		// Looping emitters are searched before explosions, and the first one whose flame or smoke
		// file equals the path is returned.
		for (zenlenia.managedobjects.Emitter e : game.assets.emissions.emitters) if (file.equals(e.flame_file) || file.equals(e.smoke_file)) return e;
		for (zenlenia.managedobjects.Emitter e : game.assets.emissions.explosions) if (file.equals(e.flame_file) || file.equals(e.smoke_file)) return e;
		return null;
	}

	@Test
	public void propellerThrusterRocketAndWingMoveThroughTheAir() {
		// Placing items while paused lets the inputs be set before either propeller moves, so both
		// start from the same state.
		pressButton("Pause");
		Item prop = place("Propeller", 150, 200), idle = place("Propeller", 300, 200);
		set(in(prop, 0), true);
		set(in(idle, 0), false);
		set(in(idle, 1), false);
		pressButton("Play");
		// Both fall and land in about 120 frames, the idle one first: exactly 60 frames on any machine.
		frames(60);
		assertTrue(at(prop).y > at(idle).y + 0.5f);
		assertTrue(sounds.contains("data/sounds/propeller.ogg loop"));
		Object fly = state(prop, "flyAnimation");
		// Index 4 exists only if the fly animation has at least five key frames; with fewer the
		// read throws instead of giving null.
		assertNotNull(run(() -> ((com.badlogic.gdx.graphics.g2d.Animation<?>) fly).getKeyFrames()[4]));
		Item thruster = place("Thruster", 450, 450), rocket = place("Rocket", 600, 450);
		frames(60);
		// The thruster's settled height also serves as the ground for the rocket, since both were
		// placed at the same screen height.
		float ground = at(thruster).y;
		set(in(thruster, 0), true);
		frames(40);
		assertTrue(at(thruster).y > ground + 2);
		assertTrue(sounds.contains("data/sounds/jets.ogg loop"));
		assertNotNull(run(() -> effect("data/particles/jetFlame.p")));
		set(in(rocket, 0), true);
		frames(20);
		// Fuel below 1 after 20 powered frames shows the rocket uses it up while it climbs.
		assertTrue(at(rocket).y > ground + 1 && (Float) state(rocket, "fuel") < 1);
		// The wait for the rocket to stop being alive has no frame limit here; after it the
		// explosion emitter and the explosion sound's play are both expected.
		waitFor(() -> !rocket.alive);
		assertNotNull(run(() -> effect("data/particles/explosionFlame.p")));
		assertTrue(sounds.contains("data/sounds/explosion1.ogg play"));
		Item wing = place("Wing", 200, 300);
		Vector2 w = screenOf(run(() -> wing.physics.bodies.first()));
		press(w.x, w.y);
		// Eight drags of 30 pixels carry the wing 240 pixels to the right before release, which
		// flings it through the air.
		for (int i = 1; i <= 8; i++) drag(w.x + i * 30, w.y);
		release(w.x + 240, w.y);
		float vy = run(() -> wing.physics.bodies.first().getLinearVelocity().y);
		frames(10);
		// A larger upward velocity after 10 frames than at release shows that the moving wing
		// gains lift.
		assertTrue(run(() -> wing.physics.bodies.first().getLinearVelocity().y) > vy);
		// A wing turned a whole turn further flies as the unturned one does, here slightly upwards.
		final Item plain = place("Wing", 300, 150), turned = place("Wing", 700, 150);
		run(() -> {
			for (Item flier : new Item[] { plain, turned })
				for (Body b : new Body[] { flier.physics.bodies.first(), (Body) field(flier.brain, "center"), (Body) field(flier.brain, "drag") }) {
					// Adding 2π leaves the pose unchanged but makes the angle one whole turn
					// larger, which is the only difference between the two wings.
					if (flier == turned) b.setTransform(b.getPosition(), b.getAngle() + MathUtils.PI2);
					// Both wings move right at 10 and slightly up at 1, so they start in the same
					// state apart from the stored angle.
					b.setLinearVelocity(10, 1);
				}
			return null;
		});
		frames(5);
		assertEquals(run(() -> plain.physics.bodies.first().getLinearVelocity().y), run(() -> turned.physics.bodies.first().getLinearVelocity().y), 0.3f);
	}

	/** Fixes an item in place with its Fixed setting. */
	static void fix(Item item) {
		// The option is set directly inside run, without opening the settings window.
		run(() -> { item.settings.setOption("Fixed", "toggle", true, 0, null, null); return null; });
	}

	static float apart(Item item, String part) {
		final Body body = (Body) state(item, part);
		// Distance in world units from the item's first body to the named body, such as a piston's
		// shaft or a winch's hook.
		return run(() -> item.physics.bodies.first().getPosition().dst(body.getPosition()));
	}

	@Test
	public void pistonServoWinchAndSpringMoveTheirParts() {
		Item piston = place("Piston", 220, 450), servo = place("Servo", 380, 450);
		Item winch = place("Winch", 520, 250), spring = place("Spring", 640, 450), soft = place("Spring", 750, 450);
		// The winch is fixed, so its hook hangs from a body that neither falls nor moves with the
		// rope.
		fix(winch);
		frames(60);
		set(in(piston, 0), false);
		frames(30);
		// shut is the shaft's distance with the piston off and settled, the baseline for the
		// extend and retract checks.
		float shut = apart(piston, "shaft");
		set(in(piston, 0), true);
		frames(30);
		assertTrue(apart(piston, "shaft") > shut + 1);
		set(in(piston, 0), false);
		frames(60);
		// Coming back to within 0.2 of shut shows the shaft returns after the switch-off, not only
		// that it stops.
		assertTrue(apart(piston, "shaft") < shut + 0.2f);
		final Body hook = (Body) state(servo, "hook");
		float angle = run(() -> hook.getAngle());
		// The servo's first analog input goes onto the controller layout and is bound to slot TL,
		// so the on-screen joystick drives it.
		run(() -> { world.controller.layout.setAnalog(servo.analog_inputs.first(), servo.name); return null; });
		bind("TL");
		final Actor stick = (Actor) field(slot("TL"), "joystick");
		Vector2 s = screenOf(stick);
		press(s.x, s.y);
		// Twenty drags step 10 pixels down to a cap of 60: from the sixth drag on, the stick stays
		// at 60 for the remaining fourteen.
		for (int i = 1; i <= 20; i++) drag(s.x, s.y - Math.min(i * 10, 60));
		release(s.x, s.y - 60);
		frames(10);
		assertTrue(run(() -> hook.getAngle()) > angle + 0.1f);
		set(in(winch, 1), false);
		set(in(winch, 0), true);
		frames(60);
		// With input 1 off and input 0 on the rope pays out, and hung is the hook's distance after
		// 60 frames.
		float hung = apart(winch, "hook");
		assertTrue(hung > 2);
		set(in(winch, 0), false);
		set(in(winch, 1), true);
		frames(60);
		// With the inputs swapped the rope winds back in, bringing the hook more than one unit
		// closer.
		assertTrue(apart(winch, "hook") < hung - 1);
		assertTrue(sounds.contains("data/sounds/Winch.ogg loop"));
		// The spring whose settings are left alone gives the reference length for the one whose
		// Tension goes to 0.
		float stretched = apart(spring, "topBody");
		assertTrue(stretched > 0.9f);
		slide(soft, "Tension", 0);
		float least = stretched;
		// The least distance over 30 samples taken two frames apart catches the soft spring at its
		// shortest, even if it bounces back.
		for (int i = 0; i < 30; i++) {
			frames(2);
			least = Math.min(least, apart(soft, "topBody"));
		}
		assertTrue(least < stretched - 0.3f);
		// The other spring must stay within 0.05 of its length, so the slide changed only the
		// chosen item.
		assertEquals(stretched, apart(spring, "topBody"), 0.05f);
		// The rope keeps its length through a save and load.
		float length = (Float) state(winch, "length");
		// The id is kept because clearing and loading make new item objects, so the winch is
		// looked up again by id.
		final int winchId = winch.id;
		final String saved = run(() -> world.saveState().toString());
		// Setting load_state and a freshly parsed state, then calling clear(0), reloads the world
		// from the saved text.
		run(() -> { world.load_state = true; world.state = world.jsonread.parse(saved); world.clear(0); return null; });
		// The load counts as finished once loadingFile is false and the loader's loadStep reaches
		// 7.
		waitFor(() -> !world.loadingFile && (Float) field(world.loader, "loadStep") == 7f);
		assertEquals(length, (Float) state(run(() -> world.items.getItemById(winchId)), "length"), 0.01f);
	}

	/** The colour drawn on screen at a body's centre. */
	static Color drawn(Body body) {
		final Vector2 p = screenOf(body);
		return run(() -> {
			// A 1×1 pixmap is read, with y flipped because the frame buffer counts rows from the
			// bottom while the screen point counts from the top.
			Pixmap shot = ScreenUtils.getFrameBufferPixmap((int) p.x, Gdx.graphics.getHeight() - (int) p.y, 1, 1);
			Color c = new Color(shot.getPixel(0, 0));
			// The pixmap is disposed once its pixel has been copied into a Color.
			shot.dispose();
			return c;
		});
	}

	/** The colour at the centre of an atlas region's image. */
	static Color painted(String atlas, String region) {
		return run(() -> {
			TextureRegion r = game.assets.images.getRegion(atlas, region);
			TextureData data = r.getTexture().getTextureData();
			// Texture data may hold no pixels until it is prepared; consumePixmap then gives the
			// page, and disposePixmap says whether this code must dispose it.
			if (!data.isPrepared()) data.prepare();
			Pixmap page = data.consumePixmap();
			// Color(int) reads the pixel as RGBA8888, taken at the region's centre on the atlas
			// page.
			Color c = new Color(page.getPixel(r.getRegionX() + r.getRegionWidth() / 2, r.getRegionY() + r.getRegionHeight() / 2));
			if (data.disposePixmap()) page.dispose();
			return c;
		});
	}

	/** Whether two colours have the same hue and mix, whatever the world's light does to their brightness. */
	static boolean near(Color a, Color b) {
		// Each colour is divided by its brightest channel, so scaled copies match: (0.4, 0.2, 0.1)
		// and (0.8, 0.4, 0.2) both become (1, 0.5, 0.25), with a difference of 0. A black colour
		// divides by 0, and the comparison with NaN gives false.
		float m = Math.max(a.r, Math.max(a.g, a.b)), n = Math.max(b.r, Math.max(b.g, b.b));
		return Math.abs(a.r / m - b.r / n) + Math.abs(a.g / m - b.g / n) + Math.abs(a.b / m - b.b / n) < 0.1f;
	}

	@Test
	public void magnetPullsMetalBalloonRisesInItsSavedColourAndBallIsDrawn() {
		Item magnet = place("Magnet", 250, 450), metal = place("Cannon Ball", 420, 450), food = place("Taco", 520, 450);
		frames(60);
		set(in(magnet, 0), false);
		// The magnet is switched off first, so the baseline distance is measured without any pull.
		frames(20);
		float near = at(magnet).dst(at(metal)), taco = at(food).x;
		set(in(magnet, 0), true);
		frames(30);
		assertTrue(at(magnet).dst(at(metal)) < near - 1);
		// The taco moves less than 0.05 in x, which shows a non-metal item is not pulled.
		assertEquals(taco, at(food).x, 0.05f);
		assertTrue(sounds.contains("data/sounds/machineHum.ogg loop"));
		Item balloon = place("Balloon", 650, 450);
		final float[] colour = run(() -> new float[] { (Float) field(balloon.brain, "r"), (Float) field(balloon.brain, "g"), (Float) field(balloon.brain, "b") });
		// A channel sum above 0.3 rules out a near-black balloon, and g is also held in the item's
		// customParams.
		assertTrue(colour[0] + colour[1] + colour[2] > 0.3f);
		assertEquals(colour[1], run(() -> balloon.customParams.getFloat("g")), 1e-4f);
		float low = at(balloon).y;
		frames(30);
		assertTrue(at(balloon).y > low + 1);
		Item ball = place("Basket Ball", 600, 450);
		// After 60 frames the ball has settled, so the pixel read at its body's centre falls on
		// the drawn ball.
		frames(60);
		assertTrue(near(painted("items", "basketBall"), drawn(run(() -> ball.physics.bodies.first()))));
		final int id = balloon.id;
		final String saved = run(() -> world.saveState().toString());
		// Signals are cleared before this load, and the balloon is found again by the id kept
		// above.
		run(() -> { world.signals.clear(); world.load_state = true; world.state = world.jsonread.parse(saved); world.clear(0); return null; });
		waitFor(() -> !world.loadingFile && (Float) field(world.loader, "loadStep") == 7f);
		Item again = run(() -> world.items.getItemById(id));
		assertEquals("Balloon", again.name);
		// r and b are checked after the load; g was already matched against customParams before
		// it.
		assertEquals(colour[0], (Float) state(again, "r"), 1e-4f);
		assertEquals(colour[2], (Float) state(again, "b"), 1e-4f);
	}

	@Test
	public void grabberClosesOnWhatItTouchedHoldsItAndLetsGo() {
		Item grabber = place("Grabber", 400, 300);
		fix(grabber);
		frames(10);
		set(in(grabber, 0), false);
		Vector2 g = screenOf(run(() -> grabber.physics.bodies.first()));
		// The taco is placed at the grabber's own screen point, so it touches the claw before the
		// claw closes.
		Item taco = place("Taco", g.x, g.y);
		frames(3);
		set(in(grabber, 0), true);
		// The claw joint and the clawClose region are checked straight after the input turns on.
		assertNotNull(state(grabber, "clawJoint"));
		assertSame(run(() -> game.assets.images.getRegion("items", "clawClose")), state(grabber, "region"));
		frames(60);
		assertTrue(at(taco).dst(at(grabber)) < 2);
		set(in(grabber, 0), false);
		assertNull(state(grabber, "clawJoint"));
		frames(60);
		// The grabber is fixed, so once it lets go the taco falls away by more than 4 units.
		assertTrue(at(taco).dst(at(grabber)) > 4);
	}

	/** Taps an input on and waits for the item it fires, the one item that was not there before. */
	static Item fire(SignalInput input) {
		// The count and the set are both taken before the tap: the wait is for the count to grow,
		// and the set then picks out the new item.
		final int count = run(() -> game.game.items.items.size);
		final java.util.Set<Item> before = run(() -> {
			java.util.Set<Item> all = new java.util.HashSet<Item>();
			for (Item i : game.game.items.items) all.add(i);
			return all;
		});
		touch(input.body);
		waitFor(() -> game.game.items.items.size > count);
		return run(() -> {
			// Returns the first item missing from the snapshot, or null if there is none.
			for (Item i : game.game.items.items) if (!before.contains(i)) return i;
			return null;
		});
	}

	@Test
	public void cannonFiresTheChosenAmmoWithSmokeAndRecoilAndHandGunFiresBullets() {
		Item cannon = place("Cannon", 330, 450);
		frames(60);
		set(in(cannon, 0), false);
		// Each name is both the ammo chosen and the name the fired item must carry.
		String[] ammo = { "Cannon Ball", "Basket Ball", "Beach Ball", "Cupcake", "Taco", "Balloon", "Dynamite", "Fireworks" };
		for (String name : ammo) {
			// Beach Ball is chosen through the settings window, by the row whose text is its
			// translated name; the other ammo is set directly.
			if (name.equals("Beach Ball")) {
				openSettings(cannon);
				Actor choice = run(() -> find(option(cannon, "Ammo").choose.table, null, game.translateIndex(name)));
				reach(choice);
				click(choice);
				final Actor window = (Actor) field(cannon.settings, "window");
				click(run(() -> find(window, game.assets.images.getRegion("buttons", "restart"), null)));
				waitFor(() -> window.getStage() == null);
			} else {
				// As the setting is restored on load.
				run(() -> { cannon.settings.setOption("Ammo", "choose", false, 0, null, name); return null; });
			}
			// The cannon's x before firing; recoil must push it to a lower x.
			float x = at(cannon).x;
			Item shot = fire(in(cannon, 0));
			assertEquals(name, shot.name);
			assertNotNull(name, run(() -> effect("data/particles/cannonSmoke.p")));
			frames(3);
			// Passing name as the assertion message shows which ammo failed.
			assertTrue(name, run(() -> shot.physics.bodies.first().getLinearVelocity().x) > 5);
			assertTrue(name, at(cannon).x < x);
			// The input is off again after each shot, so the next fire's tap turns it back on.
			assertFalse(on(in(cannon, 0)));
			frames(30);
		}
		Item gun = place("Hand Gun", 600, 450);
		frames(60);
		set(in(gun, 0), false);
		// The hand gun is fired the same way and must shoot an item named Bullet moving right
		// faster than 5.
		Item bullet = fire(in(gun, 0));
		assertEquals("Bullet", bullet.name);
		assertTrue(run(() -> bullet.physics.bodies.first().getLinearVelocity().x) > 5);
	}

	@Test
	public void clonerCopiesTheLastItemThatTouchedItsIntake() {
		Item cloner = place("Cloner", 400, 250);
		fix(cloner);
		frames(10);
		set(in(cloner, 0), false);
		Vector2 intake = screenOf((Body) state(cloner, "inputBody"));
		// Screen y grows downward, so 60 pixels less places the taco above the intake, and it
		// drops onto it.
		Item taco = place("Taco", intake.x, intake.y - 60);
		frames(60);
		// cloneItem holds the item that last touched the intake, which is the taco here.
		assertSame(taco, state(cloner, "cloneItem"));
		final Body exit = (Body) state(cloner, "exitBody");
		Vector2 out = run(() -> exit.getPosition().cpy());
		Item copy = fire(in(cloner, 0));
		assertEquals("Taco", copy.name);
		// The copy appears within 1 unit of the exit body's position, read before firing.
		assertTrue(at(copy).dst(out) < 1);
		assertFalse(on(in(cloner, 0)));
	}

	@Test
	public void anItemEnteringTheTeleporterComesOutAtItsExit() {
		Item teleporter = place("Teleporter", 300, 450);
		// Placing a teleporter also adds its exit, which comes first in the item list under the
		// name TeleporterOut.
		Item exit = run(() -> world.items.items.first());
		assertEquals("TeleporterOut", exit.name);
		frames(60);
		Vector2 gate = screenOf((Body) state(teleporter, "sensorBody"));
		Item taco = place("Taco", gate.x, gate.y - 80);
		// Waits until the taco has finished teleporting and lies within 2 units of the exit.
		waitFor(() -> !taco.teleporting && taco.physics.getPosition().dst(exit.physics.getPosition()) < 2);
		assertTrue(at(taco).dst(at(teleporter)) > 1.5f);
		String pitch = null;
		// The last logged pitch wins, and substring(31) skips the 31-character prefix
		// "data/sounds/Teleport.ogg pitch ". If no pitch was logged, pitch stays null and the
		// parse fails the test.
		for (String s : sounds) if (s.startsWith("data/sounds/Teleport.ogg pitch ")) pitch = s.substring(31);
		assertTrue(Float.parseFloat(pitch) >= 0.9f && Float.parseFloat(pitch) <= 1.1f);

		// A candle is two welded bodies; out of an exit turned a quarter turn it keeps its speed.
		run(() -> { exit.physics.bodies.first().setTransform(exit.physics.getPosition(), MathUtils.HALF_PI); return null; });
		// With the exit now turned π/2, the candle is dropped at the same gate point as the taco.
		Item candle = place("Candle", gate.x, gate.y - 80);
		waitFor(() -> !candle.teleporting && candle.physics.getPosition().dst(exit.physics.getPosition()) < 2);
		// A speed above 1 shows the candle keeps its momentum as it leaves the turned exit.
		assertTrue(run(() -> candle.physics.bodies.first().getLinearVelocity().len()) > 1);
	}

	@Test
	public void stickmanWalksJumpsSquatsAndFallsUnderItsControlsAndKeys() {
		Item man = place("Stickman", 400, 450);
		frames(60);
		// The analog input goes to BR2 and the brain's input_jump button to TL, each set on the
		// layout just before its slot is bound.
		run(() -> { world.controller.layout.setAnalog(man.analog_inputs.first(), man.name); return null; });
		bind("BR2");
		run(() -> { world.controller.layout.setButton((SignalInput) field(man.brain, "input_jump")); return null; });
		bind("TL");
		float ground = at(man).y, top = ground;
		Vector2 jump = screenOf((Actor) field(slot("TL"), "press"));
		press(jump.x, jump.y);
		// Holding the jump button makes the man squat, and only the release starts the jump.
		waitFor(() -> (Boolean) field(man.brain, "squat"));
		release(jump.x, jump.y);
		waitFor(() -> (Boolean) field(man.brain, "jump"));
		// Twenty height reads keep the highest, with top starting at ground.
		for (int i = 0; i < 20; i++) top = Math.max(top, at(man).y);
		assertTrue(top > ground + 0.5f);
		waitFor(() -> !(Boolean) field(man.brain, "jump"));
		frames(60);
		final Actor stick = (Actor) field(slot("BR2"), "joystick");
		float x = at(man).x;
		Vector2 s = screenOf(stick);
		press(s.x, s.y);
		// Forty drags reach the 60-pixel cap to the right from the sixth drag on.
		for (int i = 1; i <= 40; i++) drag(s.x + Math.min(i * 10, 60), s.y);
		// walk is checked while the stick is still held, before the release.
		assertEquals(true, state(man, "walk"));
		release(s.x + 60, s.y);
		assertTrue(at(man).x > x + 1);
		// Pressing A through the input processor must move the man left faster than 1, and the
		// keyUp leaves no key held afterwards.
		run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.A));
		waitFor(() -> man.physics.bodies.first().getLinearVelocity().x < -1);
		run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.A));
	}
}
