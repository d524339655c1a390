/*
 * Adapts a list of ingredient strings to rows of a given layout, setting each row's text and,
 * optionally, a text color and alternating backgrounds. The three constructors differ only in
 * whether a color and a list type are given; leaving them out keeps color 0 and listType null.
 */
package hr.melbezo.makemefood;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbezo.makemefood.R;

import java.util.ArrayList;

public class IngredientListAdapter extends BaseAdapter {

	Context context;
	int layoutID;
	ArrayList<String> ingredient_list;
	LayoutInflater inflater;
	TextView textIngredient;
	RelativeLayout row_layout;
	int color = 0;
	String listType;

	public IngredientListAdapter(Context context, int layoutID, ArrayList<String> ingredient_list) {

		this.context = context;
		this.layoutID = layoutID;
		this.ingredient_list = ingredient_list;
	}

	public IngredientListAdapter(Context context, int layoutID,ArrayList<String> ingredient_list, int color) {

		this.context = context;
		this.layoutID = layoutID;
		this.ingredient_list = ingredient_list;
		this.color = color;
	}
	
	public IngredientListAdapter(Context context, int layoutID,
			ArrayList<String> ingredient_list, int color, String listType) {

		this.context = context;
		this.layoutID = layoutID;
		this.ingredient_list = ingredient_list;
		this.color = color;
		this.listType = listType;
	}

	public int getCount() {
		return ingredient_list.size();
	}

	public Object getItem(int position) {
		return ingredient_list.get(position);
	}

	/**
	 * Positions double as ids, so ids are not stable across changes to the list.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		if (row == null) {

			// The context must be an Activity, since its inflater is reached through a cast.
			inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutID, parent, false);
		}

		// Look up the views of the row being shown, which may be a recycled one
		textIngredient = (TextView) row.findViewById(R.id.text_shopping_list);
		
		// Only these two layouts carry the background view. layoutID is fixed at construction, so
		// for any other layout row_layout is never assigned, stays null, and no tint is applied.
		if (layoutID == R.layout.row_details || layoutID == R.layout.row){ 
		row_layout = (RelativeLayout) row.findViewById(R.id.row_details_layout);
		}

		// Alternate row backgrounds
		if (row_layout != null){
			// With a listType other than "with", odd rows are tinted; otherwise even rows get another
			// tint. Both branches set a color on every row because rows are recycled.
			if(listType != null && !listType.equals("with")){
				if (position % 2 != 0) {
					row_layout.setBackgroundColor(0x77773300);
				} else
					row_layout.setBackgroundColor(Color.TRANSPARENT);
				
			}
			else {
				if (position % 2 == 0) {
					row_layout.setBackgroundColor(0x33000000);
				} else
				row_layout.setBackgroundColor(Color.TRANSPARENT);
			}
			
		}
		textIngredient.setText(ingredient_list.get(position));
		
		// 0 is the field default and means no color was given, so the layout's own text color
		// stays; a requested color equal to 0 is ignored in the same way.
		if (color !=0)
			textIngredient.setTextColor(color);
				
		return row;
	}
}
