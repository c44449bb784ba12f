/*
 * Adds nothing to PreferenceActivity; either class shows the same settings screen.
 */
package br.com.elnevio.govermobile.gui;

public final class PreferenceActivity_ extends PreferenceActivity {
}
