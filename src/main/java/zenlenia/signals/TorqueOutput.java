/*
 * Spreads a torque command over the TorqueWires it owns, each of which applies its share to its
 * target item's physics.
 */
package zenlenia.signals;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Item;

public class TorqueOutput {

	public Body body;
	public boolean on = false;
	public String region = "torqueOut";
	public Array<TorqueWire> myTorqueWires = new Array<TorqueWire>();
	public int id = 0;
	public Item item;
	
	public TorqueOutput(Item item) {
		this.item = item;
	}
	public void turnOn() {
		this.on = true;
	}
	public void turnOff() {
		this.on = false;
	}
	/**
	 * The parameter shadows the field. The wire targets the given item and is registered with that
	 * item's signal manager as well as this output's own list.
	 */
	public void newTorqueWire (Item item) {
		TorqueWire w = new TorqueWire(item.manager.world.signals, this, item);
		item.manager.world.signals.torquewires.add(w);
		myTorqueWires.add(w);
	}
	public void torque(float power, boolean dir) {
		// Power is split evenly: a power of 10 over 4 wires gives 2.5 each. With no wires the loop
		// does not run, so nothing is divided.
		for (int w = 0; w < myTorqueWires.size; w ++) {
			myTorqueWires.get(w).torque(power / myTorqueWires.size, dir);
		}
	}
	public void update () {
		for (int w = 0; w < myTorqueWires.size; w ++) {
			myTorqueWires.get(w).update();
		}
	}
	public void destroyWire(TorqueWire torqueWire) {
		// Removes the wire by identity.
		this.myTorqueWires.removeValue(torqueWire, true);
	}
}
