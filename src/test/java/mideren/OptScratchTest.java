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
		shot("game");
		frames(200);
		shot("alert");
		click(showing("buttons", "gear"));
		shot("options");
		click(labelled("通用\n设置"));
		shot("main");
		click(labelled(game.translateIndex("languages")));
		shot("lang");
	}
}
