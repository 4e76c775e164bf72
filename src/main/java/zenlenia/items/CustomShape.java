/*
 * Builds a textured physics shape from an item's custom parameters: the vertex list becomes both a
 * polygon body and a quad mesh, and the material name picks the texture file. The constructor
 * turns the vertices into offsets from the item, creates and welds bodies, and totals their mass
 * and volume. It then sets up the mesh and texture. render redraws the mesh each frame from the
 * first four offsets rotated by the body angle, and dispose releases the mesh and texture.
 */
package zenlenia.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.InertiaData;

public class CustomShape extends ItemSuper {
	String render_layer = "normal";
	JsonValue vertData = null;
	/**
	 * Offsets from the item position; render reads indices 0 to 3, so the shape needs at least
	 * four vertices to draw, and vertices after the fourth are not drawn.
	 */
	Vector2 verts[] = null;
	Item item;
	String material;
	private Mesh mesh;
	private Texture texture;

	public CustomShape(CustomClass customClass) {
		this.item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
		vertData = item.customParams.get("vertices");
		verts = new Vector2[vertData.size];

		Array<Float> height = new Array<Float>();
		Array<Float> width = new Array<Float>();

		// The bounds start at opposite float extremes so that the first vertex sets all four of
		// them.
		float highX = -Float.MAX_VALUE, lowX = Float.MAX_VALUE, highY = -Float.MAX_VALUE, lowY = Float.MAX_VALUE;
		// Spaces are stripped before matching, so a name such as " Metal" still selects metalIron;
		// the chosen name forms the texture path loaded at the end of the constructor.
		String matName = item.customParams.getString("material").replaceAll(" ", "");
		if (matName.equals("Metal"))
			material = "metalIron";
		if (matName.equals("Brick"))
			material = "brick";
		if (matName.equals("Concrete"))
			material = "concrete";
		if (matName.equals("Glass"))
			material = "glass";
		if (matName.equals("Stone"))
			material = "stone";
		if (matName.equals("Wood"))
			material = "woodLight";
		for (int d = 0; d < vertData.size; d++) {
			verts[d] = new Vector2(vertData.get(d).getFloat("x"), vertData.get(d).getFloat("y"));
			// The bounds use the raw coordinates, before the item position is subtracted below.
			if (vertData.get(d).getFloat("x") > highX)
				highX = vertData.get(d).getFloat("x");
			if (vertData.get(d).getFloat("x") < lowX)
				lowX = vertData.get(d).getFloat("x");
			if (vertData.get(d).getFloat("y") > highY)
				highY = vertData.get(d).getFloat("y");
			if (vertData.get(d).getFloat("y") < lowY)
				lowY = vertData.get(d).getFloat("y");
			// Subtracting the item position turns each vertex into an offset, e.g. vertex (5, 3)
			// on an item at (4, 2) becomes (1, 1).
			verts[d].x -= item.position.x;
			verts[d].y -= item.position.y;
			height.add(verts[d].y);
			width.add(verts[d].x);
		}
		// The center is the midpoint of the raw bounds, e.g. x from 2 to 6 gives 4; it goes
		// through the world's input projection before being used as the body position.
		Vector2 pos = item.manager.world.input.project(new Vector2((highX + lowX) / 2, (highY + lowY) / 2));
		Array<Body> newBodies = new Array<Body>();
		// If polygon creation throws, the exception is dropped and newBodies stays empty, so no
		// body is added and the loops below run over whatever bodies the item already has.
		try {
			newBodies.add(item.physics.createPolygon(verts, pos, item.manager.world.render.getAspect(), false, 0,
					new Vector2(0, 0), 0));
		} catch (Exception ex) {
		}
		for (int n=0;n<newBodies.size;n++) {
			item.physics.bodies.add(newBodies.get(n));
		}
		// Every body in the item's list gets a weld at its own position, not only the one created
		// here.
		for (int b=0;b<item.physics.bodies.size;b++) {
			item.physics.createInternalJoint(item.physics.bodies.get(b),"weld", item.physics.bodies.get(b).getPosition());
		}
		// Mass and volume are added onto the existing totals rather than reset.
		for (int b=0;b<item.physics.bodies.size;b++) {
			item.physics.mass += item.physics.bodies.get(b).getMass();
			item.physics.volume += item.physics.getVolume(item.physics.bodies.get(b));
		}
		// Inertia is built only after the body list and the totals are in place.
		item.physics.inertia = new InertiaData(item.physics);

		if (mesh == null) {
			Vector2 p = new Vector2(item.position.x, item.position.y);
			// Each vertex takes nine floats: three for position, four for color and two for
			// texture coordinates, so four vertices fill the 36-float array.
			mesh = new Mesh(true, 4, 6, VertexAttribute.Position(), VertexAttribute.ColorUnpacked(),
					VertexAttribute.TexCoords(0));
			// This first quad is laid out symmetrically around the item position from the first
			// offset alone, and render replaces it on every draw; colors are all 1 and texture
			// corners run (0,1), (1,1), (1,0), (0,0).
			float[] verts = new float[] { p.x - this.verts[0].x, p.y - this.verts[0].y, 0, 1, 1, 1, 1, 0, 1,
					p.x + this.verts[0].x, p.y - this.verts[0].y, 0, 1, 1, 1, 1, 1, 1, p.x + this.verts[0].x,
					p.y + this.verts[0].y, 0, 1, 1, 1, 1, 1, 0, p.x - this.verts[0].x, p.y + this.verts[0].y, 0, 1,
					1, 1, 1, 0, 0, };
			mesh.setVertices(verts);
			short[] inds = new short[6];
			// Indices 0-1-2 and 2-3-0 split the quad into two triangles that share the 0-2
			// diagonal.
			inds[0] = 0;
			inds[1] = 1;
			inds[2] = 2;
			inds[3] = 2;
			inds[4] = 3;
			inds[5] = 0;
			mesh.setIndices(inds);
			texture = new Texture(Gdx.files.internal("data/materials/"+material+".png"));
		}
	}

	@Override
	public void action() {
	}

	@Override
	public void awake() {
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
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		return false;
	}

	@Override
	public boolean checkCollide(Item theirItem, Body bodyA, Body bodyB, int index) {
		return false;
	}

	@Override
	public void dispose() {
		if (mesh != null)
			mesh.dispose();
		if (texture != null)
			texture.dispose();
	}

	@Override
	public void keyDown(int keycode) {
	}

	@Override
	public void keyUp(int keycode) {
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		// The layer string is parsed on every call and compared with the requested layer, so the
		// shape draws only in the layer set by its parameters.
		if (renderLayer == Integer.parseInt(render_layer)) {
			Vector2 p = item.position;
			// Offsets are copied before rotating so the stored ones stay unrotated; the angle is
			// converted from radians because rotate takes degrees.
			Vector2 v0 = verts[0].cpy().rotate(item.manager.radiansToDegrees(item.physics.getAngle()));
			Vector2 v1 = verts[1].cpy().rotate(item.manager.radiansToDegrees(item.physics.getAngle()));
			Vector2 v2 = verts[2].cpy().rotate(item.manager.radiansToDegrees(item.physics.getAngle()));
			Vector2 v3 = verts[3].cpy().rotate(item.manager.radiansToDegrees(item.physics.getAngle()));
			// The rotated offsets are added to the item position and overwrite the mesh vertices,
			// keeping the nine-float layout and texture corners used in the constructor.
			float[] verts = new float[] { p.x + v0.x, p.y + v0.y, 0, 1, 1, 1, 1, 0, 1,
					p.x + v1.x, p.y + v1.y, 0, 1, 1, 1, 1, 1, 1, p.x + v2.x,
					p.y + v2.y, 0, 1, 1, 1, 1, 1, 0, p.x + v3.x, p.y + v3.y, 0, 1,
					1, 1, 1, 0, 0, };
			mesh.setVertices(verts);
			// The material texture is bound first so the mesh samples it when drawn with the world
			// shader.
			texture.bind();
			mesh.render(item.manager.world.render.shader, GL20.GL_TRIANGLES);

			batch.enableBlending();
		}
	}

	@Override
	public void keepAlive() {
	}

	@Override
	public void letSleep() {
	}

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {
	}

	@Override
	public void burn(float flamePower) {
	}

	@Override
	public void aiIntent(int direct_intent) {
	}

	@Override
	public void setId(int oldId, int newId) {
	}

	@Override
	public void sendMessage(Item sender, String header, String content) {
	}

	@Override
	public void scaleItem(float scaleSave) {
	}

	@Override
	public void setLighting(boolean lighting) {
	}

}
