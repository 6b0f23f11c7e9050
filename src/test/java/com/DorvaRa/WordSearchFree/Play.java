package com.DorvaRa.WordSearchFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowAlertDialog;

/** What a player's finger does in the tests. */
final class Play {
	private Play() {
	}

	/** A tap: down then up on the view, as the menu's touch listener wants it. */
	static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Back, then the given button of the dialog that Back opened; returns that dialog. */
	static AlertDialog backAndAnswer(Activity activity, int button) {
		activity.onBackPressed();
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		asked.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return asked;
	}

	/** A drag on the board from the centre of one cell to the centre of another. */
	static void drag(View board, int fromRow, int fromColumn, int toRow, int toColumn) {
		float cell = Globals.boardSize / Globals.rows;
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (fromColumn + 0.5f) * cell, (fromRow + 0.5f) * cell, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, (toColumn + 0.5f) * cell, (toRow + 0.5f) * cell, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (toColumn + 0.5f) * cell, (toRow + 0.5f) * cell, 0));
	}

	/** Where text stands in Globals.grid along a row, column or diagonal: {row, column, endRow, endColumn}, or null. */
	static int[] locate(String text) {
		int n = text.length();
		for (int r = 0; r < Globals.rows; r++)
			for (int c = 0; c < Globals.columns; c++)
				for (int dr = -1; dr <= 1; dr++)
					for (int dc = -1; dc <= 1; dc++) {
						int er = r + (n - 1) * dr, ec = c + (n - 1) * dc;
						if ((dr == 0 && dc == 0) || er < 0 || ec < 0 || er >= Globals.rows || ec >= Globals.columns)
							continue;
						int i = 0;
						while (i < n && Globals.grid[r + i * dr][c + i * dc] == text.charAt(i))
							i++;
						if (i == n)
							return new int[] {r, c, er, ec};
					}
		return null;
	}

	/** Finds the word by dragging over it, forwards or backwards. */
	static void find(View board, Word word, boolean backwards) {
		int[] at = locate(word.text);
		if (backwards)
			drag(board, at[2], at[3], at[0], at[1]);
		else
			drag(board, at[0], at[1], at[2], at[3]);
	}
}
