/*
 * Builds a narrow window of tool icon buttons and registers it with the stage manager under
 * "TOOLS". Each button's capture listener calls world.Click on press and then switches a world
 * mode or opens another panel. Most buttons then close the box with hide(false), which leaves the
 * world buttons they have just set up in place. Only the up button and back close it with
 * hide(true), which refreshes the world buttons. show, hide and back share the open flag, which
 * back reads to decide whether it consumed the back action.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import mideren.GameWorld;
import mideren.ScreenshotFactory;

public class ToolBox {
	GameWorld world;
	Window window;
	Table table;
	//Collection of buttons
	Array<Button> buttons = new Array<Button>();
	/**
	 * True from show until the next hide; back reads it to decide whether there is anything to
	 * close.
	 */
	boolean open = false;

	/**
	 * Kept as a field because its own listener reads its checked state to decide which way tilt
	 * gravity is switched.
	 */
	public final Button tilt;

	public ToolBox(final GameWorld gameWorld){
		world = gameWorld;
		window = new Window("", world.mideren.assets.skin);
		// One icon wide and the full screen height, placed one icon in from the left edge at the
		// bottom; the height is read once here and not updated later in this class.
		window.setWidth(world.iconSize);
		window.setHeight(Gdx.graphics.getHeight());
		window.setPosition(world.iconSize, 0);
		window.setMovable(false);
		window.setKeepWithinStage(false);

		world.mideren.stageManager.add(window, null,"TOOLS", new Vector2(0.8f, 0.5f), 1f, new Vector2(0, 0), false);

		table = new Table(world.mideren.assets.skin);
		//Up
		Button up = new Button(world.mideren.assets.skin);
		Image upImage = new Image(world.mideren.assets.images.getRegion("buttons","up"));
		up.add(upImage);
		up.setWidth(world.iconSize * 0.75f);
		up.setHeight(world.iconSize * 0.75f);
		// Capture listeners run before the button's own listeners, and touchDown acts on press
		// rather than on release.
		up.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				world.Click();
				// The only button that passes true, so the world buttons are refreshed instead of
				// being replaced by a tool's own set.
				hide(true);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		});
		buttons.add(up);
		table.add(up).width(world.iconSize * 0.75f).height(world.iconSize * 0.75f);

		tilt = new Button(world.mideren.assets.skin, "toggle");
		Image tiltImage = new Image(world.mideren.assets.images.getRegion("buttons", "tiltControl"));
		tilt.add(tiltImage);
		tilt.setWidth(world.iconSize * 0.75f);
		tilt.setHeight(world.iconSize * 0.75f);
		tilt.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				world.Click();
				// Button flips its checked state only when the click completes on release, so on
				// press isChecked still holds the old state; enabled is its inverse, the state the
				// press switches to. Example: unchecked gives enabled true, the "Enabled" message
				// and useAccelerometer true.
				boolean enabled;
				if (tilt.isChecked()){
					enabled = false;
				} else {
					enabled = true;
				}
				if (enabled){
				world.messages.subMessage("Tilt Gravity Enabled");
				} else {
					world.messages.subMessage("Tilt Gravity Disabled");
				}
				world.settings.useAccelerometer = enabled;
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		buttons.add(tilt);
		table.add(tilt).width(world.iconSize * 0.75f).height(world.iconSize * 0.75f);

		Button xray = new Button(world.mideren.assets.skin, "toggle");
		Image xrayImage = new Image(world.mideren.assets.images.getRegion("buttons", "xray"));
		xray.add(xrayImage);
		xray.setWidth(world.iconSize * 0.75f);
		xray.setHeight(world.iconSize * 0.75f);
		xray.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				world.Click();
				// Each press toggles x-ray, in step with the toggle-style button.
				world.render.toggleXray();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		buttons.add(xray);
		table.add(xray).width(world.iconSize * 0.75f).height(world.iconSize * 0.75f);


		Button fullscreen = new Button(world.mideren.assets.skin);
		Image fullscreenImage = new Image(world.mideren.assets.images.getRegion("buttons", "fullscreen"));
		fullscreen.add(fullscreenImage);
		fullscreen.setWidth(world.iconSize * 0.75f);
		fullscreen.setHeight(world.iconSize * 0.75f);
		fullscreen.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				world.Click();
				// Sets the world fullscreen flag, hides every world button, then shows only the
				// "Sandbox Buttons" group.
				world.fullscreen = true;
				hide(false);
				world.buttons.hideAll(0.25f);
				world.buttons.show("Sandbox Buttons");
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		buttons.add(fullscreen);
		table.add(fullscreen).width(world.iconSize * 0.75f).height(world.iconSize * 0.75f);

		Button time = new Button(world.mideren.assets.skin);
		Image timeImage = new Image(world.mideren.assets.images.getRegion("buttons", "clock"));
		time.add(timeImage);
		time.setWidth(world.iconSize * 0.75f);
		time.setHeight(world.iconSize * 0.75f);
		time.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				world.Click();
				hide(false);
				// Hands control to the time panel after the box starts sliding out.
				world.time.show();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		});
		buttons.add(time);
		table.add(time).width(world.iconSize * 0.75f).height(world.iconSize * 0.75f).row();


		Button erase = new Button(world.mideren.assets.skin);
		Image eraseImage = new Image(world.mideren.assets.images.getRegion("buttons","eraser"));
		erase.add(eraseImage);
		erase.setWidth(world.iconSize * 0.75f);
		erase.setHeight(world.iconSize * 0.75f);
		erase.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				world.Click();
				// hideAll runs before show so only the cancel button is left; erase mode is then
				// entered and world.input.suspendSurpress is set, as the brush and fingerbomb
				// tools also do.
				world.buttons.hideAll(0.25f);
				world.buttons.show("Cancel / Stop");
				world.messages.setMessage("Tap or drag to remove items", false, "top");
				world.eraseItems = true;
				world.input.suspendSurpress = true;
				hide(false);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		buttons.add(erase);
		table.add(erase).width(world.iconSize * 0.75f).height(world.iconSize * 0.75f);

		Button brush = new Button(world.mideren.assets.skin);
		Image brushImage = new Image(world.mideren.assets.images.getRegion("buttons","brush"));
		brush.add(brushImage);
		brush.setWidth(world.iconSize * 0.75f);
		brush.setHeight(world.iconSize * 0.75f);
		brush.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				world.Click();
				world.input.suspendSurpress = true;
				// Clears colorWheel.item before paint mode starts.
				world.colorWheel.item = null;
				world.paintItems = true;
				world.buttons.hideAll(0.25f);
				world.buttons.show("Cancel / Stop");
				world.buttons.show("Color Picker");
				world.messages.setMessage("Tap or drag items to tint", false, "top");
				hide(false);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		buttons.add(brush);
		table.add(brush).width(world.iconSize * 0.75f).height(world.iconSize * 0.75f);

		Button ss = new Button(world.mideren.assets.skin);
		Image ssImage = new Image(world.mideren.assets.images.getRegion("buttons","camera"));
		ss.add(ssImage);
		ss.setWidth(world.iconSize * 0.75f);
		ss.setHeight(world.iconSize * 0.75f);
		ss.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The screenshot is split across press and release: the press turns stage drawing
				// off and hides the world buttons, and the release saves the screenshot and then
				// turns drawing back on, so the capture is taken while the stage is not drawn.
				world.Click();
				hide(false);
				world.mideren.stageManager.draw(false);
				world.buttons.hideAll(1);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				ScreenshotFactory.saveScreenshot(world);
				world.mideren.stageManager.draw(true);
				hide(false);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		buttons.add(ss);
		table.add(ss).width(world.iconSize * 0.75f).height(world.iconSize * 0.75f);


		Button fingerbomb = new Button(world.mideren.assets.skin);
		Image fingerbombImage = new Image(world.mideren.assets.images.getRegion("buttons","fingerbomb"));
		fingerbomb.add(fingerbombImage);
		fingerbomb.setWidth(world.iconSize * 0.75f);
		fingerbomb.setHeight(world.iconSize * 0.75f);
		fingerbomb.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				world.Click();
				// hideAll before show leaves only the cancel button; the world fingerbomb flag
				// then makes taps explode.
				world.buttons.hideAll(0.25f);
				world.buttons.show("Cancel / Stop");
				world.messages.setMessage("Tap to explode", false, "top");
				world.fingerbomb = true;
				world.input.suspendSurpress = true;
				hide(false);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		});
		buttons.add(fingerbomb);
		table.add(fingerbomb).width(world.iconSize * 0.75f).height(world.iconSize * 0.75f);

		Button sun = new Button(world.mideren.assets.skin);
		Image sunImage = new Image(world.mideren.assets.images.getRegion("buttons", "sun"));
		sun.add(sunImage);
		sun.setWidth(world.iconSize * 0.75f);
		sun.setHeight(world.iconSize * 0.75f);
		sun.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				world.Click();
				world.buttons.hideAll(0.25f);
				// Hides the world buttons and opens the lighting setup panel.
				world.render.setupLighting.show();
				hide(false);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		});
		buttons.add(sun);
		table.add(sun).width(world.iconSize * 0.75f).height(world.iconSize * 0.75f).row();



		// Each row holds five cells 0.75 of an icon wide, so a row is wider than the one-icon
		// window; the ScrollPane lets the content scroll inside it.
		ScrollPane pane = new ScrollPane(table);
		window.add(pane);
	}

	/**
	 * Hides the world buttons and item settings, then slides the window in over 0.25 seconds with
	 * swing interpolation.
	 */
	public void show(){
		world.buttons.hideAll(0.25f);
		world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
		open = true;
		world.items.hideSettings();
	}

	/**
	 * Passing true refreshes the world buttons over 0.25 seconds before the window slides out;
	 * tools pass false so the buttons they just showed are kept.
	 */
	public void hide(boolean showButton){
		if (showButton){
			world.buttons.refreshAll(0.25f);
		}
		world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
		open = false;
	}

	/**
	 * Returns true after closing an open box, and false when it was already closed so the caller
	 * can handle back elsewhere.
	 */
	public boolean back(){
		boolean handled = true;
		if (open){
			hide(true);
		} else {
			handled = false;
		}
		return handled;
	}
}
