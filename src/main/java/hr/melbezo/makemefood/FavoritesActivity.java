/*
 * Shows the saved favorite recipes from DBHelper in a grid and lets the user open one, delete one
 * with a long press, or delete all. The grid adapter is rebuilt from the database in onCreate and
 * again in each onResume, so changes made on other screens appear on return. Images load through
 * the shared Universal Image Loader instance, which instanceImageLoader configures before the
 * first adapter is built.
 */
package hr.melbezo.makemefood;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.melbezo.makemefood.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class FavoritesActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "FavoritesActivity";
	private Button searchActivityButton;
    private LinearLayout titleBar;
    private ImageView imageDeleteIngredient;
    private Button btnDeleteAllRecipes;
    private GridView itemGrid;
    /**
     * Rows currently in the grid; the click handlers index into it by position, so it is replaced
     * together with the adapter.
     */
    private ArrayList<Recipe> recipe_list;
    private RelativeLayout backButton;
	/**
	 * Process-wide singleton, so the configuration set here is shared with any other screen that
	 * uses it.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.activity_favorites);
		
		findViews();
		instanceImageLoader();
		setRecipeGridAdapter();
	}
	
	private void instanceImageLoader() {
		
		// Shows a loading drawable while fetching and a no_image drawable for empty URLs or
		// failures, and caches the results in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_image)
		.showImageForEmptyUri(R.drawable.no_image)
		.showImageOnFail(R.drawable.no_image)
		.cacheInMemory()
		.cacheOnDisc()
		.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options)
				.build();
		
		imageLoader.init(config);
	}

	private void findViews() {
				
		 titleBar = (LinearLayout) findViewById(R.id.title_bar);
		 imageDeleteIngredient = (ImageView) findViewById(R.id.image_delete_ingredient);
		 btnDeleteAllRecipes = (Button) findViewById(R.id.btn_search_menu);
		 itemGrid = (GridView) findViewById(R.id.item_grid);
		 backButton = (RelativeLayout) findViewById(R.id.back_layout);
		 backButton.setOnClickListener(this);
				
		 btnDeleteAllRecipes.setOnClickListener(this);
				
	}

		@Override
		public void onClick(View v) {

			// Asks for confirmation first. On OK, all recipes and their images are removed and the
			// screen closes, and the menu then updates its favorites button in onResume.
			if (v == btnDeleteAllRecipes){
				AlertDialog.Builder deleteAlert = new AlertDialog.Builder(FavoritesActivity.this);
				deleteAlert.setMessage("Delete all recipes from Favorites?");
				deleteAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DBHelper db = new DBHelper(FavoritesActivity.this);
						db.deleteAllRecipes();
						Toast.makeText(FavoritesActivity.this, "All recipes deleted", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
				
				deleteAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});
				deleteAlert.show();	
						
			}
			else if (v == backButton){
				finish();
			}
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			setRecipeGridAdapter();
		}
		
		/**
		 * Reloads all recipes into a new adapter and reattaches both click listeners. It is called
		 * again after a single delete so that positions match the refreshed list.
		 */
		private void setRecipeGridAdapter() {
			DBHelper db = new DBHelper(getApplicationContext());
			recipe_list = db.getAllRecipes();
			RecipeAdapter adapter = new RecipeAdapter(this, R.layout.grid, recipe_list, imageLoader,options,true);
			itemGrid.setAdapter(adapter);
			itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The Recipe goes into the intent as an extra, so it must be Serializable or
					// Parcelable.
					Intent i = new Intent(FavoritesActivity.this, RecipeDetailsActivity.class);
					i.putExtra("recipeID", recipe_list.get(position).getId());
					i.putExtra("recipe", recipe_list.get(position));
					i.putExtra("flag", true);
					startActivity(i);
					
				}
			});
			itemGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					
					// position is declared final so the OK callback, which runs only after the
					// dialog is answered, can still read it.
					AlertDialog.Builder deleteAlert = new AlertDialog.Builder(FavoritesActivity.this);
					deleteAlert.setMessage("Delete recipe?");
					deleteAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DBHelper db = new DBHelper(FavoritesActivity.this);
							db.deleteRecipe(recipe_list.get(position));
							Toast.makeText(FavoritesActivity.this, "Recipe deleted", Toast.LENGTH_SHORT).show();
							setRecipeGridAdapter();
						}
					});
					
					deleteAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					});
					deleteAlert.show();
					// Returning true consumes the long press, so the normal item click does not
					// also fire.
					return true;
				}
			});
		}
		/**
		 * The BugSense session covers the visible period: it is started in onStart and closed in
		 * onStop.
		 */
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
