package mideren;

import static mideren.GameHarness.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ScreenUtils;

import zenlenia.managedobjects.Item;

public class ItemsScratchTest {
	static void shot(String name) {
		run(() -> { Pixmap p = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
			PixmapIO.writePNG(Gdx.files.absolute("/tmp/items/" + name + ".png"), p); p.dispose(); return null; });
	}
	@Test
	public void look() {
		fresh();
		final GameWorld world = play();
		run(() -> { try { java.lang.reflect.Field f = GameWorld.class.getDeclaredField("inited"); f.setAccessible(true); f.set(world, true); } catch (Exception e) { throw new RuntimeException(e); } return null; });
		frames(30);
		shot("start");
		String[] names = System.getProperty("names", "Touch Switch").split(",");
		float x = 150;
		for (final String n : names) {
			run(() -> { world.items.newItem(world.book.getItem(n), false); return null; });
			tap(x, Float.parseFloat(System.getProperty("py", "400")));
			x += Float.parseFloat(System.getProperty("dx", "130"));
			for (int k = 0; k < Integer.getInteger("nf", 6); k++) { frames(1); System.out.println("  F" + k + " " + run(() -> { String r = ""; for (com.badlogic.gdx.physics.box2d.Body b : world.items.items.peek().physics.bodies) r += b.getPosition() + "/" + b.getMass() + " "; return r; })); }
			Item it = run(() -> world.items.items.peek());
			System.out.println("PLACED " + n + " -> " + it.name + " pos " + it.physics.getPosition() + " bodies " + it.physics.bodies.size
				+ " in " + it.signal_inputs.size + " out " + it.signal_outputs.size + " screen " + run(() -> world.input.unproject(it.physics.getPosition().cpy())));
		}
		for (int k = 0; k < 10; k++) { frames(30); System.out.println("DBGANG " + run(() -> { String r = ""; for (int i = 0; i < world.items.items.size; i++) r += world.items.items.get(i).physics.bodies.first().getAngle() + "@" + world.items.items.get(i).physics.bodies.first().getPosition().y + " "; return r; })); }
		run(() -> { world.toggleDebug(); return null; });
		frames(2);
		shot("survey");
		System.out.println(run(() -> { String r = ""; for (int i = 0; i < world.items.items.size; i++) { Item it = world.items.items.get(i); r += "AT " + it.name + " " + world.input.unproject(it.physics.getPosition().cpy()) + "\n"; } return r; }));
		System.out.println("ITEMS " + run(() -> world.items.items.size) + " zoom " + run(() -> world.render.zoom));
	}
}
