/*
 * A switch-like signal input on an item: touchDown flips it on or off by hand, and update
 * recomputes its state from the signal outputs wired to it. region names the texture that matches
 * the current state. soundOnBool records whether SoundOn or SoundOff ran last, so each runs only
 * once per change of state.
 */
package zenlenia.signals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Item;

public class SignalInput {
	public Body body;
	public String name;
	public boolean on = false;
	public String region = "switchOff";
	public String regionOn =  "switchOn";
	public String regionOff = "switchOff";
	
	/**
	 * Filled by the SignalWire constructor and emptied through removeOutput.
	 */
	public Array<SignalOutput> outputs = new Array<SignalOutput>();

	public int id = 0;

	boolean soundOnBool = false;
	
	public Item item;

	public SignalInput(Item signalBox_input) {
		this.item = signalBox_input;
		this.id = 0;
	}
	public void SoundOff() {
		this.item.manager.world.render.getDiffernce(this.item.position);
		soundOnBool = false;
	}
	public void SoundOn() {
		this.item.manager.world.render.getDiffernce(this.item.position);
		soundOnBool = true;
	}
	public void touchDown (Vector2 coordinates, int pointer, int button) {
		// First removes every wire the signal manager reports for this input, then toggles the
		// state.
		Array<SignalWire> signalsWires = this.item.manager.world.signals.getWire(this);
		for (int w = 0; w < signalsWires.size; w ++) {
			this.item.manager.world.signals.removeWire(signalsWires.get(w));
		}
		if (on) {
			on = false;
			region = regionOff;
		} else {
			on = true;
			region = regionOn;
		}
	}
	public void touchUp (Vector2 coordinates, int pointer, int button) {

	}
	public void update () {
		// Lets each attached wire check its own distance first, since a wire that is too long
		// removes itself.
		Array<SignalWire> signalsWires = this.item.manager.world.signals.getWire(this);
		for (int w = 0; w < signalsWires.size; w ++) {
			signalsWires.get(w).update();
		}
		// With no outputs attached, the state set by touchDown is left as it is. Otherwise the
		// state is rebuilt from off.
		if (outputs.size > 0) {
			on = false;
			region = regionOff;
			for (int o = 0; o < outputs.size; o ++) {
				if (outputs.get(o).on == true) {
					if (on == false) {
						turnOn();
					}
				} else {
					if (on == true) {
						turnOff();
					}
				}
			}
		}
		// Calls the sound hooks only when the state differs from the one last reported.
		if (on && !soundOnBool) {
			SoundOn();
		}
		if (!on && soundOnBool) {
			SoundOff();
		}
	}
	/**
	 * Both turnOn and turnOff poke the item, unlike touchDown, which changes the state without
	 * poking it.
	 */
	public void turnOn() {
		this.on = true;
		this.region = regionOn;
		this.item.poke();
	}
	public void turnOff() {
		this.on = false;
		this.region = regionOff;
		this.item.poke();
	}
	/**
	 * The output is unlisted before update runs, so only the remaining outputs count. If it was the
	 * last output, the input ends off.
	 */
	public void removeOutput(SignalOutput signalOutput) {
		this.outputs.removeValue(signalOutput, false);
		if (this.outputs.size == 0) {
			on = false;
			region = regionOff;
		}
		this.update();
	}
	public void dispose () {
		
	}
}
