package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Item;

/** A single option shown in an item's settings menu **/
public class ItemSettingOption {
	/**
	 * Each constructor fills only the widget that matches its type. The other widget fields stay
	 * null.
	 */
	Item item;
	
	//Info on our setting
	public String type;
	public String name;
	public String description;
	
	//Draw information
	public Table table;
	Label label;
	
	//Corresponding Items
	public Slide slide;
	public Toggle toggle;
	public Text text;
	public Choose choose;
	public ButtonAction action;
	
	//Check if Pressed
	public CustomChangeListener listener;
	
	//Choice
	public boolean set = false;
	public String message;
	public String choice;
	
	//Values
	public float value;
	public float minValue;
	public float maxValue;
	
	/** Create generic option on item with type and listener **/
	public ItemSettingOption(Item item, String type, String name, String description, float value, float minValue, float maxValue, CustomChangeListener listener) {
		this.item = item; this.type = type; this.name = name; this.description = description;
		this.listener = listener;
		
		//Draw information
		table = new Table(item.manager.world.mideren.assets.skin);
		label = new Label(description, item.manager.world.mideren.assets.skin);
		label.setFontScale(item.manager.world.mideren.text_font_scale * 0.5f);
		// The option's table holds the description label first, then the widget.
		table.add(label);

		// Stored for any type, but a Slide is built only when the type is "slider".
		this.value = value;
		this.minValue = minValue;
		this.maxValue = maxValue;
		//Add to draw table
		if (type.equals("slider")) {
			slide = new Slide(item.manager.world, name, value, minValue, maxValue, listener);
			table.add(slide.table).row();
		}
	}
	
	/** Create generic option on item with type and listener **/
	public ItemSettingOption(Item item, String type, String name, String description, Array<String> choices, CustomChangeListener listener) {
		this.item = item; this.type = type; this.name = name; this.description = description;
		this.listener = listener;
		
		//Draw information
		table = new Table(item.manager.world.mideren.assets.skin);
		label = new Label(description, item.manager.world.mideren.assets.skin);
		label.setFontScale(item.manager.world.mideren.text_font_scale * 0.5f);
		table.add(label);

		//Add to draw table
		if (type.equals("choose")) {
			choose = new Choose(item.manager.world, name, choices, listener);
			table.add(choose.table).row();
		}
	}

	
	/** Create generic option on item with type and listener **/
	public ItemSettingOption(Item item, String type, String name, String description, String message, int limit, CustomChangeListener listener) {
		this.item = item; this.type = type; this.name = name; this.description = description;
		this.message = message;
		this.listener = listener;
		
		//Draw information
		table = new Table(item.manager.world.mideren.assets.skin);
		label = new Label(description, item.manager.world.mideren.assets.skin);
		label.setFontScale(item.manager.world.mideren.text_font_scale * 0.5f);
		table.add(label);

		//Add to draw table
		if (type.equals("text")) {
			text = new Text(item.manager.world, name, message, limit, listener);
			table.add(text.table).row();
		}
	}
	
	
	/** Create generic option on item with type and listener **/
	public ItemSettingOption(Item item, String type, String name, String description, boolean set, CustomChangeListener changeListener) {
		this.item = item; this.type = type; this.name = name; this.description = description;
		this.listener = changeListener;
		
		//Draw information
		table = new Table(item.manager.world.mideren.assets.skin);
		label = new Label(description, item.manager.world.mideren.assets.skin);
		this.set = set;
		label.setFontScale(item.manager.world.mideren.text_font_scale * 0.5f);
		table.add(label);

		//Add to draw table
		if (type.equals("toggle")) {
			toggle = new Toggle(this, name, set, listener);
			table.add(toggle.table).row();
		}
		if (type.equals("action")) {
			action = new ButtonAction(this, name, listener);
			table.add(action.table).row();
		}
	}
	
	/** Set toggle and change, if necessary **/
	public void setToggle(boolean set) {
		// Only valid on "toggle" options, since toggle is null otherwise.
		this.set = set;
		toggle.setToggle(set);
	}
	
	/** Set slider value and change, if necessary **/
	public void setValue(float value) {
		// The value is stored even when no slider exists.
		this.value = value;
		if (slide != null)
			slide.setValue(value);
	}
	
	/** Return value **/
	public float getValue() { return this.value; }
	
	/** Return true or false, depending **/
	public boolean getSet() { return this.set; }
	
	/** Set text and change, if necessary **/
	public void setText(String text) {
		// Only valid on "text" options, since text is null otherwise.
		this.message = text;
		this.text .setText(text);
	}
	
	/** Set choice and change, if necessary **/
	public void choose(String choice) {
		// Only valid on "choose" options, since choose is null otherwise.
		this.choice = choice;
		this.choose.choose(choice);
	}

	/**
	 * Multiplies the slider's range and value by scaleSave. Range 0..1 with value 0.8 and scale 2
	 * becomes 0..2 with value 1.6. Only the widget changes; value, minValue and maxValue keep
	 * their old numbers.
	 */
	public void scaleSettings(float scaleSave) {
		if (slide != null)
			if (slide.slider != null) {
				float max = slide.slider.getMaxValue();
				float min = slide.slider.getMinValue();
				// Read before setRange, which can clamp the current value.
				float val = slide.slider.getValue();
				slide.slider.setRange(min * scaleSave, max * scaleSave);
				// Set after the range is widened. Setting it first would clamp 1.6 to the old
				// maximum of 1.
				slide.slider.setValue(val * scaleSave);
			}
	}
}
