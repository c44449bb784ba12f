/*
 * Exercises the history screen opened from a request's detail screen in three network states, in
 * this order: online, offline and with the server stopped. The private helper fires the detail
 * menu, checks the intent and opens a fresh history screen, all from the same detail activity. The
 * online flag and the server field come from the base class and are changed mid-test. Each phase
 * relies on the state the previous phase left behind, and the server is restarted on its old port
 * before the last retry.
 */
package br.com.elnevio.govermobile;

import static br.com.elnevio.govermobile.SolicitacaoTest.detalhe;
import static br.com.elnevio.govermobile.SolicitacaoTest.linhas;
import static br.com.elnevio.govermobile.SolicitacaoTest.lista;
import static br.com.elnevio.govermobile.SolicitacaoTest.menu;
import static br.com.elnevio.govermobile.SolicitacaoTest.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import br.com.elnevio.govermobile.gui.HistoricoActivity_;
import br.com.elnevio.govermobile.gui.SolicitacaoActivity_;
import br.com.elnevio.govermobile.models.ItemHistoricoDTO;

import br.com.elnevio.stubserver.StubServer;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.junit.Test;

public class HistoricoTest extends AppTestBase {

	/**
	 * Fires the history menu item on the detail screen and opens whatever activity the resulting
	 * intent names. The assert pins the extra key "SolicitacaoID" (capital S) to request 1001, so
	 * a renamed key fails here before any view check.
	 */
	private static HistoricoActivity_ historico(SolicitacaoActivity_ a) throws Exception {
		menu(a).performIdentifierAction(R.id.menu_historico, 0);
		Intent i = nextScreen(a);
		assertEquals(1001L, i.getLongExtra("SolicitacaoID", 0));
		return open(HistoricoActivity_.class, i);
	}

	@Test
	public void historicoAbertoDoDetalheComSemConexaoETentarNovamente() throws Exception {
		SolicitacaoActivity_ a = detalhe(lista("ana"), 1001);
		HistoricoActivity_ h = historico(a);
		assertEquals("1001", h.getSupportActionBar().getSubtitle());
		// Rows load asynchronously, so the test polls until both history rows exist before reading
		// their texts.
		waitFor(() -> linhas(h, ItemHistoricoDTO.class).size() == 2);
		List<View> l = linhas(h, ItemHistoricoDTO.class);
		assertEquals("2 • 06/01/2025 09:00h|Marcos Pereira|Solicitação criada|Acumulado: 0h|Tempo: 0h|", textos(l.get(0)));
		assertEquals("1 • 06/01/2025 14:30h|Agência|Ofertas enviadas|Acumulado: 5.5h|Tempo: 5.5h|", textos(l.get(1)));
		// Once data is shown the retry button stays hidden; it becomes visible only on the two
		// error paths below.
		assertFalse(h.findViewById(R.id.bt_refresh).isShown());

		setOnline(false);
		HistoricoActivity_ s = historico(a);
		waitFor(() -> s.findViewById(R.id.bt_refresh).isShown());
		assertEquals("Você está sem conexão no momento.|Tentar novamente|", textos(s.findViewById(android.R.id.empty)));
		assertTrue(linhas(s, ItemHistoricoDTO.class).isEmpty());
		setOnline(true);
		s.findViewById(R.id.bt_refresh).performClick();
		waitFor(() -> linhas(s, ItemHistoricoDTO.class).size() == 2);
		assertFalse(s.findViewById(R.id.bt_refresh).isShown());

		// The port is saved before stopping so the new server listens where the app's URL still
		// points; restarting on any other port would leave the retry failing.
		int port = new URL(server.url()).getPort();
		server.stop();
		HistoricoActivity_ p = historico(a);
		waitFor(() -> p.findViewById(R.id.bt_refresh).isShown());
		assertEquals("Servidor não encontrado.|Tentar novamente|", textos(p.findViewById(android.R.id.empty)));
		server = StubServer.start(port, new File("stubs/server/sample-data.json"));
		p.findViewById(R.id.bt_refresh).performClick();
		waitFor(() -> linhas(p, ItemHistoricoDTO.class).size() == 2);
	}
}
