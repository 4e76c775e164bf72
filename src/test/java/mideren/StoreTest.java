/*
 * Tests for the store reached through Options, and for the expansion packs it sells. Each test
 * starts in play with the tutorial declined, opens the store or the Book, and finds controls by
 * their translated text. row moves by a fixed step from a product's title among its siblings, so
 * the tests depend on the order of the cells in each row. Billing is swapped on the handler to
 * record purchases, or to complete them, and ownership is then checked in the store, in the Book
 * and by placing an item.
 */
package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;

import mideren.desktop.Billing;
import zenlenia.managers.Book;

/** The store and the expansions it sells. */
public class StoreTest {
	/**
	 * Product ids for the three expansions the store sells.
	 */
	static final String GIZMO = "mideren.expansion.gizmo.2", NATURE = "mideren.expansion.nature.1", FREE = "mideren.expansion.free.1";
	GameWorld world;

	@Before
	public void start() {
		fresh();
		world = play();
		declineTutorial();
	}

	/** Options → expansions. */
	void openStore() {
		Actor options = gameButton("Options");
		waitFor(() -> ready(options));
		click(options);
		click(at(world.options, "window", tr("expansions")));
	}

	/** The store row's cell this many steps from the product's title. */
	Actor row(String title, int step) {
		Actor label = at(world.store, "window", tr(title));
		// Index arithmetic among the title label's siblings: −1 is the icon, 1 the info button, 2
		// the buy button or check, and 3 the price.
		return run(() -> label.getParent().getChildren().get(label.getParent().getChildren().indexOf(label, true) + step));
	}

	boolean shows(Actor image, String region) {
		// Compares by region identity against the buttons atlas.
		return run(() -> ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion() == game.assets.images.getRegion("buttons", region));
	}

	String text(Actor actor) {
		return run(() -> actor instanceof TextButton ? ((TextButton) actor).getText().toString() : ((Label) actor).getText().toString());
	}

	/** Opens the Book's page of a category. */
	void bookPage(String category) {
		Actor add = gameButton("Add Item");
		waitFor(() -> ready(add));
		click(add);
		click(at(world.book, "window", tr(category)));
	}

	boolean offered(String item) {
		// Looks for the translated item name anywhere in the Book window.
		return run(() -> find((Actor) field(world.book, "window"), null, game.translateIndex(item)) != null);
	}

	@Test
	public void theStoreListsEachProductWithIconTitlePriceInfoAndBuyOrOwned() {
		openStore();
		assertEquals(3, (int) run(() -> game.masterSkuList.size()));
		String[] skus = { GIZMO, NATURE, FREE }, titles = { "Gizmo Pack 2", "Nature Pack", "Free Pack" };
		for (int i = 0; i < 3; i++) {
			final String sku = skus[i];
			String icon = run(() -> game.getSkuIcon(sku));
			assertNotNull(run(() -> game.assets.images.getRegion("buttons", icon)));
			assertTrue(shows(row(titles[i], -1), icon));
			assertEquals(tr("info"), text(row(titles[i], 1)));
			// Only the two paid products show buy and a price; the free one is owned and shows a
			// check.
			if (i < 2) {
				assertEquals(tr("buy"), text(row(titles[i], 2)));
				assertEquals("$0.99", text(row(titles[i], 3)));
			}
		}
		assertTrue(shows(row("Free Pack", 2), "check"));
		// Products outside masterSkuList must not appear.
		for (String ignored : new String[] { "Gizmo Pack 1", "Houses Pack", "Lights Pack" })
			assertNull(run(() -> find((Actor) field(world.store, "window"), null, game.translateIndex(ignored))));
	}

	@Test
	public void infoShowsTheProductsDescriptionPriceAndBuyNow() {
		openStore();
		click(row("Nature Pack", 1));
		Object info = world.store.skuInfo;
		at(info, "info_window", "Trees, rocks and plants.");
		at(info, "info_window", "Cost: $0.99");
		at(info, "info_window", "BUY NOW");
	}

	@Test
	public void buyAndBuyNowAskTheHandlerWhichRefusesAndNothingIsOwned() {
		final ArrayList<String> asked = new ArrayList<String>();
		// Wraps the default billing to record each product id asked for, then leaves the result to
		// super; the test expects nothing to end up owned.
		handler.billing = new Billing() {
			public boolean purchase(String productId) {
				asked.add(productId);
				return super.purchase(productId);
			}
		};
		openStore();
		click(row("Nature Pack", 2));
		// The store closes after each buy request, so it is opened again before the next one.
		waitFor(() -> !(Boolean) field(world.store, "open"));
		openStore();
		click(row("Gizmo Pack 2", 1));
		click(at(world.store.skuInfo, "info_window", "BUY NOW"));
		waitFor(() -> !(Boolean) field(world.store, "open"));
		assertEquals(Arrays.asList(NATURE, GIZMO), asked);
		frames(5);
		assertFalse(run(() -> game.checkPurchase(NATURE) || game.checkPurchase(GIZMO)));
		openStore();
		assertEquals(tr("buy"), text(row("Nature Pack", 2)));
	}

	@Test
	public void theCatalogueOffersOwnedItemsOnlyAndNamesTheProductOfTheOthers() throws Exception {
		JsonValue items = run(() -> world.jsonread.parse(Gdx.files.internal("data/item_data/items/advanced.json")).get("items"));
		int basic = 0, gizmo = 0, nature = 0;
		for (JsonValue item : items) {
			String sku = item.getString("sku");
			basic += sku.equals("mideren.expansion.basic.1") ? 1 : 0;
			gizmo += sku.equals(GIZMO) ? 1 : 0;
			nature += sku.equals(NATURE) ? 1 : 0;
		}
		// basic must be more than three quarters of the items, using integer division: 40 items
		// gives 30, so basic needs 31 or more.
		assertTrue(basic > items.size * 3 / 4 && gizmo >= 1 && gizmo <= 2 && nature >= 1 && nature <= 2);
		bookPage("Gizmos");
		at(world.book, "window", tr("Time Machine"));
		assertFalse(offered("Teleporter") || offered("Weather Machine") || offered("Water"));
		// showInfo is private, so reflection opens it to show an item the catalogue hides.
		Method showInfo = Book.class.getDeclaredMethod("showInfo", String.class);
		showInfo.setAccessible(true);
		run(() -> showInfo.invoke(world.book, "Weather Machine"));
		at(world.book, "window", tr("Part of") + " " + tr("Nature Pack"));
		at(world.book, "window", tr("youdontown"));
	}

	@Test
	public void aPaidPurchaseIsOwnedShownCheckedAndItsItemsCanBePlaced() {
		handler.billing = new PaidBilling();
		openStore();
		click(row("Nature Pack", 2));
		// waitFor polls until checkPurchase reports the pack as owned.
		waitFor(() -> game.checkPurchase(NATURE));
		openStore();
		assertTrue(shows(row("Nature Pack", 2), "check"));
		click(at(world.store, "window", tr("back")));
		// ready waits until the close button can take the click.
		click(ready(() -> (Actor) field(world.options, "close")));
		bookPage("Gizmos");
		click(at(world.book, "window", tr("Weather Machine")));
		at(world.book, "window", tr("youown"));
		click(at(world.book, "window", tr("Tap to Add")));
		// After Tap to Add, a tap in the world places the item there.
		tap(640, 500);
		waitFor(() -> world.items.items.size == 1);
		assertEquals("Weather Machine", run(() -> world.items.items.first().name));
	}
}
