/*
 * Builds a full-screen lighting panel for the world renderer and writes the user's choices
 * straight into render.world. resize creates the window on its first call, or clears it on later
 * calls, and then rebuilds a close button and three choice rows for time of day, speed of time and
 * lighting model. show and hide slide the window over 0.25 seconds, and the open flag lets back()
 * report whether it closed anything. TimeJump moves the world clock in quarter-day steps whether
 * or not the panel is open. resize must run before show or back, because both use the window it
 * creates.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import mideren.WorldRender;

public class SetupLighting {

	Window window;
	WorldRender render;
	MultiOptionTable chooseModel;
	MultiOptionTable chooseSpeed;
	MultiOptionTable chooseTime;
	boolean open = false;
	float timespeed = 0.0001f;

	public SetupLighting(WorldRender render) {
		this.render = render;
	}

	private void hide() {
		render.world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
		open = false;
		// Uses the same 0.25 second duration as the hide animation.
		render.world.buttons.refreshAll(0.25f);
	}

	public void show() {
		render.world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
		open = true;
	}

	public void setOption(String name, String value) {
	}

	/**
	 * Returns true only when the panel was open and is now hidden, so the caller can treat the
	 * back action as handled; otherwise it returns false and changes nothing.
	 */
	public boolean back() {
		if (open) {
			hide();
			return true;
		} else
			return false;
	}

	public void resize(int width, int height) {
		// On the first call the window takes its size from the screen rather than from width and
		// height, is offset right by iconSize, and is registered once with the stage manager.
		if (window == null) {
			window = new Window("", render.world.mideren.assets.skin);
			window.setWidth(Gdx.graphics.getWidth());
			window.setHeight(Gdx.graphics.getHeight());
			window.setPosition(render.world.iconSize, 0);
			window.setMovable(false);
			window.setKeepWithinStage(false);
			render.world.mideren.stageManager.add(window, null, "Lighting", new Vector2(1,
					0.75f), 1f, new Vector2(0f, 0f), false);

		} else {
			// Later calls empty the window and take the passed size; everything below is rebuilt
			// on every call, so the controls are recreated and their shown choices are set again.
			window.clear();
			window.setWidth(width);
			window.setHeight(height);
		}

		Button close = new Button(new Image(render.world.mideren.assets.images.getRegion(
				"buttons", "restart")), render.world.mideren.assets.skin);
		close.setWidth(render.world.iconSize);
		close.setHeight(render.world.iconSize);
		close.setPosition(0f, 0f);
		// The capture listener hides the panel on touch release, before the button's own handling.
		close.addCaptureListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				hide();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		close.add(new Label(render.world.mideren.translateIndex("back"), render.world.mideren.assets.skin));
		window.addActor(close);

		Table optionsTable = new Table(render.world.mideren.assets.skin);

		SetListener setTimeOfDayListener = new SetListener() {			
			public void choose(String choice) {
				// Time of day is a fraction of a day: Night 0, Morning 0.2, Afternoon 0.5, Evening
				// 0.8; any other string leaves the time unchanged but still reaches super.choose.
				if (choice.equals("Night")) {
					render.world.setTime(0);
				} else if (choice.equals("Morning")) {
					render.world.setTime(.20f);
				} else if (choice.equals("Afternoon")) {
					render.world.setTime(.50f);
				} else if (choice.equals("Evening")) {
					render.world.setTime(.80f);
				}
				super.choose(choice);
			}
		};
		Array<String> timechoices = new Array<String>();
		timechoices.add("Night");
		timechoices.add("Morning");
		timechoices.add("Afternoon");
		timechoices.add("Evening");

		chooseTime = new MultiOptionTable(render.world, render.world.mideren
				.translateIndex("timeofday"), setTimeOfDayListener, timechoices, 1f, 0.5f);
		chooseTime.setChoice("No");
		optionsTable.add(chooseTime.table).width(render.world.iconSize * 2).padTop(15f).row();

		SetListener setTimeSpeedListener = new SetListener() {
			public void choose(String choice) {
				if (choice.equals("No")) {
					// Each speed is a quarter day divided by a count: Slowly 0.25/20000 =
					// 0.0000125, Somewhat 0.00005, Fast 0.00025, Very Fast 0.001, so each step is
					// 4 or 5 times the one before.
					render.world.timeSpeed = 0;
				} else if (choice.equals("Slowly")) {
					render.world.timeSpeed = 0.25f / 20000;
				} else if (choice.equals("Somewhat")) {
					render.world.timeSpeed = 0.25f / 5000;
				} else if (choice.equals("Fast")) {
					render.world.timeSpeed = 0.25f / 1000;
				} else if (choice.equals("Very Fast")) {
					render.world.timeSpeed = 0.25f / 250;
				}
				super.choose(choice);
			}
		};

		Array<String> timespeedchoices = new Array<String>();
		timespeedchoices.add("No");
		timespeedchoices.add("Slowly");
		timespeedchoices.add("Somewhat");
		timespeedchoices.add("Fast");
		timespeedchoices.add("Very Fast");

		chooseSpeed = new MultiOptionTable(render.world, render.world.mideren
				.translateIndex("daypasses"), setTimeSpeedListener, timespeedchoices, 1f, 0.5f);
		chooseSpeed.setChoice("No");
		optionsTable.add(chooseSpeed.table).width(render.world.iconSize * 2).padTop(15f).row();

		SetListener setLightingModelListener = new SetListener() {
			public void choose(String choice) {
				// Simple passes false and Fancy passes true to setLighting; any other string
				// changes nothing.
				if (choice.equals("Simple")) {
					render.world.setLighting(false);
				} else if (choice.equals("Fancy")) {
					render.world.setLighting(true);
				}
				super.choose(choice);
			}
		};

		Array<String> lightingmodelchoices = new Array<String>();
		lightingmodelchoices.add("Simple");
		lightingmodelchoices.add("Fancy");

		chooseModel = new MultiOptionTable(render.world, render.world.mideren
				.translateIndex("lightingmode"), setLightingModelListener, lightingmodelchoices, 2f,
				0.5f);
		chooseModel.setChoice("Fancy");
		optionsTable.add(chooseModel.table).width(render.world.iconSize * 2).padTop(15f).row();

		window.add(optionsTable);
	}

	public void TimeJump(int i) {
		float currentTime = render.world.timeOfDay;
		// Each step is a quarter day and at most one wrap is applied: 0.8 with i = 1 gives 1.05,
		// which becomes 0.05, and 0.2 with i = -1 gives -0.05, which becomes 0.95.
		currentTime += i * 0.25f;
		if (currentTime > 1)
			currentTime -= 1;
		if (currentTime < 0)
			currentTime += 1;
		render.world.setTime(currentTime);
	}

}
