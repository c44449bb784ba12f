/*
 * Implements RestConnection with one RestTemplate. Each method wraps its argument in an HttpEntity
 * with empty headers, POSTs it with exchange to rootUrl plus a fixed path, and returns the
 * deserialized body. The root URL is chosen in the constructor and can be replaced with
 * setRootUrl. Any extra headers, such as those DefaultInterceptor sets, have to come from
 * interceptors added through getRestTemplate.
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

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class RestConnection_
		implements RestConnection {

	private RestTemplate restTemplate;
	private String rootUrl;

	public RestConnection_() {
		// The default constructor brings its own converters; DefaultMessageConverter is appended
		// after them, and RestTemplate uses the first converter that can handle a given type.
		restTemplate = new RestTemplate();
		restTemplate.getMessageConverters().add(new DefaultMessageConverter());
		// The system property govermobile.rootUrl, when set, points the app at another server.
		rootUrl = System.getProperty("govermobile.rootUrl", "https://api.service-host.example/wsTradutormobile");
	}

	@Override
	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Override
	public void setRootUrl(String rootUrl) {
		// Read on every call when the URL is built, so a change applies from the next request on.
		this.rootUrl = rootUrl;
	}

	@Override
	public HistoricoResponse consultarHistorico(RequestDTO request, long numSolicitacao) {
		// exchange expands {numSolicitacao} from this map: numSolicitacao 42 turns the path into
		// /api/Solicitacao/42/Historico under rootUrl.
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("numSolicitacao", numSolicitacao);
		HttpHeaders httpHeaders = new HttpHeaders();
		// The headers start empty; the body is written by the first converter that accepts
		// RequestDTO, and any further headers come from interceptors on the template.
		HttpEntity<RequestDTO> requestEntity = new HttpEntity<RequestDTO>(request, httpHeaders);

		// Unless the error handler is changed through getRestTemplate, a 4xx or 5xx reply throws a
		// RestClientException subclass instead of returning here.
		ResponseEntity<HistoricoResponse> responseEntity = restTemplate.exchange(
				rootUrl.concat("/api/Solicitacao/{numSolicitacao}/Historico"), HttpMethod.POST,
				requestEntity, HistoricoResponse.class, urlVariables);
		// getBody is null when the reply has no body, and callers receive that null.
		HistoricoResponse response = responseEntity.getBody();
		return response;
	}

	@Override
	public ItemDTO lembrarSenha(AutenticacaoRequest authRequest) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<AutenticacaoRequest> requestEntity = new HttpEntity<AutenticacaoRequest>(authRequest, httpHeaders);

		// Same pattern as the other methods, with no URL variables; the reply is read as a plain
		// ItemDTO.
		ResponseEntity<ItemDTO> responseEntity = restTemplate.exchange(rootUrl.concat("/api/EsqueciSenha"),
				HttpMethod.POST,
				requestEntity, ItemDTO.class);
		ItemDTO response = responseEntity.getBody();
		return response;
	}

	@Override
	public AutenticacaoResponse autenticar(AutenticacaoRequest auth) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<AutenticacaoRequest> requestEntity = new HttpEntity<AutenticacaoRequest>(auth, httpHeaders);

		// The credentials in auth travel only in the JSON body; DefaultMessageConverter logs just
		// their class name.
		ResponseEntity<AutenticacaoResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/api/Autenticar"), HttpMethod.POST,
				requestEntity, AutenticacaoResponse.class);
		AutenticacaoResponse response = responseEntity.getBody();
		return response;
	}

	@Override
	public AprovarSolicitacaoResponse aprovarSolicitacao(AprovarSolicitacaoRequest request) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<AprovarSolicitacaoRequest> requestEntity = new HttpEntity<AprovarSolicitacaoRequest>(request, httpHeaders);

		ResponseEntity<AprovarSolicitacaoResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/api/RegistrarAprovacao"),
				HttpMethod.POST,
				requestEntity, AprovarSolicitacaoResponse.class);
		AprovarSolicitacaoResponse response = responseEntity.getBody();
		return response;
	}

	@Override
	public ItemDTO alterarSenha(TrocarSenhaRequest trocarSenhaRequest) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<TrocarSenhaRequest> requestEntity = new HttpEntity<TrocarSenhaRequest>(trocarSenhaRequest, httpHeaders);

		ResponseEntity<ItemDTO> responseEntity = restTemplate.exchange(rootUrl.concat("/api/AlterarSenha"), HttpMethod.POST,
				requestEntity, ItemDTO.class);
		ItemDTO response = responseEntity.getBody();
		return response;
	}

	@Override
	public SolicitacaoConsultaResponse sincronizar(SolicitacaoConsultaRequest request) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<SolicitacaoConsultaRequest> requestEntity = new HttpEntity<SolicitacaoConsultaRequest>(request, httpHeaders);

		ResponseEntity<SolicitacaoConsultaResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/api/Sincronizar"), HttpMethod.POST,
				requestEntity, SolicitacaoConsultaResponse.class);
		SolicitacaoConsultaResponse response = responseEntity.getBody();
		return response;
	}

}
