/*
 * Drives MainActivity on Robolectric with the touches of Play. It covers a board dealt for each
 * difficulty, words found by drags in either direction, the last find ending the round and
 * reaching the leaderboards, the new-game and menu buttons, the quit question on Back, the timer
 * across stop and restart, and fillBoard with words that cannot all fit. Each test gets a newly
 * set-up activity from start() and checks the game through the static Globals fields, the
 * activity's views and its dialogs.
 */
package com.DorvaRa.WordSearchFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.DorvaRa.WordSearchFree") // the game's clock then follows the looper's
public class GameTest {
	private ActivityController<MainActivity> controller;
	private MainActivity a;

	/**
	 * setup() takes the activity through create, start and resume, so its menu is live before each
	 * test.
	 */
	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		a = controller.get();
	}

	/**
	 * Moves the main looper's clock on by millis and runs the tasks due by then, so the game timer
	 * can advance.
	 */
	private void idleFor(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static boolean struck(TextView label) {
		return (label.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}

	private TextView[] labels() {
		return new TextView[] {a.wordLabel1, a.wordLabel2, a.wordLabel3, a.wordLabel4, a.wordLabel5, a.wordLabel6,
				a.wordLabel7, a.wordLabel8, a.wordLabel9, a.wordLabel10, a.wordLabel11, a.wordLabel12, a.wordLabel13,
				a.wordLabel14, a.wordLabel15, a.wordLabel16};
	}

	/**
	 * Loops over a copy, so a change to Globals.words while a word is found cannot disturb the
	 * loop.
	 */
	private void findAll() {
		for (Word word : new ArrayList<Word>(Globals.words))
			Play.find(a.boardView, word, false);
	}

	/** A round is dealt: the board of its size holds every listed word, nothing found, score 0. */
	private void assertRoundDealt(int rows, int wordCount) {
		assertEquals(rows, Globals.rows);
		// The board width is the screen width cut down to a multiple of rows: 1080 with 13 rows
		// gives 1080 - 1 = 1079, which is 83 px per cell.
		assertEquals(Globals.screenWidth - Globals.screenWidth % rows, a.boardView.getLayoutParams().width);
		assertEquals(wordCount, Globals.words.size());
		assertTrue(Globals.crossWordCount >= 2);
		TextView[] labels = labels();
		// The first wordCount of the 16 labels show the words in order, and the rest are blank.
		for (int i = 0; i < 16; i++) {
			String shown = labels[i].getText().toString();
			assertFalse(struck(labels[i]));
			if (i < wordCount) {
				Word word = Globals.words.get(i);
				assertEquals(word.text, shown);
				assertFalse(word.found);
				assertNotNull(word.text + " is on the board", Play.locate(word.text));
			} else {
				assertEquals("", shown);
			}
		}
		assertEquals("0", a.scoreText.getText().toString());
		assertEquals(0, a.tapCount);
	}

	@Test
	public void startDealsABoardOfTheDifficultysSize() {
		// Holds {rows, word count} pairs for Easy, Normal and Hard. One tap back from the default
		// Normal reaches Easy, and each pass of the loop goes up one difficulty.
		int[][] sizes = {{9, 8}, {11, 12}, {13, 16}};
		Play.tap(a.difficultyPrevArrow);
		for (int d = 0; d < 3; d++) {
			Play.tap(a.startButton);
			assertEquals(1, a.screenState);
			for (View v : new View[] {a.boardView, a.gameLayout, a.wordLayout, a.adView})
				assertEquals(View.VISIBLE, v.getVisibility());
			assertEquals(View.GONE, a.startButton.getVisibility());
			assertRoundDealt(sizes[d][0], sizes[d][1]);
			assertEquals(d + 1, a.getPlayCount());

			a.showMainMenu();
			Play.tap(a.difficultyNextArrow);
		}
	}

	@Test
	public void draggingOverAWordEitherWayStrikesItAndScores() {
		Play.tap(a.startButton);
		Word first = Globals.words.get(0);
		Word second = Globals.words.get(1);

		Play.find(a.boardView, first, false);
		assertTrue(first.found);
		assertTrue(struck(a.wordLabel1));
		assertEquals("20000", a.scoreText.getText().toString());
		assertEquals(1, a.tapCount);

		Play.find(a.boardView, second, true);
		assertTrue(second.found);
		assertTrue(struck(a.wordLabel2));
		assertEquals("40000", a.scoreText.getText().toString());

		// a found word again, one cell, a drag off the lines: only the tap count moves
		Play.find(a.boardView, first, false);
		Play.drag(a.boardView, 0, 0, 0, 0);
		Play.drag(a.boardView, 0, 0, 1, 2);
		assertEquals("40000", a.scoreText.getText().toString());
		// Five releases so far: the two finds, the repeated find, the single cell, and the drag to
		// (1,2), which lies on no line.
		assertEquals(5, a.tapCount);
		assertFalse(Globals.words.get(2).found);
		assertFalse(struck(a.wordLabel3));
		assertFalse(a.endGameDialog.isShowing());
	}

	@Test
	public void findingTheLastWordEndsTheGameAndSendsTheScore() {
		a.T();
		Play.tap(a.startButton);
		idleFor(3200);
		findAll();

		assertTrue(a.endGameDialog.isShowing());
		int score = Globals.score;
		assertTrue(score > 0);
		assertEquals("Score: " + score, a.endScoreText.getText().toString());
		// This is the first score on a fresh install, so it is also the record.
		assertEquals("Record: " + score, a.endRecordText.getText().toString());
		assertEquals(score, a.getLastScore());
		assertEquals(score, a.getHighestScore());

		// the timer has stopped
		idleFor(5000);
		assertEquals("0:03", a.timerText.getText().toString());

		a.showHighScores();
		// The score arrives in the leaderboards intent as a long extra keyed by the Normal
		// leaderboard's id string.
		long sent = shadowOf(a).getNextStartedActivityForResult().intent.getLongExtra(a.getString(R.string.leaderboard_normal), 0);
		assertEquals(score, sent);
	}

	@Test
	public void newGameDealsAFreshRoundAndMenuGoesBack() {
		Play.tap(a.startButton);
		// A 10.2 s round sets the record. The next round, with five wasted single-cell releases,
		// is expected to score lower.
		idleFor(10200);
		findAll();
		int record = Globals.score;

		a.newGameButton.performClick();
		assertFalse(a.endGameDialog.isShowing());
		assertRoundDealt(11, 12);
		assertEquals("0:00", a.timerText.getText().toString());
		idleFor(1200);
		assertEquals("0:01", a.timerText.getText().toString());
		assertEquals(1, a.screenState);

		// a lower score keeps the record
		for (int i = 0; i < 5; i++)
			Play.drag(a.boardView, 0, 0, 0, 0);
		findAll();
		assertTrue(a.endGameDialog.isShowing());
		assertTrue(Globals.score < record);
		assertEquals("Record: " + record, a.endRecordText.getText().toString());
		assertEquals(Globals.score, a.getLastScore());

		a.endMenuButton.performClick();
		assertFalse(a.endGameDialog.isShowing());
		assertEquals(0, a.screenState);
		assertEquals(View.VISIBLE, a.startButton.getVisibility());
		assertEquals(View.GONE, a.boardView.getVisibility());
	}

	@Test
	public void backInAGameAsksBeforeQuitting() {
		Play.tap(a.startButton);

		AlertDialog asked = Play.backAndAnswer(a, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(a.getString(R.string.game_quit_title), shadowOf(asked).getTitle().toString());
		assertEquals(1, a.screenState);

		Play.backAndAnswer(a, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, a.screenState);
		assertEquals(View.VISIBLE, a.startButton.getVisibility());
		assertEquals(View.GONE, a.boardView.getVisibility());
	}

	@Test
	public void timerRunsWhilePlayingAndGoesOnFromThereAfterARestart() {
		Play.tap(a.startButton);
		// After 65.7 s the timer reads 1:05. The 100 s spent stopped add nothing, and 2 s after
		// the restart give 1:07.
		idleFor(65700);
		assertEquals("1:05", a.timerText.getText().toString());

		controller.pause().stop();
		idleFor(100000);
		assertEquals("1:05", a.timerText.getText().toString());

		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1:05", a.timerText.getText().toString());
		idleFor(2000);
		assertEquals("1:07", a.timerText.getText().toString());
	}

	@Test
	public void wordsThatCannotAllFitMakeTheBoardInvalidAndOnlyTheirLettersFillIt() {
		// Four three-letter words need 12 cells on a 3x3 board of 9. No two words share a letter,
		// so none can overlap; at most three fit, and every try for the fourth fails.
		Globals.rows = Globals.columns = 3;
		Globals.grid = new char[3][3];
		Globals.words.clear();
		for (String text : new String[] {"ABC", "DEF", "GHI", "JKL"})
			Globals.words.add(new Word(text));
		Globals.boardValid = true;

		a.boardView.fillBoard();
		assertFalse(Globals.boardValid);
		for (char[] row : Globals.grid)
			for (char letter : row)
				assertTrue("ABCDEFGHIJKL".indexOf(letter) >= 0);
	}
}
