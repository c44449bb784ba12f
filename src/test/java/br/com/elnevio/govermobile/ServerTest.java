/*
 * Calls the app's REST client directly against the test server and checks that login, sync,
 * approval and history replies parse into the app's model types. appRest sets up the client the
 * way the app's tasks do, including the static domain header, before any call. The second test
 * installs an error handler that never reports errors, so refusal bodies are parsed instead of
 * thrown. decisao builds approval entries from a synced request's items.
 */
package br.com.elnevio.govermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.elnevio.framework.conn.HttpUtils;
import br.com.elnevio.framework.model.RequestDTO;
import br.com.elnevio.govermobile.conn.DefaultInterceptor;
import br.com.elnevio.govermobile.conn.RestConnection_;
import br.com.elnevio.govermobile.gui.fragment.LoginFragment;
import br.com.elnevio.govermobile.models.ItemSolicitacaoDTO;
import br.com.elnevio.govermobile.models.ItemHistoricoDTO;
import br.com.elnevio.govermobile.models.SolicitacaoAprovacaoDTO;
import br.com.elnevio.govermobile.models.SolicitacaoDTO;
import br.com.elnevio.govermobile.models.request.AprovarSolicitacaoRequest;
import br.com.elnevio.govermobile.models.request.AutenticacaoRequest;
import br.com.elnevio.govermobile.models.request.SolicitacaoConsultaRequest;
import br.com.elnevio.govermobile.models.response.AprovarSolicitacaoResponse;
import br.com.elnevio.govermobile.models.response.AutenticacaoResponse;
import br.com.elnevio.govermobile.models.response.HistoricoResponse;
import br.com.elnevio.govermobile.models.response.SolicitacaoConsultaResponse;
import br.com.elnevio.govermobile.utils.Enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.DefaultResponseErrorHandler;

/** The stand-in server answers the app's own RestConnection_ as the app's callers expect. */
public class ServerTest extends AppTestBase {

	@Test
	public void loginSyncApprovalAndHistory() {
		RestConnection_ rest = appRest();

		AutenticacaoRequest auth = new AutenticacaoRequest();
		auth.Login = "ana";
		auth.Senha = "123";
		AutenticacaoResponse login = rest.autenticar(auth);
		assertEquals(1, login.Usuario.Id);
		assertTrue(login.Usuario.AprovaItem);
		assertNotNull(login.Usuario.Skin.BgColor);

		SolicitacaoConsultaRequest sync = new SolicitacaoConsultaRequest();
		sync.Token = login.Token;
		// Sending a known number (1001) and an unknown one (9999) splits the reply three ways.
		// 1001 comes back as an update, 9999 as a deletion, and the other pending requests as
		// additions in number order.
		sync.Solicitacoes = new long[] {1001, 9999};
		SolicitacaoConsultaResponse answer = rest.sincronizar(sync);
		assertEquals(1001, answer.ListaSolicitacoesUpdate.get(0).Numero);
		assertEquals(Arrays.asList(9999L), Arrays.asList(answer.ListaSolicitacoesDel));
		List<Long> added = new ArrayList<Long>();
		for (SolicitacaoDTO s : answer.ListaSolicitacoesAdd) {
			added.add(s.Numero);
			assertEquals(Enums.StatusSolicitacao.A_APROVAR, s.Status);
			assertNotNull(s.ListaItemSolicitacao.Veiculos);
		}
		assertEquals(Arrays.asList(1002L, 1003L), added);
		SolicitacaoDTO s1001 = answer.ListaSolicitacoesUpdate.get(0);
		// Counts and totals arrive as preformatted strings, not as numbers.
		assertEquals("1", s1001.QtdItemAereo);
		assertEquals("R$ 2.174,56", s1001.ValorTotal);

		AprovarSolicitacaoRequest aprovar = new AprovarSolicitacaoRequest();
		aprovar.Token = login.Token;
		aprovar.codAprovador = "1";
		// 1001 is approved with its synced items. 1004 is sent with no items and gets a negative
		// code, and the results follow the request order.
		aprovar.Solicitacoes = new SolicitacaoAprovacaoDTO[] {decisao(1001, s1001), decisao(1004, null)};
		AprovarSolicitacaoResponse aprovado = rest.aprovarSolicitacao(aprovar);
		assertEquals("0", aprovado.AprovarSolicitacoesResult.get(0).Retorno.Codigo);
		assertTrue(Integer.parseInt(aprovado.AprovarSolicitacoesResult.get(1).Retorno.Codigo) < 0);
		assertEquals(6, server.request(1001).get("Status").getAsInt());

		RequestDTO historico = new RequestDTO();
		historico.Token = login.Token;
		// After the approval, the last history entry is authored by the approving user, and the
		// second entry carries 5.5 for both its time and its accumulated time.
		HistoricoResponse h = rest.consultarHistorico(historico, 1001);
		ItemHistoricoDTO last = h.Historico.get(h.Historico.size() - 1);
		assertEquals("Ana Souza", last.Autor);
		assertEquals("5.5", h.Historico.get(1).Tempo);
		assertEquals("5.5", h.Historico.get(1).TempoAcumulado);
	}

	@Test
	public void refusalsAnswerWithTheirMessage() {
		RestConnection_ rest = appRest();
		// As the app's Connector does: an error status is noted, and its body still read.
		rest.getRestTemplate().setErrorHandler(new DefaultResponseErrorHandler() {
			@Override
			public boolean hasError(ClientHttpResponse response) {
				return false;
			}
		});
		AutenticacaoRequest auth = new AutenticacaoRequest();
		auth.Login = "ana";
		auth.Senha = "errada";
		assertEquals("Usuário ou senha inválidos.", rest.autenticar(auth).Retorno.Valor);
		// An empty RequestDTO with no token and an unknown number gets the not-found message, not
		// an exception.
		assertEquals("Solicitação não encontrada.", rest.consultarHistorico(new RequestDTO(), 4242).Retorno.Valor);
	}

	/** The client as the app's Tasks sets it up, with the domain typed at login. */
	private static RestConnection_ appRest() {
		RestConnection_ rest = new RestConnection_();
		// The request factory uses the framework's HTTP client, and the interceptor is the same
		// class the app installs.
		rest.getRestTemplate().setRequestFactory(new HttpComponentsClientHttpRequestFactory(HttpUtils.getNewHttpClient()));
		rest.getRestTemplate().setInterceptors(Arrays.<ClientHttpRequestInterceptor>asList(new DefaultInterceptor()));
		// A static field, so this domain also applies to any test that runs later in the same
		// process.
		LoginFragment.headerDominio = "gover";
		return rest;
	}

	private static SolicitacaoAprovacaoDTO decisao(long numero, SolicitacaoDTO s) {
		SolicitacaoAprovacaoDTO d = new SolicitacaoAprovacaoDTO();
		d.Numero = numero;
		// The item list always starts empty; a null request yields an entry with no items. Items
		// are flipped to StsItem 1 in place, which changes the synced request's own objects.
		d.ItensDaSolicitacao = new ArrayList<ItemSolicitacaoDTO>();
		if (s != null) {
			for (ItemSolicitacaoDTO item : s.ListaItemSolicitacao.getListaItemSolicitacao()) {
				item.StsItem = 1;
				d.ItensDaSolicitacao.add(item);
			}
		}
		return d;
	}
}
