package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Saves the frame buffer, drawn without the UI, as a PNG and opens the share window with it.
 */
public class ScreenshotFactory {

	public static void saveScreenshot(GameWorld world) {
		int w = Gdx.graphics.getBackBufferWidth();
		int h = Gdx.graphics.getBackBufferHeight();
		// Draw the world once more so the back buffer holds a frame without the stage.
		if (!world.screencapture) {
			world.render.render(0f);
		}
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);
		// Opaque alpha, so the PNG shows as the screen did.
		for (int i = 3; i < pixels.length; i += 4) {
			pixels[i] = (byte) 255;
		}
		Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
		String name = world.mideren.fileManager.base + "/screenshots/" + System.currentTimeMillis() + ".png";
		FileHandle fh = Gdx.files.isExternalStorageAvailable() ? Gdx.files.external(name) : Gdx.files.local(name);
		PixmapIO.writePNG(fh, pixmap);
		pixmap.dispose();
		world.sharing.shareScreenshot(fh);
	}
}
