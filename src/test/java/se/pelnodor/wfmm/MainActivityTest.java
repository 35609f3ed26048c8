/*
 * Starts MainActivity twice. The first start has login extras; the second has none, so it can show
 * the game only through the session the first start saved in the activity's preferences. showsGame
 * waits up to ten seconds for the worker thread's results to be posted and drawn. It then prints
 * the board and checks a corner premium, the H at the center and a blank's empty points.
 */
package se.pelnodor.wfmm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// the app's start, with the stand-in server: a login from the extras, then the saved session
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsTheFirstGame() throws Exception {
		GameServer server = new GameServer();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
			showsGame(Robolectric.buildActivity(MainActivity.class, intent.putExtra("email", GameServer.EMAIL).putExtra("password", "secret")).setup().get());
			// No extras this time, so no login can happen and the saved sessionid must be used.
			showsGame(Robolectric.buildActivity(MainActivity.class).setup().get());
		} finally {
			server.stop();
		}
	}
	private void showsGame(Activity a) throws Exception {
		ViewGroup grid = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// The main looper runs posted tasks only when idled. So each pass sleeps to let the worker
		// thread finish, then idles to run what runOnUiThread posted. A tile view at (7,7) means
		// the tiles have been added.
		for (int n = 0; n < 100 && UIBoardTest.at(grid, 7, 7, 1) == null; n++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// prints the board: a tile's letter, a premium square's name, or a dot
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < 15 * 15; i++) {
			TextView tile = UIBoardTest.at(grid, i / 15, i % 15, 1), mult = UIBoardTest.at(grid, i / 15, i % 15, 0);
			// mult.length() is the length of the premium view's text, so a square with no premium
			// name prints a dot.
			out.append(tile != null ? " " + tile.getText() : mult.length() > 0 ? mult.getText() : " .").append(i % 15 == 14 ? "\n" : " ");
		}
		System.out.print(out);
		assertEquals("TW", UIBoardTest.at(grid, 0, 0, 0).getText().toString());
		assertEquals("H", UIBoardTest.at(grid, 7, 7, 1).getText().toString());
		// The game's tiles place a blank S at row 7, column 9, so its points view is expected to
		// be empty.
		assertEquals("", UIBoardTest.at(grid, 7, 9, 2).getText().toString());
	}
}
