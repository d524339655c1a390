/*
 * Checks the recipe details screen for results reached through TestSupport.firstResultOf and
 * opened with TestSupport.open. It covers the downloaded fields and flavour bars, saving to and
 * deleting from Favorites together with the picture file, and adding ingredients to the shopping
 * list. It also covers opening the source site, reopening a saved recipe, closing on a missing or
 * incomplete recipe, and keeping the recipe across a rotation.
 */
package hr.melbezo.makemefood;

import static hr.melbezo.makemefood.TestSupport.confirm;
import static hr.melbezo.makemefood.TestSupport.firstResultOf;
import static hr.melbezo.makemefood.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melbezo.makemefood.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecipeDetailsActivityTest {

	/**
	 * The risotto's ingredient lines as the screen should show them and as the shopping list
	 * should hold them, in this order and each once.
	 */
	private static final List<String> RISOTTO_LINES = Arrays.asList("1.5 cups arborio rice", "300 g mushrooms",
			"1 onion", "1 cup white wine", "50 g parmesan", "4 cups vegetable broth");
	/**
	 * Seek bar ids in the order the expected progress arrays list their values.
	 */
	private static final int[] BARS = { R.id.seekBar_salty, R.id.seekBar_savory, R.id.seekBar_sour,
			R.id.seekBar_bitter, R.id.seekBar_sweet, R.id.seekBar_spicy };

	private final File image = new File(Environment.getExternalStorageDirectory(),
			"MakeMeFood/Images/mushroom-risotto-12.jpeg");

	@Before
	public void startApi() throws Exception {
		TestSupport.startApi();
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reads each flavour bar's progress in BARS order, so two screens can be compared as arrays.
	 */
	private static int[] bars(RecipeDetailsActivity screen) {
		int[] progress = new int[BARS.length];
		for (int i = 0; i < BARS.length; i++) {
			progress[i] = ((ProgressBar) screen.findViewById(BARS[i])).getProgress();
		}
		return progress;
	}

	private static List<String> shoppingList(DBHelper db) {
		List<String> names = new ArrayList<String>();
		for (ShoppingListIngredient item : db.getAllIngredientsFromShoppingList()) {
			names.add(item.getName());
		}
		return names;
	}

	@Test
	public void aSearchResultOpensWithItsDownloadedDetails() {
		RecipeDetailsActivity screen = open(firstResultOf("risotto")).get();

		View root = screen.getWindow().getDecorView();
		assertEquals("Mushroom Risotto", text(root, R.id.recipe_name));
		assertEquals(4.6f, ((RatingBar) screen.findViewById(R.id.rating_bar)).getRating(), 0.01f);
		assertEquals("1 h", text(root, R.id.text_time));
		assertEquals("View full recipe at Test Kitchen", text(root, R.id.source_site_button));
		LinearLayout rows = screen.findViewById(R.id.ingredients_container);
		assertEquals("the repeated onion is dropped", RISOTTO_LINES.size(), rows.getChildCount());
		assertEquals("1 onion", text(rows.getChildAt(2), R.id.text_shopping_list));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.taste_layout).getVisibility());
		// The bar values are compared exactly, so any change in how flavours are set onto the bars
		// shows here.
		assertTrue(Arrays.equals(new int[] { 6700, 5000, 1700, 1700, 1700, 0 }, bars(screen)));

		RecipeDetailsActivity hummus = open(firstResultOf("hummus")).get();
		// For hummus the flavour panel is INVISIBLE rather than GONE, so it keeps its space in the
		// layout.
		assertEquals(View.INVISIBLE, hummus.findViewById(R.id.taste_layout).getVisibility());
	}

	@Test
	public void saveAddDeleteAndReopenRoundTrips() {
		Intent intent = firstResultOf("risotto");
		RecipeDetailsActivity screen = open(intent).get();
		// The bars as downloaded are kept to compare with the same recipe once it is read back
		// from the database.
		int[] downloaded = bars(screen);
		DBHelper db = new DBHelper(screen);

		screen.findViewById(R.id.btn_save_recipe).performClick();
		confirm("Save recipe to Favorites?");
		assertTrue(image.isFile());
		assertEquals(1, db.getFavoriteRecipesCount());
		// The stored small image URL must equal the one in the intent's recipe, so saving keeps
		// the search result's URL unchanged.
		assertEquals(((Recipe) intent.getSerializableExtra("recipe")).getSmallImageUrl(),
				db.getAllRecipes().get(0).getSmallImageUrl());
		assertFalse(screen.findViewById(R.id.btn_save_recipe).isEnabled());
		assertTrue(screen.findViewById(R.id.btn_delete_recipe).isEnabled());

		// Adding twice and still finding each line once shows that lines already on the list are
		// skipped and the recipe's order is kept.
		for (int i = 0; i < 2; i++) {
			screen.findViewById(R.id.btn_addIngredientsToShoppCart).performClick();
			confirm("Add ingredients to Shopping List?");
		}
		assertEquals("none twice", RISOTTO_LINES, shoppingList(db));

		screen.findViewById(R.id.source_site_button).performClick();
		Intent source = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, source.getAction());
		assertEquals("http://localhost/source/mushroom-risotto", source.getDataString());

		// Opened again, the saved recipe comes from the database with the same flavour bars.
		RecipeDetailsActivity saved = open(intent).get();
		assertEquals("Recipe is in favorites", ShadowToast.getTextOfLatestToast());
		assertEquals("Mushroom Risotto", text(saved.getWindow().getDecorView(), R.id.recipe_name));
		assertEquals("1 h", text(saved.getWindow().getDecorView(), R.id.text_time));
		assertEquals(View.VISIBLE, saved.findViewById(R.id.taste_layout).getVisibility());
		// The bar array is passed as the failure message, so a mismatch prints the values read
		// back.
		assertTrue(Arrays.toString(bars(saved)), Arrays.equals(downloaded, bars(saved)));

		saved.findViewById(R.id.btn_delete_recipe).performClick();
		confirm("Delete recipe from Favorites?");
		assertFalse(image.exists());
		assertEquals(0, db.getFavoriteRecipesCount());
		// Deleting flips the buttons back, so the recipe can be saved again from the same screen.
		assertTrue(saved.findViewById(R.id.btn_save_recipe).isEnabled());
		assertFalse(saved.findViewById(R.id.btn_delete_recipe).isEnabled());
		assertFalse("opened from a search, the screen stays", saved.isFinishing());
	}

	@Test
	public void aRecipeThatIsMissingOrIncompleteClosesTheScreen() {
		Intent intent = firstResultOf("smoothie");
		assertTrue("no number of servings", open(intent).get().isFinishing());
		// The same intent is reused with only recipeID changed, so the recipe extra stays but the
		// id names nothing the screen can find.
		intent.putExtra("recipeID", "no-such-recipe");
		assertTrue("not found", open(intent).get().isFinishing());
	}

	@Test
	public void rotationKeepsTheRecipeWithoutANewDownload() {
		ActivityController<RecipeDetailsActivity> controller = open(firstResultOf("risotto"));
		// The dialog shown while the recipe was fetched is kept; after recreate the latest dialog
		// must still be that same object, which means no second fetch started.
		Dialog download = ShadowDialog.getLatestDialog();
		RecipeDetailsActivity rotated = controller.recreate().get();

		assertEquals("Mushroom Risotto", text(rotated.getWindow().getDecorView(), R.id.recipe_name));
		assertEquals(RISOTTO_LINES.size(), ((LinearLayout) rotated.findViewById(R.id.ingredients_container)).getChildCount());
		assertSame("no new download", download, ShadowDialog.getLatestDialog());
	}
}
