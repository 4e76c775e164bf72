package zenlenia.models;

import zenlenia.signals.SignalOutput;

//class that stores signal 'on/off' state
//for each item to reproduce the signal in the
//instant frame when a world is loaded
public class SignalOutputData {

	int id; //signal out index
	
	boolean set = false; //whether the output was on
	
	/**
	 * index is the output's position in the item's output list, passed in by the caller.
	 */
	public SignalOutputData(SignalOutput i, int index) {
		
		set = i.on;
		id = index;
		
	}
	
}
