/*
 * Fills the sync service's alarm, notification and vibration services, REST connection,
 * preferences and util before its own onCreate runs, so that code finds every field set.
 */
package br.com.elnevio.govermobile.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import br.com.elnevio.govermobile.conn.RestConnection_;
import br.com.elnevio.govermobile.models.prefs.UserPrefs_;
import br.com.elnevio.govermobile.utils.Utils_;

public final class SincronizarService_ extends SincronizarService {

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        alarmManager = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
        // A new connection and a new preferences object are made each time the service is created.
        _service = new RestConnection_();
        prefs = new UserPrefs_(this);
        util = Utils_.getInstance_(this);
    }
}
