/*
 * Gson message converter that inflates zlib-compressed response bodies before parsing JSON and
 * deflates request bodies as JSON is written, by wrapping each HTTP message in an inner class
 * whose getBody swaps in an Inflater or Deflater stream. It accepts octet-stream and text/html
 * media types, and every request it writes carries the caller's extra headers plus compression
 * flags, device id, app version and a fixed description.
 */
package br.com.elnevio.framework.conn;

import android.util.Log;

import br.com.elnevio.framework.FrameworkApp;
import br.com.elnevio.framework.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.MultiValueMap;

public class ZLibMessageConverter extends GsonHttpMessageConverter {

	/**
	 * Read once when the class is first loaded, so FrameworkApp.onCreate must have run by then or
	 * APP is null when getHeaders uses it.
	 */
	private final static FrameworkApp APP = FrameworkApp.getInstance();
	private MultiValueMap<String, String> headers;
	/**
	 * Both flags are sent as request headers; nothing in this class changes them from true.
	 */
	private boolean isRequestCompressed = true;
	private boolean isResponseCompressed = true;

	public ZLibMessageConverter() {
		super();
		ArrayList<MediaType> mTypes = new ArrayList<MediaType>();
		mTypes.add(MediaType.APPLICATION_OCTET_STREAM);
		mTypes.add(MediaType.TEXT_HTML);
		setSupportedMediaTypes(mTypes);
	}

	public ZLibMessageConverter(MultiValueMap<String, String> headers) {
		this();
		this.headers = headers;
	}

	@Override
	protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage)
			throws IOException, HttpMessageNotReadableException {
		return super.readInternal(clazz, new ZlibInputMessage(inputMessage));
	}

	@Override
	protected void writeInternal(Object o, HttpOutputMessage outputMessage)
			throws IOException, HttpMessageNotWritableException {
		Utils.log(Log.INFO, "Sending: " + o);
		super.writeInternal(o, new ZlibOutputMessage(outputMessage, headers));
	}

	class ZlibOutputMessage implements HttpOutputMessage {

		private HttpOutputMessage compressedMessage;
		private MultiValueMap<String, String> headers;

		public ZlibOutputMessage(HttpOutputMessage compressedMessage,
				MultiValueMap<String, String> headers) {
			this.compressedMessage = compressedMessage;
			this.headers = headers;
		}

		@Override
		public HttpHeaders getHeaders() {
			// Caller headers are merged first, then the fixed ones are appended with add, so a
			// caller value under the same name is kept alongside them.
			HttpHeaders retHeaders = compressedMessage.getHeaders();
			if (this.headers != null) {
				retHeaders.putAll(this.headers);
			}
			retHeaders.add("IsRequestCompressed",
					String.valueOf(isRequestCompressed));
			retHeaders.add("IsResponseCompressed",
					String.valueOf(isResponseCompressed));
			retHeaders.add("Pin", ZLibMessageConverter.APP.getDeviceID());
			retHeaders
					.add("VersaoApp", ZLibMessageConverter.APP.getAppVersion());
			retHeaders.add("Descritivo", "Framework Teste");
			return retHeaders;
		}

		@Override
		public OutputStream getBody() throws IOException {
			// Everything the parent writes passes through the deflater into the real request body.
			return new DeflaterOutputStream(compressedMessage.getBody());
		}
	}

	class ZlibInputMessage implements HttpInputMessage {
		HttpInputMessage compressedMessage;

		public ZlibInputMessage(HttpInputMessage compressedMessage) {
			this.compressedMessage = compressedMessage;
		}

		@Override
		public HttpHeaders getHeaders() {
			return compressedMessage.getHeaders();
		}

		@Override
		public InputStream getBody() throws IOException {
			// The parent reads JSON from this inflating stream, so responses must be zlib data,
			// not raw JSON.
			return new InflaterInputStream(compressedMessage.getBody());
		}

	}

}
