/*
 * Drives the save and load menus as a player would and checks the files on disk and the world
 * after reloading. Saves go to internal storage, a local folder under fileManager.base, or to
 * external storage under the user's home folder, which cleanUp empties after each test. The
 * helpers chain together: openSaveLoad walks from Options to the contraptions menu, save and
 * openLoad open their panels from there, and loaded waits until the loader has finished and the
 * world's items match the file name for name. Further tests cover parts from the book, examples, a
 * file named at restart, gravity in saved data and expansion ownership through billing.
 */
package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.JsonValue;

/** Save, load, parts, examples, and a file opened at start. */
public class SaveLoadTest {
	GameWorld world;

	@Before
	public void start() {
		fresh();
		world = play();
		declineTutorial();
	}

	/** The saves folder (FileManager.base) on external storage, the user's home folder. */
	static File external() {
		// Built from the home folder and FileManager.base, which is where external saves are
		// expected.
		return new File(System.getProperty("user.home"), game.fileManager.base);
	}

	/** External storage is the user's home folder: remove what the tests wrote there, and its folders when left empty. */
	@After
	public void cleanUp() {
		// Files come before their folders and inner folders before outer ones, with "" standing
		// for the base folder itself. File.delete leaves a non-empty folder in place and returns
		// false, so folders that hold other content survive.
		for (String f : new String[] { "saves/contraption/SaveLoadTest.ctrp", "saves/parts/SaveLoadTest.ctrp", "saves/contraption", "saves/parts", "saves", "" })
			new File(external(), f).delete();
	}

	String message(String label) {
		// label names a Label field of world.messages, such as label or label2, and is read by
		// reflection.
		return run(() -> ((Label) field(world.messages, label)).getText().toString());
	}

	/** Waits until the Loader has gone through all its stages and the world holds the file's items. */
	static void loaded(final GameWorld w, final FileHandle file) {
		// The expected items are read from the file itself, so the same check works for any save
		// or example.
		final JsonValue items = run(() -> w.jsonread.parse(file).get("item_data").get("items"));
		waitFor(() -> {
			if (w.loadingFile || (Float) field(w.loader, "loadStep") != 7f || w.items.items.size != items.size) return false;
			// Item names must match the file's list one by one and in order, so a world with extra
			// or leftover items never passes.
			for (int i = 0; i < items.size; i++) if (!w.items.items.get(i).name.equals(items.get(i).getString("name"))) return false;
			return true;
		});
	}

	/** The saves folder (FileManager.base) in the working folder. */
	static String saves() {
		return game.fileManager.base + "/saves/";
	}

	FileHandle saved(String path) {
		// The path is local, under the saves folder; the wait is needed because the file appears
		// some time after the save click.
		FileHandle file = run(() -> Gdx.files.local(saves() + path));
		waitFor(() -> file.exists());
		return file;
	}

	Object saveLoad() {
		return field(world.options.menuContraptions, "saveload");
	}

	/** Options → contraptions → save / load. */
	void openSaveLoad() {
		Actor options = gameButton("Options");
		waitFor(() -> ready(options));
		click(options);
		click(at(world.options, "window", tr("小东西")));
		// The second click opens menuContraptions, whose window holds the save / load entry.
		click(at(world.options.menuContraptions, "window", tr("saveload")));
	}

	/** Opens the save panel, picks storage and project or part, types the name and saves. */
	void save(String name, String storage, String type) {
		openSaveLoad();
		click(at(saveLoad(), "window", tr("save")));
		Object panel = field(saveLoad(), "saveOptions");
		click(at(panel, "window", tr(storage)));
		click(at(panel, "window", tr(type)));
		TextField input = (TextField) field(panel, "name_input");
		// The name field is cleared and tapped first, then filled one keyTyped call at a time, as
		// typing would.
		run(() -> { input.setText(""); return null; });
		click(input);
		for (final char c : name.toCharArray()) run(() -> Gdx.input.getInputProcessor().keyTyped(c));
		// This is the panel's own save button, not the save entry that opened the panel.
		click(at(panel, "window", tr("save")));
	}

	/** Opens the load panel on this storage. */
	Object openLoad(String storage) {
		openSaveLoad();
		click(at(saveLoad(), "window", tr("load")));
		Object panel = field(saveLoad(), "loadOptions");
		click(at(panel, "window", tr(storage)));
		return panel;
	}

	/** Taps a row's delete button, checks the question, and confirms. */
	void delete(Object panel, String name) {
		Actor row = at(panel, "window", name);
		// Each row's delete button is the child just before its name label in the same parent,
		// hence the index minus 1.
		click(run(() -> row.getParent().getChildren().get(row.getParent().getChildren().indexOf(row, true) - 1)));
		// The exact question, quoting the name, is looked up in the confirm window before the
		// check button is tapped.
		at(panel, "confirmWindow", "Delete '" + name + "' Forever?");
		click(run(() -> find((Actor) field(panel, "confirmWindow"), game.assets.images.getRegion("buttons", "check"), null)));
	}

	boolean listed(Object panel, String name) {
		// find gives null when no actor in the window shows that text.
		return run(() -> find((Actor) field(panel, "window"), null, name) != null);
	}

	@Test
	public void saveWritesTheFileAndTheListShowsAndDeletesIt() {
		place("Taco", 640, 500);
		save("Taco world", "internal", "project");
		FileHandle file = saved("contraption/Taco world.ctrp");
		// label2 holds the success message after a save.
		assertEquals(tr("Save Successful!"), message("label2"));
		assertEquals("Taco", run(() -> world.jsonread.parse(file).get("item_data").get("items").get(0).getString("name")));
		save("SaveLoadTest", "external", "part");
		// External saves are checked with java.io.File under the home folder, not through
		// Gdx.files.
		waitFor(() -> new File(external(), "saves/parts/SaveLoadTest.ctrp").exists());
		save("Second", "internal", "project");
		openSaveLoad();
		click(at(saveLoad(), "window", tr("save")));
		Object panel = field(saveLoad(), "saveOptions");
		// Finding Second first shows the list has filled before anything is deleted.
		at(panel, "window", "Second");
		delete(panel, "Taco world");
		waitFor(() -> !file.exists());
		// After the delete, Second is still listed while Taco world is gone.
		at(panel, "window", "Second");
		assertFalse(listed(panel, "Taco world"));
	}

	@Test
	public void loadListsTheSavedFilesDeletesOnAskingAndReplacesTheWorld() {
		place("Taco", 640, 500);
		save("SaveLoadTest", "external", "project");
		save("Gone", "internal", "project");
		FileHandle gone = saved("contraption/Gone.ctrp");
		// The cupcake is added after both saves, so loaded passes only once the load has replaced
		// the world with the saved taco alone.
		place("Cupcake", 500, 500);
		Object panel = openLoad("internal");
		delete(panel, "Gone");
		at(panel, "window", tr("load"));
		assertFalse(listed(panel, "Gone") || gone.exists());
		click(at(panel, "window", tr("external")));
		click(at(panel, "window", "SaveLoadTest"));
		click(at(panel, "window", tr("load")));
		// The external file is opened by absolute path to read the items it should hold.
		loaded(world, Gdx.files.absolute(new File(external(), "saves/contraption/SaveLoadTest.ctrp").getPath()));
	}

	@Test
	public void aSavedPartIsPlacedFromTheBookWithItsJointsAndWires() {
		// loadText takes the example's text, after which the world holds the cart's items.
		run(() -> { world.loadText(Gdx.files.internal("data/examples/motorcart.ctrp").readString()); return null; });
		loaded(world, Gdx.files.internal("data/examples/motorcart.ctrp"));
		save("Cart", "internal", "part");
		FileHandle file = saved("parts/Cart.ctrp");
		openPart("Cart");
		assertEquals(tr("Tap where to add new part"), message("label"));
		run(() -> { world.pauseGame(); return null; });
		tap(1000, 450);
		// The cart and the part each hold 4 items, so 8 means one part was added, and index 4 is
		// its first item.
		waitFor(() -> world.items.items.size == 8);
		assertEquals(4, (int) run(() -> world.toolManager.wheels.size));
		assertEquals(2, (int) run(() -> world.toolManager.nails.size));
		assertEquals(4, (int) run(() -> world.signals.torquewires.size));
		JsonValue part = run(() -> world.jsonread.parse(file));
		JsonValue beam = part.get("item_data").get("items").get(0).get("physics").get("inertia").get("bodies").get(0).get("position");
		// from is the first body's saved position relative to the saved camera position.
		Vector2 from = new Vector2(beam.getFloat("x"), beam.getFloat("y")).sub(part.get("render").get("cam_position").getFloat("x"), part.get("render").get("cam_position").getFloat("y"));
		// placed is the new item's position relative to the world point under the tap, and it must
		// equal from within 0.1.
		Vector2 placed = run(() -> world.items.items.get(4).physics.getPosition().cpy().sub(world.input.project(new Vector2(1000, 450))));
		assertEquals(from.x, placed.x, 0.1f);
		assertEquals(from.y, placed.y, 0.1f);

		// A part whose items the book doesn't know is placed all the same, new or old, and an
		// old part added twice with Add Multiple gives two like copies.
		String renamed = run(() -> file.readString().replace("name: Wood Long Beam", "name: Lost Beam"));
		run(() -> {
			// Renamed.ctrp gives one item a name the book does not know, and Old.ctrp also carries
			// the older version string.
			file.sibling("Renamed.ctrp").writeString(renamed, false);
			file.sibling("Old.ctrp").writeString(renamed.replace("VERSION: 0.0149", "VERSION: 0.012"), false);
			return null;
		});
		openPart("Renamed");
		tap(1000, 450);
		// 12 = 8 + 4, so index 8 is the first item of the renamed part.
		waitFor(() -> world.items.items.size == 12);
		assertEquals("Lost Beam", run(() -> world.items.items.get(8).name));
		openPart("Old");
		// Add Multiple keeps the part selected for a second tap, giving 20 = 12 + 2 × 4.
		pressButton("Add Multiple");
		tap(1000, 450);
		tap(1000, 450);
		waitFor(() -> world.items.items.size == 20);
		// Items 12 to 15 and 16 to 19 are the two copies, compared item by item for scale.
		for (int i = 12; i < 16; i++) assertEquals(world.items.items.get(i).scale, world.items.items.get(i + 4).scale, 1e-4f);
	}

	void openPart(String name) {
		Actor add = gameButton("Add Item");
		waitFor(() -> ready(add));
		click(add);
		click(at(world.book, "window", tr("Parts")));
		click(at(world.book, "window", name));
	}

	@Test
	public void examplesLoadInTheGameAndFromTheMainMenu() {
		JsonValue list = run(() -> world.jsonread.parse(Gdx.files.internal("data/examples/index.json")).get("examples"));
		// index.json lists the examples, each with a name and a location, and at least three are
		// expected.
		assertTrue(list.size >= 3);
		for (JsonValue example : list) {
			Actor options = gameButton("Options");
			waitFor(() -> ready(options));
			click(options);
			click(at(world.options, "window", tr("小东西")));
			click(at(world.options.menuContraptions, "window", tr("examples")));
			click(at(world.examples, "window", example.getString("name")));
			loaded(world, Gdx.files.internal(example.getString("location")));
		}
		restart(null);
		StartTest.open("Examples");
		click(ready(() -> find(game.stageManager.stage.getRoot(), null, list.get(0).getString("name"))));
		// game.game is set once a world has started from the menu choice.
		waitFor(() -> game.game != null);
		loaded(game.game, Gdx.files.internal(list.get(0).getString("location")));
	}

	@Test
	public void aFileNamedAtStartOpensOrItsFaultIsSaid() throws IOException {
		File dir = Files.createTempDirectory("SaveLoadTest").toFile();
		String cart = run(() -> Gdx.files.internal("data/examples/motorcart.ctrp").readString());
		File good = new File(dir, "my cart.ctrp"), newer = new File(dir, "newer.ctrp"), text = new File(dir, "notes.ctrp");
		Files.write(good.toPath(), cart.getBytes("UTF-8"));
		// newer carries a higher version string, and notes.ctrp holds text that is not a
		// contraption at all.
		Files.write(newer.toPath(), cart.replace("VERSION: 0.0149", "VERSION: 0.02").getBytes("UTF-8"));
		Files.write(text.toPath(), "not a contraption".getBytes("UTF-8"));
		// The good file opens at start, and the world must match the example it was copied from.
		restart(good.getAbsolutePath());
		loaded(game.game, Gdx.files.internal("data/examples/motorcart.ctrp"));
		String[] files = { new File(dir, "missing.ctrp").getAbsolutePath(), text.getAbsolutePath(), newer.getAbsolutePath() };
		String[] says = { "Couldn't find that file\n Try moving it to external storage.", "There is a problem with the file", "File is from a newer version" };
		for (int i = 0; i < files.length; i++) {
			restart(files[i]);
			// restart makes a new game world, so world is taken from game again before its message
			// and items are read.
			world = game.game;
			assertEquals(tr(says[i]), message("label"));
			// A missing, unreadable or newer file each shows its own message and leaves the world
			// with no items.
			assertEquals(0, (int) run(() -> world.items.items.size));
		}
		// The temporary folder is emptied first, because it can only be removed once it is empty.
		for (File f : dir.listFiles()) f.delete();
		dir.delete();
	}

	@Test
	public void aWorldWithoutGravitySavesAndLoads() {
		place("Taco", 640, 500);
		run(() -> { world.options.mainSettings.worldOptions.gravity.setValue(0); return null; });
		save("Floating", "internal", "project");
		FileHandle file = saved("contraption/Floating.ctrp");
		// With gravity set to 0 before saving, the saved world_data holds a gravity y of 0.
		assertEquals(0f, run(() -> world.jsonread.parse(file).get("world_data").get("gravity").getFloat("y")), 0f);
		// Gravity is reset before loading, so the final check proves the 0 came from the file.
		run(() -> { world.options.mainSettings.worldOptions.gravity.setValue(9.86f); return null; });
		Object panel = openLoad("internal");
		click(at(panel, "window", "Floating"));
		click(at(panel, "window", tr("load")));
		loaded(world, file);
		assertEquals(0f, run(() -> world.gravity.y), 0f);
	}

	@Test
	public void aFileWithExpansionItemsLoadsWhenTheyAreOwnedOnly() {
		// The billing is swapped for one that owns the nature expansion, getPurchasedSkus
		// refreshes the game's view, and the wait confirms ownership.
		handler.billing = new PaidBilling("mideren.expansion.nature.1");
		run(() -> game.getPurchasedSkus());
		waitFor(() -> game.checkPurchase("mideren.expansion.nature.1"));
		place("Weather Machine", 640, 500);
		save("Weather", "internal", "project");
		saved("contraption/Weather.ctrp");
		// A taco placed after saving makes it visible that the load replaced the world.
		place("Taco", 400, 500);
		Object panel = openLoad("internal");
		click(at(panel, "window", "Weather"));
		click(at(panel, "window", tr("load")));
		loaded(world, Gdx.files.local(saves() + "contraption/Weather.ctrp"));
		// The plain desktop Billing goes back in, and the wait confirms ownership is gone.
		handler.billing = new mideren.desktop.Billing();
		run(() -> game.getPurchasedSkus());
		waitFor(() -> !game.checkPurchase("mideren.expansion.nature.1"));
		panel = openLoad("internal");
		click(at(panel, "window", "Weather"));
		click(at(panel, "window", tr("load")));
		String refused = tr("This uses an expansion you don't own.");
		waitFor(() -> refused.equals(((Label) field(world.messages, "label")).getText().toString()));
		// The refused load leaves no items at all, so the world on screen was cleared as well.
		assertEquals(0, (int) run(() -> world.items.items.size));
	}
}
