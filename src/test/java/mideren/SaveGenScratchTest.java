package mideren;

import static mideren.GameHarness.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ScreenUtils;

import zenlenia.managedobjects.Item;

/** Scratch (not committed): builds example contraptions with the game itself. */
public class SaveGenScratchTest {
	static GameWorld world;

	static void shot(String name) {
		frames(2);
		run(() -> { Pixmap p = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			Pixmap f = new Pixmap(p.getWidth(), p.getHeight(), p.getFormat()); for (int y = 0; y < p.getHeight(); y++) f.drawPixmap(p, 0, y, p.getWidth(), 1, 0, p.getHeight() - 1 - y, p.getWidth(), 1);
			PixmapIO.writePNG(Gdx.files.absolute("/tmp/save/" + name + ".png"), f); p.dispose(); f.dispose(); return null; });
	}

	static Item place(String name, float x, float y) {
		run(() -> {
			for (Object bd : (com.badlogic.gdx.utils.Array<?>) field(world.book, "masterList"))
				if (((zenlenia.managers.Book.BaseData) bd).name.equals(name)) { world.items.newItem(new zenlenia.models.ItemList(world.book, (zenlenia.managers.Book.BaseData) bd), false); return null; }
			throw new AssertionError(name); });
		tap(x, y);
		frames(20);
		run(() -> { world.items.hideSettings(); return null; });
		return run(() -> world.items.items.peek());
	}

	static Vector2 screen(Vector2 w) {
		return run(() -> { Vector2 s = world.input.unproject(w.cpy()); s.y = Gdx.graphics.getHeight() - s.y; return s; });
	}

	static void tool(String tool, Vector2 at) {
		run(() -> { world.toolManager.using(tool); return null; });
		Vector2 p = screen(at);
		tap(p.x, p.y);
		frames(20);
		run(() -> { world.toolManager.cancelAction(); world.items.hideSettings(); return null; });
	}


	static Vector2 pos(com.badlogic.gdx.physics.box2d.Body b) {
		return screen(run(() -> b.getPosition().cpy()));
	}

	static void wire(Vector2 from, Vector2 to) {
		press(from.x, from.y);
		for (int i = 1; i <= 10; i++) drag(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
		release(to.x, to.y);
		frames(20);
		run(() -> { world.items.hideSettings(); return null; });
	}

	static void save(String name) {
		run(() -> { world.mideren.fileManager.saveAs(world.saveState().toString().replaceAll("\t", ""), "saves/contraption", name, "internal");
			Gdx.files.local("Super Contraption/saves/contraption/" + name + ".ctrp").copyTo(Gdx.files.absolute("/tmp/save/examples/" + name + ".ctrp")); return null; });
	}

	static void begin() {
		fresh();
		world = play();
		run(() -> { world.inited = true; world.pauseGame(); return null; });
	}

	static void report(String name) {
		System.out.println("ITEM " + name + " items " + run(() -> world.items.items.size) + " wheels " + run(() -> world.toolManager.wheels.size) + " nails " + run(() -> world.toolManager.nails.size)
			+ " ropes " + run(() -> world.toolManager.ropes.size) + " wires " + run(() -> world.signals.wires.size) + " torque " + run(() -> world.signals.torquewires.size));
	}

	@Test
	public void cart() {
		begin();
		Item beam = place("Wood Long Beam", 470, 560);
		Item b1 = place("Wood Ball", 390, 560);
		Item b2 = place("Wood Ball", 550, 560);
		Item engine = place("Engine", 470, 528);
		tool("wheel", b1.physics.getPosition());
		tool("wheel", b2.physics.getPosition());
		Vector2 e = screen(engine.physics.getPosition());
		tool("screw", run(() -> world.input.project(new Vector2(e.x, 560))));
		wire(pos(engine.torque_outputs.get(0).body), pos(b1.physics.bodies.get(0)));
		wire(pos(engine.torque_outputs.get(0).body), pos(b2.physics.bodies.get(0)));
		frames(30);
		report("cart");
		shot("cart0");
		save("cart");
		Vector2 fw = pos(engine.signal_inputs.get(0).body);
		float x0 = run(() -> beam.physics.getPosition().x);
		run(() -> { world.unpauseGame(); return null; });
		tap(fw.x, fw.y);
		frames(120);
		System.out.println("ITEM cart moved " + (run(() -> beam.physics.getPosition().x) - x0));
		shot("cart1");
	}

	@Test
	public void light() {
		begin();
		Item sw = place("Touch Switch", 300, 565);
		Item lamp = place("Lamp", 520, 560);
		wire(pos(sw.signal_outputs.get(0).body), pos(((zenlenia.signals.SignalInput) lamp.signal_inputs.get(0)).body));
		frames(30);
		report("light");
		shot("light0");
		save("light");
		run(() -> { world.unpauseGame(); world.setTime(0f); return null; });
		Vector2 b = pos(sw.physics.bodies.get(1));
		tap(b.x, b.y);
		frames(60);
		shot("light1");
	}

	@Test
	public void pendulum() {
		begin();
		Item block = place("Stone Block", 420, 400);
		run(() -> { block.settings.setOption("Fixed", "toggle", true, 0, null, null); return null; });
		Item ball = place("Metal Ball", 570, 400);
		place("Wood Square", 420, 572);
		place("Wood Square", 420, 523);
		place("Wood Square", 420, 474);
		run(() -> { world.toolManager.using("rope"); return null; });
		Vector2 p1 = pos(block.physics.bodies.get(0)), p2 = pos(ball.physics.bodies.get(0));
		tap(p1.x, p1.y);
		tap(p2.x, p2.y);
		frames(20);
		run(() -> { world.toolManager.cancelAction(); world.items.hideSettings(); return null; });
		frames(30);
		report("pendulum");
		shot("pend0");
		save("pendulum");
		run(() -> { world.unpauseGame(); return null; });
		frames(90);
		shot("pend1");
	}
}
