/*
 * Connects a TorqueOutput to a target item and passes its share of torque to that item's physics.
 */
package zenlenia.signals;

import zenlenia.managedobjects.Item;
import zenlenia.managers.SignalManager;

public class TorqueWire {
	public boolean alive = true;
	SignalManager manager;
	public TorqueOutput output;
	public Item item;
	public TorqueWire (SignalManager signals, TorqueOutput torqueOutput, Item item) {
		this.manager = signals;
		this.output = torqueOutput;
		this.item = item;
	}

	public void torque(float power, boolean dir) {
		// A null item makes the torque call do nothing.
		if (this.item != null) {
			this.item.physics.torque(power, dir);
		}
	}
	
	public void destroyWire() {
		// Removes this wire from its output's list only. The signal manager's list is handled
		// elsewhere.
		this.output.destroyWire(this);
	}
	public void update() {
		// Beyond 40 units, the wire is queued in garbage_torque_wires instead of being removed at
		// once, so the lists being walked are not changed during the loop.
		if (output.body.getPosition().dst(this.item.physics.getPosition()) > 40) {
			this.manager.garbage_torque_wires.add(this);
		}
	}
}
