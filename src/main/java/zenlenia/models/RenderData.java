package zenlenia.models;

import com.badlogic.gdx.math.Vector2;

import mideren.WorldRender;

//stores data for the rendering offset of the world
public class RenderData {
	
	Vector2 aspect = new Vector2(0f,0f);	 //camera size and aspect ratio
	Vector2 cam_position; 	//current camera panned offset
	float zoom; 			//current zoom factor of the game
	
	public RenderData(WorldRender w) {
		
		aspect = w.getAspect();
		// Copied into a new vector so later camera pans leave this snapshot unchanged.
		cam_position = new Vector2(w.cam.position.x, w.cam.position.y);
		zoom = w.zoom;
		
	}

}
