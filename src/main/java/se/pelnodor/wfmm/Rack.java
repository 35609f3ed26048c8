/*
 * keeps the tiles passed to the constructor, in their order.
 */
package se.pelnodor.wfmm;

import java.util.Arrays;
import java.util.Vector;

public class Rack {
	private Vector<Tile> mTiles = new Vector<Tile>();

	public Rack(Tile... tiles) {
		mTiles.addAll(Arrays.asList(tiles));
	}
	/**
	 * appends to the caller's vector, keeping what it already holds.
	 */
	public void getTiles(Vector<Tile> tiles) {
		tiles.addAll(mTiles);
	}
}
