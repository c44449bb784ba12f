/*
 * Runs the app's REST calls for login, password change and reminder, request approval and history
 * lookup, and reports each outcome through the Connector base class. Every request method keeps
 * the same order: configure the RestTemplate, check connectivity, call the matching RestConnection
 * method, store the response or the caught exception with setResult, then deliverResult. The
 * _service and util fields must be set before any request method runs. Tasks_ fills them, moves
 * the request methods onto a background executor and posts the callbacks to its handler.
 */
package br.com.elnevio.govermobile.tasks;

import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.framework.conn.Connector;
import br.com.elnevio.framework.conn.HttpUtils;
import br.com.elnevio.framework.model.RequestDTO;
import br.com.elnevio.govermobile.conn.DefaultInterceptor;
import br.com.elnevio.govermobile.conn.RestConnection;
import br.com.elnevio.govermobile.models.request.AprovarSolicitacaoRequest;
import br.com.elnevio.govermobile.models.request.AutenticacaoRequest;
import br.com.elnevio.govermobile.models.request.TrocarSenhaRequest;
import br.com.elnevio.govermobile.utils.Utils;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.rest.RestService;

import java.util.Arrays;

import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@EBean
public class Tasks extends Connector {
	@RestService
	RestConnection _service;

	@Bean
	Utils util;

	@AfterInject
	protected void init() {
		
	}
	
	/**
	 * Marked for the UI thread; Tasks_ meets this by posting the inherited call to its handler_.
	 */
	@UiThread
	@Override
	public void deliverResult() {
		super.deliverResult();
	}

	/**
	 * Forwards only to a separate handler, because calling onNoConnection on this same object
	 * would recurse without end. Runs on the UI thread, as deliverResult does, since handlers touch
	 * their views.
	 */
	@UiThread
	@Override
	public void onNoConnection() {
		ConnectionHandler handler = getHandler();
		if (handler != this)
			handler.onNoConnection();
	}
	
	/**
	 * Rebuilds the HTTP setup before every request: a new request factory from HttpUtils with both
	 * timeouts at one minute, an interceptor list holding only one DefaultInterceptor (it replaces
	 * any earlier list), and this object as RestTemplate's error handler, so error responses go
	 * through Connector's handling.
	 */
	protected void configure() {
		RestTemplate rt = _service.getRestTemplate();

        HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory(HttpUtils.getNewHttpClient());

        factory.setReadTimeout(Utils.READ_TIMEOUT);
        factory.setConnectTimeout(Utils.CONNECT_TIMEOUT);

        rt.setRequestFactory(factory);

		rt.setInterceptors(Arrays.asList(new DefaultInterceptor()));

		rt.setErrorHandler(this);
	}

	@Background
	public void autenticar(AutenticacaoRequest auth) {
		try {
			configure();

			// The check runs after configure and before the call. When offline, the method returns
			// without setResult or deliverResult, so the caller hears only through onNoConnection.
			if (!util.hasInternetConnection()) {
				onNoConnection();
				return;
			}
			setResult(_service.autenticar(auth));
		} catch (Exception e) {
			// Failures from configure, the connectivity check or the call all land here; the
			// exception itself becomes the result, so the delivered result is an Exception rather
			// than a response.
			handleError();
			setResult(e);
		}

		// Reached after success and after failure, but not after the offline return.
		deliverResult();
	}
	
	@Background
	public void trocarSenha(TrocarSenhaRequest trocarSenhaRequest) {
		try {
			configure();

			if (!util.hasInternetConnection()) {
				onNoConnection();
				return;
			}
			setResult(_service.alterarSenha(trocarSenhaRequest));
		} catch (Exception e) {
			handleError();
			setResult(e);
		}

		deliverResult();
	}
	
	@Background
	public void lembrarSenha(AutenticacaoRequest request) {
		try {
			configure();

			if (!util.hasInternetConnection()) {
				onNoConnection();
				return;
			}
			setResult(_service.lembrarSenha(request));
		} catch (Exception e) {
			handleError();
			setResult(e);
		}

		deliverResult();
	}
	
	@Background
	public void aprovarSolicitacao(AprovarSolicitacaoRequest request) {
		try {
			configure();

			if (!util.hasInternetConnection()) {
				onNoConnection();
				return;
			}
			setResult(_service.aprovarSolicitacao(request));
		} catch (Exception e) {
			handleError();
			setResult(e);
		}

		deliverResult();
	}
	
	@Background
	public void consultarHistorico(RequestDTO request, long numSolicitacao) {
		try {
			configure();

			if (!util.hasInternetConnection()) {
				onNoConnection();
				return;
			}
			setResult(_service.consultarHistorico(request, numSolicitacao));
		} catch (Exception e) {
			handleError();
			setResult(e);
		}

		deliverResult();
	}
}
