package zenlenia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import mideren.AssetHandler;

/**
 * Manages the texture atlases under data/textures/. Items and other objects reference regions of these atlases by atlas
 * and region name.
 * 
 * Each atlas is registered as an {@link AtlasHelper} holding its file and name; the background atlases are read from the
 * background index file. Atlases are loaded on demand and can be unloaded again.
 * 
 */

public class ImageManager {
	
	public AssetManager assets = new AssetManager();
	public boolean loaded = false;
	public Array<AtlasHelper> list = new Array<AtlasHelper>();
	AssetHandler handler;

	public ImageManager(AssetHandler handler) {
		this.handler = handler;
		
		// add additional atlas
		
		list.add(new AtlasHelper("data/textures/ui/buttons/buttons.pack", "buttons"));
		list.add(new AtlasHelper("data/textures/items/items/items.pack", "items"));
		list.add(new AtlasHelper("data/textures/ui/mainmenu/menu.pack", "menu"));
		list.add(new AtlasHelper("data/textures/items/construction/construction.pack", "construction"));
		list.add(new AtlasHelper("data/textures/items/prop/prop.pack", "prop"));
		list.add(new AtlasHelper("data/textures/items/materials/materials.pack", "materials"));
		list.add(new AtlasHelper("data/textures/items/stickman/stickman.pack", "stickman"));
		list.add(new AtlasHelper("data/textures/weather/weather.pack", "weather"));
		
		// add all the backgrounds
		// read the index file
		FileHandle file = Gdx.files.internal("data/textures/backgrounds/index.json");
		JsonValue info = handler.mideren.jsonread.parse(file);
		// The index file must hold a worlds array whose entries have name and location. Each
		// becomes an atlas registered after the fixed ones and looked up by that name.
		for(int i = 0; i < info.get("worlds").size; i++) {
			String name = info.get("worlds").get(i).getString("name");
			String location = info.get("worlds").get(i).getString("location");
			list.add(new AtlasHelper(location, name));
		}
		
	}
	
	
	/**
	 * Helper to update and check assets loaded
	 */
	
	public void update() {
		assets.update();
		// Once progress reaches 1, every later call sets loaded and calls imagesLoaded again.
		if(assets.getProgress() == 1) {
			loaded = true;
			handler.imagesLoaded();
		}
	}
	
	/**
	 * Retrieval of a TextureRegion by atlas and region name, loading the atlas if needed
	 * @param pack name of atlas
	 * @param region name of region
	 * @return the region, or null if it is not found
	 */
	
	public TextureRegion getRegion(String pack, String region) {
		TextureRegion newRegion = null;
		// The loop does not stop at a match, so if two entries share a name, the region from the
		// last one is returned.
		for(int l = 0; l < list.size; l++) {
			if(pack.equals(list.get(l).name)) {
				// Loading is synchronous: finishLoading blocks until this atlas, and anything else
				// queued, has loaded.
				if(!assets.isLoaded(list.get(l).file)) {
					assets.load(list.get(l).file, TextureAtlas.class);
					assets.finishLoading();
				}
				// Any exception during the lookup leaves the result null, as does a region name
				// missing from the atlas.
				try {					
					newRegion = assets.get(list.get(l).file,TextureAtlas.class).findRegion(region);
				} catch(Exception e) {
					
				}
			}
		}
		return newRegion;
	}
	
	/**
	 * Collects the vertices of the body's first polygon fixture; no texture is built from them
	 * @param textureName
	 * @param body, a Box2D body 
	 * @return always null
	 */
	
	
	public Texture getTextureByBody(String textureName, Body body) {
		Array<Vector2> verts = new Array<Vector2>();
		
	    // Assumes the body has at least one fixture and that the first one is a polygon; otherwise
	    // the get or the cast fails.
	    Fixture f = body.getFixtureList().get(0);
	    PolygonShape s = (PolygonShape)f.getShape();
	    Vector2 tmp = new Vector2();
	    for (int i = 0; i < s.getVertexCount(); i++ )
	    {
	        s.getVertex(i, tmp);
	        verts.add(new Vector2(tmp));
	    }
		
		return null;
	}
	
	/**
	 * Retrieval of Animations
	 * 
	 * TODO
	 * 
	 * @param name
	 * @return TextureRegion[]
	 */
	
	public TextureRegion[] getAnimation(String name) {
		return null;
	}
	/**
	 * Retrieves a filehandle of items by keyword
	 * @param name of image
	 * @return FileHandle
	 */
	
	public FileHandle getFileHandle(String name) {
		FileHandle handle = null;
		// Only the effects keyword is recognised; any other name returns null.
		if(name.equals("effects")) {
			handle = Gdx.files.internal("data/textures/effects/raw");
		}
		
		return handle;
	}

	public void dispose() {
		// Disposing the AssetManager disposes every loaded atlas, so regions taken from getRegion
		// must not be used afterwards.
		assets.dispose();
	}
	
	/**
	 * Unloads a texture atlas of texture regions
	 * @param atlas, name of atlas
	 */
	
	public void unload(String atlas) {
		for(int l = 0; l < list.size; l++) {
			// Matches the atlas by registered name and unloads its file. A name not in the list
			// does nothing.
			if(list.get(l).name.equals(atlas)) {
				assets.unload(list.get(l).file);
			}
		}
	}
	
	/**
	 * Unloads background
	 */
	
	public void unloadBG(String old) {
		// read the index file
		FileHandle file = Gdx.files.internal("data/textures/backgrounds/index.json");
		JsonValue info = handler.mideren.jsonread.parse(file);
		for(int i = 0; i < info.get("worlds").size; i++) {
			String name = info.get("worlds").get(i).getString("name");
			if(old.equals(name)) {
				String location = info.get("worlds").get(i).getString("location");
				unload(name);
			}
		}
	}
	
	class AtlasHelper {
		String file;
		String name;
		/**
		 * file is the internal path used as the AssetManager key; name is the key that getRegion
		 * and unload match on.
		 */
		public AtlasHelper(String file, String name) {
			this.file = file;
			this.name = name;
		}
	}
	
	public Texture ColorOffset(FileHandle file, float red_scale, float green_scale, float blue_scale) {
		Pixmap pixels = new Pixmap(file);
		Pixmap processed = new Pixmap(pixels.getWidth(), pixels.getHeight(), Pixmap.Format.RGBA8888);
		int val;
		Color color = new Color();
		for(int x = 0; x < pixels.getWidth(); x++) {
			for(int y = 0; y < pixels.getHeight(); y++) {
				val = pixels.getPixel(x, y);
				Color.rgba8888ToColor(color, val);
				val = pixels.getPixel(x, y);
				int red = (int)(color.r * 255);
				int green = (int)(color.g * 255);
				int blue = (int)(color.b * 255);
				int alpha = (int)(color.a * 255);
				
			}
		}
		Texture tex = new Texture(pixels);
		pixels.dispose();
		processed.dispose();
		return tex;
	}
}
