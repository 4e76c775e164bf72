package zenlenia.models;

import zenlenia.signals.SignalInput;

//class that stores signal 'on/off' state
//for each item to reproduce the signal in the
//instant frame when a world is loaded
public class SignalInputData {

	
	int id; //signal in index
	
	boolean set = false; //whether the input was on
		
	/**
	 * ID is the input's position in the item's input list.
	 */
	public SignalInputData(SignalInput i, int ID) {
		
		set = i.on;
		id = ID;
		
	}
	
}
