/*
 * Builds a static ground slab in the Box2D world. When an item's body touches it as liquid, the
 * contact is disabled and the body is pushed up with a force that grows with how far each contact
 * point lies below a surface line. The slab's centre sits at half the camera viewport height minus
 * 10; it is 500 viewport widths to each side and 10 units tall above and below the centre.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import mideren.GameWorld;

public class Ground {
	
	GameWorld world;
	
	public Body groundBody;
	
	String region = "dirt1";
	
	public boolean isLiquid = false;
	
	float buoyancy = 2.5f;
	
	float surface = 0f;
	
	float dif = 0f;
	
	public Ground(GameWorld world) {
		this.world = world;
		
		float Scale = 1;
				
		float ground_x =  0f;
		// With a viewport height of 40, this is 40 / 2 - 10 = 10.
		float ground_y =  world.render.cam.viewportHeight/ (2 * Scale) - (10 * Scale) ;
		
		BodyDef groundBodyDef = new BodyDef();
	    groundBodyDef.position.set(new Vector2(ground_x, ground_y)); 
	            
	    groundBody = world.bodyWorld.createBody(groundBodyDef);      
	    PolygonShape groundBox = new PolygonShape();
	    groundBox.setAsBox(world.render.cam.viewportWidth * 500, 10);	            
	    FixtureDef fixtureDef = new FixtureDef();
	    fixtureDef.density = 100;
	    fixtureDef.shape = groundBox;
	    fixtureDef.restitution = world.world_restitution;
	    fixtureDef.friction = world.world_friction;
	    groundBody.createFixture(fixtureDef);
	    
	    groundBody = world.bodyWorld.createBody(groundBodyDef); // note that I am still using the original definition here
	            
	    groundBody.createFixture(fixtureDef);               
	    groundBox.dispose();
	    
	    
	    Vector2 ScreenSpace = world.input.project(new Vector2(0, world.render.cam.viewportHeight/ (2 * Scale) - (10 * Scale)));
        Vector2 ScreenSpace2 = world.input.project(new Vector2(0, 10));
        
        // surface - dif equals ScreenSpace.y, the value projected from the slab centre, which
        // floatItemInWater uses as the line it measures depth from.
        surface = ScreenSpace2.y;
        
        dif = ScreenSpace2.y - ScreenSpace.y;
	    
	}
	
	public void floatItemInWater(Item item, Body bodyA, Contact con) {
    		    	
    	// Disabling the contact lets the body sink into the slab instead of resting on it; this
    	// happens even when the game is paused or item is null.
    	con.setEnabled(false);
    	
    	if(world.pause || item == null) {return;}

    	item.submerge(bodyA);
    	
    	float Scale = Gdx.graphics.getHeight() / 2 * 0.005f;
    	
    	for (int i = 0; i < con.getWorldManifold().getNumberOfContactPoints(); i++) {
    		
            Vector2 p = new Vector2(
            		con.getWorldManifold().getPoints()[i].x, 
            		con.getWorldManifold().getPoints()[i].y
            		);        
                            	        
            // d is the depth below that line. A body of mass 2 with item buoyancy 1 at depth 0.4
            // gets an upward force of 2 * 2.5 * 1 * 0.4 = 2, applied at the contact point so it
            // can also turn the body.
            float d = surface - dif - p.y;
            
            if(d > 0) {
            bodyA.applyForce(new Vector2(0,bodyA.getMass() * buoyancy * item.buoyancy * d), p, true);
            }
    	}
    	
    }

	public Body getGroundBody() {
		return groundBody;
	}
	
}
