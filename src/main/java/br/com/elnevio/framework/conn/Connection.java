/*
 * Sends a raw byte array as the body of an HTTP POST to a fixed URL and reads the whole response
 * body back, either as UTF-8 text or as bytes.
 */
package br.com.elnevio.framework.conn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Connection {

	private String url;

	public Connection(final String url) {
		this.url = url;
	}

	/**
	 * Returns null instead of throwing when reading the body fails; the stream is closed in every
	 * case.
	 */
	public String connect(final byte[] param) throws Exception {
		InputStream is = connectAndGetInputStream(param);
		// The bytes are decoded once, at the end, so a character split between two reads stays whole.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		try {
			int bytesread;
			while ((bytesread = is.read(b)) > 0) {
				baos.write(b, 0, bytesread);
			}
		} catch (Exception e) {
			return null;
		} finally {
			is.close();
		}
		return baos.toString("UTF-8");
	}

	/**
	 * On a read failure the result is null, since retorno is assigned only after the loop ends.
	 */
	public byte[] connectAndGetByteArray(final byte[] param) throws Exception {
		InputStream is = connectAndGetInputStream(param);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		byte[] retorno = null;
		try {
			int bytesread;
			while ((bytesread = is.read(b)) > 0) {
				baos.write(b, 0, bytesread);
			}
			retorno = baos.toByteArray();
		} catch (Exception e) {
			return retorno;
		} finally {
			is.close();
		}
		return retorno;
	}

	/**
	 * Each call builds a new client, and the response body stream is returned whatever the HTTP
	 * status; the caller must close it.
	 */
	private InputStream connectAndGetInputStream(final byte[] param)
			throws IOException, ClientProtocolException {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		ByteArrayEntity entity = new ByteArrayEntity(param);
		httpPost.setEntity(entity);

		HttpResponse response = httpclient.execute(httpPost);

		return response.getEntity().getContent();
	}

}
