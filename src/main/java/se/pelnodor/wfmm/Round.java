package se.pelnodor.wfmm;

// a word laid on the board: tiles[i] is null where the word runs over a tile already there
public class Round {
	private Coord mCoord;
	private String mWord;
	private Tile[] mTiles;
	private boolean[] mJokers;

	public Round(Coord co, String word, Tile[] tiles, boolean[] jokers) {
		mCoord = co;
		mWord = word;
		mTiles = tiles;
		mJokers = jokers;
	}
	public Coord getCoord() {
		return mCoord;
	}
	public String getWord() {
		return mWord;
	}
	public int getWordLen() {
		return mWord.length();
	}
	public Tile getTile(int i) {
		return mTiles[i];
	}
	public boolean isPlayedFromRack(int i) {
		return mTiles[i] != null;
	}
	public boolean isJoker(int i) {
		return mJokers[i];
	}
}
