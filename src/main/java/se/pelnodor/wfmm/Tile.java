/*
 * pairs a character with a point value, both fixed at construction.
 */
package se.pelnodor.wfmm;

public class Tile {
	private char mChar;
	private int mPoints;

	public Tile(char c, int points) {
		mChar = c;
		mPoints = points;
	}
	public char toChar() {
		return mChar;
	}
	public int getPoints() {
		return mPoints;
	}
}
