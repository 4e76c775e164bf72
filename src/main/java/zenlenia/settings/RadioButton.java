/*
 * Wraps a toggle TextButton that records its name and label as the current type in SaveLoad when
 * pressed. It also joins a caller-supplied ButtonGroup, so the buttons sharing that group act as a
 * single choice.
 */
package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RadioButton {
	TextButton button;
	String label_string;
	String name_string;
	Skin skin;
	boolean checked;
	ButtonGroup group;
	SaveLoad saveLoad;
	
	public RadioButton(SaveLoad saveLoad, String label_string, final String name_string, Skin skin, ButtonGroup group, boolean checked){
		this.saveLoad = saveLoad;
		this.label_string = label_string;
		this.name_string = name_string;
		this.skin = skin;
		this.checked = checked;
		
		button = new TextButton(label_string, skin, "toggle");
		button.setChecked(checked);
		button.getLabel().setFontScale(2);
		button.pad(10);
		
		button.addCaptureListener(new ClickListener(){
			public boolean touchDown (InputEvent event, float ex, float ey, int pointer, int button) {
				// The arguments are swapped relative to the constructor's order. SaveLoad's
				// ("Basic Contraption", "contraption") button calls setType("contraption", "Basic
				// Contraption").
				saveLoad.setType(name_string, label_string);
				return super.touchDown(event, ex, ey, pointer, button);
			}
		});
		
		group.add(button);		
	}
}
