/*
 * Checks the search screen opened from the main menu. It covers keyword and filtered searches and
 * their results, the with- and without-ingredient lists and their heights, paging by swipe, and
 * the page-size and picture settings. It also covers the alert shown without a connection and
 * keeping results, page and filters across a rotation. Searches go through the screen's own field
 * and button, and swipes and taps are sent as touch events to the grid, so the screen's own touch
 * listener decides what each one is.
 */
package hr.melbezo.makemefood;

import static hr.melbezo.makemefood.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melbezo.makemefood.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private ActivityController<SearchActivity> controller;
	private SearchActivity activity;

	@Before
	public void openFromMainMenu() throws Exception {
		TestSupport.startApi();
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		menu.findViewById(R.id.btn_search_menu).performClick();
		controller = Robolectric.buildActivity(SearchActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		activity = controller.get();
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	/**
	 * Each search types into the field and presses the button as a user would, then calls idle, so
	 * callers read the grid only after that step.
	 */
	private void search(String words) {
		EditText text = view(R.id.search_text);
		text.requestFocus();
		text.setText(words);
		view(R.id.search_button).performClick();
		idle();
	}

	private GridView grid() {
		return view(R.id.item_grid);
	}

	/**
	 * Names come from the adapter rather than the child views, so every recipe on the current page
	 * counts, whether shown or not.
	 */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid().getAdapter().getCount(); i++) {
			names.add(((Recipe) grid().getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * The size is written as a string, and the pause and resume make the screen read it again
	 * before the next search.
	 */
	private void pageSize(String size) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("recipes_per_page", size).commit();
		controller.pause().resume();
	}

	/** Presses the grid at fromX and lets go at toX: a swipe, or a tap where the two are equal. */
	private void drag(float fromX, float toX, float y) {
		// Up comes 100 ms after down at the same y, so with no vertical move only the x distance
		// decides between swipe and tap in SwipeDetector.
		long now = SystemClock.uptimeMillis();
		grid().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		grid().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}

	@Test
	public void keywordSearchShowsTheMatchingRecipesAndOpensOne() throws Exception {
		search("chicken");

		assertEquals(Arrays.asList("Chicken Fried Rice", "Thai Green Curry", "Chicken Noodle Soup"), names());
		assertEquals("3", text(R.id.text_total_result_number));
		assertEquals("1/1", text(R.id.text_page_number));
		View first = grid().getChildAt(0);
		assertEquals("Chicken Fried Rice", ((TextView) first.findViewById(R.id.recipe_name_txt)).getText().toString());
		assertEquals("30 min", ((TextView) first.findViewById(R.id.text_time)).getText().toString());
		assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.rating_bar)).getRating(), 0.01f);
		// The second result has no picture, so its row shows the no_image drawable.
		ImageView noPicture = grid().getChildAt(1).findViewById(R.id.image);
		assertEquals(R.drawable.no_image, shadowOf(noPicture.getDrawable()).getCreatedFromResId());
		ImageView picture = first.findViewById(R.id.image);
		// The first picture is polled until it is 360 wide, since it fills in after the row
		// appears.
		TestSupport.waitFor(() -> TestSupport.width(picture) == 360);
		// A RecipeAdapter built by hand over the first recipe gives the same name, so the row is
		// made from the recipe alone.
		View row = new RecipeAdapter(activity, R.layout.grid, new ArrayList<Recipe>(Arrays.asList(
				(Recipe) grid().getAdapter().getItem(0)))).getView(0, null, grid());
		assertEquals("Chicken Fried Rice", ((TextView) row.findViewById(R.id.recipe_name_txt)).getText().toString());

		// A tap on a result is left to the grid, which opens that recipe.
		drag(first.getLeft() + 10, first.getLeft() + 10, first.getTop() + 10);
		// Down and up at the same point give SwipeDetector a zero move, so it returns false and
		// the grid gets the tap; a second of idle time lets the grid's click run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecipeDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("chicken-fried-rice-1", details.getStringExtra("recipeID"));
		// The recipe travels serialized beside its id, with its small image URL.
		assertTrue(((Recipe) details.getSerializableExtra("recipe")).getSmallImageUrl().endsWith("chicken-fried-rice-1.l.png"));
	}

	@Test
	public void advancedOptionsReachTheResultsAndResetAllClearsThem() {
		// The Advanced button uses the btn_addNewItemOnShoppList id; each press toggles the
		// options panel.
		Button advanced = view(R.id.btn_addNewItemOnShoppList);
		advanced.performClick();
		assertFalse("the panel starts shown; the button hides it", view(R.id.scroll_advanced1).isShown());
		advanced.performClick();
		assertTrue(view(R.id.scroll_advanced1).isShown());

		((EditText) view(R.id.edit_with_ingredients)).setText("onion");
		view(R.id.add_with_ingredient_button).performClick();
		((EditText) view(R.id.edit_without_ingredients)).setText("beef");
		view(R.id.add_without_ingredient_button).performClick();
		// An empty keyword still searches, so these eight results come from the advanced options
		// alone.
		search("");
		assertEquals(Arrays.asList("Chicken Fried Rice", "Tomato Basil Soup", "Greek Salad", "Vegan Lentil Curry",
				"Guacamole", "Mushroom Risotto", "Ratatouille", "Chicken Noodle Soup"), names());

		view(R.id.text_reset_all).performClick();
		assertEquals(0, ((ListView) view(R.id.list_with_ing)).getAdapter().getCount());
		SeekBar time = view(R.id.seekBar_time);
		// Progress 1 on the time bar reads as 15 min and limits the next search to these six.
		time.setProgress(1);
		assertEquals("15 min", text(R.id.text_show_time));
		search("");
		assertEquals(Arrays.asList("Greek Salad", "Guacamole", "Hummus", "Caprese Sandwich", "Grilled Cheese",
				"Banana Smoothie"), names());

		view(R.id.text_reset_all).performClick();
		assertEquals(0, time.getProgress());
		((CheckBox) view(R.id.checkVegan)).setChecked(true);
		((CheckBox) view(R.id.checkGluten)).setChecked(true);
		search("");
		assertEquals(Arrays.asList("Tomato Basil Soup", "Vegan Lentil Curry", "Guacamole", "Hummus", "Ratatouille"), names());

		view(R.id.text_reset_all).performClick();
		assertFalse(((CheckBox) view(R.id.checkVegan)).isChecked());
		SeekBar spicy = view(R.id.seekBar_spicy);
		// Reset all puts the spicy bar at 3, not at 0 as it does the time bar.
		assertEquals(3, spicy.getProgress());
		spicy.setProgress(6);
		assertEquals("Very high", text(R.id.text_spicy));
		SeekBar salty = view(R.id.seekBar_salty);
		salty.setProgress(0);
		search("");
		// Salty at 0 with spicy at 6 matches nothing, and an empty result still shows page 1/1.
		assertEquals(Arrays.asList(), names());
		assertEquals("1/1", text(R.id.text_page_number));
		spicy.setProgress(3);
		search("");
		// Spicy back at 3 with salty still at 0 leaves these three.
		assertEquals(Arrays.asList("Pancakes", "Apple Pie", "Chocolate Brownies"), names());

		view(R.id.text_reset_all).performClick();
		search("");
		// With everything reset, the empty search returns all 25 recipes, the count the next two
		// searches are compared to.
		assertEquals("25", text(R.id.text_total_result_number));

		// Typed text is sent whole: '&' and '%' neither split nor break the request.
		((EditText) view(R.id.edit_without_ingredients)).setText("salt & pepper");
		view(R.id.add_without_ingredient_button).performClick();
		search("");
		assertEquals("25", text(R.id.text_total_result_number));
		search("2% milk");
		assertEquals("0", text(R.id.text_total_result_number));
	}

	@Test
	public void ingredientListsSkipEmptyEntriesGrowWithTheirRowsAndDropATappedOne() {
		ListView with = view(R.id.list_with_ing);
		EditText edit = view(R.id.edit_with_ingredients);
		view(R.id.add_with_ingredient_button).performClick();
		// The adapter stays null, so the list was not even given an empty adapter.
		assertNull("an empty field adds nothing", with.getAdapter());

		edit.setText("onion");
		view(R.id.add_with_ingredient_button).performClick();
		// The height LayoutParamsHelper set for one row; two rows must take at least twice that,
		// because the divider between them is added.
		int oneRow = with.getLayoutParams().height;
		assertTrue(oneRow > 0);
		assertEquals("", edit.getText().toString());
		edit.setText("garlic");
		view(R.id.add_with_ingredient_button).performClick();
		assertEquals(2, with.getAdapter().getCount());
		assertTrue(with.getLayoutParams().height >= 2 * oneRow);

		with.performItemClick(null, 0, 0);
		assertEquals(1, with.getAdapter().getCount());
		assertEquals("garlic", with.getAdapter().getItem(0));
		// Removing a row sets the height again from the rows left, back to the one-row value.
		assertEquals(oneRow, with.getLayoutParams().height);

		view(R.id.text_reset_all).performClick();
		// With no rows the sum of heights is 0, and the divider term is max(0, -1) dividers, also
		// 0.
		assertEquals(0, with.getLayoutParams().height);
	}

	@Test
	public void swipesPageThroughTheResultsWithinTheirBounds() {
		search("");
		assertEquals("25", text(R.id.text_total_result_number));
		assertEquals("1/2", text(R.id.text_page_number));
		assertEquals(20, names().size());

		// A 280-pixel move to the left is a right-to-left swipe, which shows the next page: 25
		// results at 20 a page make 2 pages, the second with 5.
		drag(300, 20, 50);
		assertEquals("2/2", text(R.id.text_page_number));
		assertEquals(5, names().size());
		assertEquals("Pad Thai", names().get(1));
		drag(300, 20, 50);
		assertEquals("no page after the last", "2/2", text(R.id.text_page_number));
		assertEquals(5, names().size());

		drag(20, 300, 50);
		assertEquals("1/2", text(R.id.text_page_number));
		assertEquals("Chicken Fried Rice", names().get(0));
		drag(20, 300, 50);
		assertEquals("no page before the first", "1/2", text(R.id.text_page_number));
		// 150 to 100 is a 50-pixel move, under SwipeDetector's minimum distance, so it is left to
		// the grid.
		drag(150, 100, 50);
		assertEquals("a short move is no swipe", "1/2", text(R.id.text_page_number));
	}

	@Test
	public void anExactMultipleOfThePageSizeIsOnePage() {
		// The page count rounds up only on a remainder: 3 results at 3 a page are 1 page, 25 at 20
		// are 2, and 21 at 10 are 3.
		pageSize("3");
		search("chicken");
		assertEquals("1/1", text(R.id.text_page_number));
	}

	@Test
	public void withoutAConnectionTheAlertOffersTheWifiSettings() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, CheckInternetConnection returns false, so the grid gets no
		// adapter and the alert shows instead.
		shadowOf(manager).setActiveNetworkInfo(null);
		search("chicken");

		AlertDialog alert = TestSupport.latestDialog();
		assertEquals("No Data Connection!", shadowOf(alert).getTitle().toString());
		assertNull(grid().getAdapter());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void settingsOpenFromButtonAndMenuKeyAndTakeEffectOnReturn() throws Exception {
		// On this screen btn_search_menu is the settings button, and the menu key opens the same
		// screen.
		view(R.id.btn_search_menu).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		for (String key : new String[] { "image_require", "recipes_per_page", "image_size" }) {
			assertTrue(key, screen.findPreference(key) != null);
		}

		// Ten a page with image_require on gives 21 recipes over 3 pages, with Guacamole among
		// those left out, and image_size makes the first picture 90 wide instead of 360.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("recipes_per_page", "10")
				.putBoolean("image_require", true).putBoolean("image_size", true).commit();
		controller.pause().resume();
		search("");
		assertEquals("21", text(R.id.text_total_result_number));
		assertEquals("1/3", text(R.id.text_page_number));
		assertEquals(10, names().size());
		assertFalse(names().contains("Guacamole"));
		ImageView picture = grid().getChildAt(0).findViewById(R.id.image);
		TestSupport.waitFor(() -> TestSupport.width(picture) == 90);
	}

	@Test
	public void rotationKeepsTheResultsWithoutANewRequestAndTheNextPageKeepsTheFilters() {
		// Three a page with onion and vegan gives 4 results over 2 pages, so both pages can be
		// checked for the filters.
		pageSize("3");
		((EditText) view(R.id.edit_with_ingredients)).setText("onion");
		view(R.id.add_with_ingredient_button).performClick();
		((CheckBox) view(R.id.checkVegan)).setChecked(true);
		search("");
		Dialog download = ShadowDialog.getLatestDialog();
		// recreate rebuilds the activity as a rotation does; the field is reassigned because the
		// old instance is destroyed.
		activity = controller.recreate().get();

		assertEquals(Arrays.asList("Tomato Basil Soup", "Vegan Lentil Curry", "Guacamole"), names());
		assertEquals("4", text(R.id.text_total_result_number));
		assertEquals("1/2", text(R.id.text_page_number));
		assertSame("no new download", download, ShadowDialog.getLatestDialog());

		drag(300, 20, 50);
		// After the rotation the next page holds only the remaining result with the same total, so
		// the swipe's request still used the filters.
		assertEquals(Arrays.asList("Ratatouille"), names());
		assertEquals("4", text(R.id.text_total_result_number));
		assertEquals("2/2", text(R.id.text_page_number));
		activity = controller.recreate().get();
		assertEquals(Arrays.asList("Ratatouille"), names());
		assertEquals("the page shown stays", "2/2", text(R.id.text_page_number));
		drag(20, 300, 50);
		assertEquals(Arrays.asList("Tomato Basil Soup", "Vegan Lentil Curry", "Guacamole"), names());
		assertEquals("1/2", text(R.id.text_page_number));
		ListView with = view(R.id.list_with_ing);
		assertEquals("onion", with.getAdapter().getItem(0));
		// The list's height is set again after the rotation, so the rebuilt list still shows its
		// row.
		assertTrue(with.getLayoutParams().height > 0);
		with.performItemClick(null, 0, 0);
		assertEquals(0, with.getAdapter().getCount());
	}
}
