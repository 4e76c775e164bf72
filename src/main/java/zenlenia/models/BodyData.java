package zenlenia.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Snapshot of one Body's position, velocity, angle and spin. update refreshes the same object from
 * a body.
 */
public class BodyData {
	
	//This is a data structure for saving the state of a Body
	public Vector2 position;
	public Vector2 velocity;
	public float angle;
	public float angle_speed;
	
	public BodyData(Body b) {
		
		position = b.getPosition().cpy();
		velocity = b.getLinearVelocity().cpy();
		angle = b.getAngle();
		angle_speed = b.getAngularVelocity();
		
	}
	
	public void update(Body b) {
		position = b.getPosition().cpy();
		velocity = b.getLinearVelocity().cpy();
		angle = b.getAngle();
		angle_speed = b.getAngularVelocity();
	}
	
}
