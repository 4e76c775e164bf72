/*
 * Holds a window and an optional image being moved by a MoveToAction, and asks the StageManager to
 * drop it once the action's elapsed time reaches its duration. dispose clears their actions and
 * contents and detaches them from the stage.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import mideren.StageManager;

public class GarbageWindow {
	
	StageManager manager;
	
	public Window window;
	
	public Image image;
	
	MoveToAction action;
	
	public GarbageWindow(StageManager manager, Window window, Image image, MoveToAction action) {
		this.manager = manager;
		this.window = window;
		this.image = image;
		this.action = action;
	}

	public void update() {
		if(action.getTime() >= action.getDuration()) {
			manager.removeGarbage(this);
		}
	}
	
	public void dispose() {
		window.clear();
		window.remove();
		if(image != null) {image.clear(); image.remove();}
	}

}
