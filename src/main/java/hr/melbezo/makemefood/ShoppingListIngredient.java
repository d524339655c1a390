package hr.melbezo.makemefood;

/**
 * One line of the shopping list: its text and whether it is checked off.
 */
public class ShoppingListIngredient {

	private String name;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
