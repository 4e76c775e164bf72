package mideren;

import static mideren.GameHarness.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ScreenUtils;

import zenlenia.managedobjects.ManagedButton;

public class EditScratchTest {
	static void shot(String name) {
		frames(30);
		run(() -> { Pixmap p = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
			PixmapIO.writePNG(Gdx.files.absolute("/tmp/edit/" + name + ".png"), p); p.dispose(); return null; });
	}
	static Actor button(GameWorld world, final String name) {
		return run(() -> {
			for (ManagedButton b : world.buttons.buttons) if (b.name.equals(name)) return (Actor) field(b, "button");
			throw new AssertionError("no button " + name);
		});
	}
	static void dump(Actor a, String ind) {
		System.out.println(ind + a.getClass().getSimpleName() + " vis=" + a.isVisible() + (a instanceof com.badlogic.gdx.scenes.scene2d.ui.Label ? " '" + ((com.badlogic.gdx.scenes.scene2d.ui.Label) a).getText() + "'" : ""));
		if (a instanceof com.badlogic.gdx.scenes.scene2d.Group) for (Actor c : ((com.badlogic.gdx.scenes.scene2d.Group) a).getChildren()) dump(c, ind + " ");
	}
	@Test
	public void look() {
		fresh();
		GameWorld world = play();
		frames(100);
		shot("game");
		click(button(world, "Add Item"));
		shot("book");
		click(labelled("Machines").getParent());
		shot("machines");
		click(labelled("Engine").getParent());
		shot("engine");
		click(labelled(game.translateIndex("Tap to Add")).getParent());
		frames(30);
		tap(640, 300);
		frames(120);
		shot("placed");
		System.out.println("ITEMS " + run(() -> world.items.items.size));
	}
}
