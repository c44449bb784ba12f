/*
 * Callbacks for a request's outcome: success or error with its status code, delivery done, or no
 * connection.
 */
package br.com.elnevio.framework.conn;

public interface ConnectionHandler {
	public void onConnectionSuccess(Object result, int statusCode);

	public void onConnectionError(Object result, int statusCode);

	public void onDeliverResult();

	public void onNoConnection();
}
