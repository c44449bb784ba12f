/*
 * Abstract IntentService base for background jobs that call the REST API, with the REST client,
 * user preferences and utilities injected through AndroidAnnotations. Subclasses call configure()
 * before making requests; it installs the timeouts, the DefaultInterceptor and the shared
 * MyConnector as the error handler. Subclasses then implement the two callbacks that MyConnector
 * forwards success and error outcomes to.
 */
package br.com.elnevio.govermobile.service;

import android.app.IntentService;

import br.com.elnevio.framework.conn.Connector;
import br.com.elnevio.govermobile.conn.DefaultInterceptor;
import br.com.elnevio.govermobile.conn.RestConnection;
import br.com.elnevio.govermobile.models.prefs.UserPrefs_;
import br.com.elnevio.govermobile.utils.Utils;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.rest.RestService;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@EService
public abstract class ConnectorService extends IntentService {

	@RestService RestConnection _service;
	@Pref UserPrefs_ prefs;
	@Bean Utils util;
	
	/**
	 * One connector per service instance serves both as the RestTemplate error handler and as the
	 * holder of the result that subclasses set and deliver.
	 */
	MyConnector connector = new MyConnector();
	
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	
	public ConnectorService(String name) {
		super(name);
	}
	
	/**
	 * Installs a new request factory each time it is called, so the timeouts and interceptor
	 * affect only requests made after it runs.
	 */
	protected void configure() {
		RestTemplate rt = _service.getRestTemplate();
		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();    
		// One minute each for read and connect.
		requestFactory.setReadTimeout(Utils.READ_TIMEOUT);
        requestFactory.setConnectTimeout(Utils.CONNECT_TIMEOUT);
		rt.setRequestFactory(requestFactory);
		rt.setInterceptors(Arrays.asList(new DefaultInterceptor()));
		rt.setErrorHandler(connector);
	}

	public abstract void onConnectionSuccess(final Object result, int id);
	public abstract void onConnectionError(final Object result, int id);
	
	class MyConnector extends Connector {

		@Override
		public void onConnectionSuccess(Object result, int id) {
			ConnectorService.this.onConnectionSuccess(result, id);
		}

		@Override
		public void onConnectionError(Object result, int id) {
			// Errors reported with id 401 stop here, so subclasses never receive them.
			if (id != 401) {
				ConnectorService.this.onConnectionError(result, id);
			}
		}

		@Override
		public void onNoConnection() {
		}
	}
}
