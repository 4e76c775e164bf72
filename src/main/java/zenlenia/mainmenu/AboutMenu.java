/*
 * Shows an about panel as a full-screen window that slides up over the main menu, with a block of
 * wrapped text drawn separately. show() builds the window one height below the screen and starts
 * the slide. render() draws the text with its own font through the given sprite batch, but only
 * while the open flag is set. The close button returns control to the main menu's slideIn() and
 * drops this window off the stage at once. Because the text is not part of the stage, render()
 * must be called every frame for it to appear.
 */
package zenlenia.mainmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import mideren.MainMenu;

public class AboutMenu {
	float iconSize;
	Window window;
	/**
	 * Set by slideIn() and cleared by slideOut(); render() draws nothing while it is false.
	 */
	boolean open = false;
	public BitmapFont ink;
	float scale = 1;
	MainMenu menu;
	
	public AboutMenu(MainMenu w) {
		menu = w; 
		
		Texture ink_texture = new Texture(Gdx.files.internal("data/fonts/russian_0.png"));
		// Linear filtering smooths the glyphs when render() shrinks the font to a tiny scale.
		ink_texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		ink = new BitmapFont(Gdx.files.internal("data/fonts/russian.fnt"), new TextureRegion(ink_texture), false);
		// Glyph positions are not rounded to whole units, which at this scale would collapse the text.
		ink.setUseIntegerPositions(false);
	}
	
	public void show() {
		// getWidth() returns an int, so the division truncates before the result is widened: a
		// 1000-pixel screen gives 166, not 166.67.
		iconSize = Gdx.graphics.getWidth()/6;
		
		window = new Window("", menu.mideren.assets.skin);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);
		// Starts fully below the screen; slideIn() moves it to (0, 0).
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
				// The main menu slides back first, then this panel leaves; super.touchUp() runs
				// last so the listener still clears its pressed state.
				menu.slideIn();
				slideOut(window);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		window.addActor(close);
		
		menu.mideren.stageManager.stage.addActor(window);
		
		slideIn(window);
	}
	
	private void slideIn(Window window) {
		MoveToAction action = new MoveToAction();
		action.setPosition(0,0);
		action.setDuration(0.25f);
		action.setInterpolation(Interpolation.swingIn);
		window.addAction(action);
		// The flag is raised as the slide begins, so the text appears before the window has
		// finished moving.
		open = true;
	}
	
	private void slideOut(Window window) {
		MoveToAction action = new MoveToAction();
		action.setPosition(0,-window.getHeight());
		// With zero duration the move completes on the next stage update, and the sequence then
		// removes the window from the stage.
		action.setDuration(0.0f);
		action.setInterpolation(Interpolation.swingIn);
		window.addAction(Actions.sequence(action, Actions.removeActor()));
		open = false;
	}
	
	public void render(SpriteBatch sprite) {
		if (open) {
			ink.setColor(.2f, .2f, .65f, 1);

			String text = "Super Contraption is a game about building machines.  You can build whatever contraption you can imagine.  Other than that, there is no main objective to the game.  " +
					"See what machines you can think up.  See how your contraptions operate under different conditions, like on the moon or deep under water.  \n" +
					"This is an indie game programmed entirely by myself. " +
					"I make frequent updates and appreciate feedback. " +
					"  Thanks!  " +
					"\n" +
					"Sam - contact@studio.example";
			
			ink.getData().setScale(.0005f);
			
			Vector3 proj = new Vector3(menu.cam.viewportWidth,menu.cam.viewportHeight, 0);
			// Treats (viewportWidth, viewportHeight) as screen coordinates and converts them to
			// world coordinates; the text starts at the negated half of that point and wraps
			// within a line width of proj.x.
			menu.cam.unproject(proj);
			System.out.println(proj);
			ink.draw(sprite, text,-proj.x/2,-proj.y/2, proj.x, Align.left, true);
			
		}
	}
}
