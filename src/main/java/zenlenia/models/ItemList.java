/*
 * Holds one registry entry for a part: its sku, texture atlas and region, physics settings, sound
 * settings and custom parameters. It can be built in two ways. The long positional constructor
 * sets every field, including the X and Y position, rotation and scaleFactor. The constructor
 * taking Book.BaseData copies the base definition and leaves some fields at their declared
 * defaults.
 */
package zenlenia.models;

import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managers.Book;

//*used by the Book to store part data
public class ItemList {
	
	Book book;
	
	/**
	 * Only the positional constructor sets X and Y; an entry built from Book.BaseData keeps both
	 * at 0.
	 */
	public int X;
	public int Y;
	
	public String sku;
	
	public String fileName;
	public String name;
	public String material;
	public String atlas;
	public String region;
	public String description;
	public String customClass;
	public String sound_name;
	
	/**
	 * These initial values matter only where a constructor does not assign the field. For example,
	 * the BaseData constructor never sets scaleFactor, so that entry keeps 1f.
	 */
	public float scale = 0f;
	public float t_scale = 1f;
	public float buoyancy = 1f;
	
	public float density = 1f;
	public float restitution = 1f;
	
	public float durability = 0f;
	public float durability_factor = 0f;
	
	public float flex = 0f;
	public float flex_factor = 0f;
	
	public float sound_multiplier = 1f;
	public float sound_pitch_range = 1f;
	public float sound_max;
	public float sound_min;
	
	public boolean fixed = false;
	public boolean circle = false;
	public boolean flipX = false;
	public boolean flipY = false;
	
	public String customString;
	public JsonValue customParams;
	
	public float rotation = 0f;
	
	/**
	 * Set only by the positional constructor, from scF; otherwise it stays 1f.
	 */
	public float scaleFactor = 1f;
	
	public float conductivity = 0.05f;
	public float burnability = 1f;
	
	
	/**
	 * Arguments are matched purely by position, and many neighbouring parameters share a type, so
	 * swapping two floats compiles without error. Note that the sound limits come in min-then-max
	 * order (sound_n_min, sound_n_max), while the fields are assigned max first.
	 */
	public ItemList(Book b, String SKU, String fl, String n, String mat, String atl, String r, String de, String custom, 
			int x, int y, float sc, float t_sc, float scF, float dens, float rest, float dur, float dur_f, float flx, float flx_f, float cond, float burn, boolean fix, boolean cir,
			JsonValue param, float rot, String sound_n, float sound_n_min, float sound_n_max, float sound_mult, float sound_mult_range, float buoy) {
		//stores information about each Item for the registry
		
		buoyancy = buoy;
		sku = SKU;
		sound_multiplier = sound_mult;
		sound_pitch_range = sound_mult_range;
		
		X = x;
		Y = y;
		book = b;
		fileName = fl;
		name = n;
		material = mat;
		customClass = custom;
		scale = sc;
		t_scale = t_sc;
		density = dens;
		restitution = rest;
		durability = dur;
		durability_factor = dur_f;
		flex = flx;
		flex_factor = flx_f;
		fixed = fix;
		circle = cir;
		description = de;
		customParams = param;
		region = r;
		atlas = atl;
		rotation = rot;
		
		sound_name = sound_n;
		sound_max = sound_n_max;
		sound_min = sound_n_min;
		
		scaleFactor = scF;
		conductivity = cond;
		burnability = burn;
		
	}

/**
 * Builds the entry from a Book.BaseData definition. The durability and flex factors are fixed at 1
 * and rotation at 0, instead of being read from the data.
 */
public ItemList(Book b, Book.BaseData data) {
	
	sku = data.sku;
	
	book = b;
	fileName = data.file;
	name = data.name;
	material = data.material;
	customClass = data.classString;
	scale = data.scale;
	t_scale = data.t_scale;
	density = data.density;
	restitution = data.restitution;
	
	durability = data.durability;
	durability_factor = 1f;
	
	flex = data.flex;
	flex_factor = 1f;
	
	fixed = data.fixed;
	circle = data.circle;
	description = data.description;
	customParams = data.customParams;
	region = data.region;
	atlas = data.atlas;
	rotation = 0f;
	
	sound_multiplier = data.sound_multiplier;
	sound_pitch_range = data.sound_pitch_range;
	sound_name = data.sound_name;
	// The BaseData impulse limits become sound_max and sound_min here.
	sound_max = data.sound_max_impulse;
	sound_min = data.sound_min_impulse;
	
	conductivity = data.conductivity;
	burnability = data.burnability;
	buoyancy = data.buoyancy;
	
}

}
