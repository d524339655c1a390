/*
 * Main menu that opens the search, favorites or shopping list screens. The favorites button stays
 * enabled only while DBHelper reports at least one saved recipe. The check runs in onCreate and
 * again in each onResume, so deleting all favorites and coming back disables the button.
 */
package hr.melbezo.makemefood;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.bugsense.trace.BugSenseHandler;
import com.melbezo.makemefood.R;

public class MainMenuActivity extends Activity implements View.OnClickListener {
	
	private Button btnSearchMenu;
	private Button btnFavoritesMenu;
	private Button btnShoppingMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.activity_main_menu);
		findViews();
		hasFavoriteRecipes();
	}

	/**
	 * Builds a fresh DBHelper on each call; a count of 0 disables the button and any other count
	 * enables it.
	 */
	private void hasFavoriteRecipes() {
		
		DBHelper db = new DBHelper(this);
		if(db.getFavoriteRecipesCount() == 0){
			btnFavoritesMenu.setEnabled(false);
		}
		else{
			btnFavoritesMenu.setEnabled(true);
		}
		
	}

	private void findViews() {
		
		btnSearchMenu = (Button) findViewById(R.id.btn_search_menu);
		btnFavoritesMenu = (Button) findViewById(R.id.btn_favorites_menu);
		btnShoppingMenu = (Button) findViewById(R.id.btn_shopping_list);
		btnShoppingMenu.setOnClickListener(this);
		btnSearchMenu.setOnClickListener(this);
		btnFavoritesMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Buttons are matched by identity against the fields set in findViews, which onCreate runs
		// before any click can arrive.
		if (v == btnSearchMenu){
			Intent i = new Intent(getApplicationContext(),SearchActivity.class);
			startActivity(i);
		}
		else if (v == btnFavoritesMenu){
			Intent i = new Intent(getApplicationContext(),FavoritesActivity.class);
			startActivity(i);
			
		}
		else if (v == btnShoppingMenu){
			Intent i = new Intent(getApplicationContext(),ShoppingListActivity.class);
			startActivity(i);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		hasFavoriteRecipes();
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
