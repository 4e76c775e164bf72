/*
 * Records a signal wire as the input's id and owning item id, plus the output's id and owning item
 * id.
 */
package zenlenia.models;

import zenlenia.signals.SignalWire;

public class WireData {
	
	int output_id;
	int output_item;
	int input_id;
	int input_item;
	
	public WireData(SignalWire w) {
		
		input_id = w.input.id;
		input_item = w.input.item.id;
		output_id = w.output.id;
		output_item = w.output.item.id;
		
	}

}
