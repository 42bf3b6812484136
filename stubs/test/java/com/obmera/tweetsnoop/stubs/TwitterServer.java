// Stand-in for Twitter's OAuth 1.0a sign-in and statuses/update, which can't be had here. On loopback
// it hands out request tokens, redirects its authorize page to the callback with a verifier, trades a
// matching token and verifier for an access token, and records each status posted with an access
// token it issued (401 for anything else). It checks no signatures.
package com.obmera.tweetsnoop.stubs;

import static com.obmera.tweetsnoop.stubs.TweetsServer.query;
import static com.obmera.tweetsnoop.stubs.TweetsServer.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterServer {
	/** The statuses posted, in order. */
	public final List<String> updates = new CopyOnWriteArrayList<>();
	private final Map<String, String> callbacks = new ConcurrentHashMap<>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<>();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public TwitterServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/oauth/request_token", this::requestToken);
		server.createContext("/oauth/authorize", this::authorize);
		server.createContext("/oauth/access_token", this::accessToken);
		server.createContext("/1.1/statuses/update.json", this::update);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void requestToken(HttpExchange exchange) throws IOException {
		String callback = oauth(exchange).get("oauth_callback");
		if (callback == null) {
			send(exchange, 400, "text/plain", "oauth_callback is needed".getBytes());
			return;
		}
		String token = UUID.randomUUID().toString();
		callbacks.put(token, callback);
		form(exchange, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
	}

	private void authorize(HttpExchange exchange) throws IOException {
		String token = query(exchange.getRequestURI().getRawQuery()).get("oauth_token");
		String callback = token == null ? null : callbacks.get(token);
		if (callback == null) {
			send(exchange, 401, "text/plain", "Unknown request token".getBytes());
			return;
		}
		String verifier = UUID.randomUUID().toString();
		verifiers.put(token, verifier);
		exchange.getResponseHeaders().set("Location",
				callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + verifier);
		// Twitter shows a page where the user approves the app before it redirects; this stub
		// redirects at once.
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	private void accessToken(HttpExchange exchange) throws IOException {
		Map<String, String> oauth = oauth(exchange);
		String token = oauth.get("oauth_token"), verifier = oauth.get("oauth_verifier");
		if (token == null || verifier == null || !verifier.equals(verifiers.get(token))) {
			send(exchange, 401, "text/plain", "Token and verifier do not match".getBytes());
			return;
		}
		verifiers.remove(token);
		callbacks.remove(token);
		String access = UUID.randomUUID().toString();
		accessTokens.add(access);
		// Twitter's reply also carries user_id and screen_name; this stub sends only the token and
		// its secret.
		form(exchange, "oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID());
	}

	private void update(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;)
			body.write(b);
		String status = query(body.toString("UTF-8")).get("status");
		if (!accessTokens.contains(String.valueOf(oauth(exchange).get("oauth_token"))) || status == null) {
			send(exchange, 401, "text/plain", "Not signed in".getBytes());
			return;
		}
		// Twitter refuses a duplicate status with 403; this stub records every status, repeats
		// included.
		updates.add(status);
		String json = "{\"id\":" + updates.size() + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
		send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	/** The oauth_ parameters of the request's Authorization header. */
	private static Map<String, String> oauth(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null)
			for (Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header); m.find();)
				params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		return params;
	}

	private static void form(HttpExchange exchange, String body) throws IOException {
		send(exchange, 200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Twitter stand-in at " + new TwitterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081).url());
	}
}
