/*
 * Holds a two-axis analog value for an item, where x is driven by Left and Right turn commands.
 * turn and stopturn change only x, and setPosition writes both axes.
 */
package zenlenia.signals;

import com.badlogic.gdx.math.Vector2;

import zenlenia.managedobjects.Item;

public class SignalAnalog2x {
	public int id = 0;
	public float x = 0;
	public float y = 0;
	public Item item;
	public SignalAnalog2x(Item signalBox) {
		this.item = signalBox;
		this.id = 0;
	}
	public void update () {
		
	}
	public void setPosition(Vector2 loc) {
		this.x = loc.x;
		this.y = loc.y;
	}
	/**
	 * "Left" sets x to +0.55 and "Right" sets it to −0.55. Any other string leaves x unchanged.
	 */
	public void turn (String dir) {
		if (dir.equals("Left")) {
			this.x  = 0.55f;
		}
		if (dir.equals("Right")) {
			this.x  = -0.55f;
		}
	}
	/**
	 * Only "Left" or "Right" reset x to 0. y keeps its value.
	 */
	public void stopturn(String dir) {
		if (dir.equals("Left") || dir.equals("Right")) {
			this.x = 0;
		}
	}
}
