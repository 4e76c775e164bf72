/*
 * Builds a table with a title above one row of translated choice buttons, one for each key in
 * choices, kept in a ButtonGroup so only one is checked at a time. A press reports the
 * untranslated key to the listener. setChoice works back from a key to its button by comparing
 * translated label text.
 */
package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import mideren.GameWorld;

public class MultiOptionTable  {
	Array<TextButton> buttons=new Array<TextButton>();
	SetListener listener;
	Table table;
	ButtonGroup group;
	GameWorld world;
	public MultiOptionTable(GameWorld world,String title,SetListener listener,Array<String> choices, float scaleX,float scaleY){
		this.listener=listener;
		this.world=world;
		table=new Table(world.mideren.assets.skin);
		
		Label head=new Label(title, world.mideren.assets.skin);
		head.setFontScale(world.mideren.text_font_scale * 0.5f);
		table.add(head).colspan(2).row();
		
		group=new ButtonGroup();
		
		// row() is never called in the loop, so every choice sits in a single row under the
		// two-column title; an empty choices array leaves only the title.
		for (int i=0;i<choices.size;i++){
			final String name=choices.get(i);
			TextButton but = new TextButton(world.mideren.translateIndex(name),
					world.mideren.assets.skin ,"simple");
			but.setHeight(world.iconSize * scaleY);
			but.setWidth(world.iconSize * scaleX);
			
			// Fires on touchDown, before release, and passes the key rather than the shown
			// translation.
			but.addCaptureListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,
						int button) {
					choose(name);
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			
			group.add(but);
			table.add(but).width(world.iconSize * scaleX).height(world.iconSize * scaleY);
			buttons.add(but);
		}
	}
	
	/**
	 * Protected, so a subclass can override it to act on a choice before the listener is told, or
	 * instead of telling it.
	 */
	protected void choose(String text){
		listener.choose(text);
	}
	
	/**
	 * Compares the shown label, which holds translateIndex(name), with the translation of the
	 * choice key. No match leaves the selection unchanged.
	 */
	public void setChoice(String text){
		for (int i=0;i<buttons.size;i++){
			if (buttons.get(i).getLabel().getText().toString().equals(world.mideren.translateIndex(text))){
				// A check made in code fires a change event rather than a click, so the listener
				// is not told of the choice.
				buttons.get(i).setChecked(true);
			}
		}
	}
}
