/*
 * Builds a full-screen window for choosing a world background, with sliders for gravity and air
 * resistance, and shows it in place of the parent settings menus. resize builds or rebuilds all of
 * the content and registers the window with the stage manager, so it must run before show. show
 * and close swap this window with the parent menu and record whether it is open. back reports
 * whether it used a back press to close the window. Picking a world loads its background and
 * closes this window and both parent menus.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class WorldOptions {
	public Slider gravity;
	public Slider resistance;
	ScrollPane scroll;
	Window window;

	/**
	 * Holds the world buttons built by resize. It is cleared before each rebuild so buttons from
	 * earlier resizes do not pile up.
	 */
	Array<Button> world_buttons = new Array<Button>();

	/**
	 * Written by show and close. back reads it to decide whether it has anything to close.
	 */
	boolean open = false;
	
	MainSettings options;
	
	public WorldOptions(MainSettings mainSettings) {
		this.options = mainSettings;
	}

	/**
	 * Only backgroundName reaches setupWorld. worldName is accepted but never read.
	 */
	protected void setWorld(String backgroundName, String worldName) {
		this.options.options.world.render.backgrounds.setupWorld(backgroundName);
	}

	/**
	 * Hides the top-level options menu first, then animates this window in.
	 */
	public void show() {
		this.open = true;
		this.options.options.hide();
		this.options.options.world.mideren.stageManager.show(this.window, 0, Interpolation.pow2);
	}
	/**
	 * Hands control back to MainSettings by showing it while this window animates out.
	 */
	public void close() {
		this.open = false;
		this.options.show();
		this.options.options.world.mideren.stageManager.hide(this.window, 0, Interpolation.pow2);
	}
	/**
	 * Returns true when it closed the window, so the caller can treat the back press as handled.
	 * Returns false when the window was not open.
	 */
	public boolean back() {
		if (this.open == true) {
			this.close();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The first call creates the window at the current Gdx.graphics size and ignores the
	 * arguments. Later calls clear the window's children and resize it to width and height before
	 * rebuilding.
	 */
	public void resize(int width, int height) {
		if (window==null) {
			window = new Window("", options.options.world.mideren.assets.skin);
			window.setWidth(Gdx.graphics.getWidth());
			window.setHeight(Gdx.graphics.getHeight());
			window.setKeepWithinStage(false);
			window.setMovable(false);
		} else {
			window.clear();
			world_buttons.clear();
			window.setWidth(width);
			window.setHeight(height);
		}

		final Vector2 dimensions = new Vector2(1,1);
		
		Button close = new Button(new Image(options.options.world.mideren.assets.images.getRegion("buttons","restart")), options.options.world.mideren.assets.skin);
		close.setWidth(options.options.world.iconSize);
		close.setHeight(options.options.world.iconSize);
		// Places the close button at the top-right corner, inset 10 from the right edge and 15
		// from the top.
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
		close.addCaptureListener(new ClickListener(){
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				options.options.world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		window.addActor(close);

		Table worlds = new Table(options.options.world.mideren.assets.skin);
		FileHandle file = Gdx.files.internal("data/textures/backgrounds/index.json");
		JsonValue info = options.options.world.mideren.jsonread.parse(file);
		// Counts index entries to break the grid into rows of four.
		int c = 0;
		for (int i = 0; i < info.get("worlds").size; i++) {
			if (info.get("worlds").get(i).getBoolean("visible")) {

				final String name = info.get("worlds").get(i).getString("name");
				final String title = info.get("worlds").get(i).getString("title");

				// Each world's button image is the "buttons" atlas region named after the world's
				// name field.
				Image image = new Image(options.options.world.mideren.assets.images.getRegion("buttons",name));
				Button button = new Button(options.options.world.mideren.assets.skin, "simple");
				button.add(image);
				Label name_label = new Label(options.options.world.mideren.translateIndex(title), options.options.world.mideren.assets.skin);
				name_label.setFontScale(options.options.world.mideren.text_font_scale*0.5f);
				// Centres the scaled label across an iconSize-wide button: x = iconSize/2 −
				// (labelWidth × scale)/2. With iconSize 64, label width 40 and scale 0.5, x = 32 −
				// 10 = 22.
				name_label.setPosition(options.options.world.iconSize/2f-(name_label.getWidth()*(options.options.world.mideren.text_font_scale*0.5f))/2f,0);
				button.addActor(name_label);
				world_buttons.add(button);
				

				button.addCaptureListener(new ClickListener(){
					public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
						options.options.world.Click();
						return super.touchDown(event, x, y, pointer, button);
					}
					public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
						// The world is applied first, then this window and both parent menus close
						// in turn, returning straight to the world.
						setWorld(name, title);
						close();
						// Close the parent settings menus as well.
						options.close();
						options.options.close();
						super.touchUp(event, x, y, pointer, button);
					}
				});
				worlds.add(button);
			}
			// c also counts hidden entries. A row therefore breaks after every fourth index entry,
			// and a row that contains hidden entries holds fewer than four buttons.
			c++;
			if (c == 4) {
				worlds.row();
				c = 0;
			}
		}
		worlds.row();
		
		Table other = new Table(options.options.world.mideren.assets.skin);

		// The range 0–19.72 in steps of 0.493 gives 40 steps. The slider shows gravity as a
		// positive magnitude, so the value is negated in both directions: a gravity y of −9.8
		// shows as 9.8, and a slider value of 9.8 is sent as −9.8.
		gravity = new Slider(0, 19.72f, 0.493f, false, options.options.world.mideren.assets.skin);
		gravity.setValue(-options.options.world.gravity.y);
		Label gravity_label = new Label(options.options.world.mideren.translateIndex("forceofgravity"), options.options.world.mideren.assets.skin);
		gravity_label.setFontScale(options.options.world.mideren.text_font_scale*0.5f);
		gravity.addListener(new EventListener(){
			// Runs on every event the slider receives. stop() keeps the event from propagating any
			// further.
			public boolean handle (Event event) {
				options.options.world.updateGravity(-gravity.getValue());
				event.stop();
				return false;
			}
		});
		gravity.setSize(window.getWidth()/2, options.options.world.iconSize);

		other.add(gravity_label).colspan(5).row();
		other.add(gravity).colspan(5).row();

		// The range 0–5 in steps of 0.125 also gives 40 steps. Unlike gravity, the value is passed
		// through unchanged.
		resistance = new Slider(0, 5, 0.125f, false, options.options.world.mideren.assets.skin);
		resistance.setValue(options.options.world.resistance);
		Label resistance_label = new Label(options.options.world.mideren.translateIndex("airresistance"), options.options.world.mideren.assets.skin);
		resistance_label.setFontScale(options.options.world.mideren.text_font_scale*0.5f);
		resistance.addListener(new EventListener(){
			public boolean handle (Event event) {
				options.options.world.updateResistance(resistance.getValue());
				event.stop();
				return false;
			}
		});
		resistance.setSize(window.getWidth()/2, options.options.world.iconSize);

		other.add(resistance_label).colspan(5).row();
		other.add(resistance).colspan(5).row();
		
		Label head = new Label(options.options.world.mideren.translateIndex("chooseaworld"), options.options.world.mideren.assets.skin);
		head.setFontScale(options.options.world.mideren.text_font_scale*0.5f);
		
		Table listOptionTable = new Table(options.options.world.mideren.assets.skin);
		listOptionTable.add(head).row();
		listOptionTable.add(worlds).row();
		listOptionTable.add(other).row();

		this.scroll = new ScrollPane(listOptionTable, options.options.world.mideren.assets.skin);
		// Leaves an iconSize-wide strip on the right, where the close button sits.
		this.scroll.setWidth(window.getWidth()-options.options.world.iconSize);
		this.scroll.setHeight(window.getHeight());
		this.scroll.setPosition(0, 0);
		this.window.addActor(scroll);
		
		// Runs on every resize, so the stage manager receives the window again after each rebuild.
		options.options.world.mideren.stageManager.add(this.window, null, "C", dimensions, 1, new Vector2(0, 0), false);
	}
	
}
