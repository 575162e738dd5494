// Stand-in for the game's server that TaikoHttpNet talks to (R.string.game_server_url): keeps the
// plays left per user key and song and answers GET /bonus_time and GET /game_play (query
// parameters user_key, version, song_id, count) with "key=value" lines: result ("000" on
// success), play_num, error_title, error_message.
// Run: java stubs.GameServer [port] [songId=plays ...] [bonus]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class GameServer {

	private final int port;
	private HttpServer server;
	// plays each user has of a song until the first play
	private final Map<String, Integer> songPlays = new HashMap<String, Integer>();
	// plays left per user key and song
	private final Map<String, Integer> playsLeft = new HashMap<String, Integer>();
	private boolean bonusTime;
	private String failure;

	public GameServer(int port) {
		this.port = port;
	}

	public static void main(String[] args) throws IOException {
		GameServer s = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		for (int i = 1; i < args.length; i++) {
			int j = args[i].lastIndexOf('=');
			if (j < 0) {
				s.setBonusTime(args[i].equals("bonus"));
			} else {
				s.setPlays(args[i].substring(0, j), Integer.parseInt(args[i].substring(j + 1)));
			}
		}
		s.start();
		System.out.println("GameServer on port " + s.port);
	}

	// From now on every user has this many plays left of the song.
	public synchronized void setPlays(String songId, int plays) {
		songPlays.put(songId, plays);
		playsLeft.keySet().removeIf(k -> k.endsWith("\n" + songId));
	}

	public synchronized void setBonusTime(boolean on) {
		bonusTime = on;
	}

	// Answers every request with this result code (e.g. "999" during maintenance); null ends it.
	public synchronized void setFailure(String code) {
		failure = code;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String p : query.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) {
					q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
				}
			}
		}
		String answer = answer(ex.getRequestURI().getPath(), q);
		byte[] body = answer.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized String answer(String path, Map<String, String> q) {
		if (failure != null) {
			return "result=" + failure + "\nerror_title=Error " + failure + "\nerror_message=The server answered " + failure + ".\n";
		}
		if (path.equals("/bonus_time")) {
			return bonusTime ? "result=000\n" : "result=300\nerror_title=Bonus time\nerror_message=It is not bonus time now.\n";
		}
		if (path.equals("/game_play")) {
			String songId = q.get("song_id");
			String key = q.get("user_key") + "\n" + songId;
			int count = Integer.parseInt(q.get("count"));
			Integer left = playsLeft.get(key);
			if (left == null) {
				left = songPlays.containsKey(songId) ? songPlays.get(songId) : 0;
			}
			if (left < count) {
				return "result=400\nplay_num=" + left + "\nerror_title=No plays left\nerror_message=This song has no plays left.\n";
			}
			playsLeft.put(key, left - count);
			return "result=000\nplay_num=" + (left - count) + "\n";
		}
		return "result=900\nerror_title=Error 900\nerror_message=Unknown request " + path + ".\n";
	}
}
