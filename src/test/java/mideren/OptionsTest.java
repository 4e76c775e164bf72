/*
 * Walks through the Options window and its general settings panels (languages, world, joint
 * strength, sandbox, sound and interface), checking that each choice acts on the running world and
 * survives a restart through the .mideren profile in the working folder. The helpers look up texts
 * through the game's translation index, reach panel windows and their close buttons by field name,
 * and find neighbouring buttons by their cell position in a table. Each test starts fresh and
 * enters the game; tests that check persistence call restart(null) and enter() again, reassigning
 * world.
 */
package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;

import zenlenia.managedobjects.Item;
import zenlenia.settings.MainSettings;

/** Options → settings panels, languages and the profile (.mideren) across restarts. */
public class OptionsTest {
	/**
	 * Reassigned from enter() after each restart.
	 */
	GameWorld world;

	@Before
	public void start() {
		fresh();
		world = enter();
	}

	/** Enters the game by its Play sign and answers the tutorial offer. */
	static GameWorld enter() {
		// play()'s return value is not used; the world is read from game.game afterwards.
		play();
		declineTutorial();
		return game.game;
	}

	static String text(String key) {
		// Looks up a key in the game's translation index, so the tests match whatever language is
		// chosen.
		return run(() -> game.translateIndex(key));
	}

	MainSettings settings() {
		return world.options.mainSettings;
	}

	/** The label or button showing this text inside a panel's window. */
	static Actor in(Object panel, String text) {
		// find gets no region and only the text, inside the panel's window read by field name.
		return run(() -> find((Actor) field(panel, "window"), null, text));
	}

	/** Taps a game button once it has slid into place. */
	static void tapButton(String name) {
		// Fails at once if the button is not shown, instead of clicking where it is not.
		assertTrue(shown(gameButton(name)));
		click(gameButton(name));
	}

	/** Options → general settings → the section button of this key. */
	void section(String key) {
		tapButton("Options");
		// The general settings button is found by the key "通用\n设置"; a null key stops here, with
		// only the main settings panel open.
		click(labelled(text("通用\n设置")));
		if (key != null) click(labelled(text(key)));
		// Ten frames let the opened panel settle before the test reads or clicks it.
		frames(10);
	}

	/** The cell actor beside the given one in its table (-1 left, +1 right, +2 …). */
	static Actor beside(Actor actor, int offset) {
		return run(() -> {
			Table t = (Table) actor.getParent();
			// Takes the actor's cell index in its parent table and returns the actor of the cell
			// at that index plus offset; a label in cell 4 with offset 1 gives cell 5. An index
			// outside the table makes get throw.
			return t.getCells().get(t.getCells().indexOf(t.getCell(actor), true) + offset).getActor();
		});
	}

	/** Presses a yes/no option table (its title is the label for key) on yes or on no. */
	void choose(String key, boolean yes) {
		// The cells after the title label hold yes and then no, so yes is offset 1 and no offset
		// 2.
		click(beside(labelled(text(key)), yes ? 1 : 2));
	}

	/** The close button (the "restart" image) of a panel window. */
	static Actor closeOf(Object panel) {
		// Here find matches by image region, not by text.
		return run(() -> find((Actor) field(panel, "window"), game.assets.images.getRegion("buttons", "restart"), null));
	}

	/** The values of a language in data/translations/languages.xml, by key. */
	static java.util.Map<String, String> xml(String language) {
		java.util.Map<String, String> values = new java.util.HashMap<>();
		// The name attribute of a language element holds the code, such as RU or ES; a code with
		// no element gives an empty map, and values.get then returns null.
		for (XmlReader.Element l : new XmlReader().parse(Gdx.files.internal("data/translations/languages.xml")).getChildrenByName("language"))
			if (l.getAttribute("name").equals(language))
				for (XmlReader.Element s : l.getChildrenByName("string")) values.put(s.getAttribute("key"), s.getAttribute("value"));
		return values;
	}

	static JsonValue profile() {
		// Parses the profile the game keeps in the working folder.
		return run(() -> new JsonReader().parse(Gdx.files.local(".mideren")));
	}

	@Test
	public void languagesSwitchEveryTextAtOnceAndTheChoiceIsKept() {
		// panels[k] is the panel where the text of keys[k] must appear.
		String[] keys = { "通用\n设置", "小东西", "quitgame", "禁用撤销按钮", "开启所有声音", "languages" };
		Object[] panels = { world.options, world.options, world.options, settings().sandboxoptions, settings().soundOptions, settings() };
		BitmapFont font = run(() -> game.assets.skin.get(Label.LabelStyle.class).font);
		String[] codes = { "RU", "ES", "DE", "EN" };
		for (int i = 0; i < 4; i++) {
			section("languages");
			final int n = i;
			// Children 1, 2 and 3 of the language table give RU, ES and DE and child 0 gives EN,
			// so n == 3 maps to 0, matching codes.
			click(run(() -> ((Table) field(world.options.mainSettings.languageOptions, "options")).getChildren().get(n == 3 ? 0 : n + 1)));
			assertEquals(codes[i], run(() -> game.localeCode));
			java.util.Map<String, String> values = xml(codes[i]);
			for (int k = 0; k < keys.length; k++) {
				// Each translation must differ from its key and appear in its panel at once,
				// without a restart.
				assertNotEquals(keys[k] + " " + codes[i], keys[k], values.get(keys[k]));
				assertNotNull(keys[k] + " " + codes[i], in(panels[k], values.get(keys[k])));
			}
			for (String value : values.values())
				for (char c : value.toCharArray()) assertTrue(c + " has no glyph", c == '\n' || font.getData().getGlyph(c) != null);
		}
		section("languages");
		// Child 2 is ES; after the restart the game must still use ES and show the ES settings
		// label.
		click(run(() -> ((Table) field(world.options.mainSettings.languageOptions, "options")).getChildren().get(2)));
		restart(null);
		world = enter();
		assertEquals("ES", run(() -> game.localeCode));
		assertNotNull(in(world.options, xml("ES").get("通用\n设置")));
	}

	@Test
	public void worldButtonsChangeTheWorldAndTheSlidersActOnTheItemsAtOnce() {
		Item taco = place("Taco", 640, 400);
		frames(120);
		section("worldsettings");
		click(showing("buttons", "undersea"));
		frames(10);
		assertEquals("undersea", run(() -> world.render.backgrounds.world));
		// Choosing undersea must set resistance to twice 0.6041, the volume multiplier to 0.7 and
		// ground friction to 0.5, and must close the options.
		assertEquals(0.6041f * 2, run(() -> world.resistance), 1e-4);
		assertEquals(0.7f, run(() -> world.volumeMultiplier), 1e-6);
		assertEquals(0.5f, run(() -> world.ground.groundBody.getFixtureList().get(0).getFriction()), 1e-6);
		assertFalse(run(() -> world.options.open));
		section("worldsettings");
		Slider gravity = run(() -> settings().worldOptions.gravity), resistance = run(() -> settings().worldOptions.resistance);
		// The Taco is put to sleep first, so that isAwake below shows a slider change woke it.
		run(() -> { taco.physics.bodies.get(0).setAwake(false); return null; });
		com.badlogic.gdx.math.Vector2 g = screenOf(gravity), r = screenOf(resistance);
		// A tap one pixel inside the left end of the gravity slider sets its minimum, gravity y 0;
		// one pixel inside the right end of the resistance slider sets its maximum, 5, which the
		// Taco's linear damping must take at once.
		tap(g.x - run(() -> gravity.getWidth()) / 2 + 1, g.y);
		tap(r.x + run(() -> resistance.getWidth()) / 2 - 1, r.y);
		assertEquals(0, run(() -> world.gravity.y), 1e-6);
		assertTrue(run(() -> taco.physics.bodies.get(0).isAwake()));
		assertEquals(5, run(() -> world.resistance), 1e-6);
		assertEquals(5, run(() -> taco.physics.bodies.get(0).getLinearDamping()), 1e-6);
	}

	@Test
	public void jointSlidersAndTheirButtonsSetTheBreakingStrengths() {
		section("jointstrength");
		Object joints = run(() -> settings().jointOptions);
		Slider nail = (Slider) field(joints, "nail_strength"), wheel = (Slider) field(joints, "wheel_strength"), rope = (Slider) field(joints, "rope_strength");
		// The strengths are static, so the start value is read first and the steps are checked
		// against it.
		float n = GameWorld.NAIL_STRENGTH;
		// The button right of the slider adds 4; two presses of the one left of it take 8, ending
		// 4 below the start.
		click(beside(nail, 1));
		assertEquals(n + 4, GameWorld.NAIL_STRENGTH, 1e-6);
		click(beside(nail, -1));
		click(beside(nail, -1));
		assertEquals(n - 4, GameWorld.NAIL_STRENGTH, 1e-6);
		com.badlogic.gdx.math.Vector2 w = screenOf(wheel), r = screenOf(rope);
		// The slider ends give the range: wheel strength 0 at the left, rope strength 160 at the
		// right.
		tap(w.x - run(() -> wheel.getWidth()) / 2 + 1, w.y);
		tap(r.x + run(() -> rope.getWidth()) / 2 - 1, r.y);
		assertEquals(0, GameWorld.WHEEL_STRENGTH, 1e-6);
		assertEquals(160, GameWorld.ROPE_STRENGTH, 1e-6);
	}

	@Test
	public void sandboxOptionsActAsTheirNamesSay() {
		Item taco = place("Taco", 640, 400);
		section("sandboxoptions");
		// Camera and zoom are fixed, internal collisions suppressed and heating from burning
		// turned off; choosing no for disabling undo keeps the Undo button.
		choose("cameraisfixed", true);
		choose("zoomisfixed", true);
		choose("suppressinternalcollisions", true);
		choose("itemsburnheatup", false);
		choose("禁用撤销按钮", false);
		// Closes the sandbox panel, the settings panel and the options window in turn, then waits
		// 30 frames.
		click(closeOf(settings().sandboxoptions));
		click(closeOf(settings()));
		click(run(() -> (Actor) field(world.options, "close")));
		frames(30);
		float zoom = run(() -> world.render.zoom);
		com.badlogic.gdx.math.Vector2 cam = run(() -> world.render.target_cam_position.cpy());
		// With camera and zoom fixed, neither the scroll nor the 200-pixel drag may change zoom or
		// the target camera position.
		run(() -> Gdx.input.getInputProcessor().scrolled(0, 3));
		press(300, 300);
		for (int i = 1; i <= 10; i++) drag(300 + i * 20, 300);
		release(500, 300);
		assertEquals(zoom, run(() -> world.render.zoom), 1e-9);
		assertEquals(cam, run(() -> world.render.target_cam_position));
		assertTrue(run(() -> world.settings.suppressInternal));
		// burn(5) must leave heat at 0 while burning does not heat items.
		run(() -> { taco.burn(5); return null; });
		assertEquals(0, run(() -> taco.heat), 1e-6);
		tapButton("Pause");
		// After two touches on the paused Taco, the Undo button must be shown, since undo was left
		// enabled.
		touch(taco.physics.bodies.get(0));
		touch(taco.physics.bodies.get(0));
		assertTrue(shown(gameButton("Undo")));
	}

	@Test
	public void soundChoicesActAndAreAppliedAtTheNextStart() {
		section("Sound Options");
		choose("开启所有声音", true);
		Actor interfaceVolume = labelled(text("Interface Volume")), effects = labelled(text("Sound Effects Volume")), collisions = labelled(text("Collision Sounds Volume"));
		// The button right of each volume label raises it: once for interface, twice for effects
		// and once for collisions; after the restart these must read 0.95, 0.8 and 0.9.
		click(beside(interfaceVolume, 1));
		click(beside(effects, 1));
		click(beside(effects, 1));
		// The label is found by its full key, parenthesis included.
		choose("Calculate Collision Sounds ('No' improves performance)", true);
		click(beside(collisions, 1));
		assertTrue(run(() -> world.settings.master_sound && world.settings.calculateCollisions));
		restart(null);
		world = enter();
		assertTrue(run(() -> world.settings.master_sound && world.settings.calculateCollisions));
		// VOLUME_INTERFACE is read by field name, unlike the other two volumes.
		assertEquals(0.95f, run(() -> (Float) field(world, "VOLUME_INTERFACE")), 1e-4);
		assertEquals(0.8f, run(() -> world.VOLUME_ITEMS), 1e-4);
		assertEquals(0.9f, run(() -> world.VOLUME_COLLISIONS), 1e-4);
		section("Sound Options");
		// The yes button must show as checked after the restart too.
		Button yes = (Button) beside(labelled(text("开启所有声音")), 1);
		assertTrue(run(() -> yes.isChecked()));
	}

	@Test
	public void itemWheelChoicesAreAppliedAtTheNextStart() {
		// The language is set to DE before opening the panel, so the labels are found through the
		// DE texts.
		run(() -> { game.setLanguage("DE"); return null; });
		section("interfaceoptions");
		click(labelled(text("Long Touch")));
		click(labelled(text("Large")));
		// Long Touch is stored as the wheel control and Large as wheel size 0.008; the profile
		// test expects Small as 0.004.
		assertEquals("Long Touch", run(() -> world.wheel_control));
		assertEquals(0.008f, run(() -> world.wheel_size), 1e-6);
		restart(null);
		world = enter();
		assertEquals("Long Touch", run(() -> world.wheel_control));
		assertEquals(0.008f, run(() -> world.wheel_size), 1e-6);
		// The kept control acts: a tap on an item opens no ring, a long touch does.
		Item block = place("Wood Block", 480, 500);
		frames(60);
		Vector2 p = screenOf(run(() -> block.physics.bodies.get(0)));
		tap(p.x, p.y);
		frames(10);
		// After a plain tap no control item is set; holding the press until controlItem becomes
		// the block shows the long touch opens it.
		assertNull(run(() -> world.controlItem));
		press(p.x, p.y);
		waitFor(() -> world.controlItem == block);
		release(p.x, p.y);
		section("interfaceoptions");
		Button large = (Button) labelled(text("Large"));
		assertTrue(run(() -> large.isChecked()));
	}

	@Test
	public void eachCloseButtonReturnsToThePanelAboveAndQuitEndsTheProgram() throws InterruptedException {
		String[] sections = { "languages", "worldsettings", "jointstrength", "sandboxoptions", "Sound Options", "interfaceoptions" };
		MainSettings main = settings();
		Object[] panels = run(() -> new Object[] { main.languageOptions, main.worldOptions, main.jointOptions, main.sandboxoptions, main.soundOptions, main.interfaceOptions });
		// Opens only the main settings panel; each section's close button must return to it.
		section(null);
		for (int i = 0; i < sections.length; i++) {
			click(labelled(text(sections[i])));
			assertTrue(shown((Actor) field(panels[i], "window")));
			click(closeOf(panels[i]));
			assertFalse(shown((Actor) field(panels[i], "window")));
			assertTrue(shown((Actor) field(main, "window")));
		}
		// Closing the main panel returns to the options window, whose own close button clears
		// open.
		click(closeOf(main));
		assertTrue(shown((Actor) field(world.options, "window")));
		click(run(() -> (Actor) field(world.options, "close")));
		assertFalse(shown((Actor) field(world.options, "window")));
		assertFalse(run(() -> world.options.open));
		tapButton("Options");
		click(labelled(text("quitgame")));
		// Quit must end the game thread within the 30 seconds the join waits.
		thread.join(30000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void theProfileInTheWorkingFolderKeepsEveryChoiceAcrossRestarts() {
		section("languages");
		// Child 1 of the language table is RU.
		click(run(() -> ((Table) field(world.options.mainSettings.languageOptions, "options")).getChildren().get(1)));
		section("Sound Options");
		choose("开启所有声音", true);
		// One step up in interface volume, stored as 0.95 in the profile.
		click(beside(labelled(text("Interface Volume")), 1));
		click(closeOf(settings().soundOptions));
		click(labelled(text("interfaceoptions")));
		click(labelled(text("Small")));
		// The profile text is read before the restart and must be unchanged right after it, before
		// the game is entered again.
		String saved = run(() -> Gdx.files.local(".mideren").readString());
		assertTrue(new java.io.File(System.getProperty("user.dir"), ".mideren").exists());
		restart(null);
		assertEquals(saved, run(() -> Gdx.files.local(".mideren").readString()));
		world = enter();
		// After a second restart the file must hold RU, sound on, interface volume 0.95 and Small,
		// and the game must apply them, Small being wheel size 0.004.
		restart(null);
		world = enter();
		JsonValue p = profile();
		assertEquals("RU", p.getString("language_code"));
		assertTrue(p.getBoolean("master_sounds"));
		assertEquals(0.95f, p.getFloat("interface_volume"), 1e-4);
		assertEquals("Small", p.getString("interface_wheel_size"));
		assertEquals("RU", run(() -> game.localeCode));
		assertTrue(run(() -> world.settings.master_sound));
		assertEquals(0.004f, run(() -> world.wheel_size), 1e-6);
	}
}
