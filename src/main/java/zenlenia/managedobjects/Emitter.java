/*
 * Loads up to two particle effects, smoke and flame, from files, turning each by a base angle and
 * scaling the size and speed of its first emitter, then keeps one pooled instance of each. A file
 * name of "none" skips that effect, so its pool, template and list stay empty. The owner places it
 * each frame with setPosition, may steer it with rotate and draws it through render. kill lets the
 * effects run out, and once either one completes, render unregisters the emitter from its manager
 * and frees the pools and templates.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import zenlenia.managers.EmissionManager;

public class Emitter {

	public boolean foreground;
    
	float degrees = 0f;
	
	float time = 0;
	
	/**
	 * Each list holds at most the one effect obtained in the constructor; render removes it once
	 * it completes, and the list stays empty after that.
	 */
	Array<PooledEffect> smokeEffects = new Array<PooledEffect>();
	Array<PooledEffect> flameEffects = new Array<PooledEffect>();
	
	EmissionManager manager;
	
	public String type;
	
	public String smoke_file;
	public String flame_file;
	
	ParticleEffectPool smokePool, flamePool;
	
	/**
	 * These are the templates the pools copy effects from, kept so that dispose can release their
	 * resources.
	 */
	ParticleEffect smokeTemplate, flameTemplate;
	
	public Emitter(EmissionManager manager, 
			String type, 
			String smoke_file, 
			String flame_file,
			float degrees,
			float scale) {
		
		this.manager = manager;
		
		this.type = type;
		
		this.degrees = degrees;
		
		this.smoke_file = smoke_file;
		this.flame_file = flame_file;
		
		// The literal "none" turns smoke off. Any other value is read as an internal asset path,
		// and the handle from the image handler's "effects" entry serves as the directory the
		// textures load from.
		if(smoke_file.equals("none")) {
		
		} else {
			
			//Normal Smoke
			ParticleEffect smoke = smokeTemplate = new ParticleEffect();
	        smoke.load(Gdx.files.internal(smoke_file), manager.handler.images.getFileHandle("effects"));
	        
	        // The angle shift applies to every emitter in the effect, while the scaling below
	        // changes only emitter 0.
	        setAngle(smoke, degrees);
	        
	        // Scaling reads the max end of each range: with scale 2 and an x-scale high range of
	        // 3..5, setHigh(10) sets both ends of the high range to 10, so any spread inside it is
	        // lost. Velocity is scaled the same way, so a larger effect also travels
	        // proportionally faster.
	        float original = smoke.getEmitters().get(0).getXScale().getHighMax();
	        float newnumber = original * scale;
	        
	        smoke.getEmitters().get(0).getXScale().setHigh(newnumber);
	        
	        original = smoke.getEmitters().get(0).getXScale().getLowMax();
	        newnumber = original * scale;
	        
	        smoke.getEmitters().get(0).getXScale().setLow(newnumber);
	        
	        original = smoke.getEmitters().get(0).getVelocity().getHighMax();
	        newnumber = original * scale;
	        
	        smoke.getEmitters().get(0).getVelocity().setHigh(newnumber);
	        
	        original = smoke.getEmitters().get(0).getVelocity().getLowMax();
	        newnumber = original * scale;
	        
	        smoke.getEmitters().get(0).getVelocity().setLow(newnumber);
	        
	        // The pool starts with room for one effect and keeps at most five freed ones; obtain
	        // hands out an effect copied from the template.
	        smokePool = new ParticleEffectPool(smoke, 1, 5);
	        
	        // Only this one smoke instance is ever obtained, so every later access at index 0
	        // reaches it.
	        PooledEffect smokeEffect = smokePool.obtain();
	        
	        smokeEffects.add(smokeEffect);
		}
			
		// The same steps as for smoke, applied to the flame file.
		if(flame_file.equals("none")) {		
		} else {
			
			//Flame
			ParticleEffect flame = flameTemplate = new ParticleEffect();
			
			flame.load(Gdx.files.internal(flame_file), manager.handler.images.getFileHandle("effects"));
			
			setAngle(flame, degrees);
			
			float original = flame.getEmitters().get(0).getXScale().getHighMax();
	        float newnumber = original * scale;
	        
	        flame.getEmitters().get(0).getXScale().setHigh(newnumber);
	        
	        original = flame.getEmitters().get(0).getXScale().getLowMax();
	        newnumber = original * scale;
	        
	        flame.getEmitters().get(0).getXScale().setLow(newnumber);
	        
	        original = flame.getEmitters().get(0).getVelocity().getHighMax();
	        newnumber = original * scale;
	        
	        flame.getEmitters().get(0).getVelocity().setHigh(newnumber);
	        
	        original = flame.getEmitters().get(0).getVelocity().getLowMax();
	        newnumber = original * scale;
	        
	        flame.getEmitters().get(0).getVelocity().setLow(newnumber);
	        
	        flamePool = new ParticleEffectPool(flame, 1, 5);
	        
	        PooledEffect flameEffect = flamePool.obtain();
	        
	        flameEffects.add(flameEffect);
			
		}
	}
	
	/**
	 * Shifts all four bounds of each emitter's angle range by degrees and keeps the spread: a
	 * range of 80..100 with degrees 90 becomes 170..190.
	 */
	private void setAngle(ParticleEffect effect, float degrees) {
		
		for(int e = 0; e < effect.getEmitters().size; e++) {
					
			float angleHighMax = effect.getEmitters().get(e).getAngle().getHighMax();
			angleHighMax+=degrees;
			float angleHighMin = effect.getEmitters().get(e).getAngle().getHighMin();
			angleHighMin+=degrees;
			float angleLowMax = effect.getEmitters().get(e).getAngle().getLowMax();
			angleLowMax+=degrees;
			float angleLowMin = effect.getEmitters().get(e).getAngle().getLowMin();
			angleLowMin+=degrees;
			
			effect.getEmitters().get(e).getAngle().setHighMax(angleHighMax);
			effect.getEmitters().get(e).getAngle().setHighMin(angleHighMin);
			effect.getEmitters().get(e).getAngle().setLowMax(angleLowMax);
			effect.getEmitters().get(e).getAngle().setLowMin(angleLowMin);			
			
		}
	}
	
	/**
	 * Moves the live effect of each kind to (x, y). The size checks skip any effect whose list
	 * render has already emptied.
	 */
	public void setPosition(float x, float y) {
		
		if(smoke_file.equals("none")) {
		} else {
			if(smokeEffects != null && smokeEffects.size > 0) {
				smokeEffects.get(0).setPosition(x, y);
			}

		}
		
		if(flame_file.equals("none")) {							
		} else {
			if(flameEffects != null && flameEffects.size > 0) {
				flameEffects.get(0).setPosition(x, y);
			}
		}
	}
	
	public void render(SpriteBatch batch, float delta) {
				
		// While paused, time is zero so particles hold still.
		if(!manager.handler.mideren.game.pause) {
			// The frame time comes from Gdx.graphics rather than from the delta argument.
			time = Gdx.graphics.getDeltaTime();
		} else {
			time = 0;
		}
		
		boolean remove = false;
	
		// Walks backwards so that removeIndex on a finished effect does not shift the entries
		// still to be visited.
		for(int s = smokeEffects.size - 1; s >= 0; s--) {
			
			PooledEffect smokeEffect = smokeEffects.get(s);
			// The camera's combined matrix is set before each draw, so positions passed to
			// setPosition are read in the camera's world space.
			batch.setProjectionMatrix(manager.handler.mideren.game.render.cam.combined);
			smokeEffect.draw(batch, time);			
			
			if(smokeEffect.isComplete()) {
				// free returns the effect to its pool before the list lets go of it.
				smokeEffect.free();
				smokeEffects.removeIndex(s);
				remove = true;
			}
		
		}
		
		
		for(int f = flameEffects.size - 1; f >= 0; f--) {
			
			PooledEffect flameEffect = flameEffects.get(f);
			batch.setProjectionMatrix(manager.handler.mideren.game.render.cam.combined);
			flameEffect.draw(batch, time);
			
			if(flameEffect.isComplete()) {
				flameEffect.free();
				flameEffects.removeIndex(f);
				remove = true;
			}
		
		}
		
		if(remove) {
			// Runs as soon as either effect completes, even if the other is still playing. The
			// emitter is not drawn again, so its templates are disposed with it.
			manager.removeEmitter(this);
			dispose();
		}
			
	}
	
	/**
	 * allowCompletion stops each emitter from looping, so the effect ends after its current cycle;
	 * isComplete then turns true and render tears the emitter down.
	 */
	public void kill() {
		if(flameEffects.size > 0) {
			flameEffects.get(0).allowCompletion();
		}
		if(smokeEffects.size > 0) {
			smokeEffects.get(0).allowCompletion();
		}
	}
	
	/**
	 * Points every emitter of every effect at rotation plus a random offset, drawn once per call
	 * for flame and once for smoke, and sets both the low and high angle to that single value.
	 * With fire 10 the offset is a whole number from -5 to 4, so rotation 90 gives an angle from
	 * 85 to 94. A spread of 0 gives no offset.
	 */
	public void rotate(float rotation, int fire, int smoke) {
		
		int randF = 0;
		int randS = 0;
		
		if(fire != 0) {
			randF = (int) (Math.random() * fire);
			// This is integer division: fire 7 gives 0..6 minus 3, that is -3..3.
			randF-=fire/2;
		}
		
		if(smoke != 0) {
			randS = (int) (Math.random() * smoke);
			randS-=smoke/2;
		}
		
		for(int f = 0; f < flameEffects.size; f++) {			
			for(int g = 0; g < flameEffects.get(f).getEmitters().size; g++) {				
				flameEffects.get(f).getEmitters().get(g).getAngle().setLow(randF + rotation);
				flameEffects.get(f).getEmitters().get(g).getAngle().setHigh(randF + rotation);				
			}
		}

		for(int f = 0; f < smokeEffects.size; f++) {			
			for(int g = 0; g < smokeEffects.get(f).getEmitters().size; g++) {				
				smokeEffects.get(f).getEmitters().get(g).getAngle().setLow(randS + rotation);
				smokeEffects.get(f).getEmitters().get(g).getAngle().setHigh(randS + rotation);				
			}
		}
		
	}

	public void dispose() {
		// a pool only exists when its file is not "none"
		if(flamePool != null) {
			flamePool.clear();
			flameTemplate.dispose();
		}
		flameEffects.clear();
		if(smokePool != null) {
			smokePool.clear();
			smokeTemplate.dispose();
		}
		smokeEffects.clear();
	}
	
}
