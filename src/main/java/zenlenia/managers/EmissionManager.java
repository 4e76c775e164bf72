/*
 * Keeps the explosion and emitter effects and the fireballs that explosions throw, draws them in
 * two passes, and lets fireballs set items alight. Effects live in two lists and are drawn in the
 * foreground or background pass according to their own flag. Fireballs are advanced and drawn only
 * in the foreground pass, and only while the game is not paused.
 */
package zenlenia.managers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Emitter;
import zenlenia.managedobjects.FireBall;
import zenlenia.managedobjects.Item;

import mideren.AssetHandler;

/**
 * Handles the explosion and emitter particle effects and the fireballs thrown by explosions. It is linked to an
 * {@link AssetHandler} rather than to a single GameWorld instance.
 * 
 * Effects are drawn in front of or behind the scene depending on their foreground flag. Fireballs are updated while the
 * game is not paused and set fire to items whose bodies they touch.
 * 
 */

public class EmissionManager {
	/**
	 * Emitters added through addEmitter; explosions hold the one-shot effects created by
	 * explosion.
	 */
	public Array<Emitter> emitters = new Array<Emitter>();
	public Array<Emitter> explosions = new Array<Emitter>();
	int rayMax = 4;
	public Array<FireBall> fireballs = new Array<FireBall>();
	public AssetHandler handler;
	
	public EmissionManager(AssetHandler handler) {
		this.handler = handler;
	}
	
	public void renderForeground(SpriteBatch batch, float delta) {
		// While paused, fireballs are neither moved nor drawn, but effects still render.
		if (!handler.mideren.game.pause) {
			for (int f=0; f < fireballs.size; f++) {
				fireballs.get(f).updateAndRender();
			}
		}
		for (int e=0; e < explosions.size; e++) {
			if (explosions.get(e).foreground) {
			explosions.get(e).render(batch, delta);
			}
		}
		for (int e=0; e < emitters.size; e++) {
			if (emitters.get(e).foreground) {
			emitters.get(e).render(batch, delta);
			}
		}
	}
	
	public void renderBackground(SpriteBatch batch, float delta) {
		for (int e=0; e < explosions.size; e++) {
			if (!explosions.get(e).foreground) {
			explosions.get(e).render(batch, delta);
			}
		}
		for (int e=0; e < emitters.size; e++) {
			if (!emitters.get(e).foreground) {
			emitters.get(e).render(batch, delta);
			}
		}
		
	}
	
	/**
	 * The fireball life is scaled by the game's step ratio. Rays are spread evenly around the
	 * circle, so with rays equal to 4 the angles are 0, 90, 180 and 270. Each fireball gets a
	 * force of 20 times ballscale, so a ballscale of 0.5 gives 10. With rays at 0 no fireball is
	 * made.
	 */
	public void explosion(Vector2 position, float degrees, String nameType, String smoke_file, String flame_file, float scaleFactor, boolean inForeground, float ballscale, boolean fireBalls, int rays, float lifespan, float scale) {
		float fireballLife = lifespan * handler.mideren.game.stepRatio;
		Emitter newEmitter = new Emitter(this, nameType, smoke_file, flame_file, degrees, scale);
		newEmitter.foreground = inForeground;
		newEmitter.setPosition(position.x, position.y);
		explosions.add(newEmitter);
		handler.mideren.game.ExplosionSound(position, scale);
		if (fireBalls) {
			// add rays
		
			for (int i = 0; i < rays; i++) {
				float angle = ((float) i / (float) rays ) * 360f;
				float force = 20 * ballscale;
				fireballs.add(new FireBall(this, position, angle, force, fireballLife, ballscale)); 
			}
			
		}
		
	}
	
	/**
	 * An emitter is removed from both lists by identity, so it needs no record of which list holds
	 * it.
	 */
	public void removeEmitter(Emitter emitter) {
		explosions.removeValue(emitter, false);
		emitters.removeValue(emitter, false);
	}
	
	public Emitter addEmitter(String type, String smoke, String flame, float degrees, float scale) {
		Emitter newEmitter = new Emitter(this, type, smoke, flame, degrees, scale);
		emitters.add(newEmitter);
		return newEmitter;
	}
	
	public void removeFireBall(FireBall fireBall) {
		fireballs.removeValue(fireBall, false);
	}
	
	
	/**
	 * A fireball touching body B burns item A by 2, and one touching body A burns item B.
	 * Fireballs without a body are skipped, and each matching fireball burns again.
	 */
	public void checkIgnite(Body bodyA, Item itemA, Body bodyB, Item itemB) {
		for (int f=0; f < fireballs.size; f++) {
			if (fireballs.get(f).flamebody !=  null) {
				if(fireballs.get(f).flamebody.equals(bodyB)) {
					if (itemA != null) {
					itemA.burn(2);
					}
				}
				if(fireballs.get(f).flamebody.equals(bodyA)) {
					if (itemB != null) {
					itemB.burn(2);
				}
			}
			}
		}	
 	
	}


}
