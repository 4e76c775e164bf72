/*
 * Shows a main menu whose buttons are picture signs hanging from rope joints in a Box2D world,
 * where they swing under gravity, can be dragged, and open a sub-menu or start the game when
 * released. The constructor sets up the camera zoom, the world, a static ground box and a top
 * anchor box. show() builds the batches, sub-menus, sign bodies, ropes and two share buttons on
 * the stage. render() fades the sign layer, draws it, steps the world and draws the stage.
 * touchDown creates one mouse joint on a sign, touchDragged moves its target, and touchUp removes
 * it and acts on the sign's title. show() must run before render(), because batch, background and
 * aboutMenu are created there.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.mainmenu.AboutMenu;
import zenlenia.mainmenu.ExamplesMenu;
import zenlenia.mainmenu.OtherGamesMenu;
import zenlenia.mainmenu.SupportMenu;
import zenlenia.mainmenu.TutorialMenu;

public class MainMenu implements InputProcessor,Screen
{
	AboutMenu aboutMenu;
	public Button share_facebook;
	public Button share_google;
	TutorialMenu tutorialMenu;
	SupportMenu supportMenu;
	OtherGamesMenu otherGamesMenu;
	ExamplesMenu examplesMenu;
	SpriteBatch sprite;
	/**
	 * Copy of the batch's default pixel-space projection, taken in show() before the batch is
	 * switched to the camera's world projection.
	 */
	public Matrix4 originalMatrix; 
	TextureRegion background;
	
	boolean showLabels = true;
	/**
	 * Sets which way render() fades alpha: true fades in, false fades out, and slideOut() sets it
	 * false.
	 */
	boolean show=true;
	
	/**
	 * Opacity of the signs, ropes and beam, kept between 0 and 1 and moved by 0.1 per frame.
	 */
	float alpha=1;
	
	/**
	 * Gates the button actions in touchUp; it is cleared when a sub-menu opens or the game starts,
	 * and set again by show() and slideIn().
	 */
	boolean mainMenuOpen = true;
	
	/**
	 * Searched by title through getButton, so a button must be added before ropes that refer to it
	 * are made.
	 */
	Array<MenuButton> buttons = new Array<MenuButton>();
	Array<Joint> ropes = new Array<Joint>();
	
	SpriteBatch batch;
	public World menuWorld = null;
	/**
	 * At most one drag joint exists at a time; it is null when nothing is being dragged.
	 */
	MouseJoint mouseJoint = null;
	public MideRen mideren;
	public OrthographicCamera cam;
	float width;
	float height;
	
	 Box2DDebugRenderer menuBoxRender;
	 Body menuGroundBody;
	 Body topAnchor;
	 
	 ///// create Main Menu
	public MainMenu(final MideRen mideRen)
	{				
		mideren = mideRen;
	
		mainMenuOpen=true;
		// Starts with a zero viewport, and setToOrtho then sizes it to the screen in pixels.
		cam = new OrthographicCamera(0.0f, 0.0f);
				
		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();
		cam.setToOrtho( false,width, height); 
		
		// zoom chosen by screen height
		if(height<330)
		{
			cam.zoom = 0.0095f;
		}
		else if(height>1500) 
		{
			cam.zoom =0.0025f;
		}
		else
		{
			cam.zoom =0.0045f;
		}
		
		// Centres the view on the world origin, where the background and signs are placed.
		cam.position.x = 0;
		cam.position.y = 0;
		cam.update();
		
		// The world is built with zero gravity and then given downward gravity, so signs hang and
		// swing on their ropes.
		menuWorld = new World(new Vector2(0, 0), false); 
		menuWorld.setGravity(new Vector2(0, -9.86f));	
		menuBoxRender = new Box2DDebugRenderer();
		mideRen.addInput(this);
		
		// Half-extents 10 by 10 centred at y = -12 put the ground's top edge at y = -2. Its width
		// scales with viewportWidth, which is in pixels, so the ground is very wide. It also
		// serves as bodyA for drag joints.
		menuGroundBody = createBox(new Vector2(10*cam.viewportWidth,10),new Vector2(0,-12)) ;
		// Thin static bar spanning y 1.9 to 2.1 that the top row of ropes hangs from.
		topAnchor = createBox( new Vector2(10*cam.viewportWidth,0.1f), new Vector2(0,2));
	}
	
	/**
	 * Makes a static body, the BodyDef default type, with a box fixture; dimensions are
	 * half-extents, not full sizes.
	 */
	private Body createBox(Vector2 dimensions, Vector2 pos)
	{
		BodyDef groundBodyDef =new BodyDef();  

		groundBodyDef.position.set(pos);

		// Create a polygon shape
		PolygonShape groundBox = new PolygonShape();  
		groundBox.setAsBox(dimensions.x, dimensions.y);
		FixtureDef groundFixture = new FixtureDef();
		groundFixture.density = 100f;
		groundFixture.shape = groundBox;
		groundFixture.restitution = 0.1f;
		groundFixture.friction = 0.1f;
	    Body body = this.menuWorld.createBody(groundBodyDef);
	    body.createFixture(groundFixture); 
	    // createFixture copies the shape, so the native shape can be freed once the fixture
	    // exists.
	    groundBox.dispose();
	    return body;
	}


	public void render(float delta) {
		
		Gdx.gl.glClearColor( 0, 0, 0, 0 );
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT );
		// Example: alpha 0.95 plus 0.1 gives 1.05, which is clamped to 1; fading out clamps a
		// negative result to 0 in the same way.
		if(show)
		{
			if(alpha<1)
			{
				alpha = alpha + 0.1f;
			} 
			if(alpha>1)
			{
				alpha=1;
			}
		}
		else
		{
			if(alpha>0)
			{
				alpha = alpha - 0.1f;
			}
			if(alpha<0)
			{
				alpha=0;
			}
		}
		batch.begin(); 

		batch.setColor(1,1,1, 1);
		// Drawn at full opacity and scale 0.04 with origin 0,0, so the offset of half the scaled
		// size centres the background on the origin.
		batch.draw(background, -( background.getRegionWidth()   *0.04f)/2f, -( background.getRegionHeight()   *0.04f)/2f, 0,0, background.getRegionWidth()  , background.getRegionHeight()  , 0.04f,0.04f, 0);
			
			// This colour also applies to aboutMenu's drawing unless that code changes the batch
			// colour.
			batch.setColor(1,1,1,alpha);
			for(int b=0;b<buttons.size;b++)
			{
				buttons.get(b).render(batch);
			}
			
			drawRopes(batch);
			// The beam is drawn over the top anchor, around y 1.8 to 2, to show where the ropes
			// hang from.
			TextureRegion top = mideren.assets.images.getRegion("construction", "stonebeam2");
			batch.draw(top, -1.6f, 1.8f, 0, 0,top.getRegionWidth(), top.getRegionHeight(), 0.012f,0.012f, 0);
		
		aboutMenu.render(batch);
		batch.end();
		
		if(menuWorld!=null)
		{
			// Fixed step of 1/61 s each frame whatever delta is, with 6 velocity and 2 position
			// iterations.
			menuWorld.step( 1f/61f, 6, 2 );
		}
		
			// The stage is drawn after batch.end() so the share buttons sit on top of the world
			// layer.
			mideren.stageManager.stage.act();
			mideren.stageManager.stage.draw();
		    
	}
	/**
	 * Draws each rope as a stretched sprite whose origin is at anchor A in world coordinates. lerp
	 * with alpha 0 leaves pointA unchanged and returns it, so dif is anchor A. The height is
	 * scaled by the anchor distance times -0.39, and the negative value stretches the region from
	 * A toward B. With A directly above B, atan2 gives an angle of 0.
	 */
	private void drawRopes(SpriteBatch batch) 
	{
		for(int r=0;r<ropes.size;r++)
		{
			Vector2 pointA = ropes.get(r).getAnchorA();
			Vector2 pointB = ropes.get(r).getAnchorB();
			Vector2 dif = pointA.lerp(pointB, 0);
			float dist = pointA.dst(pointB)* -0.39f;
			float angle = (float) Math.atan2( pointA.x-pointB.x, pointA.y-pointB.y)*-1;
			
			batch.draw(mideren.assets.images.getRegion("buttons", "pencilRope"), dif.x, dif.y, 0, 0,mideren.assets.images.getRegion("buttons", "pencilRope").getRegionWidth()/2, dist*(mideren.assets.images.getRegion("buttons", "pencilRope").getRegionHeight()/2), 0.01f,0.01f, radiansToDegrees(angle));
		}
	}
	public void resize(int width, int height) 
	{
	}

	/**
	 * Rebuilds the menu each time the screen is shown. width is reused as a quarter of the screen
	 * width to size the share icons; at 1280 px wide it is 320, so each icon is 240 px.
	 */
	public void show() 
	{
		buttons.clear();
		width = Gdx.graphics.getWidth() / 4;
		mainMenuOpen=true;
		if(sprite!=null)
		{
			sprite.dispose();
		}
		sprite = new SpriteBatch();
		examplesMenu = new ExamplesMenu(this);
		supportMenu = new SupportMenu(this);
		aboutMenu = new AboutMenu(this);
		otherGamesMenu = new OtherGamesMenu(this);
		tutorialMenu = new TutorialMenu(this);
		if(batch!=null)
		{
			batch.dispose();
		}
		batch = new SpriteBatch();
		originalMatrix = batch.getProjectionMatrix().cpy();
		batch.setProjectionMatrix(cam.combined);
		
		background = mideren.assets.images.getRegion("menu", "crinkle1");
		
		// Each button is created from a sign body placed near the given world position. Its two
		// ropes run from local points (±0.35, 0.05) on the sign to points on the body above it.
		buttons.add(new MenuButton("Play", "play", new Vector2(-1,1), this));
		makeRope(getButton("Play").body, topAnchor, new Vector2(-0.35f,0.05f), new Vector2(-1.35f,0));
		makeRope(getButton("Play").body, topAnchor, new Vector2(0.35f,0.05f), new Vector2(-0.35f,0));
		
		buttons.add(new MenuButton("Examples", "examples", new Vector2(-1,0.25f), this));
		// Examples hangs below Play, attached at (±0.35, -0.35) in Play's local frame, so the
		// signs form chains.
		makeRope(getButton("Examples").body, getButton("Play").body, new Vector2(-0.35f,0.05f), new Vector2(-0.35f,-0.35f));
		makeRope(getButton("Examples").body, getButton("Play").body, new Vector2(0.35f,0.05f), new Vector2(0.35f,-0.35f));
		
		buttons.add(new MenuButton("OtherGames", "otherGames", new Vector2(-1,-0.50f), this));
		makeRope(getButton("OtherGames").body, getButton("Examples").body, new Vector2(-0.35f,0.05f), new Vector2(-0.35f,-0.35f));
		makeRope(getButton("OtherGames").body, getButton("Examples").body, new Vector2(0.35f,0.05f), new Vector2(0.35f,-0.35f));
		
		buttons.add(new MenuButton("Support", "support", new Vector2(1,1f), this));
		makeRope(getButton("Support").body, topAnchor, new Vector2(-0.35f,0.05f), new Vector2(0.35f,0));
		makeRope(getButton("Support").body, topAnchor, new Vector2(0.35f,0.05f), new Vector2(1.35f,0));
		
		buttons.add(new MenuButton("Tutorials", "tutorials", new Vector2(0,1f), this));
		makeRope(getButton("Tutorials").body, topAnchor, new Vector2(-0.35f,0.05f), new Vector2(-0.35f,0));
		makeRope(getButton("Tutorials").body, topAnchor, new Vector2(0.35f,0.05f), new Vector2(0.35f,0));
		
		buttons.add(new MenuButton("About", "about", new Vector2(0,0.25f), this));
		makeRope(getButton("About").body, getButton("Tutorials").body, new Vector2(-0.35f,0.05f), new Vector2(-0.35f,-0.35f));
		makeRope(getButton("About").body, getButton("Tutorials").body, new Vector2(0.35f,0.05f), new Vector2(0.35f,-0.35f));
		
		// Quit is left out when the device string is "gwt".
		if(!mideren.device.equals("gwt"))
		{
			buttons.add(new MenuButton("Quit", "quit", new Vector2(1,0.25f), this));
			makeRope(getButton("Quit").body, getButton("Support").body, new Vector2(-0.35f,0.05f), new Vector2(-0.35f,-0.35f));
			makeRope(getButton("Quit").body, getButton("Support").body, new Vector2(0.35f,0.05f), new Vector2(0.35f,-0.35f));
		}
		
		share_google = new Button(mideren.assets.skin,"default");
		Image google_plus = new Image(mideren.assets.images.getRegion("buttons", "gPlusShare"));
		google_plus.setWidth(width *0.75f);
		google_plus.setHeight(width*0.75f);
		google_plus.setScale(1);
		google_plus.setPosition(0, 0);
		float scale = 1f;
		google_plus.setScale(scale);
		share_google.addActor(google_plus);

		share_google.setHeight(google_plus.getHeight());
		share_google.setWidth(google_plus.getWidth());
		share_google.setPosition(Gdx.graphics.getWidth()-share_google.getWidth(),0);
		// The capture listener acts on press rather than release, calling share_app before the
		// default click handling.
		share_google.addCaptureListener(new ClickListener(){ public boolean touchDown(InputEvent ev, float x, float y, int pointer, int button) {mideren.share_app("google"); return super.touchDown(ev, x, y, pointer, button); } });
		mideren.stageManager.stage.addActor(share_google);
		
		share_facebook= new Button(mideren.assets.skin,"default");
		Image facebook = new Image(mideren.assets.images.getRegion("buttons", "fbShare"));
		facebook.setWidth(width*0.75f);
		facebook.setHeight(width*0.75f);
		facebook.setScale(1);
		facebook.setPosition(0, 0);
		share_facebook.addActor(facebook);

		share_facebook.setHeight(facebook.getHeight());
		share_facebook.setWidth(facebook.getWidth());
		// The Facebook button sits one button width to the left of the Google button along the
		// bottom edge.
		share_facebook.setPosition(Gdx.graphics.getWidth()-share_facebook.getWidth()*2,0);
		share_facebook.addCaptureListener(new ClickListener(){ public boolean touchDown(InputEvent ev, float x, float y, int pointer, int button) {mideren.share_app("facebook"); return super.touchDown(ev, x, y, pointer, button); } });
		
		mideren.stageManager.stage.addActor(share_facebook);

	    ////// if loadstate isnt null, skip main menu and load contraption
	    if(mideren.loadState != null)
	    {
	    	share_google.remove();
	    	share_facebook.remove();
	    	mainMenuOpen = false;
	    	mideren.startGame();
	    }
	}
	
	/**
	 * Sets maxLength to the current distance between the two world anchor points, so each rope
	 * starts taut. For example, a sign at (-1,1) with anchor (-0.35, 0.05) and the top bar at
	 * (0,2) with anchor (-1.35, 0) gives points (-1.35, 1.05) and (-1.35, 2), so the length is
	 * 0.95. The sum ignores body rotation, which is exact only while both angles are 0, as they
	 * are for new bodies.
	 */
	private void makeRope(Body bodyA, Body bodyB, Vector2 anchor1, Vector2 anchor2) 
	{

		  RopeJointDef ropeDef = new RopeJointDef(); 
		  ropeDef.type = JointDef.JointType.RopeJoint;
		  ropeDef.bodyA = bodyA;                    
		  ropeDef.bodyB = bodyB;                    
		  ropeDef.localAnchorA.set(new Vector2(anchor1.x, anchor1.y));
		  ropeDef.localAnchorB.set(new Vector2(anchor2.x, anchor2.y));
		  Vector2 b1 = new Vector2(bodyA.getPosition().x + anchor1.x, bodyA.getPosition().y + anchor1.y);
		  Vector2 b2 = new Vector2(bodyB.getPosition().x+ anchor2.x, bodyB.getPosition().y + anchor2.y);
		  float dist = b1.dst(b2);
		  ropeDef.maxLength = dist;                   
		  ropeDef.collideConnected = true;        
		  ropes.add((menuWorld.createJoint(ropeDef)));
		  
	}
	/**
	 * Linear search that returns the last button with a matching title, or null when none matches.
	 */
	private MenuButton getButton(String string) 
	{
		MenuButton found =null;
		for(int b=0;b<buttons.size;b++)
		{
			if(buttons.get(b).title.equals(string))
			{
				found = buttons.get(b);
			}
		}
		return found;
	}
	public void hide() 
	{
	}

	public void pause() 
	{
	}

	public void resume() 
	{
	}

	/**
	 * Each release has its own try so that one failure does not stop the rest; it ends by
	 * unloading the "menu" image group.
	 */
	public void dispose() 
	{
		if(batch!=null)
		{
			try
			{
			batch.dispose();
			}
			catch(Exception e){}
		}
		
		try
		{
		if(sprite!=null)
		{
			sprite.dispose();
		}
		}
		catch(Exception e){}
		
		try
		{
		menuBoxRender.dispose();
		}
		catch(Exception e){}
		
		try
		{
		menuWorld.dispose();
		}
		catch(Exception e){}
		
		try
		{
		mideren.assets.images.unload("menu");
		}
		catch(Exception e){}
	}
	
	private void slideOut()
	{
		show=false;
	}
	public float radiansToDegrees(float angle) 
	{
		// 57.295776 is 180/π.
		float degrees = angle * 57.295776f;
		return degrees;
	}
	/**
	 * Undoes slideOut: the signs fade back in and touchUp's actions work again.
	 */
	public void slideIn()
	{
		show=true;
		mainMenuOpen=true;
		showLabels = true;
	}

	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}
 
	public boolean keyTyped(char character) {
		return false;
	}
	
	/**
	 * Converts the touch to world coordinates and tests it against every fixture of each sign. The
	 * first sign hit gets a mouse joint to the static ground body, and the null check stops a
	 * second joint being created. It returns false so other input processors still see the event.
	 */
	public boolean touchDown(int screenX, int screenY, int pointer, int button) 
	{
		 Vector3 touchDown = new Vector3(screenX,screenY,0);
		 cam.unproject(touchDown);
		 for(int b=0;b<buttons.size;b++)
		 {
			 Body clickBody =  null;
				for(int f=0;f<buttons.get(b).body.getFixtureList().size;f++)
				{
					if( buttons.get(b).body.getFixtureList().get(f).testPoint(touchDown.x, touchDown.y)  )
					{
						clickBody = buttons.get(b).body;
					}
				}
			 if(clickBody!=null&& mouseJoint==null)
			 {
				 if(clickBody != null)
				 {
					 MouseJointDef def = new MouseJointDef();
					 def.bodyA = menuGroundBody;
					 def.bodyB = clickBody;
					 def.collideConnected = true;
					 def.target.set(touchDown.x, touchDown.y);
					 def.maxForce = 100f;
					 mouseJoint = (MouseJoint) menuWorld.createJoint(def);
				 }
			 }
		 }
	    return false;
	}


	/**
	 * Drops any drag, then acts only if the release point lies on a sign and the menu is open,
	 * even if the press started somewhere else. Opening a sub-menu clears mainMenuOpen, so later
	 * signs in the same loop do nothing, and Play returns at once.
	 */
	public boolean touchUp(int screenX, int screenY, int pointer, int button) 
	{
		if (mouseJoint!=null) {
			menuWorld.destroyJoint(mouseJoint);
			mouseJoint = null;
		}
		
		 Vector3 touchDown = new Vector3(screenX,screenY,0);
		 cam.unproject(touchDown);
		 for(int b=0;b<buttons.size;b++)
		 {
			 Body clickBody =  null;
				for(int f=0;f<buttons.get(b).body.getFixtureList().size;f++)
				{
					if( buttons.get(b).body.getFixtureList().get(f).testPoint(touchDown.x, touchDown.y)  )
					{
						clickBody = buttons.get(b).body;
					}
				}
			 if(clickBody!=null&&mainMenuOpen)
			 {
				 if(buttons.get(b).title.equals("Play"))
				 {
					 share_google.remove();
					 share_facebook.remove();
					 mainMenuOpen=false;
					 mideren.startGame();
					 return false;
				 }
				 if(buttons.get(b).title.equals("Quit"))
				 {
					 Gdx.app.exit();
				 }
				 
				 if(buttons.get(b).title.equals("Examples"))
				 {
					mainMenuOpen=false; 
					this.slideOut();
					examplesMenu.show();
				 }
				 if(buttons.get(b).title.equals("Support"))
				 {
					mainMenuOpen=false; 
					this.slideOut();
					supportMenu.show();
					mideren.track("ui_action", "button_press", "show_support");
				 }
				 if(buttons.get(b).title.equals("OtherGames"))
				 {
					mainMenuOpen=false; 
					this.slideOut();
					otherGamesMenu.show();
					mideren.track("ui_action", "button_press", "other_games");
				 }
				 if(buttons.get(b).title.equals("Tutorials"))
				 {
					mainMenuOpen=false; 
					this.slideOut();
					tutorialMenu.show();
					mideren.track("ui_action", "button_press", "show_tutorials");
				 }
				 if(buttons.get(b).title.equals("About"))
				 {
					mainMenuOpen=false; 
					this.slideOut();
					aboutMenu.show();
				 }
			 }
		 }
		return false;
	}


	/**
	 * Moves the drag joint's target so the held sign follows the pointer in world coordinates.
	 */
	public boolean touchDragged(int screenX, int screenY, int pointer) 
	{

		Vector3 touchDown = new Vector3(screenX,screenY,0);
		 cam.unproject(touchDown);
		 
	    if ( mouseJoint!=null) {
	    	mouseJoint.setTarget(new Vector2(touchDown.x, touchDown.y));
	    }
		return false;
	}

	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
	
	 /**
	  * One hanging sign, made of a texture from the "menu" group and a dynamic body built from a
	  * polygon JSON file.
	  */
	 public class MenuButton
	 {
		 TextureRegion region;
		 Vector2 position=new Vector2(0,0);
		 String title;
		 String regionName;
		 Body body;
		 MainMenu mainMenu;
		 float scale = 1f;
		 float imagescale;
		 
		 public MenuButton(String string, String region2,Vector2 position,MainMenu m) 
		 {
			mainMenu = m;
			title=string;
			this.position=position;
			regionName=region2;
			region = mideren.assets.images.getRegion("menu", regionName);
			loadPolygonBodies("data/item_data/bodies/menuSign.json");
		}
		 
		public void render(SpriteBatch sprite) 
		{
			// The -0.5 offset is rotated with the body, so the 0.004-scaled texture's corner
			// follows the sign as it turns.
			Vector2 offset = new Vector2(-0.5f,-0.5f);
			offset.rotate(radiansToDegrees(body.getAngle()));
			sprite.draw(region, body.getPosition().x + offset.x,body.getPosition().y +offset.y, 0,0, (region.getRegionWidth()) , (region.getRegionHeight()) ,0.004f, 0.004f, radiansToDegrees(body.getAngle()));
		}
		
		/**
		 * Reads the polygons of the first rigid body in the file. It moves each vertex by -0.5 and
		 * applies scale, and then places the body at the vertex sum divided by the vertex count
		 * plus one, plus position. A unit square (0,0) to (1,1) shifts to vertices summing to 0,
		 * so the body sits exactly at position. Each polygon creates its own body, and body holds
		 * the last one made.
		 */
		public void loadPolygonBodies(String string)
		{
			FileHandle shipData = Gdx.files.internal(string);
			JsonReader jsonread = new JsonReader();
			JsonValue info = jsonread.parse(shipData);
			Vector2 centerPoint = new Vector2(position.x,position.y);

			for(int p=0;p<info.get("rigidBodies").get(0).get("polygons").size; p++)
			{	
				float xTotal=0;
				float yTotal=0;
				
				Vector2 [] vertices = new Vector2[(info.get("rigidBodies").get(0).get("polygons").get(p).size)] ;
				for(int v=0;v<info.get("rigidBodies").get(0).get("polygons").get(p).size;v++)
				{
					float x = info.get("rigidBodies").get(0).get("polygons").get(p).get(v).getFloat("x");
					float y = info.get("rigidBodies").get(0).get("polygons").get(p).get(v).getFloat("y");
					x=(float) (x -0.5);
					y=(float) (y -0.5);
					x*=(scale);
					y*=(scale);
					xTotal = xTotal + x;
					yTotal = yTotal + y;
					vertices[v] = new Vector2(x,y);
				}
				centerPoint.x = (xTotal/(info.get("rigidBodies").get(0).get("polygons").get(p).size+1)) + position.x ;
				centerPoint.y = (yTotal/(info.get("rigidBodies").get(0).get("polygons").get(p).size+1)) + position.y;
				body = createPolygon(vertices,centerPoint,false);
			}
		}
		
		/**
		 * Builds a light dynamic body with density 0.1, friction 1 and linear damping 0.25.
		 * Exceptions are swallowed, so it can return null or a body that has no fixture.
		 */
		private Body createPolygon(Vector2[] vertices,Vector2 centerPoint,boolean sensor)
		{
			PolygonShape shape = null;
			try
			{
				shape = new PolygonShape();
		    	shape.set(vertices);
			}
				catch(Exception e){}
		    BodyDef newBodyDef = new BodyDef();
		    newBodyDef.position.set(centerPoint);
		    newBodyDef.type = BodyDef.BodyType.DynamicBody;
		    newBodyDef.angle = 0; 
		    FixtureDef newBodyFixture = new FixtureDef();     
		    newBodyFixture.shape = shape;
		    newBodyFixture.density = 0.1f;
		    newBodyFixture.friction = 1;
		    newBodyFixture.restitution = 0.1f;
		    Body body = null;
		    try
		    {
		    	body = menuWorld.createBody(newBodyDef);
				body.createFixture(newBodyFixture);
				body.setGravityScale(1f);
				body.setLinearDamping(0.25f);
		    }
		    catch(Exception e){}
		    
			if(shape!=null)
			{
				// Freed only after createFixture has copied it, and skipped if construction
				// failed.
				shape.dispose();
			}
			return body;
		}
	 }
	 


}
