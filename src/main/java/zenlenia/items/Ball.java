/*
 * An item behaviour with no reactions of its own. Apart from init and render, every hook is empty,
 * and suppressCollide and checkCollide return false. Its only work is on render layer 1. There it
 * draws the item's region from the items atlas, centred on the item's position, rotated with the
 * first physics body and faded by the item's alpha, then draws the item's joints.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;

public class Ball extends ItemSuper {	
	//Items
	Item item;
	
	/**
	 * Takes the item from the wrapper so render has it before init; init replaces it.
	 */
	public Ball(CustomClass ent) { 
		item = ent.item;
	}

	//Setting Up/Closing
	@Override
	public void init(Item item) { this.item = item;	}
	@Override
	public void dispose(){}

	//Events
	@Override
	public void action(){}
	@Override
	public void update(){}
	@Override
	public void pause() {}
	@Override
	public void unpause(){}

	//User Control
	@Override
	public void moveable() { }
	
	@Override
	public void aiIntent(int direct_intent) {
		//Nothing
	}
	
	//Graphics
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		// Only layer 1 draws; every other layer draws nothing.
		if(renderLayer == 1) {
			//Centroid Image
			Vector2 pos = new Vector2(item.position.x, item.position.y);
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion("items", item.region);
			
			// White tint, so only item.alpha changes the image; the batch keeps this colour after
			// render returns.
			batch.setColor(1,1,1,item.alpha);
			
			//Rotate the image, in respect to it's position and the mass's position
			Vector2 off = new Vector2( (region.getRegionWidth()*item.t_scale)/2, (region.getRegionHeight()*item.t_scale)/2 ); //Get the offset amount, local to the image
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())); //Rotate the offset around the image
			// Drawing at position minus the rotated half-size offset, with rotation about origin
			// 0,0, puts the image centre on item.position; a 100x50 region at scale 1 turned 90
			// degrees gives off (-25, 50).
			batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			item.renderJoints(batch);
		}
	}
	/**
	 * Converts radians to degrees; pi/2 gives 90.
	 */
	public float radiansToDegrees(float a){
		return 180/(float) Math.PI * a;
	}
	
	//Clicking
	@Override
	public void touchDown(Vector2 current, int pointer, int button) {}
	@Override
	public void touchUp(Vector2 current, int pointer, int button) {}
	@Override
	public void touchDrag(Vector2 current, int pointer) {}
	
	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) { return false; }
	
	//Keyboard
	@Override
	public void keyDown(int keycode) {}
	
	@Override
	public void keyUp(int keycode) { }

	@Override
	public void keepAlive() {}

	@Override
	public void letSleep() {}

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {}

	@Override
	public void burn(float flamePower) {}

	@Override
	public boolean checkCollide(Item otherItem, Body bodyA, Body bodyB, int i) { return false; }

	@Override
	public void setId(int oldId, int newId) {}

	@Override
	public void sendMessage(Item receiveItem, String header, String content) { }

	@Override
	public void scaleItem(float scaleSave) {  }

	@Override
	public void setLighting(boolean lighting) {}

	@Override
	public void awake() { }
}
