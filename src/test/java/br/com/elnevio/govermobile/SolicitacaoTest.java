/*
 * Drives the request-detail flow end to end. Each test logs in, runs one sync so the local store
 * holds the server's pending requests, and opens the dashboard list. It then taps a request into
 * SolicitacaoActivity_ and either reads what the screen shows or taps its buttons, checking the
 * server's stored request afterwards. The static helpers walk the view tree instead of looking up
 * fixed views, because item rows live as ListView children on the tab pages and the total sits in
 * the action bar's menu. The main looper is idled between steps so posted UI work and dialogs
 * exist before they are asserted on.
 */
package br.com.elnevio.govermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elnevio.govermobile.conn.SolicitacaoDBConnection;
import br.com.elnevio.govermobile.gui.DashboardActivity_;
import br.com.elnevio.govermobile.gui.OfertasActivity_;
import br.com.elnevio.govermobile.gui.SolicitacaoActivity_;
import br.com.elnevio.govermobile.models.ItemAereoDTO;
import br.com.elnevio.govermobile.models.ItemHospedagemDTO;
import br.com.elnevio.govermobile.models.ItemInfoSolicitacaoDTO;
import br.com.elnevio.govermobile.models.ItemOfertadoDTO;
import br.com.elnevio.govermobile.models.ItemSolicitacaoDTO;
import br.com.elnevio.govermobile.models.ItemVeiculoDTO;
import br.com.elnevio.govermobile.models.RequestAprovacaoPendenteDTO;
import br.com.elnevio.govermobile.models.SolicitacaoDTO;
import br.com.elnevio.govermobile.service.SincronizarService_;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SolicitacaoTest extends AppTestBase {

	/** Logs in, syncs once and taps the dashboard's "A aprovar" row: the request list. */
	static DashboardActivity_ lista(String login) throws Exception {
		// Only the intent of the login's next screen is kept; the dashboard is built from it
		// later, after the sync has filled the store.
		Intent dash = nextScreen(login(login, "123", "gover", false));
		// Runs one sync on this thread with a bare intent instead of waiting for the scheduled
		// one, so the list already has rows when the dashboard opens.
		Robolectric.buildIntentService(SincronizarService_.class, new Intent()).create().handleIntent();
		DashboardActivity_ d = open(DashboardActivity_.class, dash);
		// Idling lets the list lay out its children, so getChildAt(0) finds a row to click.
		ShadowLooper.idleMainLooper();
		ListView l = (ListView) d.findViewById(android.R.id.list);
		// Row 0 is taken as the "A aprovar" entry. After the click the same android.R.id.list
		// holds SolicitacaoDTO items, which is why detalhe looks that list up again on the same
		// activity.
		l.performItemClick(l.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		return d;
	}

	/** Taps the request's row in the list and opens the detail it starts. */
	static SolicitacaoActivity_ detalhe(DashboardActivity_ d, long numero) throws Exception {
		ListView l = (ListView) d.findViewById(android.R.id.list);
		// The row is found by the request's Numero rather than by position, so the tests do not
		// depend on the order in which the store lists requests.
		for (int i = 0; i < l.getCount(); i++)
			if (((SolicitacaoDTO) l.getItemAtPosition(i)).Numero == numero)
				l.performItemClick(l.getChildAt(i), i, l.getItemIdAtPosition(i));
		// The detail is built from the intent the click started, so it opens on the request that
		// was tapped.
		SolicitacaoActivity_ a = open(SolicitacaoActivity_.class, nextScreen(d));
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** The rows shown by the list whose items are of that type. */
	static List<View> linhas(View v, Class<?> tipo) {
		List<View> r = new ArrayList<>();
		// A ListView matches when its first item is of the wanted type, and only its laid-out
		// children are returned. Other groups are searched recursively, so matching lists on every
		// attached tab page are gathered, including a page beside the selected one.
		if (v instanceof ListView && tipo.isInstance(((ListView) v).getItemAtPosition(0)))
			for (int i = 0; i < ((ListView) v).getChildCount(); i++)
				r.add(((ListView) v).getChildAt(i));
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				r.addAll(linhas(((ViewGroup) v).getChildAt(i), tipo));
		// An empty result means no such list is attached; callers that take get(0) then throw.
		return r;
	}

	static List<View> linhas(Activity a, Class<?> tipo) {
		// Idles first so the rows of a tab just selected, or of a dataset just changed, are in the
		// tree before it is walked.
		ShadowLooper.idleMainLooper();
		return linhas(a.getWindow().getDecorView(), tipo);
	}

	/** The visible texts, each followed by "|". */
	static String textos(View v) {
		// A view that is not VISIBLE hides its whole subtree, so hidden labels and gone sections
		// add nothing to the string.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// TextView subclasses, buttons included, end the recursion. An empty text still adds its
		// "|", which is why an expected string such as "5001||R$ 1.234,56|..." carries a double
		// bar.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		String s = "";
		// Children are read in layout order, so each expected string follows the order of the
		// views in the row's layout.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += textos(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** The options menu as the action bar holds it. */
	static Menu menu(View v) {
		// The first ActionMenuView met in a depth-first walk is taken; null comes back when none
		// has been built.
		if (v instanceof ActionMenuView)
			return ((ActionMenuView) v).getMenu();
		Menu m = null;
		for (int i = 0; m == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			m = menu(((ViewGroup) v).getChildAt(i));
		return m;
	}

	static Menu menu(Activity a) {
		return menu(a.getWindow().getDecorView());
	}

	private static void aba(SolicitacaoActivity_ a, int i) {
		// The detail opens on tab 0, where the information list is read. Tabs 1 to 3 hold air,
		// lodging and car items, in the order of the tipos array below.
		a.getSupportActionBar().getTabAt(i).select();
		ShadowLooper.idleMainLooper();
	}

	private static int icone(View linha, int id) {
		// Returns the resource the icon's drawable was created from, so an item button's active
		// and normal states can be told apart.
		return shadowOf(((ImageView) linha.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void justificar(String texto) {
		ShadowLooper.idleMainLooper();
		// Takes the latest dialog, so it must be called right after the tap that opens the
		// justification dialog. edit1 takes the text and bt_acao confirms it.
		Dialog j = ShadowDialog.getLatestDialog();
		((EditText) j.findViewById(R.id.edit1)).setText(texto);
		j.findViewById(R.id.bt_acao).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The message of the first dialog after antes that is not the progress dialog. */
	private static String resposta(AlertDialog antes) throws Exception {
		// Polls until an alert other than antes appears. ProgressDialog is itself an AlertDialog,
		// so it has to be skipped explicitly. A null antes accepts any alert that is not a
		// progress dialog.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != antes && !(d instanceof ProgressDialog);
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void detalheMostraAbasItensTotalEOfertas() throws Exception {
		DashboardActivity_ d = lista("ana");
		SolicitacaoActivity_ a = detalhe(d, 1001);
		// The screen is titled with the request number.
		assertEquals("1001", a.getTitle().toString());
		// The total is the sum of the three tab totals checked below: 1.234,56 + 640,00 + 300,00 =
		// 2.174,56.
		assertEquals("R$ 2.174,56", menu(a).findItem(R.id.menu_valorSolic).getTitle().toString());
		// The information ListView is reached through the parent of its first row, because linhas
		// returns rows, not the list.
		ListView info = (ListView) linhas(a, ItemInfoSolicitacaoDTO.class).get(0).getParent();
		String geral = "";
		// Each position's view is built straight from the adapter, so rows that are not laid out
		// are read too.
		for (int i = 0; i < info.getCount(); i++)
			geral += textos(info.getAdapter().getView(i, null, info));
		assertEquals("Solicitação|Solicitante|Marcos Pereira|Período da viagem|03/02/2099 a 05/02/2099|"
				+ "Origem / Destino|São Paulo / Rio de Janeiro|Finalidade|Reunião com cliente|Centro de custo|"
				+ "Comercial (100%)|Solicitada em|06/01/2025 09:00|Expira em|31/01/2099 18:00|Passageiros [1]|"
				+ "Passageiro|Marcos Pereira|Fuga de política|Motivo|Tarifa acima do limite|Justificativa|"
				+ "Único voo antes da reunião|Aprovadores [1]|Aprovador|Ana Souza (Nível 1)|", geral);
		String[][] abas = { { "Aéreo", "R$ 1.234,56" }, { "Hospedagem", "R$ 640,00" }, { "Auto", "R$ 300,00" } };
		String[] itens = { "Aéreo 1|A aprovar|R$ 1.234,56|Expira 31/01/2099, às 18:00|03/02/2099 07:00 às 08:05|GRU / SDU|Voe Bem|",
				"Hospedagem 1|A aprovar|R$ 640,00|Expira 31/01/2099, às 18:00|03/02/2099 a 05/02/2099|Rio de Janeiro|Hotel Central|2|",
				"Automóvel 1|A aprovar|R$ 300,00|Expira 31/01/2099, às 18:00|03/02/2099 a 05/02/2099|Rio de Janeiro|Econômico / Ar-condicionado|3|" };
		Class<?>[] tipos = { ItemAereoDTO.class, ItemHospedagemDTO.class, ItemVeiculoDTO.class };
		for (int i = 1; i <= 3; i++) {
			aba(a, i);
			// Each item tab is labelled with its item count, one here.
			assertEquals("1", a.getSupportActionBar().getTabAt(i).getText());
			// The tab's header shows the type name and the total of that type.
			assertEquals(abas[i - 1][0] + "|" + abas[i - 1][1] + "|", textos(a.findViewById(R.id.linear)));
			View linha = linhas(a, tipos[i - 1]).get(0);
			// Each row ends with the passenger's name and the text of the Ofertas button.
			assertEquals(itens[i - 1] + "Marcos Pereira|Ofertas|", textos(linha));
			assertTrue(linha.findViewById(R.id.bt_aprovar_item).isShown());
		}

		// Returns to the air tab, because the loop left the car tab selected; the item's Ofertas
		// button then opens its offers.
		aba(a, 1);
		linhas(a, ItemAereoDTO.class).get(0).findViewById(R.id.bt_itens_ofertados).performClick();
		OfertasActivity_ o = open(OfertasActivity_.class, nextScreen(a));
		// The subtitle joins the item label and the request number.
		assertEquals("Aéreo 1 . 1001", o.getSupportActionBar().getSubtitle());
		List<View> ofertas = linhas(o, ItemOfertadoDTO.class);
		assertEquals("5001||R$ 1.234,56|03/02/2099 07:00 às 08:05|GRU / SDU|Voe Bem|", textos(ofertas.get(0)));
		assertEquals("5002||R$ 980,00|03/02/2099 09:00 às 10:05|GRU / SDU|Céu Aberto|", textos(ofertas.get(1)));
		// Only the first offer shows the check mark.
		assertTrue(ofertas.get(0).findViewById(R.id.iv_checked).isShown());
		assertFalse(ofertas.get(1).findViewById(R.id.iv_checked).isShown());

		// expired: approve and finalize hidden, and the items without their buttons
		SolicitacaoActivity_ b = detalhe(d, 1003);
		Menu m = menu(b);
		assertFalse(m.findItem(R.id.menu_aprovar_solicitacao).isVisible());
		assertFalse(m.findItem(R.id.menu_finalizar_aprovacao).isVisible());
		assertTrue(m.findItem(R.id.menu_reprovar_solicitacao).isVisible());
		aba(b, 2);
		View linha = linhas(b, ItemHospedagemDTO.class).get(0);
		// An expired item shows Expirada where the expiry time would be.
		assertTrue(textos(linha).startsWith("Hospedagem 1|A aprovar|R$ 350,00|Expirada|"));
		assertFalse(linha.findViewById(R.id.bt_aprovar_item).isShown());
		assertFalse(linha.findViewById(R.id.bt_reprovar_item).isShown());

		// an answer without its results is an error, not a success
		answerAllWith("{\"Retorno\":{\"Codigo\":\"0\",\"Valor\":\"OK\"}}");
		SolicitacaoActivity_ c = detalhe(d, 1002);
		menu(c).performIdentifierAction(R.id.menu_aprovar_solicitacao, 0);
		// The toast is waited for, as the answer arrives after the tap has returned.
		waitFor(() -> "Erro na requisição.".equals(ShadowToast.getTextOfLatestToast()));
		ShadowLooper.idleMainLooper();
		// After the error the latest alert must be closed, not left showing.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void decisoesDosItensETodasVaoAoServidorOuAFila() throws Exception {
		DashboardActivity_ d = lista("ana");
		// rotated first: the screen builds its pages anew, and they count for Back and Finalizar
		SolicitacaoActivity_ a = Robolectric.buildActivity(SolicitacaoActivity_.class, detalhe(d, 1001).getIntent())
				.setup().recreate().get();
		aba(a, 1);
		// Tapping approve twice turns the mark on and then off again, as the icon's resource
		// shows.
		linhas(a, ItemAereoDTO.class).get(0).findViewById(R.id.bt_aprovar_item).performClick();
		assertEquals(R.drawable.ico_aprovar_item_ativo, icone(linhas(a, ItemAereoDTO.class).get(0), R.id.img_aprovar_item));
		linhas(a, ItemAereoDTO.class).get(0).findViewById(R.id.bt_aprovar_item).performClick();
		assertEquals(R.drawable.ico_aprovar_item_normal, icone(linhas(a, ItemAereoDTO.class).get(0), R.id.img_aprovar_item));
		// Reject first asks for a justification; the reject icon turns active only once that is
		// confirmed.
		linhas(a, ItemAereoDTO.class).get(0).findViewById(R.id.bt_reprovar_item).performClick();
		justificar("Caro demais");
		assertEquals(R.drawable.ico_reprovar_item_ativo, icone(linhas(a, ItemAereoDTO.class).get(0), R.id.img_reprovar_item));
		// the hotel marked on its page beside, and the car's tab never opened: its item counts too
		linhas(a, ItemHospedagemDTO.class).get(0).findViewById(R.id.bt_aprovar_item).performClick();
		// Finalizing with the car item unmarked is refused on the device: the server's request
		// stays at status 5, the status the stub server treats as awaiting approval.
		menu(a).performIdentifierAction(R.id.menu_finalizar_aprovacao, 0);
		assertEquals("Existem itens não aprovados/reprovados. Marque todos os itens para continuar.", resposta(null));
		assertEquals(5, server.request(1001).get("Status").getAsInt());
		aba(a, 2);
		linhas(a, ItemHospedagemDTO.class).get(0).findViewById(R.id.bt_reprovar_item).performClick();
		justificar("Longe");
		Dialog j = ShadowDialog.getLatestDialog();
		// Tapping reject on an item already rejected clears the mark without opening a new dialog,
		// so the latest dialog is still the one from the justification.
		linhas(a, ItemHospedagemDTO.class).get(0).findViewById(R.id.bt_reprovar_item).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(j, ShadowDialog.getLatestDialog());
		assertEquals(R.drawable.ico_reprovar_item_normal, icone(linhas(a, ItemHospedagemDTO.class).get(0), R.id.img_reprovar_item));
		// The hotel ends approved.
		linhas(a, ItemHospedagemDTO.class).get(0).findViewById(R.id.bt_aprovar_item).performClick();

		// the car item is still unmarked
		menu(a).performIdentifierAction(R.id.menu_finalizar_aprovacao, 0);
		assertEquals("Existem itens não aprovados/reprovados. Marque todos os itens para continuar.", resposta(null));
		AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
		// Leaving with decisions marked asks for confirmation first; the negative button keeps the
		// screen open.
		a.onBackPressed();
		assertEquals(a.getString(R.string.msg_deseja_sair), resposta(antes));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
		// The car tab is opened only now, and marking its item completes the set.
		aba(a, 3);
		linhas(a, ItemVeiculoDTO.class).get(0).findViewById(R.id.bt_aprovar_item).performClick();
		antes = ShadowAlertDialog.getLatestAlertDialog();
		menu(a).performIdentifierAction(R.id.menu_finalizar_aprovacao, 0);
		assertEquals("Decisão registrada com sucesso.", resposta(antes));
		JsonObject s = server.request(1001);
		// The request goes to 6 because at least one item was approved. The rejected air item is
		// at 0 with its justification, and the lodging and car items are at 6.
		assertEquals(6, s.get("Status").getAsInt());
		JsonObject aereo = s.getAsJsonArray("Aereos").get(0).getAsJsonObject();
		assertEquals(0, aereo.get("StsItem").getAsInt());
		assertEquals("Caro demais", aereo.get("Justificativa").getAsString());
		assertEquals(6, s.getAsJsonArray("Hospedagens").get(0).getAsJsonObject().get("StsItem").getAsInt());
		assertEquals(6, s.getAsJsonArray("Veiculos").get(0).getAsJsonObject().get("StsItem").getAsInt());
		// Confirming the success alert closes the detail.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());

		// reject all, with a justification
		SolicitacaoActivity_ b = detalhe(d, 1003);
		antes = ShadowAlertDialog.getLatestAlertDialog();
		menu(b).performIdentifierAction(R.id.menu_reprovar_solicitacao, 0);
		justificar("Expirou");
		assertEquals("Decisão registrada com sucesso.", resposta(antes));
		s = server.request(1003);
		// With every item rejected nothing was approved, so the request goes to 0 and the item
		// carries the justification given once for all.
		assertEquals(0, s.get("Status").getAsInt());
		assertEquals("Expirou", s.getAsJsonArray("Veiculos").get(0).getAsJsonObject().get("Justificativa").getAsString());

		// approve all with no network: marked awaiting sync and queued
		SolicitacaoActivity_ c = detalhe(d, 1002);
		setOnline(false);
		antes = ShadowAlertDialog.getLatestAlertDialog();
		// Without a network, approve-all still answers with the offline message instead of an
		// error.
		menu(c).performIdentifierAction(R.id.menu_aprovar_solicitacao, 0);
		assertEquals(c.getString(R.string.msg_sem_conexao_finalizar), resposta(antes));
		// The server's request is untouched at 5, while the local copy is flagged as awaiting
		// sync.
		assertEquals(5, server.request(1002).get("Status").getAsInt());
		assertTrue(SolicitacaoDBConnection.getInstance(app).getElementById(1002L, SolicitacaoDTO.class).AguardandoSincronizacao);
		List<RequestAprovacaoPendenteDTO> fila = RequestAprovacaoPendenteDTO.getRequestList(app);
		// Exactly one request is queued. It holds 1002 with every item at StsItem 1, the value the
		// server reads as approval.
		assertEquals(1, fila.size());
		assertEquals(1002, fila.get(0).request.Solicitacoes[0].Numero);
		for (ItemSolicitacaoDTO item : fila.get(0).request.Solicitacoes[0].ItensDaSolicitacao)
			assertEquals(1, item.StsItem);
	}

	@Test
	public void semAprovaItemSemBotoesEUmaDecisaoJaTomadaVoltaComoErro() throws Exception {
		DashboardActivity_ d = lista("carla");
		SolicitacaoActivity_ a = detalhe(d, 1005);
		// For this login's request, per-item decisions are off: finalize is hidden, approve-all is
		// shown, and the item rows have no buttons.
		assertFalse(menu(a).findItem(R.id.menu_finalizar_aprovacao).isVisible());
		assertTrue(menu(a).findItem(R.id.menu_aprovar_solicitacao).isVisible());
		View linha = linhas(a, ItemAereoDTO.class).get(0);
		assertTrue(textos(linha).startsWith("Aéreo 1|A aprovar|R$ 760,00|"));
		assertFalse(linha.findViewById(R.id.bt_aprovar_item).isShown());
		assertFalse(linha.findViewById(R.id.bt_reprovar_item).isShown());

		// the same request decided from a second screen: the server refuses the later one
		SolicitacaoActivity_ b = detalhe(d, 1005);
		// The first screen's approval succeeds. The second screen, opened before it, still offers
		// approve, and the server refuses that call because the request is no longer awaiting this
		// approver.
		menu(a).performIdentifierAction(R.id.menu_aprovar_solicitacao, 0);
		assertEquals("Decisão registrada com sucesso.", resposta(null));
		AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
		menu(b).performIdentifierAction(R.id.menu_aprovar_solicitacao, 0);
		// Refusals come back after msg_erros_finalizacao and a line break, as the request number
		// followed by the server's reason.
		assertEquals(b.getString(R.string.msg_erros_finalizacao) + "\n1005: Solicitação não está aguardando sua aprovação.", resposta(antes));
	}
}
