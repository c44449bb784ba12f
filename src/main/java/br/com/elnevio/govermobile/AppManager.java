/*
 * Application object that holds the signed-in user, a session token and two static flags, encrypts
 * and decrypts strings with AES, and starts the periodic sync service. The user is cached in
 * memory and mirrored into userPrefs, so getUserDTO can rebuild it after a restart. encode and
 * decode share one key kept in a private keystore file named key.keystore; if that key cannot be
 * loaded, a new one is generated and saved. userPrefs must be set before any of the user or skin
 * methods run.
 */
package br.com.elnevio.govermobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import br.com.elnevio.framework.FrameworkApp;
import br.com.elnevio.govermobile.models.SkinDTO;
import br.com.elnevio.govermobile.models.UsuarioDTO;
import br.com.elnevio.govermobile.models.prefs.UserPrefs_;
import br.com.elnevio.govermobile.service.DefaultService_;
import br.com.elnevio.govermobile.utils.Utils;

import com.googlecode.androidannotations.annotations.EApplication;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@EApplication
public class AppManager extends FrameworkApp {
	private UsuarioDTO user;
	/**
	 * Static, so every instance shares it; it is not persisted and resets to false when the
	 * process restarts.
	 */
	private static boolean userLoggedIn;
	private String token;
	private static boolean pararSincronizacao;

	/**
	 * Retorna uma instância da classe Utils utilizando o contexto atual.
	 *
	 * @return retorna a instância da classe Utils
	 */
	public static Utils getUtils() {
		// Builds a new Utils over the application instance on each call; nothing is cached.
		return new Utils(FrameworkApp.getInstance());
	}

	@Override
	public String getIdUsuario() {
		return String.valueOf(getUserDTO().Id);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String mToken) {
		this.token = mToken;
	}

	/**
	 * In a process that has had no online login, the user is read back from what setUser stored.
	 * Not named getUser, which Context already declares with another return type.
	 */
	public UsuarioDTO getUserDTO() {
		if (user == null) {
			user = new UsuarioDTO();
			// Only Id and AprovaItem are restored; every other field keeps its UsuarioDTO default.
			user.Id = userPrefs.idUsuario().get();
			user.AprovaItem = userPrefs.aprovaItem().get();
		}
		return user;
	}

	public void setUser(UsuarioDTO mUser) {
		this.user = mUser;
		// Also persists the id and AprovaItem in preferences, so mUser must not be null.
		userPrefs.idUsuario().put(mUser.Id);
		userPrefs.aprovaItem().put(mUser.AprovaItem);
	}

	@Pref
	UserPrefs_ userPrefs;

	public UserPrefs_ getUserPrefs() {
		return userPrefs;
	}

	private static SecretKey generateKey() throws NoSuchAlgorithmException {

		SecureRandom secureRandom = new SecureRandom();
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		// Requests a 256-bit AES key seeded from a new SecureRandom.
		keyGenerator.init(256, secureRandom);

		return keyGenerator.generateKey();
	}

	private static SecretKey generateAndSaveKey() throws Exception {
		SecretKey secretKey = generateKey();

		KeyStore.SecretKeyEntry secretKeyEntry = new KeyStore.SecretKeyEntry(secretKey);

		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// load(null) starts an empty keystore, so the stored file holds only this entry and
		// replaces any earlier key file.
		keyStore.load(null);
		KeyStore.ProtectionParameter protectionParameter = new KeyStore.PasswordProtection("KEYSTORE_PASSWORD".toCharArray());

		keyStore.setEntry("goverKeys", secretKeyEntry, protectionParameter);
		FileOutputStream out = getInstance().openFileOutput("key.keystore", MODE_PRIVATE);
		keyStore.store(out, "KEYSTORE_PASSWORD".toCharArray());
		out.close();

		return secretKey;
	}

	private static SecretKey getKey() throws Exception {
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		KeyStore.ProtectionParameter protectionParameter = new KeyStore.PasswordProtection("KEYSTORE_PASSWORD".toCharArray());
		// Throws if the file was never written, and encode and decode treat that as the signal to
		// create a key.
		FileInputStream in = getInstance().openFileInput("key.keystore");
		keyStore.load(in, "KEYSTORE_PASSWORD".toCharArray());
		in.close();

		KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry("goverKeys", protectionParameter);
		return secretKeyEntry.getSecretKey();
	}

	public String encode(String message) throws Exception {
		Cipher cipher;
		SecretKey secretKey = null;

		// "AES" alone leaves mode and padding to the provider; decode must use the same string to
		// reverse encode.
		cipher = Cipher.getInstance("AES");

		// Any failure to load the key creates and saves a new one, and text encrypted under the
		// old key then no longer decodes.
		try {
			secretKey = getKey();
		} catch (Exception e) {
			secretKey = generateAndSaveKey();
		}

		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// getBytes() uses the platform default charset, matched by new String in decode.
		byte[] aesEncodedBytes = cipher.doFinal(message.getBytes());

		return Base64.encodeToString(aesEncodedBytes, Base64.DEFAULT);
	}

	public String decode(String encodedMessage) throws Exception {
		Cipher cipher;
		SecretKey secretKey = null;

		cipher = Cipher.getInstance("AES");

		try {
			secretKey = getKey();
		} catch (Exception e) {
			// A key made here is not the one that encrypted encodedMessage, so the result will not
			// be the original text.
			secretKey = generateAndSaveKey();
		}

		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		byte[] aesDecodedBytes = cipher.doFinal(Base64.decode(encodedMessage, Base64.DEFAULT));

		return new String(aesDecodedBytes);
	}

	public boolean isUserLoggedIn() {
		return userLoggedIn;
	}

	public void setUserLoggedIn(boolean loggedIn) {
		userLoggedIn = loggedIn;
	}

	public boolean isPararSincronizacao() {
		return pararSincronizacao;
	}

	public void setPararSincronizacao(boolean pararSincronizacao) {
		AppManager.pararSincronizacao = pararSincronizacao;
	}

	public void startPeriodicService() {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		final Intent service = new Intent(this, DefaultService_.class);
		// The interval is kept as a string in the default preferences, with the resource default
		// when unset; Long.valueOf throws NumberFormatException on non-numeric text.
		long interval = Long.valueOf(preferences.getString(getString(R.string.pref_periodo_sinc),
				getString(R.string.preference_default_tempo)));

		service.putExtra("IntervalInMinutes", interval);
		startService(service);
	}

	public SkinDTO getSkinDTO() {
		// getOr(null) passes null to SkinDTO.toObject when no skin is stored.
		return SkinDTO.toObject(userPrefs.skin().getOr(null));
	}

}
