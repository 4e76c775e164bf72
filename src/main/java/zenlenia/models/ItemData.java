package zenlenia.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonWriter;

import zenlenia.managedobjects.Item;

//class that holds data for each item to save a world
public class ItemData {
	
	//original data for the item type
	int id = 0;
	String fileName;
	String name;
	String atlas;
	String region;
	String customClass;
	String material;
	String sound_name;
	float sound_max_impulse;
	float sound_min_impulse;
	
	float conductivity;
	float burnability;
	float buoyancy;
	
	//scales
	float scale;
	float t_scale;
	float scaleFactor;
	
	boolean circle;
	
	//tint data
	float red = 0f;
	float green = 0f;
	float blue = 0f;
	boolean useTint;
	
	//physics state of existing item
	PhysicsData physics;
	boolean fixed;
	
	//custom params
	String custom_params;
	float rotation;
	Vector2 position;
	
	//setting values for existing item
	Array<ItemSettingData> settings = new Array<ItemSettingData>();
	
	//signal inputs and outputs on the item
	Array<SignalInputData> inputs = new Array<SignalInputData>();
	Array<SignalOutputData> outputs = new Array<SignalOutputData>();
	
	/**
	 * Snapshot of one item for saving a world. Settings and signal states keep their list order.
	 */
	public ItemData(Item item) {
		
		physics = item.physics.saveState();
		//flip the Y axis to orient back towards stage coordinates
		position = new Vector2(item.physics.getPosition().x, item.physics.getPosition().y);
		// Stage Y runs from the other edge. With render height 480, physics y 100 becomes 380.
		position.y = item.manager.world.render.height - position.y;
		// Rotation comes from the first body, so the item needs at least one body.
		rotation = item.physics.bodies.get(0).getAngle();
		
		custom_params = item.customParams.toJson(JsonWriter.OutputType.json);
		
		fileName = item.fileName;
		name = item.name;
		atlas = item.atlas;
		region = item.region;
		customClass = item.customClass;
		scale = item.scale;
		t_scale = item.t_scale;
		scaleFactor = item.scaleFactor;
		circle = item.circle;
		
		material = item.material;
		sound_name = item.sound;
		sound_max_impulse = item.sound_max_impulse;
		sound_min_impulse = item.sound_min_impulse;
		conductivity = item.conductivity;
		burnability = item.burnability;
		buoyancy = item.buoyancy;
		
		id = item.id;
		
		useTint = item.settings.useTint;
		// Without a color, the tint channels stay 0.
		if(item.settings.color != null) {
			red = item.settings.color.r;
			green = item.settings.color.g;
			blue = item.settings.color.b;
		}
		for(int s = 0; s < item.settings.options.size; s++) {
			settings.add(new ItemSettingData(item.settings.options.get(s)));
		}
		for(int i = 0; i < item.signal_inputs.size; i++) {
			// The loop index is stored as the signal's id.
			inputs.add(new SignalInputData(item.signal_inputs.get(i), i));
		}
		for(int i = 0; i < item.signal_outputs.size; i++) {
			outputs.add(new SignalOutputData(item.signal_outputs.get(i), i));
		}
		
	}
	
}
