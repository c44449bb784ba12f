/*
 * Application base class that stores its running instance in a static field so framework code
 * without a Context can reach it, and offers app-wide helpers: a debuggable-flag check that turns
 * analytics off in debug builds, navigation that copies parameters into intent extras, screen-view
 * reports to Google Analytics, and device id, version and device description strings.
 */
package br.com.elnevio.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import br.com.elnevio.framework.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

public abstract class FrameworkApp extends Application {

	/**
	 * Set in onCreate; before that getInstance returns null.
	 */
	private static FrameworkApp instance = null;

	public static boolean TRACK_ANALYTICS = false;

	public static FrameworkApp getInstance() {
		return instance;
	}

	public static Utils getUtils() {
		return new Utils(instance);
	}

	/**
	 * If the lookup throws, for example while instance is still null, the build is treated as
	 * debug.
	 */
	public static boolean isDebugVersion() {
		boolean dVersion = true;
		try {
			dVersion = (0 != (getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
		}
		return dVersion;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Analytics go out only from builds without the debuggable flag.
		TRACK_ANALYTICS = (!isDebugVersion());
	}

	public abstract String getIdUsuario();

	public <T> void gotoScreen(Activity actv, Class<T> clazz,
			IntentParam... params) {
		Intent intent = new Intent(this.getApplicationContext(), clazz);
		gotoScreen(actv, intent, params);
	}

	/**
	 * Extras are added in parameter order, so a repeated name keeps the last value.
	 */
	public <T> void gotoScreen(Context actv, Intent intent,
			IntentParam... params) {
		for (int i = 0; i < params.length; i++) {
			intent.putExtra(params[i].getName(), params[i].getValue());
		}
		actv.startActivity(intent);
	}

	public void trackViewGA(int viewNm) {
		if (TRACK_ANALYTICS) {
			EasyTracker.getInstance().setContext(this);
			Tracker myTracker = EasyTracker.getTracker();
			myTracker.sendView(this.getString(viewNm));
		}
	}

	public void trackActivity(Activity activity, boolean isStarting) {
	}

	/**
	 * Gives an empty string on failure; a null id ends there too, since calling toString on it
	 * throws.
	 */
	public String getDeviceID() {
		try {
			String strHardwareID = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			return strHardwareID.toString();
		} catch (Exception err) {
			err.printStackTrace();
			return "";
		}
	}

	public String getAppVersion() {
		String verCod;
		try {
			verCod = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			verCod = "";
		}
		return verCod;
	}

	public String getDescritivo() {
		return "Android " + Build.VERSION.RELEASE + "  " + Build.MANUFACTURER
				+ " " + Build.MODEL;
	}

}
