/*
 * Tests the background sync the way the login schedules it. After login, the DefaultService_ that
 * was started is run by hand and must set one repeating RTC_WAKEUP alarm whose pending intent
 * starts SincronizarService_. That intent is then run directly whenever a sync is wanted. Between
 * runs the tests change the server's stored requests or the offline queue, then check the local
 * store, the broadcasts, the toasts and the notifications. scheduledSync must run once after each
 * login, because it consumes the started service and returns the intent the later steps reuse.
 */
package br.com.elnevio.govermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import br.com.elnevio.govermobile.conn.SolicitacaoDBConnection;
import br.com.elnevio.govermobile.gui.DashboardActivity_;
import br.com.elnevio.govermobile.gui.PreferenceActivity_;
import br.com.elnevio.govermobile.models.ItemSolicitacaoDTO;
import br.com.elnevio.govermobile.models.RequestAprovacaoPendenteDTO;
import br.com.elnevio.govermobile.models.SolicitacaoAprovacaoDTO;
import br.com.elnevio.govermobile.models.SolicitacaoDTO;
import br.com.elnevio.govermobile.models.request.AprovarSolicitacaoRequest;
import br.com.elnevio.govermobile.service.DefaultService_;
import br.com.elnevio.govermobile.service.SincronizarService;
import br.com.elnevio.govermobile.service.SincronizarService_;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 11: the sync, its schedule and the preferences, started as the login starts them. */
public class SyncTest extends AppTestBase {

	private static final String BEGIN = SincronizarService.ACTION_SINCRONIZACAO_BEGIN;

	@Test
	public void syncSendsTheQueueFirstThenAppliesTheServersChanges() throws Exception {
		// Only the login's side effects matter here; the next screen is never opened.
		nextScreen(login("ana", "123", "gover", false));
		Intent sync = scheduledSync(15);
		List<String> broadcasts = broadcasts();
		run(sync);
		SolicitacaoDBConnection db = SolicitacaoDBConnection.getInstance(app);
		// The first sync adds every request the server holds as awaiting this user; ids() sorts
		// the numbers.
		assertEquals("[1001, 1002, 1003]", ids(db));
		// A sync that reaches the server broadcasts BEGIN and then SUCESSO, in that order.
		assertEquals(Arrays.asList(BEGIN, SincronizarService.ACTION_SINCRONIZACAO_SUCESSO), broadcasts);
		String ultima = app.getUserPrefs().ultimaSinc().get();
		// The last-sync time is stored as text with minute precision, so it is parsed and must lie
		// within 120000 ms, two minutes, of now.
		assertTrue(Math.abs(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(ultima).getTime() - System.currentTimeMillis()) < 120000);
		Notification notification = notifications().getNotification(SincronizarService.ID_NOTIFICATION);
		// The notification counts the three requests just added, and tapping it opens the
		// dashboard.
		assertEquals("3 novas solicitações a aprovar", shadowOf(notification).getContentText().toString());
		assertEquals(DashboardActivity_.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// Vibration is on by default, as the preferences test also checks.
		assertTrue(shadowOf(vibrator()).isVibrating());

		// decided offline: 1001 goes through; 1002 was meanwhile given to another approver
		queue(db, 1001, 1002);
		// Approver 2 takes 1002 away from this user, 1003 changes so it comes back as an update,
		// and 1004 is given to this user, approver 1, so the next sync adds it.
		server.request(1002).addProperty("Aprovador", 2);
		server.request(1003).addProperty("Finalidade", "Auditoria anual");
		server.request(1004).addProperty("Aprovador", 1);
		// The queue is sent before the changes are fetched. 1001 is decided and 1002 is no longer
		// this user's, so both leave the store and 1003 and 1004 remain.
		run(sync);
		assertEquals(6, server.request(1001).get("Status").getAsInt());
		// The queue is emptied even though one of its requests was refused.
		assertTrue(RequestAprovacaoPendenteDTO.getRequestList(app).isEmpty());
		assertEquals(app.getString(R.string.msg_erros_finalizacao) + "1002: Solicitação não está aguardando sua aprovação.",
				ShadowToast.getTextOfLatestToast());
		assertEquals("[1003, 1004]", ids(db));
		assertEquals("Auditoria anual", db.getElementById(1003L, SolicitacaoDTO.class).Finalidade);
		// The notification counts only newly added requests: 1004 alone, in the singular text.
		assertEquals("1 nova solicitação a aprovar",
				shadowOf(notifications().getNotification(SincronizarService.ID_NOTIFICATION)).getContentText().toString());

		broadcasts.clear();
		// Offline, the sync stops before it starts: not even BEGIN is broadcast.
		setOnline(false);
		run(sync);
		assertTrue(broadcasts.isEmpty());
		setOnline(true);
		queue(db, 1003);
		// With the server stopped, the sync broadcasts BEGIN and then ERRO and leaves the store as
		// it was.
		server.stop();
		run(sync);
		assertEquals(Arrays.asList(BEGIN, SincronizarService.ACTION_SINCRONIZACAO_ERRO), broadcasts);
		assertEquals("[1003, 1004]", ids(db));
		// the queued approval could not be sent: it stays queued and the toast says so
		assertEquals(app.getString(R.string.msg_erros_finalizacao) + "Erro na requisição.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, RequestAprovacaoPendenteDTO.getRequestList(app).size());
	}

	@Test
	public void preferencesScreenSetsThePeriodAndTheNotification() throws Exception {
		// The preferences are set before login, so the login schedules the sync with them.
		PreferenceActivity_ screen = open(PreferenceActivity_.class, null);
		EditTextPreference periodo = (EditTextPreference) screen.findPreference(app.getString(R.string.pref_periodo_sinc));
		CheckBoxPreference notificar = (CheckBoxPreference) screen.findPreference(app.getString(R.string.pref_notificar));
		CheckBoxPreference vibrar = (CheckBoxPreference) screen.findPreference(app.getString(R.string.pref_notificar_vibrar));
		// Defaults: a period of 15 minutes, with notifications and vibration on.
		assertEquals("15", periodo.getText());
		assertTrue(notificar.isChecked() && vibrar.isChecked());
		tap(screen, periodo);
		periodo.getEditText().setText("30");
		((AlertDialog) periodo.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		tap(screen, vibrar);
		ShadowLooper.idleMainLooper();

		nextScreen(login("ana", "123", "gover", false));
		// The new period reaches the alarm: 30 minutes, or 1800000 ms.
		Intent sync = scheduledSync(30);
		run(sync);
		assertEquals(1, notifications().size());
		assertFalse(shadowOf(vibrator()).isVibrating());

		// Notifications are turned off and the earlier notification is cleared, so the count below
		// reflects only this sync.
		tap(screen, notificar);
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// 1004 is given to this user, so the sync brings a new request that would otherwise be
		// notified.
		server.request(1004).addProperty("Aprovador", 1);
		run(sync);
		assertEquals("[1001, 1002, 1003, 1004]", ids(SolicitacaoDBConnection.getInstance(app)));
		assertEquals(0, notifications().size());
	}

	@Test
	public void loginAfterDesconectarSyncsAgain() throws Exception {
		// A stop flag left set still lets the login schedule and run the sync.
		app.setPararSincronizacao(true); // as Desconectar leaves it (DashboardTest)
		nextScreen(login("ana", "123", "gover", false));
		run(scheduledSync(15));
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals("[1001, 1002, 1003]", ids(SolicitacaoDBConnection.getInstance(app)));
	}

	@Test
	public void loginWithTheSyncPeriodEmptiedStartsNoPeriodicSync() throws Exception {
		// An empty period is written straight into the shared preferences.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_periodo_sinc), "").commit();
		nextScreen(login("ana", "123", "gover", false));
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// The login then starts no service at all, not even DefaultService_.
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Runs the DefaultService the login started; returns what its alarm starts. */
	private Intent scheduledSync(long minutes) {
		// Advancing the clock ten seconds runs any delayed work the login posted, including the
		// start of the service.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		Intent periodic = shadowOf(app).getNextStartedService();
		assertEquals(DefaultService_.class.getName(), periodic.getComponent().getClassName());
		// The service runs on this thread, and running it is what sets the alarm.
		Robolectric.buildIntentService(DefaultService_.class, periodic).create().handleIntent();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
		// The interval is the period in minutes times 60000 ms: 15 gives 900000.
		assertEquals(minutes * 60000, alarms.get(0).interval);
		Intent sync = shadowOf(alarms.get(0).operation).getSavedIntent();
		assertEquals(SincronizarService_.class.getName(), sync.getComponent().getClassName());
		return sync;
	}

	private static void run(Intent sync) {
		// A fresh service instance is built for each run. handleIntent runs the sync on this
		// thread, and the idle delivers what it posted to the main looper.
		Robolectric.buildIntentService(SincronizarService_.class, sync).create().handleIntent();
		ShadowLooper.idleMainLooper();
	}

	/** Queues approvals of these requests as the list screen does offline. */
	private void queue(SolicitacaoDBConnection db, long... numeros) throws Exception {
		// Builds the approval request with the session's token and approver id, setting every item
		// of each request to StsItem 1, approval.
		AprovarSolicitacaoRequest request = new AprovarSolicitacaoRequest();
		request.Token = app.getToken();
		request.codAprovador = app.getIdUsuario();
		request.Solicitacoes = new SolicitacaoAprovacaoDTO[numeros.length];
		for (int i = 0; i < numeros.length; i++) {
			SolicitacaoAprovacaoDTO solicitacao = request.Solicitacoes[i] = new SolicitacaoAprovacaoDTO();
			solicitacao.Numero = numeros[i];
			// Items are read from the local store, so the requests must already have been synced.
			solicitacao.ItensDaSolicitacao = db.getListaItemSolicitacao(
					db.getElementById(numeros[i], SolicitacaoDTO.class)).getListaItemSolicitacao();
			for (ItemSolicitacaoDTO item : solicitacao.ItensDaSolicitacao) {
				item.StsItem = 1;
			}
		}
		assertTrue(RequestAprovacaoPendenteDTO.addRequestToQueue(request, app));
	}

	/** The sync broadcasts, as the open screens register for them. */
	private List<String> broadcasts() {
		final List<String> actions = new ArrayList<String>();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BEGIN);
		filter.addAction(SincronizarService.ACTION_SINCRONIZACAO_SUCESSO);
		filter.addAction(SincronizarService.ACTION_SINCRONIZACAO_ERRO);
		// Adding DEFAULT lets the filter also match broadcasts sent with that category.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The receiver stays registered for the rest of the test, so the list keeps growing until
		// it is cleared.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actions.add(intent.getAction());
			}
		}, filter);
		return actions;
	}

	private static void tap(android.preference.PreferenceActivity screen, Preference preference) {
		ListView list = screen.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// The preference's row is found by identity; clicking it opens the dialog or toggles
			// the checkbox, as a user's tap would.
			if (list.getItemAtPosition(i) == preference) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	private static String ids(SolicitacaoDBConnection db) throws Exception {
		long[] ids = db.getIds();
		// Sorted so the comparison does not depend on the order the store returns.
		Arrays.sort(ids);
		return Arrays.toString(ids);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private Vibrator vibrator() {
		return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
	}
}
