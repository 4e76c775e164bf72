/*
 * Draws a static construction piece and does nothing else: every input, collision and lifecycle
 * hook is empty, and the collision callbacks return false. Both the constructor and init take the
 * item and its render_layer param, so the same class can be set up either way.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;

public class Construction extends ItemSuper
{
	String render_layer = "normal";
	Item item;

	public Construction(CustomClass customClass)
	{
		item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
	}

	/**
	 * Rebinds this behaviour to another item and rereads that item's layer.
	 */
	@Override
	public void init(Item item)
	{
		this.item = item;
		render_layer = item.customParams.getString("render_layer");
	}
	
	@Override
	public void action()
	{
		
	}

	@Override
	public void update()
	{
		
	}
	
	@Override
	public void pause()
	{
		
	}
	
	@Override
	public void unpause()
	{
		
	}

	@Override
	public void moveable()
	{
		
	}
	
	@Override
	public void touchDown(Vector2 current, int pointer, int button)
	{
		
	}
	
	@Override
	public void touchUp(Vector2 current, int pointer, int button)
	{
		
	}

	@Override
	public void touchDrag(Vector2 current, int pointer)
	{
		
	}
	
	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float impulse)
	{
		return false;
	}
	
	@Override
	public boolean checkCollide(Item b, Body ourBody, Body theirBody, int contacts)
	{
		return false;
	}

	@Override
	public void dispose()
	{
		
	}

	@Override
	public void keyDown(int keycode)
	{
		
	}

	@Override
	public void keyUp(int keycode)
	{
		
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer)
	{
		// Draws only on the layer number stored in render_layer, parsed on each call.
		if(renderLayer == Integer.parseInt(this.render_layer))
		{
			// Render with blending
			batch.enableBlending();
			// Uses item.position rather than the body position; the zero offset stays zero after
			// rotation, so pos equals item.position.
			Vector2 pos =  new Vector2(item.position.x, item.position.y);
			Vector2 offSet =  new Vector2(0,0);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;		
			
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);	
			// Linear filtering is set on the region's texture on every frame before drawing.
			region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			item.processSprite(batch);
			// Half the scaled size is rotated and subtracted because batch.draw rotates about the
			// corner, which centres the sprite on pos.
			Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale)/2, (region.getRegionHeight()*item.t_scale)/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			batch.draw(region, pos.x-off.x,pos.y-off.y, 
					0,0, region.getRegionWidth(),
	        		region.getRegionHeight(), item.t_scale, item.t_scale, 
	        		item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			// Joints are drawn after the sprite so they appear on top of it.
			item.renderJoints(batch);
		}
	}
	
	@Override
	public void keepAlive()
	{
		
	}

	@Override
	public void letSleep()
	{
		
	}
	
	@Override
	public void impulse(Body ourBody, Body theirBody, Item b, float impulse)
	{
		
	}

	@Override
	public void burn(float flamePower)
	{
		
	}

	@Override
	public void aiIntent(int direct_intent)
	{
		
	}

	@Override
	public void setId(int oldId, int newId)
	{
		
	}

	@Override
	public void sendMessage(Item sender, String message, String data)
	{
		
	}

	@Override
	public void scaleItem(float scaleSave)
	{
		
	}
	
	@Override
	public void setLighting(boolean state)
	{
	
	}

	@Override
	public void awake()
	{
		
	}

}
