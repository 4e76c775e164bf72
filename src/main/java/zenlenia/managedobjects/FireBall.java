/*
 * Launches a short-lived fireball: a small Box2D circle whose position a smoke-and-flame Emitter
 * and an optional point light follow on each update until its life counter runs out. The emitter
 * and light are made at construction, but the body is created only on the first updateAndRender
 * call. Each update lowers life by 0.1, so a lifespan of 3 gives about 30 updates before remove
 * kills the emitter, light and body and unregisters the fireball.
 */
package zenlenia.managedobjects;

import box2dLight.PointLight;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import zenlenia.managers.EmissionManager;

public class FireBall {
	
	EmissionManager manager;
	
	Vector2 position;
	float angle;
	float force;
	float lifespan;
	float scale;
	
	float life;
	
	Emitter emitter;
	
	public Body flamebody = null;
	boolean born = false;
	
	PointLight light;
	
	public FireBall(EmissionManager manager, 
			Vector2 position, 		
			float angle, 
			float force, 
			float lifespan, 
			float scale) {
				
		this.manager = manager;
				
		this.position = position;
		this.angle = angle;
		this.force = force;
		this.lifespan = lifespan;
		this.scale = scale;
		
		life = lifespan;
		
		emitter = manager.addEmitter("Fireball", "data/particles/fireBallSmoke.p", "data/particles/fireBall.p", 0, scale);
		
		// The light exists only when the renderer has a ray handler, so later uses check light for
		// null.
		if(manager.handler.mideren.game.render.rayHandler != null) {
			light = new PointLight(manager.handler.mideren.game.render.rayHandler, 8,					  
					new Color(0.045f,0.025f,0.025f,0.0075f), 35f, position.x, position.y);
			light.setSoftnessLength(1.5f);
		}
		
	}
	
	public void updateAndRender() {
		
		if(!born) {
			//Spawn fireball body and fire in direction of angle
			born = true;
			flamebody = createCircle(position, angle, force);	
			// This velocity replaces the scaled one set in createCircle, so the launch speed
			// equals force. With angle 90, (0, force) turns counterclockwise to (-force, 0).
			Vector2 vec = new Vector2(0f, force);
			vec.rotate(angle);
			flamebody.setLinearVelocity(vec);	
		}
		
		if(flamebody != null) {
			emitter.setPosition(flamebody.getPosition().x, flamebody.getPosition().y);
			if(light != null) {
				light.setPosition(flamebody.getPosition());
			}
		}
		
		life-=0.1f;
		
		if(life <= 0) {
			remove();
		}
		
	}
	
	public Body createCircle(Vector2 vec, float angle, float force) {
		
		Vector2 fire = new Vector2(0f, scale * force);
		fire.rotate(angle);
		
		BodyDef bodyDef = new BodyDef();
	    bodyDef.type = BodyDef.BodyType.DynamicBody;
	    bodyDef.position.set(new Vector2(vec));

	    bodyDef.angle = 0; // Set body angle to zero

	    CircleShape circle = new CircleShape();
	    // Radius grows with scale: scale 2 gives a radius of 0.15.
	    circle.setRadius((0.075f * scale));

	    FixtureDef fixtureDef = new FixtureDef();
	    fixtureDef.shape = circle;
	    fixtureDef.density = 10;
	    fixtureDef.friction = 1;
	    fixtureDef.restitution = 0.1f;

	    Body thisBody = null;
	    
	    try {
	    	thisBody = manager.handler.mideren.game.bodyWorld.createBody(bodyDef);
	    } catch(Exception e) {
	    	// If createBody throws, the error is printed and null is returned.
	    	System.out.println("E:"+e);
	    }
	    	    	    
	    if(thisBody != null) {
	    	
			thisBody.createFixture(fixtureDef);
			
			// Near-zero gravity keeps the flight close to a straight line.
			thisBody.setGravityScale(0.01f);
			
			thisBody.setLinearVelocity(fire);
	    	
	    }
	        
	    circle.dispose();
	    return(thisBody);
	}
	
	public void remove() {
		if(light != null) {
			light.remove();
		}
		emitter.kill();
		manager.handler.mideren.game.bodyWorld.destroyBody(flamebody);
		manager.removeFireBall(this);
	}
	
}
