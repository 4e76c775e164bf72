/*
 * Puts a libgdx Slider between minus and plus buttons in a table and reports changes to a
 * CustomChangeListener under the given name. The value field mirrors the slider. The buttons go
 * through setValue, which moves the slider, and the slider's own listener then calls adjust, so
 * drags and button presses reach the listener the same way.
 */
package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

public class Slide {
	GameWorld world;
	CustomChangeListener listener;

	float value;
	float minValue;
	float maxValue;
	Slider slider;

	public Table table;

	public Slide(final GameWorld world, final String name, float set, float min, float max,
			final CustomChangeListener listener) {
		this.world = world;
		this.listener = listener;
		this.value = set;
		this.minValue = min;
		this.maxValue = max;

		// The step is a 200th of the range, so a range of 0 to 10 gives 0.05.
		slider = new Slider(min, max, (max - min) / 200, false, world.mideren.assets.skin);

		// The value is set before the listener is attached, so the initial value is not reported
		// to adjust.
		slider.setValue(set);

		slider.addListener(new EventListener() {
			// Runs for every event that reaches the slider, not only value changes, so adjust can
			// receive an unchanged value; stop() keeps the event from propagating further.
			public boolean handle(Event event) {

				float value = slider.getValue();
				setValue(value);

				listener.adjust(name, value);

				event.stop();
				return false;
			}
		});

		table = new Table(world.mideren.assets.skin);

		final TextButton plus = new TextButton(world.mideren.translateIndex("up"),
				world.mideren.assets.skin, "simple");
		plus.setWidth(world.iconSize / 2);
		plus.setHeight(world.iconSize / 2);
		plus.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// A press moves the value by 1% of the range, which is twice the slider step, and
				// stops at maxValue: with a range of 0 to 1, a value of 0.995 becomes 1.
				float miniInc = (maxValue - minValue) * 0.01f;
				if (getValue() + miniInc < maxValue) {
					setValue(getValue() + miniInc);
				} else {
					setValue(maxValue);
				}
				plus.setChecked(true);
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		final TextButton minus = new TextButton(world.mideren.translateIndex("down"),
				world.mideren.assets.skin, "simple");
		minus.setWidth(world.iconSize / 2);
		minus.setHeight(world.iconSize / 2);
		minus.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				float miniInc = (maxValue - minValue) * 0.01f;
				if (getValue() - miniInc > minValue) {
					setValue(getValue() - miniInc);
				} else {
					setValue(minValue);
				}
				minus.setChecked(true);
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		table.add(minus).padRight(5f).width(world.iconSize / 2).height(world.iconSize / 2);
		table.add(slider);
		table.add(plus).padLeft(5f).width(world.iconSize / 2).height(world.iconSize / 2).row();

	}

	protected float getValue() {
		return this.value;
	}

	public void setValue(float f) {
		this.value = f;
		slider.setValue(f);
	}
}
