/*
 * Links one SignalOutput to one SignalInput and removes itself through the manager once the two
 * bodies move too far apart.
 */
package zenlenia.signals;

import zenlenia.managers.SignalManager;

public class SignalWire {
	public SignalManager manager;
	public SignalOutput output;
	public SignalInput input;
	public boolean alive = true;
	public SignalWire (SignalManager manager, SignalOutput signalOutput, SignalInput signalInput) {
		this.manager = manager;
		this.output = signalOutput;
		this.input = signalInput;
		// Registering here is how the input learns which outputs drive it.
		this.input.outputs.add(this.output);
	}
	
	/**
	 * Unlists the output, then forces the input off whatever the other outputs hold.
	 */
	public void destroyWire() {
		this.input.removeOutput(this.output);
		this.input.turnOff();
	}
	
	public void update() {
		// The distance limit is 40 world units between the two bodies' positions.
		if (input.body.getPosition().dst(this.output.body.getPosition()) > 40) {
			this.manager.removeWire(this);
		}
	}
}
