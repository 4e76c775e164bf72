package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

/**
 * Single-line text input. After every key release it reports its contents to the listener under
 * name.
 */
public class Text {
	GameWorld world;
	CustomChangeListener listener;

	String name;
	String message;
	TextField input;

	public Table table;

	public Text(GameWorld world, final String name, final String def, final int limit, final CustomChangeListener listener) {
		this.world = world;
		this.listener = listener;
		this.name = name;
		this.message = def;
		
		input = new TextField(def, world.mideren.assets.skin);
		input.setMaxLength(limit);
		input.addListener(new ClickListener() {
			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				// Text longer than limit is cut to limit characters, and the cursor goes back to the
				// end. With limit 8, a ninth character typed is not inserted.
				if (input.getText().toString().length() > limit) {
					String str = input.getText().toString();
					str = str.substring(0, limit);
					input.setText(str);
					input.setCursorPosition(str.length());
				}
				listener.setText(name, input.getText());
				return super.keyUp(event, keycode);
			}

		});

		table = new Table(world.mideren.assets.skin);
		table.add(input);

	}

	/**
	 * Only stores the message. The text field's content is not changed.
	 */
	public void setText(String message) {
		this.message=message; 
	}

}
