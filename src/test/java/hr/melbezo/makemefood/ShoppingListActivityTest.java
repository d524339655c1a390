package hr.melbezo.makemefood;

import static hr.melbezo.makemefood.TestSupport.confirm;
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
		new DBHelper(menu).addIngredientsToShoppingList(new ArrayList<String>(Arrays.asList("2 eggs", "1 onion")));
		menu.findViewById(R.id.btn_shopping_list).performClick();
		controller = Robolectric.buildActivity(ShoppingListActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		screen = controller.get();
	}

	private ListView list() {
		return screen.findViewById(R.id.list_shopping);
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			View row = list().getAdapter().getView(i, null, list());
			rows.add(((TextView) row.findViewById(R.id.text_shopping_list)).getText()
					+ (((CheckBox) row.findViewById(R.id.check_ingredient)).isChecked() ? " [x]" : ""));
		}
		return rows;
	}

	private void add(String item) {
		((EditText) screen.findViewById(R.id.search_text)).setText(item);
		screen.findViewById(R.id.btn_addNewItemOnShoppList).performClick();
	}

	@Test
	public void itemsAreAddedCheckedOffAndKeptAcrossVisits() {
		assertEquals(Arrays.asList("2 eggs", "1 onion"), rows());
		add("");
		add("milk");
		add("2 eggs");
		assertEquals("empty and repeated items add nothing", Arrays.asList("2 eggs", "1 onion", "milk"), rows());

		list().getAdapter().getView(1, null, list()).findViewById(R.id.check_ingredient).performClick();
		screen = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
		assertEquals(Arrays.asList("2 eggs", "1 onion [x]", "milk"), rows());
	}

	@Test
	public void checkedOneAndAllItemsAreDeleted() {
		add("milk");
		list().getAdapter().getView(0, null, list()).findViewById(R.id.check_ingredient).performClick();
		screen.findViewById(R.id.image_delete_ingredient).performClick();
		assertEquals(Arrays.asList("1 onion", "milk"), rows());

		list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 1);
		assertEquals(Arrays.asList("1 onion"), rows());

		screen.findViewById(R.id.btn_search_menu).performClick();
		confirm("Delete all items from Shopping List?");
		assertEquals(Arrays.asList(), rows());

		screen.findViewById(R.id.back_layout).performClick();
		assertTrue(screen.isFinishing());
	}
}
