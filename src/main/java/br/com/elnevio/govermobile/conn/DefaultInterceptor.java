/*
 * Prepares each request it intercepts before it is sent: intercept marks the body as JSON,
 * setHeaders adds the app version, description, device id, login and domain, the target URI is
 * logged, and the request goes on down the execution chain. The header values come from the
 * AppManager singleton and from static fields on LoginFragment.
 */
package br.com.elnevio.govermobile.conn;

import android.text.TextUtils;
import android.util.Log;

import br.com.elnevio.framework.utils.Utils;
import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.gui.fragment.LoginFragment;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class DefaultInterceptor implements ClientHttpRequestInterceptor {

	/**
	 * Read once when the class is initialized, so the AppManager instance has to exist before this
	 * class is first used.
	 */
	private final static AppManager APP = (AppManager) AppManager.getInstance();

	/**
	 * HttpHeaders.add appends, so calling this twice on one request sends each header twice.
	 */
	public void setHeaders(HttpRequest message) {
		HttpHeaders retHeaders = message.getHeaders();
		retHeaders.add("VersaoApp", APP.getAppVersion());
		retHeaders.add("Descritivo", APP.getDescritivo());
		retHeaders.add("Pin", APP.getDeviceID());
		// While a login is under way, the login and domain typed on LoginFragment are sent; otherwise
		// the ones stored in the user preferences.
		retHeaders.add("Login", TextUtils.isEmpty(LoginFragment.headerLogin) ? APP.getUserPrefs().login().get() : LoginFragment.headerLogin);
		retHeaders.add("Dominio", TextUtils.isEmpty(LoginFragment.headerDominio) ? APP.getUserPrefs().dominio().get() : LoginFragment.headerDominio);
	}

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
		request.getHeaders().setContentType(MediaType.APPLICATION_JSON);
		setHeaders(request);

		Utils.log(Log.INFO, "To: " + request.getURI());

		// Hands the request to the next interceptor or to the real HTTP call and returns that
		// response untouched.
		return execution.execute(request, body);
	}

}
