// Stand-in for the tweets server (Ltweets.php), which can't be had here. On loopback it answers from
// the sample tweets of tweets.csv (name|account|time|text|place|lat|lon|picture colour): those within
// Radius km of Location, nearest first, at most Records; and it serves each sender's picture, a plain
// square of the tweet's colour.
package com.obmera.tweetsnoop.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class TweetsServer {
	private final List<String[]> tweets = new ArrayList<>();
	private final HttpServer server;

	public TweetsServer(int port) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				TweetsServer.class.getResourceAsStream("/tweets.csv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;)
				if (!line.isEmpty())
					tweets.add(line.split("\\|"));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/Ltweets.php", this::tweets);
		server.createContext("/picture/", this::picture);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void tweets(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		double lat, lon, radius;
		int records;
		try {
			String[] location = query.get("Location").split(",");
			lat = Double.parseDouble(location[0]);
			lon = Double.parseDouble(location[1]);
			radius = Double.parseDouble(query.get("Radius"));
			records = Integer.parseInt(query.get("Records"));
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", "Records, Radius and Location=lat,lon are needed".getBytes());
			return;
		}
		List<String[]> near = new ArrayList<>();
		for (String[] t : tweets)
			if (km(lat, lon, t) <= radius)
				near.add(t);
		near.sort(Comparator.comparingDouble(t -> km(lat, lon, t)));
		StringBuilder xml = new StringBuilder("<statuses>");
		for (String[] t : near.subList(0, Math.max(0, Math.min(records, near.size())))) {
			String image = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/picture/" + t[1] + ".png";
			xml.append("<status>");
			String[] tags = { "name", "account", "time", "text", "location", "image" };
			String[] values = { t[0], t[1], t[2], t[3], t[4], image };
			for (int i = 0; i < tags.length; i++)
				xml.append('<').append(tags[i]).append('>').append(escape(values[i])).append("</").append(tags[i]).append('>');
			xml.append("</status>");
		}
		send(exchange, 200, "text/xml", xml.append("</statuses>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private void picture(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String account = path.substring("/picture/".length(), path.length() - ".png".length());
		for (String[] t : tweets)
			if (t[1].equals(account)) {
				BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 48; x++)
					for (int y = 0; y < 48; y++)
						image.setRGB(x, y, Integer.parseInt(t[7], 16));
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				send(exchange, 200, "image/png", png.toByteArray());
				return;
			}
		send(exchange, 404, "text/plain", "No such picture".getBytes());
	}

	/** Great-circle distance in km from lat, lon to the tweet. */
	private static double km(double lat, double lon, String[] t) {
		double lat2 = Math.toRadians(Double.parseDouble(t[5])), lat1 = Math.toRadians(lat);
		double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(t[6]) - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return query;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Tweets server at " + new TweetsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}
}
