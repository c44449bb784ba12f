package br.com.elnevio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, for tests and local runs: the app's endpoints over JSON, with
 * users and requests loaded from a data file (see sample-data.json) and kept in memory, changed as
 * calls arrive. EsqueciSenha sends no mail. Run: java StubServer PORT DATAFILE.
 */
public class StubServer {

	private static final Pattern HISTORICO = Pattern.compile("/api/Solicitacao/(\\d{1,18})/Historico");
	private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String[][] TIPOS = { { "Aereos", "QtdItemAereo", "ValorTotalItensAereo" },
			{ "Hospedagens", "QtdItemHospedagem", "ValorTotalItensHospedagem" },
			{ "Veiculos", "QtdItemVeiculo", "ValorTotalItensAuto" } };
	private static final int A_APROVAR = 5, A_EMITIR = 6, NAO_APROVADA = 0;

	private final DecimalFormat reais = new DecimalFormat("R$ #,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
	private final JsonArray usuarios, solicitacoes;
	private final Map<String, JsonObject> tokens = new HashMap<>();
	private HttpServer http;

	private StubServer(File dataFile) throws IOException {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
			usuarios = data.getAsJsonArray("usuarios");
			solicitacoes = data.getAsJsonArray("solicitacoes");
		}
	}

	/** Port 0 takes any free port. Listens on 127.0.0.1 only. */
	public static StubServer start(int port, File dataFile) throws IOException {
		StubServer s = new StubServer(dataFile);
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The live request numbered numero (status, items, Historico as stored), or null. */
	public synchronized JsonObject request(long numero) {
		for (JsonElement e : solicitacoes)
			if (e.getAsJsonObject().get("Numero").getAsLong() == numero)
				return e.getAsJsonObject();
		return null;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: StubServer <port> <dataFile>");
			System.exit(2);
		}
		System.out.println(start(Integer.parseInt(args[0]), new File(args[1])).url());
	}

	/** A refusal: the HTTP status and the message sent in the error body. */
	private static class Falha extends RuntimeException {
		final int status;

		Falha(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	private synchronized void handle(HttpExchange x) throws IOException {
		int status = 200;
		JsonObject out;
		try {
			out = route(x);
		} catch (Falha f) {
			status = f.status;
			out = erro(f.getMessage());
		} catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
			status = 400;
			out = erro("Requisição inválida.");
		} catch (RuntimeException e) {
			status = 500;
			out = erro("Erro interno: " + e);
		}
		byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		x.sendResponseHeaders(status, b.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(b);
		}
	}

	private JsonObject route(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Headers h = x.getRequestHeaders();
		Matcher m = HISTORICO.matcher(path);
		if (m.matches()) {
			body(x);
			return historico(Long.parseLong(m.group(1)));
		}
		switch (path) {
		case "/api/Autenticar":
			return autenticar(body(x), h);
		case "/api/EsqueciSenha":
			return esqueciSenha(body(x));
		case "/api/AlterarSenha":
			return alterarSenha(body(x), h);
		case "/api/Sincronizar":
			return sincronizar(body(x), h);
		case "/api/RegistrarAprovacao":
			return registrarAprovacao(body(x), h);
		default:
			throw new Falha(404, "Recurso não encontrado: " + path);
		}
	}

	private static JsonObject body(HttpExchange x) throws IOException {
		String s = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		return JsonParser.parseString(s).getAsJsonObject();
	}

	private JsonObject autenticar(JsonObject b, Headers h) {
		JsonObject u = usuario(str(b, "Login"), h.getFirst("Dominio"));
		if (u == null || !str(u, "Senha").equals(str(b, "Senha")))
			throw new Falha(401, "Usuário ou senha inválidos.");
		String token = UUID.randomUUID().toString();
		tokens.put(token, u);
		JsonObject usuario = u.deepCopy();
		for (String k : new String[] { "Login", "Senha", "Dominio", "Email" })
			usuario.remove(k);
		JsonObject r = ok("Login efetuado com sucesso.");
		r.addProperty("Token", token);
		r.add("Usuario", usuario);
		return r;
	}

	private JsonObject esqueciSenha(JsonObject b) {
		String email = str(b, "Login");
		for (JsonElement e : usuarios)
			if (str(e.getAsJsonObject(), "Email").equalsIgnoreCase(email))
				return item("0", "Pedido de nova senha registrado para " + email + ".");
		throw new Falha(404, "E-mail não cadastrado.");
	}

	private JsonObject alterarSenha(JsonObject b, Headers h) {
		JsonObject u = chamador(b, h);
		String nova = str(b, "NovaSenha");
		if (!str(u, "Senha").equals(str(b, "Senha")))
			throw new Falha(400, "Senha atual incorreta.");
		if (nova == null || nova.isEmpty())
			throw new Falha(400, "Informe a nova senha.");
		u.addProperty("Senha", nova);
		u.addProperty("TrocarSenha", false);
		return item("0", "Senha alterada com sucesso.");
	}

	/** Add: the caller's requests awaiting approval not among the ids sent; Update: those among them; Del: the other ids sent. */
	private JsonObject sincronizar(JsonObject b, Headers h) {
		JsonObject u = chamador(b, h);
		Set<Long> ids = new LinkedHashSet<>();
		for (JsonElement e : arr(b.get("Solicitacoes")))
			ids.add(e.getAsLong());
		JsonArray add = new JsonArray(), upd = new JsonArray(), del = new JsonArray();
		Set<Long> pendentes = new LinkedHashSet<>();
		for (JsonElement e : solicitacoes) {
			JsonObject s = e.getAsJsonObject();
			if (aguarda(s, u)) {
				long n = s.get("Numero").getAsLong();
				pendentes.add(n);
				(ids.contains(n) ? upd : add).add(paraApp(s));
			}
		}
		for (Long n : ids)
			if (!pendentes.contains(n))
				del.add(n);
		JsonObject r = ok("Sincronização concluída.");
		r.add("ListaSolicitacoesAdd", add);
		r.add("ListaSolicitacoesUpdate", upd);
		r.add("ListaSolicitacoesDel", del);
		return r;
	}

	/**
	 * Each item sent gets its decision (StsItem 1 approves, any other value rejects) and one history
	 * entry. The request then leaves A_APROVAR: A_EMITIR if any item was approved, else NAO_APROVADA.
	 * Items not sent stay undecided. A request with no known item sent is refused and left as it was.
	 */
	private JsonObject registrarAprovacao(JsonObject b, Headers h) {
		JsonObject u = chamador(b, h);
		JsonArray resultados = new JsonArray();
		for (JsonElement e : arr(b.get("Solicitacoes"))) {
			JsonObject pedido = e.getAsJsonObject();
			long n = pedido.get("Numero").getAsLong();
			JsonObject s = request(n);
			JsonObject res = new JsonObject();
			res.addProperty("Numero", n);
			if (s == null) {
				res.add("Retorno", item("-1", "Solicitação não encontrada."));
			} else if (!aguarda(s, u)) {
				res.add("Retorno", item("-1", "Solicitação não está aguardando sua aprovação."));
			} else {
				int decididos = 0;
				boolean aprovou = false;
				for (JsonElement d : arr(pedido.get("ItensDaSolicitacao"))) {
					JsonObject dec = d.getAsJsonObject();
					JsonObject it = itemDe(s, str(dec, "IdItem"));
					if (it == null)
						continue;
					boolean aprovado = dec.has("StsItem") && dec.get("StsItem").getAsInt() == 1;
					String just = str(dec, "Justificativa");
					it.addProperty("StsItem", aprovado ? A_EMITIR : NAO_APROVADA);
					it.addProperty("Justificativa", just);
					anotar(s, str(u, "Nome"), aprovado ? "Aprovado"
							: just == null || just.trim().isEmpty() ? "Reprovado" : "Reprovado: " + just);
					decididos++;
					aprovou |= aprovado;
				}
				if (decididos == 0) {
					res.add("Retorno", item("-1", "Nenhum item da solicitação foi informado."));
				} else {
					s.addProperty("Status", aprovou ? A_EMITIR : NAO_APROVADA);
					res.add("Retorno", item("0", aprovou ? "Solicitação aprovada." : "Solicitação reprovada."));
				}
			}
			resultados.add(res);
		}
		JsonObject r = ok("Aprovação registrada.");
		r.add("AprovarSolicitacoesResult", resultados);
		return r;
	}

	/** Tempo: hours since the previous entry (the first: since DtSolicitacao); TempoAcumulado: since DtSolicitacao. */
	private JsonObject historico(long numero) {
		JsonObject s = request(numero);
		if (s == null)
			throw new Falha(404, "Solicitação não encontrada.");
		String inicio = str(s, "DtSolicitacao"), anterior = inicio;
		JsonArray lista = new JsonArray();
		for (JsonElement e : arr(s.get("Historico"))) {
			JsonObject h = e.getAsJsonObject().deepCopy();
			String data = str(h, "Data");
			h.addProperty("Tempo", horas(anterior, data));
			h.addProperty("TempoAcumulado", horas(inicio, data));
			anterior = data;
			lista.add(h);
		}
		JsonObject r = ok("Histórico da solicitação " + numero + ".");
		r.add("Historico", lista);
		return r;
	}

	private void anotar(JsonObject s, String autor, String acao) {
		if (!(s.get("Historico") instanceof JsonArray))
			s.add("Historico", new JsonArray());
		JsonObject h = new JsonObject();
		h.addProperty("Autor", autor);
		h.addProperty("Data", LocalDateTime.now().format(DATA));
		h.addProperty("Acao", acao);
		s.getAsJsonArray("Historico").add(h);
	}

	/**
	 * The request as the app reads it: items under ListaItemSolicitacao (an item's StsItem defaults
	 * to the request's Status and its Passageiros to the request's), each offer's Preco sent as
	 * ValorItem, counts and totals from each item's chosen offer (StsItem "2").
	 */
	private JsonObject paraApp(JsonObject s) {
		JsonObject r = s.deepCopy();
		r.remove("Aprovador");
		r.remove("Historico");
		r.add("Passageiros", arr(r.get("Passageiros")));
		r.add("Autorizadores", arr(r.get("Autorizadores")));
		JsonObject lista = new JsonObject();
		double total = 0;
		for (String[] t : TIPOS) {
			JsonArray itens = arr(r.remove(t[0]));
			double soma = 0;
			for (JsonElement e : itens) {
				JsonObject it = e.getAsJsonObject();
				if (!it.has("StsItem"))
					it.add("StsItem", r.get("Status"));
				if (!it.has("Passageiros"))
					it.add("Passageiros", r.get("Passageiros").deepCopy());
				JsonArray ofertas = arr(it.get("ItensOfertados"));
				it.add("ItensOfertados", ofertas);
				for (JsonElement o : ofertas) {
					JsonObject of = o.getAsJsonObject();
					JsonElement p = of.remove("Preco");
					double preco = p == null ? 0 : p.getAsDouble();
					of.addProperty("ValorItem", reais.format(preco));
					if ("2".equals(str(of, "StsItem")))
						soma += preco;
				}
			}
			lista.add(t[0], itens);
			r.addProperty(t[1], String.valueOf(itens.size()));
			r.addProperty(t[2], reais.format(soma));
			total += soma;
		}
		r.add("ListaItemSolicitacao", lista);
		r.addProperty("ValorTotal", reais.format(total));
		return r;
	}

	private boolean aguarda(JsonObject s, JsonObject u) {
		return s.get("Status").getAsInt() == A_APROVAR && s.get("Aprovador").getAsLong() == u.get("Id").getAsLong();
	}

	private static JsonObject itemDe(JsonObject s, String idItem) {
		for (String[] t : TIPOS)
			for (JsonElement e : arr(s.get(t[0])))
				if (str(e.getAsJsonObject(), "IdItem").equals(idItem))
					return e.getAsJsonObject();
		return null;
	}

	/** The user of the body's Token, else the one named by the Login and Dominio headers. */
	private JsonObject chamador(JsonObject b, Headers h) {
		String token = str(b, "Token");
		JsonObject u = token == null ? null : tokens.get(token);
		if (u == null)
			u = usuario(h.getFirst("Login"), h.getFirst("Dominio"));
		if (u == null)
			throw new Falha(401, "Sessão inválida. Faça o login novamente.");
		return u;
	}

	private JsonObject usuario(String login, String dominio) {
		if (login == null || dominio == null)
			return null;
		for (JsonElement e : usuarios) {
			JsonObject u = e.getAsJsonObject();
			if (str(u, "Login").toLowerCase().equals(login.toLowerCase()) && str(u, "Dominio").equalsIgnoreCase(dominio))
				return u;
		}
		return null;
	}

	private static String horas(String de, String ate) {
		long min = Duration.between(LocalDateTime.parse(de, DATA), LocalDateTime.parse(ate, DATA)).toMinutes();
		String s = String.format(Locale.ROOT, "%.1f", min / 60.0);
		return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static JsonArray arr(JsonElement e) {
		return e instanceof JsonArray ? (JsonArray) e : new JsonArray();
	}

	private static JsonObject item(String codigo, String valor) {
		JsonObject i = new JsonObject();
		i.addProperty("Codigo", codigo);
		i.addProperty("Valor", valor);
		return i;
	}

	private static JsonObject ok(String msg) {
		JsonObject r = new JsonObject();
		r.add("Retorno", item("0", msg));
		return r;
	}

	private static JsonObject erro(String msg) {
		JsonObject r = item("-1", msg);
		r.add("Retorno", item("-1", msg));
		return r;
	}
}
