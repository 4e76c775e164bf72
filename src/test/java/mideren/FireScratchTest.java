package mideren;

import static mideren.GameHarness.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ScreenUtils;

import zenlenia.managedobjects.Item;

public class FireScratchTest {
	static GameWorld world;
	static void shot(String name) {
		frames(2);
		run(() -> { Pixmap p = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			Pixmap f = new Pixmap(p.getWidth(), p.getHeight(), p.getFormat()); for (int y = 0; y < p.getHeight(); y++) f.drawPixmap(p, 0, y, p.getWidth(), 1, 0, p.getHeight() - 1 - y, p.getWidth(), 1);
			PixmapIO.writePNG(Gdx.files.absolute("/tmp/fire/" + name + ".png"), f); p.dispose(); f.dispose(); return null; });
	}
	static Item place(String name, float x, float y) {
		run(() -> { for (zenlenia.managers.Book.BaseData d : (com.badlogic.gdx.utils.Array<zenlenia.managers.Book.BaseData>) field(world.book, "masterList")) if (d.name.equals(name)) world.items.newItem(new zenlenia.models.ItemList(world.book, d), false); return null; });
		tap(x, y);
		run(() -> { world.items.hideSettings(); return null; });
		frames(2);
		return run(() -> world.items.items.peek());
	}
	static Vector2 screen(Vector2 w) {
		return run(() -> { Vector2 s = world.input.unproject(w.cpy()); s.y = Gdx.graphics.getHeight() - s.y; return s; });
	}
	@Test
	public void look() {
		fresh();
		world = play();
		run(() -> { world.inited = true; return null; });
		String[] names = System.getProperty("names", "Wood Ball,Candle,Girder,Wood Ball,Candle,Spot Light,Lamp,Laser Cannon,FocusCrystal,Mirror,Insulator,Turkey,Time Machine,Weather Machine,Water").split(",");
		float x = 80;
		for (String n : names) {
			Item it = place(n, x, 300);
			x += 80;
			System.out.println("PLACED " + n + " -> " + it.name + " pos " + it.physics.getPosition() + " bodies " + it.physics.bodies.size + " in " + it.signal_inputs.size + " screen " + screen(it.physics.getPosition()) + " cond " + it.conductivity);
		}
		long t = System.currentTimeMillis();
		frames(60);
		System.out.println("FPS-ish " + 60000.0 / (System.currentTimeMillis() - t) + " gfx " + run(() -> Gdx.graphics.getFramesPerSecond()) + " zoom " + run(() -> world.render.zoom));
		shot("survey");
		for (Item it : run(() -> world.items.items)) System.out.println("AT " + it.name + " " + screen(it.physics.getPosition()) + " heat " + it.heat + " alive " + it.alive);
	}
}
