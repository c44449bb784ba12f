/*
 * Drives the request list shown inside the dashboard: log in, run one sync, then tap the
 * dashboard's first row. It then checks status filtering, search, sorting, multi-selection for
 * approve and reject, and offline queuing. Helpers read rows by forcing a measure and layout so
 * that every row exists as a child, then parse the number each row shows. Selection works by that
 * number, not by position. Server JSON records are edited between steps to steer each approval
 * outcome. openList sets dash, so it must run before any other helper.
 */
package br.com.elnevio.govermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.elnevio.govermobile.conn.SolicitacaoDBConnection;
import br.com.elnevio.govermobile.gui.DashboardActivity_;
import br.com.elnevio.govermobile.gui.SolicitacaoActivity_;
import br.com.elnevio.govermobile.models.RequestAprovacaoPendenteDTO;
import br.com.elnevio.govermobile.models.SolicitacaoDTO;
import br.com.elnevio.govermobile.service.SincronizarService_;
import br.com.elnevio.govermobile.utils.Enums.StatusSolicitacao;

import com.actionbarsherlock.app.ActionBar;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: the request list opened from the dashboard, on the data of the stand-in server. */
public class ListaSolicitacaoTest extends AppTestBase {

	/**
	 * Assigned only by openList; menu, count, shows and the sort helpers all dereference it.
	 */
	private DashboardActivity_ dash;

	@Test
	public void statusSearchSortCountAndDetail() throws Exception {
		// This edit must come before openList, because the sync inside it copies the server data
		// into the local database.
		server.request(1003).remove("DtExpiracao"); // no expiry date: listed as not expired
		ListView list = openList();
		// While the list is open the title flag is cleared and a status spinner is shown instead;
		// the back press at the end of the test restores the title.
		assertEquals(0, dash.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
		Spinner status = find(dash.getWindow().getDecorView(), Spinner.class);
		assertEquals(StatusSolicitacao.values().length, status.getCount());
		assertEquals(StatusSolicitacao.A_APROVAR, status.getSelectedItem());
		// The drop-down row at position 6 must carry the A_EMITIR text, which ties the adapter's
		// order to the enum and its string resources.
		assertEquals(dash.getString(R.string.status_solic_a_emitir),
				((TextView) status.getAdapter().getDropDownView(6, null, status)).getText().toString());
		assertEquals(Arrays.asList(1001L, 1002L, 1003L), numeros(list));
		assertEquals("3", count());

		status.setSelection(StatusSolicitacao.A_EMITIR.ordinal());
		// The spinner's selection callback is posted to the main looper, so the looper is idled
		// before the list is read.
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getCount());
		assertEquals("0", count());
		status.setSelection(StatusSolicitacao.A_APROVAR.ordinal());
		ShadowLooper.idleMainLooper();
		assertEquals(3, list.getCount());

		MenuItem search = menu().findItem(R.id.menu_search);
		assertTrue(search.expandActionView());
		EditText query = find(search.getActionView(), EditText.class);
		// Search matches more than the number: this text keeps only 1003, while the number typed
		// below and submitted with the search action keeps only 1002.
		query.setText("curitiba");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(1003L), numeros(list));
		assertEquals("1", count());
		query.setText("1002");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(1002L), numeros(list));
		// Collapsing the search view clears the filter, which brings back all three rows.
		search.collapseActionView();
		ShadowLooper.idleMainLooper();
		assertEquals(3, list.getCount());

		// Sorting on column 2 in descending order gives 1001, 1003, 1002.
		sort(2, false);
		assertEquals(Arrays.asList(1001L, 1003L, 1002L), numeros(list));
		// the row that showed 1002's VIP passenger now shows 1003's, without the icon
		assertNull(((TextView) list.getChildAt(1).findViewById(R.id.text4)).getCompoundDrawables()[0]);
		// Rows are recycled, so the second row must clear the top text that 1002 had; a leftover
		// value means the adapter does not reset every view it reuses.
		assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.text_topo_4)).getText().toString());
		// Clicking position 1 must open 1003, which proves the click maps to the sorted data. This
		// intent's extra key is "solicitacaoID" in lower case, unlike the history screen's key.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(dash).getNextStartedActivity();
		assertEquals(SolicitacaoActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals(1003L, detail.getLongExtra("solicitacaoID", 0));
		// Reopening the dialog must show the last applied column and direction; Cancel leaves both
		// unchanged.
		AlertDialog dialog = openSort();
		assertEquals(2, ((Spinner) dialog.findViewById(R.id.spn_ordem)).getSelectedItemPosition());
		assertEquals(R.id.radio_descending, ((RadioGroup) dialog.findViewById(R.id.rg_ordem)).getCheckedRadioButtonId());
		dialog.findViewById(R.id.bt_cancelar).performClick();
		sort(0, true);
		assertEquals(Arrays.asList(1001L, 1002L, 1003L), numeros(list));

		dash.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, dash.getSupportActionBar().getNavigationMode());
		assertEquals(ActionBar.DISPLAY_SHOW_TITLE, dash.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
	}

	@Test
	public void approveAndRejectSelected() throws Exception {
		ListView list = openList();
		View buttons = dash.findViewById(R.id.bts_aprovacao);
		// Tapping 1003 does not select it, so the approval buttons stay hidden until 1001 is
		// tapped.
		tapNumber(list, 1003);
		assertEquals(View.GONE, buttons.getVisibility());
		tapNumber(list, 1001);
		assertTrue(shows("1 selecionado"));
		assertEquals(View.VISIBLE, buttons.getVisibility());
		tapNumber(list, 1002);
		assertTrue(shows("2 selecionados"));

		// Changes only 1002 on the server so the batch approval partly fails. 1001 succeeds and
		// leaves both the local database and the list. 1002's error comes back in the result
		// message after the errors header.
		server.request(1002).addProperty("Status", 6);
		dash.findViewById(R.id.bt_aprovar).performClick();
		assertEquals(dash.getString(R.string.msg_erros_finalizacao) + "1002: Solicitação não está aguardando sua aprovação.", result());
		assertEquals(6, server.request(1001).get("Status").getAsInt());
		assertEquals(null, SolicitacaoDBConnection.getInstance(app).getElementById(1001L, SolicitacaoDTO.class));
		assertEquals(Arrays.asList(1002L, 1003L), numeros(list));
		assertEquals(View.GONE, buttons.getVisibility());

		// Reset so the later rejection of 1002 is accepted.
		server.request(1002).addProperty("Status", 5);
		// Two taps toggle the selection on and off, so the buttons hide again.
		tapNumber(list, 1002);
		tapNumber(list, 1002);
		assertEquals(View.GONE, buttons.getVisibility());
		tapNumber(list, 1002);
		dash.findViewById(R.id.bt_reprovar).performClick();
		ShadowLooper.idleMainLooper();
		// The justification dialog is a DialogFragment held by the child fragment manager of the
		// fragment in R.id.frame, under the tag "dialog".
		Dialog justificativa = ((DialogFragment) dash.getSupportFragmentManager().findFragmentById(R.id.frame)
				.getChildFragmentManager().findFragmentByTag("dialog")).getDialog();
		((EditText) justificativa.findViewById(R.id.edit1)).setText("Fora da política");
		justificativa.findViewById(R.id.bt_acao).performClick();
		// A rejection reports with the same success string as an approval. The server record then
		// holds status 0, and its first air item holds the typed justification.
		assertEquals(dash.getString(R.string.msg_solicitacao_aprovada_sucesso), result());
		JsonObject reprovada = server.request(1002);
		assertEquals(0, reprovada.get("Status").getAsInt());
		assertEquals("Fora da política", reprovada.getAsJsonArray("Aereos").get(0).getAsJsonObject().get("Justificativa").getAsString());
		assertEquals(Arrays.asList(1003L), numeros(list));
		assertEquals("1", count());

		// an answer without its results is an error, not a success
		dash.onBackPressed();
		// From here every server reply is a bare result code with no per-request results.
		answerAllWith("{\"Retorno\":{\"Codigo\":\"0\",\"Valor\":\"OK\"}}");
		// The back press above closed the list, so it has to be opened again from the dashboard.
		list = reopenList();
		tapNumber(list, 1003);
		dash.findViewById(R.id.bt_aprovar).performClick();
		waitFor(() -> "Erro na requisição.".equals(ShadowToast.getTextOfLatestToast()));
		ShadowLooper.idleMainLooper();
		// Besides the toast, the progress dialog must be gone and the row must stay in the list.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(Arrays.asList(1003L), numeros(list));
	}

	@Test
	public void offlineApprovalIsQueuedAndSentByTheNextSync() throws Exception {
		ListView list = openList();
		tapNumber(list, 1001);
		// With no connection, approving stores the request for later instead of calling the
		// server.
		setOnline(false);
		dash.findViewById(R.id.bt_aprovar).performClick();
		assertEquals(dash.getString(R.string.msg_sem_conexao_finalizar), result());
		assertEquals(Arrays.asList(1001L, 1002L, 1003L), numeros(list));
		assertTrue(shows(dash.getString(R.string.status_aguardando_sinc)));
		// The record is flagged for sync and shows the waiting status text; tapping it again does
		// not select it.
		assertTrue(SolicitacaoDBConnection.getInstance(app).getElementById(1001L, SolicitacaoDTO.class).AguardandoSincronizacao);
		tapNumber(list, 1001);
		assertEquals(View.GONE, dash.findViewById(R.id.bts_aprovacao).getVisibility());
		assertEquals(1, RequestAprovacaoPendenteDTO.getRequestList(app).size());
		// The server keeps its old value until a sync sends the queued request.
		assertEquals(5, server.request(1001).get("Status").getAsInt());

		setOnline(true);
		// One run of the sync service sends the queue, empties it and drops 1001 from the list.
		Robolectric.buildIntentService(SincronizarService_.class, null).create().handleIntent();
		ShadowLooper.idleMainLooper();
		assertEquals(0, RequestAprovacaoPendenteDTO.getRequestList(app).size());
		assertEquals(6, server.request(1001).get("Status").getAsInt());
		assertEquals(Arrays.asList(1002L, 1003L), numeros(list));

		tapNumber(list, 1002);
		// The server is stopped while the device is online, so the failure surfaces as a toast and
		// nothing is queued.
		server.stop();
		dash.findViewById(R.id.bt_aprovar).performClick();
		waitFor(() -> "Servidor não encontrado.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(Arrays.asList(1002L, 1003L), numeros(list));
		assertEquals(0, RequestAprovacaoPendenteDTO.getRequestList(app).size());
	}

	/** Logs in as ana, fills the local database with one sync and taps the dashboard's row. */
	private ListView openList() throws Exception {
		Intent next = nextScreen(login("ana", "123", "gover", false));
		// The sync runs before the dashboard opens so the list reads an already filled database.
		Robolectric.buildIntentService(SincronizarService_.class, null).create().handleIntent();
		dash = open(DashboardActivity_.class, next);
		return reopenList();
	}

	/** Taps the dashboard's row. */
	private ListView reopenList() {
		ShadowLooper.idleMainLooper();
		// Row 0 of the dashboard opens the request list into R.id.frame. The list is then looked
		// up inside that frame because the dashboard's own list uses the same id.
		shadowOf((ListView) dash.findViewById(android.R.id.list)).performItemClick(0);
		ShadowLooper.idleMainLooper();
		return (ListView) dash.findViewById(R.id.frame).findViewById(android.R.id.list);
	}

	private List<Long> numeros(ListView list) {
		// Views are not laid out on their own here. Measuring with zero specs and laying out in a
		// 4000-pixel-tall box turns every row into a child, so getChildCount counts all rows.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		List<Long> n = new ArrayList<Long>();
		for (int i = 0; i < list.getChildCount(); i++)
			n.add(Long.valueOf(((TextView) list.getChildAt(i).findViewById(R.id.text_topo_1)).getText().toString()));
		return n;
	}

	private void tapNumber(ListView list, long numero) {
		// A number that is not listed gives index -1, and getChildAt(-1) returns null, so the next
		// line fails with NullPointerException.
		int i = numeros(list).indexOf(numero);
		// The click goes to the number view itself, because an item click on the row opens the
		// detail screen instead of selecting.
		list.getChildAt(i).findViewById(R.id.text_topo_1).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the result dialog, returns its message and taps its OK. */
	private String result() throws Exception {
		// ProgressDialog extends AlertDialog, so it is excluded; the wait ends only when a
		// showing, non-progress dialog is the latest one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// Pressing OK dismisses the dialog so that a later call does not read the same one again.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return message;
	}

	private boolean shows(String text) {
		// Walks every TextView in the window and needs both an exact text match and a shown view.
		for (TextView t : all(dash.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>()))
			if (t.isShown() && text.equals(t.getText().toString()))
				return true;
		return false;
	}

	private String count() {
		return ((TextView) dash.findViewById(R.id.menu_qtdSolic)).getText().toString();
	}

	private Menu menu() {
		// Uses the first ActionMenuView found in the window's view tree.
		return find(dash.getWindow().getDecorView(), ActionMenuView.class).getMenu();
	}

	private AlertDialog openSort() {
		menu().performIdentifierAction(R.id.menu_ordenar, 0);
		ShadowLooper.idleMainLooper();
		// The cast assumes the latest dialog is the one the sort menu item just opened.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private void sort(int column, boolean ascending) {
		AlertDialog dialog = openSort();
		((Spinner) dialog.findViewById(R.id.spn_ordem)).setSelection(column);
		// Column and direction are set before Ordenar is pressed, and the dialog must close once
		// the sort is applied.
		dialog.findViewById(ascending ? R.id.radio_ascending : R.id.radio_descending).performClick();
		dialog.findViewById(R.id.bt_ordenar).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// Returns the first match in depth-first order; an empty result throws
		// IndexOutOfBoundsException.
		return all(v, type, new ArrayList<T>()).get(0);
	}

	private static <T extends View> List<T> all(View v, Class<T> type, List<T> into) {
		// Pre-order traversal: a parent is added before its children, and the same list is passed
		// down to collect every match.
		if (type.isInstance(v))
			into.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				all(((ViewGroup) v).getChildAt(i), type, into);
		return into;
	}
}
