/*
 * Shows one recipe's details (name, rating, time, ingredient lines, flavor bars and image) and
 * lets the user save it to or delete it from a local favorites database, add its ingredients to a
 * shopping list, or open its source page. onCreate picks where the data comes from. A recipe
 * already in the database is read from it. A recipe retained across a rotation is reused.
 * Otherwise the details are downloaded on a background task, parsed by setRecipeObject and shown
 * by setRecipeDetails. The recipe field is the shared state all of these read, so it must be set
 * before setRecipeDetails runs; saving writes the shown image to external storage and records its
 * relative path on the recipe, and deleting removes both.
 */
package hr.melbezo.makemefood;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.melbezo.makemefood.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeDetailsActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "RecipeDetailsActivity";
	/**
	 * Base endpoint; downloadRecipeDetails appends the recipe ID and then API_KEY, so API_KEY
	 * begins with the "?" that opens the query string.
	 */
	private static final String URL = "http://api.yummly.com/v1/api/recipe/";
	private static final String API_KEY = "?_app_id=YOUR_APP_ID&_app_key=YOUR_APP_KEY";

	private ImageView imageRecipe;
	private TextView recipeName, textTime;
	private ProgressBar seekBarSalty, seekBarSavory, seekBarSour,
			seekBarBitter, seekBarSweet, seekBarSpicy;
	private RatingBar ratingBar;
	private Button sourceSiteButton, saveRecipe, deleteRecipe,
			addIngredientsToShoppCart;
	private RelativeLayout flavors_layout, backButton;
	/**
	 * Live layout params of flavors_layout, taken in findViews so setRecipeDetails can shrink the
	 * block when a recipe has no flavors.
	 */
	private RelativeLayout.LayoutParams params;
	/**
	 * recipe is the one displayed and saved; passedRecipe is the one the intent carried, used for
	 * the first database check and for the small image URL.
	 */
	private Recipe recipe, passedRecipe;
	private String recipeID;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Multiplier from a flavor value to a progress value: 0.5 becomes 5000, and 1.0 becomes 10000.
	 */
	private int flavorScale = 10000;
	/**
	 * Taken from the intent's "flag" extra. When true, the "in favorites" toast is skipped and
	 * deleting the recipe closes this screen.
	 */
	private Boolean fromFavorites = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BugSenseHandler.initAndStartSession(RecipeDetailsActivity.this,
				"YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.activity_recipe_details);

		// restore recipe retained across a configuration change
		RestoreObject restoreData = (RestoreObject) getLastNonConfigurationInstance();

		if (restoreData != null) {
			recipe = restoreData.getRecipe();
		}

		// Must precede checkIfRecipeIsInDB, which enables and disables the save and delete buttons
		// looked up here.
		findViews();

		// The intent must carry extras. passedRecipe is used for the database lookup and later
		// supplies the small image URL for a downloaded recipe.
		Bundle bundle = getIntent().getExtras();
		recipeID = bundle.getString("recipeID");
		passedRecipe = (Recipe) bundle.get("recipe");
		fromFavorites = bundle.getBoolean("flag");

		// for every loading/rotating image reinitialize imageLoader
		instanceImageLoader();

		// check if recipe is in local db
		if (checkIfRecipeIsInDB(passedRecipe)) {
			if (fromFavorites == false) {
				Toast.makeText(RecipeDetailsActivity.this,
						"Recipe is in favorites", Toast.LENGTH_SHORT).show();
			}

			// Saved recipes are read from the database, and the image path is rebuilt from the ID
			// to match where saveRecipeImageToExternal writes the file.
			DBHelper db = new DBHelper(RecipeDetailsActivity.this);

			try {
				recipe = db.getRecipe(recipeID);
				recipe.setImagePath("/MakeMeFood/Images/" + recipe.getId()
						+ ".jpeg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setRecipeDetails();
			
		} else {
			
			String orientation = getOrientation(RecipeDetailsActivity.this);

			// check if recipe was restored
			if (recipe == null) {
				
				// check if system orientation is enabled and lock screen
				if (isScreenRotationEnabledInSettings() == true) {
					// Locks the screen to its current orientation for the download; for example,
					// rotation 3 gives "landscape_invert" and falls to the reverse-landscape
					// branch. A rotation would otherwise recreate the activity while the task
					// still refers to this instance. onPostExecute lifts the lock.
					if (orientation == "portrait") {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else if (orientation == "portrait_invert") {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					} else if (orientation == "landscape") {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
				}
				downloadRecipeDetails();

			} else {
				// A recipe restored after rotation is shown as it is, without another download.
				setRecipeDetails();
			}
		}
	}

	/**
	 * Reads the system auto-rotate setting; an absent value counts as 0, so the answer is then
	 * false.
	 */
	public Boolean isScreenRotationEnabledInSettings() {

		if (Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Hands the downloaded recipe to the next instance after a configuration change. With no
	 * recipe yet it returns null, so the new instance again checks the database or downloads.
	 */
	@Override
	public RestoreObject onRetainNonConfigurationInstance() {
		RestoreObject restoreObject;

		if (recipe != null) {
			restoreObject = new RestoreObject(recipe);
		} else {
			restoreObject = null;
		}

		return restoreObject;
	}

	/**
	 * Besides answering, sets the buttons to match: a saved recipe has only delete enabled, an
	 * unsaved one only save. Called from onCreate with passedRecipe and from setRecipeDetails with
	 * recipe.
	 */
	private Boolean checkIfRecipeIsInDB(Recipe recipe) {

		DBHelper db = new DBHelper(this);

		if (db.isRecipeInDB(recipe)) {
			saveRecipe.setEnabled(false);
			deleteRecipe.setEnabled(true);

			return true;
		} else {
			saveRecipe.setEnabled(true);
			deleteRecipe.setEnabled(false);

			return false;
		}
	}

	// returns current display orientation as a string
	public String getOrientation(Context context) {
		// Display rotation in quarter turns; 0, 1 and 2 map to named values, and anything else
		// maps to "landscape_invert".
		final int rot = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getOrientation();
		String orientation = "";
		switch (rot) {
		case 0:
			orientation = "portrait";
			break;

		case 1:
			orientation = "landscape";
			break;

		case 2:
			orientation = "portrait_invert";
			break;

		default:
			orientation = "landscape_invert";
			break;
		}
		return orientation;
	}

	/**
	 * Builds display options: a loading stub while fetching, the no-image drawable for an empty
	 * URI or a failed load, and memory and disc caching. The shared singleton loader is then
	 * initialized with them.
	 */
	private void instanceImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory()
				.cacheOnDisc().build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.build();

		imageLoader.init(config);
	}

	/**
	 * Fills every view from the recipe field, which must be non-null. Ingredient rows are appended
	 * to the container, so one call per screen is expected.
	 */
	private void setRecipeDetails() {

		recipeName.setText(recipe.getName());
		ratingBar.setRating(Float.valueOf(recipe.getRating()));
		sourceSiteButton.setText("View full recipe at "
				+ recipe.getSourceDisplayName());

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout container = (LinearLayout) findViewById(R.id.ingredients_container);

		int color = 0;

		for (String text : recipe.getIngredientLines()) {
			View row = inflater.inflate(R.layout.row_details, null);
			TextView textView = (TextView) row.findViewById(R.id.text_shopping_list);
			textView.setText(text);

			// Even rows get a translucent dark background and odd rows none, so rows 0, 2 and 4
			// are shaded.
			if (color % 2 == 0) {
				row.setBackgroundColor(0x33000000);// dark
			} else {
				row.setBackgroundColor(Color.TRANSPARENT);
			}
			color++;
			container.addView(row);
		}

		// Flavor keys map to bars by the response's names: Meaty feeds the savory bar and Piquant
		// the spicy bar. All six keys must be present, since a missing one unboxes null;
		// setRecipeObject fills absent flavors with 0.0.
		if (recipe.getFlavors() != null) {
			flavors_layout.setVisibility(RelativeLayout.VISIBLE);

			seekBarSalty.setProgress((int) (recipe.getFlavors().get("Salty")
					* flavorScale));
			seekBarSavory.setProgress((int) (recipe.getFlavors().get("Meaty")
					* flavorScale));
			seekBarSour.setProgress((int) (recipe.getFlavors().get("Sour")
					* flavorScale));
			seekBarBitter.setProgress((int) (recipe.getFlavors().get("Bitter")
					* flavorScale));
			seekBarSpicy.setProgress((int) (recipe.getFlavors().get("Piquant")
					* flavorScale));
			seekBarSweet.setProgress((int) (recipe.getFlavors().get("Sweet")
					* flavorScale));
		} else {
			flavors_layout.setVisibility(RelativeLayout.INVISIBLE);
			// Sets the hidden block's height to 10 pixels so it leaves little empty space; params
			// is the object the layout already holds.
			params.height = 10;
		}

		// A saved recipe shows its stored image file from external storage and its stored
		// formatted time. Otherwise the remote small image loads, and the time is formatted from
		// seconds.
		if (checkIfRecipeIsInDB(recipe)) {
			imageLoader.displayImage("file://"
					+ Environment.getExternalStorageDirectory()
					+ recipe.getImagePath(), imageRecipe);
			textTime.setText(recipe.getTimeFormated());

		} else {
			imageLoader.displayImage(recipe.getSmallImageUrl(), imageRecipe);

			TimeFormater timeFormater = new TimeFormater();
			textTime.setText(timeFormater.getFormatedTime(recipe
					.getTotalTimeInSeconds()));
		}

	}

	private void downloadRecipeDetails() {
		DownloadRecipeDetailsJSON downloadJson = new DownloadRecipeDetailsJSON(
				RecipeDetailsActivity.this);

		// For ID "x" the request goes to URL + "x" + API_KEY.
		downloadJson.execute(URL + recipeID + API_KEY);
	}

	/**
	 * Fetches the details JSON off the UI thread behind a cancelable progress dialog, then parses
	 * and shows it in onPostExecute on the UI thread.
	 */
	class DownloadRecipeDetailsJSON extends AsyncTask<String, Void, String> {

		ProgressDialog progressDialog;

		Activity activity;

		private static final String TAG = "DownloadJson";

		public DownloadRecipeDetailsJSON(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Downloading recipe details");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		/**
		 * Returns the body as one string, with lines joined without separators. Any status other
		 * than 200, or any exception, leaves it empty; setRecipeObject then fails to parse "",
		 * recipe becomes null and the screen closes. Only 400, 409 and 500 show a toast.
		 */
		@Override
		protected String doInBackground(String... params) {
			StringBuilder content = new StringBuilder();

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(params[0]); // json url

			try {
				httpGet.setHeader("Accept", "*/*");

				HttpResponse httpResponse = httpClient.execute(httpGet);
				StatusLine statusLine = httpResponse.getStatusLine();

				int statusCode = statusLine.getStatusCode();

				if (statusCode == 200) {

					InputStream inputStream = httpResponse.getEntity()
							.getContent();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));
					String line = null;
					while ((line = reader.readLine()) != null)
						content.append(line);
					inputStream.close();

				} else if (statusCode == 400) {
					showToast("Bad request");
				} else if (statusCode == 409) {
					showToast("API Rate Limit Exceeded");
				} else if (statusCode == 500) {
					showToast("Server error");
				}

			} catch (Exception ex) {
			}

			return content.toString();

		}

		// toasts have to be shown from the UI thread
		private void showToast(final String message) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}

		@Override
		protected void onPostExecute(String html) {

			// Parses into the recipe field first, since the branch below tests that field.
			setRecipeObject(html);

			// Without a recipe there is nothing to show, so the screen closes.
			if (recipe != null) {
				// for every loading/rotating image reinitialize imageLoader
				instanceImageLoader();
				setRecipeDetails();
			} else {
				finish();
			}

			progressDialog.dismiss();
			
			if (isScreenRotationEnabledInSettings() == true) {
				// Applied under the same setting check that decided whether to lock, so it
				// restores sensor-driven rotation.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}	

			super.onPostExecute(html);
		}
	}

	/**
	 * Builds a fresh Recipe from the details JSON. Parsing stops at the first JSONException, and
	 * the recipe is then left null rather than half filled.
	 */
	private void setRecipeObject(String html) {

		try {
			JSONObject jsonResult = new JSONObject(html);

			recipe = new Recipe();

			// get ingredientLine arrays
			JSONArray jsonArray = jsonResult.getJSONArray("ingredientLines");

			// collect ingredient lines without duplicates
			ArrayList<String> ingredientLines = new ArrayList<String>();

			for (int i = 0; i < jsonArray.length(); i += 1) {
				String ingredientLine = jsonArray.getString(i);

				// Drops repeats while keeping first-seen order: ["1 egg", "salt", "1 egg"] becomes
				// ["1 egg", "salt"].
				if (!ingredientLines.contains(ingredientLine)) {
					ingredientLines.add(ingredientLine);
				}
			}

			if (jsonResult.getString("flavors") != "null") {
				HashMap<String, Double> flavors = new HashMap<String, Double>();

				// Each flavor is read on its own, so a missing or non-numeric one becomes 0.0
				// without losing the others, and the map ends up holding all six keys.
				try {
					flavors.put("Salty", jsonResult.getJSONObject("flavors")
							.getDouble("Salty"));
				} catch (Exception e) {
					flavors.put("Salty", 0.0);
				}
				try {
					flavors.put("Meaty", jsonResult.getJSONObject("flavors")
							.getDouble("Meaty"));
				} catch (Exception e) {
					flavors.put("Meaty", 0.0);
				}
				try {
					flavors.put("Piquant", jsonResult.getJSONObject("flavors")
							.getDouble("Piquant"));
				} catch (Exception e) {
					flavors.put("Piquant", 0.0);
				}
				try {
					flavors.put("Bitter", jsonResult.getJSONObject("flavors")
							.getDouble("Bitter"));
				} catch (Exception e) {
					flavors.put("Bitter", 0.0);
				}
				try {
					flavors.put("Sour", jsonResult.getJSONObject("flavors")
							.getDouble("Sour"));
				} catch (Exception e) {
					flavors.put("Sour", 0.0);
				}
				try {
					flavors.put("Sweet", jsonResult.getJSONObject("flavors")
							.getDouble("Sweet"));
				} catch (Exception e) {
					flavors.put("Sweet", 0.0);
				}

				recipe.setFlavors(flavors);
			} else {
				recipe.setFlavors(null);
			}
			// set some data to recipe object
			recipe.setIngredientLines(ingredientLines);
			// The ID comes from the intent, not the JSON.
			recipe.setId(recipeID);
			// These fields are required: a missing one throws JSONException, which leaves recipe
			// null.
			recipe.setName(jsonResult.getString("name"));
			recipe.setTotalTimeInSeconds(jsonResult
					.getString("totalTimeInSeconds"));
			recipe.setRating(jsonResult.getString("rating"));

			recipe.setYield(jsonResult.getInt("numberOfServings"));

			// No image is read from the details response here, so the small image URL of the
			// recipe from the intent is carried over.
			recipe.setSmallImageUrl(passedRecipe.getSmallImageUrl());

			recipe.setSourceRecipeURL(jsonResult
					.getJSONObject("source").getString("sourceRecipeUrl"));
			recipe.setSourceSiteUrl(jsonResult
					.getJSONObject("source").getString("sourceSiteUrl"));
			recipe.setSourceDisplayName(jsonResult
					.getJSONObject("source").getString("sourceDisplayName"));

			// format and save time into custom object
			TimeFormater timeFormater = new TimeFormater();
			// Stored so that a saved recipe can later show its time without reformatting, as
			// setRecipeDetails does for database recipes.
			recipe.setTimeFormated(timeFormater.getFormatedTime(recipe
					.getTotalTimeInSeconds()));

		} catch (JSONException e) {
			recipe = null;
		}

	}

	/**
	 * Looks up the views and routes all five clickable ones to onClick.
	 */
	private void findViews() {
		imageRecipe = (ImageView) findViewById(R.id.image_recipe);
		recipeName = (TextView) findViewById(R.id.recipe_name);
		textTime = (TextView) findViewById(R.id.text_time);
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		sourceSiteButton = (Button) findViewById(R.id.source_site_button);
		seekBarSalty = (ProgressBar) findViewById(R.id.seekBar_salty);
		seekBarSavory = (ProgressBar) findViewById(R.id.seekBar_savory);
		seekBarSour = (ProgressBar) findViewById(R.id.seekBar_sour);
		seekBarBitter = (ProgressBar) findViewById(R.id.seekBar_bitter);
		seekBarSweet = (ProgressBar) findViewById(R.id.seekBar_sweet);
		seekBarSpicy = (ProgressBar) findViewById(R.id.seekBar_spicy);
		flavors_layout = (RelativeLayout) findViewById(R.id.taste_layout);
		saveRecipe = (Button) findViewById(R.id.btn_save_recipe);
		deleteRecipe = (Button) findViewById(R.id.btn_delete_recipe);
		addIngredientsToShoppCart = (Button) findViewById(R.id.btn_addIngredientsToShoppCart);
		backButton = (RelativeLayout) findViewById(R.id.back_layout);

		addIngredientsToShoppCart.setOnClickListener(this);
		sourceSiteButton.setOnClickListener(this);
		saveRecipe.setOnClickListener(this);
		deleteRecipe.setOnClickListener(this);
		backButton.setOnClickListener(this);

		params = (RelativeLayout.LayoutParams) flavors_layout.getLayoutParams();
	}

	/**
	 * Tells the clicked view by identity. Save, delete and add-to-list act only after the user
	 * presses OK in a confirmation dialog; Cancel just closes it.
	 */
	@Override
	public void onClick(View v) {
		if (v == sourceSiteButton) {
			// Opens the source page in whatever app handles ACTION_VIEW for that URL.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(recipe.getSourceRecipeURL()));
			startActivity(browserIntent);
		}
		if (v == saveRecipe) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setMessage("Save recipe to Favorites?");

			alert.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							saveRecipeToDB();
						}
					});

			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			alert.show();
		}
		if (v == deleteRecipe) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setMessage("Delete recipe from Favorites?");

			alert.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteRecipeFromDB();
						}
					});

			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			alert.show();

		}
		if (v == addIngredientsToShoppCart) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setMessage("Add ingredients to Shopping List?");

			alert.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DBHelper db = new DBHelper(
									RecipeDetailsActivity.this);
							// Passes the recipe's ingredient lines to the database's shopping
							// list.
							db.addIngredientsToShoppingList(recipe
									.getIngredientLines());
							Toast.makeText(RecipeDetailsActivity.this,
									"Ingredients added", Toast.LENGTH_SHORT)
									.show();
						}
					});

			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			alert.show();
		}
		if (v == backButton) {
			finish();
		}

	}

	/**
	 * Removes the database entry, then the image file at the path saveRecipeImageToExternal
	 * writes. It then flips the buttons back so the recipe can be saved again.
	 */
	private void deleteRecipeFromDB() {

		DBHelper db = new DBHelper(this);
		db.deleteRecipe(recipe);

		File file = new File(Environment.getExternalStorageDirectory()
				+ "/MakeMeFood/Images", recipe.getId() + ".jpeg");
		file.delete();

		Toast.makeText(getApplicationContext(),
				"Recipe deleted from Favorites", Toast.LENGTH_SHORT).show();

		saveRecipe.setEnabled(true);
		deleteRecipe.setEnabled(false);

		if (fromFavorites == true) {
			finish();
		}
	}

	/**
	 * Makes sure the image folder exists and writes the image before adding the recipe, so
	 * imagePath is already set on the recipe handed to addRecipe.
	 */
	public void saveRecipeToDB() {

		File f = new File(Environment.getExternalStorageDirectory()
				+ "/MakeMeFood/Images");
		Boolean dir_exists = true;
		// mkdir creates only the last folder. On a first save with no MakeMeFood folder it returns
		// false, and createImageDirectory below builds both levels.
		if (!f.exists()) {
			dir_exists = f.mkdir();
		}

		if (dir_exists == true) {
			saveRecipeImageToExternal();
		} else {
			createImageDirectory(Environment.getExternalStorageDirectory()
					+ "/MakeMeFood/Images");
			saveRecipeImageToExternal();
		}

		DBHelper db = new DBHelper(this);
		db.addRecipe(recipe);

		Toast.makeText(getApplicationContext(), "Recipe saved to Favorites",
				Toast.LENGTH_SHORT).show();
		saveRecipe.setEnabled(false);
		deleteRecipe.setEnabled(true);
	}

	/**
	 * Saves whatever bitmap imageRecipe currently shows as a JPEG at quality 85, named by recipe
	 * ID, and adds it to the system media store. The drawable must be a BitmapDrawable or the cast
	 * throws.
	 */
	private void saveRecipeImageToExternal() {
		Bitmap image = ((BitmapDrawable) imageRecipe.getDrawable()).getBitmap();
		File imagefile = new File(Environment.getExternalStorageDirectory()
				+ "/MakeMeFood/Images", recipe.getId() + ".jpeg");
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(imagefile);

			image.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			fos.flush();
			fos.close();
			MediaStore.Images.Media.insertImage(getContentResolver(),
					imagefile.getAbsolutePath(), imagefile.getName(),
					imagefile.getName());

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		recipe.setImagePath("/MakeMeFood/Images/" + recipe.getId() + ".jpeg");
	}

	/**
	 * mkdirs also creates any missing parent folders.
	 */
	private void createImageDirectory(String path) {
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/MakeMeFood/Images");
		f.mkdirs();
	}
	
	/**
	 * The crash-reporting session opens here and closes in onStop, so it spans the time the
	 * activity is visible.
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
