/*
 * Acts as the libGDX Game root: it builds the shared services, switches between the splash, main
 * menu and GameWorld screens, and passes platform requests (store, ads, tracking, sharing, login,
 * video) to an optional IActivityRequestHandler. Most of these requests are skipped when no
 * handler is set. Store data flows in through the platform. googlePlayConnectionMade asks for
 * listings and purchases, and the lists handed to skuListReady and purchasedSkus then drive
 * checkPurchase and showAds. One InputMultiplexer is shared, with the stage manager's stage at its
 * head after clearInputs. create must run before any screen or input change, because it builds the
 * multiplexer and the stage manager.
 */
package mideren;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class MideRen extends Game {

	public static final String LOG = "超级玩意";
	public static final String VERSION = "v0.1.0";

	// Services
	public FileManager fileManager;
	public AssetHandler assets;
	public Translator translate;
	public StageManager stageManager;
	public ProfileService profile;

	Splash splash;
	public String device;
	public GameWorld game;
	public String localeCode = "EN";
	public MainMenu menu = null;
	public FPSLogger fpslog;
	public JsonReader jsonread = new JsonReader();
	public ArrayList<String> purchasedSkuList;

	private IActivityRequestHandler handler = null;

	/**
	 * Product ids requested from the store when the connection is made.
	 */
	public ArrayList<String> skuList = new ArrayList<String>();
	/**
	 * Raw JSON listing strings kept by skuListReady after filtering.
	 */
	public ArrayList<String> masterSkuList = new ArrayList<String>();
	/**
	 * Ids whose listings skuListReady drops from masterSkuList.
	 */
	public ArrayList<String> ignoreSkuList = new ArrayList<String>();
	InputMultiplexer im;
	/**
	 * Starts true and is cleared only by purchasedSkus, so showAds forwards nothing until
	 * purchases have been reported.
	 */
	boolean suppressAds = true;
	public SCUser user = null;
	public int text_font_scale = 1;
	public String loadState = null;

	/**
	 * Builds the product lists only; unlike the two-argument constructor it creates neither
	 * profile nor translator, so purchasedSkus, setLanguage and translateIndex need those set up
	 * first.
	 */
	public MideRen(String deviceType){

		device = deviceType;		

		skuList.add("mideren.expansion.gizmo.1");
		skuList.add("mideren.expansion.gizmo.2");
		skuList.add("mideren.expansion.nature.1");
		skuList.add("mideren.expansion.houses.1");
		skuList.add("mideren.expansion.lights.1");
		skuList.add("mideren.expansion.free.1");

		// products left out of the store listing
		ignoreSkuList.add("mideren.expansion.houses.1");
		ignoreSkuList.add("mideren.expansion.lights.1");
		ignoreSkuList.add("mideren.expansion.gizmo.1");

	}

	/**
	 * A null handler leaves the field null, which turns the null-checked forwarding methods into
	 * no-ops; the profile is created before the Translator that receives this instance.
	 */
	public MideRen(IActivityRequestHandler handler, String deviceType){
		if (handler != null){
			this.handler = handler;
		}
		device = deviceType;

		skuList.add("mideren.expansion.gizmo.1");
		skuList.add("mideren.expansion.gizmo.2");
		skuList.add("mideren.expansion.nature.1");
		skuList.add("mideren.expansion.houses.1");
		skuList.add("mideren.expansion.lights.1");
		skuList.add("mideren.expansion.free.1");

		// products left out of the store listing
		ignoreSkuList.add("mideren.expansion.houses.1");
		ignoreSkuList.add("mideren.expansion.lights.1");
		ignoreSkuList.add("mideren.expansion.gizmo.1");

		createProfile();
		this.translate = new Translator(this);
	}

	/**
	 * Rebuilds masterSkuList from the store's JSON strings, keeping each raw string unless its
	 * productId is in ignoreSkuList. An entry that fails to parse is kept, since sku stays null
	 * and ignore stays false. For example, entries for gizmo.2 and houses.1 leave only the gizmo.2
	 * string. A null argument leaves the previous list untouched.
	 */
	public void skuListReady(ArrayList<String> availableSkus){

		if (availableSkus != null){
			JsonReader jsonread = new JsonReader();
			if (masterSkuList != null){ masterSkuList.clear(); }
			for(int s = 0; s < availableSkus.size(); s++){
				JsonValue sku = null;
				try{
					sku = jsonread.parse(availableSkus.get(s));
				}catch(Exception e){}
				boolean ignore = false;
				if (ignoreSkuList != null){
					if (sku != null){
						for (int i = 0; i < ignoreSkuList.size(); i++){
							try{
								if (sku.getString("productId").equals(ignoreSkuList.get(i))){
									ignore = true;	
								}
							}catch(Exception e){}
						}
					}
				}
				if (!ignore){				
					masterSkuList.add(availableSkus.get(s));
				}
			}
		}
	}

	/**
	 * Requests the listings for skuList, then the purchased products; with no handler nothing is
	 * asked.
	 */
	public void googlePlayConnectionMade() {
		if (this.handler != null){
			this.handler.getSkuList(skuList);
			getPurchasedSkus();
		}
	}

	/**
	 * Unlike most forwarders here, this method and purchaseSku call the handler without a null
	 * check, so they need the handler constructor.
	 */
	public boolean getPurchasedSkus() {
		return this.handler.getPurchasedSkus();
	}

	public boolean purchaseSku(String productId) {
		return this.handler.purchaseSku(productId);
	}

	/**
	 * Ads stay suppressed only when the list exists and contains gizmo.1; otherwise suppressAds is
	 * cleared and is not set back to true here. A non-null list also gets free.1 appended in
	 * place, and the same list object is stored here and on the profile, which must already exist.
	 */
	public void purchasedSkus(ArrayList<String> values) {

		if (values == null){
			suppressAds = false;
		}else if (!values.contains("mideren.expansion.gizmo.1")){
			suppressAds = false;
		}
		if (values != null){
			values.add("mideren.expansion.free.1");
		}
		purchasedSkuList = values;
		profile.profile.purchasedSkuList = values;
	}

	/**
	 * Refreshes the whole purchase list from the store instead of adding productId locally.
	 */
	public void skuPurchased(String productId) {
		getPurchasedSkus();
	}

	public void createProfile() {
		this.profile = new ProfileService(this);
	}

	/**
	 * Starts tracking, then builds the assets and stage manager before the splash is set. On "gwt"
	 * there is no FileManager, so loadExternal always ends in its not-found message there. The
	 * multiplexer is created here, so addInput and clearInputs need create to have run.
	 */
	@Override
	public void create () {

		if (handler != null){ handler.startTracking(); }

		assets = new AssetHandler(this);
		stageManager = new StageManager(this);

		if (device.equals("gwt")){
			fileManager = null;
		}else{
			fileManager = new FileManager(this);
		}

		this.splash = new Splash(this);
		this.setScreen(this.splash);

		im = new InputMultiplexer();
		this.addInput(stageManager.stage);

	}

	/**
	 * Disposes the stage manager and assets without checks, so it assumes create ran; game and
	 * menu are disposed only if present.
	 */
	@Override
	public void dispose(){
		if (handler != null){ handler.stopTracking(); }
		stageManager.dispose();
		assets.dispose();
		if (game != null){ game.dispose(); }
		if (menu != null){ menu.dispose(); }
		super.dispose();
	}

	/**
	 * Advances asynchronous image loading each frame until it reports loaded, then lets the
	 * current screen render.
	 */
	@Override
	public void render(){

		if (assets.images.loaded == false){
			assets.images.update();
		}

		super.render();

	}

	/**
	 * Uses the current window width rather than the argument; the font scale rises to 3 above 1500
	 * pixels and is not lowered by later, smaller sizes.
	 */
	@Override
	public void resize(int width, int height){
		
		if (Gdx.graphics.getWidth() > 1500){ this.text_font_scale = 3; }
		
		stageManager.resize(width, height);
		super.resize(width, height);
	}

	@Override
	public void pause(){
		if (handler != null){ this.handler.pause(); } super.pause();
	}

	@Override
	public void resume(){
		if (handler != null){ this.handler.resume(); } super.resume();
	}

	/**
	 * Resets input to the stage alone, drops the menu and starts a new GameWorld. A path left in
	 * loadState is loaded only after the world is the current screen, since loadExternal reports
	 * through game.messages.
	 */
	public void startGame() {
		clearInputs();	
		if (menu != null){ menu.dispose(); menu = null; }
		this.game = new GameWorld(this);
		this.setScreen(this.game);
		if (loadState != null) { loadExternal(loadState); }
	}

	public void loadExternal(String path){
		path = path.replaceAll("%20", " ");
		path = path.replaceAll("file://", "");
		path = path.replaceAll("content:/","");

		String data = "";
		// Any failure, including a missing FileManager, leaves data empty and leads to the
		// not-found message.
		try{ data = fileManager.loadFile(path); }catch(Exception e){}

		if (!data.equals("")){

			JsonValue state = null;

			try{	
				state = this.jsonread.parse(data);
			}catch(Exception e){}

			if (state != null){

				float version = 0;
				// A missing or unreadable VERSION leaves 0, which is reported as a problem with
				// the file.
				try{ version = state.getFloat("VERSION"); }catch(Exception e){}

				if (version != 0){
					// Passes the state, 0.0149 and "lte" to game.versionCheck; the state is loaded
					// only when that returns true.
					if (game.versionCheck(state, 0.0149f, "lte")){
						game.loadState(state);
					}else{
						game.messages.setMessage("File is from a newer version", true, "middle");
					}
				}else{
					game.messages.setMessage("There is a problem with the file", true, "middle");
				}
			}else{
				game.messages.setMessage("There is a problem with that file", true, "middle");
			}
		}else{
			game.messages.setMessage("Couldn't find that file\n Try moving it to external storage.", true, "middle");
		}


	} 

	/**
	 * The current world gets back() and dispose() before a fresh menu is built, while the game
	 * field keeps its reference.
	 */
	public void mainMenu(){
		clearInputs();					// remove all existing inputs
		if (game != null){ game.back(); game.dispose();	}
		menu = new MainMenu(this);
		this.setScreen(menu);
	}

	/**
	 * Empties the multiplexer and re-adds the stage so UI input survives a screen change; back-key
	 * capture is re-enabled each time.
	 */
	private void clearInputs(){
		im.clear();
		this.addInput(stageManager.stage);
		Gdx.input.setInputProcessor(im);
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * Appends to the multiplexer, so processors added later only see events that earlier ones,
	 * starting with the stage, do not handle.
	 */
	public void addInput(InputProcessor input){
		im.addProcessor(input);
		Gdx.input.setInputProcessor(im);
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * Forwards only after purchasedSkus has cleared suppressAds; until then every request is
	 * ignored.
	 */
	public void showAds(boolean value) {
		if (suppressAds == false){
			if (this.handler != null){
				this.handler.showAds(value);
			}
		}
	}

	/**
	 * Each stored entry is parsed as JSON and its toString compared with productId. basic.1 and
	 * free.1 count as owned once any entry parses to non-null, and gizmo.2 counts when the raw
	 * list holds the exact string gizmo.1. A null or empty list gives false.
	 */
	public boolean checkPurchase(String productId) {
		boolean own = false;
		if (purchasedSkuList != null){
			for (int i = 0; i < purchasedSkuList.size(); i++){

				JsonValue data = jsonread.parse(purchasedSkuList.get(i));
				if (data != null){
					if (data.toString().equals(productId)){	 own = true;	}

					if (productId.equals("mideren.expansion.basic.1")){
						own = true;
					}
					if (productId.equals("mideren.expansion.free.1")){
						own = true;
					}
					if (productId.equals("mideren.expansion.gizmo.2")){
						if (purchasedSkuList.contains("mideren.expansion.gizmo.1")){
							own = true;
						}
					}

				}
			}
		}else{
			return own;
		}
		return own;
	}

	/**
	 * Reads the icon catalogue from internal storage on every call; the last entry whose sku
	 * matches wins, and null means no match.
	 */
	public String getSkuIcon(String productId) {

		String ret = null;
		FileHandle skuIconList = Gdx.files.internal("data/store/icons.json");

		JsonValue jsonvalue = jsonread.parse(skuIconList);
		for(int l = 0; l < jsonvalue.get("icons").size; l++){
			if (jsonvalue.get("icons").get(l).getString("sku").equals(productId)){
				ret = jsonvalue.get("icons").get(l).getString("icon");
			}
		}

		return ret;
	}

	/**
	 * Looks the title up in the listing catalogue, the last match winning, and strips a fixed
	 * parenthesised suffix from it.
	 */
	public String getSkuTitle(String productId) {

		String ret = null;
		FileHandle skuIconList = Gdx.files.internal("data/store/listings.json");

		JsonValue jsonvalue = jsonread.parse(skuIconList);
		for(int l = 0; l < jsonvalue.get("listings").size; l++){
			if (jsonvalue.get("listings").get(l).getString("productId").equals(productId)){
				ret = jsonvalue.get("listings").get(l).getString("title");
			}
		}

		return ret.replaceAll("\\(Super Contraption\\)", "");

	}

	/**
	 * Returns the last matching listing node itself, or null.
	 */
	public JsonValue getSkuJson(String productId) {

		JsonValue ret = null;
		FileHandle skuIconList = Gdx.files.internal("data/store/listings.json");

		JsonValue jsonvalue = jsonread.parse(skuIconList);
		for(int l = 0; l < jsonvalue.get("listings").size; l++){
			if (jsonvalue.get("listings").get(l).getString("productId").equals(productId)){
				ret = jsonvalue.get("listings").get(l);
			}
		}

		return ret;
	}

	public void rate(){
		if (this.handler != null){
			handler.rate();
		}
	}

	public void app(){
		if (this.handler != null){
			handler.app();
		}
	}
	
	public void like(){
		if (this.handler != null){
			handler.like();
		}
	}

	public void share() {
	}

	public void setUser(SCUser value) {
		this.user = value;
	}

	public ProfileService getProfile() {
		return this.profile;
	}

	public void login(String string) {
		if (this.handler != null){
			handler.login(string);
		}	
	}

	public void connected(String string) {
		if (this.game != null){
			game.connected(string);
		}
	}

	/**
	 * Maps a tutorial name to a video id; an unknown name sends an empty id.
	 */
	public void tutorials(String action){
		String yid = "";
		if (action.equals("wires")){ yid = "AvPYJDI61jM"; }
		if (action.equals("joints")){ yid = "e6AAsBRrjJg"; }
		if (action.equals("demo")){ yid = "yVQutBvCeSc"; }
		if (action.equals("parts")){ yid = "cW2kAeQBggs"; }

		if (this.handler != null){
			handler.video(yid);
		}
	}

	
	/**
	 * Records the share attempt before handing the share to the platform.
	 */
	public void share_app(String string) {
		if (this.handler != null){
			handler.track("share_app_"+string, "sharing", "share_attempt");
			handler.share_app(string);
		}
	}

	public void share_file(FileHandle handle, String message) {
		
		if (this.handler != null){
			handler.share_file(handle, message);
		}
		
	}
	
	public void track(String cat, String action, String label){
		if (this.handler != null){
			handler.track(cat, action, label);
		}
	}

	public String translateIndex(String index){	
		String converted = translate.getTranslatedPhrase(index, localeCode);
		return converted;
	}

	/**
	 * Any code other than the four listed falls back to EN. The choice is saved in the profile and
	 * the translation map is reloaded. game.resize is then called with the current size, so a
	 * GameWorld must exist.
	 */
	public void setLanguage(String name) { 		// EN, RU, DE, ES
		if (name.equals("EN") || 
				name.equals("RU") || 
				name.equals("DE") || 
				name.equals("ES")){ 

		}else{ name = "EN"; }
		this.localeCode = name;
		profile.setOption("language_code",name);
		this.translate.loadMap();
		this.game.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	/**
	 * Returns an empty string when no handler is set.
	 */
	public String getLocale() {
		String locale = "";
		if (this.handler != null){
			locale = handler.getLocale();
		}
		return locale;
	}

}
