/*
 * Runs the recipe search screen: a free-text query and advanced filters are turned into
 * query-string fragments and appended to a search URL. The advanced filters are time and taste
 * seek bars, diet and allergy check boxes, and lists of ingredients to include or exclude.
 * searchForRecipe builds the URL and starts DownloadRecipeSearchJSON, whose background step
 * fetches the JSON text. Its onPostExecute then parses that text into recipe_list through
 * setRecipeObjects and refreshes the page text, the image grid and the swipe paging. The paging
 * state (start, pageNumber, totalMatchCount, totalPagesNumber) is shared by the click handler, the
 * swipe listener and the parser. Across a rotation, onRetainNonConfigurationInstance hands results
 * and ingredient lists to the next instance, the saved bundle carries the page position, and
 * preferences are reread on every resume.
 */
package hr.melbezo.makemefood;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.melbezo.makemefood.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SearchActivity extends Activity implements View.OnClickListener {

	private final static String TAG = "SearchActivity";
	/**
	 * Query-string prefix placed right after SEARCH_URL; it ends in '&' so that the "q=" parameter
	 * can follow it directly.
	 */
	private static final String KEY_ID = "_app_id=YOUR_APP_ID&_app_key=YOUR_APP_KEY&";
	/**
	 * Ends in '?', so KEY_ID opens the query string.
	 */
	private static final String SEARCH_URL = "http://api.yummly.com/v1/api/recipes?";

	private EditText searchText;
	private Button searchButton, searchAdvance, settingsButton;
	private ScrollView advancedOptionsLayout;
	private TextView textSalty, text_page, text_total_results, timeText,
			textSavory, textSour, textBitter, textSweet, textSpicy,
			textResetAll;
	private SeekBar seekBarSalty, seekBarTime, seekBarSavory, seekBarSour,
			seekBarBitter, seekBarSweet, seekBarSpicy;
	private GridView itemGrid;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Parallel arrays loaded from resources. A seek bar's progress is an index into its value
	 * array (for the URL) and its string array (for the label), so each array needs an entry for
	 * every progress position.
	 */
	private String[] time_values, taste_values, taste_values_min,
			time_strings, taste_strings;
	private Button addWithIngredientButton, addWithoutIngredientButton;
	private ListView listWithIng, listWithoutIng;
	/**
	 * Ingredient names typed by the user. The two adapters wrap these same lists, so changing a
	 * list and then setting the adapter again updates the rows.
	 */
	private ArrayList<String> listWithIngredient, listWithoutIngredient;
	private IngredientListAdapter adapterWith, adapterWithout;
	private EditText editWithIngredients, editWithoutIngredients;
	private Boolean requirePicturesBoolean;
	/**
	 * The text form of requirePicturesBoolean, inserted as is into the URL after
	 * "requirePictures=".
	 */
	private String requirePictures;

	// recipe parameters
	private CheckBox checkVegetarian, checkPescetarian, checkLactoVegetarian,
			checkOvoVegetarian, checkVegan, checkSesame, checkSoy,
			checkPeanut, checkTreeNut, checkSulfite, checkEgg, checkWheat,
			checkGluten, checkDairy, checkSeafood;
	private RelativeLayout result_layout, grid_layout, backButton;
	RelativeLayout.LayoutParams params;

	/**
	 * Rebuilt by generateExcludedIngredients and generateAllowedIngredients right before each
	 * request; never empty once a request has been built.
	 */
	private String excludedIngredient = "";
	private String allowedIngredient = "";
	/**
	 * Results of the current page. searchForRecipe replaces it with a new empty list on every
	 * request, and setRecipeObjects fills it when the response arrives.
	 */
	private ArrayList<Recipe> recipe_list;
	private int totalMatchCount;
	private int maxResult;
	/**
	 * Zero-based offset of the first result on the page, moved by maxResult per swipe; for
	 * example, page 3 at 20 per page has start 40.
	 */
	private int start;
	private int totalPagesNumber;
	private int pageNumber;

	/**
	 * Each of these holds one '&'-prefixed query fragment, or an empty string when its filter is
	 * off. getAdvancedOptions sets all of them; except maxTotalTimeForSearch, which onCreate sets
	 * to "", they stay null until it runs, and a null would be concatenated into the URL as
	 * "null".
	 */
	private String maxTotalTimeForSearch;
	private String salty_value;
	private String bitter_value;
	private String savory_value;
	private String sour_value;
	private String sweet_value;
	private String spicy_value;
	private String lactoVegetarian;
	private String ovoVegetarian;
	private String pescetarian;
	private String vegan;
	private String vegetarian;
	private String alDairy;
	private String alEgg;
	private String alGluten;
	private String alPeanut;
	private String alSeafood;
	private String alSesame;
	private String alSoy;
	private String alTreeNut;
	private String alWheat;
	private String alSulfite;

	/**
	 * Replacement for ".s." in image URLs, chosen in getResourceValues from the "image_size"
	 * preference.
	 */
	private String imageSize;

	// ---Alert Dialogue---
	AlertDialog.Builder alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BugSenseHandler.initAndStartSession(SearchActivity.this, "YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.activity_search);

		// Non-null only when the previous instance returned data from
		// onRetainNonConfigurationInstance, which it does once a search has set recipe_list or
		// totalMatchCount.
		RestoreObject restoreData = (RestoreObject) getLastNonConfigurationInstance();

		// Initialize review count, start and ending number
		totalMatchCount = 0;
		start = 0;
		pageNumber = 1; // initial page is #1
		maxTotalTimeForSearch = "";
		// Initialize LayoutParameters
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// ---
		getResourceValues();
		findViews();
		searchAdvance.setSelected(true);
		// Has to run before any grid adapter is built, because RecipeAdapter receives imageLoader
		// and options.
		instanceImageLoader();
		// --- stuff for add with/without ingredients
		listWithIngredient = new ArrayList<String>();
		listWithoutIngredient = new ArrayList<String>();
		// setter and initializer for only adapter
		adapterWith = new IngredientListAdapter(this, R.layout.row,
				listWithIngredient,
				getResources().getColor(R.color.white_transparent), "with");
		adapterWithout = new IngredientListAdapter(this, R.layout.row,
				listWithoutIngredient,
				getResources().getColor(R.color.white_transparent), "without");

		// if we have restored data
		if (restoreData != null) {
			// After a rotation the retained results and ingredient lists are shown straight away,
			// on the page that was shown, without a new request.
			searchAdvance.setSelected(false);
			hideAdvancedOptions();

			recipe_list = restoreData.getRecipe_list();
			totalPagesNumber = restoreData.getTotalPagesNumber();
			totalMatchCount = restoreData.getTotalMatchCount();
			// Reads the values that onSaveInstanceState wrote during the same configuration
			// change.
			start = savedInstanceState.getInt("start");
			pageNumber = savedInstanceState.getInt("pageNumber");
			listWithIngredient.addAll(restoreData.getListWithIngredient());
			listWithoutIngredient.addAll(restoreData.getListWithoutIngredient());
			showIngredientList(listWithIng, listWithIngredient, adapterWith);
			showIngredientList(listWithoutIng, listWithoutIngredient,
					adapterWithout);

			// The new instance has a fresh GridView, so both the adapter and the swipe listener
			// must be attached again.
			setRecipeGridAdapter();
			setOnSwipeListener();
			setResultText();
		}

	}

	private void instanceImageLoader() {
		// Shows loading_image while a picture loads and no_image for an empty or failed URL, with
		// memory and disk caching. init is applied to the shared ImageLoader singleton.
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
	 * Reloads the string arrays and the three preferences. Called from onCreate and again from
	 * onResume, so changes made in SettingsActivity apply to the next request.
	 */
	private void getResourceValues() {
		Resources res = getResources();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);

		time_values = res.getStringArray(R.array.time_values);
		time_strings = res.getStringArray(R.array.time_strings);
		taste_values = res.getStringArray(R.array.taste_values);
		taste_values_min = res.getStringArray(R.array.taste_values_min);
		taste_strings = res.getStringArray(R.array.taste_strings);
		requirePicturesBoolean = settings.getBoolean(
				"image_require", false);
		if (requirePicturesBoolean) {
			requirePictures = "true";
		} else {
			requirePictures = "false";
		}
		// The page size is stored as text, for example "20" becomes 20. It is used both as
		// maxResult in the URL and as the swipe step; text that is not a decimal integer throws
		// NumberFormatException here.
		maxResult = Integer.valueOf(settings.getString("recipes_per_page",
				"20"));

		Boolean smallImage = settings.getBoolean("image_size", false);
		// ".s." leaves image URLs as they come; ".l." swaps that part in setRecipeObjects.
		if (smallImage) {
			imageSize = ".s.";
		} else {
			imageSize = ".l.";
		}

	}

	/**
	 * Looks up every widget and wires the listeners. Relies on getResourceValues having run, since
	 * each seek bar listener keeps a reference to a label array.
	 */
	private void findViews() {
		text_page = (TextView) findViewById(R.id.text_page_number);
		text_total_results = (TextView) findViewById(R.id.text_total_result_number);
		textSalty = (TextView) findViewById(R.id.text_salty);
		timeText = (TextView) findViewById(R.id.text_show_time);
		seekBarTime = (SeekBar) findViewById(R.id.seekBar_time);
		seekBarSalty = (SeekBar) findViewById(R.id.seekBar_salty);
		searchText = (EditText) findViewById(R.id.search_text);
		itemGrid = (GridView) findViewById(R.id.item_grid);
		searchButton = (Button) findViewById(R.id.search_button);
		searchAdvance = (Button) findViewById(R.id.btn_addNewItemOnShoppList);
		settingsButton = (Button) findViewById(R.id.btn_search_menu);
		advancedOptionsLayout = (ScrollView) findViewById(R.id.scroll_advanced1);
		// stuff for add with/without ingredients
		editWithIngredients = (EditText) findViewById(R.id.edit_with_ingredients);
		editWithoutIngredients = (EditText) findViewById(R.id.edit_without_ingredients);
		addWithIngredientButton = (Button) findViewById(R.id.add_with_ingredient_button);
		addWithoutIngredientButton = (Button) findViewById(R.id.add_without_ingredient_button);
		listWithIng = (ListView) findViewById(R.id.list_with_ing);
		listWithoutIng = (ListView) findViewById(R.id.list_without_ing);
		// ---
		textResetAll = (TextView) findViewById(R.id.text_reset_all);
		textSavory = (TextView) findViewById(R.id.text_savory);
		seekBarSavory = (SeekBar) findViewById(R.id.seekBar_savory);
		textSour = (TextView) findViewById(R.id.text_sour);
		seekBarSour = (SeekBar) findViewById(R.id.seekBar_sour);
		textBitter = (TextView) findViewById(R.id.text_bitter);
		seekBarBitter = (SeekBar) findViewById(R.id.seekBar_bitter);
		textSweet = (TextView) findViewById(R.id.text_sweet);
		seekBarSweet = (SeekBar) findViewById(R.id.seekBar_sweet);
		textSpicy = (TextView) findViewById(R.id.text_spicy);
		seekBarSpicy = (SeekBar) findViewById(R.id.seekBar_spicy);
		result_layout = (RelativeLayout) findViewById(R.id.result_layout);
		// grid with pictures
		grid_layout = (RelativeLayout) findViewById(R.id.gridView_container);
		checkVegetarian = (CheckBox) findViewById(R.id.checkVegetarian);
		checkPescetarian = (CheckBox) findViewById(R.id.checkPescetarian);
		checkLactoVegetarian = (CheckBox) findViewById(R.id.checkLactoVegetarian);
		checkOvoVegetarian = (CheckBox) findViewById(R.id.checkOvoVegetarian);
		checkVegan = (CheckBox) findViewById(R.id.checkVegan);
		checkSesame = (CheckBox) findViewById(R.id.checkSesame);
		checkSoy = (CheckBox) findViewById(R.id.checkSoy);
		checkPeanut = (CheckBox) findViewById(R.id.checkPeanut);
		checkTreeNut = (CheckBox) findViewById(R.id.checkTreeNut);
		checkSulfite = (CheckBox) findViewById(R.id.checkSulfite);
		checkEgg = (CheckBox) findViewById(R.id.checkEgg);
		checkWheat = (CheckBox) findViewById(R.id.checkWheat);
		checkGluten = (CheckBox) findViewById(R.id.checkGluten);
		checkDairy = (CheckBox) findViewById(R.id.checkDairy);
		checkSeafood = (CheckBox) findViewById(R.id.checkSeafood);
		backButton = (RelativeLayout) findViewById(R.id.back_layout);

		// Setting listeners on click action
		backButton.setOnClickListener(this);
		addWithIngredientButton.setOnClickListener(this);
		addWithoutIngredientButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchAdvance.setOnClickListener(this);
		textResetAll.setOnClickListener(this);
		settingsButton.setOnClickListener(this);

		// Setting progress change listeners for advanced options
		seekBarTime
				.setOnSeekBarChangeListener(new SeekBarTextListener(timeText,
						time_strings));
		seekBarSalty.setOnSeekBarChangeListener(new SeekBarTextListener(textSalty,
				taste_strings));
		seekBarSavory.setOnSeekBarChangeListener(new SeekBarTextListener(
				textSavory, taste_strings));
		seekBarSour.setOnSeekBarChangeListener(new SeekBarTextListener(textSour,
				taste_strings));
		seekBarBitter.setOnSeekBarChangeListener(new SeekBarTextListener(
				textBitter, taste_strings));
		seekBarSpicy.setOnSeekBarChangeListener(new SeekBarTextListener(
				textSpicy, taste_strings));
		seekBarSweet.setOnSeekBarChangeListener(new SeekBarTextListener(
				textSweet, taste_strings));

	}

	// android termiates current activity when user press back.
	@Override
	public void onBackPressed() {
		// finish after super ends the activity explicitly once the default back handling has run.
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {

		// ---onclick SEARCH button---
		if (v == searchButton) {
			// A new search always starts again from the first page, whatever page was shown.
			start = 0;
			pageNumber = 1;
			// clear memory from cache
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
			imageLoader.stop();
			// Must run before searchForRecipe, which reads the fragments this fills from the
			// current bars and boxes.
			getAdvancedOptions();
			hideAdvancedOptions();
			hideKeyboard();
			// Locks the current orientation while the search runs, so a rotation does not recreate
			// the activity during the download. onPostExecute and the offline dialog, however it is
			// closed, release the lock back to SENSOR. The lock applies only when auto-rotate is on.
			if (isScreenRotationEnabledInSettings()) {
				String orientation = getOrientation(getApplicationContext());
				// getOrientation returns one of four string literals, and each is matched to the
				// orientation constant that keeps the current screen position.
				if (orientation == "portrait") {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (orientation == "portrait_invert") {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				} else if (orientation == "landscape") {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			searchForRecipe();

		} else if (v == searchAdvance) {

			// The same button toggles the panel; the keyboard is hidden only when the panel opens.
			if (advancedOptionsLayout.isShown()) {
				hideAdvancedOptions();
			} else {
				hideKeyboard();
				showAdvancedOptions();
			}

		}
		/*
		 * ---onclick add with ingredients button--- Inflate UI that will show
		 * all ingredients needed
		 */
		else if (v == addWithIngredientButton) {
			// Only a zero-length entry is refused, so an entry made only of spaces is still added.
			if (!(editWithIngredients.getText().length() == 0)) { /*
																 * preventing to
																 * add blank
																 * string
																 */
				listWithIngredient.add(editWithIngredients.getText().toString());
				editWithIngredients.setText(""); /* clearing EditText view */

				showIngredientList(listWithIng, listWithIngredient, adapterWith);
			}
		}/*
		 * ---onclick add without ingredients button--- Inflate UI that will
		 * show all excluded ingredients
		 */
		else if (v == addWithoutIngredientButton) {
			if (!(editWithoutIngredients.getText().length() == 0)) { /*
																	 * preventing
																	 * to add
																	 * blank
																	 * string
																	 */
				listWithoutIngredient.add(editWithoutIngredients.getText()
						.toString());
				editWithoutIngredients.setText(""); /* clearing EditText view */

				showIngredientList(listWithoutIng, listWithoutIngredient,
						adapterWithout);
			}
		}
		else if (v == textResetAll) {
			// Clears the filters and lists only; the query text and the results shown stay as they
			// are.
			resetAdvancedOptions();
		} else if (v == backButton) {
			finish();
		} else if (v == settingsButton) {
			startSettingActivity();
		}

	}

	// The page shown, which onCreate takes back with a restored search.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("start", start);
		outState.putInt("pageNumber", pageNumber);
	}

	// The bars and boxes get their state back only after onCreate. The URL fragments that the
	// search button fills are filled from them here, for the swipes of a restored search.
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		getAdvancedOptions();
	}

	// Shows an ingredient list with its rows, after an add and after a rotation.
	private void showIngredientList(final ListView listView,
			final ArrayList<String> list, final IngredientListAdapter adapter) {
		// inflating the list view with data set
		listView.setAdapter(adapter);

		// setting list view height according to childs
		LayoutParamsHelper.getListViewSize(listView);

		// clicking on item at a position will remove that item
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Each call installs a fresh listener, which replaces the previous one.
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Removes the tapped row from the list the adapter wraps; setting the adapter
				// again redraws the rows and the height is recomputed to fit.
				list.remove(position);

				listView.setAdapter(adapter);

				LayoutParamsHelper.getListViewSize(listView);
			}
		});
	}

	// when user rotates the device we take data from previous search
	// and keep them alive
	@Override
	public RestoreObject onRetainNonConfigurationInstance() {
		// saving search data
		RestoreObject restoreData;
		// Nothing is kept before the first search. After any search, even one that failed or found
		// nothing, an object is returned and onCreate takes the restore branch.
		if (recipe_list == null && totalMatchCount == 0) {
			restoreData = null;
		} else {
			restoreData = new RestoreObject(recipe_list, totalPagesNumber,
					totalMatchCount, listWithIngredient, listWithoutIngredient);
		}
		/* return object on which listener needs to check */
		return restoreData;
	}

	/**
	 * Installs a swipe handler on the grid. It is called after each download and after a restore,
	 * and every call replaces the previous handler.
	 */
	private void setOnSwipeListener() {
		itemGrid.setOnTouchListener(new SwipeDetector(this) {
			@Override
			public void onRightToLeftSwipe() {
				// condition if we have more than one page and not last one
				if (start + maxResult < totalMatchCount
						&& totalPagesNumber != pageNumber) {
					start = start + maxResult;
					pageNumber++;
					// The request runs in the background. The two calls below run at once with the
					// new empty recipe_list, so the grid clears and the new page number shows;
					// onPostExecute redraws with the results.
					searchForRecipe();

					setResultText();
					// Setting recipe grid adapter
					setRecipeGridAdapter();
				}
			}

			@Override
			public void onLeftToRightSwipe() {
				// condition if we have more than one page and not first one
				if (pageNumber > 1) {
					// Steps back by the current maxResult. If the page size was changed in
					// settings since the last forward swipe, start no longer matches pageNumber.
					start = start - maxResult;
					pageNumber--;
					searchForRecipe();

					setResultText();
					// Setting recipe grid adapter
					setRecipeGridAdapter();
				}
			}
		});
	}

	// Initialize input manager to hide/dismiss keyboard
	private void hideKeyboard() {
		// Hides the soft keyboard attached to the window's focused view.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
				.getWindowToken(), 0);

	}

	// Setting result text to show page number and total result
	private void setResultText() {

		// Shown as page over total, for example "2/3".
		text_page.setText(pageNumber + "/" + totalPagesNumber);

		text_total_results.setText(totalMatchCount + "");

	}

	private void setRecipeGridAdapter() {

		// The adapter reads the same recipe_list object, so it must be rebuilt whenever
		// searchForRecipe assigns a new list.
		RecipeAdapter theAdapter = new RecipeAdapter(this, R.layout.grid,
				recipe_list, imageLoader, options);
		itemGrid.setAdapter(theAdapter);

		// INVOKING ACTIVITY WITH SELECTED RECIPE
		itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// onclick item.. starting new RecipeDetails activity
				Intent i = new Intent(SearchActivity.this,
						RecipeDetailsActivity.class);
				// Passes both the id and the whole recipe, which goes as a Serializable extra.
				i.putExtra("recipeID", recipe_list.get(position)
						.getId());
				i.putExtra("recipe", recipe_list.get(position));
				// Always false from this screen; RecipeDetailsActivity reads it along with the
				// recipe.
				i.putExtra("flag", false);
				startActivity(i);
			}
		});

	}

	/**
	 * Reads the advanced widgets into URL fragments without any network work. It runs before each
	 * search from the button and on restore, so swipes reuse the fragments of the last run.
	 */
	private void getAdvancedOptions() {

		// ---Max total time---
		if (time_values[seekBarTime.getProgress()].isEmpty()) {
			maxTotalTimeForSearch = "";
		} else {
			maxTotalTimeForSearch = "&maxTotalTimeInSeconds="
					+ time_values[seekBarTime.getProgress()];
		}

		// ---Taste---
		if (taste_values[seekBarSalty.getProgress()].isEmpty()) {
			salty_value = "";
		} else {
			salty_value = "&flavor.salty.min="
					+ taste_values_min[seekBarSalty.getProgress()]
					+ "&flavor.salty.max="
					+ taste_values[seekBarSalty.getProgress()];
		}

		if (taste_values[seekBarSavory.getProgress()].isEmpty()) {
			savory_value = "";
		} else {
			savory_value = "&flavor.meaty.min="
					+ taste_values_min[seekBarSavory.getProgress()]
					+ "&flavor.meaty.max="
					+ taste_values[seekBarSavory.getProgress()];
		}

		if (taste_values[seekBarSour.getProgress()].isEmpty()) {
			sour_value = "";
		} else {
			sour_value = "&flavor.sour.min="
					+ taste_values_min[seekBarSour.getProgress()]
					+ "&flavor.sour.max="
					+ taste_values[seekBarSour.getProgress()];
		}

		if (taste_values[seekBarBitter.getProgress()].isEmpty()) {
			bitter_value = "";
		} else {
			bitter_value = "&flavor.bitter.min="
					+ taste_values_min[seekBarBitter.getProgress()]
					+ "&flavor.bitter.max="
					+ taste_values[seekBarBitter.getProgress()];
		}

		if (taste_values[seekBarSweet.getProgress()].isEmpty()) {
			sweet_value = "";
		} else {
			sweet_value = "&flavor.sweet.min="
					+ taste_values_min[seekBarSweet.getProgress()]
					+ "&flavor.sweet.max="
					+ taste_values[seekBarSweet.getProgress()];
		}

		if (taste_values[seekBarSpicy.getProgress()].isEmpty()) {
			spicy_value = "";
		} else {
			spicy_value = "&flavor.piquant.min="
					+ taste_values_min[seekBarSpicy.getProgress()]
					+ "&flavor.piquant.max="
					+ taste_values[seekBarSpicy.getProgress()];
		}

		// ---Diet---
		if (checkLactoVegetarian.isChecked()) {
			// Each checked diet box adds one fixed allowedDiet[] fragment, and several can be sent
			// together.
			lactoVegetarian = "&allowedDiet[]=388%5ELacto+vegetarian";
		} else {
			lactoVegetarian = "";
		}
		if (checkOvoVegetarian.isChecked()) {
			ovoVegetarian = "&allowedDiet[]=389%5EOvo+vegetarian";
		} else {
			ovoVegetarian = "";
		}
		if (checkPescetarian.isChecked()) {
			pescetarian = "&allowedDiet[]=390%5EPescetarian";
		} else {
			pescetarian = "";
		}
		if (checkVegan.isChecked()) {
			vegan = "&allowedDiet[]=386%5EVegan";
		} else {
			vegan = "";
		}
		if (checkVegetarian.isChecked()) {
			vegetarian = "&allowedDiet[]=387%5ELacto-ovo+vegetarian";
		} else {
			vegetarian = "";
		}

		// ---Allergies---
		if (checkDairy.isChecked()) {
			// Each checked allergy box adds one fixed allowedAllergy[] fragment; unchecked boxes
			// add nothing.
			alDairy = "&allowedAllergy[]=396%5EDairy-Free";
		} else {
			alDairy = "";
		}
		if (checkEgg.isChecked()) {
			alEgg = "&allowedAllergy[]=397%5EEgg-Free";
		} else {
			alEgg = "";
		}
		if (checkGluten.isChecked()) {
			alGluten = "&allowedAllergy[]=393%5EGluten-Free";
		} else {
			alGluten = "";
		}
		if (checkPeanut.isChecked()) {
			alPeanut = "&allowedAllergy[]=394%5EPeanut-Free";
		} else {
			alPeanut = "";
		}
		if (checkSeafood.isChecked()) {
			alSeafood = "&allowedAllergy[]=398%5ESeafood-Free";
		} else {
			alSeafood = "";
		}
		if (checkSesame.isChecked()) {
			alSesame = "&allowedAllergy[]=399%5ESesame-Free";
		} else {
			alSesame = "";
		}
		if (checkSoy.isChecked()) {
			alSoy = "&allowedAllergy[]=400%5ESoy-Free";
		} else {
			alSoy = "";
		}
		if (checkTreeNut.isChecked()) {
			alTreeNut = "&allowedAllergy[]=395%5ETree+Nut-Free";
		} else {
			alTreeNut = "";
		}
		if (checkWheat.isChecked()) {
			alWheat = "&allowedAllergy[]=392%5EWheat-Free";
		} else {
			alWheat = "";
		}
		if (checkSulfite.isChecked()) {
			alSulfite = "&allowedAllergy[]=401%5ESulfite-Free";
		} else {
			alSulfite = "";
		}

	}

	// Reset all advanced options type values
	private void resetAdvancedOptions() {

		// The lists are cleared in place, so the adapters that wrap them show no rows once they
		// are set again below.
		listWithIngredient.clear();
		LayoutParamsHelper.getListViewSize(listWithIng);
		listWithoutIngredient.clear();
		LayoutParamsHelper.getListViewSize(listWithoutIng);

		editWithIngredients.clearComposingText();
		editWithoutIngredients.clearComposingText();

		listWithIng.setAdapter(adapterWith);
		listWithoutIng.setAdapter(adapterWithout);

		// Setting progress also fires each SeekBarTextListener, so the labels follow the reset
		// values.
		seekBarSalty.setProgress(3);
		seekBarBitter.setProgress(3);
		seekBarSavory.setProgress(3);
		seekBarSour.setProgress(3);
		seekBarSpicy.setProgress(3);
		seekBarSweet.setProgress(3);
		seekBarTime.setProgress(0);

		checkLactoVegetarian.setChecked(false);
		checkOvoVegetarian.setChecked(false);
		checkPescetarian.setChecked(false);
		checkVegan.setChecked(false);
		checkVegetarian.setChecked(false);
		checkDairy.setChecked(false);
		checkEgg.setChecked(false);
		checkGluten.setChecked(false);
		checkPeanut.setChecked(false);
		checkSeafood.setChecked(false);
		checkSesame.setChecked(false);
		checkSoy.setChecked(false);
		checkSulfite.setChecked(false);
		checkTreeNut.setChecked(false);
		checkWheat.setChecked(false);
	}

	/**
	 * Hides the panel and pins the results area below the search field in portrait, or below the
	 * title bar in landscape.
	 */
	private void hideAdvancedOptions() {
		searchAdvance.setSelected(false);
		advancedOptionsLayout.setVisibility(View.INVISIBLE);

		if (getOrientation(getApplicationContext()) == "portrait"
				|| getOrientation(getApplicationContext()) == "portrait_invert") {
			// params is one shared object; addRule with BELOW replaces whatever anchor an earlier
			// show or hide set.
			params.addRule(RelativeLayout.BELOW, R.id.search_text);
		} else {

			params.addRule(RelativeLayout.BELOW, R.id.title_bar);
		}
		result_layout.setLayoutParams(params);
	}

	private void showAdvancedOptions() {
		searchAdvance.setSelected(true);
		advancedOptionsLayout.setVisibility(View.VISIBLE);

		// Places the results area under the advanced panel's scroll view.
		params.addRule(RelativeLayout.BELOW, R.id.scroll_advanced1);
		result_layout.setLayoutParams(params);
	}

	// returns the current screen rotation as a named orientation
	public String getOrientation(Context context) {
		// Display.getOrientation gives the rotation index 0 to 3. The default branch covers 3 and
		// any other value.
		int rotation = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getOrientation();
		String s;
		switch (rotation) {
		case 0:
			s = "portrait";
			break;
		case 1:
			s = "landscape";
			break;
		case 2:
			s = "portrait_invert";
			break;
		default:
			s = "landscape_invert";
			break;
		}
		return s;
	}

	// sending data to server, getting data in inputStream and creating object
	public void searchForRecipe() {
		String search = searchText.getText().toString();
		/* encoding the words for the query, a space as %20 */
		search = Uri.encode(search);
		// Replaced before the connection check, so with no connection the list stays empty until a
		// later search.
		recipe_list = new ArrayList<Recipe>();

		if (new CheckInternetConnection().haveInternet(getApplicationContext())) {
			// checking list content
			generateAllowedIngredients();
			generateExcludedIngredients();
			// sending data to server
			String urlString = SEARCH_URL + KEY_ID + "q=" + search
					+ "&requirePictures=" + requirePictures + "&"
					+ excludedIngredient + "&" + allowedIngredient
					+ maxTotalTimeForSearch + lactoVegetarian + ovoVegetarian
					+ pescetarian + vegan + vegetarian + alDairy + alEgg
					+ alGluten + alPeanut + alSeafood + alSesame + alSoy
					+ alSulfite + alTreeNut + alWheat + salty_value
					+ savory_value + sour_value + bitter_value + sweet_value
					+ spicy_value + "&maxResult=" + maxResult + "&start="
					+ start;

			// Returns at once; the results are applied later, on the UI thread, in onPostExecute.
			new DownloadRecipeSearchJSON(this).execute(urlString);
		} else {
			// Shown only when there is no connection. Both buttons, and the back key or a tap
			// outside, release the orientation lock taken before the search.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("No Data Connection!");
			alert.setMessage("Turn WiFi ON?");

			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					if (isScreenRotationEnabledInSettings()) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
					Intent intent = new Intent(
							Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				}
			});

			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Canceled.
							if (isScreenRotationEnabledInSettings()) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							}
						}
					});

			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (isScreenRotationEnabledInSettings()) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
				}
			});

			alert.show();
		}
	}

	private void generateExcludedIngredients() {
		// Rebuilt from scratch each call. Every entry is encoded with Uri.encode, so spaces become
		// %20.
		if (!listWithoutIngredient.isEmpty()) {
			excludedIngredient = "";
			for (int i = 0; i < listWithoutIngredient.size(); i++) {
				excludedIngredient += "excludedIngredient[]="
						+ Uri.encode(listWithoutIngredient.get(i)) + "&";
			}
			// Drops the trailing '&'. For example, ["red onion", "salt"] becomes
			// "excludedIngredient[]=red%20onion&excludedIngredient[]=salt".
			excludedIngredient = excludedIngredient.substring(0,
					excludedIngredient.length() - 1);
		} else {
			// With an empty list the fragment is still a parameter, with '+' as its value, so the
			// '&' joins in the URL never leave an empty pair.
			excludedIngredient = "excludedIngredient[]=+";
		}

	}

	private void generateAllowedIngredients() {
		if (!listWithIngredient.isEmpty()) {
			allowedIngredient = "";
			for (int i = 0; i < listWithIngredient.size(); i++) {
				allowedIngredient += "allowedIngredient[]="
						+ Uri.encode(listWithIngredient.get(i)) + "&";
			}
			// Drops the trailing '&', as in generateExcludedIngredients. Each entry is encoded, so
			// characters such as '&', '#' and '%' stay part of it.
			allowedIngredient = allowedIngredient.substring(0,
					allowedIngredient.length() - 1);
		} else {
			// Same placeholder as for the exclusion list when no ingredient is required.
			allowedIngredient = "allowedIngredient[]=+";
		}

	}

	// checks if ROTATE SCREEN is true in settings
	public Boolean isScreenRotationEnabledInSettings() {
		// The system setting is 1 when auto-rotate is on; 0 is used if it is missing.
		return Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	/**
	 * Runs on the UI thread from onPostExecute. It fills recipe_list, which searchForRecipe left
	 * empty, and sets totalMatchCount and totalPagesNumber.
	 */
	public void setRecipeObjects(String json) {

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			totalMatchCount = jsonObject.getInt("totalMatchCount");
			JSONArray jsonArray = jsonObject.getJSONArray("matches");

			for (int i = 0; i < jsonArray.length(); i++) {
				Recipe recipe = new Recipe();

				JSONObject jsonRecipeObject = jsonArray.getJSONObject(i);

				// extract variables
				JSONArray smallImageUrls = jsonRecipeObject
						.getJSONArray("smallImageUrls");
				String imageUrl = null;
				// A recipe with no image URLs keeps a null URL.
				if (smallImageUrls.length() != 0) {
					imageUrl = smallImageUrls.get(0).toString();
					// For example "photo.s.jpg" becomes "photo.l.jpg" when imageSize is ".l.".
					imageUrl = imageUrl.replace(".s.", imageSize);
				}
				recipe.setSmallImageUrl(imageUrl);
				recipe.setId(jsonRecipeObject.getString("id"));
				// getString also returns numeric JSON values as text, so a number for rating comes
				// through as a string.
				recipe.setRating(jsonRecipeObject.getString("rating"));
				recipe.setName(jsonRecipeObject.getString("recipeName"));
				recipe.setTotalTimeInSeconds(jsonRecipeObject
						.getString("totalTimeInSeconds"));

				recipe_list.add(recipe);

			}
		} catch (JSONException e) {
		}

		// Integer division rounded up. For example, 45 matches at 20 per page give 3 pages, 40 give
		// 2, and 0 matches give 0, which the check below makes 1. maxResult must not be zero here.
		totalPagesNumber = (totalMatchCount + maxResult - 1) / maxResult;
		if (totalPagesNumber == 0) {
			totalPagesNumber = 1;
		}

	}

	// if user has clicked menu button
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The hardware menu key opens the same settings screen as settingsButton.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			startSettingActivity();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	// starting setting activity
	public void startSettingActivity() {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so the preferences are read twice at startup; the second
		// read picks up changes made in SettingsActivity.
		getResourceValues();
	}

	@Override
	protected void onStart() {
		// Opens a crash-report session for each visible period; onStop closes it.
		BugSenseHandler.startSession(getApplicationContext());
		super.onStart();
	}

	@Override
	protected void onStop() {
		BugSenseHandler.closeSession(getApplicationContext());
		super.onStop();
	}

	// DownloadRecipeSearchJSON class
	class DownloadRecipeSearchJSON extends AsyncTask<String, Void, String> {
		private static final String TAG = "DownloadJson";
		ProgressDialog progressDialog;
		Activity activity;

		public DownloadRecipeSearchJSON(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Downloading recipes");
			progressDialog.setIndeterminate(true);
			// Cancelling only closes the dialog; no cancel listener is set, so the download still
			// runs and onPostExecute still applies its results.
			progressDialog.setCancelable(true);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			// Stays empty unless a 200 response is read, and onPostExecute passes it to
			// setRecipeObjects regardless.
			String jsonString = "";
			// Create a new HTTP Client
			HttpClient defaultClient = new DefaultHttpClient();
			// Setup the get request
			HttpGet httpGetRequest = new HttpGet(params[0]);

			try {

				// Execute the request in the client
				httpGetRequest.setHeader("Accept", "*/*");
				HttpResponse httpResponse = defaultClient
						.execute(httpGetRequest);

				// Grab the response
				StatusLine statusLine = httpResponse.getStatusLine();
				int statusCode = statusLine.getStatusCode();

				// Only status 200 is read. The lines are joined without line breaks, which a JSON
				// parser accepts.
				if (statusCode == 200) {
					InputStream inputStream = httpResponse.getEntity()
							.getContent();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					String line = "";
					StringBuilder stringBuilder = new StringBuilder();

					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}

					jsonString = stringBuilder.toString();

					inputStream.close();
				} else if (statusCode == 400) {
					showToast("Bad request");
				} else if (statusCode == 409) {
					showToast("API Rate Limit Exceeded");
				} else if (statusCode == 500) {
					showToast("Server error");
				}

			} catch (Exception e) {
			}

			return jsonString;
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
			// Parsing has to come first, because setResultText and the grid read the totals and
			// the list it sets.
			setRecipeObjects(html);
			setResultText();
			setRecipeGridAdapter();
			setOnSwipeListener();
			progressDialog.dismiss();
			// Releases the orientation lock taken in onClick.
			if (isScreenRotationEnabledInSettings()) {
				SearchActivity.this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			super.onPostExecute(html);
		}

	}

	// Getting progress valuea from taste seek bars and assign to texts
	class SeekBarTextListener implements SeekBar.OnSeekBarChangeListener {
		TextView textView;
		String[] text_strings;

		public SeekBarTextListener(TextView textView, String[] text_strings) {
			this.textView = textView;
			this.text_strings = text_strings;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Moves focus to the search field on every change; fromUser is not checked, so changes
			// from resetAdvancedOptions do this too.
			searchText.requestFocus();
			// progress indexes the label array directly, so the array needs an entry for every
			// position of the bar.
			textView.setText(text_strings[progress]);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

}
