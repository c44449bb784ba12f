/*
 * Gets the alarm service before the base onCreate runs, so alarmManager is set when that code uses
 * it.
 */
package br.com.elnevio.govermobile.service;

import android.app.AlarmManager;
import android.content.Context;

public final class DefaultService_ extends DefaultService {

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        alarmManager = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));
    }
}
