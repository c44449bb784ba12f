/*
 * Shows a settings screen built from a preference resource; the framework itself stores each
 * change the user makes.
 */
package br.com.elnevio.govermobile.gui;

import android.os.Bundle;

import br.com.elnevio.govermobile.R;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.googlecode.androidannotations.annotations.EActivity;

/**
 * Edits the sync period, the notification and the vibration preferences.
 */
@EActivity
public class PreferenceActivity extends SherlockPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which sets up the screen the preferences are added to.
		addPreferencesFromResource(R.xml.preferences);
	}
}
