package zenlenia.managers;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

import zenlenia.managedobjects.Item;

import mideren.GameWorld;
import mideren.TouchingBodies;

/**
 * Contact Listener to manage collisions between objects in a GameWorld instance.
 * 
 * Contacts with the ground body, contacts an item asks to suppress through "checkSuppressCollide" and, in liquid worlds,
 * contacts not involving a fireball or an item are disabled. Remaining contacts are recorded as colliding bodies, and after
 * solving, the summed normal impulse is passed on to the items involved and fireballs may ignite them.
 * 
 * @see Item#impulse(Body, Body, Item, float)
 * 
 */

public class Collisions implements ContactListener {
	GameWorld world;

	public Collisions(GameWorld world){
	this.world = world;
	}

  
   @Override
   public void beginContact(Contact contact) {
     
   }
   
   @Override
   public void endContact(Contact con) {
	   
	    // removes the bodies from the collected contacts once they no longer touch
		world.unCollideBodies(con.getFixtureA().getBody(), con.getFixtureB().getBody());
   }
  
  public void preSolve(Contact con, Manifold oldManifold){
	  
	  Body bodyA = con.getFixtureA().getBody();
	  Body bodyB = con.getFixtureB().getBody();
	  
	  Item itemA = world.items.getItemByBody(bodyA);
	  Item itemB = world.items.getItemByBody(bodyB);
	  
		// suppress the contacts
		 boolean suppressA = false;
		 boolean suppressB = false;
		 
		 // ground body
		 if(bodyA.equals(world.ground.getGroundBody())) {
			 con.setEnabled(false);
		 } else if(bodyB.equals(world.ground.getGroundBody())) {
			 con.setEnabled(false);
		 }
		 
		 // Both items are always asked, even when the first already suppresses, since each call
		 // receives the contact.
		 if(itemA != null) {
			 suppressA = itemA.checkSuppressCollide(itemB, bodyA, bodyB, con);
		 }
		 if(itemB != null) {
			 suppressB = itemB.checkSuppressCollide(itemA, bodyB, bodyA, con);
		 }
		 
		 // cont decides whether the pair is recorded. A contact disabled here is not solved by
		 // Box2D this step and gets no postSolve, so it gives no impulse or ignition.
		 boolean cont = true;
		 if(suppressA) {
			 cont = false;
			 con.setEnabled(false);
		 } else if(suppressB) {
			 cont = false;
			 con.setEnabled(false);
		 } else {
			 // in liquid, only contacts with a fireball or with an item stay enabled
		    if ((world.ground.isLiquid)) {
			 	 boolean fsuppress = true;
				 for (int f = 0; f < world.mideren.assets.emissions.fireballs.size; f++) {
				 	if (world.mideren.assets.emissions.fireballs.get(f).flamebody.equals(bodyA)) {
				 		fsuppress = false;
				 	}
				 	if (world.mideren.assets.emissions.fireballs.get(f).flamebody.equals(bodyB)) {
				 		fsuppress = false;
				 	}
			 	}
				 // if this is an item, don't suppress
				if (itemA != null || itemB != null) {
					fsuppress = false;
				}
				if (fsuppress) {
					con.setEnabled(false);
					cont = false;
				}
			}
		 }
		 
	 // now calculations
	if(world.settings.calculateCollisions && cont) {
		 world.collideBodies(bodyA, bodyB);
	}
  }
   	
  @Override
  public void postSolve(Contact con, ContactImpulse impulse) {

	  Body bodyA = con.getFixtureA().getBody();
	  Body bodyB = con.getFixtureB().getBody();
	  
	  TouchingBodies touching = world.getTouchingBodies(bodyA, bodyB);
	  
	  
	  Item itemA = world.items.getItemByBody(bodyA);
	  Item itemB = world.items.getItemByBody(bodyB);
	  
		  
		// A touching record is evaluated at most once. Later postSolve calls for the pair skip it
		// while evaluated is set.
		if (world.settings.calculateCollisions && touching != null && !touching.evaluated) {
			touching.Evaluate(impulse, itemA, itemB);
		}
		
		
	  
	  
   	//normal application
   	float[] force = impulse.getNormalImpulses();
    // F1 sums the normal impulse of every manifold point, e.g. points of 1.5 and 2.5 give 4. Both
    // items receive the same total.
    float F1 = 0;
    for (int f = 0; f < force.length; f++) {	
    	F1 += force[f];
    } 
	if (itemA != null) {
		itemA.impulse(bodyA, bodyB, itemB, F1);
	}
	if (itemB != null) {
		itemB.impulse(bodyB, bodyA, itemA, F1);
	}

	// check if is a fireball collision
	world.mideren.assets.emissions.checkIgnite(bodyA, itemA, bodyB, itemB);
								 
	
  }	

}
