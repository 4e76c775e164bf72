package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.ConvexHull;
import com.badlogic.gdx.math.GeometryUtils;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

import zenlenia.interfaces.GameInput;

public class ShapeCreator {
	
	GameWorld world;
	public Array<Vector2> drawPoints = new Array<Vector2>();
	Vector2 firstDrawPoint;
	Vector2 lastDrawPoint;
	public String drawMaterial;
	float range = 0.25f; //range in world units
	ShapeRenderer drawPointsRender = new ShapeRenderer();
	
	public ShapeCreator(GameWorld parent){
		world = parent;
	}
	
	//Custom Shape Creation
	public void touchDown(GameInput input, Vector2 point){
		// Points are kept in projected coordinates. render unprojects them before drawing.
		lastDrawPoint = input.project(point.cpy()); //used to compare touch with existing points
		if(firstDrawPoint == null){
			firstDrawPoint = input.project(point.cpy());
		}

		if(drawPoints.size>0){
			boolean newPoint = true; //default
			Vector2 copyPoint = null;
			for(int p=0; p<drawPoints.size; p++){
				Vector2 dif = lastDrawPoint.cpy().sub(drawPoints.get(p).cpy());
				// A touch within range (0.25) of an existing point on both axes reuses that point,
				// so an outline can be closed exactly. The test is a square box, and if several
				// points match, the last one in the list wins.
				if(dif.x > range || dif.x < -range || dif.y > range || dif.y < -range){
					//has a new unique point that is not inside the radius
				}else{
					newPoint = false;
					copyPoint = drawPoints.get(p).cpy();
				}
			}
			if(newPoint){
				drawPoints.add(input.project(point.cpy()));
			}else{
				drawPoints.add(copyPoint);
			}
		}else{
			drawPoints.add(input.project(point.cpy()));
		}	
	}
	
	public void touchDrag(GameInput input, Vector2 point){
		
	}
	
	public void touchUp(GameInput input, Vector2 point){
		
	}
	
	public void newShape(){
	}
	
	public void render(SpriteBatch batch){
		Gdx.gl.glLineWidth(3.0f);
		drawPointsRender.begin( ShapeRenderer.ShapeType.Line );
		drawPointsRender.setColor(0.2f, 0.2f, 0.8f, 1.0f);
		// Each segment needs two points, so nothing is drawn until at least two exist. Line width
		// is set back to 1 afterwards.
		if(drawPoints.size>1){
			for(int p=0; p<drawPoints.size; p++){
				if(p>0){
					Vector2 pointA = drawPoints.get(p-1);
					Vector2 pointB = drawPoints.get(p);
					Vector2 A = world.input.unproject(pointA);
					Vector2 B = world.input.unproject(pointB);
					drawPointsRender.line(A.x, A.y, B.x, B.y);
				}
			}
		}
		drawPointsRender.end();
		Gdx.gl.glLineWidth(1.0f);
	}
	
	/**
	 * Resets all drawing state, so the next touchDown starts a new outline and captures
	 * firstDrawPoint again.
	 */
	public void makeShape(){
		// Box2D takes a polygon of 3 to 8 points only, and ends the program on any other count,
		// or when the points enclose no area (fewer than 3 distinct points, or all on one line).
		if(drawPoints.size >= 3 && drawPoints.size <= 8){
			float[] outline = new float[drawPoints.size * 2];
			for(int p=0; p<drawPoints.size; p++){
				outline[p*2] = drawPoints.get(p).x;
				outline[p*2+1] = drawPoints.get(p).y;
			}
			FloatArray hull = new ConvexHull().computePolygon(outline, false);
			if(GeometryUtils.polygonArea(hull.items, 0, hull.size) > MathUtils.FLOAT_ROUNDING_ERROR) world.items.newShape(drawMaterial, drawPoints);
		}
		drawPoints.clear();
		firstDrawPoint = null;
		lastDrawPoint = null;
	}
}
