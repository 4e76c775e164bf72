/*
 * Draws a single mipmapped image over its item's first physics body, rotated with that body, and
 * only when the render pass matches the layer read from the item's custom parameters. The
 * constructor binds the item, reads the layer, loads the texture and sets a pale blue tint. init
 * rebinds the item and re-reads the layer but keeps the texture loaded by the constructor. Most
 * other callbacks do nothing, and dispose releases the texture.
 */
package zenlenia.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;

public class Liquid extends ItemSuper{



	/**
	 * Compared with Integer.parseInt in render, so by then it must hold integer text; the
	 * constructor replaces this default with the item's "render_layer" parameter.
	 */
	String render_layer="normal";
	
	Item item;
	
	Texture texture;
	
	
	public Liquid(CustomClass customClass)
	{
		item=customClass.item;
		
		
		render_layer=item.customParams.getString("render_layer");
		
		// The true argument makes libGDX build mipmaps, which the MipMapLinearLinear filters below
		// need in order to blend between levels.
		texture = new Texture(Gdx.files.internal("data/water-df.png"),true);
	    texture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.MipMapLinearLinear);

	    
	    item.setTint(new Color(0.6f,0.6f,1.0f,1.0f));
	}
	
	
	@Override
	public void init(Item item_in)
	{
		// Only the item and layer change here; the texture stays the one the constructor loaded.
		item=item_in;
		
		
		
		render_layer=item.customParams.getString("render_layer");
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
		texture.dispose();

		
	}

	@Override
	public void keyDown(int keyCode) {
		
	}

	@Override
	public void keyUp(int keyCode) {
		
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines,int renderLayer) {
		
		// Render is called once per layer, so this check makes the image appear in exactly one
		// layer pass.
		if(renderLayer==Integer.parseInt(render_layer))
		{
			
		batch.enableBlending();
		Vector2 pos = new Vector2(item.position.x,item.position.y);
		// A zero offset stays zero when rotated, so pos is just the item position.
		Vector2 offSet = new Vector2(0,0);
		offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		pos.x+=offSet.x;
		pos.y+=offSet.y;
		
		TextureRegion region = new TextureRegion(texture);
	
		item.processSprite(batch);
		// Half the scaled texture size, rotated with the body: batch.draw rotates about the
		// bottom-left corner (origin 0,0), so subtracting this rotated vector puts the image
		// centre on pos; a 64x64 texture at t_scale 0.5 and angle 0 gives off (16,16).
		Vector2 off = new Vector2((texture.getWidth()*item.t_scale)/2,
				(texture.getHeight()*item.t_scale)/2);
		off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		batch.draw(
		   region,
		   pos.x-off.x, pos.y-off.y,
		   0, 0,
		   region.getRegionWidth(), region.getRegionHeight(),
		   item.t_scale, item.t_scale,
		   item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
	// Joints are drawn after the texture, so they appear on top of it.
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
