/*
 * Drives WFWebHandler against GameServer over HTTPS. It covers login and session sharing, the game
 * list, the game and its premium board, chat, pass and resign, word moves, swaps, and failover
 * between hosts. Each test gets a new server and a handler already logged in. The server is
 * stopped afterward, so the next test can bind its port again. Some tests read a "sent" field in
 * the returned object to check the request the handler built.
 */
package se.pelnodor.wfmm;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WFWebHandlerTest {
	private static final long ID = GameServer.GAME_ID;
	private GameServer mServer;
	private WFWebHandler mWeb = new WFWebHandler();

	@Before
	public void setUp() throws Exception {
		mServer = new GameServer();
		// Every test starts logged in; loginAndSession adds a wrong login on top of that.
		assertEquals("success", mWeb.loginEmail(GameServer.EMAIL, "secret").getString("status"));
	}
	@After
	public void tearDown() {
		mServer.stop();
	}
	private static JSONObject content(JSONObject ret) throws Exception {
		return ret.getJSONObject("content");
	}
	@Test
	public void loginAndSession() throws Exception {
		JSONObject wrong = mWeb.loginEmail(GameServer.EMAIL, "wrong");
		assertEquals("error", wrong.getString("status"));
		// Even a failed login shows that the password went out as 40 lowercase hex digits, not as
		// typed.
		assertTrue(wrong.getJSONObject("sent").getString("password").matches("[0-9a-f]{40}"));
		WFWebHandler other = new WFWebHandler();
		// Copying the cookie string alone is enough for a second handler to act in the same
		// session.
		other.setWFCookie(mWeb.getWFCookie());
		assertEquals(mWeb.getWFCookie(), other.getWFCookie());
		assertEquals("success", other.getList().getString("status"));
		// An empty cookie means no session, so the list call is expected to answer with an error
		// status rather than throw.
		other.setWFCookie("");
		assertEquals("", other.getWFCookie());
		assertEquals("error", other.getList().getString("status"));
	}
	@Test
	public void listGameAndBoard() throws Exception {
		// The server has one game. Its first tile is the H at the center, and row 14 of the
		// premium board starts with code 4.
		assertEquals(ID, content(mWeb.getList()).getJSONArray("games").getJSONObject(0).getLong("id"));
		assertEquals("[7,7,\"H\",false]", content(mWeb.getGame(ID)).getJSONObject("game").getJSONArray("tiles").getString(0));
		assertEquals(4, content(mWeb.getMult(ID)).getJSONArray("board").getJSONArray(14).getInt(0));
	}
	@Test
	public void chat() throws Exception {
		assertEquals(0, content(mWeb.getChat(ID)).getJSONArray("messages").length());
		// The reply to the send is ignored; the message shows up through a fresh getChat.
		mWeb.sendChat(ID, "hello");
		assertEquals("hello", content(mWeb.getChat(ID)).getJSONArray("messages").getJSONObject(0).getString("message"));
	}
	@Test
	public void passAndResign() throws Exception {
		assertEquals("pass", content(mWeb.pass(ID)).getJSONObject("game").getString("last_move"));
		assertFalse(content(mWeb.resign(ID)).getJSONObject("game").getBoolean("is_running"));
	}
	@Test
	public void moveWordAcrossAndDown() throws Exception {
		// down from the H on the board, then across from the R with a blank T
		JSONObject ret = mWeb.moveWord(ID, new Round(new Coord(8, 8, Coord.Direction.VERTICAL), "her", new Tile[] {null, new Tile('E', 1), new Tile('R', 1)}, new boolean[3]));
		assertEquals("{\"words\":[\"HER\"],\"move\":[[7,8,\"E\",false],[7,9,\"R\",false]]}", ret.getString("sent"));
		// Runs across from the R just laid at row 9, column 7, then A and a blank T at columns 8
		// and 9. The blank is sent with its letter and the flag true, and the server appends both
		// tiles to its list.
		ret = mWeb.moveWord(ID, new Round(new Coord(10, 8, Coord.Direction.HORIZONTAL), "rat", new Tile[] {null, new Tile('A', 1), new Tile('T', 0)}, new boolean[] {false, false, true}));
		assertEquals("success", ret.getString("status"));
		assertTrue(content(mWeb.getGame(ID)).getJSONObject("game").getString("tiles").endsWith("[7,8,\"E\",false],[7,9,\"R\",false],[8,9,\"A\",false],[9,9,\"T\",true]]"));
	}
	@Test
	public void swapWithBlank() throws Exception {
		// The rack starts as ?ERTAIN. The ? tile is sent as an empty string. Removing ? and N
		// leaves ERTAI, and the two drawn tiles, S and O, make ERTAISO.
		JSONObject ret = mWeb.swap(ID, new Rack(new Tile('?', 0), new Tile('N', 1)));
		assertEquals("[\"\",\"N\"]", ret.getJSONObject("sent").getString("tiles"));
		assertEquals("ERTAISO", content(ret).getJSONObject("game").getString("rack"));
	}
	@Test
	public void failover() throws Exception {
		// While game01 answers 503, the call must still succeed through game02. The handler keeps
		// using game02 after game01 comes back.
		mServer.down.add("game01");
		assertEquals("success", mWeb.getList().getString("status"));
		assertEquals("game02", mServer.host);
		mServer.down.clear();
		mWeb.getList();
		assertEquals("game02", mServer.host);
		// With no host answering, the handler is expected to throw with the message "Server
		// unavailable".
		mServer.stop();
		try {
			mWeb.getList();
			fail();
		} catch (Exception e) {
			assertEquals("Server unavailable", e.getMessage());
		}
	}
}
