/*
 * Builds and updates a 15 by 15 word-game board as Android views. The constructor creates a
 * vertical grid of rows, and each cell holds three stacked layers indexed by MULT_INDEX,
 * TILE_INDEX and POINT_INDEX. setMults or setMult fills the multiplier layer, while addTiles,
 * addRound and removeRound turn board data into setTile calls on the tile and point layers. All
 * per-cell arrays are indexed [row][column] from zero, so callers holding one-based coordinates
 * subtract one first.
 */
package se.pelnodor.wfmm;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;

public class UIBoard {
	/**
	 * Passing this character to setTile removes a cell's tile and point views without drawing new
	 * ones.
	 */
	private static final char TILE_DUMMY = ' ';
	private static final int TILE_INDEX = 1;
	private static final int POINT_INDEX = 2;
	private static final int MULT_INDEX = 0;
	private static final int BOARD_DIM = 15;
	/**
	 * These codes are the multiplier values read by setMult; MULT_NO (0) also serves as a zero
	 * point value elsewhere, which setTile shows as an empty point label.
	 */
	private static final int MULT_NO = 0;
	private static final int MULT_L2 = 1;
	private static final int MULT_L3 = 2;
	private static final int MULT_W2 = 3;
	private static final int MULT_W3 = 4;
	private LinearLayout mGrid;
	private RelativeLayout[][] mCells;
	/**
	 * The third index picks the layer (0 multiplier, 1 tile, 2 points).
	 */
	private RelativeLayout[][][] mCellsInner;
	/**
	 * Each entry holds the tile view currently placed in a cell and stays null until setTile first
	 * draws a letter there.
	 */
	private TextView[][] mTiles;
	private TextView[][] mPoints;	
	private TextView[][] mMults;
	private int mChildSize;
    private Context mContext;
    private Dictionary mDic;
    
	public UIBoard(Context con, Dictionary dic) {
		int w;
		mContext = con;
		mDic     = dic;
        mGrid = new LinearLayout(mContext);   
        mCells = new RelativeLayout[BOARD_DIM][BOARD_DIM];
        mCellsInner = new RelativeLayout[BOARD_DIM][BOARD_DIM][3];
        mPoints = new TextView[BOARD_DIM][BOARD_DIM];
        mTiles  = new TextView[BOARD_DIM][BOARD_DIM];
        mMults  = new TextView[BOARD_DIM][BOARD_DIM];
		
		// Integer division drops the remainder, so the board never exceeds the screen width; for
		// example, a 320-pixel width gives 21-pixel cells and a 315-pixel grid.
		mChildSize = Const.ScreenWidthI / BOARD_DIM;  

		mGrid.setLayoutParams(new ViewGroup.LayoutParams(mChildSize * BOARD_DIM, mChildSize * BOARD_DIM));
        mGrid.setBackgroundColor(Const.ColorStrokeTile);
		mGrid.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < BOARD_DIM; i++){
			LinearLayout row = new LinearLayout(mContext);
			row.setLayoutParams(new ViewGroup.LayoutParams(mChildSize * BOARD_DIM, mChildSize));
			row.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < BOARD_DIM; j++)   {
    			RelativeLayout cell = new RelativeLayout(mContext);
    			cell.setLayoutParams(getLayoutParams());
    			// stacked layers: multiplier, tile, points
    			for (w=0;w<3;w++) {
	    			RelativeLayout cellInner = new RelativeLayout(mContext);
	    			cellInner.setLayoutParams(getLayoutParams());
	    			// A RelativeLayout draws later children on top, so the point layer covers the
	    			// tile layer, which covers the multiplier layer.
	    			cell.addView(cellInner);
	    			mCellsInner[i][j][w] = cellInner;
    			}
    			row.addView(cell);
	    		mCells[i][j] = cell;               
            } 
            mGrid.addView(row);
        }		
	}
	/**
	 * Every layer and label gets its own square params object of one cell size, so all layers in a
	 * cell overlap exactly.
	 */
	private RelativeLayout.LayoutParams getLayoutParams() {
		RelativeLayout.LayoutParams ret = new RelativeLayout.LayoutParams(mChildSize,mChildSize);
		ret.alignWithParent = false;
		return ret;
	}
	public LinearLayout getView() {
		return mGrid;
	}
	public void setMult(int i, int j, int mult) {
		GradientDrawable gd;
		String s = "";
		// Any code not listed, including MULT_NO, gets the plain background and no label text.
		switch (mult) {
			case MULT_L2 : gd = Const.GDMultT2; s = "DL"; break;
			case MULT_L3 : gd = Const.GDMultT3; s = "TL"; break;
			case MULT_W2 : gd = Const.GDMultW2; s = "DW"; break;
			case MULT_W3 : gd = Const.GDMultW3; s = "TW"; break;
			default : gd = Const.GDMultNO; break;
		}
		// Each call adds a new label to the multiplier layer rather than replacing an earlier one.
		mMults[i][j] = new TextView(mContext);
		mMults[i][j].setLayoutParams(getLayoutParams());
		mMults[i][j].setGravity(Gravity.CENTER);
		mMults[i][j].setTextColor(Const.White);
		mMults[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX,Const.TextMult);
		mMults[i][j].setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		mMults[i][j].setBackgroundDrawable(gd);
		mMults[i][j].setText(s);
		mCellsInner[i][j][MULT_INDEX].addView(mMults[i][j]);
	}
	/**
	 * Expects 15 arrays of 15 ints. A shorter array makes getJSONArray or getInt throw, and the
	 * cells set before that point stay drawn.
	 */
	public void setMults(JSONArray mult) throws Exception {
		for (int i=0; i<BOARD_DIM; i++) {
			for (int j=0; j<BOARD_DIM; j++) {
				setMult(i,j,mult.getJSONArray(i).getInt(j));
			}
		}		
	}
	/**
	 * Each entry is [column, row, letter, flag], so index 1 becomes the row argument and index 0
	 * the column. When the flag is true, the tile gets zero points and no point label; otherwise,
	 * its points come from the dictionary header for that letter's code. This is the same layout
	 * that moveWord sends.
	 */
	public void addTiles(JSONArray json) throws Exception {
		for (int z = 0; z < json.length(); z++) {
			JSONArray tile = json.getJSONArray(z);
			setTile(
				tile.getInt(1),
				tile.getInt(0),
				tile.getString(2).charAt(0),
				tile.getBoolean(3) ? MULT_NO : mDic.getHeader().getPoints(mDic.getHeader().getCodeFromChar(tile.getString(2).charAt(0)))
			);
		}
	}
	/**
	 * Clears only the cells the round filled from the rack and leaves letters already on the
	 * board. Coordinates arrive one-based: a horizontal word at row 8, column 3, length 4 touches
	 * zero-based row 7, columns 2 to 5. cnt is the letter's index within the word.
	 */
	public void removeRound(Round r) {
		int i, j, cnt;
		Coord co = r.getCoord();
		if (co.getDir() == Coord.Direction.HORIZONTAL) {
			i = co.getRow() - 1; cnt = 0;
			for (j = co.getCol() - 1; j < co.getCol() - 1 + r.getWordLen(); j++) {
				if (r.isPlayedFromRack(cnt)) {
					setTile(i,j,TILE_DUMMY,MULT_NO);
				}
				cnt++;
			}			
		} else {
			j = co.getCol() - 1; cnt = 0;
			for (i = co.getRow() - 1; i < co.getRow() - 1 + r.getWordLen(); i++) {
				if (r.isPlayedFromRack(cnt)) {
					setTile(i,j,TILE_DUMMY,MULT_NO);
				}
				cnt++;
			}			
		}
	}
	/**
	 * Walks the word the same way as removeRound, but draws the rack letters, with zero points for
	 * jokers. It then gives them the yellow background, which highlightTile or a later setTile
	 * replaces.
	 */
	public void addRound(Round r) {
		int i, j, cnt;
		Coord co = r.getCoord();
		if (co.getDir() == Coord.Direction.HORIZONTAL) {
			i = co.getRow() - 1; cnt = 0;
			for (j = co.getCol() - 1; j < co.getCol() - 1 + r.getWordLen(); j++) {
				if (r.isPlayedFromRack(cnt)) {
					setTile(i,j,r.getTile(cnt).toChar(),r.isJoker(cnt) ? MULT_NO : r.getTile(cnt).getPoints());
					mTiles[i][j].setBackgroundDrawable(Const.GDTileYellow);
				}
				cnt++;
			}			
		} else {
			j = co.getCol() - 1; cnt = 0;
			for (i = co.getRow() - 1; i < co.getRow() - 1 + r.getWordLen(); i++) {
				if (r.isPlayedFromRack(cnt)) {
					setTile(i,j,r.getTile(cnt).toChar(),r.isJoker(cnt) ? MULT_NO : r.getTile(cnt).getPoints());
					mTiles[i][j].setBackgroundDrawable(Const.GDTileYellow);
				}
				cnt++;
			}			
		}
	}
	/**
	 * Any existing tile and point views are detached first, so a cell shows at most one of each.
	 * With TILE_DUMMY, nothing new is added, which leaves the cell empty.
	 */
	public void setTile(int i, int j, char c, int points) {
		if (mTiles[i][j] != null) {
			mCellsInner[i][j][TILE_INDEX].removeView(mTiles[i][j]);
			mCellsInner[i][j][POINT_INDEX].removeView(mPoints[i][j]);	
		}
		if (c != TILE_DUMMY)   {
			mPoints[i][j] = new TextView(mContext);
			mPoints[i][j].setLayoutParams(getLayoutParams());
			mPoints[i][j].setGravity(Gravity.RIGHT);
			mPoints[i][j].setTextColor(Const.Black);
			mPoints[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX,Const.TextPoints);
			mPoints[i][j].setPadding(0,Const.PadPointsT,Const.PadPointsR,0);
			// A zero point value gives an empty label, as used for jokers.
			mPoints[i][j].setText(points == 0 ? "" : String.valueOf(points));						
			
			mTiles[i][j] = new TextView(mContext);
			mTiles[i][j].setLayoutParams(getLayoutParams());
			mTiles[i][j].setGravity(Gravity.CENTER);
			mTiles[i][j].setTextColor(Const.Black);
			mTiles[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX,Const.TextTile);
			mTiles[i][j].setText(String.valueOf(c));						
			mTiles[i][j].setBackgroundDrawable(Const.GDTile);
			mCellsInner[i][j][TILE_INDEX].addView(mTiles[i][j]);
			mCellsInner[i][j][POINT_INDEX].addView(mPoints[i][j]);		
		}
	}
	/**
	 * Does nothing on a cell that has never held a tile.
	 */
	public void highlightTile(int i, int j) {
		if (mTiles[i][j] != null) {
			mTiles[i][j].setBackgroundDrawable(Const.GDTileRed);
		}
	}
}
