/*
 * Builds and drives a full-screen tutorial picker window and a separate yes/no tutorial prompt on
 * the shared stage. `resize` rebuilds the window's contents from `tutorials.json`. `show` calls
 * `resize` before animating the window in, so the list and its completion checkmarks follow the
 * current profile. Releasing a tutorial's button loads that tutorial's JSON, hands it to the
 * world's tutorial runner, and closes the window without bringing the options menu back. The back
 * button and `back()` instead close the window and restore the options menu. The `open` flag is
 * the state shared by `show`, `close` and `back`.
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
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.settings.GameOptions;

public class TutorialMenu {
	/**
	 * Created on the first resize and registered once with the stage manager; later resizes only
	 * clear and refill it.
	 */
	Window window;
	/**
	 * True between show and close; back() reads it to decide whether it handles the back action.
	 */
	boolean open = false;
	/**
	 * Refilled from the JSON on every resize in file order, so its order matches the table rows.
	 */
	Array<TutorialSection> tutorials = new Array<TutorialSection>();
	GameOptions options;
	/**
	 * Set by alert and removed by closeAlert; both stay null until alert has run.
	 */
	Image alertBg;
	Table alertTable;
	
	public TutorialMenu(GameOptions gameOptions) {
		options = gameOptions;
	}

	public void show() {
		// Rebuilding at the current screen size before animating in also refreshes the
		// completed-tutorial checkmarks.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		open = true;
        options.hide();
		options.world.mideren.stageManager.show(window, 0, Interpolation.pow2);
	}
	
	/**
	 * True is the back-button path and restores the options menu; false follows a tutorial pick
	 * and refreshes the world buttons over 0.25 seconds instead.
	 */
	public void close(boolean showMainMenu) {
		open = false;
		if(showMainMenu) {
			options.unhide();
		} else {
			options.world.buttons.refreshAll(0.25f);
		}
		options.world.mideren.stageManager.hide(window, 0, Interpolation.pow2);
	}

	public void resize(int width, int height) {
		// Without this, each resize would append a second copy of every section.
		tutorials.clear(); //Clear current array

		//Basic Stuff
		if(window == null) {
			window = new Window("", options.world.mideren.assets.skin);
			window.setWidth(Gdx.graphics.getWidth());
			window.setHeight(Gdx.graphics.getHeight());
			window.setKeepWithinStage(false);
	        window.setMovable(false);
			options.world.mideren.stageManager.add(window, null, "C", new Vector2(1,1), 1, new Vector2(0,0), false);
		} else {
			window.clear();
			window.setWidth(width);
			window.setHeight(height);
		}

		//Exit Button
		Button close = new Button(new Image(options.world.mideren.assets.images.getRegion("buttons", "restart")), options.world.mideren.assets.skin);
		close.setWidth(options.world.iconSize);
		close.setHeight(options.world.iconSize);
		// Places the button 10 px in from the right edge and 15 px down from the top, in window
		// coordinates.
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight() - close.getHeight() - 15);
		// A capture listener acting on touch up, so releasing over the button closes the window
		// and unhides the options menu.
		close.addCaptureListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                close(true);
                super.touchUp(event, x, y, pointer, button);
            }
        });
		close.add(new Label(options.world.mideren.translateIndex("back"), options.world.mideren.assets.skin));
		window.addActor(close);
		
		//Options Table
		Table optionsTable = new Table(options.world.mideren.assets.skin);

		//Read the .json and get our options
		FileHandle listFile = Gdx.files.internal("data/tutorials/" + "tutorials.json");
		JsonValue info = options.world.mideren.jsonread.parse(listFile);
		// The file must hold a tutorials array; each element becomes one section, in array order.
		for(int e=0; e<info.get("tutorials").size; e++) {
			tutorials.add(new TutorialSection(info.get("tutorials").get(e)));
		}

		//Add them
		for(int t=0; t<tutorials.size; t++) {
			// Each row holds the section's button at three icon widths, its description label and,
			// only when the profile lists the section's name as completed, a check image.
			optionsTable.add(tutorials.get(t).button).width(options.world.iconSize*3).pad(10);
			optionsTable.add(tutorials.get(t).label).pad(10);
			if(options.world.mideren.profile.profile.completedTutorials.contains(tutorials.get(t).name)) {
				Image complete = new Image(options.world.mideren.assets.images.getRegion("buttons", "check"));
				optionsTable.add(complete);
			}
			optionsTable.row();
		}

		//Add it to the main window
		ScrollPane scroll = new ScrollPane(optionsTable, options.world.mideren.assets.skin);
		// Leaves one icon width free on the right, where the close button sits, and 15 px free at
		// the top.
		scroll.setWidth(window.getWidth()-options.world.iconSize);
        scroll.setHeight(window.getHeight() - 15);
        scroll.setPosition(0, 0);
        window.addActor(scroll);
	}

    /**
     * Returns true and closes back to the options menu only when the window is open, so the caller
     * can tell whether the back press was used here.
     */
    public boolean back() {
        boolean back = false;
        if(open) {
            back = true;
            close(true);
        }
        return back;
    }

	/**
	 * One entry of tutorials.json: its name and description are read and passed through
	 * translateIndex for the button and label, and the id is read, while the entry's file field is
	 * read only when the button is released.
	 */
	class TutorialSection {
		String name, desc;
		int id;
		TextButton button;
		Label label;
		
		public TutorialSection(final JsonValue data) {
			name = data.getString("name");
			desc = data.getString("description");
			this.id = data.getInt("id");
			button = new TextButton(options.world.mideren.translateIndex(name), options.world.mideren.assets.skin, "simple");
			button.setHeight(options.world.iconSize/3);
			button.setWidth(options.world.iconSize*3);
			button.getLabel().setFontScale(options.world.mideren.text_font_scale*0.5f);
			button.pad(15);
            button.addCaptureListener(new ClickListener() {
                public void touchUp(InputEvent event, float x, float y, int pointer, int b) {
                    // Loads the tutorial first, then marks the button checked and closes with
                    // false, so the world buttons refresh instead of the options menu reappearing.
                    loadTutorial(data.getString("file"));
                    button.setChecked(true);
                    close(false);
                    super.touchUp(event, x, y, pointer, b);
                }
            });
			label = new Label(options.world.mideren.translateIndex(desc), options.world.mideren.assets.skin);
		}
	}
	
	/**
	 * Resolves fileLocation under data/tutorials/, parses it with the shared JSON reader and
	 * passes the result to the world's tutorial runner.
	 */
	protected void loadTutorial(String fileLocation) {
		FileHandle tutFile = Gdx.files.internal("data/tutorials/" + fileLocation );
		JsonValue tut = options.world.mideren.jsonread.parse(tutFile);
		options.world.tutorial.loadTutorial(tut);
	}
	
	//For tutorial alert
	public void alert() {
		// Each call builds a new table and background and overwrites these fields, so closeAlert
		// removes only the pair from the latest call.
		alertTable = new Table(options.world.mideren.assets.skin);
		Label head = new Label(options.world.mideren.translateIndex("Take a quick tutorial?"), options.world.mideren.assets.skin);
		head.setFontScale(options.world.mideren.text_font_scale*0.5f);
		head.setColor(0.28f, 0.85f, 0.96f, 1);
		// The header spans both button columns; row() then starts the yes/no row.
		alertTable.add(head).colspan(2).row();
		alertTable.setPosition(Gdx.graphics.getWidth()/2 - alertTable.getWidth()/2, Gdx.graphics.getHeight()/2 - alertTable.getHeight()/2);

    //Yes
		Button yes = new Button(options.world.mideren.assets.skin);
		yes.addCaptureListener(new ClickListener() {
            // Acts on touch down: removes the prompt, refreshes the world buttons over half a
            // second, then starts the interface.json tutorial.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                closeAlert();
                options.world.buttons.refreshAll(0.5f);
                loadTutorial("interface.json");
                return super.touchDown(event, x, y, pointer, button);
            }
        });
		Image yesImg = new Image(options.world.mideren.assets.images.getRegion("buttons", "check"));
		yesImg.setWidth(options.world.iconSize);
		yesImg.setHeight(options.world.iconSize);
		Label yesLabel = new Label(options.world.mideren.translateIndex("yes"), options.world.mideren.assets.skin);
		yesLabel.setColor(0.28f, 0.85f, 0.96f, 1);
		yes.addActor(yesImg);
		yes.addActor(yesLabel);
		yes.setWidth(options.world.iconSize);
		yes.setHeight(options.world.iconSize);
		alertTable.add(yes).width(options.world.iconSize).height(options.world.iconSize);

    //No
		Button no = new Button(options.world.mideren.assets.skin);
		// Only dismisses the prompt.
		no.addCaptureListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                closeAlert();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
		Image noImg = new Image(options.world.mideren.assets.images.getRegion("buttons", "clear"));
		noImg.setWidth(options.world.iconSize);
		noImg.setHeight(options.world.iconSize);
		Label noLabel = new Label(options.world.mideren.translateIndex("no"), options.world.mideren.assets.skin);
		noLabel.setColor(0.28f, 0.85f, 0.96f, 1);
		no.addActor(noImg);
		no.addActor(noLabel);
		no.setWidth(options.world.iconSize);
		no.setHeight(options.world.iconSize);
		alertTable.add(no).width(options.world.iconSize).height(options.world.iconSize);

		//BG
		alertBg = new Image(options.world.mideren.assets.images.getRegion("buttons", "blur"));
		// The background takes 80% of the width and a third of the height, 10% in from the left
		// and a third up; on a 1000x600 screen that is 800x200 at (100, 200).
		alertBg.setWidth(Gdx.graphics.getWidth()*0.8f);
		alertBg.setHeight(Gdx.graphics.getHeight()/3);
		alertBg.setPosition(Gdx.graphics.getWidth()*0.1f, Gdx.graphics.getHeight()/3);
		options.world.mideren.stageManager.stage.addActor(alertBg);
		options.world.mideren.stageManager.stage.addActor(alertTable);
	}
	
	/**
	 * The null checks let this run before alert ever has.
	 */
	public void closeAlert() {
		if(alertTable != null) alertTable.remove();
		if(alertBg != null) alertBg.remove();
	}
}
