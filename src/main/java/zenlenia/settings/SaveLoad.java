/*
 * Shows a window with save and load buttons for contraptions and keeps the selected contraption
 * type, which RadioButton presses change through setType. The SaveOptions and LoadOptions
 * sub-windows are created in the constructor, rebuilt on every resize and given first claim on the
 * back action. show and close swap this window with the MenuContraptions menu. resize creates the
 * window, so it must run before show.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class SaveLoad {
	MenuContraptions options;
	Window window;
	/**
	 * This list is cleared and refilled on each resize, so repeated resizes do not add duplicate
	 * buttons.
	 */
	Array<RadioButton> buttons = new Array<RadioButton>();
	ButtonGroup group;
	/**
	 * These defaults match the only radio button, which is created already checked.
	 */
	String type = "contraption";
	String typeName = "Basic Contraption";
	public LoadOptions loadOptions;
	boolean open = false;
	SaveOptions saveOptions;
	
	public SaveLoad(MenuContraptions menuContraptions) {
		this.options = menuContraptions;
		saveOptions = new SaveOptions(this);
		loadOptions = new LoadOptions(this);
	}
	
	/**
	 * Calls the parent menu's close with false, then fades this window in over 0.15 s.
	 */
	public void show(){
		open = true;
		options.close(false);
		options.options.world.mideren.stageManager.show(window, .15f, Interpolation.pow2);
	}

	/**
	 * The back action and the back button pass true, so the contraptions menu comes back when this
	 * window leaves.
	 */
	public void close(boolean showParent){
		open = false;
		if (showParent){
			options.show();
		}
		options.options.world.mideren.stageManager.hide(window, 0.15f, Interpolation.pow2);
	}

	public void setType(String type_string, String name_string) {
		type = type_string;
		typeName = name_string;
	}

	/**
	 * Both sub-windows are asked even if the first one handles the back action. This window closes
	 * itself only when neither of them did. If the save window was open, saveOptions.back()
	 * returns true, so b is true and this window stays open.
	 */
	public boolean back() {
		boolean b = false;
		if (saveOptions.back()){
			b = true;
		}
		if (loadOptions.back()){
			b = true;
		}
		if (!b){
			if (open){
				close(true);
				b = true;
			} else {
				b = false;
			}
		}
		return b;
	}
	
	public void resize(int width, int height) {
		Vector2 dimensions = new Vector2(1,1);
		// The window is built and registered on the first call only; after that it is cleared and
		// resized, and its contents are rebuilt.
		if (window == null){
			window = new Window("", options.options.world.mideren.assets.skin);
			window.setWidth(Gdx.graphics.getWidth());
			window.setHeight(Gdx.graphics.getHeight());
			window.setKeepWithinStage(false);
			window.setMovable(false);
			options.options.world.mideren.stageManager.add(window, null, "C", dimensions, 1, new Vector2(0,0), false);
		} else {
			window.clear();
			window.setWidth(width);
			window.setHeight(height);
		}

		
		Table contraptionTypes = new Table(options.options.world.mideren.assets.skin);
		
		ButtonGroup group = new ButtonGroup();
		// The new RadioButton joins a ButtonGroup created for this call, and it starts checked.
		buttons.clear();
		buttons.add(new RadioButton(this, "Basic Contraption", "contraption", options.options.world.mideren.assets.skin, group, true));
		
		Table saveload_table = new Table(options.options.world.mideren.assets.skin);
		final TextButton save = new TextButton(options.options.world.mideren.translateIndex("save"), options.options.world.mideren.assets.skin, "toggle");
		save.getLabel().setFontScale(options.options.world.mideren.text_font_scale);
		save.pad(10);
		// On release it opens the save sub-window and sets this toggle checked.
		save.addCaptureListener(new ClickListener(){//Save files window
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {				
				saveOptions.show(saveOptions.window, true);
				save.setChecked(true);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		saveload_table.add(save).pad(20);

		final TextButton load = new TextButton(options.options.world.mideren.translateIndex("load"), options.options.world.mideren.assets.skin, "toggle");
		load.getLabel().setFontScale(options.options.world.mideren.text_font_scale);
		load.pad(10);
		load.addCaptureListener(new ClickListener(){//Open files window
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {		
				loadOptions.show(loadOptions.window, true);
				load.setChecked(true);
				super.touchUp(event, x, y, pointer, button);
			}
		});		
		saveload_table.add(load).pad(20);
		
		window.add(saveload_table).row();
		
		Button close = new Button(new Image(options.options.world.mideren.assets.images.getRegion("buttons", "restart")),
				options.options.world.mideren.assets.skin);
		close.setWidth(options.options.world.iconSize);
		close.setHeight(options.options.world.iconSize);
		// Same top-right placement as the settings windows: 10 px in from the right and 15 px down
		// from the top.
		close.setPosition(window.getWidth() - close.getWidth() - 10, window.getHeight() - close.getHeight() - 15);
		close.addCaptureListener(new ClickListener(){
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				close(true);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		close.add(new Label(options.options.world.mideren.translateIndex("back"), options.options.world.mideren.assets.skin));
		window.addActor(close);
		
		// The sub-windows are resized with the same width and height each time this window is.
		saveOptions.resize(width, height);
		loadOptions.resize(width, height);
	}
}
