/*
 * Checks that the shopping list screen keeps what the user adds, checks and deletes, and that it
 * survives closing and reopening. Each test starts from the main menu with a database seeded with
 * two items. Rows are read by asking the list's adapter to build each row view afresh, not by
 * reading visible children. Dialogs are answered through TestSupport.
 */
package hr.melbezo.makemefood;

import static hr.melbezo.makemefood.TestSupport.confirm;
import static hr.melbezo.makemefood.TestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melbezo.makemefood.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListActivityTest {

	private ActivityController<ShoppingListActivity> controller;
	private ShoppingListActivity screen;

	@Before
	public void openFromMainMenu() {
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		// Seeds the list before the screen opens. When a test calls this method a second time, it
		// seeds the same two items again, so that test's expectation also shows that seeding adds
		// no duplicate rows.
		new DBHelper(menu).addIngredientsToShoppingList(new ArrayList<String>(Arrays.asList("2 eggs", "1 onion")));
		menu.findViewById(R.id.btn_shopping_list).performClick();
		// Opens the screen from the intent the menu button actually started, and setup() runs it
		// through to resumed.
		controller = Robolectric.buildActivity(ShoppingListActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		screen = controller.get();
	}

	private ListView list() {
		return screen.findViewById(R.id.list_shopping);
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a new row, so the check state shown
			// must come from the adapter's data and not from a reused view.
			View row = list().getAdapter().getView(i, null, list());
			rows.add(((TextView) row.findViewById(R.id.text_shopping_list)).getText()
					+ (((CheckBox) row.findViewById(R.id.check_ingredient)).isChecked() ? " [x]" : ""));
		}
		return rows;
	}

	private void check(int row) {
		// Clicks the box on a freshly built row, so the check only persists if the adapter records
		// it.
		list().getAdapter().getView(row, null, list()).findViewById(R.id.check_ingredient).performClick();
	}

	/** Taps Add and answers its dialog with the item. */
	private void add(String item) {
		screen.findViewById(R.id.btn_addNewItemOnShoppList).performClick();
		((EditText) shadowOf(latestDialog()).getView()).setText(item);
		confirm("Add item to Shopping List");
	}

	@Test
	public void itemsAddedAndCheckedOffAreThereOnReturn() {
		assertEquals(Arrays.asList("2 eggs", "1 onion"), rows());
		add("milk");
		check(1);
		screen.findViewById(R.id.back_layout).performClick();
		assertTrue(screen.isFinishing());
		// Ends the old activity's lifecycle before the method below replaces controller and screen
		// with a new instance.
		controller.pause().stop().destroy();

		openFromMainMenu();
		assertEquals(Arrays.asList("2 eggs", "1 onion [x]", "milk"), rows());
	}

	@Test
	public void emptyAndRepeatedItemsAddNothing() {
		add("");
		add("2 eggs");
		assertEquals(Arrays.asList("2 eggs", "1 onion"), rows());
	}

	@Test
	public void oneCheckedAndAllItemsAreDeleted() {
		check(0);
		add("milk");
		// Long-pressing position 1 ("1 onion") removes it, while the check on row 0 has to survive
		// the list reload that follows.
		list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 1);
		assertEquals("checks outlast the list's reloads", Arrays.asList("2 eggs [x]", "milk"), rows());

		screen.findViewById(R.id.image_delete_ingredient).performClick();
		confirm("Delete checked items from Shopping List?");
		assertEquals(Arrays.asList("milk"), rows());

		// Despite its id, this button clears the whole list, as the confirmation message shows.
		screen.findViewById(R.id.btn_search_menu).performClick();
		confirm("Delete all items from Shopping List?");
		assertEquals(Arrays.asList(), rows());
	}
}
