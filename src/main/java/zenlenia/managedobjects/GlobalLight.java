/*
 * Drives a directional light, and optionally the ambient light, from keyframes that each hold a
 * colour, an ambient colour and an angle at a time of day. Both init and update pick the keyframe
 * at or before render.world.timeOfDay and the earliest one after it, then blend the angle and
 * colours linearly between them with getRange. init always rebuilds the light. update creates the
 * light only when it is missing, otherwise just recolours and turns it, and does no light work
 * while the ray handler is null. addTimeStamp must be called first, since both methods read timing
 * entries without checking for an empty list.
 */
package zenlenia.managedobjects;

import box2dLight.DirectionalLight;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import mideren.WorldRender;

public class GlobalLight {
	
	DirectionalLight light;
	/**
	 * Keyframes are kept in insertion order; the search does not need them sorted.
	 */
	Array<TimeStamp> timing = new Array<TimeStamp>();
	
	/**
	 * When true, the ambient light is also blended from the keyframes' ambient colours.
	 */
	boolean effectAmbient = false;
	
	String name;
	
	WorldRender render;
	
	public GlobalLight(WorldRender render, String name, boolean effectAmbient) {
		this.name = name;
		this.render = render;
		this.effectAmbient = effectAmbient;
	}
	
	public void remove() {
		if(light != null) {
			try {
				// Any exception thrown while removing the light is ignored.
				light.remove();
			} catch(Exception e) {}
		}
	}
	
	public class TimeStamp {
		String stampname;
		Color color;
		Color ambient;
		float angle;
		float timestamp;
		
		public TimeStamp(String name, Color color, Color ambient, float angle, float timestamp) {
			this.stampname = name;
			this.color = color;
			this.ambient = ambient;
			this.angle = angle;
			this.timestamp = timestamp;
		}
	}
	
	public void addTimeStamp(String stampname, Color color, Color ambient, float angle, float timestamp) {
		timing.add(new TimeStamp(stampname, color, ambient, angle, timestamp));
	}
	
	public void init() {
		// before starts at -1, so any keyframe from -1 up to now can qualify. after caps the
		// search, so a keyframe later than 2 never acts as the next one.
		float before = -1;
		float after = 2;
		int beforeIndex = 0;
		int afterIndex = 0;
		
		for(int t = 0; t < timing.size; t++) {
			
			if(timing.get(t).timestamp <= render.world.timeOfDay) {
				// Because of >=, a later entry with the same timestamp wins the tie.
				if(timing.get(t).timestamp >= before) {
					before = timing.get(t).timestamp;
					beforeIndex = t;
				}
			} else {
				// Finds the earliest keyframe after now, up to 2. If none exists, the keyframe
				// found at or before now is used.
				if(timing.get(t).timestamp > render.world.timeOfDay && timing.get(t).timestamp <= after) {
					after = timing.get(t).timestamp;
					afterIndex = t;
				}
			}
			
		}
		
		// When no keyframe follows now, afterIndex is still 0 and can name a past keyframe.
		// Falling back to beforeIndex makes the time range zero, so getRange returns the before
		// keyframe's values unchanged.
		if(timing.get(afterIndex).timestamp <= render.world.timeOfDay) {
			afterIndex = beforeIndex;
		}
		
		// The old light is removed before a new one replaces it, so repeated init calls do not
		// stack lights.
		if(light != null) {
			light.remove();
		}
		
		float angle = getRange(timing.get(beforeIndex).angle, timing.get(afterIndex).angle, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
		
		float alpha = getRange(timing.get(beforeIndex).color.a, timing.get(afterIndex).color.a, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
		float red = getRange(timing.get(beforeIndex).color.r, timing.get(afterIndex).color.r, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
		float green = getRange(timing.get(beforeIndex).color.g, timing.get(afterIndex).color.g, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
		float blue = getRange(timing.get(beforeIndex).color.b, timing.get(afterIndex).color.b, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
		
		if(effectAmbient) {
			
			float redA = getRange(timing.get(beforeIndex).ambient.r, timing.get(afterIndex).ambient.r, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
			float greenA = getRange(timing.get(beforeIndex).ambient.g, timing.get(afterIndex).ambient.g, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
			float blueA = getRange(timing.get(beforeIndex).ambient.b, timing.get(afterIndex).ambient.b, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
			float alphaA = getRange(timing.get(beforeIndex).ambient.a, timing.get(afterIndex).ambient.a, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
			
			Color newAmbient = new Color(redA, greenA, blueA, alphaA);
			render.rayHandler.setAmbientLight(newAmbient);
		}
				
		// The light uses 250 rays, no softness and the blended angle as its direction.
		light = new DirectionalLight(render.rayHandler, 250, new Color(red, green, blue, alpha), angle);	
		light.setSoftnessLength(0);		
		
	}
	
	/**
	 * Blends two values linearly by where currentTime falls between two times: going from 30 at
	 * 0.25 to 150 at 0.75, time 0.5 gives 30 + 120 * 0.5 = 90. Equal times return the low value,
	 * which avoids dividing by zero. Outside the two times the result runs past either end.
	 */
	private float getRange(float lowAngle, float highAngle, 
			float lowTime, float currentTime, float highTime) {
		
		float timeRange = highTime - lowTime;
		if(timeRange == 0) {
			return lowAngle;
		}
		float angleRange = highAngle - lowAngle;
		
		float mul = (currentTime - lowTime) / timeRange;
		
		float result = lowAngle + (angleRange * mul);
		
		return result;
		
	}
	
	public void render() {}
	
	/**
	 * Runs the same keyframe search and blend as init, but keeps the existing light and changes
	 * only its colour and direction.
	 */
	public void update(int l) {
		float before = -1;
		float after = 2;
		int beforeIndex = 0;
		int afterIndex = 0;
		
		for(int t = 0; t < timing.size; t++) {
			if(timing.get(t).timestamp <= render.world.timeOfDay) {
				if(timing.get(t).timestamp >= before) {
					before = timing.get(t).timestamp;
					beforeIndex = t;
				}
			} else {
				if(timing.get(t).timestamp > render.world.timeOfDay && timing.get(t).timestamp <= after) {
					after = timing.get(t).timestamp;
					afterIndex = t;
				}
			}
			
		}
		
		if(timing.get(afterIndex).timestamp <= render.world.timeOfDay) {
			afterIndex = beforeIndex;
		}
		
		float angle = getRange(timing.get(beforeIndex).angle, timing.get(afterIndex).angle, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
		
		float alpha = getRange(timing.get(beforeIndex).color.a, timing.get(afterIndex).color.a, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
		float red = getRange(timing.get(beforeIndex).color.r, timing.get(afterIndex).color.r, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
		float green = getRange(timing.get(beforeIndex).color.g, timing.get(afterIndex).color.g, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
		float blue = getRange(timing.get(beforeIndex).color.b, timing.get(afterIndex).color.b, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
				
		
		// Without a ray handler nothing is created or changed, though the blended values are still
		// computed.
		if(render.rayHandler != null) {
			if(effectAmbient) {
				float redA = getRange(timing.get(beforeIndex).ambient.r, timing.get(afterIndex).ambient.r, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
				float greenA = getRange(timing.get(beforeIndex).ambient.g, timing.get(afterIndex).ambient.g, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
				float blueA = getRange(timing.get(beforeIndex).ambient.b, timing.get(afterIndex).ambient.b, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
				float alphaA = getRange(timing.get(beforeIndex).ambient.a, timing.get(afterIndex).ambient.a, timing.get(beforeIndex).timestamp, render.world.timeOfDay, timing.get(afterIndex).timestamp); 
								
				Color newAmbient = new Color(redA, greenA, blueA, alphaA);
				render.rayHandler.setAmbientLight(newAmbient);
			}
			
			if(light == null) {			
				light = new DirectionalLight(render.rayHandler, 250, new Color(red, green, blue, alpha), angle);	
				light.setSoftnessLength(0);
			}
			
			light.setColor(new Color(red, green, blue, alpha));				
			
			light.setDirection(angle);
		}
		
	}	

}
