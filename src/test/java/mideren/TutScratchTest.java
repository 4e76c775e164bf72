package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.Item;

public class TutScratchTest {
	GameWorld world;
	String text(String key) { return run(() -> game.translateIndex(key)); }
	Actor managed(String name) {
		return run(() -> { for (Object b : world.buttons.buttons) if (((zenlenia.managedobjects.ManagedButton) b).name.equals(name)) return (Actor) field(b, "button"); return null; });
	}
	Vector2 screen(Vector2 p) {
		return run(() -> { Vector2 s = world.input.unproject(p.cpy()); return new Vector2(s.x, Gdx.graphics.getHeight() - s.y); });
	}
	Item item(String name) {
		return run(() -> { for (Item i : world.items.items) if (i.name.equals(name)) return i; return null; });
	}
	Item item(String name, int n) {
		return run(() -> { int k = 0; for (Item i : world.items.items) if (i.name.equals(name) && k++ == n) return i; return null; });
	}
	void dragTo(Vector2 from, Vector2 to) {
		press(from.x, from.y);
		for (int i = 1; i <= 20; i++) { drag(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20); frames(2); }
		frames(30);
		release(to.x, to.y);
		frames(5);
	}
	void clickNext() {
		waitFor(() -> { Actor n = (Actor) field(world.tutorial, "next"); return n != null && n.getStage() != null; });
		Vector2 p = run(() -> { Actor n = (Actor) field(world.tutorial, "next"); return n.getStage().stageToScreenCoordinates(n.localToStageCoordinates(new Vector2(n.getWidth() / 2, n.getHeight() / 2))); });
		tap(p.x, p.y);
		frames(3);
	}
	int step() { return (Integer) field(world.tutorial, "step"); }
	void tapAt(Vector2 worldPoint) { Vector2 s = screen(worldPoint); tap(s.x, s.y); frames(5); }

	@Test
	public void wires() {
		fresh();
		StartTest.open("Play");
		world = game.game;
		waitFor(() -> find(game.stageManager.stage.getRoot(), null, game.translateIndex("Take a quick tutorial?")) != null);
		click(labelled(text("no")));
		click(managed("Options"));
		click(labelled(text("Tutorials")));
		click(labelled(text("tutwires")));
		waitFor(() -> !world.loadingFile && world.items.items.size == 2);
		frames(30);
		clickNext();
		click(managed("Pause"));
		frames(5);
		System.out.println("step " + step());
		Item button = item("Touch Button"), lamp = item("Lamp");
		Vector2 out = run(() -> button.signal_outputs.get(0).body.getPosition().cpy());
		Vector2 in = run(() -> lamp.signal_inputs.get(0).body.getPosition().cpy());
		System.out.println("out " + out + " in " + in);
		dragTo(screen(out), screen(in));
		System.out.println("wires " + world.signals.wires.size + " step " + step());
		click(managed("Play"));
		frames(10);
		System.out.println("step " + step());
		Vector2 b = run(() -> ((com.badlogic.gdx.physics.box2d.Body) field(button.brain, "buttonBody")).getPosition().cpy());
		Vector2 bs = screen(b);
		press(bs.x, bs.y);
		frames(10);
		System.out.println("lamp input on " + run(() -> lamp.signal_inputs.get(0).on));
		OptScratchTest.shot("w1");
		release(bs.x, bs.y);
		clickNext();
		System.out.println("done " + game.profile.profile.completedTutorials);
	}

	@Test
	public void joints() {
		fresh();
		StartTest.open("Play");
		world = game.game;
		waitFor(() -> find(game.stageManager.stage.getRoot(), null, game.translateIndex("Take a quick tutorial?")) != null);
		click(labelled(text("no")));
		click(managed("Options"));
		click(labelled(text("Tutorials")));
		click(labelled(text("tutjoints")));
		waitFor(() -> !world.loadingFile && world.items.items.size == 4);
		frames(30);
		OptScratchTest.shot("j0");
		click(managed("Pause"));
		frames(5);
		System.out.println("step " + step());
		Item plank = item("Wood Plank"), ball = item("Wood Ball", 0), ball2 = item("Wood Ball", 1), block = item("Metal Block");
		System.out.println("plank " + plank.position + " ball " + ball.position + " ball2 " + ball2.position + " block " + block.position);
		Vector2 end1 = plank.position.cpy().add(-0.45f, 0), end2 = plank.position.cpy().add(0.45f, 0);
		dragTo(screen(ball.position), screen(end1));
		System.out.println("ball now " + ball.position + " step " + step());
		OptScratchTest.shot("j1");
		clickNext();
		System.out.println("step " + step());
		click(labelled(text("Wheel")));
		System.out.println("step " + step());
		run(() -> { for (Item it : world.items.items) for (Body b : it.physics.bodies) for (com.badlogic.gdx.physics.box2d.Fixture f : b.getFixtureList()) { System.out.println(it.name + " body " + b.getPosition() + " test " + f.testPoint(ball.position) + " type " + f.getType() + " r " + f.getShape().getRadius());
				if (f.getShape() instanceof com.badlogic.gdx.physics.box2d.PolygonShape) { com.badlogic.gdx.physics.box2d.PolygonShape ps = (com.badlogic.gdx.physics.box2d.PolygonShape) f.getShape(); Vector2 v = new Vector2(); for (int k = 0; k < ps.getVertexCount(); k++) { ps.getVertex(k, v); System.out.print(" " + v); } System.out.println(); } } return null; });
		Vector2 sp = screen(ball.position);
		System.out.println("tap at " + sp + " hit " + run(() -> game.stageManager.stage.hit(sp.x, Gdx.graphics.getHeight() - sp.y, true)));
		tapAt(ball.position);
		System.out.println("wheels " + world.toolManager.wheels.size + " step " + step());
		click(managed("Cancel / Stop"));
		frames(20);
		System.out.println("step " + step());
		dragTo(screen(ball2.position), screen(end2));
		click(labelled(text("Screw")));
		System.out.println("step " + step());
		tapAt(ball2.position);
		System.out.println("nails " + world.toolManager.nails.size + " step " + step());
		click(managed("Cancel / Stop"));
		frames(20);
		click(labelled(text("Rope")));
		System.out.println("step " + step());
		tapAt(plank.position);
		System.out.println("step " + step());
		tapAt(block.position);
		System.out.println("ropes " + world.toolManager.ropes.size + " step " + step());
		click(managed("Cancel / Stop"));
		frames(20);
		click(managed("Play"));
		frames(20);
		System.out.println("step " + step());
		OptScratchTest.shot("j2");
		clickNext();
		System.out.println("done " + game.profile.profile.completedTutorials);
	}
}
