/*
 * Holds one pair of touching Box2D bodies. When evaluated with the contact impulse, it passes each
 * present item's collision sound, its body's position and the first normal impulse to
 * GameWorld.collideSound, then marks the pair as evaluated.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ContactImpulse;

import zenlenia.managedobjects.Item;

public class TouchingBodies{

	public Body bodyA;
	public Body bodyB;
	public boolean evaluated = false;
	GameWorld world;

	public TouchingBodies(GameWorld world, Body a, Body b){
		this.world = world;
		this.bodyA = a;
		this.bodyB = b;
	}

	/**
	 * Loads a fresh Sound from data/sounds for each non-null item on every call; both bodies use
	 * the same first normal impulse.
	 */
	public void Evaluate(ContactImpulse impulse, Item itemA, Item itemB){

		Sound audioA = null;
		if (itemA != null){
			audioA = Gdx.audio.newSound(Gdx.files.internal("data/sounds/"+itemA.sound));
		}
		Sound audioB = null;
		if (itemB != null){
			audioB = Gdx.audio.newSound(Gdx.files.internal("data/sounds/"+itemB.sound));
		}

		if (audioA != null){
			float[] impulses = impulse.getNormalImpulses();
			world.collideSound(impulses[0], bodyA.getPosition(), audioA, 
					itemA.sound_multiplier, itemA.sound_pitch_range);
		}
		if (audioB != null){
			float[] impulses = impulse.getNormalImpulses();
			world.collideSound(impulses[0], bodyB.getPosition(), audioB, 
					itemB.sound_multiplier, itemB.sound_pitch_range);
		}

		this.evaluated = true;
	}

}
