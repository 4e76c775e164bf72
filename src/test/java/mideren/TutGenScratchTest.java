package mideren;

import static mideren.GameHarness.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class TutGenScratchTest {
	static void add(GameWorld world, String name, float x, float y) {
		run(() -> { world.items.newItem(world.book.getItem(name), false); return null; });
		tap(x, y);
		frames(5);
	}
	static void save(GameWorld world, String file) {
		String s = run(() -> world.saveState().toJson(com.badlogic.gdx.utils.JsonWriter.OutputType.json));
		run(() -> { Gdx.files.absolute("/tmp/options/" + file).writeString(s, false); return null; });
	}
	@Test
	public void gen() {
		fresh();
		GameWorld world = play();
		frames(10);
		add(world, "Wood Plank", 640, 400);
		add(world, "Wood Ball", 380, 400);
		add(world, "Wood Ball", 900, 400);
		add(world, "Metal Block", 1100, 400);
		frames(300);
		OptScratchTest.shot("joints");
		save(world, "jointsworld.json");
		run(() -> { world.clear(0); return null; });
		frames(60);
		add(world, "Touch Button", 450, 400);
		add(world, "Lamp", 850, 400);
		frames(300);
		OptScratchTest.shot("wires");
		save(world, "wiresworld.json");
	}
}
