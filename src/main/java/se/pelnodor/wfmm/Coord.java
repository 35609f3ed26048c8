/*
 * Holds a word's starting square and the way it runs; the fields are set only in the constructor,
 * so a Coord never changes after it is built.
 */
package se.pelnodor.wfmm;

public class Coord {
	public enum Direction { HORIZONTAL, VERTICAL }
	private int mRow, mCol;
	private Direction mDir;

	// row and col count from 1
	public Coord(int row, int col, Direction dir) {
		mRow = row;
		mCol = col;
		mDir = dir;
	}
	public int getRow() {
		return mRow;
	}
	public int getCol() {
		return mCol;
	}
	public Direction getDir() {
		return mDir;
	}
}
