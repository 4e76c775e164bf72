/*
 * Builds the in-game item catalogue: a full-screen window of icon pages that leads from categories
 * down to one item's detail page, where the player picks a size and then adds, draws or buys it.
 * The constructor loads every item description into masterList and builds the root category tree.
 * For the "Materials" category, that tree comes from JSON text generated by crossing every
 * material with every shape. show() and back() swap a single ScrollPane inside the window, while
 * pages and pageInt record that a sub-page is open. InfoPage shares pane and window with its
 * enclosing Book, so leaf buttons hand off to it and its back() is asked first. getItem rebuilds
 * an ItemList by name straight from the JSON files, without using masterList.
 */
package zenlenia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.models.ItemList;

import mideren.GameWorld;

public class Book {
	/**
	 * The single page scroll pane currently attached to window; every page change removes it and
	 * assigns a new one.
	 */
	ScrollPane pane;
	/**
	 * Every item that can get a detail page: the entries from advanced.json plus the generated
	 * material and shape entries. showInfo searches it by display name.
	 */
	Array<BaseData> masterList = new Array<BaseData>();
	JsonReader jsonread = new JsonReader();
	/**
	 * True between show() and close(); back() only closes the window while this is set.
	 */
	boolean open = false;
	/**
	 * Names of the sub-category pages entered since the root was shown. Only whether it is empty
	 * matters to back(), which always returns straight to the root.
	 */
	Array<String> pages = new Array<String>();
	int pageInt = 0;
	
	/**
	 * Item class strings whose detail page also offers the extra-small and extra-large size
	 * buttons, matched exactly against BaseData.classString.
	 */
	Array<String> extraSizes = new Array<String>();
	GameWorld world;
	InfoPage infoPage;
	/**
	 * The array of root categories parsed in the constructor. Each element carries name, sku,
	 * region, atlas, hasSubCatagory and, for branches, a nested "catagories" array.
	 */
	JsonValue index;
	Window window;
	
	public Book (GameWorld gameWorld){
		
		extraSizes.add("mideren.items.Basic");
		extraSizes.add("mideren.items.SignalDelay");
		extraSizes.add("mideren.items.SignalInvert");
		extraSizes.add("mideren.items.TouchSwitch");
		extraSizes.add("mideren.items.TouchButton");
		
		world = gameWorld;
		infoPage = new InfoPage(this);
		FileHandle itemListFile = Gdx.files.internal("data/item_data/items/advanced.json");
		JsonValue info = jsonread.parse(itemListFile);
		// Entries come from advanced.json with their values used as written, through the JSON
		// constructor of BaseData, which applies no scaling.
		for(int i=0;i<info.get("items").size;i++){
			masterList.add(new BaseData(info.get("items").get(i),1));
		}
		
		//Now build our first page of the book
	
		FileHandle itemIndex = Gdx.files.internal("data/item_data/items/items.json");
		JsonValue data = jsonread.parse(itemIndex);
		
		Array<String> cats = new Array<String>();
		for(int i=0;i<data.get("catagories").size;i++){
			// The Materials category is rebuilt rather than copied, so its children become the
			// generated material pages. buildConstructionJson also appends the generated BaseData
			// to masterList as a side effect.
			if(data.get("catagories").get(i).getString("name").equals("Materials")){
				String cons = buildConstructionJson();
				String value = "{";
				value = value + "\"name\" : \"" + data.get("catagories").get(i).getString("name") + "\" ,\n";
				value = value + "\"sku\" : \"" + data.get("catagories").get(i).getString("sku") + "\" ,\n";
				value = value + "\"region\" : \"" + data.get("catagories").get(i).getString("region") + "\" ,\n";
				value = value + "\"atlas\" : \"" + data.get("catagories").get(i).getString("atlas") + "\" ,\n";
				value = value + "\"hasSubCatagory\" : true ,\n";
				// The generated array goes in as raw text, so the whole category string must stay
				// valid for the parse further down.
				value = value + "\"catagories\" : " + cons + " }";
				cats.add(value);
			}
			else{
				Json json = new Json();
				String cat = data.get("catagories").get(i).toString();
				// Each category after the first gets a leading comma, because the pieces are later
				// joined with no separator.
				if(i>0){
					cat = "," + cat;
				}
				cats.add(cat);
			}
		}
		String catsJoined = "";
		for(int c=0;c<cats.size;c++){
			catsJoined = catsJoined + cats.get(c);
		}
		// Wrapping the joined pieces in an object lets one parse produce the array that is kept in
		// index.
		catsJoined = "{\"catagories\":[" + catsJoined + "]}";
		index = jsonread.parse(catsJoined).get("catagories");
		
		
		//now build the window stuff
		window = new Window("", world.mideren.assets.skin);
		window.setWidth(world.render.width);
		window.setHeight(world.render.height);
		window.setKeepWithinStage(false);
		window.setMovable(false);
		
		//And close button here
		final Button close = new Button(new Image(world.mideren.assets.images.getRegion("buttons","restart")), world.mideren.assets.skin);
		close.setWidth(world.iconSize);close.setHeight(world.iconSize);
		// Places the button in the top-right corner, 10 units in from the right edge and 15 down
		// from the top.
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
		close.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			// Releasing the button steps back one level instead of always closing. From a detail
			// page it returns to the grid, and from a sub-page it returns to the root.
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				back();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		window.addActor(close);
		
		
		
		// Registers the window with the stage manager once. show() and close() later only show and
		// hide it.
		world.mideren.stageManager.add(window, null, "C", new Vector2(1,1), 1, new Vector2(0,0), false);
		
	}
	
	/**
	 * Unwinds one level and reports whether anything happened. An open detail page is closed
	 * first. Otherwise, any entered sub-page sends the view straight back to the root, so from
	 * Materials > Wood a single back lands on the root. Only at the root does it close the window,
	 * with a button refresh and the overlay turned off. It returns false when the window is
	 * already closed.
	 */
	public boolean back(){
		boolean handled = false;
		if(infoPage.back()){
			handled = true;
		}
		if(!handled){
			if(pages.size>0){
				// The old pane and any detail table are detached and emptied before the root page
				// replaces them.
				if(pane!=null){
					pane.remove();
					pane.clear();
				}
				if(infoPage.infoTable!=null){
					infoPage.infoTable.remove();
					infoPage.infoTable.clear();
				}
				Table table = setupPage("root", index);
				pane = new ScrollPane (table);
				// The pane is sized from the graphics size rather than the window size, with one
				// icon width kept free on the right.
				pane.setHeight(Gdx.graphics.getHeight());
				pane.setWidth(Gdx.graphics.getWidth()-world.iconSize);
				pane.setPosition(0, 0);
				window.addActor(pane);
				
				handled = true;
				pages.clear();
				pageInt = 0;
			}
		}
		if(!handled){
			if(open){
				handled = true;
				close(true, true);
			}
		}
		return handled;
	}
	
	/**
	 * Opens the book at the root page every time. Leftover panes from a previous visit are removed
	 * first, so reopening never shows a stale sub-page or detail page.
	 */
	public void show (){
		// Set before the window appears. The magic-pencil action sets it again after closing the
		// book.
		world.input.suspendSurpress = true;
		open = true;
		if(pane!=null){
			pane.remove();
			pane.clear();
		}
		if(infoPage.infoTable!=null){
			infoPage.infoTable.remove();
			infoPage.infoTable.clear();
		}

		Table table = setupPage("root", index);
		pane = new ScrollPane (table);
		pane.setHeight(Gdx.graphics.getHeight());
		pane.setWidth(Gdx.graphics.getWidth()-world.iconSize);
		pane.setPosition(0, 0);
		window.addActor(pane);
		
		world.mideren.stageManager.setOverlay(true, true);
		world.mideren.stageManager.show(window,0,Interpolation.pow5In);
		
	}
	
	/**
	 * Builds one grid page. For the parent name "Parts", the grid shows the player's saved part
	 * files and ignores json. For any other name, it shows one button for each owned entry of
	 * json. Both grids wrap after three buttons, so seven visible buttons are laid out as rows of
	 * 3, 3 and 1.
	 */
	private Table setupPage(String parent, JsonValue json) {
		
		Table page = new Table(world.mideren.assets.skin);
		// Exact, case-sensitive match on the category name passed down from the sub-category
		// listener.
		if(parent.equals("Parts")){ //hard coded case here - this is the parts catagory so we gotta grab it's saved parts!
			Array<String> dirList = new Array<String>();
			// When local storage is unavailable the list stays empty, and the page shows the "no
			// parts" message instead.
			if(Gdx.files.isLocalStorageAvailable()){
				for(FileHandle file: Gdx.files.local("Super Contraption/saves/parts/").list()){
					String fileName = file.file().getName();
					dirList.add(fileName);
				}
			}
			int cols = 0;
			if(dirList.size==0){
				Label noPartsLabel = new Label(world.mideren.translateIndex("You have not saved any parts yet"), world.mideren.assets.skin);
				noPartsLabel.setFontScale(world.sizeMultiplier*world.mideren.text_font_scale);
				page.add(noPartsLabel).colspan(1).pad(15);
			}
			for(int d=0;d<dirList.size;d++){
				final String fileName = dirList.get(d);
				// The dot is escaped and the match anchored, so only the ".ctrp" ending is taken
				// off.
				final String name = dirList.get(d).replaceAll("\\.ctrp$","");
				Image image = new Image(world.mideren.assets.images.getRegion("buttons","parts"));
				final Button button = new Button(image, world.mideren.assets.skin);
				button.addCaptureListener(new ClickListener(){
					// This acts on touch down, not touch up: the book closes without a button
					// refresh and the part is loaded straight away.
					public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
						world.Click();
						close(false,true);
						FileHandle file = null;
						// If resolving the local file throws, file stays null, and that null is
						// what newPart receives.
						try{
							file = Gdx.files.local("Super Contraption/saves/parts/"+fileName);
						}
						catch(Exception e){
							
						}
						world.items.newPart(file, name);
						return super.touchDown(event, x, y, pointer, button);
					}
				});
				Label label = new Label(world.mideren.translateIndex(name), world.mideren.assets.skin);
				label.setFontScale(world.mideren.text_font_scale*world.sizeMultiplier*0.5f);
				button.addActor(label);
				cols+=1;
				
				// The ratio of width to height caps the height. For a 200×100 image the ratio is
				// 2, so with iconSize 64 the cell is at most 32 high and 96 wide.
				float div = image.getWidth()/image.getHeight();
				page.add(button).colspan(1).maxHeight(world.iconSize/div).maxWidth(world.iconSize*1.5f).width(world.iconSize*1.5f).height(world.iconSize*1.5f).pad(15);
				if(cols>=3){
					cols = 0;
					page.row();
				}
				
			}
			return page;
		}
		else{
			int cols = 0;
			// Each entry's values are copied into final locals so the listeners created below
			// capture this entry, not the loop variable.
			for(int j=0;j<json.size;j++){ 
				final String name = json.get(j).getString("name");
				final String sku = json.get(j).getString("sku");
				String region = json.get(j).getString("region");
				String atlas = json.get(j).getString("atlas");
				boolean own = false;
				boolean hasSubCatagory = json.get(j).getBoolean("hasSubCatagory");
				Image image = new Image(world.mideren.assets.images.getRegion(atlas,region));
				final Button button = new Button(image, world.mideren.assets.skin);
				// The basic expansion sku counts as owned and gets no pack badge. Every other sku
				// is checked against purchases and gets a badge for its pack.
				if(sku.equals("mideren.expansion.basic.1")){
					own = true;
				}
				else{
					if(world.mideren.checkPurchase(sku)){ own = true; }
					Image icon = new Image(world.mideren.assets.images.getRegion("buttons",world.mideren.getSkuIcon(sku)));
					icon.setWidth(world.iconSize/4f);
					icon.setHeight(world.iconSize/4f);
					// Puts the badge, a quarter icon wide, in the top-right of an iconSize square.
					// With iconSize 64 it is 16×16 at (48, 48).
					icon.setPosition((world.iconSize)-(world.iconSize/4f), (world.iconSize)-(world.iconSize/4f));
					button.addActor(icon);
				}
				if(hasSubCatagory){
					final JsonValue catagory = json.get(j).get("catagories");
					button.addCaptureListener(new ClickListener(){
						public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
							world.Click();
							return super.touchDown(event, x, y, pointer, button);
						}
						public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
							// Swaps pages in place. The child page is built from this entry's own
							// nested array, and its name is recorded in pages so back() knows a
							// sub-page is open.
							if(pane!=null){
								pane.clear();
								pane.remove();
							}
							Table table = setupPage(name, catagory);
							pageInt++;
							pages.add(name);
							pane = new ScrollPane (table);
							pane.setHeight(Gdx.graphics.getHeight());
							pane.setWidth(Gdx.graphics.getWidth()-world.iconSize);
							pane.setPosition(0, 0);
							window.addActor(pane);
							
							super.touchUp(event, x, y, pointer, button);
						}
					});
				}
				else{
					button.addCaptureListener(new ClickListener(){
						public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
							world.Click();
							return super.touchDown(event, x, y, pointer, button);
						}
						public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
							// Leaf entries open the detail page for the entry whose name equals
							// this button's label name.
							showInfo(name);
							super.touchUp(event, x, y, pointer, button);
						}
					});
				}
				// Only owned entries are added to the grid and counted toward the three-per-row
				// wrap. Buttons for unowned entries are built but never placed.
				if(own){
					Label label = new Label(world.mideren.translateIndex(name), world.mideren.assets.skin);
					label.setColor(new Color(1,1,1,1));
					label.setFontScale(world.mideren.text_font_scale*world.sizeMultiplier*0.5f);
					label.setPosition(0, 10*world.sizeMultiplier);
					button.addActor(label);
					cols+=1;
					// Wide images cap the cell height and tall ones cap the width, both by the
					// aspect ratio. A 100×200 image has a ratio of 2, so its width is capped at
					// iconSize/2.
					if(image.getWidth()>image.getHeight()){
						float div = image.getWidth()/image.getHeight();
						page.add(button).colspan(1).maxHeight(world.iconSize/div).maxWidth(world.iconSize*1.5f).width(world.iconSize*1.5f).height(world.iconSize*1.5f).pad(15);
					}
					else{
						float div = image.getHeight()/image.getWidth();
						page.add(button).colspan(1).maxHeight(world.iconSize*1.5f).maxWidth(world.iconSize/div).width(world.iconSize*1.5f).height(world.iconSize*1.5f).pad(15);
					}
					if(cols>=3){
						cols = 0;
						page.row();
					}
				}
			}
			return page;
		}
	}

	/**
	 * Looks the entry up by exact name across masterList. If several match, the last one is used.
	 * If none match, setInfo is not called, and the detail table left over from the previous call
	 * is shown again.
	 */
	protected void showInfo(String name) {
		for(int m=0;m<masterList.size;m++){
			if(masterList.get(m).name.equals(name)){
				infoPage.setInfo(masterList.get(m));
			}
		}
		infoPage.showInfo();
	}
	
	protected Table setupDirectory() {
		Table dir = new Table(world.mideren.assets.skin);
		
		return dir;
		
	}

	/**
	 * Resets the navigation state and hides the window. Callers choose the extras: back() passes
	 * refresh and overlay, part loading and add/draw pass only the overlay, and the buy path
	 * passes neither so the store can open over the overlay.
	 */
	public void close(boolean refresh, boolean effectOverlay) {
		open = false;
		pages.clear();
		pageInt = 0;
		world.mideren.stageManager.hide(window,0, Interpolation.pow5Out);
		if(effectOverlay){ world.mideren.stageManager.setOverlay(false, true); }
		if(refresh){
			world.buttons.refreshAll(0.25f);
		}
	}

	/**
	 * Returns the JSON text for the Materials sub-tree and adds the matching BaseData to
	 * masterList. For each material it adds one magic-pencil entry and one entry per shape, but
	 * only the shape entries are written into the returned text. With a material named "Wood" with
	 * region "wood" and a shape named "Box" with shape "box", the entry is named "Wood Box", uses
	 * region "woodbox" in the construction atlas, and uses the body file
	 * data/item_data/bodies/box.json.
	 */
	private String buildConstructionJson (){
		JsonReader jsonread = new JsonReader();
		FileHandle shapeListFile = Gdx.files.internal("data/item_data/items/shapes.json");
		JsonValue shapes = jsonread.parse(shapeListFile);
		FileHandle materialListFile = Gdx.files.internal("data/item_data/items/materials.json");
		JsonValue materials = jsonread.parse(materialListFile);
		
		String data = "[\n";
		for(int m=0;m<materials.get("materials").size;m++){
			String matName = materials.get("materials").get(m).getString("name");
			String matRegion = materials.get("materials").get(m).getString("region");
			String mat_sku = materials.get("materials").get(m).getString("sku");
			float flex = materials.get("materials").get(m).getFloat("flex");
			float density = materials.get("materials").get(m).getFloat("density");
			float conductivity = materials.get("materials").get(m).getFloat("conductivity");
			float burnability = materials.get("materials").get(m).getFloat("burnability");
			float buoy = materials.get("materials").get(m).getFloat("buoyancy");
			float restitution = materials.get("materials").get(m).getFloat("restitution");
			String soundName = materials.get("materials").get(m).getString("sound_name");
			
			data = data + "\t{\n"; 
			data = data + "\t\"name\" : \"" + matName + "\" ,\n";
			data = data + "\t\"sku\" : \"" + mat_sku + "\" ,\n";
			data = data + "\t\"region\" : \"" + matRegion + "\" ,\n";
			data = data + "\t\"atlas\" : \"materials\" ,\n";
			// This flag is written as a JSON string rather than a boolean. setupPage reads it with
			// getBoolean to decide whether the button opens a nested page.
			data = data + "\t\"hasSubCatagory\" : \"true\" ,\n";
			data = data + "\t\"catagories\" : [\n";
				
			//Basic Magic Pencil Option
			String fileCustom = "null";
			String descriptionCustom = "Draw Your Own Shapes";
			String sound_nameCustom = "collide1.ogg";
			float sound_minCustom = 0.5f;
			float sound_maxCustom = 2f;
			String cpCustom = "{\"texture_offset\":{\"x\":\" "+0+" \",\"y\":\" "+0+" \"},"
					+ "\"render_layer\":\"1\","
					+ "\"mat_name\":\" "+matName+" \","
					+ "}";
			JsonValue customCustom = jsonread.parse(cpCustom);
			// The pencil entry is kept only in masterList, flagged isMagic below. Its scale of 1
			// becomes 4 and its t_scale of 1 becomes 0.004 in the BaseData constructor.
			BaseData bdCustom = new BaseData(false, fileCustom, "magicpencil", "buttons", false, 1, 1, 1, "Magic Pencil "+matName, 1, flex, density, conductivity, burnability, descriptionCustom, matName, restitution, sound_nameCustom, sound_minCustom, sound_maxCustom, 1, 1, buoy, mat_sku, "mideren.items.Basic", customCustom);
			bdCustom.isMagic = true;
				
			masterList.add(bdCustom);
			

			for(int s=0;s<shapes.get("shapes").size;s++){
				// This name is both the label in the generated JSON and the key showInfo later
				// uses to find this BaseData, so the two must be built the same way.
				String name = matName+" "+shapes.get("shapes").get(s).getString("name");
				String shape = shapes.get("shapes").get(s).getString("shape");
				float scale_S = shapes.get("shapes").get(s).getFloat("scale");
				float t_scale_S = shapes.get("shapes").get(s).getFloat("t_scale");
				String shape_sku = shapes.get("shapes").get(s).getString("sku");
				boolean circle = shapes.get("shapes").get(s).getBoolean("circle");
				String sound_index = shapes.get("shapes").get(s).getString("sound_index");
				float sound_multiplier = shapes.get("shapes").get(s).getFloat("sound_amplifier");
				float sound_pitch_range_S = shapes.get("shapes").get(s).getFloat("pitch_range");
				
				
				String region = matRegion+shape;
				data = data + "\t\t{\n";
				data = data + "\t\t\t\"name\" : \""+name+"\",\n";
				data = data + "\t\t\t\"sku\" : \""+shape_sku+"\",\n";
				data = data + "\t\t\t\"region\" : \""+region+"\",\n";
				data = data + "\t\t\t\"atlas\" : \"construction\",\n";
				data = data + "\t\t\t\"hasSubCatagory\" : \"false\",\n";
				data = data + "\t\t},\n";
				
				
				
				String file = "data/item_data/bodies/"+shapes.get("shapes").get(s).getString("shape")+".json";
				String description_S = "A "+name;
				// The sound file is the material's sound_name followed by the shape's sound_index
				// and ".ogg".
				String sound_name_S = soundName+sound_index+".ogg";
				float sound_min_impulse_S = 0.5f;
				float sound_max_impulse_S = 2f;
				float offX = shapes.get("shapes").get(s).get("offset").getFloat("x");
				float offY = shapes.get("shapes").get(s).get("offset").getFloat("y");
				
				String cp = "{\"texture_offset\":{\"x\":\" "+offX+" \",\"y\":\" "+offY+" \"},"
						+ "\"render_layer\":\"1\","
						+ "\"has_handle\":\""+"false"+"\","
						+ "}";
				JsonValue custom = jsonread.parse(cp);
				BaseData bd = new BaseData(circle, file, region, "construction", false, scale_S, t_scale_S, 1, name, 1, flex, density, conductivity, burnability, description_S, matName, restitution, sound_name_S, sound_min_impulse_S, sound_max_impulse_S, sound_multiplier, sound_pitch_range_S, buoy, mat_sku, "mideren.items.Basic", custom);
				
				masterList.add(bd);
			}
			// Closes this material's shape array and its object, leaving a comma after each
			// material, including the last.
			data = data + "\t]},\n";	
				
				
				
		}
		data = data + "]\n";
		return data;
	}

	/**
	 * Rebuilds an ItemList from the item's display name by re-reading the JSON files on every
	 * call. advanced.json is tried first, then material plus shape, then a custom shape of the
	 * named material. It returns null when the name matches no advanced item and its first word
	 * matches no material name.
	 */
	public ItemList getItem (String name){
		ItemList advanced = null;
		FileHandle itemListFile = Gdx.files.internal("data/item_data/items/advanced.json");
		JsonReader jsonread = new JsonReader();
		JsonValue info = jsonread.parse(itemListFile);
		// Every entry is checked, so when names repeat, the last match wins. Values pass to
		// ItemList as written, with no scaling.
		for(int i=0;i<info.get("items").size;i++){ //look for this item in the advanced item catagory
			String itemName = info.get("items").get(i).getString("name");
			if(itemName.equals(name)){
				String file = info.get("items").get(i).getString("file");
				String sku = info.get("items").get(i).getString("sku");
				String region = info.get("items").get(i).getString("region");
				String atlas = info.get("items").get(i).getString("atlas");
				boolean fixed = info.get("items").get(i).getBoolean("fixed");
				boolean circle = info.get("items").get(i).getBoolean("circle");
				float scale = info.get("items").get(i).getFloat("scale");
				float t_scale = info.get("items").get(i).getFloat("t_scale");
				float flex = info.get("items").get(i).getFloat("flex");
				float durability = info.get("items").get(i).getFloat("durability");
				String description = info.get("items").get(i).getString("description");
				String material = info.get("items").get(i).getString("material");
				float density = info.get("items").get(i).getFloat("density");
				float restitution = info.get("items").get(i).getFloat("restitution");
				String customClass = info.get("items").get(i).getString("class");
				String sound_name = info.get("items").get(i).getString("sound_name");
				float sound_min_impulse = info.get("items").get(i).getFloat("sound_min_impulse");
				float sound_max_impulse = info.get("items").get(i).getFloat("sound_max_impulse");
				float sound_multiplier = info.get("items").get(i).getFloat("sound_amplifier");
				float sound_pitch_range = info.get("items").get(i).getFloat("pitch_range");
				JsonValue customParams = info.get("items").get(i).get("customParams");
				float conductivity = info.get("items").get(i).getFloat("conductivity");
				float burnability = info.get("items").get(i).getFloat("burnability");
				float buoyancy = info.get("items").get(i).getFloat("buoyancy");

				advanced = new ItemList(this, sku, file, name, material, atlas, region, description, customClass, 0, 0, scale, t_scale, 1, density, restitution, durability, 1, flex, 1, conductivity, burnability, fixed, circle, customParams, 0, sound_name,sound_min_impulse, sound_max_impulse, sound_multiplier, sound_pitch_range,buoyancy);
			}
		}
		
		if(advanced == null){ //the item was not found in the advanced list so parse its name and try and build it
			FileHandle materialListFile = Gdx.files.internal("data/item_data/items/materials.json");
			JsonValue materials = jsonread.parse(materialListFile);
			// Everything after the first word, rejoined with single spaces, is the shape. "Wood
			// Large Box" gives the material "Wood" and the shape "Large Box". A one-word name
			// gives an empty shape.
			String[] words = name.split(" "); //we will assume the material is the first word
			String ourMaterial = words[0];
			String ourShape = "";
			for(int w=1;w<words.length;w++){
				if(w>1){
					ourShape = ourShape+" ";
				}
				ourShape = ourShape+words[w];
			}
			for(int m=0;m<materials.get("materials").size;m++){
				String matName = materials.get("materials").get(m).getString("name");
				if(matName.equals(ourMaterial)){
					String matRegion = materials.get("materials").get(m).getString("region");
					String mat_sku = materials.get("materials").get(m).getString("sku");
					float flex = materials.get("materials").get(m).getFloat("flex");
					float density = materials.get("materials").get(m).getFloat("density");
					float conductivity = materials.get("materials").get(m).getFloat("conductivity");
					float burnability = materials.get("materials").get(m).getFloat("burnability");
					float buoy = materials.get("materials").get(m).getFloat("buoyancy");
					float restitution = materials.get("materials").get(m).getFloat("restitution");
					String soundName = materials.get("materials").get(m).getString("sound_name");
					BaseData bdCustom;
					FileHandle shapeListFile = Gdx.files.internal("data/item_data/items/shapes.json");
					JsonValue shapes = jsonread.parse(shapeListFile);
					for(int s=0;s<shapes.get("shapes").size;s++){
						String shapeName = matName+" "+shapes.get("shapes").get(s).getString("name");
						// matName equals ourMaterial at this point, so stripping "material "
						// leaves the bare shape name to compare with ourShape.
						shapeName = shapeName.replace(ourMaterial+" ","");
						if(ourShape.equals(shapeName)){ //it's a match, build it!
							String shape = shapes.get("shapes").get(s).getString("shape");
							float scale = shapes.get("shapes").get(s).getFloat("scale");
							float t_scale = shapes.get("shapes").get(s).getFloat("t_scale");
							shapes.get("shapes").get(s).getString("sku");
							String sound_index = shapes.get("shapes").get(s).getString("sound_index");
							float sound_multiplier = shapes.get("shapes").get(s).getFloat("sound_amplifier");
							float sound_pitch_range = shapes.get("shapes").get(s).getFloat("pitch_range");
							boolean circle = shapes.get("shapes").get(s).getBoolean("circle");
							
							String region = matRegion+shape;
							String file = "data/item_data/bodies/"+shapes.get("shapes").get(s).getString("shape")+".json";
							String description = "A "+name;
							String sound_name = soundName+sound_index+".ogg";
							float sound_min_impulse = 0.5f;
							float sound_max_impulse = 2f;
							float offX = shapes.get("shapes").get(s).get("offset").getFloat("x");
							float offY = shapes.get("shapes").get(s).get("offset").getFloat("y");
							
							String cp = "{\"texture_offset\":{\"x\":\" "+offX+" \",\"y\":\" "+offY+" \"},"
									+ "\"render_layer\":\"1\","
									+ "\"has_handle\":\""+"false"+"\","
									+ "}";
							
							JsonValue custom = jsonread.parse(cp);
							// The BaseData is built only to borrow its atlas, region, class,
							// custom parameters and sound values. The ItemList receives the
							// unscaled scale and t_scale from shapes.json, not bd's multiplied
							// ones.
							BaseData bd = new BaseData(circle, file, region, "construction", false, scale, t_scale, 1, name, 1, flex, density, conductivity, burnability, description, matName, restitution, sound_name, sound_min_impulse, sound_max_impulse, sound_multiplier, sound_pitch_range, buoy, mat_sku, "mideren.items.Basic", custom);
							
							advanced = new ItemList(this, mat_sku, file, name, ourMaterial, bd.atlas, bd.region, description, bd.classString, 0, 0, scale, t_scale, 1, density, restitution, bd.durability, 1, flex, 1, conductivity, burnability, false, circle, bd.customParams, 0, sound_name,bd.sound_min_impulse, bd.sound_max_impulse, bd.sound_multiplier, bd.sound_pitch_range,buoy);
						}
					}
					// Reached when the material matched but no shape name did. It falls back to a
					// "custom" body with the magic-pencil region, collide1.ogg and a t_scale of
					// 0.02.
					if(advanced==null){ //still nothing (shape match not found) so default to custom shape
						String sound_name = "collide1.ogg";
						float sound_min_impulse = 0.5f;
						float sound_max_impulse = 2;
						String cp = "{\"texture_offset\":{\"x\":\" "+0+" \",\"y\":\" "+0+" \"},"
								+ "\"render_layer\":\"1\","
								+ "\"has_handle\":\""+"false"+"\","
								+ "}";
						JsonValue custom = jsonread.parse(cp);
						bdCustom = new BaseData(false, "custom", "magicpencil", "items", false, 1, 0.02f, 1, ourMaterial+" Shape", 1, flex, density, conductivity, burnability, "A custom shape", matName, restitution, sound_name, sound_min_impulse, sound_max_impulse, 1, 1,buoy, mat_sku, "mideren.items.Basic", custom);
						advanced = new ItemList(this, bdCustom.sku, "custom", name, ourMaterial, bdCustom.atlas, bdCustom.region, "A custom Shape", bdCustom.classString, 0, 0, 1, 0.02f, 1, density, restitution, bdCustom.durability, 1, flex, 1, conductivity, burnability, false, false, bdCustom.customParams, 0, sound_name, bdCustom.sound_min_impulse, bdCustom.sound_max_impulse, bdCustom.sound_multiplier, bdCustom.sound_pitch_range,buoy);
					}
				}
			}
			return advanced;
		}
		else{
			return advanced;
		}
	}

	/**
	 * Detail view for one BaseData. setInfo must run before showInfo, because showInfo wraps the
	 * infoTable that setInfo builds. It swaps the enclosing Book's pane out of the window and
	 * later back in.
	 */
	public class InfoPage {
		Button button;
		BaseData data;
		Table infoTable;
		boolean infoOpen = false;
		float scaleFactor = 1.0f;
		Book myBook;
		
		public InfoPage(Book book){
			myBook = book;
		}
		
		/**
		 * Returns true only when a detail page was open and is now closed, which lets Book.back()
		 * stop there.
		 */
		public boolean back(){
			boolean handled = false;
			if(infoOpen){
				closeInfo();
				handled = true;
			}
			return handled;
		}
		
		/**
		 * Removes the grid pane but keeps it in the Book's field, so closeInfo can put the same
		 * grid back.
		 */
		public void showInfo(){
			infoOpen = true;
			pane.remove();
			ScrollPane infoPane = new ScrollPane(infoTable);
			infoPane.setHeight(Gdx.graphics.getHeight());
			infoPane.setWidth(Gdx.graphics.getWidth()-world.iconSize);
			infoPane.setPosition(0, 0);
			window.addActor(infoPane);
		}
		
		/**
		 * Removes the scroll pane that wraps infoTable along with the table, then re-attaches the
		 * saved grid pane.
		 */
		public void closeInfo(){
			infoOpen = false;
			if(infoTable.getParent()!=null){
				infoTable.getParent().remove();
			}
			infoTable.remove();
			window.addActor(pane);
		}
		
		/**
		 * Builds a fresh detail table. It has a row of size buttons, the item image as a button,
		 * the name, and, for non-basic skus, the pack it belongs to and whether it is owned. The
		 * size chosen here stays in scaleFactor until the image button is released.
		 */
		public void setInfo(final BaseData baseData){
			data = baseData;
			// Resets to the normal size so a previous item's choice does not carry over; this
			// matches medium being checked below.
			scaleFactor = 1.0f;
			//it is expected that we now have info page data ready so let's setup the new table
			infoTable = new Table(world.mideren.assets.skin);
			Image image = new Image(world.mideren.assets.images.getRegion(baseData.atlas,baseData.region));
			
			Table sizeTable = new Table(world.mideren.assets.skin);
			TextButton extrasmall = new TextButton(world.mideren.translateIndex("extrasmall"),world.mideren.assets.skin,"simple");
			extrasmall.getLabel().setFontScale(0.75f*world.sizeMultiplier);
			extrasmall.pad(5);
			extrasmall.addCaptureListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					world.Click();
					return super.touchDown(event, x, y, pointer, button);
				}
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					// The size buttons only record a multiplier (0.25, 0.5, 1, 1.5 or 2). Nothing
					// is scaled until "Tap to Add" is released.
					scaleFactor = 0.25f;
					super.touchUp(event, x, y, pointer, button);
				}
			});
			
			TextButton small = new TextButton(world.mideren.translateIndex("small"),world.mideren.assets.skin,"simple");
			small.getLabel().setFontScale(0.75f*world.sizeMultiplier);
			small.pad(5);
			small.addCaptureListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					world.Click();
					return super.touchDown(event, x, y, pointer, button);
				}
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					scaleFactor = 0.5f;
					super.touchUp(event, x, y, pointer, button);
				}
			});
			
			TextButton medium = new TextButton(world.mideren.translateIndex("normal"),world.mideren.assets.skin,"simple");
			medium.getLabel().setFontScale(0.75f*world.sizeMultiplier);
			medium.pad(5);
			medium.addCaptureListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					world.Click();
					return super.touchDown(event, x, y, pointer, button);
				}
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					scaleFactor = 1f;
					super.touchUp(event, x, y, pointer, button);
				}
			});
			
			TextButton large = new TextButton(world.mideren.translateIndex("large"),world.mideren.assets.skin,"simple");
			large.getLabel().setFontScale(0.75f*world.sizeMultiplier);
			large.pad(5);
			large.addCaptureListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					world.Click();
					return super.touchDown(event, x, y, pointer, button);
				}
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					scaleFactor = 1.5f;
					super.touchUp(event, x, y, pointer, button);
				}
			});
			
			TextButton extralarge = new TextButton(world.mideren.translateIndex("extralarge"),world.mideren.assets.skin,"simple");
			extralarge.getLabel().setFontScale(0.75f*world.sizeMultiplier);
			extralarge.pad(5);
			extralarge.addCaptureListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					world.Click();
					return super.touchDown(event, x, y, pointer, button);
				}
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					scaleFactor = 2f;
					super.touchUp(event, x, y, pointer, button);
				}
			});
			
			// Extra sizes are offered only when the class string exactly equals one in extraSizes.
			boolean extraButtons = false;
			for(int e=0;e<extraSizes.size;e++){
				if(baseData.classString.equals(extraSizes.get(e))){
					extraButtons = true;
				}
			}
			
			// The group keeps the size buttons exclusive, so only one size shows as checked at a
			// time.
			ButtonGroup group = new ButtonGroup();
			if(extraButtons){ group.add(extrasmall); }
			group.add(small); group.add(medium); group.add(large); 
			if(extraButtons){ group.add(extralarge); }
			
			medium.setChecked(true);
			if(extraButtons){ sizeTable.add(extrasmall).pad(5); }sizeTable.add(small).pad(5);sizeTable.add(medium).pad(5);sizeTable.add(large).pad(5); if(extraButtons){ sizeTable.add(extralarge).pad(5); }
			infoTable.add(sizeTable).colspan(2).pad(5).row();
			
			Button button = new Button(image, world.mideren.assets.skin);
			if(image.getWidth()>image.getHeight()){
				float div = image.getWidth()/image.getHeight();
				infoTable.add(button).colspan(2).maxHeight(world.iconSize*1.5f/div).maxWidth(world.iconSize*1.5f).width(world.iconSize*1.5f).height(world.iconSize*1.5f).row();
			}
			else{
				float div = image.getHeight()/image.getWidth();
				infoTable.add(button).colspan(2).maxHeight(world.iconSize*1.5f).maxWidth(world.iconSize*1.5f/div).width(world.iconSize*1.5f).height(world.iconSize*1.5f).row();
			}
			
			
			
			Label nameL = new Label(world.mideren.translateIndex(baseData.name), world.mideren.assets.skin);
			nameL.setFontScale(2*world.sizeMultiplier);
			

			boolean own = false;
			// Owned when purchased or when it belongs to the basic expansion sku, the same rule
			// setupPage uses.
			if(world.mideren.checkPurchase(baseData.sku)){ own = true; }
			if(baseData.sku.equals("mideren.expansion.basic.1")){ own = true; }
			
			if(own){
				if(baseData.isMagic){
					Label label = new Label("Tap to Draw", world.mideren.assets.skin);
					label.setFontScale(world.mideren.text_font_scale*world.sizeMultiplier);
					button.addActor(label);
					button.addCaptureListener(new ClickListener(){
						public boolean touchDown(InputEvent event, float x, float y,
								int pointer, int button) {
							world.Click();
							return super.touchDown(event, x, y, pointer, button);
						}
						// Closes the detail page and the book, then switches the world into
						// drawing mode. It clears any earlier points, shows the Cancel and Confirm
						// buttons, and sets the drawing material to this item's material.
						public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
							closeInfo();
							close(false, true);
							world.input.suspendSurpress = true;
							world.drawShape = true;
							world.shapeCreator.drawPoints.clear();
							world.messages.setMessage("Draw a shape", false, "middle");
							world.buttons.show("Cancel / Stop");
							world.buttons.show("Confirm");

							world.shapeCreator.drawMaterial = baseData.material;
							super.touchUp(event, x, y, pointer, button);
						}
					});
				}
				else{
					Label label = new Label(world.mideren.translateIndex("Tap to Add"), world.mideren.assets.skin);
					label.setFontScale(world.mideren.text_font_scale*world.sizeMultiplier);
					button.addActor(label);
					button.addCaptureListener(new ClickListener(){
						public boolean touchDown(InputEvent event, float x, float y,
								int pointer, int button) {
							world.Click();
							return super.touchDown(event, x, y, pointer, button);
						}
						public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
							closeInfo();
							close(false, true);
							// Scales a new ItemList by the chosen size. Picking "small" (0.5)
							// turns a scale of 4 into 2 and scales t_scale the same way.
							ItemList item = new ItemList(myBook,baseData);
							item.scaleFactor = scaleFactor;
							item.scale = item.scale*scaleFactor;
							item.t_scale = item.t_scale*scaleFactor;
							world.items.newItem(item, false);
							super.touchUp(event, x, y, pointer, button);
						}
					});
				}
			}
			else{
				Label label = new Label("Tap to Buy", world.mideren.assets.skin);
				label.setFontScale(world.mideren.text_font_scale*world.sizeMultiplier);
				button.addActor(label);
				button.addCaptureListener(new ClickListener(){
					public boolean touchDown(InputEvent event, float x, float y,
							int pointer, int button) {
						world.Click();
						return super.touchDown(event, x, y, pointer, button);
					}
					public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
						closeInfo();
						// The overlay is left on here because the store opens straight afterwards.
						close(false, false);
						JsonValue json = world.mideren.getSkuJson(baseData.sku);
						world.store.skuInfo.set(json);
						world.store.show();
						world.store.skuInfo.show();
						super.touchUp(event, x, y, pointer, button);
					}
				});
			}
			infoTable.add(nameL).colspan(2).pad(15).row();
			
			
			//now display parent package of skuIndex
			if(!baseData.sku.equals("mideren.expansion.basic.1")){
				Image packIcon = new Image(world.mideren.assets.images.getRegion("buttons",world.mideren.getSkuIcon(baseData.sku)));
				Label part = new Label(world.mideren.translateIndex("Part of")+" "+world.mideren.translateIndex(world.mideren.getSkuTitle(baseData.sku)), world.mideren.assets.skin);
				part.setFontScale(world.mideren.text_font_scale*world.sizeMultiplier);
				Label have;
				if(own){
					have = new Label(world.mideren.translateIndex("youown"), world.mideren.assets.skin);
				}
				else{
					have = new Label(world.mideren.translateIndex("youdontown"), world.mideren.assets.skin);
				}
				have.setFontScale(world.mideren.text_font_scale*world.sizeMultiplier);
				infoTable.add(part);
				infoTable.add(packIcon).height(world.iconSize/2f).width(world.iconSize/2f).row();
				infoTable.add(have).colspan(2).row();
			}
		}
	}
	
	
	/**
	 * One catalogue entry's values, either loaded from item JSON or generated for material shapes.
	 * InfoPage reads it to build a detail page, and it is passed to ItemList when the item is
	 * added.
	 */
	public class BaseData {
		/**
		 * Set only for generated magic-pencil entries, and it makes the detail page offer drawing
		 * instead of adding.
		 */
		public boolean isMagic = false;
		/**
		 * The JSON constructor never reads burnability, so entries loaded from JSON keep this
		 * default of 1.
		 */
		public float burnability = 1;
		public float buoyancy = 1;
		public boolean circle;
		public String file;
		public String region;
		public String atlas;
		public boolean fixed;
		public float scale;
		public float t_scale;
		public String name;
		public float flex;
		public float durability;
		public float density;
		public String description;
		public String material;
		public float restitution;
		public String sound_name;
		public float sound_multiplier;
		public float sound_pitch_range;
		public float sound_min_impulse;
		public float sound_max_impulse;
		public String sku;
		public String classString;
		public JsonValue customParams;
		float scaleFactor;
		public float conductivity;
		
		
		/**
		 * Copies the values from the item JSON as they are; every key read here must exist.
		 */
		public BaseData (JsonValue json, float scaleFactor){
			circle = json.getBoolean("circle");
			file = json.getString("file");
			region = json.getString("region");
			atlas = json.getString("atlas");
			fixed = json.getBoolean("fixed");
			scale = json.getFloat("scale");
			t_scale = json.getFloat("t_scale");
			name = json.getString("name");
			flex = json.getFloat("flex");
			durability = json.getFloat("durability");
			density = json.getFloat("density");
			description = json.getString("description");
			material = json.getString("material");
			restitution = json.getFloat("restitution");
			sound_name = json.getString("sound_name");
			sound_multiplier = json.getFloat("sound_amplifier");
			sound_pitch_range = json.getFloat("pitch_range");
			sound_min_impulse = json.getFloat("sound_min_impulse");
			sound_max_impulse = json.getFloat("sound_max_impulse");
			sku = json.getString("sku");
			classString = json.getString("class");
			customParams = json.get("customParams");
			this.scaleFactor = scaleFactor;
			buoyancy = json.getFloat("buoyancy");
			conductivity = json.getFloat("conductivity");
		}
		/**
		 * Used for generated entries. Unlike the JSON constructor, it multiplies scale by 4 and
		 * t_scale by 0.004, so values of 1 and 1 are stored as 4 and 0.004.
		 */
		public BaseData (boolean circle, String file, String region, String atlas, boolean fixed, float scale, float t_scale, float scaleFactor, String name, float flex, float durability, float density, float conductivity, float burnability, String description, String material, float restitution, String sound_name, float sound_min, float sound_max, float sound_multiplier, float sound_pitch_range, float buoyancy, String sku, String classString, JsonValue customParams){
			this.circle = circle;
			this.file = file;
			this.region = region;
			this.atlas = atlas;
			this.fixed = fixed;
			this.scale = scale*4f;
			this.t_scale = t_scale*0.004f;
			this.name = name;
			this.flex = flex;
			this.durability = durability;
			this.density = density;
			this.description = description;
			this.material = material;
			this.restitution = restitution;
			this.sound_name = sound_name;
			this.sound_multiplier = sound_multiplier;
			this.sound_pitch_range = sound_pitch_range;
			this.sound_min_impulse = sound_min;
			this.sound_max_impulse = sound_max;
			this.sku = sku;
			this.classString = classString;
			this.customParams = customParams;
			this.scaleFactor = scaleFactor;
			this.conductivity = conductivity;
			this.burnability = burnability;
			this.buoyancy = buoyancy;
		}
		
	}
	

}
