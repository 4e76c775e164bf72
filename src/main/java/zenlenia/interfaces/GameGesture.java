package zenlenia.interfaces;

import java.util.Map;

import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import mideren.GameWorld;
import zenlenia.managedobjects.Item;

/**
 * Gestures for the game world. It sits before GameInput, so every method returns false and
 * GameInput still receives each touch. A tap opens the control ring of the item under it; a pinch
 * zooms through PanHandle.
 */
public class GameGesture implements GestureListener {
	GameWorld world;
	boolean modeAtTouch = false;

	public GameGesture(GameWorld world) {
		this.world = world;
	}

	public boolean touchDown(float x, float y, int pointer, int button) {
		// Seen before GameInput, which may place an item on this touch and end the adding mode.
		modeAtTouch = modeOn();
		return false;
	}

	/** Placing, tools and drawing use the tap themselves. */
	boolean modeOn() {
		return world.items.adding || world.items.addingPart || world.toolManager.active || world.drawShape || world.eraseItems;
	}

	public boolean tap(float x, float y, int count, int button) {
		if (world.wheel_control.equals("Tap")) {
			openControl(x, y);
		}
		return false;
	}

	public boolean longPress(float x, float y) {
		if (world.wheel_control.equals("Long Touch")) {
			openControl(x, y);
		}
		return false;
	}

	/** Opens the control ring of the item under the point, as the item-wheel control option says. */
	void openControl(float x, float y) {
		// Items set suppressControl when the touch pressed one of their own buttons.
		if (modeAtTouch || modeOn() || world.suppressControl) {
			return;
		}
		Vector2 current = world.input.project(new Vector2(x, y));
		for (Map.Entry<Body, Item> entry : world.items.bodyItemMap.entrySet()) {
			if (entry.getValue() != null && world.items.testClick(current, entry.getKey())) {
				entry.getValue().click(entry.getKey(), current);
				break;
			}
		}
	}

	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		world.input.pan.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
		return false;
	}

	public void pinchStop() {
	}
}
