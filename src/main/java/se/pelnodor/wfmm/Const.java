/*
 * Holds the board's colors and the text and padding sizes that follow the screen width. The size
 * fields stay 0 until setScreenWidth runs. Each square's background is one shared
 * GradientDrawable, built by getGD with a one-pixel dark gray border.
 */
package se.pelnodor.wfmm;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class Const {
	public static final int ColorStrokeTile = Color.DKGRAY;
	public static final int White = Color.WHITE;
	public static final int Black = Color.BLACK;
	/**
	 * Each of these is a single shared instance. The tests check backgrounds against them by
	 * identity with assertSame.
	 */
	public static final GradientDrawable GDMultNO = getGD(0xFF2F3F4F);
	public static final GradientDrawable GDMultT2 = getGD(0xFF2A7FBF);
	public static final GradientDrawable GDMultT3 = getGD(0xFF16468C);
	public static final GradientDrawable GDMultW2 = getGD(0xFFC0506A);
	public static final GradientDrawable GDMultW3 = getGD(0xFF9C2A1F);
	public static final GradientDrawable GDTile = getGD(0xFFF2E3C0);
	public static final GradientDrawable GDTileYellow = getGD(0xFFFFD84A);
	public static final GradientDrawable GDTileRed = getGD(0xFFFF7A7A);
	public static int ScreenWidthI, TextMult, TextPoints, TextTile, PadPointsT, PadPointsR;

	// sets the screen's width and the sizes that follow a square's
	public static void setScreenWidth(int w) {
		// A square is a fifteenth of the width, by integer division. 460 gives 30, so TextMult is
		// 10, TextPoints 7, TextTile 20, PadPointsT 1 and PadPointsR 3.
		int sq = w / 15;
		ScreenWidthI = w;
		TextMult = sq / 3;
		TextPoints = sq / 4;
		TextTile = sq * 2 / 3;
		PadPointsT = sq / 16;
		PadPointsR = sq / 10;
	}
	private static GradientDrawable getGD(int color) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(color);
		gd.setStroke(1, ColorStrokeTile);
		return gd;
	}
}
