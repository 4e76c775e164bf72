/*
 * Builds a titled Table holding a yes and a no button and reports each press to a SetListener.
 * Both buttons sit in one ButtonGroup, so only one is checked at a time. The constructor argument
 * iset chooses which one starts checked. Callers place the table field in their own layout.
 */
package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

public class OptionTable {
	SetListener listener;
	Table table;

	public OptionTable(final GameWorld world, String title, SetListener listener, boolean iset){
		this.listener = listener;
		
		table = new Table(world.mideren.assets.skin);
		
		Label head = new Label(title, world.mideren.assets.skin);
		head.setFontScale(world.mideren.text_font_scale * .5f);
		table.add(head).colspan(2).row();
		
		TextButton yes = new TextButton(world.mideren.translateIndex("yes"), world.mideren.assets.skin, "simple");
		yes.setHeight(world.iconSize/2);
		yes.setWidth(world.iconSize*2);
		// The capture listener acts on touchDown, so the click sound and the choice happen on
		// press rather than on release.
		yes.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.Click();
				set(true);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		TextButton no = new TextButton(world.mideren.translateIndex("no"), world.mideren.assets.skin, "simple");
		no.setHeight(world.iconSize/2);
		no.setWidth(world.iconSize*2);
		no.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.Click();
				set(false);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		no.setChecked(true);
		
		ButtonGroup group = new ButtonGroup();
		group.add(yes);
		group.add(no);
		
		table.add(yes).width(world.iconSize*2).height(world.iconSize/2);
		table.add(no).width(world.iconSize*2).height(world.iconSize/2).row();
		// The starting state is set with setChecked, which does not go through the touchDown
		// handlers, so building the table does not call the listener.
		if (iset){
			yes.setChecked(true);
		} else {
			no.setChecked(true);
		}
	}
	
	/**
	 * Every press, including one on the already-checked button, is forwarded to the listener given
	 * at construction.
	 */
	protected void set(boolean b) {
		listener.set(b);
	}
}
