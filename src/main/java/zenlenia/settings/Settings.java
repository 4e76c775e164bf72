/*
 * Holds the world's gameplay toggles and, while the accelerometer is in use, turns the world's
 * gravity by the device tilt on each update. loadState restores the toggles and the time of day
 * from a save's world_data object.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

import mideren.GameWorld;

public class Settings {
	public boolean useAccelerometer=false;
	float tilt=0;
	public boolean fixedPan=false;
	public boolean fixedZoom=false;
	public boolean suppressInternal=false;
	public boolean itemsBurn=true;
	public boolean disableUndo=true;
	public boolean calculateCollisions=true;
	public boolean master_sound=false;
	GameWorld world;
	public Settings(GameWorld gameWorld) {
		world=gameWorld;
	}
	/**
	 * Sets the body world's gravity on every call. With the accelerometer on, world.gravity is
	 * rotated by the tilt in degrees; for example, a tilt of 90 turns (0, -10) into (10, 0). When
	 * the tilt changes, world.items.poke() is called.
	 */
	public void update() {
		if(useAccelerometer) {
			Vector2 newA=new Vector2(world.gravity.x,world.gravity.y);
			if(tilt!=getTilt()) {
				tilt=getTilt();
				world.items.poke();
			}
			newA.rotate(tilt);
			world.bodyWorld.setGravity(newA);
		} else {
			world.bodyWorld.setGravity(world.gravity);
		}
	}
	private float getTilt() {
		float angle=0;
		if(world.compatible("accelerometer")) {
			// The 0.1 scale does not change the angle. A reading of x = 0, y = 9.8 gives 90
			// degrees.
			float x=Gdx.input.getAccelerometerX()*0.1f;
			float y=Gdx.input.getAccelerometerY()*0.1f;
			Vector2 phone=new Vector2(x,y);
			angle=phone.angle();
		}
		return angle;
	}
	public Vector2 tiltAngle(Vector2 vector) {
		if(useAccelerometer) {
			vector.rotate(getTilt());
		}
		return vector;
	}
	/**
	 * Resets four toggles to their defaults before reading. useAccelerometer is read outside any
	 * try, so if that key is missing, libGDX's getBoolean throws. Every other key keeps its
	 * default when absent, with time of day 0.5 and time speed 0.
	 */
	public void loadState(JsonValue info, float scaleSave) {
		fixedPan=false;
		fixedZoom=false;
		suppressInternal=false;
		itemsBurn=true;
		boolean accel=info.get("world_data").getBoolean("useAccelerometer");
		world.toolbox.tilt.setChecked(accel);
		try {
			boolean fixPan=info.get("world_data").getBoolean("fixedPan");
			fixedPan=fixPan;
		}catch(Exception e) {}
		try {
			boolean fixZoom=info.get("world_data").getBoolean("fixedZoom");
			fixedZoom=fixZoom;
		}catch(Exception e) {}
		try {
			boolean burnItems=info.get("world_data").getBoolean("itemsBurn");
			itemsBurn=burnItems;
		}catch(Exception e) {}
		float timeOfDay=0.5f;
		float timeSpeed=0;
		try {
			timeOfDay=info.get("world_data").getFloat("timeOfDay");
		}catch(Exception e) {}
		try {
			timeSpeed=info.get("world_data").getFloat("timeSpeed");
		}catch(Exception e) {}
		world.setTime(timeOfDay);
		world.timeSpeed=timeSpeed;
		try {
			// The saved "suppressCollisions" key fills suppressInternal.
			boolean suppress=info.get("world_data").getBoolean("suppressCollisions");
			suppressInternal = suppress;
		}catch(Exception e) {}
		useAccelerometer=accel;
	}
}
