/*
 * Builds a spring from two physics bodies: the item's base body (index 0 of its body list) and a
 * top body loaded from the item's polygon file. The two are linked by a prismatic joint with
 * limits, set along the item's rotated up axis. Each unpaused update applies a pair of opposing
 * forces between the bodies, with strength from tension, which a settings slider sets. Rendering
 * stretches the texture by the current gap and draws it at the bodies' midpoint. The constructor
 * needs the base body already at index 0.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;

public class Spring extends ItemSuper{
	String render_layer = "1";
	Vector2 texture_offset =  new Vector2(0,0);
	boolean spring = true;
	float dist = 1;
	float yscale = 1;
	/**
	 * Replaced in the constructor by the scaled body offset length, which then bounds the joint
	 * travel and normalizes the rendered stretch.
	 */
	float max = 0.25f;
	float min = 0.01f;
	float MAX = 200f;
	float tension = 200f;
	Vector2 center;
	Item item;
	public Body topBody;
	PrismaticJoint joint;
	CustomChangeListener listener;
	ItemSettingOption slider;
	
	public Spring(CustomClass customClass, float angle) {
		super();
		item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
		ItemList model = item.manager.world.book.getItem(item.name);
		texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
		// Fallback offset used when the model has no usable body_offset, because the try below
		// discards any lookup failure.
		Vector2 up = new Vector2(0,-.25f);
		try{
		up = new Vector2(model.customParams.get("body_offset").getFloat("x"),model.customParams.get("body_offset").getFloat("y"));
		}catch(Exception e){}
		up.y = up.y * item.scaleFactor;
		texture_offset.x = texture_offset.x * item.scaleFactor;
		texture_offset.y = texture_offset.y * item.scaleFactor;
		// Taken before rotation, so it is the unrotated travel length, for example default -0.25
		// times scaleFactor 2 gives max 0.5.
		max = up.y * -1;
		up.rotate(item.manager.radiansToDegrees(angle));		
		// The first returned body becomes the top body, placed at the rotated offset from the
		// item.
		Array<Body> bodies = item.physics.loadPolygonBodies(item.fileName, up, item.manager.world.render.getAspect(), false, angle, item.scale);
		if(bodies.size>0){
			topBody = bodies.get(0);
		}
		item.physics.bodies.add(topBody);
		item.physics.independent_bodies.add(topBody);
		createJoint(angle);
		
		// Slider changes overwrite tension and poke the item so the new force takes effect.
		listener = new CustomChangeListener(item.settings, item){public void adjust(String name, float value) {
			tension = value;
			Spring.this.item.poke();
			super.adjust(name, value);
	    }};
	    slider = new ItemSettingOption(item,"slider","Tension","Spring Tension",tension,10,90, listener);
		slider.setValue(tension);
		item.settings.options.add(slider);
	}
	private void createJoint(float angle) {
		PrismaticJointDef revDef = new PrismaticJointDef();
		revDef.bodyA = item.physics.bodies.get(0);
		revDef.bodyB = topBody;
		// The axis runs along local +y with length max, then gets the same rotation as the body
		// offset so the slide direction matches the top body's placement.
		Vector2 axis = new Vector2(0,max);
		axis.rotate(item.manager.radiansToDegrees(angle));
		if(topBody != null){
			revDef.initialize(item.physics.bodies.get(0),topBody, item.physics.bodies.get(0).getPosition(), axis);
			revDef.collideConnected = false;
			revDef.enableLimit = true;
			// Translation stays between 0.01 and max minus 0.01, for example 0.01 to 0.49 when max
			// is 0.5.
			revDef.upperTranslation = max-.01f;
			revDef.lowerTranslation = .01f;
			joint = (PrismaticJoint) item.manager.world.bodyWorld.createJoint(revDef);
		}
		
	}
	@Override
	public void action() {
		
	}
	@Override
	public void update() {
		// Forces are only applied while the world runs, so a paused spring keeps its current
		// extension.
		if(!item.manager.world.pause  ){
			applySpring();
		}
	}
	private void applySpring() {
		if(spring){
			Vector2 distance = item.physics.bodies.get(0).getPosition().sub(topBody.getPosition());
			float ax = distance.x;
			float ay = distance.y;
			// Euclidean gap between the bodies, reduced by min, for example a gap of 0.3 with max
			// 0.25 gives dist 0.29 and yscale 0.29/0.25+0.25 = 1.41.
			float length = (float) Math.sqrt(ax*ax + ay*ay);
			length = length - min;
			dist = length;
			yscale = length/max + max;
			
			// pull the top and base bodies towards each other
			Vector2 force = item.manager.getForceVector(topBody, item.physics.bodies.get(0), tension, MAX);
			topBody.applyForce(force, topBody.getPosition(),false);
			// The same helper with the bodies swapped gives the force on the base, applied at its
			// centre so it causes no torque.
			Vector2 reverseForce = item.manager.getForceVector(item.physics.bodies.get(0), topBody, tension, MAX);
			item.physics.bodies.get(0).applyForce(reverseForce, item.physics.bodies.get(0).getPosition(),false);
		}
	}
	@Override
	public void pause() {
		
	}
	@Override
	public void unpause() {

	}
	@Override
	public void moveable() {
				
	}
	@Override
	public void touchDown(Vector2 current,int pointer, int button) {
		
		
	}
	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		
		
	}
	@Override
	public void touchDrag(Vector2 current, int pointer) {
		
		
	}
	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		// Suppresses contact only when one of the two spring bodies touches a body belonging to an
		// item in the joint list; other pairs fall through as false.
		boolean suppress = false;
		Array<Item> list;
		if(ourBody.equals(topBody)){//top body check collision
			list = item.physics.getJointList();
			for(int i=0;i<list.size;i++){
				if(list.get(i).isPart(theirBody)){
					suppress = true;
				}
			}			
		}
		if(ourBody.equals(item.physics.bodies.get(0))){//base body check collision
			list = item.physics.getJointList();
			for(int i=0;i<list.size;i++){
				if(list.get(i).isPart(theirBody)){
					suppress = true;
				}
			}
		}
		return suppress;
	}
	@Override
	public boolean checkCollide(Item theirItem,Body ourBody, Body theirBody, int stage) {
		// Same rule as suppressCollide; theirItem and stage do not affect the result.
		boolean suppress = false;
		Array<Item> list;
		if(ourBody.equals(topBody)){//top body check collision
			list = item.physics.getJointList();
			for(int i=0;i<list.size;i++){
				if(list.get(i).isPart(theirBody)){
					suppress = true;
				}
			}			
		}
		if(ourBody.equals(item.physics.bodies.get(0))){//base body check collision
			list = item.physics.getJointList();
			for(int i=0;i<list.size;i++){
				if(list.get(i).isPart(theirBody)){
					suppress = true;
				}
			}
		}
		return suppress;
	}

	@Override
	public void dispose() {
		
	}
	@Override
	public void keyDown(int keycode) {
		
		
	}
	@Override
	public void keyUp(int keycode) {
		
		
	}
	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		if (renderLayer == Integer.parseInt(render_layer)){// only draw on this item's render layer
			batch.enableBlending();
			float dst = topBody.getPosition().dst(item.physics.bodies.get(0).getPosition());
			// Maps the gap to a height factor: gap over (max minus 0.01), halved, plus 0.5, so
			// with max 0.5 a gap of 0.49 gives 1.0 and a gap of 0 gives 0.5.
			dst = ((dst / (max -.01f)) / 2) + .5f;
			float compress = dst;
			Vector2 pos = new Vector2(item.position.x,item.position.y);
			// The midpoint of the two bodies replaces the item position as the draw anchor.
			pos = topBody.getPosition().lerp(item.physics.bodies.get(0).getPosition(),0.5f);
			
			Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x = pos.x + offSet.x;
			pos.y = pos.y + offSet.y;
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas,item.region);
			item.processSprite(batch);
			// Half the scaled width and compressed height, rotated by the base angle, so
			// subtracting it puts the region's centre on pos even though rotation is about the
			// lower-left corner (origin 0,0).
			Vector2 off = new Vector2(region.getRegionWidth()* item.t_scale / 2.0f, region.getRegionHeight()* item.t_scale / 2.0f * compress);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			batch.draw(region, pos.x - off.x , pos.y - off.y , 0, 0, 
					(float)region.getRegionWidth(), region.getRegionHeight() * compress, item.t_scale	, item.t_scale, 
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

		}	
	}
	@Override
	public void keepAlive() {
	}
	@Override
	public void letSleep() {
		
	}
	@Override
	public void impulse(Body ours,Body theirs,Item theirItem,float force) {
		
	}
	@Override
	public void burn(float flamePower) {
		
	}
	@Override
	public void aiIntent(int direct_intent) {
		
	}
	@Override
	public void awake() {
		
	}
	@Override
	public void setId(int oldId, int newId) {
		
	}
	@Override
	public void sendMessage(Item sender, String header, String content) {
		
	}
	@Override
	public void scaleItem(float scaleSave) {
		
	}
	@Override
	public void setLighting(boolean lighting) {
		
	}
	

}
