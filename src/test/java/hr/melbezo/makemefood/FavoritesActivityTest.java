/*
 * Checks the Favorites screen. Two recipes are saved through TestSupport, the main menu's
 * Favorites button is pressed, and the screen is built from the intent that press started, so each
 * test begins with a grid of two saved recipes. The tests then delete recipes three ways: from the
 * details screen, by long press, and all at once. After each delete they check the grid, the
 * picture files and the menu's Favorites button.
 */
package hr.melbezo.makemefood;

import static hr.melbezo.makemefood.TestSupport.confirm;
import static hr.melbezo.makemefood.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melbezo.makemefood.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

	/**
	 * Folder the saved pictures are checked in; deleting all recipes is expected to remove the
	 * folder itself.
	 */
	private final File images = new File(Environment.getExternalStorageDirectory(), "MakeMeFood/Images");
	private ActivityController<MainMenuActivity> menu;
	private ActivityController<FavoritesActivity> controller;
	private FavoritesActivity favorites;

	@Before
	public void saveTwoRecipesAndOpenFavoritesFromTheMenu() throws Exception {
		TestSupport.startApi();
		TestSupport.save("risotto");
		TestSupport.save("chicken");
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		menu.get().findViewById(R.id.btn_favorites_menu).performClick();
		controller = Robolectric.buildActivity(FavoritesActivity.class, shadowOf(menu.get()).getNextStartedActivity()).setup();
		favorites = controller.get();
		idle();
	}

	private GridView grid() {
		return favorites.findViewById(R.id.item_grid);
	}

	/**
	 * Names come from the grid's child views, so only rows that have been laid out count.
	 */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid().getChildCount(); i++) {
			names.add(((TextView) grid().getChildAt(i).findViewById(R.id.recipe_name_txt)).getText().toString());
		}
		return names;
	}

	@Test
	public void theGridShowsSavedRecipesAndOneDeletedInItsDetailsLeavesIt() throws Exception {
		assertEquals(List.of("Mushroom Risotto", "Chicken Fried Rice"), names());
		View risotto = grid().getChildAt(0);
		assertEquals("1 h", ((TextView) risotto.findViewById(R.id.text_time)).getText().toString());
		assertEquals(4.6f, ((RatingBar) risotto.findViewById(R.id.rating_bar)).getRating(), 0.01f);
		assertTrue(new File(images, "mushroom-risotto-12.jpeg").isFile());
		ImageView picture = risotto.findViewById(R.id.image);
		// The width is polled with waitFor rather than read once, since it is only expected to
		// reach 360 once the picture has loaded.
		TestSupport.waitFor(() -> TestSupport.width(picture) == 360);

		grid().performItemClick(risotto, 0, 0);
		Intent open = shadowOf(favorites).getNextStartedActivity();
		// The "flag" extra marks a details screen opened from Favorites; with it, deleting the
		// recipe closes that screen.
		assertTrue(open.getBooleanExtra("flag", false));
		RecipeDetailsActivity details = TestSupport.open(open).get();
		assertEquals("Mushroom Risotto", ((TextView) details.findViewById(R.id.recipe_name)).getText().toString());
		assertTrue(details.findViewById(R.id.btn_delete_recipe).isEnabled());
		details.findViewById(R.id.btn_delete_recipe).performClick();
		confirm("Delete recipe from Favorites?");
		assertTrue("opened from Favorites, the screen closes", details.isFinishing());

		// Pausing and resuming Favorites makes it read the database again, so the recipe deleted
		// on the details screen drops out of the grid.
		controller.pause().resume();
		idle();
		assertEquals(List.of("Chicken Fried Rice"), names());
	}

	@Test
	public void longPressDeletesOneAndTheTitleButtonDeletesAll() {
		// A true return marks the long press as consumed, so the grid does not also report a tap
		// that would open the details.
		assertTrue("the press is used up, so no tap follows",
				grid().getOnItemLongClickListener().onItemLongClick(grid(), grid().getChildAt(0), 0, 0));
		confirm("Delete recipe?");
		idle();
		assertEquals(List.of("Chicken Fried Rice"), names());
		assertFalse(new File(images, "mushroom-risotto-12.jpeg").exists());

		favorites.findViewById(R.id.btn_search_menu).performClick();
		confirm("Delete all recipes from Favorites?");
		assertEquals(0, new DBHelper(favorites).getFavoriteRecipesCount());
		// Deleting all closes Favorites, and the menu, resumed with no favorites left, disables
		// its Favorites button.
		assertFalse(images.exists());
		assertTrue(favorites.isFinishing());
		menu.pause().resume();
		assertFalse(menu.get().findViewById(R.id.btn_favorites_menu).isEnabled());
	}

	@Test
	public void backReturnsToTheMenu() {
		favorites.findViewById(R.id.back_layout).performClick();
		assertTrue(favorites.isFinishing());
	}
}
