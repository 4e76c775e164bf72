/*
 * Builds a vertical column of toggle buttons, one for each entry in choices, all held in one
 * ButtonGroup so that checking one button unchecks the others. Pressing a button reports the
 * untranslated choice to listener.choose under this setting's name.
 */
package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import mideren.GameWorld;

public class Choose {
	
	String choice;
	GameWorld world;
	String name;
	Array<String> choices;
	CustomChangeListener listener;
	public Table table;
	ButtonGroup group;
	
	public Choose(GameWorld gameWorld, final String name, final Array<String> choices, final CustomChangeListener listener){
		this.world = gameWorld;
		this.name = name;
		this.choices = choices;
		this.listener = listener;
		table = new Table(world.mideren.assets.skin);
		group = new ButtonGroup();
		
		for (int c =0; c < choices.size; c++){
			// The labels use translated text, and choose relies on that text to find the button.
			final TextButton button = new TextButton(world.mideren.translateIndex(choices.get(c)), world.mideren.assets.skin, "toggle");
			final String choice = choices.get(c);
			button.addCaptureListener(new ClickListener() {
				@Override
	            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					listener.choose(name, choice);
					return super.touchDown(event, x, y, pointer, button);
				}
            });
			group.add(button);
			table.add(button).width(world.iconSize*3).height(world.iconSize/2).row();
		}
	}
	
	/**
	 * Sets the choice from code. ButtonGroup.setChecked looks the button up by its text, so the
	 * key is translated the same way as the labels.
	 */
	public void choose(String choice){
		this.choice = choice;
		group.setChecked(world.mideren.translateIndex(choice));
	}
}
