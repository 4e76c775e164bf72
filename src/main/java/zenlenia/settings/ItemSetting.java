/*
 * Builds a fixed set of settings for one Item (seven toggles and a water-buoyancy slider), each
 * with a listener that writes the change onto the item, and shows them in a full-screen window.
 * show() creates or clears that window, adds a close button and rebuilds the option list; hide()
 * undoes the overlay and input suppression that show() set. inherit() and setOption() push values
 * into options matched by name, and back() closes the window only when it is open.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Item;

/** Class to handle input of settings to user **/
public class ItemSetting {
	//Menu Array
	public Array<ItemSettingOption> options = new Array<ItemSettingOption>();
	/**
	 * Created on the first show() and reused on every later call.
	 */
	Window window;
	Item item;
	/**
	 * Set by show() and cleared by hide(); back() reads it to decide whether it has anything to
	 * close.
	 */
	public boolean open = false;
	
	/**
	 * Not changed in this class except by inherit(), which copies it from another instance.
	 */
	public boolean useTint = false;
	public Color color;

	public ItemSetting(final Item item) {
		//Create Menu options
		this.item = item;
		// Each toggle listener applies the flag to the item first and then calls super.toggle.
		// Every toggle starts unchecked, whatever the item's current state.
		options.add(new ItemSettingOption(item, "toggle", "Fixed", "Fix this item in place?", false,
			new CustomChangeListener(this, item) {
			@Override public void toggle(String name, boolean set) {  getItem().setFix(set);  super.toggle(name, set); }
			}));
		options.add(new ItemSettingOption(item, "toggle", "FixedRotation", "Prevent from rotating?", false,
			new CustomChangeListener(this, item) {
			@Override public void toggle(String name, boolean set) {  getItem().setFixRotation(set);  super.toggle(name, set); }
			}));	
		options.add(new ItemSettingOption(item, "toggle", "LockX", "X轴锁定", false,
			new CustomChangeListener(this, item) {
			@Override public void toggle(String name, boolean set) {  getItem().setLockX(set);  super.toggle(name, set); }
			}));	
		options.add(new ItemSettingOption(item, "toggle", "LockY", "Y轴锁定", false,
			new CustomChangeListener(this, item) {
			@Override public void toggle(String name, boolean set) {  getItem().setLockY(set);  super.toggle(name, set); }
			}));	
		options.add(new ItemSettingOption(item, "toggle", "Camera Track", "Camera should follow this item?", false,
			new CustomChangeListener(this, item) {
			// Tracking goes through the world's renderer, not through a field on the item.
			@Override public void toggle(String name, boolean set) {  getItem().manager.world.render.trackItem(getItem(), set);  super.toggle(name, set); }
			}));
		options.add(new ItemSettingOption(item, "toggle", "Prevent Collide", "Disable collisions?", false, 
			new CustomChangeListener(this, item) {
			// After neverCollide is changed, poke() is called, as the buoyancy slider also does
			// after its change.
			@Override public void toggle(String name, boolean set) {  getItem().neverCollide = set;  getItem().poke();  super.toggle(name, set); }
			}));
		options.add(new ItemSettingOption(item, "toggle", "Hide Joints", "Hide Joints", false, 
			new CustomChangeListener(this, item) {
			@Override public void toggle(String name, boolean set) {  getItem().hideJoints = set; super.toggle(name, set); }
			}));
		CustomChangeListener listener = new CustomChangeListener(this, item) {
			// Uses the captured constructor parameter item rather than getItem().
			@Override public void adjust(String name, float value) {  item.buoyancy = value;  item.poke();  super.adjust(name, value); }
			};
		// The slider starts at the item's current buoyancy, with a range of 0 to 1.
		ItemSettingOption slider = new ItemSettingOption(item, "slider", "WaterBuoyancy", "Buoyancy in water", item.buoyancy, 0, 1, listener);
		options.add(slider);
		
		color = new Color(0f, 0f, 0f, 1f);
	}
	
	/** Handle input to settings **/
	public void show() {
		//Get Window
		if (window == null) {
			// The window has no title, spans the full render size, sits at the origin and cannot
			// be moved. It is registered with the stage manager only this once.
			window = new Window("", item.manager.world.mideren.assets.skin);
			window.setWidth(item.manager.world.render.width);
			window.setHeight(item.manager.world.render.height);
			window.setKeepWithinStage(false);
			window.setPosition(0, 0);
			window.setMovable(false);			
			item.manager.world.mideren.stageManager.add(window, null, "MT", new Vector2(1, 1), 1, new Vector2(0, 0), false);
		} else {
			// clear() removes the previous close button and scroll pane so that rebuilding does
			// not stack copies. The size is set again in case the render size has changed.
			window.clear();
			window.setWidth(item.manager.world.render.width);
			window.setHeight(item.manager.world.render.height);
		}
				
		//New Button to close
		Button close = new Button(new Image(item.manager.world.mideren.assets.images.getRegion("buttons", "restart")), item.manager.world.mideren.assets.skin);
		close.setWidth(item.manager.world.iconSize);
		close.setHeight(item.manager.world.iconSize);
		// Top-right corner with a 10 px right margin and a 15 px top margin. For an 800x480 window
		// and 64 px icons this gives (726, 401).
		close.setPosition(window.getWidth() - close.getWidth() - 10, window.getHeight() - close.getHeight() - 15);
		// A capture listener closes on touchUp, before child actors handle the event.
		close.addCaptureListener(new ClickListener() {
				@Override
			      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					hide();
			        super.touchUp(event, x, y, pointer, button);
			      }
			});
		
		//Consolidate
		window.addActor(close);
		// Builds a fresh layout each time, but each option's own control table is reused from the
		// options array.
		setTable();
		
		//Show it open it
		open = true;
		// Stays true while the window is open; hide() resets it to false.
		item.manager.world.input.suspendSurpress = true;
		item.manager.world.mideren.stageManager.setOverlay(true, true);
		item.manager.world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
	}
	
	/** Set menu data for options **/
	private void setTable() {
		//Create table for options
		Table table = new Table(item.manager.world.mideren.assets.skin);
		for (int o = 0; o < options.size; o++) {
			
			Label name = new Label(item.manager.world.mideren.translateIndex(options.get(o).name)+ "     ", item.manager.world.mideren.assets.skin);
			name.setFontScale(item.manager.world.mideren.text_font_scale * 0.5f);
			Label desc = new Label("    " + item.manager.world.mideren.translateIndex(options.get(o).description), item.manager.world.mideren.assets.skin);
			desc.setFontScale(item.manager.world.mideren.text_font_scale * 0.5f);
			// The control is chosen by the option's type string; a type that matches none of these
			// leaves data null.
			Table data = null;
			if(options.get(o).type.equals("toggle")) 
				data = options.get(o).toggle.table;
			if(options.get(o).type.equals("choose")) 
				data = options.get(o).choose.table;
			if(options.get(o).type.equals("slider")) 
				data = options.get(o).slide.table;
			if(options.get(o).type.equals("action")) 
				data = options.get(o).action.table;
			if(options.get(o).type.equals("text")) 
				data = options.get(o).text.table;
			
			// Each option takes two rows: its translated description, then its control table.
			table.add(desc).pad(10).row();
			table.add(data).padBottom(15).row();
		}

		//Label to displays in menu
		Table allTable = new Table(item.manager.world.mideren.assets.skin);
		Label heading = new Label(item.manager.world.mideren.translateIndex("itemsettings"), item.manager.world.mideren.assets.skin);
		heading.setFontScale(1.5f);
		allTable.add(heading).row();
		allTable.add(table);

		//Add inside scroll pane
		ScrollPane pane = new ScrollPane(allTable, item.manager.world.mideren.assets.skin);
		// Sized to the screen, not to the window, and shortened by iconSize so the top strip stays
		// free for the close button.
		pane.setWidth(Gdx.graphics.getWidth());
		pane.setHeight(Gdx.graphics.getHeight() - item.manager.world.iconSize);
		pane.setPosition(0, 0);
		window.addActor(pane);
	}
	
	/** Close our window **/
	public void hide() {
		//Stage manager do close
		open = false;
		item.manager.world.mideren.stageManager.setOverlay(false, true);
		item.manager.world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
		// Buttons refresh over the same 0.25 s that the hide animation uses.
		item.manager.world.buttons.refreshAll(0.25f);
		item.manager.world.input.suspendSurpress = false;
	}
	
	/** Take and use settings from another settings instance **/
	public void inherit(ItemSetting settings) {
		useTint = settings.useTint;
		// Assigns the reference, so both instances then share one Color object.
		color = settings.color;
		//Loop through and add all settings
		for (int s = 0; s < settings.options.size; s++) 
			for (int o = 0; o < options.size; o++)
				if (options.get(o).name.equals(settings.options.get(s).name)) {
					// Every option here is compared with every option in the source. On a name
					// match the value is copied according to this option's type; "action" options
					// are not copied.
					if (options.get(o).type.equals("toggle")) 
						options.get(o).setToggle(settings.options.get(s).getSet());
					if (options.get(o).type.equals("choose")) 
						options.get(o).choose(settings.options.get(s).choice);
					if (options.get(o).type.equals("slider")) 
						options.get(o).setValue(settings.options.get(s).slide.value);
					if (options.get(o).type.equals("text")) {
						// The message is also pushed directly into the text input widget.
						options.get(o).setText(settings.options.get(s).text.message);
						options.get(o).text.input.setText(settings.options.get(s).text.message);
					}
				}
	}
	
	/** Set settings from different forms of data **/
	public void setOption(String name, String type, boolean toggle, float value, String message, String choice) {
		// The type argument decides which single value is applied to each option with that name;
		// the other value arguments are ignored.
		for (int o = 0; o < options.size; o++) 
			if(options.get(o).name.equals(name)) {
				if (type.equals("toggle"))
					options.get(o).setToggle(toggle);
				if (type.equals("text"))
					options.get(o).setText(message);
				if (type.equals("slider"))
					options.get(o).setValue(value);
				if (type.equals("choose"))
					options.get(o).choose(choice);
			}
	}

	/**
	 * Returns true only when an open window was closed, so the caller can tell the back press was
	 * handled.
	 */
	public boolean back() {
		boolean back = false;
		if (this.open) {
			this.hide();
			back = true;
		}
		return back;
	}
}
