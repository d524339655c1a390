/*
 * Persists favorite recipes and a shopping list in a local SQLite database with two tables, and
 * removes the recipe images kept under the MakeMeFood/Images folder on external storage. Each
 * public method opens the shared db field through open(), runs its queries or writes, and most
 * close it again before returning, so callers never hold the connection themselves. Recipes store
 * ingredient lines as a JSON array string and flavors as a JSON object string, and getRecipe
 * parses both back. Shopping-list rows are found, updated and deleted by their name text rather
 * than by their numeric id.
 */
package hr.melbezo.makemefood;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DBHelper";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "recipes_db";
	private static final String TABLE_RECIPES = "recipes";
	private static final String TABLE_SHOPPING_CART = "shopping_cart"; 
	/**
	 * Carries its own trailing comma, so columns in the CREATE statements can be chained with it;
	 * the last column of each table uses plain " TEXT" or " INTEGER" to end the list.
	 */
	private static final String TEXT_TYPE = " TEXT,";
	private static final String C_ID = "id";
	private static final String C_NAME = "name";
	private static final String C_RATING = "rating";
	private static final String C_IMAGE_URL = "image_url";
	private static final String C_TOTAL_TIME = "total_time";
	private static final String C_INGREDIENTS = "ingredients";
	private static final String C_SOURCE_RECIPE_URL = "source_recipe_url";
	private static final String C_SOURCE_SITE_URL = "source_site_url";
	private static final String C_SOURCE_DISPLAY_NAME = "source_display_name";
	private static final String C_IMAGE_STORAGE_PATH = "image_storage_path";
	private static final String C_FLAVORS = "flavors";
	private static final String C_CHECKED = "checked";
	
	/**
	 * Shared connection set by open(); every query method reads it, so it must have been opened
	 * earlier in the same call chain.
	 */
	private SQLiteDatabase db;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Recipe ids come from the recipe itself, so the key is TEXT; every other recipe column,
		// rating and time included, is also stored as text.
		String CREATE_RECIPE_TABLE = "CREATE TABLE " +  TABLE_RECIPES + "("
		+ C_ID + " TEXT PRIMARY KEY," + 
		C_NAME + TEXT_TYPE + 
		C_RATING + TEXT_TYPE + 
		C_IMAGE_URL + TEXT_TYPE +
		C_TOTAL_TIME + TEXT_TYPE + 
		C_INGREDIENTS+ TEXT_TYPE + 
		C_SOURCE_RECIPE_URL + TEXT_TYPE + 
		C_SOURCE_DISPLAY_NAME + TEXT_TYPE + 
		C_SOURCE_SITE_URL + TEXT_TYPE + 
		C_IMAGE_STORAGE_PATH + TEXT_TYPE +
		C_FLAVORS + " TEXT"+ ")";
	
		db.execSQL(CREATE_RECIPE_TABLE);
		
		// The inserts below never fill id, so SQLite assigns it as an INTEGER PRIMARY KEY rowid
		// alias; checked holds 0 or 1.
		String CREATE_SHOPPING_CART_TABLE = "CREATE TABLE " +  TABLE_SHOPPING_CART + "("
				+ C_ID + " INTEGER PRIMARY KEY," + 
				C_NAME + TEXT_TYPE +
				C_CHECKED + " INTEGER"+")";
			
				db.execSQL(CREATE_SHOPPING_CART_TABLE);
	}
	
	public void open(){
		db = this.getWritableDatabase();
	}
	
	/**
	 * Closes only the connection last returned by open(); a call before any open() does nothing.
	 */
	public void close(){
		if (db != null){
			db.close();
		}
	}

	/**
	 * Inserts one recipe row from the recipe's getters. Because id is the primary key, inserting a
	 * recipe that is already stored makes SQLiteDatabase.insert return -1 without throwing and
	 * leaves the old row unchanged; isRecipeInDB can be checked first.
	 */
	public void addRecipe(Recipe recipe) {
		
		this.open();
		
		ContentValues values = new ContentValues();
		values.put(C_ID, recipe.getId());
		values.put(C_NAME, recipe.getName());
		values.put(C_RATING, recipe.getRating());
		values.put(C_IMAGE_URL, recipe.getSmallImageUrl());
		values.put(C_TOTAL_TIME, recipe.getTimeFormated());
		// Ingredient lines are serialized, e.g. two lines become a string like ["2 eggs","salt"],
		// which getRecipe turns back into a list.
		JSONArray ingredients = new JSONArray(recipe.getIngredientLines());
		values.put(C_INGREDIENTS, ingredients.toString());
		values.put(C_SOURCE_RECIPE_URL, recipe.getSourceRecipeURL());
		values.put(C_SOURCE_SITE_URL, recipe.getSourceSiteUrl());
		values.put(C_SOURCE_DISPLAY_NAME, recipe.getSourceDisplayName());
		values.put(C_IMAGE_STORAGE_PATH, recipe.getImagePath());
		// Recipes without flavors store SQL NULL in this column.
		String flavors = null;
		if(recipe.getFlavors()!=null){
			JSONObject jsonFlavors = new JSONObject(recipe.getFlavors());
			flavors = jsonFlavors.toString();
		}
		values.put(C_FLAVORS, flavors);
		
		db.insert(TABLE_RECIPES, null, values);
		this.close();
	}
	
	/**
	 * Loads every stored column of one recipe into a new Recipe. The id must belong to a stored
	 * row, since the reads below assume moveToFirst landed on it. Throws JSONException if the
	 * stored ingredient text is not a JSON array.
	 */
	public Recipe getRecipe(String id) throws JSONException{
		
		Recipe recipe = new Recipe();
		
		open();
		
		// This projection order fixes the indexes read below (3 is total time, 8 the image URL).
		// They differ from the table's own column order, which getAllRecipes relies on.
		String[] columns = new String[]{C_ID,C_NAME,C_RATING,C_TOTAL_TIME,C_INGREDIENTS,C_SOURCE_RECIPE_URL,C_SOURCE_SITE_URL,C_SOURCE_DISPLAY_NAME,C_IMAGE_URL,C_IMAGE_STORAGE_PATH,C_FLAVORS};
        Cursor cursor =db.query(TABLE_RECIPES, columns, C_ID + "=?",new String[]{ id }, null, null, null);
       
        if (cursor != null)
            cursor.moveToFirst();
        
        recipe.setId(cursor.getString(0));
        recipe.setName(cursor.getString(1));
        recipe.setRating(cursor.getString(2));
        recipe.setTimeFormated(cursor.getString(3));
        JSONArray ingredientsJSON = new JSONArray(cursor.getString(4));
        ArrayList<String> ingredients  = new ArrayList<String>();
        for(int i =0; i<ingredientsJSON.length();i++){
        	ingredients.add(ingredientsJSON.getString(i));
        }
        recipe.setIngredientLines(ingredients);
        recipe.setSourceRecipeURL(cursor.getString(5));
        recipe.setSourceSiteUrl(cursor.getString(6));
        recipe.setSourceDisplayName(cursor.getString(7));
        recipe.setSmallImageUrl(cursor.getString(8));
        recipe.setImagePath(cursor.getString(9));
        String flavorsString = cursor.getString(10);
        
        if (flavorsString != null || flavorsString != "null"){
                    	
        	// Each of the six flavor keys is read with getDouble, so a missing key or unparsable
        	// text throws; the catch then leaves the recipe with no flavors instead of a partial
        	// map.
        	try{	
        		JSONObject flavorsJson = new JSONObject(flavorsString);
        		HashMap<String,Double> flavorsHash = new HashMap<String,Double>();
	        	
        		flavorsHash.put("Salty", flavorsJson.getDouble("Salty"));
        		flavorsHash.put("Meaty", flavorsJson.getDouble("Meaty"));
    			flavorsHash.put("Piquant", flavorsJson.getDouble("Piquant"));
    			flavorsHash.put("Bitter", flavorsJson.getDouble("Bitter"));
    			flavorsHash.put("Sour", flavorsJson.getDouble("Sour"));
    			flavorsHash.put("Sweet", flavorsJson.getDouble("Sweet"));
            
    			recipe.setFlavors(flavorsHash);
        	}catch (Exception e){
        		recipe.setFlavors(null);
        	}
        }
        cursor.close();
        close();
		return recipe;
		
	}
	
	/**
	 * Counts recipe rows by fetching their ids and taking the cursor size. With no favorites it
	 * returns 0, which MainMenuActivity uses to disable its favorites button.
	 */
	public int getFavoriteRecipesCount() {
        String countQuery = "SELECT " + C_ID + " FROM " + TABLE_RECIPES ;
        
        open();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
	
	/**
	 * Returns true when a recipe row with the same id exists; only the id of the given recipe is
	 * compared.
	 */
	public Boolean isRecipeInDB(Recipe recipe){

		open();
		   Cursor cursor =db.query(TABLE_RECIPES, new String[]{C_ID}, C_ID + "=?",
			        new String[]{ recipe.getId() }, null, null, null);
			    if (cursor.moveToFirst()) {

			    	cursor.close();
			        return true;
			    }
			    else {
			    	cursor.close();
			        return false;
			    }
	}
		
	/**
	 * Removes the recipe row, then its image file named <id>.jpeg in the images folder;
	 * File.delete simply returns false when no such file exists.
	 */
	public void deleteRecipe(Recipe recipe){
		
		open();
		db.delete(TABLE_RECIPES,C_ID+" = ?",new String[]{ String.valueOf(recipe.getId())});
		this.close();
		File image =  new File(Environment.getExternalStorageDirectory()+"/MakeMeFood/Images",recipe.getId()+".jpeg");
		image.delete();
	}
	
	/**
	 * Clears the recipes table, then deletes the whole images folder, so every saved image goes
	 * along with the rows.
	 */
	public void deleteAllRecipes(){
		open();
		db.delete(TABLE_RECIPES, null,null);
		this.close();
		File directory = new File(Environment.getExternalStorageDirectory()+"/MakeMeFood/Images");
		deleteDirectory(directory);

	}
	
	/**
	 * Deletes a directory tree depth-first: each subdirectory is emptied by the recursive call
	 * before its own delete, because File.delete fails on a non-empty directory. A path that is
	 * not a directory, including one that does not exist, is left untouched.
	 */
	public static void deleteDirectory(File path) {
	    if( path.isDirectory() ) {
	        for(String child : path.list() ) {
	            File file = new File(path, child);
	            if (file.isDirectory()){
	            	deleteDirectory(file);
	            	file.delete();
	            }
	            else {
					file.delete();
				}
	        }
	        // The children are gone by now, so the directory itself can be removed.
	        path.delete();
	    }
	    else {
			return;
		}
	}
	
	/**
	 * Writes each item's selected state as checked 1 or 0, matching rows by name. An item whose
	 * name has no row changes nothing, and every row sharing a name gets the same value.
	 */
	public void updateIngredientsCheckedState(ArrayList<ShoppingListIngredient> item_list){
		
		open();
		for(ShoppingListIngredient item:item_list){
		ContentValues values = new ContentValues();
		values.put(C_NAME, item.getName());
		if(item.isSelected()){
			values.put(C_CHECKED, 1);
		}
		else values.put(C_CHECKED, 0);
		
		db.update(TABLE_SHOPPING_CART, values, C_NAME+" = ?", new String[]{item.getName()});
		}
		close();
		
	}
	
	
	/**
	 * Builds light Recipe objects for the grid with only id, name, rating, image URL, time and
	 * storage path. SELECT * follows the table's column order, so index 3 is image_url, 4 is
	 * total_time and 9 is image_storage_path; reordering the columns in onCreate would shift
	 * these.
	 */
	public ArrayList<Recipe> getAllRecipes() {
        ArrayList<Recipe> recipe_list = new ArrayList<Recipe>();
        String selectQuery = "SELECT  * FROM " + TABLE_RECIPES;
 
        open();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        if (cursor.moveToFirst()) {
            do {
                Recipe recipe = new Recipe();
                recipe.setId(cursor.getString(0));
                recipe.setName(cursor.getString(1));
                recipe.setRating(cursor.getString(2));
                recipe.setSmallImageUrl(cursor.getString(3));
                recipe.setTimeFormated(cursor.getString(4));
                recipe.setImagePath(cursor.getString(9));
                recipe_list.add(recipe);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return recipe_list;
    }
	
	/**
	 * Returns every shopping-list item with its name (column 1) and its checked flag (column 2),
	 * where only a stored 1 counts as selected; an empty table gives an empty list.
	 */
	public ArrayList<ShoppingListIngredient> getAllIngredientsFromShoppingList() {
        ArrayList<ShoppingListIngredient> ingredient_list = new ArrayList<ShoppingListIngredient>();
        String selectQuery = "SELECT  * FROM " + TABLE_SHOPPING_CART +" desc";
 
        open();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ShoppingListIngredient ingredient = new ShoppingListIngredient();
                ingredient.setName(cursor.getString(1));
                if(Integer.valueOf(cursor.getString(2)) == 1){
                	ingredient.setSelected(true);
                }
                else{
                	ingredient.setSelected(false);
                }
                ingredient_list.add(ingredient);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return ingredient_list;
    }
	
	public void deleteSingleIngredientInShoppingList(String item){
		
		open();
		db.delete(TABLE_SHOPPING_CART,C_NAME+" = ?",new String[]{ item});
		this.close();
	}
	
	/**
	 * Deletes by name, so each entry removes all rows with that name; names that have no row are
	 * ignored.
	 */
	public void deleteMultipleIngredientsInShoppingList(ArrayList<String> ingredient_list_delete){
		
		open();
		for(String item:ingredient_list_delete){
			db.delete(TABLE_SHOPPING_CART,C_NAME+" = ?",new String[]{ item});	
		}
		this.close();
	}
	
	public void deleteAllIngredients(){
		
		
		open();
		db.delete(TABLE_SHOPPING_CART,null,null);
		this.close();
	}
	
	/**
	 * Adds the item unchecked unless a row with the same name exists; open() comes first because
	 * the duplicate check uses the shared connection.
	 */
	public void addSingleIngredientToShoppingList(String item){
		
		
		open();
		if(!isIngredientInShoppingList(item)){

			ContentValues values = new ContentValues();
			
			values.put(C_NAME, item);
			values.put(C_CHECKED, 0);
			
			db.insert(TABLE_SHOPPING_CART, null, values);
		}
		this.close();
	}
	/**
	 * Works like the single add but for a whole list on one open connection; duplicates within the
	 * list are skipped too, since each insert is visible to the next check.
	 */
	public void addIngredientsToShoppingList(ArrayList<String> ingredient_list){
		
		
		open();
		
		for(String item:ingredient_list){
			if(!isIngredientInShoppingList(item)){

				ContentValues values = new ContentValues();
				
				values.put(C_NAME, item);
				values.put(C_CHECKED, 0);
				
				db.insert(TABLE_SHOPPING_CART, null, values);
			}
		}
		this.close();
	}
	
	// Expects the database to be already opened by the caller.
	public Boolean isIngredientInShoppingList(String item){
		

		   Cursor cursor =db.query(TABLE_SHOPPING_CART, new String[]{C_NAME}, C_NAME + "=?",
			        new String[]{ item }, null, null, null);
			    if (cursor.moveToFirst()) {

			    	cursor.close();
			        return true;
			    }
			    else {
			    	cursor.close();
			        return false;
			    }
	}
	
	/**
	 * Drops both tables and recreates them empty, so raising DATABASE_VERSION discards all saved
	 * favorites and shopping-list items.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_RECIPES);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_SHOPPING_CART);
		onCreate(db);

	}
}
