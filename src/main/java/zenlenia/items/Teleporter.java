/*
 * Moves other items that touch a sensor on this item to a linked exit item, or destroys them when
 * there is no live exit. The constructor loads the sensor body and welds it to the item. It then
 * either spawns a new exit or looks one up by the stored output_id, and writes the id back so the
 * pair stays linked. checkCollide handles each contact on the sensor: it maps the entering body's
 * offset into the exit's frame, plays a sound with a random pitch and calls teleport. render draws
 * the item's texture centred on its first body.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.SoundEffect;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;

public class Teleporter extends ItemSuper{
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	
	Item item;
	SoundEffect sound;
	
	/**
	 * Exit item. If it is null, items entering the sensor are destroyed instead of moved.
	 */
	Item output = null;
	/**
	 * -1 means no exit has been created yet; any other value is looked up through the manager.
	 */
	int output_id = -1;
	Body sensorBody;
	
	public Teleporter(CustomClass customClass) {
		
		item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
		
		ItemList model = item.manager.world.book.getItem("Teleporter");
		texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		
		sound = new SoundEffect(item.manager.world,"data/sounds/Teleport.ogg","prop",true);
		
		// The sensor shape is loaded at the item's current angle and scale, and the first body in
		// the returned array is taken as the sensor.
		Array <Body> bodies = item.physics.loadPolygonBodies("data/item_data/bodies/teleportSensor.json",new Vector2(0,0),item.manager.world.render.getAspect(),false,item.physics.getAngle(),item.scale);
		sensorBody = bodies.get(0);
		
		// Welding the sensor and adding it to the item's bodies makes it move with the item and
		// lets contacts report it as one of this item's bodies.
		item.physics.createInternalJoint(sensorBody,"weld",sensorBody.getPosition());
		
		item.physics.bodies.add(sensorBody);
		
		output_id = item.customParams.getInt("output_id");

		
		// A fresh teleporter spawns its own exit, while one loaded with a stored id reuses the
		// existing exit.
		if(output_id == -1){

			newOutput();
			output_id = output.id;
		}else{
			
			output = item.manager.getItemById(output_id);
			
		}
		
		// Storing the id back means a later load from these parameters takes the lookup branch
		// instead of spawning a second exit.
		item.setCustomParam("output_id",output_id);
	}
	
	public void newOutput(){
		
		ItemList out = item.manager.world.book.getItem("TeleporterOut");
		
		// The exit is placed 2 * scaleFactor to the right. Its y is then mirrored against the
		// render height, so a height of 480 and a y of 100 give 380.
		Vector2 newLoc = new Vector2(item.position.x + 2*item.scaleFactor,item.position.y);
		
		newLoc.y = item.manager.world.render.height - newLoc.y;
		
		output = new Item(item.manager,out.sku,out.fileName,out.name,out.atlas,out.region,out.customClass,newLoc.x,newLoc.y,
					item.manager.world.render.getAspect(),out.scale * item.scaleFactor,out.t_scale * item.scaleFactor,item.scaleFactor,out.density,out.restitution,
					out.durability,out.flex,out.conductivity,out.burnability,false,out.circle,false,false,0f,
					out.material,out.sound_name,out.sound_min,out.sound_max,out.sound_multiplier,out.sound_pitch_range,out.buoyancy,
					out.customParams);
		
		if(output != null){
			item.manager.addItem(output);
		}
		
	}
	
	@Override
	public void action() {
	}

	@Override
	public void update() {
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
	public boolean suppressCollide(Body ourBody, Body theirBody,float theirSpeed) {
		return false;
	}

	@Override
	public boolean checkCollide(Item b, Body bodyA, Body bodyB,int i) {
		
		boolean suppress = false;
		// Only contacts from another item where bodyA is the sensor count. Items named Teleporter
		// or TeleporterOut are left to the normal contact path.
		if(b != null && b != item){
			if(bodyA.equals(sensorBody)){
					if(!b.name.equals("Teleporter") && !b.name.equals("TeleporterOut")){
						// Contact is suppressed for every other item on the sensor, even one that
						// is not alive or is already flagged as teleporting; those two are simply
						// not moved again.
						suppress = true;

						if(b.alive && !b.teleporting){
							// The item is released from input before it is moved or destroyed.
							item.manager.world.input.untouch(b);
							
							
							if(output != null){
								
								if(output.alive){
									// carry the body's offset from the sensor over to the output, rotated to its angle
									Vector2 relativeA = item.physics.getPosition().sub(bodyB.getPosition());

									// Example: the teleporter is at angle 0, the exit at 90
									// degrees, and a body sits 1 unit right of the sensor.
									// relativeA is (-1,0), stays (-1,0) after the first rotation
									// and becomes (0,-1) after the second, so newLoc is 1 unit
									// above the exit, which is the exit's own right side.
									relativeA.rotate(item.manager.radiansToDegrees(-item.physics.getAngle()));
									item.physics.getPosition().sub(relativeA);
									
									relativeA.rotate(output.manager.radiansToDegrees(output.physics.getAngle()));
									output.physics.getPosition().sub(relativeA);
									
									Vector2 newLoc = new Vector2(output.physics.getPosition().x - relativeA.x,output.physics.getPosition().y - relativeA.y);
									
									Random rand = new Random();

									// Pitch falls in [0.9, 1.1); a nextFloat of 0.5 gives 1.0.
									float pitch = 0.9f + (rand.nextFloat()* (1.1f - 0.9f));
									
									Vector2 dif = item.manager.world.render.getDiffernce(b.position);
						    		sound.PlayOnce(dif.y, dif.x,pitch);
									
									
									b.teleport(newLoc,item.manager.radiansToDegrees(sensorBody.getAngle()),item.manager.radiansToDegrees(output.physics.getAngle()));
								}else{
									// A dead exit still plays the sound, but the item is destroyed
									// rather than moved.
									Random random = new Random();
									float pitch = 0.9f + (random.nextFloat()* (1.1f - 0.9f));
									
									Vector2 dif = item.manager.world.render.getDiffernce(b.position);
						    		sound.PlayOnce(dif.y, dif.x,pitch);
						    		b.kill(0f);
								}
							}else{
								// With no exit at all, the item is destroyed without a sound.
								b.kill(0f);
							}

							
						}
					}
				}
		}
		return suppress;
	}

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float impact) {
	}

	@Override
	public void burn(float power) {
	}

	@Override
	public void aiIntent(int direct_intent) {
	}

	@Override
	public void keepAlive() {
	}

	@Override
	public void letSleep() {
	}

	@Override
	public void awake() {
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
		
		// render_layer must hold an integer string; the item draws only in the layer that matches
		// it.
		if(renderLayer == Integer.parseInt(render_layer)){
			batch.enableBlending();
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			if(region == null){
				// A missing region falls back to the same region name in the construction atlas.
				region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			}
			// draw rotates about the region's bottom-left corner (origin 0,0), so half the scaled
			// size, rotated with the body, is subtracted to centre the texture on pos. For
			// example, a 64x32 region at t_scale 0.5 and angle 0 gets its corner drawn at pos
			// minus (16,8).
			Vector2 off = new Vector2(region.getRegionWidth()*item.t_scale/2,region.getRegionHeight()*item.t_scale/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			item.processSprite(batch);
			
			batch.draw(
					 region,
					 pos.x - off.x,
	            		pos.y - off.y,
	            		0, 
              		0, 
              		region.getRegionWidth(), region.getRegionHeight(), 
              		item.t_scale,item.t_scale, 
              		item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())
					);

            	// The burn overlay is drawn from the same corner, so it lines up with the sprite.
            	if(item.burnt > 0){
        		item.processMaterialChange(batch,new Vector2(pos.x - off.x,pos.y - off.y));
        	}
			
			item.renderJoints(batch);
		}
	}

	@Override
	public void setId(int oldId,int newId){
	}
	
	@Override
	public void sendMessage(Item sender, String header, String content) {
	}

	@Override
	public void setLighting(boolean b) {
	}

	@Override
	public void scaleItem(float scaleSave) {
	}
}
