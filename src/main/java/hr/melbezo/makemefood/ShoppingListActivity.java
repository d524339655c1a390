package hr.melbezo.makemefood;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.melbezo.makemefood.R;

import java.util.ArrayList;

/**
 * The shopping list kept in the database. Items are added by hand (the title bar's Add button) or
 * from a recipe's details, are checked off in place, and are deleted one at a time (long press),
 * the checked ones (the title bar's image) or all of them (the title bar's button).
 */
public class ShoppingListActivity extends Activity implements View.OnClickListener {

	private Button addItemButton, deleteAllButton;
	private ImageView deleteCheckedImage;
	private RelativeLayout backButton;
	private ListView listShopping;
	private ArrayList<ShoppingListIngredient> ingredient_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.activity_shoping_list);

		addItemButton = (Button) findViewById(R.id.btn_addNewItemOnShoppList);
		deleteAllButton = (Button) findViewById(R.id.btn_search_menu);
		deleteCheckedImage = (ImageView) findViewById(R.id.image_delete_ingredient);
		backButton = (RelativeLayout) findViewById(R.id.back_layout);
		listShopping = (ListView) findViewById(R.id.list_shopping);

		addItemButton.setOnClickListener(this);
		deleteAllButton.setOnClickListener(this);
		deleteCheckedImage.setOnClickListener(this);
		backButton.setOnClickListener(this);
		listShopping.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				new DBHelper(ShoppingListActivity.this)
						.deleteSingleIngredientInShoppingList(ingredient_list.get(position).getName());
				setShoppingListAdapter();
				return true;
			}
		});

		setShoppingListAdapter();
	}

	/**
	 * Checks are kept in the list until the screen is left, so they are stored before the list is
	 * read again after a change.
	 */
	private void setShoppingListAdapter() {
		DBHelper db = new DBHelper(this);
		if (ingredient_list != null) {
			db.updateIngredientsCheckedState(ingredient_list);
		}
		ingredient_list = db.getAllIngredientsFromShoppingList();
		listShopping.setAdapter(new ShoppingListAdapter());
	}

	@Override
	public void onClick(View v) {
		final DBHelper db = new DBHelper(this);
		if (v == addItemButton) {
			final EditText newItemText = new EditText(this);
			ask("Add item to Shopping List", newItemText, new Runnable() {
				@Override
				public void run() {
					// An empty entry adds nothing, as on the search screen.
					if (newItemText.getText().length() != 0) {
						db.addSingleIngredientToShoppingList(newItemText.getText().toString());
					}
				}
			});
		} else if (v == deleteCheckedImage) {
			ask("Delete checked items from Shopping List?", null, new Runnable() {
				@Override
				public void run() {
					ArrayList<String> checked = new ArrayList<String>();
					for (ShoppingListIngredient item : ingredient_list) {
						if (item.isSelected()) {
							checked.add(item.getName());
						}
					}
					db.deleteMultipleIngredientsInShoppingList(checked);
				}
			});
		} else if (v == deleteAllButton) {
			ask("Delete all items from Shopping List?", null, new Runnable() {
				@Override
				public void run() {
					db.deleteAllIngredients();
				}
			});
		} else if (v == backButton) {
			finish();
		}
	}

	/**
	 * Shows an OK/Cancel dialog with the message and, if given, the input view. OK runs the change
	 * and shows the list again.
	 */
	private void ask(String message, View input, final Runnable change) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(message);
		alert.setView(input);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				change.run();
				setShoppingListAdapter();
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alert.show();
	}

	/** Stores the checks when the screen is left, so that it shows them the same on return. */
	@Override
	protected void onPause() {
		new DBHelper(this).updateIngredientsCheckedState(ingredient_list);
		super.onPause();
	}

	/**
	 * One row an item; checking or unchecking it changes the item in the list.
	 */
	private class ShoppingListAdapter extends ArrayAdapter<ShoppingListIngredient> {

		ShoppingListAdapter() {
			super(ShoppingListActivity.this, R.layout.row_shopping_list, ingredient_list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.row_shopping_list, parent, false);
			}
			final ShoppingListIngredient item = getItem(position);
			CheckBox check = (CheckBox) row.findViewById(R.id.check_ingredient);
			((TextView) row.findViewById(R.id.text_shopping_list)).setText(item.getName());
			check.setChecked(item.isSelected());
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.setSelected(((CheckBox) v).isChecked());
				}
			});
			return row;
		}
	}

	@Override
	protected void onStart() {
		BugSenseHandler.startSession(getApplicationContext());
		super.onStart();
	}

	@Override
	protected void onStop() {
		BugSenseHandler.closeSession(getApplicationContext());
		super.onStop();
	}
}
