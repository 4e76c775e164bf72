/*
 * Records a nail joint so it can be rebuilt later: the joint position, and for each nailed item,
 * that item's id together with the ids of its bodies that the nail holds. The constructor sorts
 * the nail's bodies by owning item and hands each group to NailModelData. NailModelData turns the
 * Body references into ids through the item's physics.
 */
package zenlenia.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.Nail;

//stores a nail's joint position and the bodies of each nailed item
public class NailModel {
	
	/**
	 * The initial value is always replaced by the nail's joint position in the constructor.
	 */
	Vector2 joint_position = new Vector2(0.001f, 0.001f);
	Array<NailModelData> items = new Array<NailModelData>();
	
	public NailModel(Nail n) {
		
		joint_position = n.getJointPosition();
		
		for(int i = 0; i < n.items.size; i++) {
			
			Array<Body> bods = new Array<Body>();
			
			Item item =n.items.get(i);
			// Every body of the nail is tested against the current item, so a body contained by
			// two items is recorded under both. An item that contains none of the bodies still
			// gets an entry, with an empty id list.
			for(int b = 0; b < n.bodies.size; b++) {
				
				Body body = n.bodies.get(b);
				if(item.contains(body) == true) {
					bods.add(body);
				}
				
			}
			
			items.add(new NailModelData(item, bods));
			
		}
		
	}
	
	public class NailModelData {
		
		Array<Integer> body_ids = new Array<Integer>();
		
		int item_id;
		
		public NailModelData(Item item, Array<Body> bods) {
			
			item_id = item.id;
			
			for(int b = 0; b < bods.size; b++) {
				// Keeps the id from item.physics.getBodyId in place of the Body itself, so the
				// saved data holds plain integers.
				int bId = item.physics.getBodyId(bods.get(b));
				body_ids.add(bId);
			}
			
		}
		
	}
	
}
