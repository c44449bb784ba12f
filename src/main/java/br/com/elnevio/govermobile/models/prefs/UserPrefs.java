/*
 * Declares the typed keys of the single app-wide user preference store; UserPrefs_ exposes each
 * method here as a key of the same name.
 */
package br.com.elnevio.govermobile.models.prefs;

import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface UserPrefs {
	int idUsuario();
	boolean aprovaItem();
	String token();
	String login();
	String senha();
	String skin();
	String dominio();
	boolean manterUsuario();
	String ultimaSinc();
}
