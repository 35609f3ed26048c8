/*
 * Sets the sizes from the screen width, builds the board view from the dictionary asset, then
 * fetches the player's first game on a worker thread. The network calls stay off the UI thread,
 * and the results come back through runOnUiThread, the thread that may touch the board's views.
 * Any failure is only logged, which leaves the board without tiles.
 */
package se.pelnodor.wfmm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

// starts the app: the board, then the first game of the list from the server
public class MainActivity extends Activity {
	private UIBoard mBoard;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		try {
			// Comes before the board is built; the tests show the board's size following this
			// width.
			Const.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
			mBoard = new UIBoard(this, new Dictionary(this, "en.dic"));
			setContentView(mBoard.getView());
			new Thread(this::loadGame).start();
		} catch (Exception e) {
			Log.e("onCreate", e.toString());
		}
	}
	// off the main thread: the session (saved, or a login with the extras "email" and "password"), then the first game
	private void loadGame() {
		try {
			WFWebHandler web = new WFWebHandler();
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			// An empty string stands for no saved session. After a login the cookie is stored, so
			// the next start skips the login.
			String cookie = prefs.getString("sessionid", "");
			if (cookie.equals("")) {
				web.loginEmail(getIntent().getStringExtra("email"), getIntent().getStringExtra("password"));
				// commit writes at once and blocks, which here holds up only the worker thread.
				prefs.edit().putString("sessionid", web.getWFCookie()).commit();
			} else {
				web.setWFCookie(cookie);
			}
			// Only the first game in the list is shown; an empty list throws here, and the
			// exception is logged.
			long id = web.getList().getJSONObject("content").getJSONArray("games").getJSONObject(0).getLong("id");
			JSONObject mult = web.getMult(id).getJSONObject("content");
			JSONObject game = web.getGame(id).getJSONObject("content").getJSONObject("game");
			runOnUiThread(() -> {
				try {
					mBoard.setMults(mult.getJSONArray("board"));
					mBoard.addTiles(game.getJSONArray("tiles"));
				} catch (Exception e) {
					Log.e("loadGame", e.toString());
				}
			});
		} catch (Exception e) {
			Log.e("loadGame", e.toString());
		}
	}
}
