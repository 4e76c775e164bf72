/*
 * Records a torque wire as two item ids: the item that owns the driving output and the item
 * receiving torque.
 */
package zenlenia.models;

import zenlenia.signals.TorqueWire;

public class TorqueWireData {

	int driver_item_id;
	int torque_item_id;
	
	public TorqueWireData(TorqueWire t) {
		
		driver_item_id = t.output.item.id;
		torque_item_id = t.item.id;
		
	}
	
}
