/*
 * Draws an item's atlas region over its first physics body, rotated with that body, using a
 * texture offset read from the world's book entry for the item's name when one exists and from the
 * item's own parameters otherwise. The offset is scaled by scaleFactor once in the constructor.
 * Items in the "construction" atlas with burnt above zero also get processMaterialChange drawn
 * over them. The other callbacks do nothing, so this class affects only drawing.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;

public class Mirror extends ItemSuper{



	String render_layer="normal";
	
	Vector2 texture_offset = new Vector2(0,0);
	
	Item item;
	
	TextureRegion region;
	
	
	public Mirror(CustomClass customClass)
	{
		item=customClass.item;
		
		
		render_layer=item.customParams.getString("render_layer");
		
		
	
		// A book model with the same name takes precedence over the item's own texture_offset
		// parameter.
		ItemList model = item.manager.world.book.getItem(item.name);
		
		if(model!=null)
		{
			texture_offset.x=model.customParams.get("texture_offset").getFloat("x");
			texture_offset.y=model.customParams.get("texture_offset").getFloat("y");
		}else{
			texture_offset.x=item.customParams.get("texture_offset").getFloat("x");
			texture_offset.y=item.customParams.get("texture_offset").getFloat("y");
		}
		
		//Scale the texture offset
		texture_offset.x*=item.scaleFactor;
		texture_offset.y*=item.scaleFactor;
		
		
		// If the item's atlas has no such region, this can be null; render then falls back once to
		// the "construction" atlas.
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas,  item.region);
		
	}
	

	@Override
	public void action() {

	}

	@Override
	public void update() {

	}
	
	

	@Override
	public void pause() {

		
	}

	@Override
	public void unpause() {

	
	}

	
	@Override
	public void moveable() {

		
	}
	@Override
	public void touchDown(Vector2 current, int pointer, int button) {

		
	}
	@Override
	public void touchUp(Vector2 current, int pointer, int button) {

		
	}
	
	@Override
	public void touchDrag(Vector2 current, int pointer) {

		
	}
	
	
	@Override
	public boolean suppressCollide(Body ourBody,Body theirBody,float impact)
	{
		return false;
		
	}

	@Override
	public void dispose() {

		
	}

	@Override
	public void keyDown(int keyCode) {
		
	}

	@Override
	public void keyUp(int keyCode) {
		
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines,int renderLayer) {
		
		if(renderLayer==Integer.parseInt(render_layer))
		{
						
		// Position comes from the first body itself rather than item.position, so the image tracks
		// the body in the same frame.
		Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,item.physics.bodies.get(0).getPosition().y);
		Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
		offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		pos.x+=offSet.x;
		pos.y+=offSet.y;
		
		
		// The fallback lookup runs only while region is null; after one success the cached region
		// is reused.
		if(region==null)
		{
			region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
		}
		
		
		// A 100x40 region at t_scale 0.5 gives off (25, 10) at angle 0, which centres the
		// corner-origin draw on pos.
		Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale)/2,
				(region.getRegionHeight()*item.t_scale)/2);
		off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
		item.processSprite(batch);
		
		
		
		batch.draw(
		   region,
		   pos.x-off.x, pos.y-off.y,
		   0, 0,
		   region.getRegionWidth(), region.getRegionHeight(),
		   item.t_scale, item.t_scale,
		   item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
		//Process melting item
		if(item.atlas.equals("construction"))
		{
			// Material change is drawn only for construction items that have started burning, and
			// it is positioned at the same bottom-left corner as the main draw.
			if(item.burnt>0)
			{
				item.processMaterialChange(batch, new Vector2(pos.x-off.x, pos.y-off.y));
			}
		}
	
				
		// Joints are drawn last so they sit on top of the item and any material overlay.
		item.renderJoints(batch);
			
		}
	}

	@Override
	public void keepAlive() {
		
	}

	@Override
	public void letSleep() {
		
	}

	@Override
	public void impulse(Body ours,Body theirs,Item item_body,float impact)
	{
		
	}

	@Override
	public void burn(float BURN) {
		
	}

	

	@Override
	public boolean checkCollide(Item item_b, Body bodyA, Body bodyB, int id) {
		return false;
	}

	

	@Override
	public void aiIntent(int direct_intent) {
		
	}

	@Override
	public void setId(int fixt_id, int new_id) {
		
	}

	@Override
	public void sendMessage(Item sender, String message, String extra_data) {
		
	}

	@Override
	public void scaleItem(float scaleBy)
	{
		
	}

	@Override
	public void setLighting(boolean week) {
		
	}

	@Override
	public void awake() {
		
	}

}
