package zenlenia.models;

import zenlenia.settings.ItemSettingOption;

//class that holds data for the settings applied to an existing item
public class ItemSettingData {

	String name;
	String type;
	boolean set = false;
	float value;
	String message;
	String choice;
	
	public ItemSettingData(ItemSettingOption o) {
		
		name = o.name;
		type = o.type;
		set = o.set;
		// The value is read through getValue at save time. Later changes to the option do not
		// reach this copy.
		value = o.getValue();
		message =  o.message;
		choice = o.choice;
		
	}
	
}
