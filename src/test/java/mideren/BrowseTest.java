/*
 * End-to-end tests of the contraptions menu's browse panel against ContraptionServer, an HTTP
 * server serving a temporary folder of save files. serve saves two worlds as the game would,
 * starts the server and publishes its address in the mideren.server system property, and stop
 * shuts it down after each test. The tests drive the game with GameHarness clicks and key events.
 * They then wait for labels, star images and the game's message to show the listing, search,
 * download and failure results.
 */
package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.JsonValue;
import com.sun.net.httpserver.HttpServer;

import mideren.server.ContraptionServer;

/** Contraptions → browse: search and download from the server stand-in on this machine. */
public class BrowseTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	HttpServer server;
	GameWorld world;

	/** Saves, as the game's save button does, the world with a Taco as cart.ctrp and with a Taco and a Cupcake (rated 4.5) as bigtruck.ctrp. */
	@Before
	public void serve() throws Exception {
		fresh();
		world = play();
		save(add("Taco", 400), "cart.ctrp");
		JsonValue truck = add("Cupcake", 600);
		truck.addChild("rating", new JsonValue(4.5));
		save(truck, "bigtruck.ctrp");
		// The Beach Ball is placed after both saves, so it is in the live world but in neither
		// file, and a download must remove it.
		add("Beach Ball", 800);
		// Port 0 lets the system pick a free port, which is then read back for the property.
		server = ContraptionServer.start(folder.getRoot(), 0);
		System.setProperty("mideren.server", "http://localhost:" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Places an item from the catalogue with a tap and returns the saved world. */
	JsonValue add(final String name, float x) {
		run(() -> { world.items.newItem(world.book.getItem(name), false); return null; });
		tap(x, 300);
		return run(() -> world.saveState());
	}

	void save(JsonValue data, String name) throws Exception {
		// The JSON text is written as UTF-8 with every tab character removed.
		Files.write(new File(folder.getRoot(), name).toPath(), data.toString().replaceAll("\t", "").getBytes("UTF-8"));
	}

	/** Options → contraptions → browse. */
	Object browse() {
		click(showing("buttons", "gear"));
		click(labelled(game.translateIndex("小东西")));
		click(labelled(run(() -> game.translateIndex("browse"))));
		// Returns the menu's private browse panel, read by reflection.
		return field(world.options.menuContraptions, "browse");
	}

	boolean listed(String name) {
		// Searches the whole stage for an actor that shows this text.
		return find(game.stageManager.stage.getRoot(), null, name) != null;
	}

	/** Whether the game's message shows this message key. */
	boolean says(String key) {
		// Compares the message label's text with the translation of key.
		return ((Label) field(world.messages, "label")).getText().toString().equals(game.translateIndex(key));
	}

	static TextField textField(Group group) {
		for (Actor a : group.getChildren()) {
			if (a instanceof TextField) return (TextField) a;
			// Searches nested groups depth-first, and the first text field found wins.
			if (a instanceof Group && textField((Group) a) != null) return textField((Group) a);
		}
		return null;
	}

	@Test
	public void browseListsAllThenTheSearchedWithRatings() {
		Object browse = browse();
		// The listing shows both saves and a line made of "by " followed by the machine's user
		// name.
		waitFor(() -> listed("bigtruck") && listed("cart") && listed("by " + System.getProperty("user.name")));
		assertNotNull(showing("buttons", "stars4.5"));
		// bigtruck's 4.5 rating shows as stars4.5, and cart, which has no rating, shows stars0.
		assertNotNull(showing("buttons", "stars0"));
		click(run(() -> textField((Group) field(browse, "window"))));
		// Typing goes through the game's input processor one character at a time, inside run.
		for (final char c : "cupcake".toCharArray()) run(() -> Gdx.input.getInputProcessor().keyTyped(c));
		click(labelled("Search"));
		waitFor(() -> listed("bigtruck") && !listed("cart"));
		// After the search for "cupcake", cart drops out of the list and its stars0 image goes
		// with it.
		assertNull(showing("buttons", "stars0"));
	}

	@Test
	public void downloadReplacesTheWorld() {
		browse();
		waitFor(() -> listed("cart"));
		final Vector2 p = screenOf(labelled("Download"));
		press(p.x, p.y);
		// The release and the message check run in one step, so "Downloading Contraption" is seen
		// before the finished download replaces it.
		assertTrue(run(() -> { Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0); return says("Downloading Contraption"); }));
		waitFor(() -> says("Download Complete, found 2 items"));
		// The world ends with bigtruck's two items in saved order, Taco then Cupcake, and the
		// Beach Ball is gone.
		waitFor(() -> world.items.items.size == 2 && world.items.items.get(0).name.equals("Taco") && world.items.items.get(1).name.equals("Cupcake"));
	}

	/** The game always fetches bigtruck.ctrp; without it the reply is empty, and the cleared world stays in use. */
	@Test
	public void aDownloadThatBringsNoFileSaysCorruptAndTheWorldStays() {
		new File(folder.getRoot(), "bigtruck.ctrp").delete();
		browse();
		waitFor(() -> listed("cart"));
		click(labelled("Download"));
		waitFor(() -> says("File is corrupt"));
		frames(30);
		// After 30 frames loadingFile is false again, and placing a Taco still works.
		assertEquals(false, field(world, "loadingFile"));
		assertEquals("Taco", place("Taco", 400, 300).name);
	}

	@Test
	public void stoppedServerCannotConnectAndTheGameGoesOn() {
		server.stop(0);
		Object browse = browse();
		// With the server down, the browse panel reports that it cannot connect.
		waitFor(() -> says("Can't connect to server"));
		click(labelled("Back"));
		frames(30);
		// Back closes the browse panel and leaves the contraptions menu open.
		assertEquals(false, field(browse, "open"));
		assertEquals(true, field(world.options.menuContraptions, "open"));
	}
}
