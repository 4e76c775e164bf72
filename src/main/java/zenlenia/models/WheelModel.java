package zenlenia.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.Wheel;

//stores a wheel's joint position and the bodies of each attached item
public class WheelModel {
	
	Vector2 joint_position = new Vector2(0.001f, 0.001f);
	Array<WheelModelData> items = new Array<WheelModelData>();
	
	public WheelModel(Wheel w) {
		
		joint_position = w.getJointPosition();
		
		for(int i = 0; i < w.items.size; i++) {
			
			Array<Body> bods = new Array<Body>();
			
			Item item =w.items.get(i);
			// For each attached item, keep only those wheel bodies that belong to that item.
			for(int b = 0; b < w.bodies.size; b++) {
				
				Body body = w.bodies.get(b);
				if(item.contains(body) == true) {
					bods.add(body);
				}
				
			}
			
			items.add(new WheelModelData(item, bods));
			
		}
		
	}
	
	public class WheelModelData {
		
		Array<Integer> body_ids = new Array<Integer>();
		
		int item_id;
		
		public WheelModelData(Item item, Array<Body> bods) {
			
			item_id = item.id;
			
			for(int b = 0; b < bods.size; b++) {
				// Ids are body indexes within the item's own physics, so each list only makes
				// sense paired with item_id.
				int bId = item.physics.getBodyId(bods.get(b));
				body_ids.add(bId);
			}
			
		}
		
	}
	
}
