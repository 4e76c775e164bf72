/*
 * Builds and runs the main options overlay: a full-screen window with a close button and a
 * scrolling grid of entries that open the settings, contraptions, tutorial and store screens, or
 * quit the game. The constructor creates the three submenus first and then calls resize. resize
 * builds the window once, rebuilds its contents on later calls and finally resizes each submenu.
 * show and close toggle the open flag and the stage overlay, while hide and unhide only change
 * visibility. back lets the store, tutorial and examples screens handle the back key before the
 * window itself closes.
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
import com.badlogic.gdx.utils.Align;

import zenlenia.interfaces.TutorialMenu;

import mideren.GameWorld;

public class GameOptions {

	/**
	 * True between show and close; back only closes the window when this is set.
	 */
	public boolean open = false;
	
	public GameWorld world;
	
	/**
	 * Created on the first call to resize and reused after that.
	 */
	Window window;
	Button close;
	ScrollPane scroll;
	
	public MainSettings mainSettings;
	public MenuContraptions menuContraptions;
	public TutorialMenu tutorial;
	
	public GameOptions(GameWorld gameWorld){
		world = gameWorld;
		mainSettings = new MainSettings(this);
		menuContraptions = new MenuContraptions(this);
		tutorial = new TutorialMenu(this);
		// Must run after the submenus exist, because resize ends by resizing each of them.
		resize(world.render.width, world.render.height);
	}
	
	public void show(){
		world.items.hideSettings();
		open = true;
		world.mideren.stageManager.setOverlay(true, true);
		world.mideren.stageManager.show(window, 0, Interpolation.pow5In);
	}
	
	public void close(){
		open = false;
		world.mideren.stageManager.setOverlay(false, true);
		world.mideren.stageManager.hide(window, 0, Interpolation.pow5Out);
		world.buttons.refreshAll(0.25f);
	}
	
	/**
	 * Unlike close, hide and unhide leave open and the overlay setting unchanged.
	 */
	public void hide(){
		world.mideren.stageManager.hide(window, 0, Interpolation.pow2);
	}
	
	public void unhide(){
		world.mideren.stageManager.show(window, 0, Interpolation.pow2);
	}

	/**
	 * Each handler is asked in turn, and the checks do not stop at the first one that returns
	 * true, so store, tutorial and examples all get the call. The window closes only if none of
	 * them handled it and it is open. For example, with the tutorial showing, tutorial.back
	 * returns true and this window stays open. Returns whether anything consumed the back press.
	 */
	public boolean back() {
		boolean b = false;
		if (world.store.back()){
			b=true;
		}
		if (tutorial.back()){
			b = true;
		}
		if (world.examples.back()){
			b = true;
		}
		if (!b && open){
			close();
			b = true;
		}
		return b;
	}

	public void resize(int width, int height) {
		// First call: creates the window and registers it with the stage manager at full screen
		// size.
		if (window == null){
			window = new Window("", world.mideren.assets.skin);
			window.setWidth(Gdx.graphics.getWidth());
			window.setHeight(Gdx.graphics.getHeight());
			window.setKeepWithinStage(false);
			window.setMovable(false);
					
			Vector2 dimensions = new Vector2(1, 1);
			world.mideren.stageManager.add(window, null, "C", dimensions , 1, new Vector2(0, 0), false);
		}
		else {
			// Later calls clear every child so the rebuild below does not add a second copy of
			// each widget, then apply the new size.
			window.clear();
			window.setWidth(width);
			window.setHeight(height);
		}
		
		close = new Button(new Image(world.mideren.assets.images.getRegion("buttons", "restart")), world.mideren.assets.skin);
		close.setWidth(world.iconSize);
		close.setHeight(world.iconSize);
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
		// Each button here calls world.Click on press and acts on release.
		close.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		close.add(new Label(world.mideren.translateIndex("close"), world.mideren.assets.skin));
		window.addActor(close);
		
		Table options = new Table(world.mideren.assets.skin);
		// Icon buttons are square, two icons on a side. The icon is added as a free actor and the
		// translated label is laid out in the button's cell.
		final Button settingsButton = new Button(world.mideren.assets.skin, "simple");
		Image icon = new Image(world.mideren.assets.images.getRegion("buttons", "gear"));
			icon.setWidth(world.iconSize*2);
			icon.setHeight(world.iconSize*2);
		settingsButton.addActor(icon);
		Label label = new Label(world.mideren.translateIndex("通用\n设置"), world.mideren.assets.skin);
		label.setPosition(0, world.iconSize/2);
		label.setFontScale(world.mideren.text_font_scale*.6f);
		settingsButton.add(label).align(Align.center);
		settingsButton.setHeight(world.iconSize*2);
		settingsButton.setWidth(world.iconSize*2);
		settingsButton.pad(15);
		settingsButton.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				mainSettings.show();
				settingsButton.setChecked(true);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// Settings and contraptions share the first row; the buttons added after them span both
		// columns.
		options.add(settingsButton).width(world.iconSize*2).height(world.iconSize*2).pad(25);
		
		Image partsIcon = new Image(world.mideren.assets.images.getRegion("buttons", "parts"));
			partsIcon.setWidth(world.iconSize*2);
			partsIcon.setHeight(world.iconSize*2);
		final Button contraptionsButton = new Button(world.mideren.assets.skin, "simple");
		contraptionsButton.addActor(partsIcon);
		Label partsLabel = new Label(world.mideren.translateIndex("小东西"), world.mideren.assets.skin);
		partsLabel.setPosition(0, world.iconSize/2);
		partsLabel.setFontScale(world.mideren.text_font_scale*.6f);
		contraptionsButton.add(partsLabel).align(Align.center);
		contraptionsButton.setHeight(world.iconSize*2);
		contraptionsButton.setWidth(world.iconSize*2);
		contraptionsButton.pad(15);
		contraptionsButton.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				menuContraptions.show();
				contraptionsButton.setChecked(true);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		options.add(contraptionsButton).width(world.iconSize*2).height(world.iconSize*2).pad(25).row();
		
		final TextButton tutorials = new TextButton(world.mideren.translateIndex("Tutorials"), world.mideren.assets.skin, "simple");
		tutorials.setHeight(world.iconSize/3);
		tutorials.setWidth(world.iconSize*3);
		tutorials.getLabel().setFontScale(world.mideren.text_font_scale*1);
		tutorials.pad(15);
		tutorials.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				tutorial.show();
				tutorials.setChecked(true);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		options.add(tutorials).width(world.iconSize*4.5f).colspan(2).row();
		
		// The store entry is left out when the device is "gwt".
		if (!world.mideren.device.equals("gwt")){
			final TextButton store = new TextButton(world.mideren.translateIndex("expansions"), world.mideren.assets.skin, "simple");
			store.setHeight(world.iconSize/3);
			store.setWidth(world.iconSize*3);
			store.getLabel().setFontScale(world.mideren.text_font_scale*1);
			store.pad(15);
			store.addCaptureListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					world.Click();
					return super.touchDown(event, x, y, pointer, button);
				}
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					world.store.show();
					store.setChecked(true);
					super.touchUp(event, x, y, pointer, button);
				}
			});
			options.add(store).width(world.iconSize*4.5f).colspan(2).row();
		}	
		
		// The quit button is built on every device but only added to the table when the device is
		// not "gwt".
		final TextButton quit = new TextButton(world.mideren.translateIndex("quitgame"), world.mideren.assets.skin, "simple");
		quit.setHeight(world.iconSize/3);
		quit.setWidth(world.iconSize*3);
		quit.getLabel().setFontScale(world.mideren.text_font_scale*1);
		quit.pad(15);
		quit.setPosition(world.render.width - world.iconSize, 0);
		quit.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				quit.setChecked(true);
				world.quit();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		if (!world.mideren.device.equals("gwt")){
			options.add(quit).width(world.iconSize*4.5f).padTop(5).colspan(2).row();
		}
		// The width leaves one icon of room at the right edge for the close button, and the height
		// keeps the 15 px top margin that button uses.
		scroll = new ScrollPane(options, world.mideren.assets.skin);
			scroll.setWidth(window.getWidth()-world.iconSize);
			scroll.setHeight(window.getHeight()-15);
			scroll.setPosition(0, 0);
	
		window.addActor(scroll);	
		
		close.setWidth(world.iconSize);
		close.setHeight(world.iconSize);
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
		
		// The submenus are rebuilt after this window, so each one takes the same new size.
		mainSettings.resize(width, height);
		menuContraptions.resize(width, height);
		tutorial.resize(width, height);
		
	}
	
}
