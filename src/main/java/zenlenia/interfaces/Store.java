/*
 * Builds a full-screen store window that lists every SKU in `masterSkuList`, plus a nested
 * `SkuInfo` detail window for one SKU. `resize` creates the store window and its fixed header and
 * close button, and it must run before `show`, which adds a freshly built listing table to that
 * window. `hide(boolean)` tears the listing down again and either returns to the options screen or
 * clears the overlay. The buy and info buttons capture each SKU's parsed JSON, so purchases and
 * detail views act on that row's `productId`. `back` closes the detail view first, then the store.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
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

public class Store{
    /**
     * Rebuilt on every `show` and discarded on every `hide`, so it is non-null only while the
     * store is open.
     */
    Table listings;
    Window window;
    boolean open = false;
    GameWorld world;
	/**
	 * Created in the constructor after `world` is set, because the inner class's field
	 * initializers read `world.mideren.assets.skin`.
	 */
	public SkuInfo skuInfo;
	
    public Store(GameWorld _world) {
        world = _world;
		skuInfo = new SkuInfo();
	}
    /**
     * Each SKU becomes one five-cell row: icon, title, info button, then either a two-column check
     * mark or a buy button and price. The rows are read fresh from `checkPurchase` on each call.
     */
    private Table getListings() {
		Table listing = new Table(world.mideren.assets.skin);
   	 	for(int i=0; i<world.mideren.masterSkuList.size(); i++){
	    	// Each list entry is re-parsed from its string form. The keys "description", "title",
	    	// "productId" and "price" are read below.
	    	JsonValue json = world.jsonread.parse(world.mideren.
	    					masterSkuList.get(i).toString());
	    	Label desc = new Label(json.getString("description"),
                    world.mideren.assets.skin);
                desc.setFontScale(world.mideren.text_font_scale*.5f);
                
                String name = json.getString("title");
                // Removes a fixed parenthesized suffix from the store title before it is passed to
                // `translateIndex`.
                name = name.replaceAll("\\(Super Contraption\\)", "");
                Image icon = new Image(world.mideren.assets.images.getRegion("buttons",
                    world.mideren.getSkuIcon(json.getString("productId"))));
                icon.setWidth(world.iconSize/4f);
                icon.setHeight(world.iconSize/4f);
                
                Label title = new Label(world.mideren.translateIndex(name),
                    world.mideren.assets.skin);
                title.setFontScale(world.mideren.text_font_scale*.5f);
                
                Label price = new Label(json.getString("price"),
                    world.mideren.assets.skin);
                price.setFontScale(world.mideren.text_font_scale);
                TextButton buy = new TextButton(world.mideren
                    .translateIndex("buy"), 
                    world.mideren.assets.skin, "simple");
                // On release, closes the store without returning to options, then starts the
                // purchase for the `productId` captured from this row's JSON.
                buy.addCaptureListener(new ClickListener(){
                    public boolean touchDown(InputEvent event, float x, float y, 
                                int pointer, int button) {
                        return super.touchDown(event, x, y, pointer, button);
                    }
                    public void touchUp(InputEvent event, float x, float y, 
                                int pointer, int button) {
                        hide(false);
                        world.mideren.purchaseSku(
                        	json.getString("productId"));
                        super.touchUp(event, x, y, pointer, button);
                    }
                });
                buy.setHeight(world.iconSize/3f);
                buy.setWidth(world.iconSize);
                buy.getLabel().setFontScale(world.mideren.text_font_scale*.5f);
                buy.pad(15);
                TextButton info = new TextButton(world.mideren
                    .translateIndex("info"), 
                    world.mideren.assets.skin, "simple");
               	info.addCaptureListener(new ClickListener(){
                    public boolean touchDown(InputEvent event, float x, float y, 
                                int pointer, int button) {
                        return super.touchDown(event, x, y, pointer, button);
                    }
                    public void touchUp(InputEvent event, float x, float y, 
                                int pointer, int button) {
                        // Fills the shared `SkuInfo` with this row's JSON before showing it, so
                        // the detail window always reflects the last info button released.
                        if(json!=null){
                        	skuInfo.set(json);
                        	skuInfo.show();
                        }
                        super.touchUp(event, x, y, pointer, button);
                    }
               	});
               	info.setHeight(world.iconSize/3f);
                info.setWidth(world.iconSize);
                info.getLabel().setFontScale(world.mideren.text_font_scale*.5f);
                info.pad(15);
                
                listing.add(icon).maxHeight(world.iconSize/4f).maxWidth(world.iconSize/4f).pad(15);
                listing.add(title).pad(15);
                listing.add(info).pad(15);
                // Owned SKUs get a check image spanning two columns in place of the buy button and
                // price, which keeps every row at five cells.
                if(world.mideren.checkPurchase(json.getString("productId"))){
                	Image own = new Image(world.mideren.assets.images.getRegion("buttons",
                    "check"));
                    own.setWidth(world.iconSize/2f);
                	own.setHeight(world.iconSize/2f);
                	listing.add(own).colspan(2).pad(15).maxHeight(world.iconSize/2f).maxWidth(world.iconSize/2f).row();
                }else{
                	listing.add(buy).pad(15);
                	listing.add(price).pad(15).row();
                }
    		} 
    	return listing;
            
	}
    /**
     * `showParent` true goes back to the options screen, as the close button and `back` do. False
     * turns the overlay off and refreshes the world buttons, which is the path taken after a
     * purchase.
     */
    protected void hide(boolean showParent){
    	open = false;
    	// Clearing and removing the table stops listing tables from piling up in the window across
    	// repeated show/hide cycles.
    	if(listings!=null){
			listings.clear();
			listings.remove();
			listings = null;
		}
    	world.mideren.stageManager.hide(window, 0f, Interpolation.pow2);
    	if(showParent)
    		world.options.show();
    	else {
			world.mideren.stageManager.setOverlay(false, true);
			world.buttons.refreshAll(0.25f);
		}
    }
    public void show(){
    	open = true;
    	// The listing is rebuilt on each show, so ownership changes since the last visit appear as
    	// check marks.
    	listings = getListings();
        window.add(listings);
        world.options.hide();
        world.mideren.stageManager.show(window,0f,Interpolation.pow2);
    }
    public class SkuInfo{
    	ScrollPane pane;
    	Image icon;
    	/**
    	 * Reused across `set` calls and emptied at the start of each one.
    	 */
    	Table listTable = new Table(world.mideren.assets.skin);
    	boolean infoopen = false;
    	Window info_window = new Window("", world.mideren.assets.skin);
    	public SkuInfo(){
	    	info_window.setWidth(Gdx.graphics.getWidth());
	    	info_window.setHeight(Gdx.graphics.getHeight());
	    	info_window.setKeepWithinStage(false);
	    	info_window.setMovable(false);
	    	Button close = new Button(new Image(world.mideren.assets.images.getRegion("buttons", 
	    							"restart")), world.mideren.assets.skin);
            close.setWidth(world.iconSize);
            close.setHeight(world.iconSize);
            close.setPosition(info_window.getWidth()-close.getWidth()-10, info_window.getHeight()-close.getHeight()-15);
            close.addCaptureListener(new ClickListener(){
                public void touchUp(InputEvent event, float x, float y, 
                            int pointer, int button) {
                    hideInfo();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
    		info_window.addActor(close);
    		// Registered with the stage manager once, here; later `set` calls only swap its scroll
    		// pane.
    		world.mideren.stageManager.add(info_window, null, "C", new Vector2(1f, 1f), 1f,
	                new Vector2(0f,0f), false);
    	}
    	/**
    	 * Hides the store window and shows the detail window with the same 0.15 duration;
    	 * `hideInfo` does the reverse.
    	 */
    	public void show(){
    		infoopen = true;
    		world.mideren.stageManager.hide(window, 0.15f, Interpolation.pow2);
        	world.mideren.stageManager.show(info_window, 0.15f, Interpolation.pow2); 		
    	}
    	public void hideInfo(){
    		infoopen = false;
    		world.mideren.stageManager.show(window, 0.15f, Interpolation.pow2);
        	world.mideren.stageManager.hide(info_window, 0.15f, Interpolation.pow2);
    	}
		public void set(final JsonValue json) {
			listTable.clear();
			// The previous pane is emptied and detached before a new one is created, otherwise
			// each info click would add another pane to `info_window`.
			if(pane!=null){
				pane.clear();
				pane.remove();
				
			}
			icon = new Image(world.mideren.assets.images.getRegion("buttons",
                    world.mideren.getSkuIcon(json.getString("productId"))));
            String info = json.getString("description");
           	Label details = new Label(info, world.mideren.assets.skin);
           	details.setFontScale(world.mideren.text_font_scale);
           	listTable.add(icon).pad(15).row();
           	listTable.add(details).pad(15).row();
           	// Owned SKUs show a text note; the others get a buy button and a cost line.
           	if(world.mideren.checkPurchase(json.getString("productId"))){
           		Label own = new Label("YOU OWN THIS", world.mideren.assets.skin);
           		own.setFontScale(world.mideren.text_font_scale);
           		listTable.add(own).pad(15).row();
           	}else{
           		TextButton buynow = new TextButton("BUY NOW", 
									world.mideren.assets.skin);
				buynow.addCaptureListener(new ClickListener(){
                    public boolean touchDown(InputEvent event, float x, float y, 
                                int pointer, int button) {
                        return super.touchDown(event, x, y, pointer, button);
                    }
                    public void touchUp(InputEvent event, float x, float y, 
                                int pointer, int button) {
                        // Closes the detail view and then the store, without returning to options,
                        // before starting the purchase.
                        hideInfo();
                        hide(false);
                        world.mideren.purchaseSku(json.getString("productId"));
                        super.touchUp(event, x, y, pointer, button);
                    }
               });
                buynow.setHeight(world.iconSize/3f);
                buynow.setWidth(world.iconSize);
                buynow.getLabel().setFontScale(world.mideren.text_font_scale);
                buynow.pad(15);
                listTable.add(buynow).pad(15).row();
                Label p = new Label("Cost: " + json.getString("price"), world.mideren.assets.skin);
                p.setFontScale(world.mideren.text_font_scale);
                listTable.add(p).pad(15).row();
           	}
           	pane = new ScrollPane(listTable);
            info_window.add(pane);
		}
    }
	/**
	 * Returns true when it consumed the back action. The detail view takes precedence, so one
	 * press closes only that view, and a second press closes the store and shows options. Returns
	 * false when neither is open.
	 */
	public boolean back(){
		boolean b = false;
		if(skuInfo.infoopen){
			b = true;
			skuInfo.hideInfo();
		}
		if(!b&&open){
			b = true;
			hide(true);
		}
		return b;
	}
	public void resize(int width, int height){
		// The first call creates the window at the current screen size and registers it. Later
		// calls clear it and apply the new width and height, so the header and close button below
		// are added again each time.
		if(window==null){
			window = new Window("", world.mideren.assets.skin);
	        window.setWidth(Gdx.graphics.getWidth());
	        window.setHeight(Gdx.graphics.getHeight());
	        window.setKeepWithinStage(false);
	        window.setMovable(false);
        	world.mideren.stageManager.add(window, null, "C", new Vector2(1f, 1f), 1f,
                new Vector2(0f,0f), false);
		}else{
			window.clear();
        	window.setWidth(width);
        	window.setHeight(height);
        }
        Label head = new Label(world.mideren.translateIndex("expansions") + "!",
            world.mideren.assets.skin);
        head.setFontScale(world.mideren.text_font_scale);
        // The x offset subtracts one and a half label widths from the centre; for example, a width
        // of 800 and a head width of 100 give x = 400 − 150 = 250. The y offset keeps the label
        // below the top edge by its height times the font scale.
        head.setPosition(window.getWidth()/2-head.getWidth()*
                1.5f, window.getHeight()-head.getHeight()*world.mideren.text_font_scale);
        window.addActor(head);
        //close button
        Button close = new Button(new Image(world.mideren.assets.images.getRegion("buttons", 
                            "restart")), world.mideren.assets.skin);
        close.setWidth(world.iconSize);
        close.setHeight(world.iconSize);
        // Pins the button to the top-right corner; for example, a width of 800 and an `iconSize`
        // of 128 give x = 662.
        close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
        close.addCaptureListener(new ClickListener(){
            public void touchUp(InputEvent event, float x, float y, 
                        int pointer, int button) {
                hide(true);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        close.add(new Label(world.mideren.translateIndex("back"),
                world.mideren.assets.skin));
        window.addActor(close);
	}
}
