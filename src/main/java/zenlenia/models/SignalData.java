/*
 * Saves the signal network by turning every ordinary wire into a WireData and every torque wire
 * into a TorqueWireData. Each list keeps the SignalManager's order.
 */
package zenlenia.models;

import com.badlogic.gdx.utils.Array;

import zenlenia.managers.SignalManager;

public class SignalData {
	
	Array<WireData> wires = new Array<WireData>();
	Array<TorqueWireData> torquewires = new Array<TorqueWireData>();
	
	public SignalData(SignalManager s) {
		
		for(int w = 0; w < s.wires.size; w++) {
			wires.add(new WireData(s.wires.get(w)));
		}
		for(int w = 0; w < s.torquewires.size; w++) {
			torquewires.add(new TorqueWireData(s.torquewires.get(w)));
		}
		
	}

}
