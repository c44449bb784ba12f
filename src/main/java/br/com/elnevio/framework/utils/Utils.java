package br.com.elnevio.framework.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import br.com.elnevio.framework.FrameworkApp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.iharder.Base64;

public class Utils {
	/*
	 * Constantes referentes aos níveis de Log da aplicação
	 */
	public static final int VERBOSE = Log.VERBOSE;
	public static final int DEBUG = Log.DEBUG;
	public static final int INFO = Log.INFO;
	public static final int WARNING = Log.WARN;
	public static final int ERROR = Log.ERROR;
	public static String usuario;
	/**
	 * Bound to the Looper of the thread that constructs Utils. Constructing on a thread without a
	 * Looper throws.
	 */
	private Handler handler_ = new Handler();
	protected Context context;

	protected static String _text;

	/**
	 * Exibe mensagens de log.
	 *
	 * @param severityLogLevel
	 *            - Severidade da mensagem de Log
	 * @param logMessage
	 *            - Mensagem de log
	 * */
	public static void log(int severityLogLevel, String logMessage) {
		// Messages reach logcat, under tag "MTM-FW", only while TRACK_ANALYTICS is false.
		if (!FrameworkApp.TRACK_ANALYTICS)
			Log.println(severityLogLevel, "MTM-FW", logMessage);
	}

	public Utils(Context context) {
		this.context = context;
	}

	/**
	 * Formata um texto para negrito.
	 *
	 * @param result Texto a ser formatado.
	 * @return Objeto Spanned com texto em
	 */
	public Spanned toBold(Object result) {
		// The argument goes through String.valueOf, so null renders as "null". It is not
		// HTML-escaped, so markup inside it is interpreted.
		return Html.fromHtml(String.format("<b>%1$s</b>", result));
	}

	/**
	 * Formata um texto para uma cor desejada.
	 *
	 * @param colorRGB cor em RGB desejada.
	 * @param object texto a ser formatado.
	 * @return Objeto Spanned com texto formatado.
	 */
	public Spanned toColor(String colorRGB, Object object) {

		// colorRGB is given without the '#', e.g. "FF0000".
		return Html.fromHtml(String.format(
				"<font color=\"#%1$s\">%2$s</font>", colorRGB, object));
	}

	/**
	 * EXibe um Toast na tela.
	 *
	 * @param message mensagem a ser exibida no Toast.
	 * @param isShort Se for verdadeiro o tempo de duração será
	 *            Toast.LENGTH_SHORT, senão Toast.LENGTH_LONG.
	 */
	public void showToast(final String message, final boolean isShort) {
		showToast(message, isShort, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Exibe um Toast na tela.
	 * @param message mensagem a ser exibida no Toast
	 * @param isShort Se for verdadeiro o tempo de duração será Toast.LENGTH_SHORT, senão Toast.LENGTH_LONG
	 * @param gravity posição em que a mensagem do Toast será exibida
	 */
	public void showToast(final String message,final boolean isShort,final int gravity) {
		// Posting lets callers on any thread show a toast. It runs on the handler's thread.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				Toast t = Toast.makeText(context, message,
						isShort ? Toast.LENGTH_SHORT
								: Toast.LENGTH_LONG);
				t.setGravity(gravity, 0, 0);
				t.show();
			}
		});
	}

	/**
	 * Lê estado do Wifi ou GPRS.
	 *
	 * @return retorna true se estiver conectado.
	 */
	public boolean hasInternetConnection() {
		boolean connectedMobile = false;
		boolean connectedWifi = false;
		// ELE BUSCA A REDE NO TELEFONE
		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// getNetworkInfo can return null on devices without that network type. The resulting
			// exception is swallowed and counts as not connected.
			connectedMobile = connec.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).isConnected();
		} catch (Exception e) {
		}

		try {
			connectedWifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.isConnected();
		} catch (Exception e) {
		}

		return connectedMobile || connectedWifi;
	}

	/**
	 * Lê estado da rede móvel.
	 *
	 * @return retorna true se estiver conectado.
	 */
	public boolean hasMobileConectivity() {
		boolean connectedMobile = false;
		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			connectedMobile = connec.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).isConnected();
		} catch (Exception e) {
		}
		return connectedMobile;
	}

	/**
	 * Lê estado da antena de wifi.
	 *
	 * @return retorna true se estiver conectado.
	 */
	public boolean hasWiFiConectivity() {
		boolean connectedWifi = false;
		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			connectedWifi = connec
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		} catch (Exception e) {
		}
		return connectedWifi;
	}

	/**
	 * Lê estado da antena 3G.
	 *
	 * @return retorna true se estiver conectado.
	 */
	public boolean has3GConectivity() {
		try {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Only the four types below count as 3G. Any other type, including LTE, returns false.
			int cType = telManager.getNetworkType();
			switch (cType) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return true;

				default:
					return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Lê o estado do GPS.
	 *
	 * @return retorna true se estiver conectado.
	 */
	public boolean isGPSActive() {
		LocationManager locManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Reports whether the GPS provider is enabled in settings, not whether a fix exists.
		return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Turns "AAAA-MM-DD hh:mm" into "DD/MM/AAAA hh:mm". Input without a space or without two
	 * dashes comes back unchanged. Null returns null.
	 */
	public static String changeDateFormat(String hora) {
		try {
			String[] partsDateHour = hora.split(" ");
			String[] data = partsDateHour[0].split("-");
			hora = data[2] + "/" + data[1] + "/" + data[0] + " "
					+ partsDateHour[1];
		} catch (Exception e) {
		}
		return hora;
	}

	/**
	 * Codifica uma String para URL html.
	 *
	 * @param str comando
	 * @return String codificada
	 */
	public String encodeURL(String str) {
		StringBuilder resultStr = new StringBuilder();
		for (char ch : str.toCharArray()) {
			if (isUnsafe(ch)) {
				resultStr.append('%');
				// Writes the char value as two hex digits: ' ' (32) gives 2 and 0, i.e. "%20"; ':'
				// (58) gives 3 and 10, i.e. "%3A".
				resultStr.append(toHex(ch / 16));
				resultStr.append(toHex(ch % 16));
			} else {
				resultStr.append(ch);
			}
		}
		return resultStr.toString();
	}

	private char toHex(int ch) {
		// Maps 0-9 to '0'-'9' and 10-15 to 'A'-'F'.
		return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);
	}

	private boolean isUnsafe(char ch) {
		if (ch > 128 || ch < 0)
			return true;
		return " %$+,:;?@<>#%".indexOf(ch) >= 0;
	}

	/**
	 * Gera um hash MD5 para uma determinada String.
	 *
	 * @param key String a ser transformada em hash MD5
	 * @return String em MD5.
	 */
	public static String getMD5(String key) {
		String resultado = "";
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash depends on it for non-ASCII
			// input.
			m.update(key.getBytes());
			byte[] messageDigest = m.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking turns the signed byte into 0-255: byte -1 becomes "ff". Padding turns
				// 0x0A into "0a". The result is always 32 uppercase hex chars, or "" only if MD5
				// is unavailable.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			resultado = hexString.toString().toUpperCase();

		} catch (NoSuchAlgorithmException e) {
		}
		return resultado;
	}

	/**
	 * Realiza a codificação de uma string usando o algoritmo Base64.
	 *
	 * @param string String a ser codificada
	 *
	 * @return Stirng codificada ou null caso a entrada seja nula ou vazia.
	 */
	public String encodeBase64(String string) {
		// Null and empty input both return null.
		if (string != null && string.length() > 0)
			return Base64.encodeBytes(string.getBytes());

		return null;
	}

	/**
	 * Realiza a decodificação de uma string usando o algoritmo Base64.
	 *
	 * @param bytes Bytes a serem decodificados.
	 *
	 * @return String decodificada ou null caso a entrada seja nula ou vazia.
	 */
	public String decodeBase64(byte[] bytes) {
		if (bytes != null && bytes.length > 0) {
			try {
				// Malformed input returns null instead of throwing. Bytes are read with the
				// default charset.
				return new String(Base64.decode(bytes));
			} catch (Exception e) {
			}
		}
		return null;
	}
}
