/*
 * Holds one recipe as a serializable value object. The five-argument constructor fills the fields
 * a search listing needs, and the fourteen-argument one adds ingredients, flavors, nutrition,
 * yield, holiday, cuisine and source details; every other field is set through setters. Getters
 * hand back the stored references and setters keep the ones they are given, so callers share the
 * same lists, maps and arrays rather than copies.
 */
package hr.melbezo.makemefood;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Recipe implements Serializable {

	/**
	 * Fixed so that instances serialized earlier can still be read back after the class changes;
	 * changing this value makes previously serialized recipes fail to deserialize.
	 */
	private static final long serialVersionUID = -8970826468033342745L;
	/**
	 * Filled only through setImagePath. RecipeAdapter appends it directly to the external storage
	 * directory, so it is expected to begin with a path separator, e.g. "/recipes/1.jpg".
	 */
	private String imagePath;
	/**
	 * Filled only through its setter and shown as-is for favorite rows, while other rows format
	 * totalTimeInSeconds instead.
	 */
	private String timeFormated;
	private String recipeName;
	/**
	 * Kept as text, but RecipeAdapter parses it with Float.valueOf, so it must hold a number such
	 * as "4" or "3.5" before the recipe is shown in a row.
	 */
	private String rating;
	private String id;
	private String smallImageUrl;
	private String totalTimeInSeconds;
	private ArrayList<String> ingredientLines;
	private HashMap<String, Double> flavors;
	private String nutritionEstimates;
	/**
	 * Stays 0 when the empty or five-argument constructor is used, until setYield is called.
	 */
	private int yield;
	private String[] holiday;
	private String[] cuisine;
	private String sourceRecipeURL;
	private String sourceSiteUrl;
	private String SourceDisplayName;

	/**
	 * Leaves every reference field null and yield at 0; fields are then filled one by one through
	 * setters.
	 */
	public Recipe() {

	}

	public Recipe(String nm, String rt, String id, String url, String totalTS) {
		this.recipeName = nm;
		this.rating = rt;
		this.id = id;
		this.smallImageUrl = url;
		this.totalTimeInSeconds = totalTS;
	}

	public Recipe(String nm, String rt, String id, String url, String totalTS,
			ArrayList<String> ingredientList, HashMap<String, Double> flav,
			String nutrEstim, int yield, String holiday[], String cuisine[],
			String sRecURL, String sSiteURL, String sDispName) {
		this.recipeName = nm;
		this.rating = rt;
		this.id = id;
		this.smallImageUrl = url;
		this.totalTimeInSeconds = totalTS;
		this.ingredientLines = ingredientList;
		this.flavors = flav;
		this.nutritionEstimates = nutrEstim;
		this.yield = yield;
		this.holiday = holiday;
		this.cuisine = cuisine;
		this.sourceRecipeURL = sRecURL;
		this.sourceSiteUrl = sSiteURL;
		this.SourceDisplayName = sDispName;
	}

	public ArrayList<String> getIngredientLines() {
		return ingredientLines;
	}

	public void setIngredientLines(ArrayList<String> ingredientList) {
		this.ingredientLines = ingredientList;
	}

	public HashMap<String, Double> getFlavors() {
		return flavors;
	}

	public void setFlavors(HashMap<String, Double> flav) {
		this.flavors = flav;
	}

	public String getNutritionEstimates() {
		return nutritionEstimates;
	}

	public void setNutritionEstimates(String nutritionEstimates) {
		this.nutritionEstimates = nutritionEstimates;
	}

	public int getYield() {
		return yield;
	}

	public void setYield(int yield) {
		this.yield = yield;
	}

	public String[] getHoliday() {
		return holiday;
	}

	public void setHoliday(String[] holiday) {
		this.holiday = holiday;
	}

	public String[] getCuisine() {
		return cuisine;
	}

	public void setCuisine(String[] cuisine) {
		this.cuisine = cuisine;
	}

	public String getSourceRecipeURL() {
		return sourceRecipeURL;
	}

	public void setSourceRecipeURL(String sourceRecipeURL) {
		this.sourceRecipeURL = sourceRecipeURL;
	}

	public String getSourceSiteUrl() {
		return sourceSiteUrl;
	}

	public void setSourceSiteUrl(String sourceSiteUrl) {
		this.sourceSiteUrl = sourceSiteUrl;
	}

	public String getSourceDisplayName() {
		return SourceDisplayName;
	}

	public void setSourceDisplayName(String sourceDisplayName) {
		SourceDisplayName = sourceDisplayName;
	}

	public String getSmallImageUrl() {
		return this.smallImageUrl;
	}

	public String getName() {
		return this.recipeName;
	}

	public void setName(String nm) {
		this.recipeName = nm;
	}

	public String getRating() {
		return this.rating;
	}

	public void setRating(String rt) {
		this.rating = rt;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSmallImageUrl(String urlString) {
		this.smallImageUrl = urlString;
	}

	public String getTotalTimeInSeconds() {
		return totalTimeInSeconds;
	}

	public void setTotalTimeInSeconds(String totalTimeInSeconds) {
		this.totalTimeInSeconds = totalTimeInSeconds;
	}

	public String getTimeFormated() {
		return timeFormated;
	}

	public void setTimeFormated(String timeFormated) {
		this.timeFormated = timeFormated;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
