/*
 * App-specific helpers on top of the framework Utils: the shared HTTP timeouts and a date
 * formatter built from a pattern string or a string resource.
 */
package br.com.elnevio.govermobile.utils;

import android.content.Context;

import com.googlecode.androidannotations.annotations.EBean;

import java.text.SimpleDateFormat;

@EBean
public class Utils extends br.com.elnevio.framework.utils.Utils {

	/**
	 * In milliseconds: 1000 * 60 = 60,000, one minute. Tasks.configure applies both timeouts.
	 */
	public static final int CONNECT_TIMEOUT = 1000 * 60;

	public static final int READ_TIMEOUT = 1000 * 60;

	/**
	 * One static formatter serves every Utils instance. Each getDateFormat call rewrites its
	 * pattern, so a formatter obtained earlier switches to the newest pattern.
	 */
	private static SimpleDateFormat dateFormat;

	public Utils(Context context) {
		super(context);
	}

	public SimpleDateFormat getDateFormat(int formatRes) {
		return getDateFormat(context.getString(formatRes));
	}

	public SimpleDateFormat getDateFormat(String formatPattern) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(formatPattern);
        } else {
            dateFormat.applyPattern(formatPattern);
        }
		return dateFormat;
	}
}
