/*
 * Passes key presses, back presses, resizes, and state saving and loading to a ControllerLayout
 * that the constructor builds with a reference back to this controller, returning its results
 * unchanged.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.utils.JsonValue;

import zenlenia.models.ControlData;

import mideren.GameWorld;

public class GameController {
	public GameWorld world;
	public ControllerLayout layout;
	
	public GameController(GameWorld world) {
		this.world = world;
		this.layout = new ControllerLayout(this);
	}

	public void keyDown(String action) {		
		layout.keyDown(action);
	}
	
	public void keyUp(String action) {
		layout.keyUp(action);
	}
	
	public ControlData saveState() {
		return layout.saveState();
	}
	
	public void loadState(JsonValue data, int startId) {
		layout.loadState(data, startId);
	}
	
	public boolean back() {
		return layout.back();
	}
	
	public void resize(int width, int height) {
		layout.resize(width, height);
	}
}
