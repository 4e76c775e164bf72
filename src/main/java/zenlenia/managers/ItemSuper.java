/*
 * Abstract behaviour base for an Item: init stores the owning item in the public item field, and
 * the update, input, pause and impulse hooks have empty bodies, so a subclass overrides only the
 * ones it needs. The abstract methods cover collision checks, burning, scaling, sleep state, ids,
 * messaging, lighting, keys and AI intent, and every concrete subclass must implement them.
 */
package zenlenia.managers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.Item;

public abstract class ItemSuper {
	public Item item;
	public void render(SpriteBatch normal, ShapeRenderer lines, int renderLayer){
	}
	
	public void update() {
		
	}

	public abstract void dispose();

	public void action() {
		
	}

	public void pause() {
		
	}
	public void unpause() {
		
	}
	
	public void moveable(){
		
	}	
	
	public void touchDown(Vector2 current, int pointer, int button){
		
	}

	public void touchUp(Vector2 current, int pointer, int button){
		
	}
	public void touchDrag(Vector2 current, int pointer){
		
	}
	/**
	 * Gets the other item, both bodies and a contact count, and returns a boolean whose meaning is
	 * left to the implementing subclass and its caller.
	 */
	public abstract boolean checkCollide(Item item, Body bodyA, Body bodyB, int contact_count);
	public abstract boolean suppressCollide(Body bodyA, Body bodyB, float impulse);

	public void impulse(Body bodyA, Body bodyB, Item other, float impulse) {
		
	}

	/**
	 * Until this runs, item is null, so subclass code that reads item before init sees null.
	 */
	public void init(Item item) {
		this.item = item;
	}

	public abstract void burn(float f);

	public abstract void scaleItem(float f);

	public abstract void letSleep();

	public abstract void keepAlive();

	public abstract void awake();

	public abstract void setId(int id, int sub_id);

	public abstract void sendMessage(Item app_screen_item, String type, String contents);

	public abstract void setLighting(boolean b);

	public abstract void keyUp(int key);

	public abstract void keyDown(int key);

	public abstract void aiIntent(int intent);
}
