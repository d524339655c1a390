/*
 * Binds a list of Recipe objects to rows of a list or grid. getView inflates the given layout once
 * per new row, caches its four child views in a ViewHolder tag, and fills time, image, name and
 * rating from the recipe at that position on every call. The fromFavorites flag chooses where the
 * time text and the image come from, and images are loaded through the supplied ImageLoader.
 */
package hr.melbezo.makemefood;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melbezo.makemefood.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Each row shows either a saved recipe (local image and a preformatted time) or a fetched one
 * (image URL and time in seconds), depending on fromFavorites.
 */
public class RecipeAdapter extends BaseAdapter {

	private Context context;
	private int layoutID;
	private ArrayList<Recipe> recipe_list;
	private static final String TAG = "RecipeAdapter";
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Defaults to false, so the three- and five-argument constructors give fetched-recipe rows.
	 * The six-argument one must pass a non-null value because getView unboxes it.
	 */
	private Boolean fromFavorites = false;

	/**
	 * Uses the global ImageLoader instance and leaves options null.
	 */
	public RecipeAdapter(Context c, int layId,
			ArrayList<Recipe> recipeList) {
		this.context = c;
		this.layoutID = layId;
		this.recipe_list = recipeList;
		this.imageLoader = ImageLoader.getInstance();
	}
	
	public RecipeAdapter(Context c, int layId, ArrayList<Recipe> recipeList,
			ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.context = c;
		this.layoutID = layId;
		this.recipe_list = recipeList;
		this.imageLoader = imageLoader;
		this.options = options;	
	}
	
	public RecipeAdapter(Context c, int layId, ArrayList<Recipe> recipeList,
			ImageLoader imageLoader,
			DisplayImageOptions options,Boolean fromFavorites) {
		this.context = c;
		this.layoutID = layId;
		this.recipe_list = recipeList;
		this.imageLoader = imageLoader;
		this.options = options;
		this.fromFavorites = fromFavorites;
	}

	@Override
	public int getCount() {
		return recipe_list.size();
	}

	@Override
	public Object getItem(int pos) {
		return recipe_list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Row ids are just positions, so they change when the list is reordered.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid = convertView;
		Recipe recipe =recipe_list.get(position);
		if (grid == null) {

			// The context must be an Activity, otherwise this cast throws ClassCastException.
			inflater = ((Activity) context).getLayoutInflater();
			grid = inflater.inflate(layoutID, parent, false);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.time = (TextView) grid.findViewById(R.id.text_time);
			viewHolder.rating = (RatingBar) grid.findViewById(R.id.rating_bar);
			viewHolder.recipeName = (TextView) grid.findViewById(R.id.recipe_name_txt);
			viewHolder.image = (ImageView) grid.findViewById(R.id.image);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			grid.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) grid.getTag();
		
		if(fromFavorites){
			holder.time.setText(recipe.getTimeFormated());
			imageLoader.displayImage(
					"file://"+Environment.getExternalStorageDirectory()+recipe.getImagePath(),
					holder.image, options, null);
		}else{
			holder.time.setText(new TimeFormater().getFormatedTime(recipe.getTotalTimeInSeconds()));
			imageLoader.displayImage(recipe.getSmallImageUrl(), holder.image,
					options, null);
		}
		
		holder.recipeName.setText(recipe.getName());
		// Float.valueOf throws NumberFormatException for non-numeric text and NullPointerException
		// when the rating is null.
		holder.rating.setRating(Float.valueOf(recipe.getRating()));

		return grid;
	}

	static class ViewHolder {
		private TextView time;
		private ImageView image;
		private RatingBar rating;
		private TextView recipeName;

	}

}
