/*
 * Draws the letter grid kept in Globals.grid and turns finger drags on it into found words.
 * fillBoard clears the grid, lets placeWord try random starts and directions for each word, checks
 * each try with fits, then fills the empty cells. onTouchEvent tracks a start cell and an end
 * cell. On release, checkSelection reads the straight line between them with selectedText, matches
 * it forwards or reversed against the unfound words, and calls back into the activity. onDraw
 * paints the marks, the live selection and the letters, with every size taken from cellSize.
 */
package com.DorvaRa.WordSearchFree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The board of the game screen: Globals.rows x Globals.columns cells of Globals.grid, in a square
 * of Globals.boardSize pixels. A drag along a row, column or diagonal selects letters; a selection
 * that spells an unfound word, either way, finds it.
 */
public class BoardView extends View
{
	// How many random places fillBoard tries for one word before the board is given up.
	static final int placeTries = 500;
	// Row and column steps of the eight directions.
	static final int[][] directions = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}};
	
	MainActivity activity;
	Random random = new Random();
	Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	// Found words as {startRow, startColumn, endRow, endColumn}.
	ArrayList<int[]> marks = new ArrayList<int[]>();
	// The selection; startRow is -1 while there is none.
	int startRow = -1;
	/**
	 * These hold meaning only while startRow is not -1; after the press, the end cell follows the
	 * finger on every event.
	 */
	int startColumn;
	int endRow;
	int endColumn;
	
	public BoardView(Context context) {
		super(context);
		// The cast throws a ClassCastException unless the view is built with a MainActivity as its
		// context.
		activity = (MainActivity) context;
		
		letterPaint.setColor(context.getResources().getColor(R.color.darkgrey));
		letterPaint.setTextAlign(Paint.Align.CENTER);
		// An alpha of 110 out of 255 keeps the letters readable under the bands.
		markPaint.setColor(Color.argb(110, 255, 193, 7));
		markPaint.setStrokeCap(Paint.Cap.ROUND);
		selectPaint.setColor(Color.argb(110, 30, 111, 200));
		selectPaint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	public void resetBoard() {
		marks.clear();
		startRow = -1;
		activity.tapCount = 0;
		invalidate();
	}
	
	public void fillBoard() {
		// Cells must start as '\0', because fits and placeWord treat that as free; otherwise the
		// previous board's letters would block or cross the new words. boardValid is only set
		// false here and crossWordCount only raised, so both keep their earlier values unless a
		// word fails or crosses.
		for (char[] row : Globals.grid)
			Arrays.fill(row, '\0');
		
		// Every word's letters are added, placed or not, so filler follows their frequencies:
		// words ABC and ABD give ABCABD, so A comes up 2 times in 6. If any cell stays empty, at
		// least one letter is needed, as nextInt needs a bound above zero.
		StringBuilder letters = new StringBuilder();
		
		for (Word word : Globals.words) {
			letters.append(word.text);
			
			if (!placeWord(word.text))
				Globals.boardValid = false;
		}
		
		// The other cells get letters of the board's own words, so they are of its language.
		for (char[] row : Globals.grid)
			for (int c = 0; c < row.length; c++)
				if (row[c] == '\0')
					row[c] = letters.charAt(random.nextInt(letters.length()));
		
		invalidate();
	}
	
	/**
	 * Takes the first of up to placeTries random start and direction pairs that fits. Any cell
	 * already filled then holds the same letter, so writing over it changes nothing. crosses
	 * counts the word once in crossWordCount, however many cells it shares.
	 */
	private boolean placeWord(String text) {
		for (int t = 0; t < placeTries; t++) {
			int[] d = directions[random.nextInt(directions.length)];
			int row = random.nextInt(Globals.rows);
			int column = random.nextInt(Globals.columns);
			
			if (!fits(text, row, column, d))
				continue;
			
			boolean crosses = false;
			
			for (int i = 0; i < text.length(); i++) {
				char[] cells = Globals.grid[row + i * d[0]];
				
				if (cells[column + i * d[1]] != '\0')
					crosses = true;
				
				cells[column + i * d[1]] = text.charAt(i);
			}
			
			if (crosses)
				Globals.crossWordCount++;
			
			return true;
		}
		return false;
	}
	
	private boolean fits(String text, int row, int column, int[] d) {
		// Checking the last cell is enough, because the start is in range and each step moves at
		// most one. A five-letter word at row 2 going up gives lastRow 2 - 4 = -2, so that place
		// is refused.
		int lastRow = row + (text.length() - 1) * d[0];
		int lastColumn = column + (text.length() - 1) * d[1];
		
		if (lastRow < 0 || lastRow >= Globals.rows || lastColumn < 0 || lastColumn >= Globals.columns)
			return false;
		
		for (int i = 0; i < text.length(); i++) {
			char cell = Globals.grid[row + i * d[0]][column + i * d[1]];
			
			if (cell != '\0' && cell != text.charAt(i))
				return false;
		}
		return true;
	}
	
	private int cellSize() {
		// Rows alone set the size for both axes, and the division rounds down: a boardSize of 1080
		// with 11 rows gives 98 px cells and leaves 2 px unused.
		return Globals.boardSize / Globals.rows;
	}
	
	private boolean selectionInLine() {
		int dr = Math.abs(endRow - startRow);
		int dc = Math.abs(endColumn - startColumn);
		
		return startRow >= 0 && (dr == 0 || dc == 0 || dr == dc);
	}
	
	private String selectedText() {
		// Needs selectionInLine to be true, or the unit steps would leave the line. From (4,1) to
		// (1,4) the length is 4 with steps -1 and +1: cells (4,1), (3,2), (2,3), (1,4).
		int length = Math.max(Math.abs(endRow - startRow), Math.abs(endColumn - startColumn)) + 1;
		int stepRow = Integer.signum(endRow - startRow);
		int stepColumn = Integer.signum(endColumn - startColumn);
		StringBuilder text = new StringBuilder();
		
		for (int i = 0; i < length; i++)
			text.append(Globals.grid[startRow + i * stepRow][startColumn + i * stepColumn]);
		
		return text.toString();
	}
	
	private void checkSelection() {
		if (selectionInLine()) {
			String selected = selectedText();
			String reversed = new StringBuilder(selected).reverse().toString();
			
			for (Word word : Globals.words) {
				// The reversed text lets a drag from either end find the word; break marks only
				// the first unfound match.
				if (!word.found && (word.text.equals(selected) || word.text.equals(reversed))) {
					word.found = true;
					marks.add(new int[] {startRow, startColumn, endRow, endColumn});
					activity.strikeFoundWords();
					
					int foundCount = 0;
					for (Word w : Globals.words)
						if (w.found)
							foundCount++;
					
					if (foundCount >= Globals.boardWordCount)
						activity.showEndGame();
					break;
				}
			}
		}
		// Every release counts, whether or not it found a word.
		activity.tapCount++;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int cell = cellSize();
		
		if (Globals.grid == null || cell == 0)
			return false;
		
		// Y picks the row and X the column; clamping keeps a drag that leaves the board on its
		// border cells.
		int row = Math.min(Math.max((int) event.getY() / cell, 0), Globals.rows - 1);
		int column = Math.min(Math.max((int) event.getX() / cell, 0), Globals.columns - 1);
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startRow = row;
			startColumn = column;
		}
		
		if (startRow >= 0) {
			endRow = row;
			endColumn = column;
			
			if (event.getAction() == MotionEvent.ACTION_UP) {
				checkSelection();
				startRow = -1;
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				startRow = -1;
			}
		}
		
		invalidate();
		return true;
	}
	
	private void drawLine(Canvas canvas, int fromRow, int fromColumn, int toRow, int toColumn, Paint paint) {
		int cell = cellSize();
		
		paint.setStrokeWidth(cell * 0.8f);
		canvas.drawLine(fromColumn * cell + cell / 2f, fromRow * cell + cell / 2f,
				toColumn * cell + cell / 2f, toRow * cell + cell / 2f, paint);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int cell = cellSize();
		
		if (Globals.grid == null || cell == 0)
			return;
		
		for (int[] mark : marks)
			drawLine(canvas, mark[0], mark[1], mark[2], mark[3], markPaint);
		
		if (selectionInLine())
			drawLine(canvas, startRow, startColumn, endRow, endColumn, selectPaint);
		
		letterPaint.setTypeface(Globals.typeface);
		letterPaint.setTextSize(cell * 0.6f);
		// Ascent is negative and descent positive, so this shift centres the glyphs on the cell:
		// an ascent of -40 with a descent of 10 gives +15.
		float baseline = -(letterPaint.ascent() + letterPaint.descent()) / 2;
		
		for (int r = 0; r < Globals.rows; r++)
			for (int c = 0; c < Globals.columns; c++)
				canvas.drawText(String.valueOf(Globals.grid[r][c]), c * cell + cell / 2f, r * cell + cell / 2f + baseline, letterPaint);
	}
}
