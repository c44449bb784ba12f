/*
 * Runs one sync pass for each intent it receives; the repeating alarm set by DefaultService
 * targets this service. A pass is skipped while another is marked running, and if the app asks
 * sync to stop, the alarm is cancelled instead. Otherwise, and only with an internet connection,
 * the pass pushes queued approval requests, sends the ids held locally and applies the server's
 * deletions, updates and additions to the local database. The outcome goes through the inherited
 * connector: success stores the sync time, may notify about new requests and broadcasts success,
 * while an error broadcasts the failure with its result attached.
 */
package br.com.elnevio.govermobile.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;

import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.conn.SolicitacaoDBConnection;
import br.com.elnevio.govermobile.gui.DashboardActivity_;
import br.com.elnevio.govermobile.models.AprovarSolicitacaoResultDTO;
import br.com.elnevio.govermobile.models.RequestAprovacaoPendenteDTO;
import br.com.elnevio.govermobile.models.SolicitacaoDTO;
import br.com.elnevio.govermobile.models.request.SolicitacaoConsultaRequest;
import br.com.elnevio.govermobile.models.response.AprovarSolicitacaoResponse;
import br.com.elnevio.govermobile.models.response.SolicitacaoConsultaResponse;

import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.SystemService;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@EService
public class SincronizarService extends ConnectorService {

	public static final String ACTION_SINCRONIZACAO_SUCESSO = "ACTION_SINCRONIZACAO_SUCESSO";
	public static final String ACTION_SINCRONIZACAO_ERRO = "ACTION_SINCRONIZACAO_ERRO";
	public static final String ACTION_SINCRONIZACAO_BEGIN = "ACTION_SINCRONIZACAO_BEGIN";
	/**
	 * A fixed notification id makes each new-requests notification replace the previous one
	 * instead of stacking.
	 */
	public static final int ID_NOTIFICATION = 5320789;
	
	@SystemService AlarmManager alarmManager;
	@SystemService NotificationManager notificationManager;
	@SystemService Vibrator vibrator;
	
	private AppManager app = (AppManager)AppManager.getInstance();
	
	public SincronizarService() {
		super("SincronizarService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The running flag is static, so it is shared with every instance of this service in the
		// process.
		if (!isSyncing()) {
			// cancel() matches PendingIntents by intent equality, so one rebuilt from the received
			// intent with request code 0 identifies the repeating alarm set for this service.
			if (app.isPararSincronizacao()) {
				// cancela o agendamento
				PendingIntent pending = PendingIntent.getService(this, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.cancel(pending);
			} else {
				// Without a connection, nothing runs and no broadcast is sent; the next alarm
				// tries again.
				if (util.hasInternetConnection()) {
					setSyncing(true);
					sendBroadcast(ACTION_SINCRONIZACAO_BEGIN, null);
					// Any exception thrown by the pass is recorded on the connector as an error,
					// with the exception as its result. deliverResult runs whether or not
					// sincronizar threw.
					try {
						sincronizar();
					} catch (Exception e) {
						e.printStackTrace();
						connector.handleError();
						connector.setResult(e);
					}
					connector.deliverResult();
					setSyncing(false);
				}
			}
		}
	}

	/**
	 * configure() must run first, because every call below goes through _service. Queued approvals
	 * are sent before the consulta request, and the reply's changes are applied as deletions, then
	 * updates, then additions.
	 */
	private void sincronizar() throws Exception {
		configure();
		//envia alçadas de aprovacao que estavam pendentes
		sendRequestsPendentes();

		SolicitacaoDBConnection dbConnection = SolicitacaoDBConnection
				.getInstance(app);
		SolicitacaoConsultaRequest request = new SolicitacaoConsultaRequest();
		request.Token = app.getToken();
		request.Solicitacoes = dbConnection.getIds();

		SolicitacaoConsultaResponse response = _service.sincronizar(request);

		try {
			// A failed delete is only logged, so updates and additions still apply.
			dbConnection.deleteByID(response.ListaSolicitacoesDel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing update list is skipped, and each update's failure is isolated from the others.
		if (response.ListaSolicitacoesUpdate != null) {
			for (SolicitacaoDTO solic : response.ListaSolicitacoesUpdate) {
				try {
					dbConnection.updateElement(solic);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Any exception from saving the additions propagates to onHandleIntent, which records it
		// as the pass's error.
		dbConnection.saveListaSolicitacoes(response.ListaSolicitacoesAdd);

		// onConnectionSuccess later casts this result to SolicitacaoConsultaResponse to count the
		// additions.
		connector.setResult(response);
	}

	/**
	 * For each queued approval request: send it, delete locally the requests the server accepted,
	 * collect the rejected ones into error text and save them with AguardandoSincronizacao
	 * cleared, then drop the entry from the queue. An exception leaves that entry queued and adds
	 * a generic line. One toast at the end reports either all errors or success.
	 */
	private void sendRequestsPendentes() {
		List<RequestAprovacaoPendenteDTO> list = RequestAprovacaoPendenteDTO.getRequestList(app);
		if (list.size() > 0) {
			StringBuilder errosSolic = new StringBuilder();
			for (RequestAprovacaoPendenteDTO reqPendente : list) {
				try {
					AprovarSolicitacaoResponse response = _service
							.aprovarSolicitacao(reqPendente.request);
					SolicitacaoDBConnection dbConnection = SolicitacaoDBConnection
							.getInstance(this);
					ArrayList<Long> listDelete = new ArrayList<Long>();
					List<SolicitacaoDTO> solicitacoesComErro = new ArrayList<SolicitacaoDTO>();
					
					for (AprovarSolicitacaoResultDTO dto : response.AprovarSolicitacoesResult) {
						// Codigo "0" or "3" counts as accepted and "-1" as rejected. A non-numeric
						// Codigo throws NumberFormatException into the outer catch, so the entry
						// stays queued.
						if (Integer.parseInt(dto.Retorno.Codigo) >= 0) {
							listDelete.add(dto.Numero);
						} else {
							if (errosSolic.length() > 0) errosSolic.append("\n");
							errosSolic.append(dto.Numero);
							errosSolic.append(": " + dto.Retorno.Valor);
							// If the local record cannot be loaded, the rejection still appears in
							// the error text but nothing is saved for it.
							try {
								SolicitacaoDTO aux = dbConnection
										.getElementById(dto.Numero,
												SolicitacaoDTO.class);
								aux.AguardandoSincronizacao = false;
								solicitacoesComErro.add(aux);
							} catch (Exception e) {
							}
						}
					}
					RequestAprovacaoPendenteDTO.removeRequestFromQueue(reqPendente.id, this);
					dbConnection.deleteByID(listDelete.toArray(new Long[0]));
					dbConnection.saveOrUpdateList(solicitacoesComErro,
							SolicitacaoDTO.class);
				} catch (Exception e) {
					e.printStackTrace();
					// The entry stays queued, and the toast reports that it was not sent.
					if (errosSolic.length() > 0) errosSolic.append("\n");
					errosSolic.append("Erro na requisição.");
				}
			}
			final String s = errosSolic.toString();
			// Error lines read like "123: <Valor>", one per rejection, and are appended after the
			// finalization-error message; with no errors, the success message is shown instead.
			if (s.length() > 0) util.showToast(getString(R.string.msg_erros_finalizacao) + s, false, Gravity.CENTER);
			else 
				util.showToast(getString(R.string.msg_solicitacao_aprovada_sucesso), true, Gravity.CENTER);
		}
	}
	
	@Override
	public void onConnectionSuccess(final Object result, int id) {
		// Stores the current time, formatted with the date_patern_datahora pattern, as ultimaSinc
		// before notifying. A failure while notifying, such as a null addition list, is only
		// logged, so the success broadcast still goes out.
		SimpleDateFormat sdf = util.getDateFormat(R.string.date_patern_datahora);
		String strUltimaSinc = sdf.format(Calendar.getInstance().getTime());
		app.getUserPrefs().ultimaSinc().put(strUltimaSinc);
		try {
			showNotification(((SolicitacaoConsultaResponse) result).ListaSolicitacoesAdd.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendBroadcast(ACTION_SINCRONIZACAO_SUCESSO, null);
	}

	
	private void showNotification(int qtdNovas) {
		// With no new requests, there is neither vibration nor a notification.
		if (qtdNovas == 0) return;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both the notify and vibrate preferences default to true when they have never been set.
		if (preferences.getBoolean(getString(R.string.pref_notificar), true)) {
			if (preferences.getBoolean(getString(R.string.pref_notificar_vibrar), true)) {
				vibrator.vibrate(500);
			}
			Intent notificationIntent = new Intent(this, DashboardActivity_.class);
			notificationIntent.putExtra("fromNotification", true);
			NotificationCompat.Builder builderCompact = new NotificationCompat.Builder(this);
			builderCompact.setContentTitle(getString(R.string.app_name))
					.setContentText(getResources().getQuantityString(R.plurals.texto_notificacao, qtdNovas, qtdNovas))
					.setSmallIcon(R.drawable.ic_logo)
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0));

			Notification notification = builderCompact.build();

			notificationManager.notify(ID_NOTIFICATION, notification);
		}
	}
	
	@Override
	public void onConnectionError(final Object result, int id) {
		// The connector's result becomes the broadcast extra, so it must be Serializable for this
		// cast to succeed.
		sendBroadcast(ACTION_SINCRONIZACAO_ERRO, (Serializable) result);
	}

	private void sendBroadcast(String action, Serializable extra) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(action);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Receivers find the extra under the key "extra"; a null extra is simply left out.
		if (extra != null) broadcastIntent.putExtra("extra", extra);
		// Local broadcasts reach only receivers registered in this app's process.
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
	}

	/**
	 * Both accessors synchronize on the class, but the check in onHandleIntent and the later set
	 * are separate calls.
	 */
	private static boolean isSyncing = false;

	public static synchronized boolean isSyncing() {
		return isSyncing;
	}

	public static synchronized void setSyncing(boolean isSyncing) {
		SincronizarService.isSyncing = isSyncing;
	}
}
