/*
 * Checks UIBoard on the JVM: its size from the screen width, premium squares from a board of
 * codes, tiles from JSON, laying and lifting a Round, and highlighting. Every test starts from a
 * board 460 pixels wide with one A already placed. Views are read through at, which walks the grid
 * as rows of squares, each square a stack of layers holding at most one TextView.
 */
package se.pelnodor.wfmm;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIBoardTest {
	private UIBoard mBoard;
	private ViewGroup mGrid;

	@Before
	public void setUp() throws Exception {
		// 460 / 15 makes 30-pixel squares, so the 15 rows come to 450 pixels, as
		// boardFollowsScreenWidth expects.
		Const.setScreenWidth(460);
		mBoard = new UIBoard(RuntimeEnvironment.getApplication(), new Dictionary(RuntimeEnvironment.getApplication(), "en.dic"));
		mGrid = mBoard.getView();
		// A tile array lists the column first, then the row, the letter and the blank flag.
		// [3,1,...] lands at row 1, column 3, where the later tests find the A.
		mBoard.addTiles(new JSONArray("[[3,1,\"A\",false]]"));
	}
	// the view in a layer (0 premium, 1 tile, 2 points) of the square at row i, column j, or null
	static TextView at(ViewGroup grid, int i, int j, int layer) {
		// An empty layer has no child, so getChildAt gives null there. The tests rely on that null
		// to see that no tile or points view is present.
		return (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) grid.getChildAt(i)).getChildAt(j)).getChildAt(layer)).getChildAt(0);
	}
	@Test
	public void boardFollowsScreenWidth() {
		assertEquals(450, mGrid.getLayoutParams().height);
		assertEquals(15, mGrid.getChildCount());
		assertEquals(30, ((ViewGroup) mGrid.getChildAt(14)).getChildAt(14).getLayoutParams().width);
	}
	@Test
	public void setMultsShowsPremiumSquares() throws Exception {
		JSONArray mult = new JSONArray();
		for (int i = 0; i < 15; i++) {
			// Only row 2 carries codes, 0 to 4 in its first five squares. The expected names and
			// drawables below are indexed by those codes.
			mult.put(new JSONArray(i == 2 ? "[0,1,2,3,4,0,0,0,0,0,0,0,0,0,0]" : "[0,0,0,0,0,0,0,0,0,0,0,0,0,0,0]"));
		}
		mBoard.setMults(mult);
		String[] names = {"", "DL", "TL", "DW", "TW"};
		Object[] gds = {Const.GDMultNO, Const.GDMultT2, Const.GDMultT3, Const.GDMultW2, Const.GDMultW3};
		for (int j = 0; j < 5; j++) {
			assertEquals(names[j], at(mGrid, 2, j, 0).getText().toString());
			assertSame(gds[j], at(mGrid, 2, j, 0).getBackground());
		}
	}
	@Test
	public void addTilesShowsLettersAndPoints() throws Exception {
		// Both tiles go into row 14, the last row. The test expects the Q to show 10 points from
		// en.dic, and the blank E to show its letter with an empty points view.
		mBoard.addTiles(new JSONArray("[[5,14,\"Q\",false],[6,14,\"E\",true]]"));
		assertEquals("A", at(mGrid, 1, 3, 1).getText().toString());
		assertEquals("Q", at(mGrid, 14, 5, 1).getText().toString());
		assertEquals("10", at(mGrid, 14, 5, 2).getText().toString());
		assertEquals("E", at(mGrid, 14, 6, 1).getText().toString());
		assertEquals("", at(mGrid, 14, 6, 2).getText().toString());
	}
	@Test
	public void addRoundAndRemoveRound() {
		// across and down through the A on the board: only the rack's tiles come and go
		Round across = new Round(new Coord(2, 3, Coord.Direction.HORIZONTAL), "cat", new Tile[] {new Tile('C', 4), null, new Tile('T', 1)}, new boolean[3]);
		// Runs down from row 0: B, the same A at row 1, then D flagged as a joker, which should
		// show no points.
		Round down = new Round(new Coord(1, 4, Coord.Direction.VERTICAL), "bad", new Tile[] {new Tile('B', 4), null, new Tile('D', 2)}, new boolean[] {false, false, true});
		mBoard.addRound(across);
		assertEquals("C", at(mGrid, 1, 2, 1).getText().toString());
		// The T lands at column 4 and shows 1. The new tiles are expected yellow, while the A
		// under the word keeps the plain tile drawable.
		assertEquals("1", at(mGrid, 1, 4, 2).getText().toString());
		assertSame(Const.GDTileYellow, at(mGrid, 1, 4, 1).getBackground());
		assertSame(Const.GDTile, at(mGrid, 1, 3, 1).getBackground());
		// Removing must clear only what the round added: the C and the T's views go, while the A
		// stays for the down word.
		mBoard.removeRound(across);
		assertNull(at(mGrid, 1, 2, 1));
		assertNull(at(mGrid, 1, 4, 2));
		mBoard.addRound(down);
		assertEquals("B", at(mGrid, 0, 3, 1).getText().toString());
		assertEquals("D", at(mGrid, 2, 3, 1).getText().toString());
		assertEquals("", at(mGrid, 2, 3, 2).getText().toString());
		mBoard.removeRound(down);
		assertNull(at(mGrid, 0, 3, 1));
		assertNull(at(mGrid, 2, 3, 1));
		assertEquals("A", at(mGrid, 1, 3, 1).getText().toString());
	}
	@Test
	public void highlightTileMarksOnlyTiles() {
		mBoard.highlightTile(1, 3);
		// (0,0) has no tile, so the highlight must leave its tile layer empty.
		mBoard.highlightTile(0, 0);
		assertSame(Const.GDTileRed, at(mGrid, 1, 3, 1).getBackground());
		assertNull(at(mGrid, 0, 0, 1));
	}
}
