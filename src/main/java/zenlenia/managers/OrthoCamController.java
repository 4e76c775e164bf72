package zenlenia.managers;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Camera controller of the unwired BackgroundManager; it keeps the manager and its camera.
 */
public class OrthoCamController {
	BackgroundManager manager;
	OrthographicCamera camera;

	public OrthoCamController(BackgroundManager manager, OrthographicCamera camera) {
		this.manager = manager;
		this.camera = camera;
	}
}
