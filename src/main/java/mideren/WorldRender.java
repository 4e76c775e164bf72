/*
 * Draws the physics game world each frame. It eases the camera toward a target zoom and position,
 * draws backgrounds, items, emissions, ropes and signals through one SpriteBatch, then adds
 * optional box2dLight lighting, x-ray outlines and debug overlays. Other code sets the camera
 * targets through moveCam, setZoom, trackItem and loadState, and update moves the camera a quarter
 * of the remaining distance per frame. While the zoom eases, correctBounds recomputes the vertical
 * bound boundsHigh.y, and the camera's y is held to it. dispose frees the GL resources created in
 * the constructor.
 */
package mideren;

import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.Item;
import zenlenia.managers.Backgrounds;
import zenlenia.models.RenderData;
import zenlenia.settings.SetupLighting;

public class WorldRender {
	TextureAtlas atlas;
	/**
	 * Target zoom; cam.zoom eases toward this value in update rather than jumping to it.
	 */
	public float zoom = 0.040775f;
	public float zoomMax = 0.185f;
	public float zoomMin = 2.49994e-07f;
	/**
	 * Camera destination in world units; cam.position follows it gradually.
	 */
	public Vector2 target_cam_position;
	float target_cam_angle;
	float cam_angle;

	public Item track;
	
	ShapeRenderer fuzzyBox;
	ShapeRenderer lines;
	public boolean xray;
	public ShaderProgram shader;
	public GameWorld world;
	public ParallaxCamera cam;
	public int width;
	public int height;
	public Box2DDebugRenderer box2drender;
	public Box2DDebugRenderer xrayRender;
	public SpriteBatch batch;
	public RayHandler rayHandler;
	public Backgrounds backgrounds;
	BitmapFont font;
	public SetupLighting setupLighting;

	public WorldRender(GameWorld gameWorld) {
		this.target_cam_position = new Vector2(0, 0);
		this.target_cam_angle = 0;
		this.cam_angle = 0;
		this.track = null;
		this.fuzzyBox = new ShapeRenderer();
		this.lines = new ShapeRenderer();
		this.xray = false;
		this.world = gameWorld;
		// The half-size viewport is replaced by setToOrtho just below with the full screen size.
		cam = new ParallaxCamera(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);

		width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();
        cam.setToOrtho(false, width, height);
        cam.zoom = zoom;
        // The target is copied from the starting position so the camera does not drift on the
        // first frames.
        cam.position.y = height /2 + 8;
		target_cam_position.x = cam.position.x;
		target_cam_position.y = cam.position.y;
        cam.update();
        
        box2drender = new Box2DDebugRenderer();
        xrayRender = new Box2DDebugRenderer();
        box2drender.setDrawBodies(false);
        box2drender.setDrawJoints(false);
        
        xrayRender.setDrawBodies(true);
        xrayRender.setDrawContacts(false); 
        xrayRender.setDrawJoints(false);  
        
        // X-ray shapes are drawn in white at 0.125 alpha whatever the body's state, so overlapping
        // bodies stay readable.
        xrayRender.SHAPE_AWAKE.set(1f, 1f, 1f, 0.125f);
        xrayRender.SHAPE_NOT_AWAKE.set(1f, 1f, 1f, 0.125f);
        xrayRender.SHAPE_NOT_ACTIVE.set(1f, 1f, 1f, 0.125f);
        
        batch = new SpriteBatch();
        // rayHandler stays null when lighting is off, which is why render and dispose test it
        // before use.
        if(world.lighting) {
        	RayHandler.setGammaCorrection(true);
        	RayHandler.useDiffuseLight(true);
        	rayHandler = new RayHandler(world.bodyWorld);
        	rayHandler.setCulling(true);
        	rayHandler.setBlurNum(1);
        	if(world.shadows) {
        		rayHandler.setShadows(true);
        	}else {
        		rayHandler.setShadows(false);
        	}
        }
        backgrounds = new Backgrounds(this);
        font = new BitmapFont(Gdx.files.internal("data/arial-15.fnt"), false);
        // Reset before correctBounds first recomputes it from the zoom.
        world.boundsHigh.y = 0;
        setupLighting = new SetupLighting(this);
        shader = new ShaderProgram(Gdx.files.internal("data/shader.vert"), Gdx.files.internal("data/shader.frag"));
	}

	public void render(float delta) {
		// The capture happens before update and the flag is cleared, so one request yields one
		// screenshot.
		if (world.screencapture) {
			ScreenshotFactory ss = world.ss;
			ScreenshotFactory.saveScreenshot(world);
			world.mideren.stageManager.draw(true);
			world.screencapture = false;
		}
		this.update();

		if(!world.debug) {
			try {box2drender.render(world.bodyWorld, cam.combined.cpy());}catch(Exception e) {}
		}
        
		//render
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);  
        // The clear colour set here takes effect from the next glClear, i.e. the following frame.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glLineWidth(1);
       
        shader.begin();
        shader.setUniformMatrix("u_worldView", cam.combined.cpy());
        shader.setUniformi("u_texture", 0);
        
        //render
        batch.begin();
        backgrounds.renderBackground(batch);
        // The camera projection is set after the background is drawn, so everything drawn later in
        // the batch is in world coordinates.
        batch.setProjectionMatrix(cam.combined.cpy());
        world.mideren.assets.emissions.renderBackground(batch, delta);
        // The line renderer stays open while items update so they can draw blue outlines alongside
        // their sprites.
        lines.begin(ShapeRenderer.ShapeType.Line);
        lines.setColor(0.2f, 0.2f,0.8f,1f);
        world.items.updateAndRender(delta, batch, lines);
        lines.end();
        world.mideren.assets.emissions.renderForeground(batch, delta);
        drawRopes(batch);
        backgrounds.renderForeground(batch);
		world.signals.render(batch);
		if(world.drawShape) {
			world.shapeCreator.render(batch);
		}
		// Drawn under the camera projection, so the fps text sits at iconSize in world units.
		font.draw(batch, "fps: " + Gdx.graphics.getFramesPerSecond(), world.iconSize, world.iconSize);
        batch.end();
       
		
		//END objects from shader perspective
		
        shader.end();
        
        
        //render lighting
        if(world.lighting && rayHandler!=null) {
        	// The light map uses the visible world size, viewport times zoom; a width of 800 at
        	// zoom 0.04 covers 32 units.
        	rayHandler.setCombinedMatrix(cam.combined.cpy(), cam.position.x, cam.position.y, cam.viewportWidth * cam.zoom, cam.viewportHeight * cam.zoom);
        	rayHandler.setWorld(world.bodyWorld);
        	rayHandler.setShadows(world.shadows);
        	rayHandler.updateAndRender();
        }
        
        
        //render xray settings
        if (xray) {
        	// X-ray outlines are thickened to 2 only for this draw and restored so later lines
        	// stay at 1.
        	Gdx.gl.glLineWidth(2);
        	xrayRender.render(world.bodyWorld, cam.combined.cpy());
        	Gdx.gl.glLineWidth(1);
        }
		if (world.debug) {
        	box2drender.render(world.bodyWorld, cam.combined.cpy());
        	fuzzyBox.begin(ShapeRenderer.ShapeType.Line);
        	fuzzyBox.setColor(0,0.75f,0,1f);
    		for(int p=0; p<world.input.current.length; p++) {
        		if(world.input.current[p] != null) {
        			// Touch coordinates are y-down, so height minus y flips them into the
        			// renderer's y-up space before marking each active pointer.
        			drawFuzzyBox(new Vector2(world.input.current[p].x, height-world.input.current[p].y));
        		}
        	}
    		
    		/*
    		 * draw signal box bounds
    		 */
    		for(int i=0;i<world.items.items.size;i++){
    			for(int s=0;s<world.items.items.get(i).control.settings.size;s++) {
    				Vector2 high = world.items.items.get(i).control.settings.get(s).bounds.high;
    				Vector2 low = world.items.items.get(i).control.settings.get(s).bounds.low;
    				// Signal bounds are converted by the input's unproject before their four edges
    				// are drawn.
    				high = world.input.unproject(high);
    				low = world.input.unproject(low);
    				fuzzyBox.line(low.x, low.y, low.x, high.y);
    				fuzzyBox.line(low.x, high.y, high.x, high.y);
    				fuzzyBox.line(high.x, high.y, high.x, low.y);
    				fuzzyBox.line(high.x, low.y, low.x, low.y);
    			}
    		}
    		
    		
    			fuzzyBox.end();
        }
	}

	/**
	 * Outlines a 40 by 40 square centred on the point, since each side lies 20 from the centre.
	 */
	private void drawFuzzyBox(Vector2 center) {
		float box = 20;
		fuzzyBox.line(center.x - box, center.y - box, center.x - box, center.y + box);
		fuzzyBox.line(center.x - box, center.y - box, center.x + box, center.y - box);
		fuzzyBox.line(center.x + box, center.y + box, center.x + box, center.y - box);
		fuzzyBox.line(center.x + box, center.y + box, center.x - box, center.y + box);
	}

	private void drawRopes(SpriteBatch batch) {
		batch.enableBlending();
		for(int r=0; r<world.toolManager.ropes.size; r++) {
			
			// Ropes without a joint are skipped, as both anchors come from the joint.
			if(world.toolManager.ropes.get(r).joint!=null) {
				Vector2 pointA = world.toolManager.ropes.get(r).joint.getAnchorA();
				Vector2 pointB = world.toolManager.ropes.get(r).joint.getAnchorB();
			
				// lerp with alpha 0 leaves pointA's values unchanged, so the rope sprite is
				// anchored at anchor A.
				Vector2 dif = pointA.lerp(pointB, 0);
			
				// The stretch factor applied to the region height grows with the distance between
				// the anchors.
				float dist = pointA.dst(pointB) * -0.39f; //HARD CODED
			
				// Arguments are passed as (dx, dy) and the result negated, and the draw call
				// converts it to degrees.
				float angle = (float) Math.atan2(pointA.x - pointB.x,
					pointA.y - pointB.y) * -1;
			
				batch.draw(world.mideren.assets.images.getRegion("buttons","pencilRope"),
					dif.x, dif.y,
					0,0,
					world.mideren.assets.images.getRegion("buttons","pencilRope").getRegionWidth()/2,
					dist*(world.mideren.assets.images.getRegion("buttons","pencilRope").getRegionHeight()/2),
					0.05f, 0.01f,
					world.items.radiansToDegrees(angle));
			}
		}
	}

	private void update() {
		if(cam.zoom != zoom) {
			// Moves a quarter of the remaining gap: from 0.08 toward 0.04 gives 0.07, then 0.0625,
			// and so on.
			float dif = (zoom - cam.zoom)*0.25f;
			cam.zoom += dif;
			// Geometric easing never reaches the target exactly, so a step under 0.00001 snaps it.
			if(Math.abs(dif) < 0.00001f) {
				cam.zoom = zoom;
			}
			// Runs only while the zoom is changing, keeping the vertical bound matched to the
			// current zoom.
			correctBounds(cam.zoom);
		}
		if (!world.pause && track != null) {
			// The target is copied from the item's vector, so later writes to
			// target_cam_position do not land in the item's position.
			target_cam_position.set(track.position);
			// Tracking rewrites the target every frame unless paused, so manual moves are
			// overridden while an item is tracked.
			target_cam_angle = track.manager.radiansToDegrees(track.physics.getAngle());
		}
		if(cam.position.x != target_cam_position.x) {
			float dif = (cam.position.x - target_cam_position.x)*-.25f;
			cam.position.x += dif;
			if(Math.abs(dif) < 0.00001f) {
				cam.position.x = target_cam_position.x;
			}
		}
		if(cam.position.y != target_cam_position.y) {
			float dif = (cam.position.y - target_cam_position.y)*-.25f;
			cam.position.y += dif;
			if(Math.abs(dif) < 0.00001f) {
				cam.position.y = target_cam_position.y;
			}
		}
		
		// Written as a negation so any y below the bound, or NaN, is replaced by the bound minus
		// 0.001.
		if(!(cam.position.y >= world.boundsHigh.y)) {
			cam.position.y = world.boundsHigh.y-0.001f;
		}
		if (this.cam_angle != this.target_cam_angle) {
			float f = this.cam_angle - this.target_cam_angle;
			// The angle jumps straight to its target with no easing.
			this.cam_angle = this.target_cam_angle; 
		}
		cam.update();
	}

	public Vector2 getAspect() {
		// A new vector each call, so callers may modify it.
		return new Vector2(width, height);
	}

	public void dispose() {
		batch.dispose();
		backgrounds.dispose();
		font.dispose();
		fuzzyBox.dispose();
		lines.dispose();
		shader.dispose();
		box2drender.dispose();
		xrayRender.dispose();
		if(rayHandler!=null) {
			rayHandler.dispose();
		}
	}

	public void render() {
	}

	public void create() {
	}

	/**
	 * Only the viewport changes; the zoom is kept, so the visible world area scales with the
	 * window.
	 */
	public void resize(int newWidth, int newHeight) {
		width = newWidth;
		height = newHeight;
		cam.viewportWidth = newWidth;
		cam.viewportHeight = newHeight;
		cam.update();
		backgrounds.resize(newWidth, newHeight);
	}

	public RenderData saveState() {
		RenderData data = new RenderData(this);
		return data;
	}

	public void loadState(JsonValue info, float scaleSave, Vector2 moveAll) {
		backgrounds.loadState(info);
		Vector2 newPos = new Vector2(info.get("render").get("cam_position").getFloat("x")*scaleSave,
				info.get("render").get("cam_position").getFloat("y")*scaleSave);
		
		Vector2 aspect = new Vector2(info.get("render").get("aspect").getFloat("x"),
				info.get("render").get("aspect").getFloat("y"));
		// The saved position is first scaled, then mapped from the saved screen aspect into the
		// current one and shifted by moveAll. Only targets change, so the camera eases to them.
		newPos = world.translate(newPos, aspect, false);
		target_cam_position.x = newPos.x+moveAll.x;
		target_cam_position.y = newPos.y+moveAll.y;
		setZoom(info.get("render").getFloat("zoom")*scaleSave);
		
	}
	
	public void correctBounds(float zoomLevel) {
		// height/2 and height/3 use integer division: at height 720 and zoom 0.04 the bound is 360
		// + 240 × 0.04 = 369.6.
		world.boundsHigh.y = height/2 + ((height/3) * zoomLevel) - 0;
	}
	
	public void setZoom(float newZoom) {
		// Ignored when the settings fix the zoom, including zoom restored by loadState.
		if(world.settings.fixedZoom==false) {
			zoom = newZoom;
		}
	}

	public void moveCam(Vector2 newPos) {
		if(world.settings.fixedPan == false) {
			boolean moveY = true;
			// A target below the bound is replaced by the bound minus 0.001 instead of the
			// requested y; x is always taken.
			if(!(newPos.y >= world.boundsHigh.y)) {
				target_cam_position.y = world.boundsHigh.y-0.001f;
				moveY = false;
			}
			if(moveY) {
				target_cam_position.y = newPos.y;
			}
			target_cam_position.x = newPos.x;
		}
	}
	
	public void trackItem(Item item, boolean value) {
		if(value){
			// Switching to another item turns off the previous item's "Camera Track" toggle, so at
			// most one item is tracked.
			if(track!=null && !track.equals(item)){
				track.setToggle("Camera Track", !value);
			}
			
			track = item;
		}else if (track!=null) {
			if(track.equals(item)) {
				track = null;
			}
		}
	}

	public Vector2 getDiffernce(Vector2 position) {
		Vector2 dif = new Vector2(0,0);
		// y is horizontal offset over width × zoom, clamped to [-1, 1]. x is 1 minus distance over
		// twice that span, so it lies in [0, 1]. With width 800 and zoom 0.04, a point 16 units to
		// the right gives y 0.5 and x 0.75.
		dif.y = (position.x - cam.position.x)/(width*zoom);
		dif.x = (position.dst(new Vector2(cam.position.x, cam.position.y))) / (width*2*zoom);
		if(dif.x>1) {
			dif.x = 1;
		}
		dif.x = 1-dif.x;
		if(dif.y<-1) {
			dif.y = -1;
		}
		if(dif.y>1) {
			dif.y = 1;
		}
		return dif;
	}

	public void toggleXray() {
		if(xray){
			xray = false;
		}else {
			xray = true;
		}
		if(xray) {
			world.messages.subMessage("Xray Enabled");
		}else {
			world.messages.subMessage("Xray Disabled");
		}
	}
	
	public void setLighting(boolean enabled) {
		// Any existing handler is disposed before a new one is made. This one uses 0.4 grey
		// ambient light and, unlike the constructor's handler, has culling off.
		if(enabled) {
    		RayHandler.setGammaCorrection(true);
    		RayHandler.useDiffuseLight(true);
        	if(rayHandler!=null) {
        		rayHandler.dispose();
        	}
        	rayHandler = new RayHandler(world.bodyWorld);
        	rayHandler.setAmbientLight(0.4f, 0.4f, 0.4f, 1);
        	rayHandler.setCulling(false);
        	rayHandler.setBlurNum(1);
        	rayHandler.setWorld(world.bodyWorld);
        	rayHandler.setShadows(true);
        	backgrounds.setLighting(true);
        } else if(rayHandler!=null){
        	rayHandler.removeAll();
        	rayHandler.dispose();
        	rayHandler = null;
        	backgrounds.setLighting(false);
        }
        // Called for both states, so backgrounds learn of a disable even when no handler existed.
        backgrounds.setLighting(enabled);
	}

	public class ParallaxCamera extends OrthographicCamera {
	   Matrix4 parallaxView = new Matrix4();
	   Matrix4 parallaxCombined = new Matrix4();
	   Vector3 tmp = new Vector3();
	   Vector3 tmp2 = new Vector3();

	   public ParallaxCamera (float viewportWidth, float viewportHeight) {
	      super(viewportWidth, viewportHeight);
	   }

	   /**
	    * Scales the camera position by the factors, so 0.5 moves a layer at half speed. It then
	    * builds projection times a view looking along the camera's direction. The returned matrix
	    * is reused by every call, so callers must copy it to keep it.
	    */
	   public Matrix4 calculateParallaxMatrix (float parallaxX, float parallaxY) {
	      update();
	      tmp.set(position);
	      tmp.x *= parallaxX;
	      tmp.y *= parallaxY;
	      parallaxView.setToLookAt(tmp, tmp2.set(tmp).add(direction), up);
	      parallaxCombined.set(projection);
	      Matrix4.mul(parallaxCombined.val, parallaxView.val);
	      return parallaxCombined;
	   }
	}
}
