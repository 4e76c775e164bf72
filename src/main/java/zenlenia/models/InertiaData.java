package zenlenia.models;

import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Physics;

//data that stores the state of the physics bodies for
//keeping track of inertia
public class InertiaData {
	
	public Array<BodyData> bodies = new Array<BodyData>();
	
	/**
	 * Bodies are recorded by index, so restoring assumes p.bodies keeps the same order.
	 */
	public InertiaData(Physics p) {
		
		for(int b = 0; b < p.bodies.size; b++) {
			bodies.add(new BodyData(p.bodies.get(b)));
		}
		
	}
	
	/**
	 * Enforces all bodies in the array to set the same
	 * linear velocity and angular velocity as was recorded
	 * in the array.
	 */
	public void enforceInertia(Physics p) {
		// p must have at least as many bodies as were recorded, or get throws.
		for(int b = 0; b < bodies.size; b++) {
			p.bodies.get(b).setLinearVelocity(bodies.get(b).velocity);
			p.bodies.get(b).setAngularVelocity(bodies.get(b).angle_speed);
		}
	}
	
	/**
	 * Enforces all bodies in the array to set the same
	 * position and angle as was recorded in the array
	 */
	public void enforcePosition(Physics p) {
		for(int b = 0; b < bodies.size; b++) {
			p.bodies.get(b).setTransform(bodies.get(b).position, bodies.get(b).angle);
		}
	}
	
	public void update(Physics p) {
		// A changed body count rebuilds the whole list. Otherwise each entry is refreshed in
		// place.
		if(p.bodies.size != bodies.size) {
			
			bodies.clear();
		
			for(int b = 0; b < p.bodies.size; b++) {
				bodies.add(new BodyData(p.bodies.get(b)));
			}
			
		} else {
			
			for(int b = 0; b < bodies.size; b++) {
				bodies.get(b).update(p.bodies.get(b));
			}
			
		}
	}
	
}
