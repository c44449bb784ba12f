/*
 * Spring response error handler that records the status code and an error flag, then reports the
 * stored result to a handler in deliverResult; the callbacks default to empty methods so the
 * connector can act as its own handler.
 */
package br.com.elnevio.framework.conn;

import android.util.Log;

import br.com.elnevio.framework.utils.Utils;

import java.io.IOException;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

public abstract class Connector implements ResponseErrorHandler,
		ConnectionHandler {

	private ConnectionHandler handler;
	private Object result;
	private int statusCode;
	protected boolean isCanceled;
	private boolean hasError;

	public ConnectionHandler getHandler() {
		return handler != null ? handler : this;
	}

	public void setHandler(ConnectionHandler handler) {
		this.handler = handler;
	}

	@Override
	public boolean hasError(ClientHttpResponse response) throws IOException {
		this.statusCode = response.getStatusCode().value();
		Utils.log(Log.INFO, "Status Code: " + this.statusCode);
		// Any 4xx or 5xx counts as an error: 404 / 100 = 4, while 302 / 100 = 3.
		return this.statusCode / 100 >= 4;
	}

	@Override
	public void handleError(ClientHttpResponse response) {
		handleError();
	}

	public void handleError() {
		hasError = true;
	}

	/**
	 * onDeliverResult runs even after a cancel, and the result, error flag and cancel flag are
	 * cleared afterwards so the next request starts fresh.
	 */
	public void deliverResult() {
		if (!isCanceled) {
			if (hasError) {
				getHandler().onConnectionError(getResult(), statusCode);
			} else {
				getHandler().onConnectionSuccess(getResult(), statusCode);
			}
		}
		getHandler().onDeliverResult();
		setResult(null);
		hasError = false;
		isCanceled = false;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		if (result != null) {
			Utils.log(Log.INFO, "Response: " + result.toString());
		}
		this.result = result;
	}

	public void onConnectionSuccess(Object result, int statusCode) {
	}

	public void onConnectionError(Object result, int statusCode) {
	}

	public void onDeliverResult() {
	}

	public void cancelConnection() {
		isCanceled = true;
	}
}
