/*
 * Answers the game's platform requests on desktop. Billing calls query the Billing object at once
 * and post the result to a MideRen callback with Gdx.app.postRunnable, so the callback runs before
 * a later render. Every other request goes to Services.request as a name followed by its
 * arguments. The game field must be set before the first posted callback runs, which
 * DesktopLauncher does straight after constructing both.
 */
package mideren.desktop;

import java.util.ArrayList;
import java.util.Locale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import mideren.IActivityRequestHandler;
import mideren.MideRen;

/**
 * The desktop platform layer: billing through the Billing stand-in, the other services through
 * the Services stand-in. Answers reach MideRen on the render thread.
 */
public class DesktopHandler implements IActivityRequestHandler {
	public MideRen game;
	public Billing billing = new Billing();
	public Services services = new Services();

	/** Reports the billing connection once the game runs. */
	public void connected() {
		// Called from the window-created listener that DesktopLauncher.config installs.
		Gdx.app.postRunnable(new Runnable() { public void run() { game.googlePlayConnectionMade(); } });
	}

	public void login(String email) { services.request("login", email); }

	public boolean getSkuList(ArrayList<String> skus) {
		// The result is held in a final local so the posted runnable can capture it.
		final ArrayList<String> details = billing.describe(skus);
		Gdx.app.postRunnable(new Runnable() { public void run() { game.skuListReady(details); } });
		// Returns true as soon as the answer is queued; the details arrive later through
		// skuListReady.
		return true;
	}

	public boolean getPurchasedSkus() {
		final ArrayList<String> owned = billing.purchased();
		Gdx.app.postRunnable(new Runnable() { public void run() { game.purchasedSkus(owned); } });
		return true;
	}

	public boolean purchaseSku(final String sku) {
		boolean bought = billing.purchase(sku);
		// A refused purchase posts nothing and reports false to the caller.
		if (bought) {
			Gdx.app.postRunnable(new Runnable() { public void run() { game.skuPurchased(sku); } });
		}
		return bought;
	}

	public void like() { services.request("like"); }
	public void rate() { services.request("rate"); }
	public void app() { services.request("app"); }

	public void video(String url) {
		services.request("video", url);
		Gdx.net.openURI("https://www.youtube.com/watch?v=" + url);
	}

	public void share_app(String e) { services.request("share_app", e); }
	/**
	 * Only the handle's path string reaches Services, followed by the name.
	 */
	public void share_file(FileHandle file_full, String fileName) { services.request("share_file", file_full.path(), fileName); }
	public void track(String category, String action, String label) { services.request("track", category, action, label); }
	public void stopTracking() { services.request("stopTracking"); }
	public void startTracking() { services.request("startTracking"); }

	/** The machine's language when the game has it, else EN. */
	public String getLocale() {
		String code = Locale.getDefault().getLanguage().toUpperCase(Locale.ROOT);
		// Example: a system language "de" becomes "DE" and is returned, while "fr" becomes "FR"
		// and falls back to "EN". Locale.ROOT keeps the upper-casing independent of the machine's
		// own locale.
		return code.equals("RU") || code.equals("DE") || code.equals("ES") ? code : "EN";
	}

	public void pause() { services.request("pause"); }
	public void resume() { services.request("resume"); }
	public void showAds(boolean shown) { services.request("showAds", shown); }
}
