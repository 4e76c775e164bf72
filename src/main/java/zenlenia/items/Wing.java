/*
 * A wing item that applies aerodynamic forces to the item's first body each update. It works out
 * the angle of attack between the body's heading and its velocity. Within ±35 degrees it pushes
 * lift at a welded centre point, scaled by the area slider. Outside that range it applies drag
 * against the velocity at a second welded point offset to one side. render draws the item sprite,
 * falling back to the "construction" atlas.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;

public class Wing extends ItemSuper {

	
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	Vector2 dir = new Vector2(0,0);
	
	boolean on = false;

	Item item;
	/**
	 * Two tiny welded marker bodies that give the force application points: center sits below the
	 * body and drag sits off to the side.
	 */
	Body center, drag;
	
	/**
	 * Lift multiplier, starting at scaleFactor; the slider allows 0.5 to 10, and the value is not
	 * saved to the custom params.
	 */
	float area = 1;
	float draft = 0;
	
	/**
	 * Replaced on every update with the lift or drag vector that was last computed.
	 */
	Vector2 force = new Vector2(0,0);
	 	
	
	public Wing(CustomClass customClass){
		
		item = customClass.item;
	
		render_layer = item.customParams.getString("render_layer");
		
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");	
		
		texture_offset.x = texture_offset.x*item.scaleFactor;
		texture_offset.y = texture_offset.y*item.scaleFactor;

		area = 1*item.scaleFactor;

		CustomChangeListener listener = new CustomChangeListener(item.settings, item) {
		    public void adjust(String section, float value) {
		    	area = value;		    	
			    super.adjust(section, value);
		    }
		};
		ItemSettingOption slider = new ItemSettingOption(item, "slider", "Area", "Wing Area", area, 0.5f, 10f, listener);
		slider.setValue(area);
		item.poke();
		item.settings.options.add(slider);		
		
		// Both points are scaled by scaleFactor. Their radius 0.1 and density 0.00001 keep the
		// added mass negligible.
		Vector2 cP = new Vector2(0,-1.4f*item.scaleFactor);
		Vector2 dP = new Vector2(-1.75f*item.scaleFactor,-1.4f*item.scaleFactor);
		center = item.physics.createCircle(cP, 0.1f, false, true, .00001f);
		
		item.physics.bodies.add(center);
				
		item.physics.createInternalJoint(center, "weld", center.getPosition());
		
		drag = item.physics.createCircle(dP, 0.1f, false, true, .00001f);
		
		item.physics.bodies.add(drag);
				
		item.physics.createInternalJoint(drag, "weld", drag.getPosition());
	}
	

	@Override
	public void action() {

	}

	@Override
	public void update() {
		// The aerodynamics run only while angular velocity is below 5; the check is signed.
		if (item.physics.bodies.get(0).getAngularVelocity()<5){
			float angle = item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle());
			Vector2 velocity = item.physics.bodies.get(0).getLinearVelocity();

			float velocity_angle = velocity.angle();
			float attack = angle-velocity_angle;
			while (attack < -180) attack += 360;
			while (attack > 180) attack -= 360;
		
	
			float angleA = item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle() );
		
			Vector2 v = item.physics.bodies.get(0).getLinearVelocity();
		
			float velAngle = v.angle();
			
			// The velocity angle is shifted by 360 so the difference falls within ±180, and 3.2
			// degrees is then added. For example, a heading of 10 and a velocity of 350 give -340,
			// velAngle becomes -10, and attackAngle is 23.2.
			if (angleA - velAngle > 180){
				velAngle += 360;
			} else if (angleA - velAngle < -180){
				velAngle -= 360;
			}
			
			
			float attackAngle = (angleA - velAngle)+3.2f;
			while (attackAngle >= 360) attackAngle -= 360;
			while (attackAngle < -360) attackAngle += 360;
		
			// within the stall range the wing produces lift, otherwise it only drags
			if (attackAngle < 35 && attackAngle > -35){
			
				float speed = velocity.len();
				float lift;
				// Both branches reduce to area*speed minus mass*|attackAngle|/45. For example,
				// area 1, speed 10, mass 2 and attack 22.5 give 10 - 1 = 9. At exactly 0 the
				// division yields an infinity, so lift is just area*speed.
				if (attackAngle>0) { lift = (area * speed) - (item.physics.mass/(45/attackAngle)) / 1;
				} else {
					lift = (area * speed) - (item.physics.mass/(-45/attackAngle)) / 1;
				}
			
			// The lift vector is local up rotated by angle minus attackAngle, and it is applied
			// only when positive, so the wing never pulls downward.
			force = new Vector2(0, lift);
			force.rotate(angle-attackAngle);
			
			boolean useTint = item.settings.useTint;
			if (lift>0){
				item.physics.bodies.get(0).applyForce(force, center.getPosition(), true);
			}
			} else {
				if (on)	on = false;
				// Drag is a tenth of the velocity, reversed; applying it at the offset drag point
				// also produces torque.
				force = new Vector2(velocity.x*-0.1f, velocity.y*-0.1f);
				item.physics.bodies.get(0).applyForce(force, drag.getPosition(), true);
			}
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
	public void touchDown(Vector2 current, int pointer, int button) {
		
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {

	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		return false;
		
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
		// The layer must parse as an integer, as in the custom params.
		if (renderLayer == Integer.parseInt(render_layer)){
			
			batch.enableBlending();
			
		
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y); 
			
			Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			// If the item's atlas has no such region, the same region name is looked up in
			// "construction".
			if (region==null) region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			
			// Half the scaled size, rotated, recentres the sprite, because the draw origin 0,0 is
			// the bottom-left corner.
			Vector2 off = new Vector2(region.getRegionWidth()*item.t_scale/2, region.getRegionHeight()*item.t_scale/2);
			
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
						
			item.processSprite(batch);
			
			batch.draw(region, (pos.x-off.x), (pos.y-off.y), 0,0,
					region.getRegionWidth(),
					region.getRegionHeight(), 
					item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
			item.renderJoints(batch);
		}
	}

	@Override
	public void keepAlive() {

	}


	@Override
	public void awake() {

	}
	
	@Override
	public void letSleep() {

	}

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {

	}

	@Override
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int type) {
		return false;
	}

	@Override
	public void burn(float flamePower) {

	}
	@Override
	public void aiIntent(int i_intent) {

	}
	@Override
	public void setId(int id, int num) {
		
	}

	@Override
	public void sendMessage(Item sender, String header, String content) {
		
	}
	
	@Override
	public void scaleItem(float scaleSave){
		
	}
	
	@Override
	public void setLighting(boolean bool){
		
	}


}
