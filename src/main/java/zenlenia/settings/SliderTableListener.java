/*
 * Base listener for SliderTable: plus and minus nudge the slider once setSlider has supplied it,
 * and set does nothing unless a subclass overrides it.
 */
package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.ui.Slider;

public class SliderTableListener {
	Slider slider;
	
	public void plus(float inc) {
		if (slider!=null)
			slider.setValue(slider.getValue()+inc);		
	}

	public void minus(float inc) {
		if (slider!=null)
			slider.setValue(slider.getValue()-inc);
	}
	
	public void set(float value) {
	}

	public void setSlider(Slider slider) {
		this.slider = slider;
	}

	public void SetSliderValue(float value) {
		slider.setValue(value);
		System.out.println("Set Slider "+value);
	}
}
