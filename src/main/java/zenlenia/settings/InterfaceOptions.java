/*
 * Runs the interface settings screen: a full-screen window with a back button and a scrollable
 * column of choice tables for how the item wheel is opened and how large it is. Each choice goes
 * through a listener into a setter that writes both the live world field and the saved profile
 * option. setOption replays saved values through the same setters and moves the table selection.
 * show and close swap this window with the parent settings screen. resize must run before
 * setOption gets a wheel id, because those tables are only assigned there.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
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

public class InterfaceOptions {

	/**
	 * Parent settings screen; the world, profile, assets and stage manager are all reached through
	 * its options field.
	 */
	MainSettings options;
	public InterfaceOptions(MainSettings m) {
		options = m;
	}
	
	/**
	 * The world field and the profile option are written together, so the running game and the
	 * saved profile stay in step.
	 */
	protected void setWheelControl(String s)
	{
		options.options.world.wheel_control = s;
		options.options.world.mideren.getProfile().setOption("interface_wheel_control",s);
	}
	
	public void setButtonSize(String s) {
		options.options.world.icon_size_divider = 5;
		options.options.world.rescale(false);
	}	
	public void setFontSize(String s) {
	}	

	/**
	 * The value is stored before it is checked, so an unknown string is saved but leaves the font
	 * scale and layout as they were; Medium, for example, sets scale 2 and reruns rescale.
	 */
	public void setTextSize(String s) {
		options.options.world.mideren.getProfile().setOption("interface_text_size", s);
		if (s.equals("Small"))
		{
			options.options.world.mideren.text_font_scale = 1;
			options.options.world.rescale(false);
		}
		if (s.equals("Medium"))
		{
			options.options.world.mideren.text_font_scale = 2;
			options.options.world.rescale(false);
		}
		if (s.equals("Large"))
		{
			options.options.world.mideren.text_font_scale = 3;
			options.options.world.rescale(false);
		}
	}
	
	/**
	 * ItemControl multiplies wheel_size by four and by sizeMultiplier to get the wheel's full
	 * scale, so Large gives 0.032 times sizeMultiplier. Unknown strings are saved but change
	 * nothing, and no rescale runs here.
	 */
	public void setWheelSize(String s) {
		options.options.world.mideren.getProfile().setOption("interface_wheel_size", s);
		if (s.equals("Small"))
			options.options.world.wheel_size = 0.004f;
		if (s.equals("Medium"))
			options.options.world.wheel_size = 0.005f;
		if (s.equals("Large"))
			options.options.world.wheel_size = 0.008f;
	}
	/**
	 * Set by show and cleared by close; back reads it to decide whether it used up the back
	 * action.
	 */
	boolean open = false;
	public void show()
	{
		open = true;
		// The parent screen is hidden before this window animates in, so only one settings layer
		// is on stage.
		options.options.hide();
		options.options.world.mideren.stageManager.show(window, 0, Interpolation.pow2);
	}
	public void close()
	{
		// Every world button is hidden with zero duration before control passes back to the parent
		// screen.
		options.options.world.buttons.hideAll(0);
		open = false;
		options.show();
		options.options.world.mideren.stageManager.hide(window, 0, Interpolation.pow2);
	
	}
	/**
	 * Returns true only when this screen was open and has now been closed, so the caller can stop
	 * passing the back action on.
	 */
	public boolean back() {
		boolean b = false;
		if (open)
		{
			b = true;
			close();
		}
		return b;
		
	}
	MultiOptionTable wheelControl;
	MultiOptionTable addControl;
	MultiOptionTable textSize;
	MultiOptionTable wheelSize;
	MultiOptionTable fontSize;
	Window window;
	
	/**
	 * For the wheel ids the table selection moves first, then the setter writes the value back to
	 * the world and the profile. Unmatched ids are ignored.
	 */
	public void setOption(String id, String value) {
		if (id.equals("interface_button_size"))
		{
			setButtonSize("Small");
		}

		if (id.equals("interface_wheel_size"))
		{
			wheelSize.setChoice(value);
			setWheelSize(value);
		}

		if (id.equals("interface_wheel_control"))
		{
			wheelControl.setChoice(value);
			setWheelControl(value);
		}
		
		
	}	
	
	/**
	 * The first call creates a full-screen window and registers it with the stage manager. Later
	 * calls clear it and rebuild all of its contents; the new tables start at the choices the
	 * profile holds.
	 */
	public void resize(int width, int height) {
		if (window == null)
		{
			// The first build sizes the window from the current screen, not from the width and
			// height arguments.
			window = new Window("", options.options.world.mideren.assets.skin);
			window.setWidth(Gdx.graphics.getWidth());
			window.setHeight(Gdx.graphics.getHeight());
			window.setKeepWithinStage(false);
			window.setMovable(false);
			options.options.world.mideren.stageManager.add(window, null, "C", new Vector2(1f, 1f), 1f, new Vector2(0,0), false);
		}
		else
		{
			// Clearing drops the old button and scroll pane, so the rebuild below does not stack
			// duplicates.
			window.clear();
			window.setWidth(width);
			window.setHeight(height);
		}
		
		Button close = new Button(new Image(options.options.world.mideren.assets.images.getRegion("buttons","restart")), options.options.world.mideren.assets.skin);
		close.setWidth(options.options.world.iconSize);
		close.setHeight(options.options.world.iconSize);
		// Top-right corner: 10 units in from the right edge and 15 down from the top.
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
		// A capture listener closes the screen when the touch lifts, before the default click
		// handling runs.
		close.addCaptureListener(new ClickListener() {public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			close();
			super.touchUp(event, x, y, pointer, button);
		}});
		close.add(new Label(options.options.world.mideren.translateIndex("back"), options.options.world.mideren.assets.skin));
		window.addActor(close);
		
		Table optionsTable = new Table(options.options.world.mideren.assets.skin);
		
		
		//Button size (created but not added to the table)
		
		new SetListener() {
			public void choose(String s) {
				setButtonSize(s);
				super.choose(s);
			}
		};
		Array<String> choices = new Array<String>();
		choices.add("Small");
		choices.add("Medium");
		choices.add("Large");
		
		//wheel control
		
		SetListener wheelControlListener;
		Array<String> wheelControlchoices;
		
		wheelControlListener = new SetListener() {
			public void choose(String s) {
				setWheelControl(s);
				super.choose(s);
			}
		};
		wheelControlchoices = new Array<String>();
		wheelControlchoices.add("Tap");
		wheelControlchoices.add("Long Touch");
		
		
		wheelControl = new MultiOptionTable(options.options.world, options.options.world.mideren.translateIndex("itemwheelcontrol"),
				wheelControlListener,
				wheelControlchoices,
				2.0f,0.5f);
		// The selection is synced from the profile right after construction, so the table opens on
		// the saved mode.
		wheelControl.setChoice(options.options.world.mideren.getProfile().profile.interface_wheel_control);
		
		optionsTable.add(wheelControl.table).width(options.options.world.iconSize*2).padTop(15).row();
		
		
		//wheel size
		
		SetListener wheelSizeListener;
		Array<String> choiceswheel;
		
		
		wheelSizeListener = new SetListener() {
			public void choose(String s) {
				
				setWheelSize(s);
				super.choose(s);
			}
		};
		choiceswheel = new Array<String>();
		choiceswheel.add("Small");
		choiceswheel.add("Medium");
		choiceswheel.add("Large");
		
		
		wheelSize = new MultiOptionTable(options.options.world, options.options.world.mideren.translateIndex("itemwheelsize"),
				wheelSizeListener,
				choiceswheel,
				2.0f,0.5f);
		// The saved wheel size becomes the initial selection in the same way.
		wheelSize.setChoice(options.options.world.mideren.getProfile().profile.interface_wheel_size);
		
		optionsTable.add(wheelSize.table).width(options.options.world.iconSize*2).padTop(15).row();
		
		ScrollPane scroll = new ScrollPane(optionsTable, options.options.world.mideren.assets.skin);
		// The scroll area stops one icon width short of the right edge, leaving a column for the
		// back button.
		scroll.setWidth(window.getWidth()-options.options.world.iconSize);
		scroll.setHeight(window.getHeight()-15);
		scroll.setPosition(0, 0);
		window.addActor(scroll);
	}
	
	
}
