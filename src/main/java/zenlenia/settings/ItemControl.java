/*
 * Draws and drives the radial action wheel around one item: a fog disc, two rings turning in
 * opposite directions, and a ring of action buttons that spread out as the wheel grows. show
 * switches off every other item's wheel, resets the animation and fills settings with remove,
 * configure, duplicate and colour buttons, plus layer and joint buttons when the item has joints.
 * render runs each frame: it grows scale while on, shrinks it after hide, and clears settings once
 * scale reaches zero. click hit-tests the rectangles the last render stored in each Setting's
 * bounds.
 */
package zenlenia.settings;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Item;

public class ItemControl
{
	Item item;
	/**
	 * show means the wheel is still drawn, even while shrinking; on means it is open or growing;
	 * visible means it reached full size and accepts clicks.
	 */
	public boolean show = false;
	public boolean on = false;
	public boolean visible = false;
	float scale = 0;

	/**
	 * scale in screen terms: scale times camera zoom times 150, recomputed on every render.
	 */
	float true_scale = 0;
	/**
	 * Ring rotation in degrees, advanced by 0.025 each frame while shown.
	 */
	float angle = 0;
	float buttonSize;
	
	public ItemControl(Item item)
	{
		this.item = item;
		buttonSize = item.manager.world.iconSize*0.66f;
		circle = item.manager.world.mideren.assets.images.getRegion("buttons", "circle");
		circle_fog = item.manager.world.mideren.assets.images.getRegion("buttons", "circleFog");
		circle_inside = item.manager.world.mideren.assets.images.getRegion("buttons", "circleInside");
		
		
	}

	public void show()
	{
		// Only one wheel is open at a time; other items' controls are switched off and shrink away
		// on their own renders.
		for (int i = 0; i < item.manager.items.size; i ++)
		{
			if (!item.manager.items.get(i).equals(item))
			{
				item.manager.items.get(i).control.hide();
			}
		}
		show = true;
		on = true;
		angle = 0;
		scale = 0;

		
		// Old buttons are dropped so repeated shows do not duplicate them. While the tool manager
		// is active, the wheel opens with no buttons.
		settings.clear();
		if (item != null && !item.manager.world.toolManager.active)
		{
	
		ClickListener remove_listener = new ClickListener() 
		{public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// Removal order: record the action, post the translated message, clear the world's
			// control item, then kill the item.
			item.manager.world.action();
			item.manager.world.messages.subMessage(item.manager.world.mideren.translateIndex("Removed") +" "+
									item.manager.world.mideren.translateIndex(item.name));
			item.manager.world.setControlItem(null);
			item.kill(1);
			super.touchUp(event, x, y, pointer, button);
		}};
		
		
		

		ClickListener duplicate_listener = new ClickListener() 
		{public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			
			item.duplicate();
			super.touchUp(event, x, y, pointer, button);
		}};
		
		
		ClickListener config_listener = new ClickListener() {public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

			item.settings.show();
			super.touchUp(event, x, y, pointer, button);
		}};
		
		
		
		ClickListener forward_listener = new ClickListener() {public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

			item.moveForward();
			super.touchUp(event, x, y, pointer, button);
		}};
		
		ClickListener back_listener = new ClickListener() {public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

			item.moveBack();
			super.touchUp(event, x, y, pointer, button);
		}};
		ClickListener killJoints_listener = new ClickListener() {public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			item.killJoints();
			// The wheel is hidden here because this setting is created with hideAfterClick false.
			hide();
			item.manager.world.messages.subMessage("Removed Joints");
			super.touchUp(event, x, y, pointer, button);
		}};
		
		
		
		ClickListener colorize_listener = new ClickListener() {public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// The wheel closes before the colour wheel opens for this item.
			hide();
			item.manager.world.colorWheel.setItem(item);
			item.manager.world.colorWheel.show();
			super.touchUp(event, x, y, pointer, button);
		}};
		
		
		settings.add(new Setting(item.manager.world.mideren.assets.images.getRegion("buttons","clear"), remove_listener, true));
		settings.add(new Setting(item.manager.world.mideren.assets.images.getRegion("buttons","wrench"), config_listener, true));
		settings.add(new Setting(item.manager.world.mideren.assets.images.getRegion("buttons","duplicate"), duplicate_listener, true));
		settings.add(new Setting(item.manager.world.mideren.assets.images.getRegion("buttons","brush"), colorize_listener, true));

		// layer and joint tools only make sense when the item is jointed
		if (item.physics.getJointList().size > 0)
		{
			settings.add(new Setting(item.manager.world.mideren.assets.images.getRegion("buttons","layerBack"), back_listener, false));
			settings.add(new Setting(item.manager.world.mideren.assets.images.getRegion("buttons","layerForward"), forward_listener, false));
			settings.add(new Setting(item.manager.world.mideren.assets.images.getRegion("buttons","killJoints"), killJoints_listener, false));
		}
		}
	}
	
	public void hide()
	{
		on = false;
	}
	
	public void resize(int width, int height)
	{
		
	}
	
	

	TextureRegion circle;
	TextureRegion circle_fog;
	TextureRegion circle_inside;
	
	Vector2 pos = new Vector2(0,0);
	/**
	 * Hit rectangle of one button in world coordinates, replaced on every render of its Setting.
	 */
	public class Bounds
	{
		public Vector2 high = new Vector2();
		public Vector2 low = new Vector2();
		Setting setting;
		public Bounds(Setting setting)
		{
			this.setting = setting;
		}
		
	}
	public class Setting
	{
		/**
		 * When false, clicking this button keeps the wheel open.
		 */
		public boolean hideAfterClick = true;
		Vector2 butOff = new Vector2(0,0);
		public Bounds bounds = new Bounds(this);
		public TextureRegion image;
		ClickListener listener;

		public Setting(TextureRegion image, ClickListener listener, boolean hide)
		{
			hideAfterClick = hide;
			this.image = image;
			this.listener = listener;

		}
		
		/**
		 * total is the number of settings and multi is this one's index. The sweep grows with
		 * scale: with sizeMultiplier 1 and a wheel_size of 0.005, full scale 0.02 gives 360
		 * degrees, so with seven settings index 2 sits near 102.9 degrees. The offset length is
		 * distance times a quarter of true_scale, which is 31.25 times true_scale.
		 */
		public void render(SpriteBatch batch,int total, int multi)
		{
			// buttons spread around the wheel as it grows
			float degree = (scale/(item.manager.world.wheel_size*4))*360;
			
			butOff = new Vector2(distance*(true_scale*0.25f), 0);
			float angle = (degree/total)*multi ;
			butOff.rotate((angle));
			
			float d = 0.3f;
			// The hit box is half the region size (integer-divided) times 0.3 of true_scale,
			// centred on the offset, and click tests against it.
			float XLow = pos.x + butOff.x - (image.getRegionWidth()/2*(true_scale*d));
			float XHigh = pos.x + butOff.x + (image.getRegionWidth()/2*(true_scale*d));
			float YLow = pos.y + butOff.y - (image.getRegionHeight()/2*(true_scale*d));
			float YHigh= pos.y + butOff.y + (image.getRegionHeight()/2*(true_scale*d));
			bounds.high = new Vector2(XHigh,YHigh);
			bounds.low = new Vector2(XLow,YLow);
			
			Vector2 butPos = new Vector2(pos.x - (image.getRegionWidth()/4 * (true_scale)), pos.y - (image.getRegionHeight()/4 *(true_scale)));
			
			batch.draw(image, butPos.x + butOff.x, butPos.y + butOff.y, 0, 0, circle.getRegionWidth(), circle.getRegionHeight(), true_scale/2 , true_scale/2,0);
			
		}
	}
	public Array<Setting> settings = new Array<Setting>();
	float distance = 125;
	public void render(SpriteBatch batch)
	{
		batch.enableBlending();
		
		batch.setColor(1,1,1,item.alpha);
		if (on)
		{
			if (!visible)
			{
				// Growth is a fixed 0.00175 times sizeMultiplier per frame. With multiplier 1 and
				// a target of 0.02 that takes 12 steps, and visible is set on the frame after the
				// target is reached.
				if (scale < (item.manager.world.wheel_size*4)*item.manager.world.sizeMultiplier)
				{
					scale += item.manager.world.sizeMultiplier*0.00175f;
				} else visible = true;
			}
		}
		else
		{
			if (show)
			{
				if (scale > 0)
				{
					scale -= item.manager.world.sizeMultiplier*0.00175f;
					// Clamped so the next frame takes the zero branch instead of leaving scale
					// negative.
					if (scale < 0) scale = 0;
				} else {
					
					visible = false;
					show = false;

					// The wheel is gone, so its buttons are dropped until the next show.
					dispose();
				}
			}
		}
		true_scale = scale*(item.manager.world.render.zoom*150);
		if (show)
		{
			
			angle += 0.025f;
			
			// Centred on the first physics body, so the wheel follows the item as it moves.
			pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			
			Vector2 angleV = new Vector2((circle.getRegionWidth()/2)*true_scale,(circle.getRegionHeight()/2)*true_scale);
			
			batch.draw(circle_fog, pos.x-angleV.x, pos.y-angleV.y, 0, 0, circle.getRegionWidth(), circle.getRegionHeight(), true_scale, true_scale, 0);
			Vector2 angleV1 = new Vector2((circle.getRegionWidth()/2)*true_scale,(circle.getRegionHeight()/2)*true_scale);
			// Rotating the half-size offset by the draw angle keeps the ring turning about its
			// centre, not its corner. The inner ring uses the negative angle to spin the other
			// way.
			angleV1.rotate(angle);
			batch.draw(circle, pos.x -angleV1.x, pos.y-angleV1.y, 0, 0, circle.getRegionWidth(), circle.getRegionHeight(), true_scale, true_scale, angle);
			Vector2 angleV2 = new Vector2((circle.getRegionWidth()/2)*true_scale,(circle.getRegionHeight()/2)*true_scale);
			angleV2.rotate(-angle);
			batch.draw(circle_inside, pos.x -angleV2.x, pos.y-angleV2.y, 0, 0, circle.getRegionWidth(), circle.getRegionHeight(), true_scale, true_scale, -angle);
			
			for (int s = 0; s < settings.size; s ++)
				settings.get(s).render(batch, settings.size, s);
		}
	}

	private void dispose() {
		settings.clear();
	}

	public void click(Vector2 click) {
		if (visible)
		{
			
			// The screen click is projected into world coordinates to match the stored bounds.
			Vector2 point = item.manager.world.input.project(click);
			boolean hide = true;
			for (int s = 0; s < settings.size; s ++)
			{
				// Bounds are strict, and every button whose box contains the point fires, not only
				// the first.
				if (point.x > settings.get(s).bounds.low.x &&
					point.x < settings.get(s).bounds.high.x &&
					point.y > settings.get(s).bounds.low.y &&
					point.y < settings.get(s).bounds.high.y)
				{
					// These flags are set before the listener runs, so the same touch does not
					// also act on the world.
					item.manager.world.suppressControl = true;
					item.manager.world.input.suspendSurpress = true;
					// Listeners are called directly with a null event and zero coordinates and
					// pointer.
					settings.get(s).listener.touchUp(null, 0,0,0,0);
					
					if (!settings.get(s).hideAfterClick) hide = false;
				}
			}
			// The wheel closes unless a hit button asked to stay open; a click on empty space also
			// closes it.
			if (hide)
				hide();
		}
	}

	
	/**
	 * Returns true when an open wheel was told to close, so the caller can stop passing the back
	 * action on.
	 */
	public boolean back() {
		boolean b = false;
		if (on)
		{
			hide();
			b = true;
		}
		return b;
	}
}
