/*
 * Base class for screen tests. Before each test it starts a StubServer on a free port with the
 * sample data and points the app at it through the govermobile.rootUrl system property. It also
 * resets static state that would otherwise carry over between tests. The helpers drive the main
 * looper until a condition holds, capture started activities, fill in the login screen and set the
 * simulated network. Subclasses call them in the order login, then nextScreen, then open.
 */
package br.com.elnevio.govermobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import br.com.elnevio.govermobile.conn.SolicitacaoDBConnection;
import br.com.elnevio.govermobile.gui.LoginActivity_;
import br.com.elnevio.govermobile.service.SincronizarService;

import br.com.elnevio.stubserver.StubServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Each test gets a fresh stand-in server (stubs/server) with the sample data, and the app pointed
 * at it. The app keeps some state in statics, as one process on a device does; those are reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;
	protected AppManager app;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port; the data file path is relative to the working directory.
		server = StubServer.start(0, new File("stubs/server/sample-data.json"));
		System.setProperty("govermobile.rootUrl", server.url());
		app = (AppManager) RuntimeEnvironment.getApplication();
		// The static singleton field "instance" is cleared by reflection, so the next getInstance
		// builds a fresh one for this test's application.
		Field db = SolicitacaoDBConnection.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		// These flags live beyond one test, so each test starts logged out, with sync allowed and
		// not marked as running.
		app.setUserLoggedIn(false);
		app.setPararSincronizacao(false);
		SincronizarService.setSyncing(false);
	}

	@After
	public void stopServer() {
		server.stop();
		// other exists only when answerAllWith was called during the test.
		if (other != null)
			other.stop(0);
	}

	private HttpServer other;

	/** Points the screens opened from now on at a server that answers every call with that JSON. */
	protected void answerAllWith(String json) throws Exception {
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Context "/" matches every path, so every call gets the same JSON.
		other.createContext("/", x -> {
			// The request body is drained before the reply is sent.
			x.getRequestBody().readAllBytes();
			byte[] b = json.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "application/json");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		other.start();
		// Only code that reads the property after this call sees the new server; screens already
		// open keep their earlier URL.
		System.setProperty("govermobile.rootUrl", "http://127.0.0.1:" + other.getAddress().getPort());
	}

	/** Runs the main looper, where background work posts its results, until cond holds. */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		// 30 s deadline, after which the assertion fails with "timed out".
		long end = System.currentTimeMillis() + 30000;
		while (!cond.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			// The short sleep gives background threads time to progress between looper runs.
			Thread.sleep(20);
		}
	}

	/** The next screen that activity starts, once it has started one. */
	protected static Intent nextScreen(final Activity activity) throws Exception {
		// A one-element array serves as the result holder, since the lambda can only capture
		// effectively final variables. getNextStartedActivity consumes the intent, so it is kept
		// the first time it is non-null.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs the activity through create, start and resume, so its views exist when it
		// returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Types into the login screen and taps Entrar; returns the screen, which may start another. */
	protected static LoginActivity_ login(String login, String senha, String dominio, boolean manter) {
		LoginActivity_ activity = open(LoginActivity_.class, null);
		// Work posted during startup runs before the fields are looked up and filled in.
		ShadowLooper.idleMainLooper();
		((EditText) activity.findViewById(R.id.edit1)).setText(login);
		((EditText) activity.findViewById(R.id.edit2)).setText(senha);
		((EditText) activity.findViewById(R.id.edit3)).setText(dominio);
		((CheckBox) activity.findViewById(R.id.check)).setChecked(manter);
		// The click may start background work, so a started screen has to be awaited with
		// nextScreen.
		activity.findViewById(R.id.bt_login).performClick();
		return activity;
	}

	protected static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The same info is set both for the mobile type and as the active network, so a check
		// reading either sees the same state.
		NetworkInfo.DetailedState state = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_MOBILE, 0, true,
				online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
		shadowOf(cm).setActiveNetworkInfo(info);
	}
}
