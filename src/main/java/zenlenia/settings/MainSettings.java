/*
 * Drives a full-screen settings menu that leads to six sub-panels, each built in the constructor
 * with a reference back to this object. resize passes the new size to every sub-panel, creates the
 * window on its first call and registers it with the stage manager, and on later calls clears and
 * rebuilds its contents. Each menu button closes this menu and then shows its sub-panel. back
 * first offers the back action to every sub-panel and closes the menu itself only when none of
 * them took it. The window exists only after the first resize, so show and close depend on that
 * call having happened.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MainSettings {
	/**
	 * Created by the first resize and reused afterwards; it stays null until then.
	 */
	Window window;
	/**
	 * Set by show and cleared by close; while it is false, back neither asks the sub-panels nor
	 * closes anything.
	 */
	boolean open=false;
	public GameOptions options;
	public WorldOptions worldOptions;
	public JointOptions jointOptions;
	public SandboxOptions sandboxoptions;
	public InterfaceOptions interfaceOptions;
	public LanguageOptions languageOptions;
	public SoundOptions soundOptions;
	
	/**
	 * The sub-panels receive this object, so they are built only after options is assigned.
	 */
	public MainSettings(GameOptions options){
		this.options=options;
		worldOptions=new WorldOptions(this);
		jointOptions=new JointOptions(this);
		sandboxoptions=new SandboxOptions(this);		
		interfaceOptions=new InterfaceOptions(this);
		languageOptions=new LanguageOptions(this);
		soundOptions=new SoundOptions(this);
	}
	
	/**
	 * Hides the parent options menu, then asks the stage manager to bring this window in with pow2
	 * interpolation.
	 */
	public void show() {
		open=true;
		options.hide();
		options.world.mideren.stageManager.show(window, 0f, Interpolation.pow2);
	}
	
	/**
	 * Reverses show: the parent options menu is unhidden and this window is handed to the stage
	 * manager to be hidden.
	 */
	public void close() {
		open=false;
		options.unhide();
		options.world.mideren.stageManager.hide(window, 0f, Interpolation.pow2);
	}
	
	/**
	 * Returns true only when this menu took the back action by closing itself; it returns false
	 * when the menu was not open or a sub-panel handled it.
	 */
	public boolean back() {
		boolean result=false;
		boolean done=false;
		if (open){
			// Each sub-panel is asked in turn, even after an earlier one has returned true; done
			// records whether any of them did.
			if (worldOptions.back()) done=true;
			if (jointOptions.back()) done=true;
			if (interfaceOptions.back()) done=true;
			if (languageOptions.back()) done=true;
			if (sandboxoptions.back()) done=true;
			if (soundOptions.back()) done=true;
			// Example: if only languageOptions returns true, done is set, this menu is left as it
			// is, and back returns false.
			if (!done){
				close();
				result=true;
			}
		}
		return result;
	}

	/**
	 * Rebuilds every child of the window on each call, so the buttons and listeners below are
	 * recreated on every resize and carry no state between calls.
	 */
	public void resize(int width, int height) {
		
		languageOptions.resize(width, height);
		worldOptions.resize(width, height);
		jointOptions.resize(width, height);
		interfaceOptions.resize(width, height);
		sandboxoptions.resize(width, height);
		soundOptions.resize(width, height);
		
		if (window == null) {
			// On the first call the size comes from the current graphics size, not from the width
			// and height arguments, and the window is registered with the stage manager only this
			// once.
			window = new Window("", options.world.mideren.assets.skin);
			window.setWidth(Gdx.graphics.getWidth());
			window.setHeight(Gdx.graphics.getHeight());
			window.setKeepWithinStage(false);
			window.setMovable(false);
			options.world.mideren.stageManager.add(window, null, "C", new Vector2(1f,
					1f), 1f, new Vector2(0, 0),false);
			
		} else {
			// Clearing removes the previous close button and scroll pane, so the rebuild below
			// does not stack a second copy.
			window.clear();
			window.setWidth(width);
			window.setHeight(height);
		}

		Button close = new Button(new Image(
				options.world.mideren.assets.images.getRegion("buttons",
						"restart")), options.world.mideren.assets.skin);
		close.setWidth(options.world.iconSize);
		close.setHeight(options.world.iconSize);
		
		// Pins the button to the top-right corner with a 10 px right margin and a 15 px top
		// margin; for example, an 800x480 window with iconSize 64 puts it at (726, 401).
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()
				- close.getHeight()-15);
				
		// Capture listeners run before the button's own listeners. touchDown plays the click
		// sound, and touchUp closes the menu, so the action happens on release.
		close.addCaptureListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				options.world.Click();

				return super.touchDown(event, x, y, pointer, button);
			}
			
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				close();

				super.touchUp(event, x, y, pointer, button);
			}			
		});
		// The translated back label is added to the button's own layout, beside the image.
		close.add(new Label(options.world.mideren.translateIndex("back"),options.world.mideren.assets.skin));
		window.addActor(close);
		
		// Holds one button per row. Each cell's width of iconSize*4.5 sets the laid-out width,
		// overriding the setWidth calls; iconSize 64 gives 288 px.
		Table optionsTable = new Table(
				options.world.mideren.assets.skin);
		
		final TextButton languages = new TextButton(options.world.mideren.translateIndex("languages"),
				options.world.mideren.assets.skin ,"simple");
		languages.setHeight(options.world.iconSize / 3);
		languages.setWidth(options.world.iconSize * 3);
		languages.getLabel().setFontScale(
				options.world.mideren.text_font_scale * 1);
		languages.pad(15f);
		
		languages
				.addCaptureListener(new ClickListener() {
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						options.world.Click();
						return super.touchDown(event, x, y, pointer, button);
					}

					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button) {

						// Closing first clears open and unhides the parent options menu, and only
						// then is the sub-panel shown. Every menu button below follows the same
						// order.
						close();
						languageOptions.show();
						languages.setChecked(true);
						
						super.touchUp(event, x, y, pointer, button);
					}
				});
		optionsTable.add(languages)
				.width(options.world.iconSize * 4.5f).row();
		
		final TextButton change_world = new TextButton(options.world.mideren.translateIndex("worldsettings"),
				options.world.mideren.assets.skin,"simple");
		change_world.setHeight(options.world.iconSize / 3);
		change_world.setWidth(options.world.iconSize * 3);
		change_world.getLabel().setFontScale(
				options.world.mideren.text_font_scale * 1);
		change_world.pad(15f);
		
		change_world
				.addCaptureListener(new ClickListener() {
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						options.world.Click();
						return super.touchDown(event, x, y, pointer, button);
					}

					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button) {

						close();
						worldOptions.show();
						change_world.setChecked(true);
						
						super.touchUp(event, x, y, pointer, button);
					}
				});
		optionsTable.add(change_world)
				.width(options.world.iconSize * 4.5f).row();
		
		final TextButton joints = new TextButton(options.world.mideren.translateIndex("jointstrength"),
				options.world.mideren.assets.skin,"simple");
		joints.setHeight(options.world.iconSize / 3);
		joints.setWidth(options.world.iconSize * 3);
		joints.getLabel().setFontScale(
				options.world.mideren.text_font_scale * 1);
		joints.pad(15f);
		
		joints
				.addCaptureListener(new ClickListener() {
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						options.world.Click();
						return super.touchDown(event, x, y, pointer, button);
					}

					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button) {

						close();
						jointOptions.show();
						joints.setChecked(true);
						
						super.touchUp(event, x, y, pointer, button);
					}
				});
		optionsTable.add(joints)
				.width(options.world.iconSize * 4.5f).row();
		
		final TextButton sandboxOptionsButton = new TextButton(options.world.mideren.translateIndex("sandboxoptions"),
				options.world.mideren.assets.skin, "simple");
		sandboxOptionsButton.setHeight(options.world.iconSize / 3);
		sandboxOptionsButton.setWidth(options.world.iconSize * 3);
		sandboxOptionsButton.getLabel().setFontScale(
				options.world.mideren.text_font_scale * 1);
		sandboxOptionsButton.pad(15f);

		sandboxOptionsButton
				.addCaptureListener(new ClickListener() {
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						options.world.Click();
						return super.touchDown(event, x, y, pointer, button);
					}

					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button) {

						close();
						sandboxoptions.show();
						sandboxOptionsButton.setChecked(true);
						
						super.touchUp(event, x, y, pointer, button);
					}
				});
		optionsTable.add(sandboxOptionsButton)
				.width(options.world.iconSize * 4.5f).row();

		final TextButton soundOptionsButton = new TextButton(
				options.world.mideren.translateIndex("Sound Options"),
				options.world.mideren.assets.skin, "simple");
		soundOptionsButton.setHeight(options.world.iconSize / 3);
		soundOptionsButton.setWidth(options.world.iconSize * 3);
		soundOptionsButton.getLabel().setFontScale(
				options.world.mideren.text_font_scale * 1);
		soundOptionsButton.pad(15f);

		soundOptionsButton
				.addCaptureListener(new ClickListener() {
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						options.world.Click();
						return super.touchDown(event, x, y, pointer, button);
					}

					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button) {

						close();
						soundOptions.show();
						soundOptionsButton.setChecked(true);
						
						super.touchUp(event, x, y, pointer, button);
					}
				});
		optionsTable.add(soundOptionsButton)
				.width(options.world.iconSize * 4.5f).row();
		
		final TextButton interfaceOptionsButton = new TextButton(options.world.mideren.translateIndex("interfaceoptions"),
				options.world.mideren.assets.skin,"simple");
		interfaceOptionsButton.setHeight(options.world.iconSize / 3);
		interfaceOptionsButton.setWidth(options.world.iconSize * 3);
		interfaceOptionsButton.getLabel().setFontScale(
				options.world.mideren.text_font_scale * 1);
		interfaceOptionsButton.pad(15f);
		
		interfaceOptionsButton
				.addCaptureListener(new ClickListener() {
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						options.world.Click();
						return super.touchDown(event, x, y, pointer, button);
					}

					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button) {

						close();
						interfaceOptions.show();
						interfaceOptionsButton.setChecked(true);
						
						super.touchUp(event, x, y, pointer, button);
					}
				});
		optionsTable.add(interfaceOptionsButton)
				.width(options.world.iconSize * 4.5f).row();
		
		// The pane leaves an iconSize-wide strip on the right for the close button and stops 15 px
		// short of the top; an 800x480 window with iconSize 64 gives 736x465.
		ScrollPane scroll = new ScrollPane(optionsTable,options.world.mideren.assets.skin);
		scroll.setWidth(window.getWidth()-options.world.iconSize);
		scroll.setHeight(window.getHeight()-15f);
		scroll.setPosition(0, 0);
		window.addActor(scroll);
		
	}


}
