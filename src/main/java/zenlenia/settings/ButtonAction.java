/*
 * Wraps one translated button in a table that callers lay out. Releasing the button calls
 * listener.action with the untranslated name, so the listener matches on the key and not on the
 * display text.
 */
package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ButtonAction {
	ItemSettingOption option;
	String name;
	public Table table;
	
	public ButtonAction (ItemSettingOption opt, final String name, final CustomChangeListener listener){
		option = opt;
		this.name = name;
		
		TextButton button = new TextButton(opt.item.manager.world.mideren.translateIndex(name), opt.item.manager.world.mideren.assets.skin, "simple");

		button.addCaptureListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				listener.action(name);
				super.touchUp(event, x, y, pointer, button);
			}
        });
		
		table = new Table(opt.item.manager.world.mideren.assets.skin);
		// The button is three icons wide and half an icon tall.
		table.add(button).width(opt.item.manager.world.iconSize*3).height(opt.item.manager.world.iconSize/2).row();
	}
}
