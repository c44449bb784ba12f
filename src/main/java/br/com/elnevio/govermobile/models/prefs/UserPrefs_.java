/*
 * Wraps the private SharedPreferences file named UserPrefs with one typed accessor per key, each
 * returning a field object that reads the stored value or falls back to a default. Writes go
 * through edit(), whose nested editor offers chained setters over the same preferences. The reader
 * and editor methods name their keys with separate string literals, so the two must stay identical
 * for a written value to be read back.
 */
package br.com.elnevio.govermobile.models.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

public final class UserPrefs_ extends SharedPreferencesHelper {
	public UserPrefs_(Context context) {
		// Opens the file named "UserPrefs"; mode 0 is Context.MODE_PRIVATE, so only this app can
		// read it.
		super(context.getSharedPreferences("UserPrefs", 0));
	}

	/**
	 * Each call builds a fresh editor over the same SharedPreferences, so edits from different
	 * editors are not batched together.
	 */
	public UserPrefsEditor_ edit() {
		return new UserPrefsEditor_(getSharedPreferences());
	}

	/**
	 * Keys never written read back as their defaults: 0 here, an empty string for text keys, false
	 * for manterUsuario and aprovaItem.
	 */
	public IntPrefField idUsuario() {
		return intField("idUsuario", 0);
	}

	public BooleanPrefField aprovaItem() {
		return booleanField("aprovaItem", false);
	}

	public StringPrefField token() {
		return stringField("token", "");
	}

	public StringPrefField login() {
		return stringField("login", "");
	}

	public StringPrefField senha() {
		return stringField("senha", "");
	}

	public StringPrefField skin() {
		return stringField("skin", "");
	}

	public StringPrefField dominio() {
		return stringField("dominio", "");
	}

	public BooleanPrefField manterUsuario() {
		return booleanField("manterUsuario", false);
	}

	public StringPrefField ultimaSinc() {
		return stringField("ultimaSinc", "");
	}

	/**
	 * Only edit() can create this editor, because its constructor is package-private. It has
	 * setters for every key except aprovaItem, so aprovaItem can be read here but not written
	 * through it.
	 */
	public static final class UserPrefsEditor_ extends EditorHelper<UserPrefsEditor_> {
		UserPrefsEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public IntPrefEditorField<UserPrefsEditor_> idUsuario() {
			return intField("idUsuario");
		}

		public StringPrefEditorField<UserPrefsEditor_> token() {
			return stringField("token");
		}

		public StringPrefEditorField<UserPrefsEditor_> login() {
			return stringField("login");
		}

		public StringPrefEditorField<UserPrefsEditor_> senha() {
			return stringField("senha");
		}

		public StringPrefEditorField<UserPrefsEditor_> skin() {
			return stringField("skin");
		}

		public StringPrefEditorField<UserPrefsEditor_> dominio() {
			return stringField("dominio");
		}

		public BooleanPrefEditorField<UserPrefsEditor_> manterUsuario() {
			return booleanField("manterUsuario");
		}

		public StringPrefEditorField<UserPrefsEditor_> ultimaSinc() {
			return stringField("ultimaSinc");
		}
	}
}
