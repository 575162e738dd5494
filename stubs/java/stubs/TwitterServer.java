/*
 * Stand-in for Twitter's OAuth 1.0a endpoints that OAuthActivity reaches through twitter4j: request
 * token, authorize page and access token. twitter4j is pointed at it by its own settings
 * twitter4j.oauth.requestTokenURL, twitter4j.oauth.authorizationURL and twitter4j.oauth.accessTokenURL
 * (http://127.0.0.1:18081/oauth/...). Signatures are not checked. Run: java stubs.TwitterServer [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TwitterServer {

	public static final int PORT = 18081;

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	/** Request token -> {callback, verifier}; the verifier is set once the authorize page is shown. */
	private final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();

	public TwitterServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/oauth/request_token", this::requestToken);
		server.createContext("/oauth/authorize", this::authorize);
		server.createContext("/oauth/access_token", this::accessToken);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new TwitterServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT).start();
		System.out.println("Twitter OAuth stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT) + "/oauth/");
	}

	private void requestToken(HttpExchange ex) throws IOException {
		Map<String, String> p = params(ex);
		if (p.get("oauth_consumer_key") == null || p.get("oauth_callback") == null) {
			send(ex, 401, "text/plain", "Missing consumer key or callback.");
			return;
		}
		String token = newValue();
		requestTokens.put(token, new String[] {p.get("oauth_callback"), null});
		send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + newValue() + "&oauth_callback_confirmed=true");
	}

	private void authorize(HttpExchange ex) throws IOException {
		String token = params(ex).get("oauth_token");
		String[] entry = token == null ? null : requestTokens.get(token);
		if (entry == null) {
			send(ex, 401, "text/html", "<html><body>Invalid request token.</body></html>");
			return;
		}
		// Approves at once with no sign-in or consent page, unlike Twitter, whose page waits for
		// the user to log in and allow the app before it redirects with the verifier.
		entry[1] = newValue();
		// A callback of oob is joined to like any URL, where Twitter instead shows the user a PIN
		// to type into the app.
		String target = entry[0] + (entry[0].contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + entry[1];
		send(ex, 200, "text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"></head>"
				+ "<body><a href=\"" + target + "\">Authorized. Back to the app</a></body></html>");
	}

	private void accessToken(HttpExchange ex) throws IOException {
		Map<String, String> p = params(ex);
		String token = p.get("oauth_token");
		String[] entry = token == null ? null : requestTokens.get(token);
		if (entry == null || entry[1] == null || !entry[1].equals(p.get("oauth_verifier"))) {
			send(ex, 401, "text/plain", "Invalid request token or verifier.");
			return;
		}
		requestTokens.remove(token);
		// Answers with only the token and secret; Twitter's access token response also carries
		// user_id and screen_name.
		send(ex, 200, "text/plain", "oauth_token=" + newValue() + "&oauth_token_secret=" + newValue());
	}

	private String newValue() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/** OAuth parameters from the Authorization header, the query and a form body. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("OAuth ")) {
			for (String pair : auth.substring(6).split(",")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2) {
					p.put(decode(kv[0]), decode(kv[1].replace("\"", "")));
				}
			}
		}
		addForm(p, ex.getRequestURI().getRawQuery());
		addForm(p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		return p;
	}

	private static void addForm(Map<String, String> p, String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(decode(kv[0]), kv.length == 2 ? decode(kv[1]) : "");
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
