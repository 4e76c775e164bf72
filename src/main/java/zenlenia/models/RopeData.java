/*
 * Records a rope between two items for saving: both item ids, the rope's maximum distance, and the
 * two anchor points read from its joint.
 */
package zenlenia.models;

import com.badlogic.gdx.math.Vector2;

import zenlenia.managedobjects.Rope;

public class RopeData {
	
	int item_A;
	int item_B;
	float max_length = 0f;
	Vector2 anchorA = new Vector2(0f, 0f);
	Vector2 anchorB = new Vector2(0f, 0f);
	
	public RopeData(Rope r) {
		item_A = r.item_A.id;
		item_B = r.item_B.id;
		max_length = r.max_dist;
		// These are the anchor points the Box2D joint reports, stored as returned by the joint.
		anchorA = r.joint.getAnchorA();
		anchorB = r.joint.getAnchorB();
	}

}
