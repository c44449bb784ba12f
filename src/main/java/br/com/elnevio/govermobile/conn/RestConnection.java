/*
 * Declares the server's REST API for AndroidAnnotations: each method POSTs its argument as the
 * body to a path under the root URL and returns the response body, converted by
 * DefaultMessageConverter. RestConnection_ implements it with the same paths and the same default
 * root URL.
 */
package br.com.elnevio.govermobile.conn;

import br.com.elnevio.framework.model.ItemDTO;
import br.com.elnevio.framework.model.RequestDTO;
import br.com.elnevio.govermobile.models.request.AprovarSolicitacaoRequest;
import br.com.elnevio.govermobile.models.request.AutenticacaoRequest;
import br.com.elnevio.govermobile.models.request.SolicitacaoConsultaRequest;
import br.com.elnevio.govermobile.models.request.TrocarSenhaRequest;
import br.com.elnevio.govermobile.models.response.AprovarSolicitacaoResponse;
import br.com.elnevio.govermobile.models.response.AutenticacaoResponse;
import br.com.elnevio.govermobile.models.response.HistoricoResponse;
import br.com.elnevio.govermobile.models.response.SolicitacaoConsultaResponse;

import com.googlecode.androidannotations.annotations.rest.Post;
import com.googlecode.androidannotations.annotations.rest.Rest;

import org.springframework.web.client.RestTemplate;

/**
 * The default base for every path; setRootUrl replaces it at run time.
 */
@Rest(rootUrl = "https://api.service-host.example/wsTradutormobile",
		converters = {DefaultMessageConverter.class})
public interface RestConnection {

	@Post("/api/EsqueciSenha")
	ItemDTO lembrarSenha(AutenticacaoRequest authRequest);

	@Post("/api/Autenticar")
	AutenticacaoResponse autenticar(AutenticacaoRequest auth);

	@Post("/api/RegistrarAprovacao")
	AprovarSolicitacaoResponse aprovarSolicitacao(AprovarSolicitacaoRequest request);

	@Post("/api/AlterarSenha")
	ItemDTO alterarSenha(TrocarSenhaRequest trocarSenhaRequest);

	@Post("/api/Sincronizar")
	SolicitacaoConsultaResponse sincronizar(SolicitacaoConsultaRequest request);

	// {numSolicitacao} is filled from the parameter of the same name, so 42 gives
	// /api/Solicitacao/42/Historico.
	@Post("/api/Solicitacao/{numSolicitacao}/Historico")
	HistoricoResponse consultarHistorico(RequestDTO request, long numSolicitacao);

	// Exposes the underlying RestTemplate, for example to register an interceptor on it.
	RestTemplate getRestTemplate();

	void setRootUrl(String rootUrl);

}
