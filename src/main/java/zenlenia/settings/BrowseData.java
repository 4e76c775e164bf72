/*
 * Shows a full-screen window for searching the server's shared contraptions and downloading one.
 * The constructor builds the window with a back button and a search row, registers it with the
 * stage manager and asks for the full list. Each search goes through world.network with the
 * anonymous listener, whose response is handed to BuildList, which rebuilds the scroll pane from
 * the "results" array. A Download button in each entry closes this window and the options menus,
 * clears the world and asks the world to download that contraption id. show and close toggle the
 * window and swap it with the contraptions menu.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managers.NetworkListener;

import mideren.GameWorld;

public class BrowseData {
	
	GameWorld world;
	Window window;
	ScrollPane panel;
	NetworkListener networkListener;
	Table examplesTable;
	/**
	 * True between a call to show and the next call to close.
	 */
	boolean open = false;
	Label returnLabel;
	
	public BrowseData(final GameWorld gameWorld){
		world = gameWorld;
		// Callback passed with every GetList request; it receives the server's JSON together with
		// the search text that produced it.
		networkListener = new NetworkListener(){
			@Override
			public void returnSearchResultData(JsonValue result,
					String searchString) {
				System.out.println("Response Handled");
				// A response without a "results" key leaves the current list as it was.
				if (result.get("results") != null )
					BuildList(result, searchString, "results");
				super.returnSearchResultData(result, searchString);
			}
		};
		
		window = new Window("", world.mideren.assets.skin);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);
		Button close = new Button(new Image(world.mideren.assets.images.getRegion("buttons", "restart")), world.mideren.assets.skin);
		close.setWidth(world.iconSize);
		close.setHeight(world.iconSize);
		// Top-right corner, 10 px in from the right edge and 15 px down from the top.
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
		close.addCaptureListener(new ClickListener(){
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		close.add(new Label("Back", world.mideren.assets.skin));
		window.addActor(close);
		
		Table searchTable = new Table(world.mideren.assets.skin);
		final TextField searchField = new TextField("", world.mideren.assets.skin);
		final TextButton searchButton = new TextButton("Search", world.mideren.assets.skin, "simple");
		searchButton.addCaptureListener(new ClickListener(){
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int b) {
				GetList(searchField.getText());
				searchButton.setChecked(true);
				super.touchUp(event, x, y, pointer, b);
			}
		});
		searchTable.add(searchField).width(window.getWidth()/3).height(world.iconSize/2);
		searchTable.add(searchButton);
		searchTable.setPosition(close.getWidth()*2, window.getHeight()-searchTable.getHeight()-30);
		window.addActor(searchTable);
		
		
		returnLabel = new Label("Cannot connect to server", world.mideren.assets.skin);
		
		Vector2 dimensions = new Vector2(1, 1);
		world.mideren.stageManager.add(window, null, "C", dimensions , 1, new Vector2(0, 0), false);
		
		// Asks for the unfiltered list so the window has entries before it is first shown.
		GetList("");
	}
	
	protected void Search(String text) {
		System.out.println("Search for "+text);
	}

	public void BuildList(JsonValue result, String searchString, String key){
		// The previous scroll pane is taken off the window, so repeated searches do not stack
		// lists on top of each other.
		if (panel!=null){
			panel.clear();
			panel.remove();
		}
		if (examplesTable != null)
			examplesTable.clear();
		
		
		examplesTable = new Table(world.mideren.assets.skin);
		
		// JsonValue's named getters throw when a child is missing, so every result must carry
		// name, author_name, description, keywords, rating, total_ratings and id, or the rebuild
		// stops.
		for (int e =0; e < result.get(key).size; e++){
			String name = result.get(key).get(e).getString("name");
			String author_name = result.get(key).get(e).getString("author_name");
			String desc = result.get(key).get(e).getString("description");
			String keywords = result.get(key).get(e).getString("keywords");
			float rating = result.get(key).get(e).getFloat("rating"); 
			result.get(key).get(e).getInt("total_ratings"); 
			final int id = result.get(key).get(e).getInt("id");
			
			
			// Filters locally with case-insensitive substring matching on name, description or
			// keywords. Searching "car" keeps "Race Car" because "race car" contains "car". An
			// empty search keeps every entry, since any string contains "".
			if (name.toLowerCase().contains(searchString.toLowerCase()) || 
				desc.toLowerCase().contains(searchString.toLowerCase()) || 
				keywords.toLowerCase().contains(searchString.toLowerCase()) || searchString=="" ){
				final TextButton button = new TextButton("Download", world.mideren.assets.skin, "simple");
				button.getLabel().setFontScale(world.mideren.text_font_scale*.5f);
				button.setHeight(world.iconSize/6);
				button.setWidth(world.iconSize*2);
				button.addCaptureListener(new ClickListener(){
					@Override
					public void touchUp (InputEvent event, float x, float y, int pointer, int b) {
						// Order matters here. close() shows the contraptions menu again, so it
						// must run before menuContraptions.close hides it. The world is cleared
						// before GetContraption starts the download.
						close();
						world.options.menuContraptions.close(false);
						world.options.close();
						world.clear(0);
						GetContraption(id);
						button.setChecked(true);
						super.touchUp(event, x, y, pointer, b);
					}
				});
				
				Label titlelabel = new Label(name, world.mideren.assets.skin);
				titlelabel.setFontScale(world.mideren.text_font_scale*0.8f);
				Label authorlabel = new Label("by "+author_name, world.mideren.assets.skin);
				authorlabel.setFontScale(world.mideren.text_font_scale*0.4f);
				Label desclabel = new Label(desc, world.mideren.assets.skin);
				desclabel.setFontScale(world.mideren.text_font_scale*.6f);
				
				// Each entry takes four rows of a two-column table: title and author, then
				// description and star image (or an empty cell), then the right-aligned Download
				// button, then a separator image.
				examplesTable.add(titlelabel).pad(10f);
				examplesTable.add(authorlabel).pad(10f).row();
				examplesTable.add(desclabel);
				Image stars = GetStarsImage(rating);
				if (stars!=null)
					examplesTable.add(stars).row();
				else 
					examplesTable.row();
				
				examplesTable.add(button).align(Align.right).colspan(2).row();
				
				TextureRegion breakImage = world.mideren.assets.images.getRegion("buttons", "break");
				Image brkImg = new Image(breakImage);
				examplesTable.add(brkImg).colspan(2).padTop(15).row();
			}
		}
		
		panel = new ScrollPane(examplesTable, world.mideren.assets.skin);
			panel.setWidth(window.getWidth());
			// Leaves one iconSize of height above the list for the back button and the search row.
			panel.setHeight(window.getHeight()-world.iconSize);
			panel.setPosition(0, 0);
		
		window.addActor(panel);	
	}
	
	/**
	 * Returns the star image for a rating, or null when the atlas has no matching region. A rating
	 * of 3.3 doubles to 6.6, rounds to 7 and halves to 3.5, which gives "stars3.5". A rating of
	 * 3.1 gives 6.2, then 6, then 3.0, and the ".0" is stripped to give "stars3".
	 */
	private Image GetStarsImage(float rating) {
		Image img = null;
		// round to the nearest half star, e.g. "stars3" or "stars3.5"
		float round = Math.round(rating*2);
		round = round /2;
		String find = ""+round;
		if ((round % 1) == 0)
			find = find.replace(".0", "");
		
		TextureRegion imgTex = world.mideren.assets.images.getRegion("buttons", "stars"+find);
		if (imgTex != null)
			img= new Image(imgTex);
		return img;
	}

	/**
	 * Clears world.signals before asking the world to download the contraption with this id.
	 */
	protected void GetContraption(int id) {
		world.signals.clear();
		System.out.println("Get Contraption "+id);
		world.downloadContraption(id);
	}

	/**
	 * Sends the search text to the server; the results come back through networkListener, not as a
	 * return value.
	 */
	public void GetList(String search) {
		world.network.GetSearchResultData(networkListener, search);
	}
	
	/**
	 * Requests a fresh unfiltered list each time the window opens, and hides the contraptions menu
	 * while this window is up.
	 */
	public void show(){
		GetList("");
		open= true;
		world.options.menuContraptions.close(false);
		world.mideren.stageManager.show(window, 0, Interpolation.pow2);
	}
	
	/**
	 * Hides the window and brings the contraptions menu back.
	 */
	public void close(){
		open = false;
		world.options.menuContraptions.show();
		world.mideren.stageManager.hide(window, 0, Interpolation.pow2);
	}
}
