/*
 * Tests Utils and FileUtils under Robolectric. Spans and toasts are checked through their shadows,
 * and network, telephony and location state are set through shadows of the system services before
 * each Utils check. The pure helpers are checked against fixed strings: date reformatting, URL
 * encoding, MD5 and Base64. File calls go through an activity context's private files dir.
 */
package br.com.elnevio.framework;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.Toast;

import br.com.elnevio.framework.utils.FileUtils;
import br.com.elnevio.framework.utils.Utils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Utils utils = new Utils(ctx);

	@Test
	public void boldAndColourHtml() {
		// toBold returns a Spanned whose StyleSpan covers the whole text with BOLD.
		Spanned b = utils.toBold("nome");
		assertEquals("nome", b.toString());
		assertEquals(Typeface.BOLD, b.getSpans(0, 4, StyleSpan.class)[0].getStyle());
		// The colour is hex without '#', and the number becomes the text; the span colour
		// 0xFFFF0000 shows full alpha is added.
		Spanned c = utils.toColor("FF0000", 12);
		assertEquals("12", c.toString());
		assertEquals(0xFFFF0000, c.getSpans(0, 2, ForegroundColorSpan.class)[0].getForegroundColor());
	}

	@Test
	public void toastsShortAndLongWithGravity() {
		utils.showToast("curta", true);
		// The toast is shown through the main looper, so it must be idled before the shadow has
		// it.
		ShadowLooper.idleMainLooper();
		assertEquals("curta", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		utils.showToast("longa", false, Gravity.TOP);
		// The earlier short toast stays on record, so this checks the latest one.
		ShadowLooper.idleMainLooper();
		assertEquals("longa", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void connectivityByNetworkType() {
		network(ConnectivityManager.TYPE_MOBILE, false);
		// Both types must be marked down, because the shadow keeps each type's info until it is
		// replaced.
		network(ConnectivityManager.TYPE_WIFI, false);
		assertFalse(utils.hasInternetConnection());
		network(ConnectivityManager.TYPE_WIFI, true);
		assertTrue(utils.hasInternetConnection());
		assertTrue(utils.hasWiFiConectivity());
		assertFalse(utils.hasMobileConectivity());
		// Wi-Fi is set down again before mobile is set up; otherwise the Wi-Fi checks would still
		// see it connected.
		network(ConnectivityManager.TYPE_WIFI, false);
		network(ConnectivityManager.TYPE_MOBILE, true);
		assertTrue(utils.hasInternetConnection());
		assertTrue(utils.hasMobileConectivity());
		assertFalse(utils.hasWiFiConectivity());
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// HSPA counts as 3G, while LTE below does not.
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_HSPA);
		assertTrue(utils.has3GConectivity());
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertFalse(utils.has3GConectivity());
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(utils.isGPSActive());
	}

	private void network(int type, boolean up) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Arguments: no detailed state, the network type, subtype 0, available, and connected or
		// disconnected.
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true,
				up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void dateFormatUrlEncodingMd5AndBase64() {
		// A "yyyy-MM-dd HH:mm" value becomes "dd/MM/yyyy HH:mm", while a date with no time comes
		// back unchanged.
		assertEquals("05/03/2024 14:30", Utils.changeDateFormat("2024-03-05 14:30"));
		assertEquals("2024-03-05", Utils.changeDateFormat("2024-03-05"));
		// Space, ':' and '+' are percent-encoded and '/' is kept. 'é' becomes the single byte %E9
		// (ISO-8859-1), not the two UTF-8 bytes.
		assertEquals("a%20b%3Ac%2Bd%E9/x", utils.encodeURL("a b:c+dé/x"));
		// The digest comes back as uppercase hex.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", Utils.getMD5("abc"));
		assertEquals("YWJj", utils.encodeBase64("abc"));
		// decodeBase64 takes the encoded text's bytes, and the round trip keeps non-ASCII text.
		assertEquals("olá", utils.decodeBase64(utils.encodeBase64("olá").getBytes()));
		// Empty input gives null, not an empty string.
		assertNull(utils.encodeBase64(""));
		assertNull(utils.decodeBase64(new byte[0]));
	}

	@Test
	public void filesWrittenReadCopiedAndDeleted() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		// byteArrayToFile returns the file it wrote in the activity's private files dir.
		assertEquals(a.getFileStreamPath("f.txt"), FileUtils.byteArrayToFile("f.txt", "linha 1\nlinha 2".getBytes(UTF_8), a));
		assertEquals("linha 1\nlinha 2", new String(FileUtils.fileToByteArray("f.txt", a), UTF_8));
		assertEquals("linha 1\nlinha 2", FileUtils.fileToString("f.txt", a));
		// A missing file gives null rather than an exception.
		assertNull(FileUtils.fileToByteArray("nada", a));
		assertNull(FileUtils.fileToString("nada", a));
		File copy = new File(a.getFilesDir(), "g.txt");
		assertTrue(FileUtils.copyFile(a.getFileStreamPath("f.txt"), copy));
		assertEquals("linha 1\nlinha 2", FileUtils.fileToString("g.txt", a));
		assertTrue(FileUtils.deleteFile(copy.getPath()));
		assertFalse(copy.exists());
		// Deleting a file that is already gone returns false.
		assertFalse(FileUtils.deleteFile(copy.getPath()));
	}
}
