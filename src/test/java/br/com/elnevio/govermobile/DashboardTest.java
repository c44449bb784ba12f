/*
 * Runs the dashboard end to end after logging in through the login screen against StubServer. Sync
 * runs by hand: the test takes the SincronizarService_ intent each action started and runs it as
 * an intent service. The periodic sync is driven the same way, from the intent saved in the
 * scheduled alarm. Menu items and Back are driven through the options panel, and the confirmation
 * dialogs are answered by button. The checks cover the counts, the sync status text, the fragments
 * swapped into R.id.frame and the data kept per user.
 */
package br.com.elnevio.govermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elnevio.govermobile.conn.SolicitacaoDBConnection;
import br.com.elnevio.govermobile.gui.DashboardActivity_;
import br.com.elnevio.govermobile.gui.PasswordActivity_;
import br.com.elnevio.govermobile.gui.PreferenceActivity_;
import br.com.elnevio.govermobile.gui.SobreActivity_;
import br.com.elnevio.govermobile.gui.fragment.DashboardFragment;
import br.com.elnevio.govermobile.gui.fragment.ListaSolicitacaoFragment;
import br.com.elnevio.govermobile.service.DefaultService_;
import br.com.elnevio.govermobile.service.SincronizarService;
import br.com.elnevio.govermobile.service.SincronizarService_;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and the Desconectar part of 9: the dashboard reached by logging in, against the stand-in. */
public class DashboardTest extends AppTestBase {

	@Test
	public void dashboardCountsUpdatesOpensTheListAndAsksBeforeLeaving() throws Exception {
		// manter false logs in without keeping the user.
		final DashboardActivity_ dash = dashboard(false);
		final TextView atualizar = (TextView) dash.findViewById(R.id.text_atualizar);
		assertEquals(dash.getString(R.string.nao_atualizado), atualizar.getText().toString());
		// Before any sync, the single row counts 0 requests.
		assertEquals("0", count(dash));

		// Started services are cleared first, so startedSync sees only what this click starts.
		shadowOf(app).clearStartedServices();
		atualizar.performClick();
		Intent started = startedSync();
		SincronizarService_ sync = Robolectric.buildIntentService(SincronizarService_.class, started).create().get();
		synchronized (server) { // the stand-in answers once this is released
			// onStartCommand runs the work on the service thread, not inline, so the waitFor below
			// can see the in-progress text.
			sync.onStartCommand(started, 0, 1); // runs on the service's own thread
			waitFor(() -> atualizar.getText().toString().equals(dash.getString(R.string.atualizando)));
		}
		final String ultima = dash.getString(R.string.ultima_atualizacao_em);
		// Both are required: the final text and the syncing flag cleared, so the count below is
		// read after the sync ends.
		waitFor(() -> atualizar.getText().toString().startsWith(ultima) && !SincronizarService.isSyncing());
		// The text is the prefix plus the stored last-sync value.
		assertEquals(ultima + app.getUserPrefs().ultimaSinc().get(), atualizar.getText().toString());
		// The sample data gives ana 3 requests.
		assertEquals("3", count(dash));

		ListView list = (ListView) dash.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(dash.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ListaSolicitacaoFragment);
		// The banner is hidden while the list fragment is shown and returns with the dashboard.
		assertEquals(View.GONE, dash.findViewById(R.id.image_banner).getVisibility());
		dash.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(dash.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof DashboardFragment);
		assertEquals(View.VISIBLE, dash.findViewById(R.id.image_banner).getVisibility());

		// rotated with the list open: the screen is built anew, with the dashboard alone
		ActivityController<DashboardActivity_> rotated = Robolectric.buildActivity(DashboardActivity_.class, dash.getIntent()).setup();
		ListView rows = (ListView) rotated.get().findViewById(android.R.id.list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		// recreate rebuilds the activity with the list open; a frame with one child means no
		// second fragment was stacked.
		rotated.recreate();
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((ViewGroup) rotated.get().findViewById(R.id.frame)).getChildCount());
		assertEquals("3", count(rotated.get()));
		rotated.get().onBackPressed();
		// The negative button keeps the screen.
		confirm(R.string.msg_deseja_realmente_sair, AlertDialog.BUTTON_NEGATIVE);
		// The rotated copy is taken to the end of its lifecycle so it doesn't stay alive beside
		// dash.
		rotated.pause().stop().destroy();

		menu(dash, R.id.menu_trocar_senha);
		// getNextStartedActivity consumes the intent, so each menu check reads only what that item
		// started.
		Intent next = shadowOf(dash).getNextStartedActivity();
		assertEquals(PasswordActivity_.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("trocarSenha", false));
		menu(dash, R.id.menu_configuracoes);
		assertEquals(PreferenceActivity_.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
		menu(dash, R.id.menu_sobre);
		assertEquals(SobreActivity_.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());

		// a failed sync shows the error and keeps the last sync time
		server.stop();
		atualizar.performClick();
		// handleIntent runs the sync inline here, with nothing held.
		Robolectric.buildIntentService(SincronizarService_.class, startedSync()).create().handleIntent();
		waitFor(() -> "Erro na sincronização".equals(ShadowToast.getTextOfLatestToast()));
		// The failed sync leaves the text at the time of the last successful sync.
		assertEquals(ultima + app.getUserPrefs().ultimaSinc().get(), atualizar.getText().toString());

		// Sair and Back both ask first
		menu(dash, R.id.menu_sair);
		confirm(R.string.msg_deseja_realmente_sair, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dash.isFinishing());
		dash.onBackPressed();
		confirm(R.string.msg_deseja_realmente_sair, AlertDialog.BUTTON_POSITIVE);
		assertTrue(dash.isFinishing());
		assertFalse(app.isUserLoggedIn());
	}

	@Test
	public void desconectarStopsThePeriodicSyncAndNextUserSeesOnlyOwnRequests() throws Exception {
		DashboardActivity_ dash = dashboard(true);
		// Advancing the clock 10 s lets the delayed start of DefaultService_ happen.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// DefaultService_ is expected to schedule exactly one alarm for the periodic sync.
		Robolectric.buildIntentService(DefaultService_.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		// The intent saved in the alarm's PendingIntent is replayed by hand as if the alarm had
		// fired.
		Intent fired = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
		Robolectric.buildIntentService(SincronizarService_.class, fired).create().handleIntent();
		assertEquals(3, SolicitacaoDBConnection.getInstance(app).getIds().length);
		app.getUserPrefs().ultimaSinc().put(""); // so that a sync after Desconectar would show below

		menu(dash, R.id.menu_desconectar);
		confirm(R.string.msg_deseja_realmente_fazer_logoff, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dash.isFinishing());
		// Cancelling leaves sync allowed.
		assertFalse(app.isPararSincronizacao());
		menu(dash, R.id.menu_desconectar);
		confirm(R.string.msg_deseja_realmente_fazer_logoff, AlertDialog.BUTTON_POSITIVE);
		assertTrue(dash.isFinishing());
		assertTrue(app.isPararSincronizacao());
		assertFalse(app.isUserLoggedIn());
		assertFalse(app.getUserPrefs().manterUsuario().get());

		// With sync stopped, the fired sync cancels the alarm and syncs nothing, so ultimaSinc
		// stays "".
		Robolectric.buildIntentService(SincronizarService_.class, fired).create().handleIntent();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals("", app.getUserPrefs().ultimaSinc().get());

		// the next user of this device sees none of ana's requests, and syncs only her own
		DashboardActivity_ carla = open(DashboardActivity_.class, nextScreen(login("carla", "123", "gover", false)));
		assertEquals("0", count(carla));
		// The same alarm intent, replayed for carla, stores only her request 1005.
		Robolectric.buildIntentService(SincronizarService_.class, fired).create().handleIntent();
		assertEquals("[1005]", Arrays.toString(SolicitacaoDBConnection.getInstance(app).getIds()));
	}

	/** Logs ana in and opens the dashboard that the login starts. */
	private DashboardActivity_ dashboard(boolean manter) throws Exception {
		return open(DashboardActivity_.class, nextScreen(login("ana", "123", "gover", manter)));
	}

	/** What the tap on text_atualizar started. */
	private Intent startedSync() {
		// getNextStartedService consumes the intent and must name SincronizarService_.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SincronizarService_.class.getName(), started.getComponent().getClassName());
		return started;
	}

	/** The count shown in the dashboard's one row, A aprovar. */
	private static String count(Activity dash) {
		ListView list = (ListView) dash.findViewById(android.R.id.list);
		// The dashboard always shows exactly one row.
		assertEquals(1, list.getCount());
		// Counts are filled in by posted work, so the looper runs before text3 is read.
		ShadowLooper.idleMainLooper();
		return ((TextView) list.getChildAt(0).findViewById(R.id.text3)).getText().toString();
	}

	/** Opens the options menu and taps the item. */
	private static void menu(Activity screen, int item) {
		screen.openOptionsMenu();
		ShadowLooper.idleMainLooper();
		// performPanelIdentifierAction returns true only when the menu item was found and handled.
		assertTrue(screen.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0));
		ShadowLooper.idleMainLooper();
	}

	private void confirm(int message, int button) {
		// Takes the most recent dialog, so confirm must follow the action that opened it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}
}
