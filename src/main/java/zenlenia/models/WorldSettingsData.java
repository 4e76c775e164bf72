/*
 * Collects the world-wide settings for saving. These are the background world name, gravity and
 * resistance, the shared nail, rope and wheel strengths from GameWorld, the player-facing setting
 * flags, and the time of day and its speed.
 */
package zenlenia.models;

import com.badlogic.gdx.math.Vector2;

import mideren.GameWorld;

public class WorldSettingsData {
	
	/**
	 * The constructor overwrites every one of these defaults from the GameWorld.
	 */
	boolean useAccelerometer = false;
	boolean suppressCollisions = false;
	boolean fixedPan = false;
	boolean fixedZoom = false;
	boolean itemsBurn = true;
	boolean disableUndo = true;
	
	float timeOfDay = 0.5f;
	float timeSpeed = 0f;
	
	String name;
	Vector2 gravity;
	float resistance;
	
	float nail;
	float rope;
	float wheel;
	
	public WorldSettingsData(GameWorld g) {
		
		name = g.render.backgrounds.world;
		
		// A plain field assignment, so this holds the same Vector2 object as g.gravity.
		gravity = g.gravity;
		resistance = g.resistance;

		//unpackage all our spring strengths
		nail = GameWorld.NAIL_STRENGTH;
		rope = GameWorld.ROPE_STRENGTH;
		wheel = GameWorld.WHEEL_STRENGTH;
		
		//store our world settings
		useAccelerometer = g.settings.useAccelerometer;
		fixedPan = g.settings.fixedPan;
		fixedZoom = g.settings.fixedZoom;
		// Filled from the setting named suppressInternal.
		suppressCollisions = g.settings.suppressInternal;
		itemsBurn = g.settings.itemsBurn;
		disableUndo = g.settings.disableUndo;
		timeOfDay = g.timeOfDay;
		timeSpeed = g.timeSpeed;
		
	}

}
