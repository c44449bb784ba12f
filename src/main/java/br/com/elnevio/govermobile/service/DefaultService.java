/*
 * Schedules SincronizarService_ to run repeatedly. Each intent handled sets the alarm again, first
 * firing now and then repeating every IntervalInMinutes minutes, or every minute if that extra is
 * missing.
 */
package br.com.elnevio.govermobile.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.SystemService;

@EService
public class DefaultService extends IntentService{

	@SystemService AlarmManager alarmManager;
	
	public DefaultService() {
		super("DefaultService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent sincronizarService = new Intent(this, SincronizarService_.class);
		// Request code 0 with the same intent yields an equal PendingIntent each time, so
		// setRepeating replaces the earlier alarm instead of adding another.
		PendingIntent pending = PendingIntent.getService(this, 0, sincronizarService, PendingIntent.FLAG_UPDATE_CURRENT);
		long minutos = intent.getLongExtra("IntervalInMinutes", 1);
		// Converts minutes to milliseconds; for example, 5 gives 60 * 5 * 1000 = 300000.
		long milliSeconds = 60 * minutos * 1000;
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), milliSeconds, pending);
	}
}
