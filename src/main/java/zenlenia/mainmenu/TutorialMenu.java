/*
 * Shows a list of tutorial buttons in a window that covers the screen above a bottom strip
 * iconSize tall. show() removes any window left from an earlier call, builds a new one at its
 * resting height, and fills a table with four text buttons. Each tutorial button slides the main
 * menu back, moves this window below the screen, and calls menu.mideren.tutorials() with its own
 * key. The close button does the same without starting a tutorial. Because slideOut() only moves
 * the window, the old window stays on the stage until the next show() removes it.
 */
package zenlenia.mainmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.MainMenu;

public class TutorialMenu {
	Window window;
	/**
	 * Overwritten with the screen width divided by 6 in show(); the value 100 holds only before
	 * the first show().
	 */
	float iconSize = 100;
	
	MainMenu menu;
	
	public TutorialMenu(MainMenu w) {
		menu = w;
	}
	
	public void show() {
		iconSize = Gdx.graphics.getWidth()/6;
		
		// slideOut() leaves the window on the stage below the screen, so the one from a previous
		// show() is removed here before the field is replaced.
		if (window != null) window.remove();
		window = new Window("", menu.mideren.assets.skin);
		window.setWidth(Gdx.graphics.getWidth());
		// One iconSize shorter than the screen: on a 1920-unit-high screen with iconSize 180 the
		// window is 1740 high.
		window.setHeight(Gdx.graphics.getHeight() - iconSize);
		window.setKeepWithinStage(false);
		window.setMovable(false);
		// Placed directly at its resting height, so slideIn()'s move to (0, iconSize) leaves it
		// where it is.
		window.setPosition(0, iconSize);
		
		Button close = new Button(new Image(menu.mideren.assets.images.getRegion("buttons", "restart")), menu.mideren.assets.skin);
		close.setWidth(iconSize);
		close.setHeight(iconSize);
		// Pins the button to the window's top-right corner, 10 units from the right edge and 15
		// from the top; with a 1080 by 1740 window and iconSize 180 it lands at (890, 1545).
		close.setPosition(window.getWidth()-close.getWidth()-10.0f, window.getHeight()-close.getHeight()-15.0f);
		close.addCaptureListener(new ClickListener() {
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Returns to the main menu without starting a tutorial; super.touchUp() runs last
				// so the listener still clears its pressed state.
				menu.slideIn();
				slideOut(window);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		window.addActor(close);

		Table options = new Table(menu.mideren.assets.skin);

		TextButton joints = new TextButton("Ropes Nails and Wheels", menu.mideren.assets.skin,"simple");
		joints.getLabel().setFontScale(menu.mideren.text_font_scale);
		joints.setWidth(iconSize*4);
		joints.setHeight(iconSize/2);
		joints.addCaptureListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				menu.slideIn();
				slideOut(window);
				// The string key selects which tutorial menu.mideren.tutorials() opens; the other
				// buttons pass "parts", "wires" and "demo" in the same way.
				menu.mideren.tutorials("joints");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// The cell size overrides the setWidth/setHeight calls above: with iconSize 180 each
		// button is 720 by 90, and pad(10) makes each row take 110 units.
		options.add(joints).pad(10).width(iconSize*4).height(iconSize/2).row();
		
		TextButton parts = new TextButton("Creating and using Parts", menu.mideren.assets.skin,"simple");
		parts.getLabel().setFontScale(menu.mideren.text_font_scale);
		parts.setWidth(iconSize*4);
		parts.setHeight(iconSize/2);
		parts.addCaptureListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				menu.slideIn();
				slideOut(window);
				menu.mideren.tutorials("parts");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		options.add(parts).pad(10).width(iconSize*4).height(iconSize/2).row();
		
		TextButton wires = new TextButton("Wires and Buttons", menu.mideren.assets.skin,"simple");
		wires.getLabel().setFontScale(menu.mideren.text_font_scale);
		wires.setWidth(iconSize*4);
		wires.setHeight(iconSize/2);
		wires.addCaptureListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				menu.slideIn();
				slideOut(window);
				menu.mideren.tutorials("wires");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		options.add(wires).pad(10).width(iconSize*4).height(iconSize/2).row();
		
		TextButton demo = new TextButton("Examples Video", menu.mideren.assets.skin,"simple");
		demo.getLabel().setFontScale(menu.mideren.text_font_scale);
		demo.setWidth(iconSize*4);
		demo.setHeight(iconSize/2);
		demo.addCaptureListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				menu.slideIn();
				slideOut(window);
				menu.mideren.tutorials("demo");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		options.add(demo).pad(10).width(iconSize*4).height(iconSize/2).row();
				
		// Goes through the window's table layout, so the four rows are placed by the window, while
		// the close button keeps its absolute position.
		window.add(options);
		
		menu.mideren.stageManager.stage.addActor(window);
		
		slideIn(window);
	}
	
	private void slideIn(Window window) {
		MoveToAction action = new MoveToAction();
		action.setPosition(0,iconSize);
		action.setDuration(0.25f);
		action.setInterpolation(Interpolation.swingIn);
		window.addAction(action);
	}
	
	private void slideOut(Window window) {
		MoveToAction action = new MoveToAction();
		// Moves the window one full height down, so its top edge ends at y = 0 and none of it
		// remains on screen.
		action.setPosition(0,-window.getHeight());
		action.setDuration(0.25f);
		action.setInterpolation(Interpolation.swingIn);
		// Only a move: the window stays on the stage below the screen until the next show()
		// removes it.
		window.addAction(action);
	}
}
