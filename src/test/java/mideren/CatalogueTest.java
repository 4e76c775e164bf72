/*
 * Drives the running game through GameHarness input (taps, presses, drags and button clicks) to
 * test the item catalogue and what can be done with a placed item. Game state is read and changed
 * inside run. at and screen convert between screen points with a top-left origin and world points,
 * so the tests can aim input at bodies and check where those bodies end up. ring, pull and rest
 * wrap the common steps of tapping a control-ring button, dragging, and waiting for physics to
 * settle. Several checks read private fields by reflection through field.
 */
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
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.Item;
import zenlenia.models.ItemList;
import zenlenia.settings.ItemControl;
import zenlenia.settings.ItemSettingOption;

/** The catalogue (Book) and placing, moving and editing items. */
public class CatalogueTest {
	GameWorld world;

	@Before
	public void start() {
		fresh();
		world = play();
		declineTutorial();
	}

	/** The world point under a screen point (origin top left). */
	Vector2 at(float x, float y) {
		return run(() -> world.input.project(new Vector2(x, y)));
	}

	/** The screen point (origin top left) of a world point. */
	Vector2 screen(final Vector2 p) {
		return run(() -> {
			Vector2 s = world.input.unproject(p.cpy());
			// unproject returns y measured from the bottom, so it is flipped: in a 720-pixel-high
			// window, s.y = 200 becomes 520.
			return new Vector2(s.x, Gdx.graphics.getHeight() - s.y);
		});
	}

	/** Taps the button of the item's control ring that shows this region, once the ring has grown. */
	void ring(final Item item, final String region) {
		// The ring must be showing before its settings' bounds are read.
		waitFor(() -> item.control.visible);
		final ItemControl.Setting setting = run(() -> {
			// Settings are matched by region identity, so region must name the exact atlas region
			// the ring uses.
			for (ItemControl.Setting s : item.control.settings) if (s.image == game.assets.images.getRegion("buttons", region)) return s;
			return null;
		});
		// Fails with the region name as its message when the ring has no such button.
		assertNotNull(region, setting);
		// The button's centre is the midpoint of its world bounds, (low + high) / 2, converted to
		// a screen point for the tap.
		Vector2 at = screen(setting.bounds.low.cpy().add(setting.bounds.high).scl(0.5f));
		tap(at.x, at.y);
		// Buttons marked hideAfterClick close the ring, so the helper waits for that before the
		// caller goes on.
		if (setting.hideAfterClick) waitFor(() -> !item.control.visible);
	}

	/** Waits until the body has stopped moving. */
	static void rest(final Body body) {
		// The 30 frames come first, so the check cannot pass on the frame right after a drag or
		// placement; then linear and angular speed must both fall below 0.01.
		frames(30);
		waitFor(() -> body.getLinearVelocity().len() < 0.01f && Math.abs(body.getAngularVelocity()) < 0.01f);
	}

	/** Drags from one screen point to another in steps, a frame each. */
	static void pull(Vector2 from, Vector2 to) {
		press(from.x, from.y);
		// Step i moves i/20 of the way: from (100, 100) to (300, 0), step 1 drags to (110, 95) and
		// step 20 reaches (300, 0).
		for (int i = 1; i <= 20; i++) {
			drag(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
			frames(1);
		}
		frames(20);
		release(to.x, to.y);
	}

	/** Width and height of the first body's fixtures, unrotated. */
	static Vector2 size(Body body) {
		// The box spans the fixtures in the body's local coordinates, so the body's position and
		// angle do not affect it; the starting values let the first fixture set all four bounds.
		float lowX = Float.MAX_VALUE, lowY = Float.MAX_VALUE, highX = -Float.MAX_VALUE, highY = -Float.MAX_VALUE;
		for (Fixture f : body.getFixtureList()) {
			if (f.getShape() instanceof CircleShape) {
				// A circle reaches its radius on every side of its local centre: a centre at (1,
				// 0) with radius 0.5 spans x from 0.5 to 1.5.
				float r = f.getShape().getRadius();
				Vector2 c = ((CircleShape) f.getShape()).getPosition();
				lowX = Math.min(lowX, c.x - r); highX = Math.max(highX, c.x + r);
				lowY = Math.min(lowY, c.y - r); highY = Math.max(highY, c.y + r);
			} else {
				// Every fixture that is not a circle must be a polygon, because this cast throws
				// ClassCastException for edge or chain shapes.
				PolygonShape s = (PolygonShape) f.getShape();
				Vector2 v = new Vector2();
				for (int i = 0; i < s.getVertexCount(); i++) {
					s.getVertex(i, v);
					lowX = Math.min(lowX, v.x); highX = Math.max(highX, v.x);
					lowY = Math.min(lowY, v.y); highY = Math.max(highY, v.y);
				}
			}
		}
		// Example: a polygon with vertices at x ±1 and y ±0.5 gives (2, 1).
		return new Vector2(highX - lowX, highY - lowY);
	}

	@Test
	public void addItemOpensTheBookWithItsPagesInfoAndBack() {
		pressButton("Add Item");
		// The Book's private window and index are read by reflection.
		final Actor window = run(() -> (Actor) field(world.book, "window"));
		waitFor(() -> onScreen(window));
		// The Book's close button is found by its "restart" image; each click on it goes back one
		// page, as the clicks below check.
		final Actor close = run(() -> find(window, game.assets.images.getRegion("buttons", "restart"), null));
		JsonValue index = run(() -> (JsonValue) field(world.book, "index"));
		// The first index entry is Materials, and every top-level category must show its
		// translated label.
		assertEquals("Materials", index.get(0).getString("name"));
		for (String cat : new String[] { "Materials", "Machines", "Signals", "Explosives", "Light and Heat", "Fun", "Gizmos", "Magic Pencil", "Parts" })
			assertNotNull(cat, labelled(game.translateIndex(cat)));
		// The path is Materials, then Wood, then Wood Plank; both the Wood page and the plank's
		// page show the woodLightplank picture.
		entry("Materials");
		entry("Wood");
		assertNotNull(showing("construction", "woodLightplank"));
		entry("Wood Plank");
		assertNotNull(showing("construction", "woodLightplank"));
		// A material shape's page offers five sizes and the add button.
		for (String size : new String[] { "extrasmall", "small", "normal", "large", "extralarge" })
			assertNotNull(size, labelled(game.translateIndex(size)));
		assertNotNull(labelled(game.translateIndex("Tap to Add")));
		// world.back steps back one page, to the Wood list where Wood Plank is labelled again.
		run(() -> world.back());
		assertNotNull(labelled(game.translateIndex("Wood Plank")));
		run(() -> world.back());
		entry("Machines");
		entry("Engine");
		final Actor picture = showing("items", "engine");
		frames(2);
		// After two frames for layout, the engine picture's first child must be wider than half an
		// icon.
		assertTrue(run(() -> ((Group) picture).getChildren().first().getWidth()) > world.iconSize / 2);
		// The Engine page offers no size choice.
		assertNull(labelled(game.translateIndex("extralarge")));
		// From the Engine page, close returns to the Machines list and then to the index.
		click(close);
		assertNotNull(labelled(game.translateIndex("Engine")));
		click(close);
		entry("Parts");
		// With no saved parts, the Parts page shows this message.
		assertNotNull(labelled(game.translateIndex("You have not saved any parts yet")));
		click(close);
		// The last close, made from the index, shuts the Book, and the Add Item button comes back
		// on screen.
		click(close);
		assertEquals(false, run(() -> field(world.book, "open")));
		waitFor(() -> !onScreen(window));
		final Actor add = gameButton("Add Item");
		waitFor(() -> onScreen(add));
	}

	@Test
	public void tapToAddPlacesWhereTappedAndItFallsAndRestsAndAddMultipleKeepsAdding() {
		// Taken before placing, as the world point the item should appear under.
		Vector2 there = at(500, 300);
		Item square = add(500, 300, "Materials", "Wood", "Wood Square");
		assertEquals("Wood Square", square.name);
		// The item appears within half a world unit of the tapped point.
		assertEquals(there.x, square.physics.getPosition().x, 0.5f);
		assertEquals(there.y, square.physics.getPosition().y, 0.5f);
		// A single add ends the adding mode.
		assertFalse(run(() -> world.items.adding));
		frames(240);
		waitFor(() -> square.physics.bodies.first().getLinearVelocity().len() < 0.01f);
		float rest = run(() -> square.physics.getPosition().y);
		// After 240 frames and coming to rest, the square has fallen more than two units, stays
		// put for 60 more frames, and lies above the world point under screen y 720.
		assertTrue(rest < there.y - 2);
		frames(60);
		assertEquals(rest, run(() -> square.physics.getPosition().y), 0.01f);
		assertTrue(rest > at(500, 720).y);

		pressButton("Add Item");
		for (String page : new String[] { "Materials", "Wood", "Wood Square", "Tap to Add" }) entry(page);
		// Add Multiple keeps the adding mode on, so each of the three taps places another square:
		// 1 + 3 = 4 items.
		pressButton("Add Multiple");
		for (int i = 0; i < 3; i++) tap(350 + i * 150, 300);
		assertEquals(4, (int) run(() -> world.items.items.size));
		assertTrue(run(() -> world.items.adding));
		pressButton("Cancel / Stop");
		assertFalse(run(() -> world.items.adding));
		// Once Cancel / Stop has ended the mode, a tap places nothing.
		tap(700, 300);
		assertEquals(4, (int) run(() -> world.items.items.size));
	}

	@Test
	public void materialsTimesShapesAreItemsWithBodyRegionCharcoalAndSound() {
		ArrayList<String> names = new ArrayList<String>();
		// The catalogue must list these six materials in this order, read from materials.json.
		for (JsonValue m : new JsonReader().parse(Gdx.files.internal("data/item_data/items/materials.json")).get("materials")) names.add(m.getString("name"));
		assertEquals(Arrays.asList("Wood", "Metal", "Stone", "Brick", "Concrete", "Glass"), names);
		JsonValue shapes = new JsonReader().parse(Gdx.files.internal("data/item_data/items/shapes.json")).get("shapes");
		pressButton("Add Item");
		entry("Materials");
		for (String m : names) {
			entry(m);
			boolean beam = false;
			for (JsonValue s : shapes) {
				// Each material page holds one entry per shapes.json shape, named material, a
				// space, then shape.
				String name = m + " " + s.getString("name");
				beam |= s.getString("name").equals("Beam");
				assertNotNull(name, labelled(game.translateIndex(name)));
				ItemList item = run(() -> world.book.getItem(name));
				// The entry's body file is the shape's "shape" value under data/item_data/bodies,
				// and that file must exist.
				assertEquals(name, "data/item_data/bodies/" + s.getString("shape") + ".json", item.fileName);
				assertTrue(name, Gdx.files.internal(item.fileName).exists());
				assertNotNull(name, run(() -> game.assets.images.getRegion("construction", item.region)));
				// Wood regions also need a charcoal variant, named by replacing "woodLight" with
				// "charcoal": woodLightplank becomes charcoalplank.
				if (m.equals("Wood")) assertNotNull(name, run(() -> game.assets.images.getRegion("construction", item.region.replaceAll("woodLight", "charcoal"))));
				assertTrue(name, Gdx.files.internal("data/sounds/" + item.sound_name).exists());
			}
			// The shapes list must include a Beam.
			assertTrue(beam);
			run(() -> world.back());
			entry("Materials");
		}
		// Two Book back steps leave its pages before the Metal Plank is added through its full
		// path.
		run(() -> { world.book.back(); world.book.back(); return null; });
		Item plank = add(500, 300, "Materials", "Metal", "Metal Plank");
		// A placed Metal Plank takes metal2.ogg as its sound and metalIronplank as its region.
		assertEquals("metal2.ogg", plank.sound);
		assertEquals("metalIronplank", plank.region);
	}

	@Test
	public void dragMovesAnItemAndWhilePausedTheMoveControlMovesRotatesOrFrees() {
		Item plank = add(500, 300, "Materials", "Wood", "Wood Plank");
		final Body body = plank.physics.bodies.first();
		rest(body);
		Vector2 from = screenOf(body);
		pull(from, from.cpy().add(200, -100));
		// Only x is checked, within one world unit of the drop point.
		assertEquals(at(from.x + 200, 0).x, run(() -> body.getPosition().x), 1f);
		pressButton("Pause");
		// Pausing brings the move-control panel on screen.
		final Actor panel = run(() -> (Actor) field(world.move_control, "window"));
		waitFor(() -> onScreen(panel));
		click(run(() -> (Actor) field(world.move_control, "moveMode")));
		assertEquals("move", run(() -> world.moveMode));
		float angle = run(() -> body.getAngle());
		// The grab point is the body-local point (2, 0), two units from the centre along the
		// body's x axis.
		from = screen(run(() -> body.getWorldPoint(new Vector2(2, 0)).cpy()));
		pull(from, from.cpy().add(-150, -150));
		assertEquals(angle, run(() -> body.getAngle()), 0.01f);
		// Move mode keeps the angle and brings the grabbed point under the cursor, so the centre
		// ends 2 units left of the drop x while the body's x axis lines up with the world's.
		assertEquals(at(from.x - 150, 0).x - 2, run(() -> body.getPosition().x), 1f);
		click(run(() -> (Actor) field(world.move_control, "rotateMode")));
		assertEquals("rotate", run(() -> world.moveMode));
		Vector2 centre = run(() -> body.getPosition().cpy());
		from = screen(run(() -> body.getWorldPoint(new Vector2(2, 0)).cpy()));
		// Dragging that point 150 pixels up turns the body about its centre: the centre moves less
		// than 0.2, and the angle rises by more than 0.5 radians.
		pull(from, from.cpy().add(0, -150));
		assertEquals(0, centre.dst(run(() -> body.getPosition())), 0.2f);
		assertTrue(run(() -> body.getAngle()) > angle + 0.5f);
		click(run(() -> (Actor) field(world.move_control, "freeMode")));
		// Free mode is only selected here; nothing is dragged in it.
		assertEquals("free", run(() -> world.moveMode));
	}

	@Test
	public void aTapOnAnItemOpensItsControlRingWithSettingsDuplicateDeleteLayersTintAndJoints() {
		// Paused, so the block stays where it is placed and the screen points taken below remain
		// on it.
		pressButton("Pause");
		Item block = add(500, 300, "Materials", "Wood", "Wood Block");
		Vector2 on = screenOf(block.physics.bodies.first());
		tap(on.x, on.y);
		// Tapping the block opens its control ring and makes it the world's controlItem.
		assertSame(block, run(() -> world.controlItem));
		ring(block, "wrench");
		final Actor settings = run(() -> (Actor) field(block.settings, "window"));
		// The panel is usable once it is open and on screen with no actions still running.
		waitFor(() -> block.settings.open && onScreen(settings) && settings.getActions().size == 0);
		String[] names = { "Fixed", "FixedRotation", "LockX", "LockY", "Camera Track", "Prevent Collide", "Hide Joints" };
		// Clicking each option's yes switch sets the matching state: fixed, fixed rotation, both
		// axis locks, camera tracking, never colliding and hidden joints.
		for (String name : names) {
			Actor yes = run(() -> (Actor) field(option(block, name).toggle, "yes"));
			reach(yes);
			click(yes);
		}
		assertEquals(true, run(() -> field(block.physics, "fixed")));
		assertTrue(run(() -> block.physics.bodies.first().isFixedRotation()));
		assertEquals(true, run(() -> field(block.physics, "lockX")));
		assertEquals(true, run(() -> field(block.physics, "lockY")));
		// Camera Track makes the render follow this block.
		assertSame(block, run(() -> world.render.track));
		assertTrue(block.neverCollide && block.hideJoints);
		float buoyancy = block.buoyancy;
		Actor down = run(() -> find(option(block, "WaterBuoyancy").slide.table, null, game.translateIndex("down")));
		reach(down);
		click(down);
		// One click on the buoyancy slider's down button lowers the value.
		assertTrue(block.buoyancy < buoyancy);
		// The settings close through their "restart" button, and the wait lasts until their window
		// has left the screen.
		click(run(() -> find((Actor) field(block.settings, "window"), game.assets.images.getRegion("buttons", "restart"), null)));
		assertFalse(block.settings.open);
		waitFor(() -> !onScreen(settings) && settings.getActions().size == 0);

		tap(on.x, on.y);
		ring(block, "duplicate");
		// Duplicate enters the adding mode, and the next tap places the copy 40 pixels to the
		// right.
		assertTrue(run(() -> world.items.adding));
		tap(on.x + 40, on.y);
		Item copy = run(() -> world.items.items.peek());
		assertNotSame(block, copy);
		assertEquals("Wood Block", copy.name);
		// The copy keeps lockX from the original.
		assertEquals(true, run(() -> field(copy.physics, "lockX")));

		Vector2 onCopy = screenOf(copy.physics.bodies.first());
		tap(onCopy.x + 30, onCopy.y);
		ring(copy, "brush");
		final Actor wheel = run(() -> (Actor) field(world.colorWheel, "window"));
		final Color grey = new Color(0.4f, 0.4f, 0.4f, 1);
		waitFor(() -> onScreen(wheel) && wheel.getActions().size == 0);
		// Choosing the grey swatch turns tint on and sets the copy's colour to exactly that grey;
		// the check button then closes the wheel.
		click(run(() -> swatch(wheel, grey)));
		assertTrue(copy.settings.useTint);
		assertEquals(grey, copy.settings.color);
		click(run(() -> find(wheel, game.assets.images.getRegion("buttons", "check"), null)));
		waitFor(() -> !onScreen(wheel) && wheel.getActions().size == 0);

		click(run(() -> (Actor) field(world.tools, "addNail")));
		// The nail tool adds one nail at the tapped point, between the block at on.x and the copy
		// placed at on.x + 40.
		tap(on.x + 20, on.y);
		assertEquals(1, (int) run(() -> world.toolManager.nails.size));
		pressButton("Cancel / Stop");
		// With the tool stopped, a tap left of the block's centre opens its ring again.
		tap(on.x - 30, on.y);
		ring(block, "layerForward");
		// Layer forward raises the block's id to 2, and layer back returns it to 1.
		assertEquals(2, block.id);
		ring(block, "layerBack");
		assertEquals(1, block.id);
		ring(block, "killJoints");
		// Kill joints leaves the block's joint list empty.
		assertEquals(0, (int) run(() -> block.physics.getJointList().size));
		tap(onCopy.x + 30, onCopy.y);
		ring(copy, "clear");
		// Clear removes the copy, possibly some frames later, leaving one item.
		waitFor(() -> !world.items.items.contains(copy, true));
		assertEquals(1, (int) run(() -> world.items.items.size));
	}

	static ItemSettingOption option(Item item, String name) {
		// Looks an option up by name; an unknown name fails the test and reports the name.
		for (ItemSettingOption o : item.settings.options) if (o.name.equals(name)) return o;
		throw new AssertionError("no option " + name);
	}

	@Test
	public void magicPencilDrawsAShapeOfItsMaterialUntilCancel() {
		pressButton("Add Item");
		entry("Magic Pencil");
		entry("Magic Pencil Metal");
		entry("Tap to Draw");
		assertTrue(run(() -> world.drawShape));
		int[][] outline = { { 400, 250 }, { 550, 250 }, { 550, 400 }, { 400, 400 } };
		// The four taps mark a 150 by 150 pixel square, one point per tap.
		for (int[] p : outline) tap(p[0], p[1]);
		assertEquals(4, (int) run(() -> world.shapeCreator.drawPoints.size));
		pressButton("Confirm");
		Item shape = run(() -> world.items.items.peek());
		// Confirm builds an item named after the pencil's material, with a CustomShape brain, a
		// texture and the metalIron material.
		assertEquals("Metal Shape", shape.name);
		assertTrue(shape.brain instanceof zenlenia.items.CustomShape);
		assertNotNull(run(() -> field(shape.brain, "texture")));
		assertEquals("metalIron", run(() -> field(shape.brain, "material")));
		Vector2 size = run(() -> size(shape.physics.bodies.first()));
		// The body's local width equals the world distance between screen x 400 and 550.
		assertEquals(at(550, 0).x - at(400, 0).x, size.x, 0.5f);
		// Its centre of mass lies under the square's screen centre, (475, 325), within one unit.
		Vector2 centre = at(475, 325);
		assertEquals(centre.x, run(() -> shape.physics.bodies.first().getWorldCenter().x), 1f);
		assertEquals(centre.y, run(() -> shape.physics.bodies.first().getWorldCenter().y), 1f);
		// Drawing stays on after Confirm, ready for another shape, until Cancel / Stop.
		assertTrue(run(() -> world.drawShape));
		pressButton("Cancel / Stop");
		assertFalse(run(() -> world.drawShape));
		tap(700, 300);
		// With drawing off, the tap records no point.
		assertEquals(0, (int) run(() -> world.shapeCreator.drawPoints.size));
	}

	/**
	 * Issues 18 and 21: "ok" on a drawing Box2D can't take, with no point, with 9, with A, B, A or with three
	 * points on one line, makes no item, and the game goes on.
	 */
	@Test
	public void confirmOnAnEmptyOrNinePointDrawingAddsNoItem() {
		pressButton("Add Item");
		entry("Magic Pencil");
		entry("Magic Pencil Metal");
		entry("Tap to Draw");
		// This first Confirm has no points at all.
		pressButton("Confirm");
		// The nine taps zig-zag: x runs from 300 to 780 in steps of 60, and y alternates between
		// 250 and 350.
		for (int i = 0; i < 9; i++) tap(300 + 60 * i, 250 + 100 * (i % 2));
		assertEquals(9, (int) run(() -> world.shapeCreator.drawPoints.size));
		pressButton("Confirm");
		// Confirm drops all nine points without making an item.
		assertEquals(0, (int) run(() -> world.shapeCreator.drawPoints.size));
		// The three taps give A, B, A: (300, 250), (400, 350), (300, 250); the repeated point
		// still counts.
		for (int i = 0; i < 3; i++) tap(300 + 100 * (i % 2), 250 + 100 * (i % 2));
		assertEquals(3, (int) run(() -> world.shapeCreator.drawPoints.size));
		pressButton("Confirm");
		// These are three points on the line y = 250, at x 300, 400 and 500.
		for (int i = 0; i < 3; i++) tap(300 + 100 * i, 250);
		pressButton("Confirm");
		assertEquals(0, (int) run(() -> world.shapeCreator.drawPoints.size));
		frames(10);
		// Ten frames later the world still has no item, so none of the four confirms added one.
		assertEquals(0, (int) run(() -> world.items.items.size));
	}

	@Test
	public void undoAndRedoWhilePausedAndClearScreenAfterItsAlert() {
		useUndo();
		pressButton("Pause");
		Item block = add(500, 300, "Materials", "Wood", "Wood Block");
		Vector2 on = screenOf(block.physics.bodies.first());
		// Each drag while paused leaves a state Undo can return to; first and second are the
		// positions after each drag.
		pull(on, on.cpy().add(100, 0));
		final Vector2 first = run(() -> world.items.items.first().physics.getPosition().cpy());
		pull(on.cpy().add(100, 0), on.cpy().add(200, 0));
		final Vector2 second = run(() -> world.items.items.first().physics.getPosition().cpy());
		pressButton("Undo");
		// Undo reloads the world, so the remaining item is a new object rather than block, and
		// loadingFile must be false again.
		waitFor(() -> !world.loadingFile && world.items.items.size == 1 && world.items.items.first() != block);
		// After undo the item sits at the first drag's position, within 0.1.
		assertEquals(0, first.dst(run(() -> world.items.items.first().physics.getPosition())), 0.1f);
		pressButton("Redo");
		waitFor(() -> !world.loadingFile && world.items.items.size == 1 && world.items.items.first().physics.getPosition().dst(second) < 0.1f);
		pressButton("Clear Screen");
		// Clear Screen first asks through an alert; its check button confirms, and then the items
		// go.
		Actor confirm = showing("buttons", "check");
		assertNotNull(labelled(game.translateIndex("Remove all items?")));
		click(confirm);
		waitFor(() -> world.items.items.size == 0);
	}

	@Test
	public void anUndoSnapshotOfCatalogueItemsReloads() {
		useUndo();
		pressButton("Pause");
		Item engine = add(400, 300, "Machines", "Engine");
		Item winch = add(650, 300, "Machines", "Winch");
		Vector2 on = screenOf(engine.physics.bodies.first());
		// Two upward drags of 50 pixels each on the engine.
		pull(on, on.cpy().add(0, -50));
		pull(on.cpy().add(0, -50), on.cpy().add(0, -100));
		// In the first snapshot of undo_values, each item's custom_params is a JSON string that
		// must include render_layer.
		JsonValue snapshot = run(() -> world.undo_values.first());
		for (JsonValue item : snapshot.get("item_data").get("items"))
			assertTrue(new JsonReader().parse(item.getString("custom_params")).has("render_layer"));
		pressButton("Undo");
		// The reload replaces the engine object, so the wait is for the old one to be gone with
		// two items left.
		waitFor(() -> !world.loadingFile && world.items.items.size == 2 && !world.items.items.contains(engine, true));
		Item loaded = run(() -> world.items.items.first());
		assertEquals("Engine", loaded.name);
		// The reloaded Engine keeps its power exactly, and the Winch its length.
		assertEquals(engine.customParams.getFloat("power"), loaded.customParams.getFloat("power"), 0);
		assertEquals("Winch", run(() -> world.items.items.get(1).name));
		assertEquals(winch.customParams.getFloat("length"), run(() -> world.items.items.get(1).customParams.getFloat("length")), 0);
	}

	/** Turns undo on in the sandbox options (it starts off). */
	static void useUndo() {
		pressButton("Options");
		// The options page and the row are found by their translated keys, as given.
		click(labelled(game.translateIndex("通用\n设置")));
		click(labelled(game.translateIndex("sandboxoptions")));
		final Actor row = labelled(game.translateIndex("禁用撤销按钮")).getParent();
		Actor no = run(() -> find(row, null, game.translateIndex("no")));
		reach(no);
		// Choosing "no" on that row leaves disableUndo false.
		click(no);
		assertFalse(run(() -> game.game.settings.disableUndo));
		// The sandbox options and then the main settings close through their restart buttons,
		// inner panel first, and each is waited off screen.
		for (Object panel : new Object[] { game.game.options.mainSettings.sandboxoptions, game.game.options.mainSettings }) {
			final Actor window = run(() -> (Actor) field(panel, "window"));
			click(run(() -> find(window, game.assets.images.getRegion("buttons", "restart"), null)));
			waitFor(() -> !onScreen(window));
		}
		// world.back then closes the options window itself.
		run(() -> game.game.back());
		final Actor window = run(() -> (Actor) field(game.game.options, "window"));
		waitFor(() -> !onScreen(window) && window.getActions().size == 0);
	}

	/** The colour wheel's swatch of this colour. */
	static Actor swatch(Actor actor, Color color) {
		// Searches depth-first for an Image of exactly this colour inside a Button, and returns
		// the Button so the click goes to it.
		if (actor instanceof Image && actor.getColor().equals(color) && actor.getParent() instanceof Button) return actor.getParent();
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) {
			Actor found = swatch(child, color);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void everyCatalogueEntryPlacesWithItsBodyAndRegion() {
		// The lighting option is set before the restart, so the new game starts with it, and the
		// world and tutorial are set up again.
		run(() -> { game.profile.setOption("lighting_mode", "Simple"); return null; });
		restart(null);
		world = play();
		declineTutorial();
		// Marks two expansion SKUs as purchased before the loop visits their entries.
		run(() -> { game.purchasedSkus(new ArrayList<String>(Arrays.asList("mideren.expansion.gizmo.2", "mideren.expansion.nature.1"))); return null; });
		pressButton("Pause");
		ArrayList<String> placed = new ArrayList<String>();
		JsonValue cats = new JsonReader().parse(Gdx.files.internal("data/item_data/items/items.json")).get("catagories");
		JsonValue materials = new JsonReader().parse(Gdx.files.internal("data/item_data/items/materials.json")).get("materials");
		JsonValue shapes = new JsonReader().parse(Gdx.files.internal("data/item_data/items/shapes.json")).get("shapes");
		for (JsonValue cat : cats) {
			// Materials expands to every material and shape pair; other categories with
			// sub-entries are placed entry by entry, and Magic Pencil is skipped because its
			// entries draw shapes.
			if (cat.getString("name").equals("Materials")) {
				for (JsonValue m : materials) for (JsonValue s : shapes)
					place(placed, "Materials", m.getString("name"), m.getString("name") + " " + s.getString("name"));
			} else if (cat.has("catagories") && !cat.getString("name").equals("Magic Pencil")) {
				for (JsonValue e : cat.get("catagories")) place(placed, cat.getString("name"), e.getString("name"));
			}
		}
		for (JsonValue a : new JsonReader().parse(Gdx.files.internal("data/item_data/items/advanced.json")).get("items"))
			if (!a.getString("class").endsWith("CustomShape")) assertTrue(a.getString("name"), placed.contains(a.getString("name")));
		// placed.size() - items + 1 = 36 means 35 more names were placed than advanced.json lists;
		// for example, 50 items need 85 names.
		assertEquals(36, placed.size() - new JsonReader().parse(Gdx.files.internal("data/item_data/items/advanced.json")).get("items").size + 1);
	}

	/** Places the entry reached through these pages and checks it in the world, then removes it. */
	void place(ArrayList<String> placed, String... path) {
		final String name = path[path.length - 1];
		// A copy of the list before adding, so new items can be told apart by identity.
		final Array<Item> before = run(() -> new Array<Item>(world.items.items));
		Vector2 there = at(500, 350);
		add(500, 350, path);
		final Item item = run(() -> {
			// The new item is the first with this name that was not there before.
			for (Item i : world.items.items) if (i.name.equals(name) && !before.contains(i, true)) return i;
			return null;
		});
		assertNotNull(name, item);
		assertNotNull(name, item.brain);
		Body body = run(() -> item.physics.bodies.first());
		assertTrue(name, run(() -> body.getFixtureList().size) > 0);
		// Only x is compared, within one unit; y is left free.
		assertEquals(name, there.x, run(() -> body.getPosition().x), 1f);
		TextureRegion region = run(() -> game.assets.images.getRegion(item.atlas, item.region));
		assertNotNull(name, region);
		// Only one-body items get the size check, since size measures the first body alone; each
		// axis must match within 30% of the body, so a body 2 wide accepts a drawn width from 1.4
		// to 2.6.
		if (item.physics.bodies.size == 1) {
			Vector2 drawn = new Vector2(region.getRegionWidth(), region.getRegionHeight()).scl(item.t_scale);
			Vector2 size = run(() -> size(body));
			assertEquals(name + " width", size.x, drawn.x, size.x * 0.3f);
			assertEquals(name + " height", size.y, drawn.y, size.y * 0.3f);
		}
		run(() -> {
			// Every item this step added is killed, so the next entry starts from the same set.
			for (Item i : world.items.items) if (!before.contains(i, true)) i.kill(1);
			return null;
		});
		// The name is recorded only after every check above has passed.
		placed.add(name);
	}
}
