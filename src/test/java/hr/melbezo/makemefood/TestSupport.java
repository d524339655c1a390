package hr.melbezo.makemefood;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.melbezo.makemefood.R;

import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.RecipeApi;

/** What the screen tests share: the recipe API stand-in, downloads and dialogs. */
final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts the API stand-in and runs each download's background work at once, so that idling
	 * the main looper afterwards shows its result.
	 */
	static void startApi() throws Exception {
		RecipeApi.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, while other threads load pictures. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		Assert.assertTrue(condition.getAsBoolean());
	}

	/** The width of the picture that an image view shows: the stand-in's are 90 (small) and 360 (large). */
	static int width(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	/** Searches for the words and taps the first result, as a user does. */
	static Intent firstResultOf(String words) {
		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		((EditText) search.findViewById(R.id.search_text)).setText(words);
		search.findViewById(R.id.search_button).performClick();
		idle();
		GridView grid = search.findViewById(R.id.item_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return shadowOf(search).getNextStartedActivity();
	}

	static ActivityController<RecipeDetailsActivity> open(Intent intent) {
		ActivityController<RecipeDetailsActivity> controller = Robolectric.buildActivity(RecipeDetailsActivity.class, intent).setup();
		idle();
		return controller;
	}

	/** Saves the first result of the words to Favorites through its details screen. */
	static void save(String words) {
		RecipeDetailsActivity details = open(firstResultOf(words)).get();
		details.findViewById(R.id.btn_save_recipe).performClick();
		confirm("Save recipe to Favorites?");
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Answers the dialog that is showing with OK. */
	static void confirm(String message) {
		AlertDialog dialog = latestDialog();
		Assert.assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
