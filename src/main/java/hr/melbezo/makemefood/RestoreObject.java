/*
 * Carries screen state from one activity instance to the next across a configuration change.
 * RecipeDetailsActivity builds it with the single-recipe constructor and reads it back with
 * getRecipe. The other constructors hold a recipe list with its page and match totals and, in the
 * longest one, listWithIngredient and listWithoutIngredient. Fields a constructor does not set
 * stay null or 0.
 */
package hr.melbezo.makemefood;

import java.util.ArrayList;

public class RestoreObject {
	private ArrayList<Recipe> recipe_list;
	private int totalPagesNumber, totalMatchCount;
	private Recipe recipe;
	private ArrayList<String> listWithIngredient, listWithoutIngredient;

	public RestoreObject(Recipe recipe) {
		this.recipe = recipe;
	}

	/**
	 * Lists are stored by reference, not copied, so later changes to them show through.
	 */
	public RestoreObject(ArrayList<Recipe> recipe_list, int totalPagesNumber,
			int totalMatchCount) {
		this.recipe_list = recipe_list;
		this.totalPagesNumber = totalPagesNumber;
		this.totalMatchCount = totalMatchCount;
	}

	/**
	 * Leaves all fields unset, for filling through the setters.
	 */
	public RestoreObject() {

	}
	
	
	public RestoreObject(ArrayList<Recipe> recipe_list, int totalPagesNumber,
			int totalMatchCount, ArrayList<String> listWithIngredient, ArrayList<String> listWithoutIngredient) {
		this.recipe_list = recipe_list;
		this.totalPagesNumber = totalPagesNumber;
		this.totalMatchCount = totalMatchCount;
		this.listWithIngredient = listWithIngredient;
		this.listWithoutIngredient = listWithoutIngredient;
	}

	public ArrayList<Recipe> getRecipe_list() {
		return recipe_list;
	}

	public ArrayList<String> getListWithIngredient() {
		return listWithIngredient;
	}

	public void setListWithIngredient(ArrayList<String> listWithIngredient) {
		this.listWithIngredient = listWithIngredient;
	}

	public ArrayList<String> getListWithoutIngredient() {
		return listWithoutIngredient;
	}

	public void setListWithoutIngredient(
			ArrayList<String> listWithoutIngredient) {
		this.listWithoutIngredient = listWithoutIngredient;
	}

	public void setRecipe_list(ArrayList<Recipe> recipe_list) {
		this.recipe_list = recipe_list;
	}

	public int getTotalPagesNumber() {
		return totalPagesNumber;
	}

	public void setTotalPagesNumber(int totalPagesNumber) {
		this.totalPagesNumber = totalPagesNumber;
	}

	public int getTotalMatchCount() {
		return totalMatchCount;
	}

	public void setTotalMatchCount(int totalMatchCount) {
		this.totalMatchCount = totalMatchCount;
	}

	public Recipe getRecipe() {
		return recipe;
	}

	public void setRecipe(Recipe recipe) {
		this.recipe = recipe;
	}
}
