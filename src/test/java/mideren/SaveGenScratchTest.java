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

	@Test
	public void look() {
		fresh();
		world = play();
		run(() -> { world.inited = true; world.pauseGame(); return null; });
		Item plank = place("Wood Plank", 460, 560);
		Item b1 = place("Wood Ball", 400, 560);
		Item b2 = place("Wood Ball", 520, 560);
		Item engine = place("Engine", 440, 530);
		Item sw = place("Touch Switch", 600, 530);
		frames(30);
		for (Item i : run(() -> world.items.items)) System.out.println("ITEM " + i.name + " at " + run(() -> i.physics.getPosition()) + " screen " + screen(i.physics.getPosition()));
		shot("look0");
	}
}
