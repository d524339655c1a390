/*
 * Shows the preference screen from the settings XML resource under the title "Make Me Food", with
 * no logic of its own.
 */
package hr.melbezo.makemefood;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.melbezo.makemefood.R;

public class SettingsActivity extends PreferenceActivity {

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Make Me Food");

		addPreferencesFromResource(R.xml.settings);
	}

}
