/*
 * Exercises the HTTP client side of the framework in three separate ways. The first test runs a
 * JDK HttpServer on a loopback port that echoes back the request method followed by the body, and
 * drives Connection against it. The second calls ZLibMessageConverter.write and read on in-memory
 * messages, inflating the output itself to check it. The third drives a Connector through error
 * checks and result deliveries, recording each callback so the exact callback order can be
 * asserted.
 */
package br.com.elnevio.framework;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import br.com.elnevio.framework.conn.Connection;
import br.com.elnevio.framework.conn.Connector;
import br.com.elnevio.framework.conn.ZLibMessageConverter;
import br.com.elnevio.framework.model.ItemDTO;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.LinkedMultiValueMap;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	@Test
	public void rawPostGivesTheBodyAsTextAndAsBytes() throws Exception {
		// Port 0 lets the system pick a free port, and the test reads it back from getAddress. A
		// backlog of 0 asks for the system default.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echo handler: the response is the method name followed by the request body, so every
		// answer starts with the 4 bytes of "POST".
		s.createContext("/eco", ex -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(ex.getRequestMethod().getBytes(UTF_8));
			out.write(ex.getRequestBody().readAllBytes());
			// The length is set to exactly out.size(), so the client gets a fixed-length body
			// instead of a chunked one.
			ex.sendResponseHeaders(200, out.size());
			ex.getResponseBody().write(out.toByteArray());
			ex.close();
		});
		s.start();
		try {
			Connection c = new Connection("http://127.0.0.1:" + s.getAddress().getPort() + "/eco");
			// The body " olá" comes back after "POST", which shows that connect sends a POST and
			// decodes the answer as UTF-8.
			assertEquals("POST olá", c.connect(" olá".getBytes(UTF_8)));
			// two-byte characters across the 1024-byte reads
			String longo = " " + "á".repeat(2000);
			// The body is one space plus 2000 two-byte characters, 4001 bytes in all. Each
			// character starts at an odd offset, so byte 1023 is the first half of a character and
			// byte 1024 its second half. The test passes only if the bytes are joined before they
			// are decoded.
			assertEquals("POST" + longo, c.connect(longo.getBytes(UTF_8)));
			byte[] big = new byte[3000];
			// The (byte) cast wraps every 256 values (0..127, then -128..-1), so every byte value
			// appears, including ones that are not valid UTF-8.
			for (int i = 0; i < big.length; i++) {
				big[i] = (byte) i;
			}
			byte[] back = c.connectAndGetByteArray(big);
			// The echo is 4 bytes of "POST" plus the 3000 sent bytes, so the range 4..3004 is
			// exactly the returned body.
			assertArrayEquals(big, Arrays.copyOfRange(back, 4, 3004));
		} finally {
			// stop(0) runs in finally with no delay, so the port is freed even when an assertion
			// fails.
			s.stop(0);
		}
	}

	@Test
	public void zlibConverterDeflatesJsonWithHeadersAndInflatesTheAnswer() throws Exception {
		// These caller headers are expected to be copied onto every request the converter writes.
		LinkedMultiValueMap<String, String> callerHeaders = new LinkedMultiValueMap<>();
		callerHeaders.add("Login", "ana");
		FrameworkApp app = FrameworkApp.getInstance();
		// The Robolectric secure setting is what the converter is expected to send as the Pin
		// header below.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aparelho1");
		ZLibMessageConverter conv = new ZLibMessageConverter(callerHeaders);
		ItemDTO dto = new ItemDTO();
		dto.Codigo = "0";
		dto.Valor = "olá";
		HttpHeaders headers = new HttpHeaders();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		conv.write(dto, MediaType.APPLICATION_OCTET_STREAM, new HttpOutputMessage() {
			public HttpHeaders getHeaders() {
				return headers;
			}

			public OutputStream getBody() {
				return body;
			}
		});
		// InflaterInputStream with its default zlib wrapper reads the body, so the converter must
		// write zlib-wrapped deflate data, not raw deflate or gzip.
		byte[] json = new InflaterInputStream(new ByteArrayInputStream(body.toByteArray())).readAllBytes();
		// Fields come out in the order Codigo, Valor, and the non-ASCII value stays literal UTF-8
		// rather than being escaped.
		assertEquals("{\"Codigo\":\"0\",\"Valor\":\"olá\"}", new String(json, UTF_8));
		assertEquals("ana", headers.getFirst("Login"));
		assertEquals("true", headers.getFirst("IsRequestCompressed"));
		assertEquals("true", headers.getFirst("IsResponseCompressed"));
		assertEquals("aparelho1", headers.getFirst("Pin"));
		assertEquals(app.getAppVersion(), headers.getFirst("VersaoApp"));
		assertNotNull(headers.getFirst("Descritivo"));
		// read is fed the same compressed bytes with empty headers, so it inflates without relying
		// on any header.
		ItemDTO read = (ItemDTO) conv.read(ItemDTO.class, new HttpInputMessage() {
			public HttpHeaders getHeaders() {
				return new HttpHeaders();
			}

			public InputStream getBody() {
				return new ByteArrayInputStream(body.toByteArray());
			}
		});
		assertEquals("olá", read.Valor);
	}

	@Test
	public void connectorJudgesStatusAndDeliversToItsHandler() throws Exception {
		List<String> calls = new ArrayList<>();
		Connector c = new Connector() {
			public void onConnectionSuccess(Object result, int statusCode) {
				calls.add("ok " + result + " " + statusCode);
			}

			public void onConnectionError(Object result, int statusCode) {
				calls.add("erro " + result + " " + statusCode);
			}

			public void onDeliverResult() {
				calls.add("fim");
			}

			public void onNoConnection() {
			}
		};
		// A 5xx counts as an error, while a 3xx and a 2xx do not.
		assertTrue(c.hasError(response(500)));
		assertFalse(c.hasError(response(302)));
		assertFalse(c.hasError(response(200)));
		c.setResult("a");
		// No response has been handled yet, so delivery reports success with status 200, then
		// "fim".
		c.deliverResult();
		assertTrue(c.hasError(response(404)));
		// handleError records 404, so the next delivery goes to onConnectionError with that
		// status.
		c.handleError(response(404));
		c.setResult("b");
		c.deliverResult();
		c.setResult("c");
		// After cancelConnection, delivery calls only onDeliverResult: the expected list has a
		// lone "fim" with no ok or erro before it.
		c.cancelConnection();
		c.deliverResult();
		// state cleared after each delivery
		c.deliverResult();
		assertEquals(Arrays.asList("ok a 200", "fim", "erro b 404", "fim", "fim", "ok null 404", "fim"), calls);
	}

	/** A response of that status; the connector only asks for getStatusCode. */
	private static ClientHttpResponse response(int code) {
		// Every proxied method returns the HttpStatus, so calling anything other than
		// getStatusCode fails with a ClassCastException. HttpStatus.valueOf throws
		// IllegalArgumentException for an unknown code.
		return (ClientHttpResponse) Proxy.newProxyInstance(ClientHttpResponse.class.getClassLoader(),
				new Class<?>[] {ClientHttpResponse.class}, (proxy, method, args) -> HttpStatus.valueOf(code));
	}
}
