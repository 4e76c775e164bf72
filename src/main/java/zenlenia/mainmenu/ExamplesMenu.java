/*
 * Builds a scrolling list of example machines read from an index file and loads the chosen one
 * into a new game. show() creates a window one iconSize shorter than the screen and fills a table
 * with one button and description per index entry. It then slides the window up to rest above a
 * bottom strip iconSize tall. An entry's button calls load(), which removes the window and the
 * main menu's share buttons, starts a game and hands it the parsed example file; the close button
 * instead returns to the main menu.
 */
package zenlenia.mainmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;

import mideren.MainMenu;

public class ExamplesMenu {
	Window window;
	/**
	 * Overwritten with the screen width divided by 6 in show(); the value 100 holds only before
	 * the first show().
	 */
	float iconSize = 100;
	
	MainMenu menu;
	
	public ExamplesMenu(MainMenu w) {
		menu = w;
	}
	
	public void show() {
		iconSize = Gdx.graphics.getWidth()/6;
		
		window = new Window("", menu.mideren.assets.skin);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight() - iconSize);
		window.setKeepWithinStage(false);
		window.setMovable(false);
		window.setPosition(0, -window.getHeight());
		
		Button close = new Button(new Image(menu.mideren.assets.images.getRegion("buttons", "restart")), menu.mideren.assets.skin);
		close.setWidth(iconSize);
		close.setHeight(iconSize);
		close.setPosition(window.getWidth()-close.getWidth()-10.0f, window.getHeight()-close.getHeight()-15.0f);
		close.addCaptureListener(new ClickListener() {
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				menu.slideIn();
				slideOut(window);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		window.addActor(close);
		
		Table examplesTable = new Table(menu.mideren.assets.skin);

		FileHandle listFile = Gdx.files.internal(("data/examples/index.json"));
		JsonValue info = menu.mideren.jsonread.parse(listFile);
		// index.json must hold an "examples" array whose entries each carry "name", "location" and
		// "description" strings; getString() throws when a key is missing.
		for (int e = 0; e < info.get("examples").size; e++) {
			// Declared final because the click listener below captures it.
			final String name = info.get("examples").get(e).getString("name");
			final String location = info.get("examples").get(e).getString("location");
			String description = info.get("examples").get(e).getString("description");
			
			TextButton button = new TextButton(name, menu.mideren.assets.skin,"simple");
			button.getLabel().setFontScale(menu.mideren.text_font_scale*.5f);
			button.getLabel().setColor(0,0,0,1);
			button.setHeight(iconSize/4);
			button.setWidth(iconSize);
			button.addCaptureListener(new ClickListener() {

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					load(location);
					super.touchUp(event, x, y, pointer, button);
				}
			});
			
			Label label = new Label(description, menu.mideren.assets.skin);
			label.setFontScale(menu.mideren.text_font_scale*.5f);
			label.setColor(0,0,0,1);

			// The table cell's width and height decide the layout, so the button ends up
			// iconSize*2 by iconSize/3 rather than the setWidth/setHeight values above; with
			// iconSize 180 that is 360 by 60.
			examplesTable.add(button).width(iconSize*2).height(iconSize/3).pad(5);
			examplesTable.add(label).row();
		}
		
		
		ScrollPane panel = new ScrollPane(examplesTable, menu.mideren.assets.skin);
		// Stops iconSize short of the right edge, leaving the strip where the close button sits
		// uncovered by the list.
		panel.setWidth(window.getWidth() - iconSize);
		panel.setHeight(window.getHeight());
		panel.setPosition(0, 0);
		window.addActor(panel);
		
		
		menu.mideren.stageManager.stage.addActor(window);
		
		slideIn(window);
	}
	
	protected void load(String location) {
		// An empty location does nothing and leaves the list open.
		if (!location.equals("")) {
			window.remove();
			// The window is taken off the stage and emptied so the list gets no further touches
			// once the game starts.
			window.clear();

			FileHandle infoFile = Gdx.files.internal(location);
			JsonValue data = menu.mideren.jsonread.parse(infoFile);

			menu.share_google.remove();
			menu.share_facebook.remove();
			
			// start a game and have it load the example's saved state
			menu.mideren.startGame();
			// These writes follow startGame() so they reach the game it sets up: the parsed
			// example goes in as state with load_state raised, and clear(0) runs last with that
			// state already in place.
			menu.mideren.game.signals.clear();
			menu.mideren.game.load_state = true;
			menu.mideren.game.state = data;
			menu.mideren.game.messages.letFade = true;
			menu.mideren.game.clear(0);	
			
		}
		
	}
	
	private void slideIn(Window window) {
		MoveToAction action = new MoveToAction();
		// Rests at y = iconSize rather than 0, so the bottom iconSize of the screen stays
		// uncovered.
		action.setPosition(0,iconSize);
		action.setDuration(0.25f);
		action.setInterpolation(Interpolation.swingIn);
		window.addAction(action);
	}
	
	private void slideOut(Window window) {
		MoveToAction action = new MoveToAction();
		action.setPosition(0,-window.getHeight());
		action.setDuration(0.25f);
		action.setInterpolation(Interpolation.swingIn);
		window.addAction(Actions.sequence(action, Actions.removeActor()));
	}
}
