/*
 * Plays one collision sound as soon as it is constructed. Pan comes from dif.y, and volume from
 * dif.x scaled by the intensity and the world's multipliers. Pitch is random within the given
 * range. update adds frame time, and isComplete turns true after half a second.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class CollisionSound {
	GameWorld world;
	long id = -1;
	Sound sound;
	float time = 0;
	
	public CollisionSound(GameWorld world, Sound sound, Vector2 dif, float intense,
			float pitch_range) {
		this.world = world;
		this.sound = sound;
		id = sound.play();
		
		float pitch;
		sound.setPan(id, dif.y, dif.x*intense*world.volumeMultiplier*world.VOLUME_COLLISIONS);
		//pitch is clamped to 0.5 to 2
		//random pitch between 1 - pitch_range/2 and 1 + pitch_range/2
		Random r = new Random();
		// For pitch_range 0.4, min is 0.8 and max 1.2; pitchModifier is then added and the result
		// clamped to 0.5–2.
		float min = 1-pitch_range/2;
		float max = 1+pitch_range/2;
		pitch = min + (max - min)*r.nextFloat();
		pitch += world.pitchModifier;
		
		if(pitch < 0.5f)
			pitch = 0.5f;
		if(pitch > 2)
			pitch = 2;
		sound.setPitch(id, pitch);
	}
	
	public boolean isComplete() {
		return (time > 0.5f);
	}
	
	public void update() {
		time += Gdx.graphics.getDeltaTime();
	}

	public void dispose() {
		sound.dispose();
	}
}
