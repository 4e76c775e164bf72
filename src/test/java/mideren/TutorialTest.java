/*
 * Drives the running game through GameHarness the way a player would, by tapping buttons, labels
 * and world points, and reads game state back inside run(...). Each test starts from a fresh game
 * and a newly entered world. Helpers turn translation keys into shown text, world points into
 * screen taps, and the tutorial's current next button into a tap. The tests cover the first-start
 * offer, the tutorial list, stepping forward, back and cancelling, the joints and wires worlds,
 * and the translations of four languages.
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
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.Item;

/** Options → Tutorials: the tutorials of data/tutorials, run in the game. */
public class TutorialTest {
	/**
	 * The world under test; each test that restarts the game assigns it again, so later helpers
	 * read the new world.
	 */
	GameWorld world;

	@Before
	public void start() {
		// fresh() must come before enter(), so every test begins from the same game state.
		fresh();
		world = enter();
	}

	static GameWorld enter() {
		return play();
	}

	static String text(String key) {
		return run(() -> game.translateIndex(key));
	}

	/** Whether the stage shows the text of this key. */
	static boolean shows(String key) {
		// Searches the whole stage from the root, with no image and the translated text, so a
		// label anywhere on screen counts.
		return run(() -> find(game.stageManager.stage.getRoot(), null, game.translateIndex(key)) != null);
	}

	static void tapButton(String name) {
		// Asserts visibility first, so a hidden button fails the test here instead of letting the
		// click go to nothing.
		assertTrue(shown(gameButton(name)));
		click(gameButton(name));
	}

	/** Options → Tutorials → the tutorial of this name. */
	static void choose(String name) {
		tapButton("Options");
		click(labelled(text("Tutorials")));
		click(labelled(text(name)));
	}

	/** Taps the step's Next (or Finish) button, which a waiting step builds anew each frame. */
	void next() {
		// The step may replace its button on any frame, so the test waits until one exists and is
		// on a stage.
		waitFor(() -> { Actor n = (Actor) field(world.tutorial, "next"); return n != null && n.getStage() != null; });
		// The field is read again here because the button seen by the wait may already be gone.
		// The centre in local coordinates, for example (50, 20) for a 100×40 button, goes to stage
		// and then to screen coordinates.
		Vector2 p = run(() -> { Actor n = (Actor) field(world.tutorial, "next"); return n.getStage().stageToScreenCoordinates(n.localToStageCoordinates(new Vector2(n.getWidth() / 2, n.getHeight() / 2))); });
		tap(p.x, p.y);
		frames(3);
	}

	Item item(String name, int n) {
		// Counts only the matching items, so n = 1 gives the second item of that name in list
		// order; gives null if there are fewer matches.
		return run(() -> { int k = 0; for (Item i : world.items.items) if (i.name.equals(name) && k++ == n) return i; return null; });
	}

	Vector2 screen(Vector2 point) {
		// Works on a copy, so the caller's point is unchanged, and flips y against the screen
		// height to get tap coordinates.
		return run(() -> { Vector2 s = world.input.unproject(point.cpy()); return s.set(s.x, Gdx.graphics.getHeight() - s.y); });
	}

	void tapAt(Vector2 point) {
		Vector2 s = screen(point);
		tap(s.x, s.y);
		frames(5);
	}

	/** Drags an item with a finger until its centre lies at the point. */
	void drag(Item item, Vector2 point) {
		Vector2 from = screen(item.position), to = screen(point);
		press(from.x, from.y);
		// Moves in 20 equal steps, with i = 10 at the midpoint, and lets two frames pass after
		// each one.
		for (int i = 1; i <= 20; i++) { GameHarness.drag(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20); frames(2); }
		// Holds the finger still at the target for 30 frames before lifting it.
		frames(30);
		release(to.x, to.y);
		frames(5);
	}

	/** Taps a tool of the tool panel once the panel has slid in. */
	void tool(String key) {
		assertTrue(shown((Actor) field(world.tools, "window")));
		click(labelled(text(key)));
	}

	/** Add Item → Materials → Wood → Wood Ball → its picture, then a tap on the world. */
	void addBall(float x, float y) {
		tapButton("Add Item");
		click(ready(() -> find(game.stageManager.stage.getRoot(), game.assets.images.getRegion("materials", "woodLight"), null)));
		click(showing("materials", "woodLight"));
		click(showing("construction", "woodLightball"));
		click(at(world.book, "window", text("Tap to Add")));
		// The tap on the world waits until the book window is off screen, so it reaches the world
		// and not the window.
		final Actor book = (Actor) run(() -> field(world.book, "window"));
		waitFor(() -> !onScreen(book));
		tap(x, y);
		frames(5);
	}

	@Test
	public void theFirstGameScreenOffersAQuickTutorial() {
		assertFalse(run(() -> world.inited));
		waitFor(() -> world.inited);
		// The offer waits until at least 3 seconds of world time have passed, and then inited is
		// set.
		assertTrue(run(() -> world.initTime >= 3));
		Table alert = (Table) field(world.options.tutorial, "alertTable");
		click(run(() -> find(alert, game.assets.images.getRegion("buttons", "clear"), null)));
		assertNull(run(() -> alert.getStage()));
		assertFalse(run(() -> world.tutorial.showing));
		restart(null);
		world = enter();
		waitFor(() -> world.inited);
		Table again = (Table) field(world.options.tutorial, "alertTable");
		click(run(() -> find(again, game.assets.images.getRegion("buttons", "check"), null)));
		assertTrue(run(() -> world.tutorial.showing));
		assertTrue(shows("tutbasics0"));
		click(labelled(text("取消")));
		// Once a finished tutorial is written to the profile, the world passes initTime 3 plus ten
		// frames after the restart without setting inited, so no offer appears.
		run(() -> { game.profile.profile.addCompletedTutorial("tutwires"); game.profile.write("tutorials"); return null; });
		restart(null);
		world = enter();
		waitFor(() -> world.initTime >= 3);
		frames(10);
		assertFalse(run(() -> world.inited));
	}

	@Test
	public void theListShowsEveryTutorialTranslatedAndChecksTheFinishedOnes() {
		declineTutorial();
		// Switches to Russian before opening the list, so every name must be a translation, and
		// marks only tutjoints as finished.
		run(() -> { game.setLanguage("RU"); game.profile.profile.addCompletedTutorial("tutjoints"); return null; });
		tapButton("Options");
		click(labelled(text("Tutorials")));
		Actor window = (Actor) field(world.options.tutorial, "window");
		JsonValue list = new JsonReader().parse(Gdx.files.internal("data/tutorials/tutorials.json")).get("tutorials");
		assertTrue(list.size >= 3);
		for (JsonValue t : list) {
			String name = text(t.getString("name")), description = text(t.getString("description"));
			assertNotEquals(t.getString("name"), name);
			assertNotNull(run(() -> find(window, null, description)));
			Actor button = run(() -> find(window, null, name));
			boolean checked = run(() -> {
				Table table = (Table) button.getParent();
				Array<Cell> cells = table.getCells();
				int i = cells.indexOf(table.getCell(button), true);
				// A finished tutorial has a check cell two cells after its button in the same row;
				// for a button in cell 4, that is cell 6.
				return i + 2 < cells.size && cells.get(i + 2).getRow() == cells.get(i).getRow();
			});
			assertEquals(t.getString("name"), t.getString("name").equals("tutjoints"), checked);
		}
	}

	@Test
	public void aTutorialRunsStepByStepToFinishOrIsLeftPartWay() {
		declineTutorial();
		choose("tutbasics");
		assertTrue(shows("tutbasics0") && shows("tutbasics0b"));
		next();
		assertTrue(shows("tutbasics1"));
		assertTrue(shown(gameButton("Pause")));
		// The first step hides Add Item, and the second step adds nothing to the Last button's
		// test beyond returning to step 0.
		assertFalse(shown(gameButton("Add Item")));
		click(labelled(text("Last")));
		assertTrue(shows("tutbasics0"));
		next();
		tapButton("Pause");
		frames(5);
		assertTrue(shows("tutbasics2"));
		// The step that waits for two added balls shows no Next button until they exist.
		assertTrue(run(() -> { Actor n = (Actor) field(world.tutorial, "next"); return n == null || n.getStage() == null; }));
		addBall(500, 540);
		addBall(500, 540);
		next();
		assertTrue(shows("tutbasics3"));
		tapButton("Play");
		frames(5);
		assertTrue(shows("tutbasics4"));
		next();
		assertFalse(run(() -> world.tutorial.showing));
		// Finishing a tutorial writes its name to the local profile file.
		assertTrue(run(() -> Gdx.files.local(".mideren").readString()).contains("tutbasics"));
		choose("tutjoints");
		waitFor(() -> !world.loadingFile && world.items.items.size == 4);
		assertNotNull(item("Wood Plank", 0));
		assertNotNull(item("Metal Block", 0));
		assertTrue(shows("tutjoints0"));
		click(labelled(text("取消")));
		assertFalse(run(() -> world.tutorial.showing));
		// Cancelling part way leaves the tutorial unfinished.
		assertFalse(run(() -> game.profile.profile.completedTutorials.contains("tutjoints")));
	}

	@Test
	public void jointsAndWiresAreTaughtOnTheirOwnWorldsInFourLanguages() {
		declineTutorial();
		choose("tutjoints");
		waitFor(() -> !world.loadingFile && world.items.items.size == 4);
		next();
		tapButton("Pause");
		Item plank = item("Wood Plank", 0), ball = item("Wood Ball", 0), other = item("Wood Ball", 1), block = item("Metal Block", 0);
		// The balls are dragged 0.45 world units to the left and right of the plank's centre, so
		// each one overlaps an end of it.
		drag(ball, plank.position.cpy().add(-0.45f, 0));
		next();
		tool("Wheel");
		tapAt(ball.position);
		assertEquals(1, (int) run(() -> world.toolManager.wheels.size));
		tapButton("Cancel / Stop");
		drag(other, plank.position.cpy().add(0.45f, 0));
		tool("Screw");
		tapAt(other.position);
		assertEquals(1, (int) run(() -> world.toolManager.nails.size));
		tapButton("Cancel / Stop");
		tool("Rope");
		tapAt(plank.position);
		tapAt(block.position);
		assertEquals(1, (int) run(() -> world.toolManager.ropes.size));
		tapButton("Cancel / Stop");
		tapButton("Play");
		assertTrue(shows("tutjoints11"));
		next();
		choose("tutwires");
		waitFor(() -> !world.loadingFile && world.items.items.size == 2);
		next();
		tapButton("Pause");
		Item button = item("Touch Button", 0), lamp = item("Lamp", 0);
		wire(button.signal_outputs.get(0).body, lamp.signal_inputs.get(0).body);
		frames(5);
		tapButton("Play");
		assertTrue(shows("tutwires4"));
		next();
		assertTrue(run(() -> game.profile.profile.completedTutorials.containsAll(java.util.Arrays.asList("tutjoints", "tutwires"))));
		BitmapFont font = run(() -> game.assets.skin.get(Label.LabelStyle.class).font);
		for (String language : new String[] { "EN", "RU", "ES", "DE" }) {
			run(() -> { game.setLanguage(language); return null; });
			for (String file : new String[] { "tutorials.json", "interface.json", "joints.json", "wires.json" })
				for (String key : keys(new JsonReader().parse(Gdx.files.internal("data/tutorials/" + file)), new Array<String>())) {
					String value = text(key);
					assertNotEquals(language + " " + key, key, value);
					// Every character except newline must have a glyph in the label font for each
					// language.
					for (char c : value.toCharArray()) assertTrue(c + " has no glyph", c == '\n' || font.getData().getGlyph(c) != null);
				}
		}
	}

	/** The translation keys a tutorial file names: names, descriptions and step texts. */
	static Array<String> keys(JsonValue json, Array<String> keys) {
		for (JsonValue v = json.child; v != null; v = v.next) {
			// A name counts only in an object that also has a description, so tutorial names are
			// taken and other name fields are not. The recursion visits every child, including
			// string values, which have no children.
			if (v.isString() && (v.name.equals("subtext") || v.name.equals("subtext2") || v.name.equals("description") || (v.name.equals("name") && json.has("description")))) keys.add(v.asString());
			keys(v, keys);
		}
		return keys;
	}
}
