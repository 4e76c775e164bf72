/*
 * Base callback for setting widgets. Each method records the latest value and passes it to
 * setting.setOption with a type tag of "text", "slider" or "choose". toggle only records the value
 * and action does nothing, so subclasses override the methods they need.
 */
package zenlenia.settings;

import zenlenia.managedobjects.Item;

public class CustomChangeListener {
	
	public float value;
	public boolean set = false;
	public String choice;
	public String text;
	Item item;
	public ItemSetting setting;
	
	public CustomChangeListener(ItemSetting setting, Item item){
		this.item = item;
		this.setting = setting;
	}
	
	public void toggle(final String name, boolean value){
		this.set = value;
	}
	
	public void setText(final String name,String text){
		this.text = text;
		setting.setOption(name, "text", false, 0, text, "");
	}
	
	public void adjust(final String name,float value) {
		this.value = value;
		setting.setOption(name, "slider", true, value, "", "");
	}
	
	public void choose(final String name, String choice) {
		this.choice = choice;
		// Passes the last recorded toggle and slider values along with the choice.
		setting.setOption(name, "choose", this.set, this.value, "", choice);
	}
	
	protected Item getItem(){
		return item;
	}

	public void updateItem(Item i) {
		this.item = i;
	}
	
	public void action(String name){
		
	}
}
