package mideren;
import static mideren.GameHarness.*;
import org.junit.Test;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
public class ScratchScreenTest {
	@Test public void a() {
		fresh(); GameWorld world = play();
		click(gameButton("Tool Box"));
		shown(run(() -> (Actor) field(world.toolbox, "window")));
		click(showing("buttons", "clock"));
		Actor window = run(() -> (Actor) field(world.time, "window"));
		shown(window);
		for (String s : new String[] {"Very Slow", "Slow", "normal", "Slow"}) {
			Actor a = run(() -> find(window, null, game.translateIndex(s)));
			System.out.println("FOUND " + s + " " + a + " " + screenOf(a) + " hit " + run(() -> { com.badlogic.gdx.math.Vector2 p = a.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(a.getWidth()/2, a.getHeight()/2)); return a.getStage().hit(p.x, p.y, true); }));
			click(a);
			System.out.println("STEP " + run(() -> world.step));
		}
	}
}
