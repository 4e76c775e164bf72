/*
 * Shows a promotional panel for another game as a full-screen window that slides up from below the
 * screen. show() lays out a message, an image button and two captions in a table inside the
 * window. The image button calls menu.mideren.app(). The close button slides the main menu back
 * and moves this window down, after which it is removed from the stage. Each show() builds a fresh
 * window, and the slide actions are the only code that moves it.
 */
package zenlenia.mainmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.MainMenu;

public class OtherGamesMenu {
	Window window;
	MainMenu menu;
	
	public OtherGamesMenu(MainMenu w) {
		menu = w;
	}
	
	public void show() {
		// Smaller than the width/6 used by the other panels; the int division truncates, so a
		// 1000-pixel screen gives 125 and a 1007-pixel screen also gives 125.
		float iconSize = Gdx.graphics.getWidth()/8;
		
		window = new Window("", menu.mideren.assets.skin);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);
		window.setPosition(0, -window.getHeight());
		
		Button close = new Button(new Image(menu.mideren.assets.images.getRegion("buttons", "restart")), menu.mideren.assets.skin);
		close.setWidth(iconSize);
		close.setHeight(iconSize);
		// Pins the button to the top-right corner, 10 units from the right edge and 15 from the
		// top; on a 1080 by 1920 screen with iconSize 135 it lands at (935, 1770).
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
		
		
		
		// Three rows: the message spanning both columns, then the image button beside its title,
		// then a caption spanning both columns.
		Table options = new Table(menu.mideren.assets.skin);
		
		String spiel = "Throughout 2016 I will be learning\n";
		spiel += "how to develop MideRen3D!\n";
		spiel += "While I learn about making 3D games I will be \n";
		spiel += "creating other smaller games along the way.\n";
		spiel += "The newest game I've created is linked below\n";
		spiel += "Give it a try and rate it 5 stars if you like it!";
		
		Label mainLabel = new Label(spiel, menu.mideren.assets.skin);
		mainLabel.setFontScale(menu.mideren.text_font_scale*0.75f);
		mainLabel.setColor(0, 0, 0,1);
		
		options.add(mainLabel).colspan(2).row();
		
		Button flight_destroyer = new Button(new Image(menu.mideren.assets.images.getRegion("menu", "flightDestroyer")), menu.mideren.assets.skin);
		flight_destroyer.setWidth(iconSize);
		flight_destroyer.setHeight(iconSize);
		flight_destroyer.addCaptureListener(new ClickListener() {
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				menu.mideren.app();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		// The cell size overrides the setWidth/setHeight calls above, and pad(25) adds 25 units on
		// every side, so with iconSize 135 the cell takes 185 by 185.
		options.add(flight_destroyer).pad(25f).width(iconSize).height(iconSize);
		
		Label label = new Label("Flight Destroyer",menu.mideren.assets.skin);
		label.setFontScale(menu.mideren.text_font_scale*0.5f);
		label.setColor(0, 0, 0,1);
		options.add(label).row();
		
		Label label2 = new Label("A casual flight destruction game",menu.mideren.assets.skin);
		label2.setFontScale(menu.mideren.text_font_scale*0.5f);
		label2.setColor(0, 0, 0,1);
		options.add(label2).colspan(2).row();
		
		// Added through the window's own table layout, so the options are placed by the window,
		// while the close button, added with addActor, keeps its absolute position.
		window.add(options);
		
		menu.mideren.stageManager.stage.addActor(window);
		
		slideIn(window);
	}
	
	private void slideIn(Window window) {
		MoveToAction action = new MoveToAction();
		action.setPosition(0,0);
		action.setDuration(0.25f);
		action.setInterpolation(Interpolation.swingIn);
		window.addAction(action);
	}
	
	private void slideOut(Window window) {
		MoveToAction action = new MoveToAction();
		action.setPosition(0,-window.getHeight());
		action.setDuration(0.25f);
		action.setInterpolation(Interpolation.swingIn);
		// After the move, removeActor() in the sequence takes the window off the stage, so the
		// next show() adds a new one without stacking the old.
		window.addAction(Actions.sequence(action, Actions.removeActor()));
	}
}
