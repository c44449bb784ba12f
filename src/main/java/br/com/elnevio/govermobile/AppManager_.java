/*
 * Creates userPrefs before the base onCreate runs, so the preferences are ready during setup.
 */
package br.com.elnevio.govermobile;

import br.com.elnevio.govermobile.models.prefs.UserPrefs_;

public final class AppManager_ extends br.com.elnevio.govermobile.AppManager {
  private void init_() {
    userPrefs = new UserPrefs_(this);
  }

  @Override
  public void onCreate() {
    init_();
    super.onCreate();
  }
}
