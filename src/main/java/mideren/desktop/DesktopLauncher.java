package mideren.desktop;

import java.io.File;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;

import mideren.MideRen;

/**
 * Starts the game in a desktop window. An optional argument names a save file to open at start.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		DesktopHandler handler = new DesktopHandler();
		MideRen game = new MideRen(handler, "desktop");
		handler.game = game;
		if (args.length > 0) {
			game.loadState = new File(args[0]).getAbsolutePath();
		}
		new Lwjgl3Application(game, config(handler));
	}

	/** A fixed 1280 x 720 window that reports the billing connection once it runs. */
	public static Lwjgl3ApplicationConfiguration config(final DesktopHandler handler) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("MideRen");
		config.setWindowedMode(1280, 720);
		config.setResizable(false);
		config.setWindowListener(new Lwjgl3WindowAdapter() {
			public void created(Lwjgl3Window window) {
				handler.connected();
			}
		});
		return config;
	}
}
