package zenlenia.managedobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import zenlenia.managers.Backgrounds;

/**
 * One background texture, scrolled by parallax and speed, optionally tiled across X and Y, faded
 * by time of day and given its own zoom range.
 */
public class BackgroundLayer {
	
	Vector2 offSet = new Vector2(0,0);
	int  repeatModeX = 0;
	int  repeatModeY = 0;
	boolean relative = false;
	public boolean behind = true;

    float alphaTime = 1.0f;
	float layerAlpha = 1f;
	boolean zoomEffect = true;
	
	
	String name;
	Backgrounds manager;
	Vector2 parallax;
	public TextureRegion region;
	float scale;
	Vector2 speed;
	float zoom_min;
	float zoom_max;
	ParallaxCamera camera;

	public BackgroundLayer(Backgrounds backgroundManager,
			float alphaTime,
			String region_name,
			TextureRegion textureRegion,
			Vector2 parallax,
			Vector2 speed,
			float zoom_min,
			float zoom_max,
			Vector2 offSet,
			float scale,
			int repeatModeX,
			int repeatModeY,
			boolean relative,
			boolean behind){
		
			//assign our internal data values
			this.name = region_name;
			this.alphaTime = alphaTime;
			this.manager = backgroundManager;
			this.parallax = parallax;
			this.offSet = offSet;
			this.region = textureRegion;
			this.repeatModeX = repeatModeX;
			this.repeatModeY = repeatModeY;
			this.scale = scale;
			this.speed = speed;
			this.zoom_min = zoom_min;
			this.zoom_max = zoom_max;
			this.relative = relative;
			this.behind = behind;

			camera = new ParallaxCamera(manager.render.width,manager.render.height);
		
			// When both bounds are 1, render draws with the main camera's parallax matrix instead
			// of this layer's own camera.
			if(zoom_min==1 && zoom_max==1){
				//we won't be needing zoom effects
				zoomEffect = false;
			}

	}
	
	/**
	 * Expects currentTime in 0..1. Alpha is 1 at both ends, reaches 0 at fade_time and at
	 * 1-fade_time, and is 0 between them. With fade_time 0.2, times 0.05 and 0.95 both give 0.75.
	 */
	private float calculateAlpha(float fade_time, float currentTime){
			float alpha = 0;
		if(currentTime < fade_time){
			//calculate fade in alpha
			alpha = 1f-(currentTime/fade_time);
		}else if(currentTime > (1f-fade_time)){
			//calculate fade out alpha
			alpha = 1f-((1-currentTime)/fade_time);
		}
		
		return alpha;	
	}

	public void render(SpriteBatch batch, float alpha) {
	
		update();
		
		// With alphaTime of 1 or more, layerAlpha keeps its last value, which starts at 1.
		if(alphaTime<1.0f){
			layerAlpha = calculateAlpha(alphaTime,manager.render.world.timeOfDay);	

		}
		
		//update our motions
		if(!manager.render.world.pause){
			offSet.x += speed.x;
			offSet.y += speed.y;
		}
		// Wraps by one tile per frame, so offSet.x stays in (-1, 1) only while |speed.x| is below
		// 1. offSet.y is never wrapped.
		if(offSet.x<=-1){
			offSet.x += 1;
		}
		if(offSet.x>=1){
			offSet.x -= 1;
		}
		
		batch.enableBlending();
		
		if(zoomEffect){
			//draw texture with the zoom camera
			batch.setProjectionMatrix(camera.calculateParallaxMatrix(parallax.x,parallax.y));
		}else{
			//draw texture with the main camera position 
			batch.setProjectionMatrix(manager.render.cam.calculateParallaxMatrix(parallax.x,parallax.y));
		}
		
		
		//calculate our start position
		Vector2 start = new Vector2((manager.render.width/2)*parallax.x,(manager.render.height/2)*parallax.y);
		// 0.01 turns pixels into world units: a 512 px region at scale 2 is 10.24 units wide.
		Vector2 dimensions = new Vector2((region.getRegionWidth()*0.01f)*scale,(region.getRegionHeight()*0.01f)*scale);
		//calculate the ground
		if(relative){
			//calculate relative position to the ground
			start.y = (manager.render.world.ground.groundBody.getPosition().y + (region.getRegionHeight()*scale)*offSet.y*0.01f+10)*parallax.y;
		}
		int xtop = 1;
		
		//calculate repeat behaviour 
		if(repeatModeX==1){
			//calculate how many tex we need
			if(zoomEffect){
				// Enough tiles to cover the zoomed viewport plus a margin: 800 wide at zoom 1 with
				// 10.24 tiles gives 78 + 4.
				xtop = Math.round((camera.viewportWidth*camera.zoom)/(dimensions.x))+4;
			}else{
				xtop = Math.round(((manager.render.cam.viewportWidth*manager.render.cam.zoom)/(dimensions.x)))+3;
			}
			// Keeps at least one column when the tiles are wider than the view.
			if(xtop<1)xtop=1;
			//offset the start by the position of the camera 
			//calc start range 
			float cam_x;
			if(zoomEffect){
				cam_x = camera.position.x*parallax.x-(manager.render.width/2)*parallax.x;
			}else{
				cam_x = manager.render.cam.position.x*parallax.x-(manager.render.width/2)*parallax.x;
			}
			//calc round position
			float count = Math.round((cam_x)/(dimensions.x));
			//offset laterial position to rounded 
			start.x = start.x + (dimensions.x/2)+(((0.5f+count)*(dimensions.x)));
			//move the start so it's in position
			start.x = start.x - ((dimensions.x*(xtop/2))+dimensions.x);
			//calculate any missing pixels
			float missing = cam_x;
			for(;missing>dimensions.x;missing -= dimensions.x){}
		}
		int ytop = 1;
		// Ten rows, shifted down five tiles so they sit around the camera. Mode 2 only re-snaps
		// while its condition holds.
		if(repeatModeY==2){
			//movement
			ytop = 10;
			//offset the start by the position of the camera 
			//calc start range 
			float cam_y = camera.position.y*parallax.y-(manager.render.height/2)*parallax.y;
			//calc round position
			float count = Math.round((cam_y)/(dimensions.y));
			//offset laterial position to rounded 
			if(count>cam_y && cam_y>offSet.y){
				start.y = start.y + (dimensions.y/2)+((count*(dimensions.y)));
				//move the start so it's in position
				start.y = start.y - dimensions.y*5;
			}
		}else if(repeatModeY==1){
			//no movement
			ytop = 10;
			//offset the start by the position of the camera 
			//calc start range 
			float cam_y = camera.position.y*parallax.y-(manager.render.height/2)*parallax.y;
			//calc round position
			float count = Math.round((cam_y)/(dimensions.y));
			//offset laterial position to rounded 
			start.y = start.y + (dimensions.y/2)+((count*(dimensions.y)));
			//move the start so it's in position
			start.y = start.y - dimensions.y*5;
		}
		//add ground offset
		start.y += ((dimensions.y)*offSet.y);
		start.x += dimensions.x*offSet.x;
		
		for(int x=0; x<xtop; x++){	
			for(int y=0; y<ytop; y++){
				
				// The tint stays on the batch after render returns.
				batch.setColor(1f,1f,1f,layerAlpha);
				// draw whole sky	
				batch.draw(region,
						start.x-dimensions.x+(dimensions.x*x),
						start.y-dimensions.y+(dimensions.y*y),
						(region.getRegionWidth()*0.01f)*scale,
						(region.getRegionHeight()*0.01f)*scale);
			}
		}
		
	}

	/**
	 * Maps the main camera's zoom linearly from [zoomMin, zoomMax] onto [zoom_min, zoom_max]. Main
	 * range 1..3 at zoom 2 gives p 0.5, so a layer range of 1..1.5 gives 1.25. Requires zoomMax
	 * different from zoomMin.
	 */
	public void update() {
		//work out zoom setting
		float c = manager.render.cam.zoom;
		float mx = manager.render.zoomMax-manager.render.zoomMin;
		float fc = c-manager.render.zoomMin;
		float p = fc/mx;
		float brange = zoom_max - zoom_min;
		float offset = zoom_min;
		float z = brange*p+offset;
		camera.zoom = z;
		//update the actual positions to align with the main camera
		camera.position.x = manager.render.cam.position.x ;
		camera.position.y = manager.render.cam.position.y;
		
	}
	
	/**
	 * Builds the view from position scaled per axis: a factor of 0 stays fixed on screen and 1
	 * moves fully with the camera.
	 */
	class ParallaxCamera extends OrthographicCamera{

		Matrix4 parallaxView = new Matrix4();
		Matrix4 parallaxCombined = new Matrix4();
		Vector3 tmp = new Vector3();
		Vector3 tmp2 = new Vector3();
		public ParallaxCamera(float viewportWidth, float viewportHeight) {
			super(viewportWidth, viewportHeight);
		}
		
		public Matrix4 calculateParallaxMatrix (float parallaxX, float parallaxY) {
			// Refreshes projection for the current zoom before it is combined.
			update();
			tmp.set(position);
			tmp.x *= parallaxX;
			tmp.y *= parallaxY;
			parallaxView.setToLookAt(tmp, tmp2.set(tmp).add(direction), up);
			parallaxCombined.set(projection);
			// Stores projection times view in parallaxCombined.
			Matrix4.mul(parallaxCombined.val, parallaxView.val);
			return parallaxCombined;
		}
		
	}

}
