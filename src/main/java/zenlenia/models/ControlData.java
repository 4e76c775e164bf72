/*
 * Takes a snapshot of a controller layout for saving. The constructor walks the layout's window
 * buttons and wraps each one flagged as set in a ControlButtonData. That record keeps the button's
 * place, id, label and type, plus the ids of whatever signal input, output or analog input the
 * button is bound to.
 */
package zenlenia.models;

import com.badlogic.gdx.utils.Array;

import zenlenia.interfaces.ControllerLayout;

//data that stores the set buttons of the controller layout
public class ControlData {
	
	/**
	 * Holds only the buttons whose set flag was true, so unused slots of the layout are left out
	 * of the saved data.
	 */
	Array<ControlButtonData> buttons = new Array<ControlButtonData>();
	
	public class ControlButtonData {
		
		String location;
		int button_id;
		
		String name;
		String type;
		
		boolean isInput = false;
		
		int input_id;
		int item_id;
		
		int output_id;
		
		int analog_id;
		
		public ControlButtonData(ControllerLayout.WindowButton bb) {
			
			location = bb.location;
			button_id = bb.id;
			// Line breaks in the label become spaces, so a two-line label such as "Left\nThrust"
			// is saved as "Left Thrust".
			name = bb.name.replaceAll("\n", " ");
			type = bb.type;
			
			isInput = bb.isInput;
			
			// The three bindings are checked in order and each one found overwrites item_id. If a
			// button has both an output and an analog input, item_id ends up with the analog
			// input's item. Any binding that is null leaves its id field at 0.
			if(bb.input != null) {
				input_id = bb.input.id;
				item_id = bb.input.item.id;
			}
			if(bb.output != null) {
				output_id = bb.output.id;
				item_id = bb.output.item.id;
			}
			if(bb.input_analog != null) {
				analog_id = bb.input_analog.id;
				item_id = bb.input_analog.item.id;
			}
			
		}
		
	}
	
	public ControlData(ControllerLayout c) {
		
		// Only buttons with set true are copied, and they keep their order from window_buttons.
		for(int b = 0; b < c.window_buttons.size; b++) {
			if(c.window_buttons.get(b).set) {
			buttons.add(new ControlButtonData(c.window_buttons.get(b)));
			}
		}
		
	}
	
}
