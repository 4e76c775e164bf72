/*
 * Builds a full-screen color picker window once, registers it with the stage manager under COLORS,
 * and afterwards only shows and hides it. Each palette button writes its color into the shared
 * colorPick field and tints the preview image. When setItem has supplied an item, the button also
 * tints that item at once. Confirm keeps the current tint, while cancel resets the pick and the
 * item's color to white. Confirm, cancel and back all hide the window and restore the world
 * buttons that show hid.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import zenlenia.managedobjects.Item;

import mideren.GameWorld;

public class ColorWheel {
	GameWorld world;
	/**
	 * Tracks visibility so back knows whether to consume the back press.
	 */
	boolean open = false;
	Window window;
	Table mainTable;
	/**
	 * Null until setItem is called; with no item, picks only change colorPick and the preview.
	 */
	Item item;
	Color colorPick = new Color(0.2f, 1.0f, 0.2f, 1.0f);
	Image preview;
	
	public ColorWheel(GameWorld world) {
		this.world = world;		
		window = new Window("", world.mideren.assets.skin);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		// Shifted right by one icon size, so the screen-wide window extends past the right edge;
		// setKeepWithinStage(false) stops it from being pulled back.
		window.setPosition(world.iconSize, 0f);
		window.setMovable(false);
		window.setKeepWithinStage(false);
		preview = new Image(world.mideren.assets.images.getRegion("buttons", "white"));
		preview.setColor(colorPick.r,colorPick.g,colorPick.b, 1f);
		mainTable = new Table(world.mideren.assets.skin);
		
		Table colorTable = new Table(world.mideren.assets.skin);
		int x = 0;
		int y = 0;
		// The three nested loops make 5 × 5 × 5 = 125 buttons whose red, green and blue channels
		// each step through 0, 0.2, 0.4, 0.6 and 0.8, so pure white is not in this cube.
		for(int i = 0; i < 5; i++)
			for(int j = 0; j < 5; j++) {
				for(int k = 0;k < 5;k++) {
					Button but = new Button(world.mideren.assets.skin);
					// Declared final inside the loop, so each listener captures its own Color.
					final Color color = new Color(i*2 * 0.1f,j*2 * 0.1f,k*2 * 0.1f,1f);
					but.addCaptureListener(new ClickListener() {
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							colorPick = color;
							preview.setColor(colorPick.r,colorPick.g,colorPick.b, 1f);
							if (item != null)
								item.setTint(color);
							return super.touchDown(event, x, y, pointer, button);
						}
					});
					Image butImage = new Image(world.mideren.assets.images.getRegion("buttons", "white"));
					butImage.setColor(i*2 * 0.1f,j*2 * 0.1f,k*2 * 0.1f,1f);
					but.add(butImage);					
					colorTable.add(but).width(world.iconSize / 2f).height(world.iconSize / 4f);;
					// A new row starts once x passes 10, that is, after every 11 buttons. The 125
					// cube buttons fill 11 rows of 11 and leave 4 on a twelfth row.
					x++;
					if (x > 10) {
						x = 0;
						colorTable.row();
						y++;
					}				
			}
		}
		// Adds six light grays from 0.9 to 1.0 in steps of 0.02, the last one white. They do not
		// advance x, so all six join the twelfth row after its 4 cube buttons, making 10 there.
		for(int i = 0; i < 6; i++) {
			Button but = new Button(world.mideren.assets.skin);
			final Color color = new Color(0.9f + i*0.02f, 0.9f + i*0.02f, 0.9f + i*0.02f, 1f);
			but.addCaptureListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					colorPick = color;
					preview.setColor(colorPick.r,colorPick.g,colorPick.b, 1f);
					if (item != null)
						item.setTint(color);
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			Image butImage = new Image(world.mideren.assets.images.getRegion("buttons", "white"));
			butImage.setColor(color.r,color.g,color.b,1f);
			but.add(butImage);					
			colorTable.add(but).width(world.iconSize / 2f).height(world.iconSize / 4f);;
				
		}
		ScrollPane pane = new ScrollPane(colorTable);
		pane.setWidth(Gdx.graphics.getWidth());
		mainTable.add(pane);
		mainTable.add(preview).padLeft(15).width(world.iconSize / 2f).height(world.iconSize / 2f).row();
		
		Button confirm = new Button(world.mideren.assets.skin);
		confirm.addCaptureListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				hide();
				world.buttons.refreshAll(0.25f);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		Image confirmImage = new Image(world.mideren.assets.images.getRegion("buttons", "check"));
		confirm.add(confirmImage);
		
		Button cancel = new Button(world.mideren.assets.skin);
		cancel.addCaptureListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Cancel sets item.settings.color directly instead of calling setTint, and
				// replaces colorPick without updating the preview.
				colorPick = new Color(1f,1f,1f,1f);
				if (item != null)
					item.settings.color = new Color(1f,1f,1f,1f);
				hide();
				world.buttons.refreshAll(0.25f);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		Image cancelImage = new Image(world.mideren.assets.images.getRegion("buttons", "clear"));
		cancel.add(cancelImage);
		
		
		Table options = new Table(world.mideren.assets.skin);
		options.add(confirm).width(world.iconSize / 2f).height(world.iconSize / 2f).pad(10f);
		options.add(cancel).width(world.iconSize / 2f).height(world.iconSize / 2f).pad(10f);

		mainTable.add(options);
		
		window.add(mainTable);
		
		world.mideren.stageManager.add(window, null, "COLORS", new Vector2(1f, 0.5f), 1f, new Vector2(0f,0f), false);
	}
	
	public void setItem(Item item) {
		this.item = item;
	}
	
	/**
	 * Hides the world buttons before showing the window. hide does not restore them, so each path
	 * that closes the window calls refreshAll itself.
	 */
	public void show() {
		world.buttons.hideAll(0.25f);
		world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
		open = true;
	}
	
	public void hide() {
		world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
		open = false;
	}
	
	/**
	 * Returns true when the press was used to close the window, and false so the caller can handle
	 * it some other way.
	 */
	public boolean back() {
		if(open) {
			hide();
			world.buttons.refreshAll(0.25f);
			return true;
		} else {
			return false;
		}
	}

}
