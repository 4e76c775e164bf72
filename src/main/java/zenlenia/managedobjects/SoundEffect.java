/*
 * Wraps one libGDX Sound and tracks one playing instance by its id, with -1 meaning none. When
 * master sound is off or loading throws, sound stays null and every playback method does nothing.
 * Volume is scaled by VOLUME_ITEMS and volumeMultiplier, and pitch is offset by pitchModifier.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import mideren.GameWorld;

public class SoundEffect {
    public float volume = 0;
    public float pan = 0;
    GameWorld world;
    long id = -1;
    Sound sound;
    boolean loop;
    String file;
    String name;

    public SoundEffect(GameWorld world, String file, String name, boolean loop){
        this.world = world;

        if(world.settings.master_sound == true) {
            this.file = file;
            this.name = name;
            this.loop = loop;

            try {
                sound = Gdx.audio.newSound(Gdx.files.internal(file));
            } catch (Exception e) {
            }
        }
    }

    public void setVolumePan(float pan, float volume){
        if((world.settings.master_sound == true) && (sound != null)) {
            sound.setPan(id, pan, world.VOLUME_ITEMS * volume * world.volumeMultiplier);
            // Pitch is 1 plus the modifier, clamped to 0.5 to 2; a modifier of -0.7 gives 0.3,
            // which is raised to 0.5.
            float pitch = 1;
            pitch = pitch + world.pitchModifier;
            if(pitch < 0.5f) pitch = 0.5f;
            if(pitch > 2f) pitch = 2;
            sound.setPitch(id, pitch);
        }
    }

    public void On(){
        if((world.settings.master_sound == true) && (sound != null)) {
            // A running loop is stopped first, so only the new loop's id is tracked.
            if(id != -1){
                sound.stop(id);
                volume = 0;
            }
            id = sound.loop();
        }
    }

    public void PlayOnce(float pan, float volume, float pitch){
        if((world.settings.master_sound == true) && (sound != null)) {
            // The earlier instance is stopped so the new id is the only one this object controls.
            if(id != -1) sound.stop(id);

            // Here the modifier is added to 1, as in setVolumePan, but the pitch is not clamped.
            id = sound.play(world.VOLUME_ITEMS * volume * world.volumeMultiplier, (1 + world.pitchModifier) * pitch, pan);
        }
    }

    public void Off(){
        if((world.settings.master_sound == true) && (sound != null)) {
            if (id != -1) {
                sound.stop(id);
            }else{
                // With no tracked id, every instance of this sound is stopped.
                sound.stop();
            }

            volume = 0;
            id = -1;
        }
    }

    public void dispose() {
        if((sound != null)) {
            sound.stop(id);
            sound.dispose();
        }
    }

}
