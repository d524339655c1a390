/*
 * Checks that the launcher intent opens the main menu and that its three buttons carry their
 * labels and start the search, shopping list and Favorites screens. It also checks that the
 * Favorites button stays off until the database holds a recipe.
 */
package hr.melbezo.makemefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.melbezo.makemefood.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	@Test
	public void launcherShowsTheMenuWhoseButtonsOpenTheirScreens() {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the package manager, so this fails if the manifest names
		// another launcher activity.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainMenuActivity.class.getName(), launcher.getComponent().getClassName());
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class, launcher).setup();
		Activity menu = controller.get();

		Button search = menu.findViewById(R.id.btn_search_menu);
		Button favorites = menu.findViewById(R.id.btn_favorites_menu);
		Button shopping = menu.findViewById(R.id.btn_shopping_list);
		assertEquals("Search", search.getText().toString());
		assertEquals("Favorites", favorites.getText().toString());
		assertEquals("Shopping list", shopping.getText().toString());
		// With an empty database there are no favorites to list, so the button starts disabled.
		assertFalse("nothing saved yet", favorites.isEnabled());

		search.performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		shopping.performClick();
		assertEquals(ShoppingListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// A recipe saved on another screen enables Favorites when the menu comes back.
		Recipe recipe = new Recipe();
		recipe.setId("saved-1");
		recipe.setIngredientLines(new ArrayList<String>(Arrays.asList("1 egg")));
		// Only an id and one ingredient line are set, which is enough for addRecipe to store a
		// favorite; the pause and resume give the menu its chance to count favorites again.
		new DBHelper(menu).addRecipe(recipe);
		controller.pause().resume();
		assertTrue(favorites.isEnabled());
		favorites.performClick();
		assertEquals(FavoritesActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
