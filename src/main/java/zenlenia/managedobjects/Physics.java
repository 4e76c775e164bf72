/*
 * Builds and drives the Box2D bodies of one item. The constructor either loads polygon bodies from
 * a JSON shape file and welds them together, or makes a single circle body. It then sums their
 * mass and volume and records an InertiaData snapshot. Later calls share the world reached through
 * item.manager.world, which holds the pause flag, resistance, physics world and ground. update
 * applies damping and axis locks each step, and pause/unpause record and then restore motion
 * through the inertia snapshot. grab/letGo toggle pins and the rotation lock, and setActive
 * spreads activation across joints to connected items.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.models.InertiaData;
import zenlenia.models.PhysicsData;

public class Physics {

	/**
	 * Bounding box of the loaded polygon vertices, in centred and scaled local coordinates, filled
	 * by loadPolygonBodies.
	 */
	public float lowX = 0;
	public float highX = 0;
	public float lowY = 0;
	public float highY = 0;
	public float volume = 0;
	public float radius = 0;
	boolean pause = false;
	/**
	 * Bodies built from the shape file; bodies.get(0) is the reference body for position, angle,
	 * rotation lock and axis locks.
	 */
	public Array<Body> bodies = new Array<Body>();
	/**
	 * Extra bodies that are clicked, woken, slept and activated with the item, but are not pinned
	 * by makePins and are not counted in mass, volume or welds.
	 */
	public Array<Body> independent_bodies = new Array<Body>();
	public Array<Joint> joints = new Array<Joint>();
	public boolean overlapped = false;
	public Array<Pin>pins = new Array<Pin>();
	boolean fixed = false;
	boolean fixedRotation = false;
	boolean lockX = false, lockY = false;
	public Item item;
	public float density;
	public float restitution;
	public float durability;
	public float flex;
	public boolean circle;
	public String fileName;
	Vector2 aspect;
	/**
	 * Positions captured when an axis lock is turned on; update snaps the first body back to them.
	 */
	float targetX, targetY;
	public InertiaData inertia;
	public float mass;
	float angle;
	
	
	/**
	 * The shape name "custom" skips all body creation, leaving bodies empty and inertia null, so
	 * methods that read bodies.get(0) or inertia need bodies added first.
	 */
	public Physics(Item item, float nDensity, float nRestitution, float nDurability, float nFlex, boolean nCircle, String nFileName, Vector2 nAspect, float angle)
	{
		this.item = item;
		// Mirrors the world pause at creation; bodies made while paused are also put to sleep by
		// control.
		if(item.manager.world.pause)
		{
			pause = true;
		}
		density = nDensity;
		restitution = nRestitution;
		durability = nDurability;
		flex = nFlex;
		circle = nCircle;
		fileName = nFileName;
		aspect = nAspect; //currently unimplemented
		if(!fileName.equals("custom"))
		{
			
			if(!circle)
			{
				Array<Body> newBodies = loadPolygonBodies(fileName, new Vector2(0, 0), nAspect, false, angle, item.scale);
				for(int n = 0; n < newBodies.size; n++)
				{
					bodies.add(newBodies.get(n));
				}
				// Welds each body to every other body, so n bodies yield n*(n-1) joints; for
				// example 3 bodies give 6 welds, all kept in joints for dispose.
				for(int b = 0; b < bodies.size; b++)
				{
					createInternalJoint(bodies.get(b), "weld", bodies.get(b).getPosition());
				} 
				
			}
			else
			{
				loadCircleBody(angle);
			}
		
			// Mass and volume are totals over all bodies and are read after creation, so
			// InertiaData sees the final body list.
			for(int b = 0; b < bodies.size; b++)
			{
				mass += bodies.get(b).getMass();
				volume += getVolume(bodies.get(b));
			}
			
			inertia = new InertiaData(this);
		}
		
	}
	
	
	/**
	 * For circles, adds each fixture radius into the radius field and returns pi*r^2. For
	 * polygons, applies the shoelace sum to the first fixture's vertices. For the unit square
	 * (0,0),(1,0),(1,1),(0,1) the terms are 0+1+1+0=2, giving 1; clockwise vertex order gives a
	 * negative value.
	 */
	public float getVolume(Body body)
	{
		float V = 0;
		if(circle)
		{
			for(int f = 0; f < body.getFixtureList().size; f++)
			{
				radius += body.getFixtureList().get(f).getShape().getRadius();
			}
			V = 3.14159f * (radius * radius);
		}
		else
		{
			//calculate volume
			Array<Vector2> verts = getVerts(body);
			float count = 0;
	        for(int v = 0; v < verts.size; v++)
	        {	 
	        	if(v < verts.size-1)
	             // count += x1y2 - x2y1
	             count +=  verts.get(v).x*verts.get((v+1)).y - verts.get(v).y*(verts.get((v+1)).x);
	            else  // last vertex connects back to first
	             count +=  verts.get(v).x*verts.get(0).y - verts.get(v).y*(verts.get(0).x);
	        	
	        }
	        V = count/2;
		}
		
		return V;
	}
	
	/**
	 * Reads only the first fixture and casts it to PolygonShape, so it needs a polygon body. Each
	 * vertex is copied because getVertex overwrites the one temporary vector.
	 */
	public Array<Vector2> getVerts(Body body)
	{
		Array<Vector2> verts = new Array<Vector2>();
		Fixture f = body.getFixtureList().get(0);
		PolygonShape s = (PolygonShape)f.getShape();
		Vector2 tmp = new Vector2();
		for(int i = 0; i < s.getVertexCount(); i++){
		    s.getVertex(i, tmp);
		    verts.add(new Vector2(tmp));
		}
		return verts;
	}
	
	/**
	 * Expects JSON with rigidBodies[0].polygons, each polygon an array of {x,y} points. Every
	 * polygon becomes its own dynamic body at the item position plus offSet, turned by angle.
	 */
	public Array<Body>loadPolygonBodies(String fileName, Vector2 offSet, Vector2 orig_aspect, boolean isSensor, float angle, float forceScale)
	{
		FileHandle shipData;
	    shipData = Gdx.files.internal(fileName);
	    JsonReader jsonread = new JsonReader();
	    JsonValue info = jsonread.parse(shipData);
	    Vector2 centerPoint = new Vector2(item.position.x, item.position.y);
	    Array<Body> returnBodies = new Array<Body>();
	    
	    for(int p = 0; p < info.get("rigidBodies").get(0).get("polygons").size; p++)
	    {
	    	float xTotal = 0; float yTotal = 0;
	    	Vector2[] vertices = new Vector2[info.get("rigidBodies").get(0).get("polygons").get(p).size];
	    	
	    	for(int v = 0; v < info.get("rigidBodies").get(0).get("polygons").get(p).size; v++)
	    	{
	    		float x = info.get("rigidBodies").get(0).get("polygons").get(p).get(v).getFloat("x");
	    		float y = info.get("rigidBodies").get(0).get("polygons").get(p).get(v).getFloat("y");
	    		// Shifts coordinates from a 0..1 frame to be centred on zero, then scales them;
	    		// x=0.75 with scale 4 becomes (0.75-0.5)*4=1.0.
	    		x -= 0.5;
	    		y -= 0.5;
	    		x = x*forceScale;
	    		y = y*forceScale;
	    	
	    		// A bound still at zero is taken as unset and seeded with the current coordinate
	    		// before the comparisons below widen it.
	    		if(lowX == 0)
	    		{
	    			lowX = x;
	    		}
	    		if(highX == 0)
	    		{
	    			highX = x;
	    		}
	    		if(lowY == 0)
	    		{
	    			lowY = y;
	    		}
	    		if(highY == 0)
	    		{
	    			highY = y;
	    		}
	    		if(x < lowX)
	    		{
	    			lowX = x;
	    		}
	    		if(x > highX)
	    		{
	    			highX = x;
	    		}
	    		if(y < lowY)
	    		{
	    			lowY = y;
	    		}
	    		if(y > highY)
	    		{
	    			highY = y;
	    		}
	    		
	    		xTotal += x;
	    		yTotal += y;
	    		
	    		vertices[v] = new Vector2(x,y);
	    	}
	    	
	    	centerPoint.x = ((xTotal/(info.get("rigidBodies").get(0).get("polygons").get(p).size+1))+item.position.x);
	    	centerPoint.y = (yTotal/(info.get("rigidBodies").get(0).get("polygons").get(p).size+1))+item.position.y;
	    	
	    	returnBodies.add(createPolygon(vertices, centerPoint, orig_aspect, isSensor, 0, offSet, angle));
	    	
	    }
	    
	    
	    return returnBodies;
	}
	
	
	/**
	 * Welds every body except the first to all the others.
	 */
	private void createJoints() 
	{
		for(int b = 0; b < bodies.size; b++)
		{
			if(b > 0)
			{
				createInternalJoint(bodies.get(b), "weld", bodies.get(b).getPosition());
			}
		}
		
	}
	
	/**
	 * Only the "weld" type creates anything; other type strings add no joints.
	 * collideConnected=false stops welded parts of one item from colliding with each other.
	 */
	public void createInternalJoint(Body body, String type, Vector2 position)
	{
		for(int b = 0; b < bodies.size; b++)
		{
			if(bodies.get(b) != body)
			{
				if(type.equals("weld"))
				{
					WeldJointDef internalWeld = new WeldJointDef();
					internalWeld.initialize(body, bodies.get(b), position);
					internalWeld.collideConnected = false;
					joints.add(item.manager.world.bodyWorld.createJoint(internalWeld));
					
				}
			}
			
		}
	}
	
	/**
	 * Returns null for any type other than "weld". The joint is returned instead of added to
	 * joints, so the caller keeps it.
	 */
	public Joint createExternalJoint(Body pin, Body body, String type, Vector2 position) //create a joint using existing body
	{
		
		Joint joint = null;
		if(type.equals("weld"))
		{
			WeldJointDef internalWeld = new WeldJointDef();
			internalWeld.initialize(body, pin, position);
			internalWeld.collideConnected = false;
			joint = item.manager.world.bodyWorld.createJoint(internalWeld);
			
		}
		return joint;
		
	}
	
	/**
	 * The body is created with angle 0 and then turned by setTransform; centerPoint, orig_aspect
	 * and angleOffset are not read here.
	 */
	public Body createPolygon(Vector2[] vertices, Vector2 centerPoint, Vector2 orig_aspect, boolean sensor, int angleOffset, Vector2 offSet, float angle) 
	{
		
			PolygonShape shape = new PolygonShape();
	        try{
	        	shape.set(vertices);
	        }catch(Exception e)
	        {
	        	
	        }
	        BodyDef newBodyDef = new BodyDef();
	        Vector2 place = new Vector2(item.position.x, item.position.y);
	        place.x += offSet.x;
	        place.y += offSet.y;
	        newBodyDef.position.set(new Vector2(place.x, place.y));
	        newBodyDef.type = BodyDef.BodyType.DynamicBody;
	        newBodyDef.angle = 0;
	        FixtureDef newBodyFixture = new FixtureDef();
	        // The fixture gets shape, density, restitution and sensor flag only when shape.set
	        // produced vertices.
	        if(shape.getVertexCount() > 0)
	        {
	        	newBodyFixture.shape = shape;
	            newBodyFixture.density = density;
	            newBodyFixture.restitution = restitution;
	        
	            if(sensor){
	        		newBodyFixture.isSensor = true;
	        	}
	        
	        }
	        
	        Body body = null;
	        try{
	        	body = item.manager.world.bodyWorld.createBody(newBodyDef);
        	}
	        catch(Exception e)
        	{
        	
        	}
	        
	        // A body created while the world is paused is put to sleep with gravity off at once,
	        // so it does not fall before the pause ends.
	        if(item.manager.world.pause)
			{
				control(body, false);
			}
	        body.setTransform(new Vector2(place.x, place.y), angle);
        	body.createFixture(newBodyFixture);
	       
	    return body;
	
	}

	/**
	 * The radius is six times item.scale, and the body starts at the item position with the given
	 * angle; the body is added to bodies directly.
	 */
	void loadCircleBody(float angle)
	{
		// create a body definition object
	    BodyDef circleDef = new BodyDef();
	    
	    // set its type to dynamic
	    circleDef.type = BodyDef.BodyType.DynamicBody;
	    circleDef.position.set(new Vector2(item.position.x, item.position.y));
	    circleDef.angle = angle;
	    // create a circle shape with a radius of 6 times the item scale
	    CircleShape circleShape = new CircleShape();
	    circleShape.setRadius(item.scale*6);
	    
	    // create a fixture definition to apply our shape to
	    FixtureDef circleFixtureDef = new FixtureDef();
	    circleFixtureDef.shape = circleShape;
	    circleFixtureDef.density = density; 
	    if(item.name.equals("Water"))
		{
	    	circleFixtureDef.friction = -1f; 
		}
	    else	
	    {
	    	circleFixtureDef.friction = 1f;
	    }
	    circleFixtureDef.friction = 1f;
	    circleFixtureDef.restitution = restitution;
	    
	    // create the body to attach said fixture
	    Body body = null;
	    
	    body = item.manager.world.bodyWorld.createBody(circleDef);
	    
	    if(item.manager.world.pause)
		{
			control(body, false);
		}
        
	    body.createFixture(circleFixtureDef);
	    bodies.add(body);
	}
	
	/**
	 * The offset is turned by the first body's angle and moved by the item position, so it is
	 * given relative to the item. Vector2.rotate works in place, so the caller's vector is changed
	 * too, and bodies must not be empty.
	 */
	public Body createCircle(Vector2 position, float scale, boolean fix, boolean sensor, float forceDensity)
	{
		
		position.rotate(item.manager.radiansToDegrees(bodies.get(0).getAngle()));
		position.x += item.position.x;
		position.y += item.position.y;
		
		// create a body definition object
	    BodyDef circleDef = new BodyDef();
	    
	    // fixed circles are kinematic, others dynamic
	    if(fix)
	    {
	    	circleDef.type = BodyDef.BodyType.KinematicBody;	
	    }
	    else
	    {
	    	circleDef.type = BodyDef.BodyType.DynamicBody;
	    }
	    
	    circleDef.position.set(new Vector2(position));
	    circleDef.angle = 0;
	    // create a circle shape with the given radius
	    CircleShape circleShape = new CircleShape();
	    circleShape.setRadius(scale);
	    
	    // create a fixture definition to apply our shape to
	    FixtureDef circleFixtureDef = new FixtureDef();
	    circleFixtureDef.shape = circleShape;
	    if(fix)
	    {
	    	circleFixtureDef.density = 500;	
	    }
	    else
	    {
	    	circleFixtureDef.density = forceDensity;
	    }
	    
	    circleFixtureDef.friction = 1f;
	    circleFixtureDef.restitution = restitution;
	    
	    if(sensor)
	    {
	    	circleFixtureDef.isSensor = true;
	    }
	    
	    Body body = null;
	    
	    body = item.manager.world.bodyWorld.createBody(circleDef);
	    
	    if(item.manager.world.pause)
		{
			control(body, false);
		}
        
	    body.createFixture(circleFixtureDef);
	    
	    return body;
	}
	
	/**
	 * Revolute joint anchored at the world point position, letting the wheel spin freely relative
	 * to the body; it is not added to joints.
	 */
	public Joint createWheelJoint(Body body, Body wheelBody, Vector2 position) 
	{
	
		RevoluteJointDef wheelWeldDef = new RevoluteJointDef();
		wheelWeldDef.initialize(body, wheelBody, position);
		Joint joint = item.manager.world.bodyWorld.createJoint(wheelWeldDef);
		return joint;
	
	}

	/**
	 * Returns a new vector, so callers can change it without moving the body.
	 */
	public Vector2 getPosition()
	{
		Vector2 p = new Vector2();
		p.set(bodies.get(0).getPosition().x, bodies.get(0).getPosition().y);
		return p;
	}
	public float getAngle()
	{
		return bodies.get(0).getAngle();
	}
	
	/**
	 * Each match overwrites the previous one, so the last hit wins, and independent bodies,
	 * checked second, beat the main bodies.
	 */
	public Body checkClick(Vector2 location, int pointer) 
	{
		// Returns the last body with a fixture containing the location, or null
		Body clickBody = null;
		for(int b = 0; b < bodies.size; b++)
		{
			Body body = bodies.get(b);
			for(int f = 0; f < body.getFixtureList().size; f++)
			{
				if(body.getFixtureList().get(f).testPoint(location.x, location.y))
				{
					clickBody = body;
				}
			}
		}
		for(int b = 0; b < independent_bodies.size; b++)
		{
			Body body = independent_bodies.get(b);
			for(int f = 0; f < body.getFixtureList().size; f++)
			{
				if(body.getFixtureList().get(f).testPoint(location.x, location.y))
				{
					clickBody = body;
				}
			}
		}
		return clickBody;
		
	}
	
	
	/**
	 * Meant to run every step: damping is reapplied first, then axis locks act on the first body
	 * only, snapping it back to the target coordinate and zeroing that velocity component.
	 */
	public void update() {
		
		applyResistance();
		//lock axis
		if(bodies.size > 0 && bodies.get(0) != null)
		{	
			if(lockY){
				Vector2 be = new Vector2(bodies.get(0).getPosition().x, targetY);
					
				try{
					bodies.get(0).setTransform(be, bodies.get(0).getAngle());
					bodies.get(0).setLinearVelocity(bodies.get(0).getLinearVelocity().x, 0);
				}catch(Exception e)
				{
			        	
				}
		        
			}
			if(lockX){
				Vector2 be = new Vector2(targetX, bodies.get(0).getPosition().y);
					
				try{
					bodies.get(0).setTransform(be, bodies.get(0).getAngle());
					bodies.get(0).setLinearVelocity(0, bodies.get(0).getLinearVelocity().y);
				}catch(Exception e)
				{
			        	
				}
		        
			}
			
			
			
		}
	}

	public void setDamp(float damp) {
		
		for(int b = 0; b < bodies.size; b++)
		{
			
			bodies.get(b).setAngularDamping(damp);
			bodies.get(b).setLinearDamping(damp);
		}
		
	}
	
	/**
	 * Runs on every update, so damping set through setDamp lasts only until the next step: 20
	 * while paused, otherwise the world resistance.
	 */
	private void applyResistance()
	{
		for(int b = 0; b < bodies.size; b++)
		{
			if(item.manager.world.pause)
			{
				bodies.get(b).setAngularDamping(20);
				bodies.get(b).setLinearDamping(20);
			}
			else
			{
				bodies.get(b).setAngularDamping(item.manager.world.resistance);
				bodies.get(b).setLinearDamping(item.manager.world.resistance);
			}
		}
	}
	
	/**
	 * alive sets only the awake state; gravity scale follows the world pause flag, 0 while paused
	 * and 1 otherwise.
	 */
	public void control(Body body, boolean alive) {
		
		body.setAwake(alive);
		if(!item.manager.world.pause)
		{
			body.setGravityScale(1.0f);	
		}
		else
		{
			body.setGravityScale(0.0f);	
		}
		
		
	}
	
	public void useInertia(InertiaData data) 
	{
		//set to last recorded inertia data
		data.enforceInertia(this);
	}
	
	/**
	 * Pins are deleted first, then the recorded joints, then the bodies, each destroy wrapped so a
	 * failure does not stop the rest.
	 */
	public void dispose() {
		for(int p = 0; p < pins.size; p++)
		{
			pins.get(p).delete();
		}
		pins.clear();
		for(int j = 0; j < joints.size; j++)
		{
			try
			{
				item.manager.world.bodyWorld.destroyJoint(joints.get(j));
			}catch(Exception e)
			{
				
			}
			
		}
		for(int b = 0; b < bodies.size; b++)
		{
			
			try{
				item.manager.world.bodyWorld.destroyBody(bodies.get(b));
	        }catch(Exception e)
	        {
					
	        }
		}
		
	}

	public void kill() {

		
	}
	/**
	 * Wakes every body without changing gravity, which still follows the world pause flag.
	 */
	public void poke() 
	{
		for(int b = 0; b < bodies.size; b++)
		{
			control(bodies.get(b), true);
		}
		for(int b = 0; b < independent_bodies.size; b++)
		{
			control(independent_bodies.get(b), true);
		}
	
	}
	
	/**
	 * Turning the fix on pins every non-independent body; turning it off deletes the pins.
	 */
	public void setFix(boolean on) //changes stored global value and activates function and activates local
	{
			fixed = on;
			if(fixed)
			{
				
				makePins();
			}
			else
			{
				clearPins();
			}
	}
	
	public void setFixRotation(boolean on) //changes stored global value and activates function
	{
			fixedRotation = on;
			// Only the first body gets the flag; the other bodies follow it through the welds.
			bodies.get(0).setFixedRotation(on);
	}
	
	public void setLockX(boolean on) //changes stored global value and activates function
	{
			lockX = on;
			
			// The current position is captured even when turning the lock off, and update uses it
			// while the lock is on.
			targetX = bodies.get(0).getPosition().x;
		
	}
	
	public void setLockY(boolean on) //changes stored global value and activates function
	{
			lockY = on;
			
			targetY = bodies.get(0).getPosition().y;
		
	}
	
	private void clearPins()
	{
		for(int p = 0; p < pins.size; p++)
		{
			pins.get(p).delete();
		}
		pins.clear();
	}

	private void makePins()
	{
		// pins every body that is not independent
		
		for(int b = 0; b < bodies.size; b++)
		{
			if(!independent_bodies.contains(bodies.get(b), false))
			{
				// Each pin uses offset (0,0), so it holds its body at the body's own position.
				pins.add(new Pin(this, bodies.get(b), new Vector2(0,0)));
			}
		}
	}

	public void pause() 
	{
		// Inertia is recorded before the bodies are slept, so the velocities saved are the live
		// ones that unpause restores.
		inertia.update(this);
		pause = true;
		for(int b = 0; b < bodies.size; b++)
		{
			control(bodies.get(b), false);
		}
		for(int b = 0; b < independent_bodies.size; b++)
        {
			control(independent_bodies.get(b), false);
        }
		setDamp(20);
	}

	/**
	 * Bodies are woken before the recorded inertia is applied, then damping returns to the world
	 * resistance.
	 */
	public void unpause() 
	{
		pause = false;
		for(int b = 0; b < bodies.size; b++)
		{
			control(bodies.get(b), true);
		}
		for(int b = 0; b < independent_bodies.size; b++)
        {
			control(independent_bodies.get(b), true);
        }
		useInertia(inertia);	//restore inertia
		setDamp(item.manager.world.resistance);
	
	}


	/**
	 * While the world is paused, the item is unpaused so it can be dragged, but damping 20 keeps
	 * it sluggish. The rotation lock is lifted unless the move mode is "move", and pins are
	 * removed so the item is free.
	 */
	public void grab() {
		if(item.manager.world.pause)
		{
			unpause();
			setDamp(20);
		}
		
		
		if(fixedRotation &&(!item.manager.world.moveMode.equals("move"))) {
			bodies.get(0).setFixedRotation(false);
		}
		if(fixed) clearPins();
		
	}

	/**
	 * Undoes grab: pins and rotation lock come back, and a paused world pauses the item again,
	 * recording new inertia.
	 */
	public void letGo() {
		if(fixed) makePins();
		if(fixedRotation) bodies.get(0).setFixedRotation(true);
		if(item.manager.world.pause) pause();
	}

	public void setBuildMode(boolean on) {
		if(on)
		{
			setActive(false);
		}
		else
		{
			setActive(true);
		}
		
		
	}

	/**
	 * Setting item.active before recursing, and recursing only into items whose flag differs,
	 * stops the walk from looping through items that are joined to each other.
	 */
	private void setActive(boolean on) { //turn off body and turn off other connected items if not already off
		for(int b = 0; b < bodies.size; b++)
		{
			bodies.get(b).setActive(on);
		}
		for(int b = 0; b < independent_bodies.size; b++)
        {
			independent_bodies.get(b).setActive(on);
        }
		item.active = on;
		
		for(int b = 0; b < bodies.size; b++)
		{
			for(int j = 0; j < bodies.get(b).getJointList().size; j++)
			{
				Item nextItem = item.manager.getItemByBody(bodies.get(b).getJointList().get(j).other);
				
				if(nextItem != null && nextItem != item && nextItem.active != on)
				{
					nextItem.physics.setActive(on);
				}
			}
		}
		
		for(int b = 0; b < independent_bodies.size; b++)
		{
			for(int j = 0; j < independent_bodies.get(b).getJointList().size; j++)
			{
				Item nextItem = item.manager.getItemByBody(independent_bodies.get(b).getJointList().get(j).other);
				
				if(nextItem != null && nextItem != item && nextItem.active != on)
				{
					nextItem.physics.setActive(on);
				}
			}
		}

	}

	/**
	 * Returns true to suppress the contact. Contacts with this item's pin bodies are suppressed,
	 * and a liquid ground suppresses them and floats the other body. The pause block runs last and
	 * overrides both: when paused with bodyB as ground the result is false and bodyA is submerged.
	 * Any other paused contact marks the item overlapped and is suppressed.
	 */
	public boolean checkSuppressCollide(Item pairItem, Body bodyA, Body bodyB, Contact con) 
	{
		
		boolean s = false;
		//check if pinned
		for(int p = 0; p < pins.size; p++)
		{
			if(pins.get(p).pin.equals(bodyB))
			{
				s = true;
				
			}
			if(pins.get(p).pin.equals(bodyA))
			{
				s = true;
				
			}
		}
		//ground contact handling
		
		if(item.manager.world.ground.isLiquid)
		{
			if(item.manager.world.ground.groundBody.equals(bodyA))
			{
				s = true;
				item.manager.world.ground.floatItemInWater(item, bodyB, con);
				
			}
			else if(item.manager.world.ground.groundBody.equals(bodyB))
			{
				s = true;
				item.manager.world.ground.floatItemInWater(item, bodyA, con);
			}
		}
		
		if(item.manager.world.pause)
		{
			if(item.manager.world.ground.groundBody.equals(bodyB))
			{
				s = false;
				item.submerge(bodyA);
			}
			else
			{
				overlapped = true;	
				s = true;
			}
			
		}
		
		return s;
	}

	/**
	 * Identity checks, so a body counts only if it is the same object as one of the main bodies,
	 * independent bodies or pin bodies.
	 */
	public boolean contains(Body body) 
	{
		boolean part = false;
		if(bodies.contains(body, true))
		{
			part = true;
		}
		if(independent_bodies.contains(body, true))
		{
			part = true;
		}
		for(int p = 0; p < pins.size; p++)
		{
			if(pins.get(p).pin.equals(body))
			{
				part = true;
			}
		}
		return part;
	}

	/**
	 * For each main body, counts joints to bodies outside this item's main list, so internal welds
	 * are skipped; two or more such joints on one body mean connected, for example welds to two
	 * other items. Independent bodies count all of their joints.
	 */
	public boolean checkConnected() 
	{
		boolean connected = false;
		for(int b = 0; b < bodies.size; b++)
		{
			// Welds between this item's own bodies are not counted.
			int joints = 0;
			for(JointEdge edge : bodies.get(b).getJointList())
			{
				if(!bodies.contains(edge.other, true))
				{
					joints++;
				}
			}
			if(joints > 1) 
			{
				connected = true;
			}
		}
		for(int b = 0; b < independent_bodies.size; b++)
        {
			if(independent_bodies.get(b).getJointList().size > 1)
			{
				connected = true;
			}
        }
		return connected;
	
	}

	public PhysicsData saveState() 
	{
		PhysicsData data = new PhysicsData(this);
		return data;
	}

	/**
	 * Collects items joined to the main bodies, excluding this item; an item joined by several
	 * joints appears once per joint.
	 */
	public Array<Item> getJointList() {
		Array<Item> list = new Array<Item>();
		for(int b = 0; b < bodies.size; b++)
		{
			for(int j = 0; j < bodies.get(b).getJointList().size; j++)
			{
				Item nextItem = item.manager.getItemByBody(bodies.get(b).getJointList().get(j).other);
				
				if(nextItem != null && !nextItem.equals(this.item))
				{
					list.add(nextItem);
				}
			}
		}
		return list;
	}
	
	/**
	 * Walks up to three hops: direct neighbours, their neighbours, and those neighbours'
	 * neighbours. Direct neighbours are added without a duplicate check, while deeper items are
	 * skipped if already listed.
	 */
	public Array<Item> getFamilyJointList() {
		Array<Item> list = new Array<Item>();
		for(int b = 0; b < bodies.size; b++)
		{
			for(int j = 0; j < bodies.get(b).getJointList().size; j++)
			{
				Item nextItem = item.manager.getItemByBody(bodies.get(b).getJointList().get(j).other);
				
				if(nextItem != null && !nextItem.equals(this.item))
				{
					
					list.add(nextItem);
					Array<Item> itemlist = nextItem.physics.getJointList();
					for(int i = 0; i < itemlist.size; i++)
					{
						if(!itemlist.get(i).equals(this.item) && !list.contains(itemlist.get(i), true))
						{
							Array<Item> itemlist2 = itemlist.get(i).physics.getJointList();
							for(int k = 0; k < itemlist2.size; k++)
							{
								if(!itemlist2.get(k).equals(this.item)&& !list.contains(itemlist2.get(k), true)) 
								{
									list.add(itemlist2.get(k));
								}
							}
							list.add(itemlist.get(i));
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Returns the index of the last match; a body not in the list also yields 0, the same as the
	 * first body.
	 */
	public int getBodyId(Body body) 
	{	
		int id = 0;
		for(int b = 0; b < bodies.size; b++)
		{
			if(bodies.get(b).equals(body))
			{
				id = b; 
			}
		}
		return id;
	}

	/**
	 * Falls back to the first body: an id above size fails the check, and an id equal to size
	 * passes it but the get throws and is caught, keeping the fallback.
	 */
	public Body getBodyById(int bId) 
	{
		Body b = bodies.get(0);
		if(bodies.size >= bId)
		{	
			try
			{
				b = bodies.get(bId);
			}catch(Exception e)
			{
				
			}
			
		}
		return b;
		
	}

	public Array<Vector2> getVelocity() {
		Array<Vector2> list = new Array<Vector2>();
		for(int b = 0; b < bodies.size; b++)
		{
			list.add(bodies.get(b).getLinearVelocity());
		}
		return list;
	}
	
	public Array<Float> getAngleSpeeds() {
		Array<Float> list = new Array<Float>();
		for(int b = 0; b < bodies.size; b++)
		{
			list.add(bodies.get(b).getAngularVelocity());
		}
		return list;
	}

	/**
	 * Records inertia, then places each body at moveTo minus 1% of its recorded offset from the
	 * first body. For example, an offset of (200,100) with moveTo (10,10) gives (8,9). Angles drop
	 * by angle_change converted to radians, and the recorded velocities are turned by angle_change
	 * degrees in place. The turned velocities are then applied, and a final update reapplies the
	 * locks.
	 */
	public void teleport( Vector2 moveTo, float angle_change) 
	{
		{
			Array<Vector2> speeds =  new Array<Vector2>();
			Array<Vector2> positions =  new Array<Vector2>();
			Array<Float> angles =  new Array<Float>();
			Array<Float> angle_speeds =  new Array<Float>();
			update();
			inertia.update(this);
			//find new position and velocity angle offset for each body
			for(int b = 0; b< inertia.bodies.size; b++)
			{
				speeds.add(inertia.bodies.get(b).velocity.rotate(angle_change));
				angles.add(inertia.bodies.get(b).angle-angle_change*MathUtils.degreesToRadians);
				angle_speeds.add(inertia.bodies.get(b).angle_speed);
				
				Vector2 dif = inertia.bodies.get(b).position.cpy().sub(inertia.bodies.get(0).position);

				dif.x = dif.x*.01f;
				dif.y = dif.y*.01f;
				Vector2 pos = new Vector2(moveTo.x - dif.x, moveTo.y - dif.y);
				positions.add(pos);
				
				bodies.get(b).setTransform(pos, inertia.bodies.get(b).angle-angle_change*MathUtils.degreesToRadians);
				
			}
			inertia.enforceInertia(this);	
			update();
		}
	}
	
	/**
	 * Splits the torque evenly across bodies, for example power 10 over 4 bodies gives 2.5 each;
	 * clockwise uses the positive share and the other direction the negative one.
	 */
	public void torque(float power, boolean clockwise)
	{
		for(int b = 0; b < bodies.size; b++)
		{
			if(clockwise)
			{
				bodies.get(b).applyTorque(power/bodies.size, true);
			}
			else
			{
				bodies.get(b).applyTorque(-(power/bodies.size), true);
			}
	    }
		
	}

	/**
	 * Pushes each body up by mass*buoyancy*10 at its position; mass 2 and buoyancy 0.5 give a
	 * force of 10.
	 */
	public void floatBodies() {
		for(int b = 0; b< bodies.size; b++)
		{
			bodies.get(b).applyForce(new Vector2(0, bodies.get(b).getMass()*item.buoyancy*10f), bodies.get(b).getPosition(), true);
		}
	}
	
	/**
	 * Changes every fixture of the main bodies, leaving independent bodies alone.
	 */
	public void setFriction(float value)
	{
		System.out.println(item.name+" Set Friction "+value);
		for(int b = 0; b< bodies.size; b++)
		{
			for(int f = 0; f < bodies.get(b).getFixtureList().size; f++)
			{
				bodies.get(b).getFixtureList().get(f).setFriction(value);
			}
		}
		
	}
}
