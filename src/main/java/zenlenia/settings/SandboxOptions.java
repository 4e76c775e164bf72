/*
 * Shows a full-screen window of yes/no toggles, and each toggle writes one flag into
 * world.settings. show and close swap this window with the MainSettings menu. back reports whether
 * it closed this window, so callers can chain back handling. resize builds the window on its first
 * call, so it has to run before show. Later calls clear the window and rebuild all of its contents
 * at the new size.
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

public class SandboxOptions {
	MainSettings options;
	Window window;
	/**
	 * Set by show and cleared by close; back uses it to tell whether this window is the one
	 * currently displayed.
	 */
	boolean open = false;
	
	public SandboxOptions(MainSettings mainSettings) {
		this.options = mainSettings;
	}

	/**
	 * Hides the parent settings menu first, then brings this window in with zero duration.
	 */
	public void show(){
		open = true;
		options.options.hide();
		options.options.world.mideren.stageManager.show(window, 0, Interpolation.pow2);
	}
	
	public void close(){
		open = false;
		options.show();
		options.options.world.mideren.stageManager.hide(window, 0, Interpolation.pow2);
	}

	/**
	 * Returns true only if this window was open and has just been closed; otherwise it returns
	 * false so the caller can handle the back action itself.
	 */
	public boolean back() {
		boolean b = false;
		if (open){
			close();
			b = true;
		}
		return b;
	}

	
	public void resize(final int width, final int height) {
		// The first call sizes the window to the whole screen and registers it with the stage
		// manager once. Later calls only clear it and resize it, which keeps the stage manager
		// from receiving a second copy.
		if (window == null){
			window = new Window("", options.options.world.mideren.assets.skin);
			window.setWidth(Gdx.graphics.getWidth());
			window.setHeight(Gdx.graphics.getHeight());
			window.setKeepWithinStage(false);
			window.setMovable(false);
			options.options.world.mideren.stageManager.add(window, null, "C", new Vector2(1,1), 1, new Vector2(0,0), false);
		} else {
			window.clear();
			window.setWidth(width);
			window.setHeight(height);
		}
		
		Button close = new Button(new Image(options.options.world.mideren.assets.images.getRegion("buttons", "restart")),
				options.options.world.mideren.assets.skin);
		close.setWidth(options.options.world.iconSize);
		close.setHeight(options.options.world.iconSize);
		// Puts the back button in the top-right corner, 10 px in from the right and 15 px down
		// from the top. With an 800x480 window and iconSize 64, x = 800-64-10 = 726 and y =
		// 480-64-15 = 401.
		close.setPosition(window.getWidth() - close.getWidth() - 10, window.getHeight() - close.getHeight() - 15);
		// The click sound plays on press and the window closes on release.
		close.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				options.options.world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		close.add(new Label(options.options.world.mideren.translateIndex("back"), options.options.world.mideren.assets.skin));
		window.addActor(close);
		
		Table optionsTable = new Table(options.options.world.mideren.assets.skin);

		// Each anonymous SetListener writes its own flag into world.settings and then calls
		// SetListener's own set.
		SetListener panlistener = new SetListener(){
			@Override
			public void set(boolean b) {
				options.options.world.settings.fixedPan = b;
				super.set(b);
			}
		};
		// The pan and zoom toggles always start with "no" checked, whatever fixedPan and fixedZoom
		// currently hold.
		OptionTable panaccel = new OptionTable(options.options.world, options.options.world.mideren.translateIndex("cameraisfixed"), panlistener, false);
		optionsTable.add(panaccel.table).width(options.options.world.iconSize*2).padTop(15).row();
		
		SetListener zoomlistener = new SetListener(){
			@Override
			public void set(boolean b) {
				options.options.world.settings.fixedZoom = b;
				super.set(b);
			}
		};
		OptionTable zoomUse = new OptionTable(options.options.world, options.options.world.mideren.translateIndex("zoomisfixed"), zoomlistener, false);
		optionsTable.add(zoomUse.table).width(options.options.world.iconSize*2).padTop(15).row();
		
		SetListener suppresslistener = new SetListener(){
			@Override
			public void set(boolean b) {
				// Calls world.poke() before changing the flag, as the burn toggle does. The pan,
				// zoom and undo toggles do not call it.
				options.options.world.poke();
				options.options.world.settings.suppressInternal = b;
				super.set(b);
			}
		};
		OptionTable suppressUse = new OptionTable(options.options.world, options.options.world.mideren.translateIndex("suppressinternalcollisions"), suppresslistener, false);
		optionsTable.add(suppressUse.table).width(options.options.world.iconSize*2).padTop(15).row();
		
		SetListener burnlistener = new SetListener(){
			@Override
			public void set(boolean b) {
				options.options.world.poke();
				options.options.world.settings.itemsBurn = b;
				super.set(b);
			}
		};
		// This toggle and the undo toggle start with "yes" checked.
		optionsTable.add(new OptionTable(options.options.world, options.options.world.mideren.translateIndex("itemsburnheatup"), burnlistener, true).table).width(options.options.world.iconSize*2).padTop(15).row();
		
		SetListener undolistener = new SetListener(){
			@Override
			public void set(boolean b) {
				options.options.world.settings.disableUndo = b;
				super.set(b);
			}
		};
		OptionTable useUndo = new OptionTable(options.options.world, options.options.world.mideren.translateIndex("禁用撤销按钮"), undolistener, true);
		optionsTable.add(useUndo.table).width(options.options.world.iconSize*2).padTop(15).row();
			
		ScrollPane scroll = new ScrollPane(optionsTable, options.options.world.mideren.assets.skin);
		// The scroll pane leaves an iconSize-wide strip on the right and 15 px at the top for the
		// back button. With 800x480 and iconSize 64, it is 736 by 465.
		scroll.setWidth(window.getWidth()-options.options.world.iconSize);
		scroll.setHeight(window.getHeight()-15);
		scroll.setPosition(0, 0);
		
		window.addActor(scroll);
	}	
}
