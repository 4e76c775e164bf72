/*
 * Shows a support panel with two image buttons and a close button, in a full-screen window that
 * slides up from below the screen. Every button first slides the main menu back and sends this
 * window down and off the stage. The two image buttons then call menu.mideren.like() or
 * menu.mideren.rate(). show() rebuilds the window from scratch on each call.
 */
package zenlenia.mainmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.MainMenu;

public class SupportMenu {
	Window window;
	MainMenu menu;
	
	public SupportMenu(MainMenu w) {
		menu = w;
	}
	
	public void show() {
		// The int division truncates before widening: a 1000-pixel screen gives 166.
		float iconSize = Gdx.graphics.getWidth()/6;
		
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
		// top; on a 1080 by 1920 screen with iconSize 180 it lands at (890, 1725).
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
		
		
		
		Table options = new Table(menu.mideren.assets.skin);
		
		Button FB = new Button(new Image(menu.mideren.assets.images.getRegion("menu", "facebook")), menu.mideren.assets.skin);
		FB.setWidth(iconSize);
		FB.setHeight(iconSize);
		FB.addCaptureListener(new ClickListener() {
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				menu.slideIn();
				slideOut(window);
				// Runs only after both slides have been queued, so the menu is already on its way
				// back when this call happens; the second button follows the same order with
				// rate().
				menu.mideren.like();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// Both buttons share one table row, each in an iconSize square cell padded 25 on every
		// side; with iconSize 180 the row spans 2 × (180 + 50) = 460 units.
		options.add(FB).pad(25f).width(iconSize).height(iconSize);
		
		Button rate = new Button(new Image(menu.mideren.assets.images.getRegion("menu", "playstore")), menu.mideren.assets.skin);
		rate.setWidth(iconSize);
		rate.setHeight(iconSize);
		rate.addCaptureListener(new ClickListener() {
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				menu.slideIn();
				slideOut(window);
				menu.mideren.rate();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		options.add(rate).pad(25f).width(iconSize).height(iconSize);
		
		// Goes through the window's table layout, so the row is placed by the window, unlike the
		// close button, which is positioned absolutely.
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
		// After the move, removeActor() in the sequence takes the window off the stage, so
		// repeated show() calls do not leave old panels behind.
		window.addAction(Actions.sequence(action, Actions.removeActor()));
	}
}
