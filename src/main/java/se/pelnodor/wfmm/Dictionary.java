/*
 * Reads a table of letters and their points from an app asset into a Header. A letter's code is
 * its position in the file, and that code indexes its points. Lookups by letter and by code go
 * through the Header that getHeader returns.
 */
package se.pelnodor.wfmm;

import android.content.Context;

import java.io.IOException;
import java.util.Scanner;
import java.util.Vector;

public class Dictionary {
	private Header mHeader = new Header();

	// reads the header from an asset of items such as "A1": a letter, then its points
	public Dictionary(Context con, String file) throws IOException {
		Scanner sc = new Scanner(con.getAssets().open(file));
		while (sc.hasNext()) {
			String s = sc.next();
			mHeader.mChars.append(s.charAt(0));
			// A letter read twice keeps its first code, since indexOf finds the first match. An
			// item with no digits, or with points above 127, makes Byte.valueOf throw.
			mHeader.mPoints.add(Byte.valueOf(s.substring(1)));
		}
		sc.close();
	}
	public Header getHeader() {
		return mHeader;
	}

	public static class Header {
		private StringBuilder mChars = new StringBuilder();
		private Vector<Byte> mPoints = new Vector<Byte>();

		/**
		 * Gives -1 for a letter that was not read, and getPoints(-1) then throws.
		 */
		public int getCodeFromChar(char c) {
			return mChars.indexOf(String.valueOf(c));
		}
		public byte getPoints(int code) {
			return mPoints.get(code);
		}
	}
}
