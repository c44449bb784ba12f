/*
 * Subclass of Utils built through getInstance_, which creates a new instance on each call and
 * keeps its own copy of the context for view lookups.
 */
package br.com.elnevio.govermobile.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class Utils_ extends Utils {
	private Context context_;

	private Utils_(Context context) {
		super(context);
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		// Nothing is bound for any context, Activity or not, so this method has no effect.
		if (!(context_ instanceof Activity)) {
			return;
		}
	}

	/**
	 * Precondition: context_ must be an Activity, or the cast throws ClassCastException.
	 */
	public View findViewById(int id) {
		Activity activity_ = ((Activity) context_);
		return activity_.findViewById(id);
	}

	private void init_() {
		if (context_ instanceof Activity) {
			Activity activity_ = ((Activity) context_);
		}
	}

	public static Utils_ getInstance_(Context context) {
		return new Utils_(context);
	}

	/**
	 * Changes only context_ and does not rerun the Utils constructor, so what that constructor
	 * received stays as it was.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
