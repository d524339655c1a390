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
 * The shopping list kept in the database. Items are added by hand or from a recipe's details, are
 * checked off in place, and are deleted one at a time (long press), the checked ones (the title
 * bar's image) or all of them (the title bar's button).
 */
public class ShoppingListActivity extends Activity implements View.OnClickListener {

	private EditText newItemText;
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

		newItemText = (EditText) findViewById(R.id.search_text);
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

	private void setShoppingListAdapter() {
		ingredient_list = new DBHelper(this).getAllIngredientsFromShoppingList();
		listShopping.setAdapter(new ShoppingListAdapter());
	}

	@Override
	public void onClick(View v) {
		final DBHelper db = new DBHelper(this);
		if (v == addItemButton) {
			// An empty field adds nothing, as on the search screen.
			if (newItemText.getText().length() != 0) {
				db.addSingleIngredientToShoppingList(newItemText.getText().toString());
				newItemText.setText("");
				setShoppingListAdapter();
			}
		} else if (v == deleteCheckedImage) {
			ArrayList<String> checked = new ArrayList<String>();
			for (ShoppingListIngredient item : ingredient_list) {
				if (item.isSelected()) {
					checked.add(item.getName());
				}
			}
			db.deleteMultipleIngredientsInShoppingList(checked);
			setShoppingListAdapter();
		} else if (v == deleteAllButton) {
			AlertDialog.Builder deleteAlert = new AlertDialog.Builder(this);
			deleteAlert.setMessage("Delete all items from Shopping List?");
			deleteAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					db.deleteAllIngredients();
					setShoppingListAdapter();
				}
			});
			deleteAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			deleteAlert.show();
		} else if (v == backButton) {
			finish();
		}
	}

	/**
	 * One row an item; checking or unchecking it stores the new state at once.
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
					new DBHelper(ShoppingListActivity.this).updateIngredientsCheckedState(ingredient_list);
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
