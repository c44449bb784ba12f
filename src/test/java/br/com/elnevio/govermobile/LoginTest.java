/*
 * Covers login end to end: online login with skin images and stored credentials, a password change
 * the server requires, validation and error toasts, and offline login in a simulated new process.
 * Tests chain the base helpers login, nextScreen and open. Clearing the logged-in flag stands for
 * an app restart. Reflection wipes the in-memory user and the database singleton, so the offline
 * path must rebuild both from stored data.
 */
package br.com.elnevio.govermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elnevio.framework.FrameworkApp;
import br.com.elnevio.govermobile.conn.SolicitacaoDBConnection;
import br.com.elnevio.govermobile.gui.DashboardActivity_;
import br.com.elnevio.govermobile.gui.LoginActivity_;
import br.com.elnevio.govermobile.gui.PasswordActivity_;
import br.com.elnevio.govermobile.gui.SolicitacaoActivity_;
import br.com.elnevio.govermobile.service.SincronizarService_;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void onlineLoginAppliesSkinAndKeepsUserForNextStart() throws Exception {
		LoginActivity_ screen = login("ana", "123", "gover", true);
		// Wall time around nextScreen is measured; the 8000 ms bound fails if the UI thread blocks
		// until the periodic sync starts.
		long start = System.currentTimeMillis();
		Intent dash = nextScreen(screen);
		// the UI thread is not held up while the periodic sync waits to start
		assertTrue(System.currentTimeMillis() - start < 8000);
		assertEquals(DashboardActivity_.class.getName(), dash.getComponent().getClassName());
		File empresa = skinFile("ImagemEmpresa"), gover = skinFile("ImagemGover");
		// Skin images are written in the background, so the test polls until both files are
		// non-empty.
		waitFor(() -> empresa.length() > 0 && gover.length() > 0);
		assertEquals(Color.parseColor("#1E5A96"), background(open(DashboardActivity_.class, dash), R.id.root));

		app.setUserLoggedIn(false); // the next start
		LoginActivity_ next = open(LoginActivity_.class, null);
		ShadowLooper.idleMainLooper();
		// The last argument passed to login was true here. The offline test passes false and finds
		// the stored password empty, so that argument decides whether the password is kept.
		assertEquals("ana", text(next, R.id.edit1));
		assertEquals("123", text(next, R.id.edit2));
		assertEquals(Color.parseColor("#1E5A96"), background(next, R.id.root));
		assertEquals(Color.parseColor("#E87A1E"), background(next, R.id.bt_login));
		assertEquals(Color.WHITE, ((TextView) next.findViewById(R.id.text_button)).getCurrentTextColor());
		// Both skin images must decode to a bitmap exactly 1 pixel wide.
		assertEquals(1, bitmapWidth(next, R.id.image1));
		assertEquals(1, bitmapWidth(next, R.id.image2));
		// Nothing is typed on this screen, yet the stored credentials lead straight to the
		// dashboard.
		assertEquals(DashboardActivity_.class.getName(), nextScreen(next).getComponent().getClassName());

		app.setUserLoggedIn(false); // and the start after that
		LoginActivity_ again = open(LoginActivity_.class, null);
		ShadowLooper.idleMainLooper();
		// A third start must also log in without input, so the stored data survives the previous
		// automatic login.
		assertEquals(DashboardActivity_.class.getName(), nextScreen(again).getComponent().getClassName());
	}

	@Test
	public void passwordChangeRequiredByServerComesFirstThenDashboard() throws Exception {
		LoginActivity_ screen = login("bruno", "123", "gover", false);
		Intent change = nextScreen(screen);
		assertEquals(PasswordActivity_.class.getName(), change.getComponent().getClassName());
		PasswordActivity_ pass = open(PasswordActivity_.class, change);
		assertEquals(Color.parseColor("#2E7D32"), background(pass, R.id.root));
		type(pass, R.id.edit2, "123");
		type(pass, R.id.edit3, "456");
		type(pass, R.id.edit4, "456");
		pass.findViewById(R.id.bt_acao).performClick();
		waitFor(pass::isFinishing);
		assertEquals("Senha alterada com sucesso.", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(pass).getResultCode());
		// The password screen's result is handed to the login screen by hand. Login continues to
		// the dashboard only after receiving RESULT_OK.
		shadowOf(screen).receiveResult(change, Activity.RESULT_OK, null);
		assertEquals(DashboardActivity_.class.getName(), nextScreen(screen).getComponent().getClassName());
	}

	@Test
	public void loginMessagesForEmptyFieldsRefusalAndUnreachableServer() throws Exception {
		// With every field empty, one toast lists each missing field on its own line.
		LoginActivity_ screen = login("", "", "", false);
		ShadowLooper.idleMainLooper();
		assertEquals("Por favor, preencha o login.\nPor favor, preencha a senha.\nPor favor, preencha a domínio.",
				ShadowToast.getTextOfLatestToast());

		// Storing a prior login and domain first checks that a login with a different domain still
		// reaches the server and is refused. The fields are re-enabled and no screen opens.
		nextScreen(login("bruno", "123", "gover", false)); // bruno's login and domain are now stored
		LoginActivity_ wrongDomain = login("carla", "123", "outro", false);
		waitFor(() -> "Usuário ou senha inválidos.".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> wrongDomain.findViewById(R.id.edit1).isEnabled());
		assertNull(shadowOf(wrongDomain).getNextStartedActivity());

		// Binding port 0 picks a free port, and closing it leaves nothing listening there, so the
		// root URL points at a closed port.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("govermobile.rootUrl", "http://127.0.0.1:" + free.getLocalPort());
		}
		LoginActivity_ other = login("ana", "123", "gover", false);
		waitFor(() -> "Servidor não encontrado.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(other).getNextStartedActivity());
	}

	@Test
	public void offlineLoginInNewProcessReachesStoredRequests() throws Exception {
		FrameworkApp.TRACK_ANALYTICS = false; // a debug build, which logs what it sends
		nextScreen(login("ana", "123", "gover", false));
		// With the remember flag false the stored password is empty, and no log line may contain
		// the password key.
		assertEquals("", app.getUserPrefs().senha().get());
		for (ShadowLog.LogItem log : ShadowLog.getLogs())
			assertFalse(log.msg, log.msg.contains("\"Senha\""));
		// This sync fills the local database that the offline login reads below.
		Robolectric.buildIntentService(SincronizarService_.class, new Intent(app, SincronizarService_.class))
				.create().handleIntent();

		// What a new process has: nothing of the user in memory.
		Field user = AppManager.class.getDeclaredField("user");
		user.setAccessible(true);
		user.set(app, null);
		app.setToken(null);
		app.setUserLoggedIn(false);
		Field db = SolicitacaoDBConnection.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);

		setOnline(false);
		// Offline, a wrong password is refused against the stored credentials, while the right one
		// is accepted with an offline toast.
		LoginActivity_ refused = login("ana", "999", "gover", false);
		waitFor(() -> "Você está sem conexão no momento, e não foi possível realizar o login offline."
				.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(refused).getNextStartedActivity());
		Intent dash = nextScreen(login("ana", "123", "gover", false));
		assertEquals("Seu aparelho está offline.", ShadowToast.getTextOfLatestToast());
		DashboardActivity_ dashboard = open(DashboardActivity_.class, dash);
		ListView rows = (ListView) dashboard.findViewById(android.R.id.list);
		ShadowLooper.idleMainLooper();
		// The rows are clicked through their adapter views, since this list was never laid out.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		ShadowLooper.idleMainLooper();
		// Looking up the same id after the tap must give the request list, holding the three
		// synced requests.
		ListView requests = (ListView) dashboard.findViewById(android.R.id.list);
		assertEquals(3, requests.getAdapter().getCount());
		requests.performItemClick(requests.getAdapter().getView(0, null, requests), 0, 0);
		Intent detail = nextScreen(dashboard);
		assertEquals(1001L, detail.getLongExtra("solicitacaoID", 0));
		SolicitacaoActivity_ solicitacao = open(SolicitacaoActivity_.class, detail);
		assertEquals("1001", solicitacao.getTitle().toString());
		ShadowLooper.idleMainLooper();
		// The item approval button stays visible on the detail screen even offline.
		assertEquals(View.VISIBLE, solicitacao.findViewById(R.id.bt_aprovar_item).getVisibility());
	}

	private File skinFile(String name) {
		return new File(app.getFilesDir(), name);
	}

	private static int background(Activity screen, int id) {
		// Casting to ColorDrawable fails if the background is not a plain color.
		return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
	}

	private static int bitmapWidth(Activity screen, int id) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
