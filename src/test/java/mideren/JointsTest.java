/*
 * Checks the joint tools of the paused world and the wires between item ports, using the tool
 * panel, taps and drags as a player would. Most tests pause, place items with add(...), pick a
 * tool with tool(...), tap the points to join, then press Play and measure the Box2D bodies to see
 * that the joint holds, turns, stretches or breaks. Joint counts come from world.toolManager and
 * wire counts from world.signals. The last test checks that undo, redo, loading a save and placing
 * it as a part bring back all five kinds. strengths() resets the static break strengths after each
 * test.
 */
package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RopeJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Item;

/** Screws, wheels and ropes from the tool panel, and signal and torque wires between items. */
public class JointsTest {
	/**
	 * Set by play() in start() and, after a restart, from game.game.
	 */
	GameWorld world;
	/**
	 * Set by pair() or by a test itself; relative() and turn() read them.
	 */
	Item plank, block;

	@Before
	public void start() {
		fresh();
		world = play();
		declineTutorial();
	}

	/**
	 * The strengths are static on GameWorld, so a lowered value would carry into later tests; this
	 * puts all three back to 80.
	 */
	@After
	public void strengths() {
		GameWorld.NAIL_STRENGTH = GameWorld.WHEEL_STRENGTH = GameWorld.ROPE_STRENGTH = 80f;
	}

	/** Pauses and places a plank with a block overlapping its right end and hanging below it. */
	void pair() {
		pressButton("Pause");
		// Screen coordinates: the block at (565, 262) lies over the plank's right end, and the
		// nail and wheel taps below land in that overlap.
		plank = add(500, 250, "Materials", "Wood", "Wood Plank");
		block = add(565, 262, "Materials", "Wood", "Wood Block");
	}

	/** Taps a button of the tool panel (addNail, addRope, addWheel) once the panel has slid in. */
	void tool(String button) {
		final Actor panel = run(() -> (Actor) field(world.tools, "window"));
		// Clicks only once the panel is on screen with no action left, so the click hits the
		// button where it rests; the assertion checks that the tool made the tool manager active.
		waitFor(() -> onScreen(panel) && panel.getActions().size == 0);
		click(run(() -> (Actor) field(world.tools, button)));
		assertTrue(run(() -> world.toolManager.active));
	}

	/** Screws and wheels the pair where they overlap, and ropes the plank to the item at (750, 250). */
	void screwWheelAndRope() {
		tool("addNail");
		// Each tool is ended with Cancel / Stop before the next one; after that, taps add nothing,
		// as the snap test checks.
		tap(560, 252);
		pressButton("Cancel / Stop");
		tool("addWheel");
		tap(540, 252);
		pressButton("Cancel / Stop");
		tool("addRope");
		// The rope takes two taps, first a point on the plank, then the item at (750, 250), which
		// callers place there beforehand.
		tap(590, 275);
		tap(750, 250);
		pressButton("Cancel / Stop");
	}

	String subMessage() {
		// label2 of the messages holds the second line, where the tools report what they did.
		return run(() -> ((Label) field(world.messages, "label2")).getText().toString());
	}

	static Body body(Item item) {
		// Only the first body of an item is used for measuring.
		return item.physics.bodies.first();
	}

	Vector2 at(float x, float y) {
		// Turns a screen point into world coordinates through the game's input projection, so rope
		// lengths can be compared in world units.
		return run(() -> world.input.project(new Vector2(x, y)));
	}

	/** Where the block sits, and how it is turned, in the plank's frame. */
	Vector2 relative() {
		// getLocalPoint gives the block's centre in the plank's frame; while the two are welded
		// this stays fixed even as the plank falls and turns. cpy() keeps it, since the returned
		// vector is reused.
		return run(() -> body(plank).getLocalPoint(body(block).getPosition()).cpy());
	}

	float turn() {
		// Difference of the two body angles in radians; a weld keeps it, a wheel lets it change.
		return run(() -> body(block).getAngle() - body(plank).getAngle());
	}

	@Test
	public void screwWeldsOverlappingItemsThatThenMoveAsOne() {
		pair();
		tool("addNail");
		tap(560, 252);
		assertEquals(1, (int) run(() -> world.toolManager.nails.size));
		assertTrue(run(() -> world.toolManager.nails.first().joints.first()) instanceof WeldJoint);
		// The sub-message is built from translated words around the count of joined items, 2 here.
		assertEquals(game.translateIndex("Screwed") + " 2 " + game.translateIndex("Items"), subMessage());
		// Each item keeps its own list of nails, read by field name.
		assertEquals(1, ((Array<?>) field(plank, "nails")).size);
		assertEquals(1, ((Array<?>) field(block, "nails")).size);
		pressButton("Cancel / Stop");
		Vector2 rel = relative();
		float turn = turn(), y = body(plank).getPosition().y;
		pressButton("Play");
		frames(120);
		// The plank must fall more than 1 world unit in 120 frames, while the block keeps its
		// offset within 0.05 and its relative angle within 0.02 radians.
		assertTrue(body(plank).getPosition().y < y - 1);
		assertEquals(0, rel.dst(relative()), 0.05f);
		assertEquals(turn, turn(), 0.02f);
	}

	@Test
	public void wheelJoinsOverlappingItemsThatThenTurnAboutThePoint() {
		pair();
		tool("addWheel");
		tap(560, 252);
		assertEquals(1, (int) run(() -> world.toolManager.wheels.size));
		assertEquals(game.translateIndex("Wheeled") + " 2 " + game.translateIndex("Items"), subMessage());
		assertEquals(1, ((Array<?>) field(block, "wheels")).size);
		final RevoluteJoint joint = (RevoluteJoint) run(() -> ((Array<?>) field(world.toolManager.wheels.first(), "joints")).first());
		pressButton("Cancel / Stop");
		float turn = turn();
		pressButton("Play");
		frames(150);
		// A change of more than 0.1 radians shows the block turns about the wheel, and anchors
		// within 0.05 of each other show the pin point holds.
		assertTrue(Math.abs(turn() - turn) > 0.1f);
		assertEquals(0, run(() -> joint.getAnchorA().dst(joint.getAnchorB())), 0.05f);
	}

	@Test
	public void ropeTiesTheFirstTappedItemToTheSecondAtThatLength() {
		pressButton("Pause");
		plank = add(450, 250, "Materials", "Wood", "Wood Plank");
		block = add(750, 250, "Materials", "Wood", "Wood Block");
		tool("addRope");
		tap(480, 250);
		assertEquals(game.translateIndex("Set First Item:") + "Wood Plank", subMessage());
		tap(750, 250);
		assertEquals(game.translateIndex("Added New Rope"), subMessage());
		assertEquals(1, (int) run(() -> world.toolManager.ropes.size));
		final RopeJoint rope = run(() -> world.toolManager.ropes.first().joint);
		// The rope's maximum length is the world distance between the two tapped screen points,
		// (480, 250) and (750, 250), after projection.
		assertEquals(at(480, 250).dst(at(750, 250)), rope.getMaxLength(), 0.01f);
		assertNotNull(run(() -> game.assets.images.getRegion("buttons", "pencilRope")));
		pressButton("Cancel / Stop");
		pressButton("Play");
		frames(60);
		float x = body(plank).getPosition().x;
		// Drags the block 400 screen pixels to the right; the rope must pull the plank more than 5
		// units along, while its anchors stay no further apart than the maximum length plus 0.1.
		CatalogueTest.pull(screenOf(body(block)), screenOf(body(block)).add(400, 0));
		assertTrue(body(plank).getPosition().x > x + 5);
		assertTrue(run(() -> rope.getAnchorA().dst(rope.getAnchorB())) < rope.getMaxLength() + 0.1f);
	}

	@Test
	public void snapCenterPutsTheJointAtTheItemsCentreAndCancelEndsTheTool() {
		pressButton("Pause");
		plank = add(500, 250, "Materials", "Wood", "Wood Plank");
		block = add(565, 250, "Materials", "Wood", "Wood Block");
		tool("addNail");
		// With Snap Center on, the tap at (540, 252) must put the nail at the block's position,
		// not at the tapped point.
		pressButton("Snap Center");
		assertEquals(game.translateIndex("Center Joints: On"), subMessage());
		tap(540, 252);
		assertEquals(0, run(() -> world.toolManager.nails.first().getJointPosition().dst(block.position)), 0.01f);
		pressButton("Cancel / Stop");
		assertFalse(run(() -> world.toolManager.active));
		// With the tool ended, a further tap in the overlap adds no nail, so the count stays 1.
		tap(560, 252);
		assertEquals(1, (int) run(() -> world.toolManager.nails.size));
	}

	@Test
	public void jointsBreakWhenTheForceOnThemPassesTheirStrength() {
		pair();
		Item ball = add(750, 250, "Materials", "Wood", "Wood Ball");
		screwWheelAndRope();
		// Lowered only after all three joints exist; the wait after Play expects the nail and
		// wheel to break with no further input, while the rope needs the ball pulled 300 pixels.
		GameWorld.NAIL_STRENGTH = GameWorld.WHEEL_STRENGTH = GameWorld.ROPE_STRENGTH = 0.01f;
		pressButton("Play");
		waitFor(() -> world.toolManager.nails.size == 0 && world.toolManager.wheels.size == 0);
		// Breaking must also remove the Box2D joints from the plank, not only the tool manager's
		// entries.
		assertEquals(0, (int) run(() -> plank.physics.getJointList().size));
		CatalogueTest.pull(screenOf(body(ball)), screenOf(body(ball)).add(300, 0));
		waitFor(() -> world.toolManager.ropes.size == 0);
	}

	@Test
	public void signalWiresCarryTheOutputToTheInputUntilCutOrStretched() {
		run(() -> Gdx.input.getInputProcessor().scrolled(0, 5));
		pressButton("Pause");
		Item toggle = add(300, 400, "Signals", "Touch Switch");
		Item invert = add(450, 400, "Signals", "Signal Invert");
		final Body out = run(() -> toggle.signal_outputs.first().body), in = run(() -> invert.signal_inputs.first().body);
		wire(out, in);
		assertEquals(1, (int) run(() -> world.signals.wires.size));
		assertNotNull(run(() -> game.assets.images.getRegion("buttons", "signalWire")));
		// The switch's button body is read from its brain by field name.
		Body button = (Body) field(toggle.brain, "buttonBody");
		// Two touches flip the output twice; each time the wait needs both the output and the
		// inverter's input to have left the old value, so the wire carried each change.
		for (int i = 0; i < 2; i++) {
			final boolean was = toggle.signal_outputs.first().on;
			touch(button);
			waitFor(() -> toggle.signal_outputs.first().on != was && invert.signal_inputs.first().on != was);
		}
		// Touching the wired input body cuts the wire.
		touch(in);
		waitFor(() -> world.signals.wires.size == 0);
		wire(out, in);
		assertEquals(1, (int) run(() -> world.signals.wires.size));
		// Drags the inverter to screen x 1100, which must put more than 40 units between the
		// output and input bodies and remove the new wire.
		CatalogueTest.pull(screenOf(body(invert)), new Vector2(1100, 400));
		assertTrue(run(() -> out.getPosition().dst(in.getPosition())) > 40);
		waitFor(() -> world.signals.wires.size == 0);
	}

	@Test
	public void torqueWiresLetAnEngineTurnAnItem() {
		pressButton("Pause");
		Item engine = add(350, 400, "Machines", "Engine");
		Item ball = add(700, 400, "Materials", "Wood", "Wood Ball");
		// The torque wire runs from the engine's torque output to the ball's body and records the
		// ball as its item.
		wire(run(() -> engine.torque_outputs.first().body), body(ball));
		assertEquals(1, (int) run(() -> world.signals.torquewires.size));
		assertSame(ball, run(() -> world.signals.torquewires.first().item));
		assertNotNull(run(() -> game.assets.images.getRegion("buttons", "torqueWire")));
		// Touching the engine's signal input switches it on, so after Play the ball must spin
		// faster than 1 radian per second within 90 frames.
		touch(run(() -> engine.signal_inputs.first().body));
		assertTrue(run(() -> engine.signal_inputs.first().on));
		pressButton("Play");
		frames(90);
		assertTrue(Math.abs(run(() -> body(ball).getAngularVelocity())) > 1);
	}

	/** Counts of nails, wheels, ropes, signal wires and torque wires. */
	int[] joints() {
		// Order is nails, wheels, ropes, signal wires, torque wires; the expected arrays below
		// follow it.
		return run(() -> new int[] { world.toolManager.nails.size, world.toolManager.wheels.size, world.toolManager.ropes.size,
				world.signals.wires.size, world.signals.torquewires.size });
	}

	@Test
	public void jointsAndWiresComeBackAfterUndoRedoLoadAndAPlacedPart() {
		CatalogueTest.useUndo();
		pair();
		Item ball = add(750, 250, "Materials", "Wood", "Wood Ball");
		Item toggle = add(300, 450, "Signals", "Touch Switch");
		Item invert = add(450, 450, "Signals", "Signal Invert");
		Item engine = add(650, 450, "Machines", "Engine");
		screwWheelAndRope();
		wire(run(() -> toggle.signal_outputs.first().body), run(() -> invert.signal_inputs.first().body));
		wire(run(() -> engine.torque_outputs.first().body), body(ball));
		// One of each kind is expected at every stage until the part is placed a second time.
		int[] all = { 1, 1, 1, 1, 1 };
		assertArrayEquals(all, joints());
		// Two drags of the engine by 30 pixels; undo must then rebuild the world with six new item
		// objects, which the wait checks by the old engine no longer being in the list.
		CatalogueTest.pull(screenOf(body(engine)), screenOf(body(engine)).add(0, 30));
		CatalogueTest.pull(screenOf(body(engine)), screenOf(body(engine)).add(0, 30));
		pressButton("Undo");
		waitFor(() -> !world.loadingFile && world.items.items.size == 6 && !world.items.items.contains(engine, true));
		assertArrayEquals(all, joints());
		// Kept so that redo can be seen to replace the items again.
		final Item undone = run(() -> world.items.items.first());
		pressButton("Redo");
		waitFor(() -> !world.loadingFile && world.items.items.size == 6 && !world.items.items.contains(undone, true));
		assertArrayEquals(all, joints());

		// The current state is saved as the part "rig", and the game restarts on that file, which
		// must load the same six items and joints.
		String saved = run(() -> world.saveState().toString());
		run(() -> { game.fileManager.saveAs(saved, "saves/parts", "rig", "internal"); return null; });
		restart(run(() -> Gdx.files.local(game.fileManager.base + "/saves/parts/rig.ctrp").file().getAbsolutePath()));
		world = game.game;
		waitFor(() -> !world.loadingFile && world.items.items.size == 6);
		assertArrayEquals(all, joints());
		declineTutorial();
		pressButton("Add Item");
		entry("Parts");
		entry("rig");
		// Placing the "rig" part adds a copy of all six items, so items double to 12 and every
		// joint and wire count becomes 2.
		tap(640, 200);
		waitFor(() -> world.items.items.size == 12);
		assertArrayEquals(new int[] { 2, 2, 2, 2, 2 }, joints());
	}
}
