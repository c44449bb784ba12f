/*
 * Gives each caller its own new default HTTP client; nothing is shared or reused between calls.
 */
package br.com.elnevio.framework.conn;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils {

	/**
	 * A new plain client for each call, with the default certificate checks.
	 */
	public static HttpClient getNewHttpClient() {
		return new DefaultHttpClient();
	}
}
