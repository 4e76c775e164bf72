/*
 * Builds a labelled slider row with minus and plus buttons and hands all behaviour to a
 * SliderTableListener. The constructor gives the listener the slider. The buttons then call
 * listener.plus or minus, which move the slider by inc, and the slider's change reaches
 * listener.set, the same path a drag takes.
 */
package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

public class SliderTable {
	
	Label label;
	GameWorld world;
	Slider slider;
	Table table;
	TextButton plusButton;
	TextButton minusButton;
	SliderTableListener listener;
	
	public SliderTable(final GameWorld world, String name, final SliderTableListener listener, float min, float max, final float inc, float init) {
		this.world = world;
		this.listener=listener;
		table = new Table(world.mideren.assets.skin);
		
		slider = new Slider(min, max, inc, false, world.mideren.assets.skin);
		// The initial value is applied before the listener is attached, so set is not called for
		// init.
		slider.setValue(init);
		slider.addListener(new EventListener() {
			// Called for every event that reaches the slider, including touch input, so set may
			// see the same value more than once.
			public boolean handle(Event event) {
				listener.set(slider.getValue());
				event.stop();
				return false;
			}
		});
		// Must follow slider creation, because the listener's plus and minus do nothing until
		// setSlider runs.
		listener.setSlider(slider);
                
		final TextButton plusButton = new TextButton( world.mideren.translateIndex( "up" ), world.mideren.assets.skin, "simple");
		plusButton.setWidth(world.iconSize/2);
		plusButton.setHeight(world.iconSize/2);
		plusButton.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The button step is inc, the same as the slider's step size, and world.Click()
				// runs on each press.
				listener.plus(inc);
				world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				plusButton.setChecked(true);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		final TextButton minusButton = new TextButton( world.mideren.translateIndex( "down" ), world.mideren.assets.skin, "simple");
		minusButton.setWidth(world.iconSize/2);
		minusButton.setHeight(world.iconSize/2);
		minusButton.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				listener.minus(inc);
				world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				minusButton.setChecked(true);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		// The label text is name passed through translateIndex, drawn at half the font scale and
		// spanning all three columns.
		Label label = new Label( world.mideren.translateIndex( name ), world.mideren.assets.skin);
		label.setFontScale(world.mideren.text_font_scale*0.5f);
		
		table.add(label).pad(5f).colspan(3).row();
		table.add(minusButton).padRight(5f).width(world.iconSize/2).height(world.iconSize/2);
		table.add(slider);
		table.add(plusButton).padLeft(5f).width(world.iconSize/2).height(world.iconSize/2).row();
	}
}
