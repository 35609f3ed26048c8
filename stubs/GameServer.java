// A stand-in for the game's server, for tests: one player, one game with its board, bag and chat, in memory, over HTTPS on 127.0.0.1:443 with the key that the build makes.
package se.pelnodor.wfmm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
	public static final String EMAIL = "player@example.com";
	public static final long GAME_ID = 1;
	// the hex SHA-1 that WFWebHandler makes of the player's password, "secret"
	private static final String HASH = "5db90ddee404e8a938c2f8da96d478e3095986db";
	// a quarter of the premium squares, mirrored to the rest
	private static final String[] MULT = {"40010004", "03000200", "00300010", "10030001", "00003000", "02000200", "00100010", "40010003"};
	// hosts that answer 503, and the one that answered last, by the first label of the Host header
	public final Set<String> down = ConcurrentHashMap.newKeySet();
	public volatile String host;
	private HttpsServer mServer;
	private String mSession, mLast = "";
	private boolean mRunning = true;
	private StringBuilder mBag = new StringBuilder("?ERTAINSOLUDGBMCPFHVWYKJXQZEAIO"), mRack = new StringBuilder();
	private JSONArray mTiles, mChat = new JSONArray();

	public GameServer() throws Exception {
		mTiles = new JSONArray("[[7,7,\"H\",false],[8,7,\"I\",false],[9,7,\"S\",true]]");
		draw(7);
		mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		mServer.createContext("/", this::handle);
		mServer.start();
	}
	public void stop() {
		mServer.stop(0);
	}
	private void handle(HttpExchange ex) throws IOException {
		String h = ex.getRequestHeaders().getFirst("Host"), label = h.split("\\.")[0], ret = "";
		if (!down.contains(label)) {
			host = label;
			try {
				String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
				ret = "{\"status\":\"success\",\"content\":" + answer(ex, h, body.startsWith("{") ? new JSONObject(body) : new JSONObject()) + "}";
			} catch (Exception e) {
				ret = "{\"status\":\"error\",\"message\":" + JSONObject.quote(e.getMessage()) + "}";
			}
		}
		byte[] b = ret.getBytes("UTF-8");
		ex.sendResponseHeaders(ret.isEmpty() ? 503 : 200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
	private JSONObject answer(HttpExchange ex, String h, JSONObject in) throws Exception {
		String path = ex.getRequestURI().getPath().replace("/" + GAME_ID + "/", "/N/");
		if (path.equals("/wf/user/login/email/")) {
			if (!in.optString("email").equals(EMAIL) || !in.optString("password").equals(HASH)) {
				throw new Exception("wrong_email_or_password");
			}
			mSession = UUID.randomUUID().toString();
			// the Domain covers every server host, so the session goes along to the next server
			ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + mSession + "; Domain=" + h.substring(h.indexOf('.')) + "; Path=/");
			return new JSONObject().put("email", EMAIL);
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (mSession == null || cookie == null || !cookie.contains("sessionid=" + mSession)) {
			throw new Exception("login_required");
		}
		switch (path) {
			case "/wf/user/games/": return new JSONObject().put("games", new JSONArray().put(game()));
			case "/wf/game/N/": return new JSONObject().put("game", game());
			case "/wf/board/N/":
				JSONArray board = new JSONArray();
				for (int i = 0; i < 15; i++) {
					JSONArray row = new JSONArray();
					for (int j = 0; j < 15; j++) {
						row.put(MULT[Math.min(i, 14 - i)].charAt(Math.min(j, 14 - j)) - '0');
					}
					board.put(row);
				}
				return new JSONObject().put("board", board);
			case "/wf/game/N/chat/send/": mChat.put(new JSONObject().put("sender", EMAIL).put("message", in.getString("message")));
			case "/wf/game/N/chat/": return new JSONObject().put("messages", mChat);
			case "/wf/game/N/move/": move(in.getJSONArray("move")); break;
			case "/wf/game/N/swap/": use(in.getJSONArray("tiles"), true); break;
			case "/wf/game/N/resign/": mRunning = false; break;
			case "/wf/game/N/pass/": break;
			default: throw new Exception("not_found");
		}
		mLast = path.substring(11, path.length() - 1);
		return new JSONObject().put("game", game());
	}
	private JSONObject game() throws Exception {
		return new JSONObject().put("id", GAME_ID).put("players", new JSONArray().put(EMAIL).put("opponent"))
			.put("tiles", mTiles).put("rack", mRack.toString()).put("last_move", mLast).put("is_running", mRunning);
	}
	// a square outside the board fails on the index
	private void move(JSONArray move) throws Exception {
		boolean[][] taken = new boolean[15][15];
		JSONArray letters = new JSONArray();
		for (int i = 0; i < mTiles.length(); i++) {
			taken[mTiles.getJSONArray(i).getInt(0)][mTiles.getJSONArray(i).getInt(1)] = true;
		}
		for (int i = 0; i < move.length(); i++) {
			JSONArray t = move.getJSONArray(i);
			if (taken[t.getInt(0)][t.getInt(1)]) {
				throw new Exception("square_taken");
			}
			taken[t.getInt(0)][t.getInt(1)] = true;
			letters.put(t.getBoolean(3) ? "" : t.getString(2));
		}
		use(letters, false);
		for (int i = 0; i < move.length(); i++) {
			mTiles.put(move.get(i));
		}
	}
	// takes the letters ("" for a blank) from the rack and draws as many; a swap gives them back to the bag
	private void use(JSONArray letters, boolean swap) throws Exception {
		StringBuilder rack = new StringBuilder(mRack);
		String used = "";
		for (int i = 0; i < letters.length(); i++) {
			String l = letters.getString(i).isEmpty() ? "?" : letters.getString(i);
			if (rack.indexOf(l) < 0) {
				throw new Exception("not_on_rack");
			}
			rack.deleteCharAt(rack.indexOf(l));
			used += l;
		}
		mRack = rack;
		draw(used.length());
		if (swap) {
			mBag.append(used);
		}
	}
	private void draw(int n) {
		n = Math.min(n, mBag.length());
		mRack.append(mBag, 0, n);
		mBag.delete(0, n);
	}
}
