/*
 * Lists example scenes from data/examples/index.json in a full-screen scrollable window and loads
 * the chosen one into the game world. The constructor turns each entry's name, location and
 * description into a button and label row, then registers the window with the stage manager. show
 * and close swap this window with the contraptions menu. load closes both menus, hands the parsed
 * scene to the world as pending state, and clears the world.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;

import mideren.GameWorld;

public class Examples {
	GameWorld world;
	boolean open = false;
	Window window;
	
	public Examples(GameWorld world) {
		this.world = world;
		window = new Window("", world.mideren.assets.skin);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);	
		
		Button close = new Button(new Image(world.mideren.assets.images.getRegion("buttons", "restart")),world.mideren.assets.skin);
		close.setWidth(world.iconSize);
		close.setHeight(world.iconSize);
		// Pinned to the top-right corner with a 10 px right margin and a 15 px top margin, using
		// the window size set just above.
		close.setPosition(window.getWidth() - close.getWidth() - 10, window.getHeight() - close.getHeight() - 15);
		close.addCaptureListener(new ClickListener() { public void touchUp(InputEvent event,float x,float y,int pointer,int button) { 
			close(true);
			super.touchUp(event, x, y, pointer, button);
		}});
		close.add(new Label("Back", world.mideren.assets.skin));
		window.addActor(close);

		Table examplesTable = new Table(world.mideren.assets.skin);
		FileHandle listFile = Gdx.files.internal("data/examples/index.json");
		JsonValue info = world.mideren.jsonread.parse(listFile);
		// Each entry of the examples array needs name, location and description strings; a button
		// and its description label share one table row.
		for(int e = 0; e < info.get("examples").size; e++) {
			String name = info.get("examples").get(e).getString("name");
			final String location = info.get("examples").get(e).getString("location");
			String description = info.get("examples").get(e).getString("description");
			final TextButton button = new TextButton(name, world.mideren.assets.skin, "simple");		
			button.getLabel().setFontScale(world.mideren.text_font_scale*1f);
			button.setHeight(world.iconSize / 3f);
			button.setWidth(world.iconSize * 3f);
			button.addCaptureListener(new ClickListener() {
				public void touchUp (InputEvent event, float x, float y, int pointer, int b) {
					load(location);
					button.setChecked(true);
					super.touchUp(event, x, y, pointer, b);
				}
			});
			Label label = new Label(description, world.mideren.assets.skin);
			label.setFontScale(world.mideren.text_font_scale*1f);
			examplesTable.add(button).width(world.iconSize * 3f).height(world.iconSize / 2f);
			examplesTable.add(label).row();
		}
		ScrollPane panel = new ScrollPane(examplesTable, world.mideren.assets.skin);
		panel.setWidth(window.getWidth());
		// The list stops one icon size short of the top, so the Back button above it stays clear.
		panel.setHeight(window.getHeight() - world.iconSize);
		panel.setPosition(0, 0);
		window.addActor(panel);
		
		world.mideren.stageManager.add(window, null, "C", new Vector2(1f, 1f), 1f, new Vector2(0f,0f), false);
	}
	
	public void show() {
		open = true;
		world.options.menuContraptions.close(false);
		// Zero duration, so the switch from the contraptions menu is immediate.
		world.mideren.stageManager.show(window, 0f, Interpolation.pow2);
	}

	/**
	 * showParent is true for the Back button and back(), which return to the contraptions menu,
	 * and false for load, which leaves both menus closed.
	 */
	public void close(boolean showParent) {
		open = false;
		if(showParent) {
			world.options.menuContraptions.show();
		}
		world.mideren.stageManager.hide(window, 0f, Interpolation.pow2);
	}
	
	protected void load(String location) {
		world.debugTxt("Loading " + location);
		// An empty location only logs the debug message and leaves the window open.
		if(!location.equals("")) {
			close(false);
			world.options.close();
			FileHandle infoFile = Gdx.files.internal(location);
			if(infoFile != null) {
				JsonValue data = world.mideren.jsonread.parse(infoFile);
				if(data != null) {
					// Signals are cleared and the parsed data is stored as world.state, with
					// load_state set, before world.clear runs with zero delay.
					world.signals.clear();
					world.load_state = true;
					world.state = data;
					world.messages.letFade = true;
					world.clear(0f);
				}
			}
		}
	}
	
	public boolean back() {
		if(open) {
			close(true);
			return true;
		} else {
			return false;
		}
	}
}
