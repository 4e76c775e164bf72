package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.ManagedButton;

/** The catalogue (Book) and placing, moving and editing items. */
public class CatalogueTest {
	GameWorld world;

	@Before
	public void start() {
		fresh();
		world = play();
		Actor no = labelled(game.translateIndex("no"));
		if (no != null) click(no.getParent());
	}

	/** The stage button of a game button, by its name in ButtonManager. */
	Actor button(final String name) {
		return run(() -> {
			for (ManagedButton b : world.buttons.buttons) if (b.name.equals(name)) return (Actor) field(b, "button");
			throw new AssertionError("no button " + name);
		});
	}

	/** Presses a game button once its slide has ended. */
	void pressButton(String name) {
		final Actor b = button(name);
		waitFor(() -> b.getActions().size == 0 && onScreen(b));
		click(b);
	}

	/** Taps a Book entry by its label, dragging the page up until it shows. */
	static void entry(String name) {
		final Actor label = labelled(game.translateIndex(name));
		assertNotNull(name, label);
		final ScrollPane pane = run(() -> (ScrollPane) field(game.game.book, "pane"));
		for (int i = 0; i < 6 && !run(() -> onScreen(label)); i++) {
			press(1050, 600);
			for (int y = 560; y >= 160; y -= 40) drag(1050, y);
			release(1050, 160);
			waitFor(() -> !pane.isFlinging() && !pane.isPanning());
		}
		click(label.getParent());
	}

	/** Opens the Book and taps "Tap to Add" on the entry reached through these pages. */
	void choose(String... path) {
		pressButton("Add Item");
		for (String page : path) entry(page);
		click(labelled(game.translateIndex("Tap to Add")).getParent());
	}

	/** The world point under a screen point (origin top left). */
	Vector2 at(float x, float y) {
		return run(() -> world.input.project(new Vector2(x, y)));
	}

	/** The screen point (origin top left) of a world point. */
	Vector2 screen(final Vector2 p) {
		return run(() -> {
			Vector2 s = world.input.unproject(p.cpy());
			return new Vector2(s.x, Gdx.graphics.getHeight() - s.y);
		});
	}

	Item last() {
		return run(() -> world.items.items.peek());
	}

	/** Width and height of the first body's fixtures, unrotated. */
	static Vector2 size(Body body) {
		float lowX = Float.MAX_VALUE, lowY = Float.MAX_VALUE, highX = -Float.MAX_VALUE, highY = -Float.MAX_VALUE;
		for (Fixture f : body.getFixtureList()) {
			if (f.getShape() instanceof CircleShape) {
				float r = f.getShape().getRadius();
				Vector2 c = ((CircleShape) f.getShape()).getPosition();
				lowX = Math.min(lowX, c.x - r); highX = Math.max(highX, c.x + r);
				lowY = Math.min(lowY, c.y - r); highY = Math.max(highY, c.y + r);
			} else {
				PolygonShape s = (PolygonShape) f.getShape();
				Vector2 v = new Vector2();
				for (int i = 0; i < s.getVertexCount(); i++) {
					s.getVertex(i, v);
					lowX = Math.min(lowX, v.x); highX = Math.max(highX, v.x);
					lowY = Math.min(lowY, v.y); highY = Math.max(highY, v.y);
				}
			}
		}
		return new Vector2(highX - lowX, highY - lowY);
	}

	@Test
	public void addItemOpensTheBookWithItsPagesInfoAndBack() {
		pressButton("Add Item");
		final Actor window = run(() -> (Actor) field(world.book, "window"));
		waitFor(() -> onScreen(window));
		JsonValue index = run(() -> (JsonValue) field(world.book, "index"));
		assertEquals("Materials", index.get(0).getString("name"));
		for (String cat : new String[] { "Materials", "Machines", "Signals", "Explosives", "Light and Heat", "Fun", "Gizmos", "Magic Pencil", "Parts" })
			assertNotNull(cat, labelled(game.translateIndex(cat)));
		entry("Materials");
		entry("Wood");
		assertNotNull(showing("construction", "woodLightplank"));
		entry("Wood Plank");
		assertNotNull(showing("construction", "woodLightplank"));
		for (String size : new String[] { "extrasmall", "small", "normal", "large", "extralarge" })
			assertNotNull(size, labelled(game.translateIndex(size)));
		assertNotNull(labelled(game.translateIndex("Tap to Add")));
		run(() -> world.back());
		assertNotNull(labelled(game.translateIndex("Wood Plank")));
		run(() -> world.back());
		entry("Machines");
		entry("Engine");
		assertNotNull(showing("items", "engine"));
		assertNull(labelled(game.translateIndex("extralarge")));
		click(showing("buttons", "restart"));
		assertNotNull(labelled(game.translateIndex("Engine")));
		click(showing("buttons", "restart"));
		entry("Parts");
		assertNotNull(labelled(game.translateIndex("You have not saved any parts yet")));
		click(showing("buttons", "restart"));
		click(showing("buttons", "restart"));
		assertEquals(false, run(() -> field(world.book, "open")));
		waitFor(() -> !onScreen(window));
		waitFor(() -> onScreen(button("Add Item")));
	}

	@Test
	public void tapToAddPlacesWhereTappedAndItFallsAndRestsAndAddMultipleKeepsAdding() {
		choose("Materials", "Wood", "Wood Square");
		Vector2 there = at(500, 300);
		tap(500, 300);
		Item square = last();
		assertEquals("Wood Square", square.name);
		assertEquals(there.x, square.physics.getPosition().x, 0.5f);
		assertEquals(there.y, square.physics.getPosition().y, 0.5f);
		assertFalse(run(() -> world.items.adding));
		frames(240);
		waitFor(() -> square.physics.bodies.first().getLinearVelocity().len() < 0.01f);
		float rest = run(() -> square.physics.getPosition().y);
		assertTrue(rest < there.y - 2);
		frames(60);
		assertEquals(rest, run(() -> square.physics.getPosition().y), 0.01f);
		assertTrue(rest > at(500, 720).y);

		choose("Materials", "Wood", "Wood Square");
		pressButton("Add Multiple");
		for (int i = 0; i < 3; i++) tap(350 + i * 150, 300);
		assertEquals(4, (int) run(() -> world.items.items.size));
		assertTrue(run(() -> world.items.adding));
		pressButton("Cancel / Stop");
		assertFalse(run(() -> world.items.adding));
		tap(700, 300);
		assertEquals(4, (int) run(() -> world.items.items.size));
	}

	@Test
	public void everyCatalogueEntryPlacesWithItsBodyAndRegion() {
		run(() -> { game.purchasedSkus(new ArrayList<String>(Arrays.asList("mideren.expansion.gizmo.2", "mideren.expansion.nature.1"))); return null; });
		pressButton("Pause");
		ArrayList<String> placed = new ArrayList<String>();
		JsonValue cats = new JsonReader().parse(Gdx.files.internal("data/item_data/items/items.json")).get("catagories");
		JsonValue materials = new JsonReader().parse(Gdx.files.internal("data/item_data/items/materials.json")).get("materials");
		JsonValue shapes = new JsonReader().parse(Gdx.files.internal("data/item_data/items/shapes.json")).get("shapes");
		for (JsonValue cat : cats) {
			if (cat.getString("name").equals("Materials")) {
				for (JsonValue m : materials) for (JsonValue s : shapes)
					place(placed, "Materials", m.getString("name"), m.getString("name") + " " + s.getString("name"));
			} else if (cat.has("catagories") && !cat.getString("name").equals("Magic Pencil")) {
				for (JsonValue e : cat.get("catagories")) place(placed, cat.getString("name"), e.getString("name"));
			}
		}
		for (JsonValue a : new JsonReader().parse(Gdx.files.internal("data/item_data/items/advanced.json")).get("items"))
			if (!a.getString("class").endsWith("CustomShape")) assertTrue(a.getString("name"), placed.contains(a.getString("name")));
		assertEquals(36, placed.size() - new JsonReader().parse(Gdx.files.internal("data/item_data/items/advanced.json")).get("items").size + 1);
	}

	void place(ArrayList<String> placed, String... path) {
		String name = path[path.length - 1];
		int count = run(() -> world.items.items.size);
		choose(path);
		Vector2 there = at(500, 350);
		EditScratchTest.shot("before");
		tap(500, 350);
		EditScratchTest.shot("after");
		System.out.println("DBG adding=" + run(() -> world.items.adding) + " sup=" + run(() -> world.input.suspendSurpress));
		assertEquals(name, count + 1, (int) run(() -> world.items.items.size));
		final Item item = last();
		assertEquals(name, item.name);
		assertNotNull(name, item.brain);
		Body body = run(() -> item.physics.bodies.first());
		assertTrue(name, run(() -> body.getFixtureList().size) > 0);
		assertEquals(name, there.x, run(() -> body.getPosition().x), 1f);
		TextureRegion region = run(() -> game.assets.images.getRegion(item.atlas, item.region));
		assertNotNull(name, region);
		{
			Vector2 drawn = new Vector2(region.getRegionWidth(), region.getRegionHeight()).scl(item.t_scale);
			Vector2 size = run(() -> size(body));
			assertEquals(name + " width", size.x, drawn.x, size.x * 0.3f);
			assertEquals(name + " height", size.y, drawn.y, size.y * 0.3f);
		}
		frames(2);
		run(() -> { item.kill(1); return null; });
		waitFor(() -> !world.items.items.contains(item, true));
		placed.add(name);
	}
}
