/*
 * A signal output on an item: an on/off flag, a matching region name, and a way to create wires to
 * inputs.
 */
package zenlenia.signals;

import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.Item;

public class SignalOutput {
	public Body body;
	public String name;
	public boolean on = false;
	public String region = "signalOut";
	String regionOn =  "signalOutOn";
	String regionOff = "signalOut";
	public int id = 0;
	public Item item;

	public SignalOutput(Item item) {
		this.item = item;
	}
	/**
	 * Switches the region name together with the flag, so drawing follows the state.
	 */
	public void turnOn() {
		region = regionOn;
		on = true;
	}
	public void turnOff() {
		region = regionOff;
		on = false;
	}
	/**
	 * Registers the new wire with the world's signal manager. The SignalWire constructor also
	 * lists this output on the input.
	 */
	public void newWire (SignalInput signalInput) {
		item.manager.world.signals.wires.add(new SignalWire(item.manager.world.signals, this, signalInput));
	}
}
