/*
 * Builds a full-screen contraptions menu with a back button and a scrolling column of up to three
 * buttons: save/load, examples and browse. resize creates and registers the window on its first
 * call, then clears and refills it on later calls. The save/load button appears only when a file
 * manager exists, and examples and browse appear only when the device string is not "gwt". These
 * buttons open their panel over this menu without closing it, so open stays true and back offers
 * the action to the save/load panel first.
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

public class MenuContraptions {
	Window window;
	boolean open=false;
	public GameOptions options;
	/**
	 * Built once in the constructor; resize passes the new size to it before rebuilding this
	 * window.
	 */
	public SaveLoad saveload;
	/**
	 * Created on the first browse press and reused for later presses; it stays null until then.
	 */
	BrowseData browse;
	
	public MenuContraptions(GameOptions options){
		this.options=options;
		
		saveload=new SaveLoad(this);
	}

	public void resize(int width, int height) {
		
		saveload.resize(width, height);
		
		// The first call takes its size from the current graphics size and registers the window
		// once; later calls reuse the same window.
		if (window == null) {
			window = new Window("", options.world.mideren.assets.skin);
			window.setWidth(Gdx.graphics.getWidth());
			window.setHeight(Gdx.graphics.getHeight());
			window.setKeepWithinStage(false);
			window.setMovable(false);
			options.world.mideren.stageManager.add(window, null, "C", new Vector2(1f,
					1f), 1f, new Vector2(0, 0),false);
			
		} else {
			// Clearing keeps each resize from stacking a second set of buttons.
			window.clear();
			window.setWidth(width);
			window.setHeight(height);
		}

		Button close = new Button(new Image(
				options.world.mideren.assets.images.getRegion("buttons",
						"restart")), options.world.mideren.assets.skin);
		close.setWidth(options.world.iconSize);
		close.setHeight(options.world.iconSize);
		
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()
				- close.getHeight()-15);
				
		// Only touchUp is handled, so releasing the button closes this menu and shows the parent
		// options again.
		close.addCaptureListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				
				close(true);

				super.touchUp(event, x, y, pointer, button);
			}			
		});
		close.add(new Label(options.world.mideren.translateIndex("back"),options.world.mideren.assets.skin));
		window.addActor(close);
		
		Table optionsTable = new Table(
				options.world.mideren.assets.skin);
		
		if (options.world.mideren.fileManager!=null){
			final TextButton sl = new TextButton(options.world.mideren.translateIndex("saveload"),
				options.world.mideren.assets.skin ,"simple");
			sl.setHeight(options.world.iconSize / 3);
			sl.setWidth(options.world.iconSize * 3);
			sl.getLabel().setFontScale(
					options.world.mideren.text_font_scale * 1);
			sl.pad(15f);
			
			sl
					.addCaptureListener(new ClickListener() {
						public void touchUp(InputEvent event, float x,
								float y, int pointer, int button) {
	
							// This menu stays open underneath, so the next back action goes to
							// saveload first.
							saveload.show();
							sl.setChecked(true);
							
							super.touchUp(event, x, y, pointer, button);
						}
					});
			optionsTable.add(sl)
					.width(options.world.iconSize * 4.5f).colspan(2).row();
		}
		if (!options.world.mideren.device.equals("gwt")){
			final TextButton examples = new TextButton(options.world.mideren.translateIndex("examples"),
					options.world.mideren.assets.skin ,"simple");
			examples.setHeight(options.world.iconSize / 3);
			examples.setWidth(options.world.iconSize * 3);
			examples.getLabel().setFontScale(
					options.world.mideren.text_font_scale * 1);
			examples.pad(15f);
			
			examples.addCaptureListener(new ClickListener() {
						public void touchUp(InputEvent event, float x,
								float y, int pointer, int button) {
	
							options.world.examples.show();
							examples.setChecked(true);
							
							super.touchUp(event, x, y, pointer, button);
						}
					});
			optionsTable.add(examples)
					.width(options.world.iconSize * 4.5f).colspan(2).row();
			final TextButton browseButton = new TextButton(options.world.mideren.translateIndex("browse"),
					options.world.mideren.assets.skin ,"simple");
			browseButton.getLabel().setFontScale(options.world.mideren.text_font_scale * 1);
			browseButton.pad(15f);
			browseButton.addCaptureListener(new ClickListener() {
						public void touchUp(InputEvent event, float x,
								float y, int pointer, int button) {
							// The browser is built against the game world on first use rather than
							// in resize, so later resizes do not replace it.
							if (browse == null) browse = new BrowseData(options.world);
							browse.show();
							super.touchUp(event, x, y, pointer, button);
						}
					});
			optionsTable.add(browseButton)
					.width(options.world.iconSize * 4.5f).colspan(2).row();
		}
		
		ScrollPane scroll = new ScrollPane(optionsTable,options.world.mideren.assets.skin);
		scroll.setWidth(window.getWidth()-options.world.iconSize);
		scroll.setHeight(window.getHeight()-15f);
		scroll.setPosition(0, 0);
		window.addActor(scroll);
		
	}

	public void show() {
		open=true;
		options.hide();
		options.world.mideren.stageManager.show(window, 0f, Interpolation.pow2);
	}
	
	/**
	 * With showparent false, this menu closes without showing the parent options menu again.
	 */
	public void close(boolean showparent) {
		open=false;
		if (showparent) options.show();
		options.world.mideren.stageManager.hide(window, 0f, Interpolation.pow2);
	}

	/**
	 * Returns true only when this menu was open and closed itself; it returns false when the menu
	 * was already closed or saveload took the action.
	 */
	public boolean back() {
		boolean result=true;
		boolean done=false;
		if (open){
			if (saveload.back()) done=true;
			if (! done){
				close(true);
			} else result=false;
		
		} else result=false;
		
		return result;
	}

}
