package mideren;

import static mideren.GameHarness.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;

public class OptScratchTest {
	static void shot(String name) {
		frames(40);
		run(() -> { Pixmap p = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
			PixmapIO.writePNG(Gdx.files.absolute("/tmp/options/" + name + ".png"), p); p.dispose(); return null; });
	}
	@Test
	public void look() {
		fresh();
		GameWorld world = play();
		waitFor(() -> find(game.stageManager.stage.getRoot(), null, game.translateIndex("Take a quick tutorial?")) != null);
		System.out.println("scale " + game.text_font_scale + " mult " + world.sizeMultiplier + " icon " + world.iconSize);
		click(labelled(game.translateIndex("yes")));
		shot("t0");
		click(labelled(game.translateIndex("Next")));
		shot("t1");
		click(showing("buttons", "pause"));
		shot("t2");
		click(showing("buttons", "add"));
		shot("book");
	}
}
