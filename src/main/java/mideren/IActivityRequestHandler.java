/*
 * Declares the calls the shared code makes into platform code: login, SKU listing and purchase,
 * sharing and rating, analytics tracking, locale lookup, pause and resume, and ad visibility. The
 * three store calls return a boolean.
 */
package mideren;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;

public interface IActivityRequestHandler {

	public void login(String email);
	public boolean getSkuList(ArrayList<String> skus);
	public boolean getPurchasedSkus();
	public boolean purchaseSku(String sku);
	public void like();
	public void rate();
	public void app();
	public void video(String url);
	public void share_app(String e);
	public void share_file(FileHandle file_full, String fileName);
	public void track(String category, String action, String label);
	public void stopTracking();
	public void startTracking();
	
	public String getLocale();
	public void pause();
	public void resume();
	public void showAds(boolean shown);
}
