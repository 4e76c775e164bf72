/*
 * Shows a yes/no pair of text buttons in a table for one boolean setting of an ItemSettingOption.
 * Pressing a button tells the CustomChangeListener the setting's name and new value, then copies
 * that value into both this object and the option through setValue. setToggle does the same from
 * code, so a value set there also reaches the listener.
 */
package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Toggle {
	boolean set = false;
	ItemSettingOption option;
	String name;
	CustomChangeListener listener;
	Button yes;
	Button no;
	public Table table;
	public Toggle(ItemSettingOption itemSettingOption, String name, boolean set, CustomChangeListener listener) {
		option = itemSettingOption;
		this.name = name;
		this.listener = listener;
		// Both labels go through translateIndex, and both buttons use the skin's "simple" style.
		yes = new TextButton(option.item.manager.world.mideren.translateIndex("yes"), option.item.manager.world.mideren.assets.skin, "simple");
		no = new TextButton(option.item.manager.world.mideren.translateIndex("no"), option.item.manager.world.mideren.assets.skin, "simple");
		yes.setWidth(option.item.manager.world.iconSize);
		yes.setHeight(option.item.manager.world.iconSize);
		this.set = set;
		// Exactly one button starts checked, and the constructor's set argument decides which one.
		if (set) {
			yes.setChecked(true);
		} else {
			no.setChecked(true);
		}
		yes.addCaptureListener(new ClickListener(){
			// On press, the opposite button is unchecked so the pair reads as exclusive while the
			// touch is held.
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				no.setChecked(false);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				// The listener is called before setValue, so during the callback set and
				// option.set still hold the old value.
				listener.toggle(name, true);
				setValue(true);
				yes.setChecked(false);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		no.addCaptureListener(new ClickListener(){
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				yes.setChecked(false);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				no.setChecked(false);
				listener.toggle(name, false);
				setValue(false);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		table = new Table(option.item.manager.world.mideren.assets.skin);
		// The table cells make each button 1.5 × iconSize wide and iconSize/2 high, and these cell
		// sizes decide the laid-out size. With iconSize 64, each cell is 96 × 32.
		table.add(yes).width(option.item.manager.world.iconSize*1.5f).height(option.item.manager.world.iconSize/2f);
		table.add(no).width(option.item.manager.world.iconSize*1.5f).height(option.item.manager.world.iconSize/2f).row();
	}
	
	/**
	 * Keeps this toggle's flag and the owning option's flag equal. It does not call the listener.
	 */
	protected void setValue (boolean value) {
		set = value;
		option.set = value;
	}
	
	/**
	 * Unlike setValue, this also calls the listener, so code that sets the value triggers the same
	 * reaction as a button press.
	 */
	public void setToggle(boolean yes) {
		if (yes) {
			this.no.setChecked(false);
			this.listener.toggle(this.name, true);
			this.yes.setChecked(true);
			this.setValue(true);
		} else {
			this.no.setChecked(true);
			this.listener.toggle(this.name, false);
			this.yes.setChecked(false);
			this.setValue(false);
		}
	}
}
