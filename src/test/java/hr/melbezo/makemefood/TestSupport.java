package hr.melbezo.makemefood;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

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

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Answers the dialog that is showing with OK. */
	static void confirm(String message) {
		AlertDialog dialog = latestDialog();
		org.junit.Assert.assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
