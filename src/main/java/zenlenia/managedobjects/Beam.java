/*
 * Traces a laser beam as a 50-unit ray and hands the nearest item it hits to that item's reaction.
 * Each update first acts on the contact found by the previous ray cast, then casts a new ray to
 * find the next contact. A FocusCrystal or Mirror hit spawns a child beam, so one root update can
 * build a whole chain of beams. Render draws this segment and then each child in turn.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

public class Beam {

	Vector2 burn;
	RayCastCallback callback;
	Beam childBeam;
	Beam parentBeam;
	/**
	 * Nearest hit from the most recent ray cast; update reads it before it casts the next ray.
	 */
	ContactInfo contact = null;
	Emitter sparks = null;
	public boolean child = false;
	public boolean flames = false;
	/**
	 * Depth in the beam chain; the root is 0 and each child adds 1, which caps how far the chain
	 * can grow.
	 */
	int beamId = 0;
	Item item;
	public Vector2 start;
	public float angle;
	
	
	Vector2 pointA;
	Vector2 pointB;
	
	public Beam(Item item, float angle, Vector2 center, boolean child, int beamId){
		this.item = item;
		this.start = center;
		this.angle = angle;
		this.child = child;
		this.beamId = beamId;
		if(flames){
			sparks = item.manager.world.mideren.assets.emissions.addEmitter("jet", "none", "data/particles/sparks.p", 0,4*item.scaleFactor);
		}
		// A child casts its ray at once, so its contact already exists when the parent calls
		// update on it again and the chain can extend within a single parent update.
		if(child){
			try{
				update();
			}catch(Exception e){
				//hack 
			}
		}
	}

	public void update() {
		
		// Brings the angle into 0 to 360, for example 725 becomes 365 and then 5, and -30 becomes
		// 330.
		while(angle>360){
			angle -= 360;
		}
		while(angle<0){
			angle += 360;
		}
		
		
		
		// The ray always runs 50 units from start along the angle; at 90 degrees (0,50) rotates to
		// (-50,0).
		Vector2 offset = new Vector2(0,50);
		offset.rotate(angle);
		Vector2 end = new Vector2(start.x + offset.x,
								  start.y + offset.y);
		
		pointA = item.manager.world.input.unproject(start);
		pointB = item.manager.world.input.unproject(end);
		burn = end;
		if(contact!=null){
			burn = contact.p;
			pointB = item.manager.world.input.unproject(contact.p);
			//kill last child and burn the bodies
			if(contact.i!=null){
				if(contact.i.name.equals("FocusCrystal")){
					// Limits the chain through crystals to 30 beams deep, and through mirrors
					// (below) to 50.
					if(beamId<30){
						flames = false;
						float ang = item.manager.radiansToDegrees(contact.i.physics.bodies.get(0).getAngle());
						childBeam = new Beam(contact.i, ang, contact.i.physics.bodies.get(0).getPosition(), true,beamId+1);
						childBeam.child = true;
						try{
						childBeam.update();
						}catch(Exception e){
							//hack
						}
					}
				}else if(contact.i.name.equals("Mirror")){
					if(beamId<50){
						flames = false;
						//create mirror method here
						float face = contact.angle;
						// Reflects about the mirror face, so ang = 2*face - angle - 180; with face
						// 45 and angle 0 the child gets -90, which its update turns into 270.
						float diff = face - angle-180;
						float ang = face + diff;
						childBeam = new Beam(contact.i, ang, contact.p, true,beamId+1);
						childBeam.child = true;
						try{
						childBeam.update();
						}catch(Exception e){
							//hack
						}
					}
					
				}else{
					//poke the item
					if(contact.i.name.equals("Insulator")){
						flames = false;
					}else{
						contact.i.poke();
						contact.i.burn(1);
					}	
					killChild();
				}
			}else{
				killChild();
			}
		}else{
			killChild();
		}
		if(flames){
		if(sparks!=null){
		  sparks.setPosition(burn.x, burn.y);
		}else if(!child){
			sparks = item.manager.world.mideren.assets.emissions.addEmitter("jet", "none", "data/particles/sparks.p", 0,4*item.scaleFactor);
			sparks.setPosition(burn.x, burn.y);
		}
		}else{
			shutOffSparks();
		}
		callback = new RayCastCallback(){
	
			@Override
			public float reportRayFixture(Fixture fix, Vector2 p,
					Vector2 nor, float frac) {
				// Any reported fixture counts as a hit, including the beam's own item.
				flames = true;
				
				// fix = our collision
				Item rayCollideItem = item.manager.getItemByBody(fix.getBody());
				if(item!=rayCollideItem){
					if(contact==null){
						contact = new ContactInfo(fix, p.cpy(), nor.cpy(), frac);
					}else{
						if(contact.frac>frac){
							contact = new ContactInfo(fix, p.cpy(), nor.cpy(), frac);
						}
					}
				}
				// Returning 1 keeps the ray at full length, so every fixture along it is reported
				// and the lowest fraction, the nearest one, is kept.
				return 1;
			}
			
		};
		//update position 
		if(!child)contact = null;
		// Cleared right before the cast so that afterwards it records only whether this cast hit
		// something.
		flames = false;
		try{
		// The cast runs the callback synchronously, so contact and flames are set by the time
		// update returns.
		item.manager.world.bodyWorld.rayCast(callback, start, end);
		}catch(Exception e){
			//hacky try catch
		}
	}
	private void killChild() {
		if(childBeam!=null){
			childBeam = null;
		}
	}
	public void render(SpriteBatch batch) {
		 if(pointA!=null && pointB!=null){
			   
			
			   
				//draw the beam 
				pointA.y = item.manager.world.render.getAspect().y - pointA.y;
				// Flips y against the aspect height before projecting back to draw coordinates.
				pointB.y = item.manager.world.render.getAspect().y - pointB.y;
				
				Vector2 pA = item.manager.world.input.project(pointA);
				Vector2 pB = item.manager.world.input.project(pointB);
				
				
				// A lerp with factor 0 leaves pA as it is, so the sprite is anchored at the beam
				// start.
				Vector2 dif = pA.lerp(pB, 0);
				// The negative factor makes the texture's height extend from the start toward pB.
				float dist = pA.dst(pB)*-0.39f;
				float angle = (float)Math.atan2(pA.x-pB.x, pA.y-pB.y)*-1;
				
		   batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", "laserRed"), 
				   dif.x,dif.y, 0, 0,
				   item.manager.world.mideren.assets.images.getRegion("buttons", "laserRed").getRegionWidth()/2,
				   (dist)*(item.manager.world.mideren.assets.images.getRegion("buttons", "laserRed").getRegionHeight()/2),
				   0.05f,
				   0.01f,
				   item.manager.world.items.radiansToDegrees(angle));
		   
		 }
	   if(childBeam!=null){
	   childBeam.render(batch);
	   }
			
	}
	
	public void shutOffSparks(){
		if(sparks!=null){
			sparks.kill();
			sparks = null;
		}
	}


	
	class ContactInfo{
		Fixture fix;
		Vector2 p;
		Vector2 nor;
		float frac;
		float angle;
		Item i;
		
		public ContactInfo(Fixture fix, Vector2 p, Vector2 nor, float frac){
			this.fix = fix;
			this.p = p;
			this.nor = nor;
			this.frac = frac;
			// Turns the surface normal into the surface angle, in 0 to 360; a normal at 90 gives a
			// face at 0.
			this.angle = nor.angle();
			angle -= 90;
			if(angle<0){
				angle+=360;
			}
			//get item reference as well
			this.i = item.manager.getItemByBody(this.fix.getBody());
		}
		
	}
	
}
