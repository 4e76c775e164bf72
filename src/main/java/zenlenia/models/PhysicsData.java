package zenlenia.models;

import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Physics;

public class PhysicsData {
	
	//storing the parameters of physics to reproduce this part
	float density;
	float restitution;
	float durability;
	float flex;
	public Array<BodyData> bodies = new Array<BodyData>();
	
	public InertiaData inertia;
	
	public PhysicsData(Physics p) {
		
		density = p.density;
		restitution = p.restitution;
		durability = p.durability;
		flex = p.flex;
		
		if(p.item.manager.world.pause) {
			//paused game, just save the current layout
			inertia = p.inertia;
		} else {
			//running game, update the inertia to the current layout
			p.inertia.update(p);
			// This holds the same InertiaData object as p, so later updates to p.inertia show here
			// too.
			inertia = p.inertia;
		}
		
	}

}
