/*
 * Gives the app's screens shared behavior: it drops saved state on creation, calls setupActionBar
 * once the layout is ready, and offers keyboard hiding, removal of the sync notification and one
 * reusable alert. The alert takes two steps. setDialogMessage stores the text and showDialog(0)
 * shows it. onCreateDialog builds the dialog on its first show, and onPrepareDialog puts the
 * latest text into it on every show.
 */
package br.com.elnevio.govermobile.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.service.SincronizarService;
import br.com.elnevio.govermobile.utils.Utils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;

/**
 * Base of the app's screens; app and util are injected by each screen's generated subclass.
 */
public abstract class BaseActivity extends SherlockFragmentActivity {

	/**
	 * Filled in before super.onCreate runs, so both fields are already set when the base-class
	 * creation steps and onPostCreate use them.
	 */
	@App AppManager app;
	@Bean Utils util;

	/**
	 * Read by both dialog callbacks when the dialog is shown, so it must be set before showDialog
	 * is called.
	 */
	private String dialogMessage;

	/**
	 * The screens add their fragments in their @AfterViews code and hand them what they show
	 * through setters. A screen recreated, after a rotation say, builds them anew: the copies the
	 * fragment manager would bring back hold none of that, and would sit under the new ones.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
	}

	/**
	 * Runs after onCreate, so the subclass's views and @AfterViews code are already in place.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setupActionBar(getSupportActionBar());
	}

	/**
	 * Subclasses add their own navigation here.
	 */
	public void setupActionBar(ActionBar actionBar) {
	}

	public void hideKeyboard() {
		View focus = getCurrentFocus();
		// With no focused view there is no window token to pass, so the call is skipped.
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Removes the notification of new requests left by the sync.
	 */
	public void cleanNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(SincronizarService.ID_NOTIFICATION);
	}

	/**
	 * The text of the next showDialog(0).
	 */
	public void setDialogMessage(String message) {
		dialogMessage = message;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so every id gets the same titled alert. Its OK button has a null
		// listener and only closes it.
		return new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMessage(dialogMessage).setPositiveButton("OK", null).create();
	}

	/**
	 * A managed dialog is kept after its first show, so without this a later show would repeat the
	 * first message instead of the newest one.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		((AlertDialog) dialog).setMessage(dialogMessage);
	}
}
