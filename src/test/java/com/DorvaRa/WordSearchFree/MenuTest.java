/*
 * Starts MainActivity on Robolectric and checks the menu. It covers what is shown at first, the
 * language taken from the saved choice or the device locale, and the arrows that step and wrap
 * category, language and difficulty and restyle the screens. It also covers the high scores button
 * with sign-in, Back with and without the exit dialog, and counters kept in preferences. A second
 * start() in the same test reads the preferences the first one wrote, which is how keeping across
 * starts is checked.
 */
package com.DorvaRa.WordSearchFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	/**
	 * The cast needs the view's background to be a ColorDrawable; otherwise it throws a
	 * ClassCastException.
	 */
	private int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/**
	 * Robolectric's shadow records the resource id the drawable was created from.
	 */
	private int resourceOf(android.graphics.drawable.Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void startShowsTheMenu() {
		MainActivity a = start();

		for (View v : new View[] {a.titleText, a.categoryImage, a.categoryPrevArrow, a.categoryNextArrow, a.languageText,
				a.languagePrevArrow, a.languageNextArrow, a.difficultyText, a.difficultyPrevArrow, a.difficultyNextArrow,
				a.startButton, a.highScoresButton})
			assertEquals(View.VISIBLE, v.getVisibility());
		for (View v : new View[] {a.boardView, a.gameLayout, a.wordLayout, a.adView})
			assertEquals(View.GONE, v.getVisibility());

		assertEquals("Word Search", a.titleText.getText().toString());
		assertEquals("English", a.languageText.getText().toString());
		assertEquals("Normal", a.difficultyText.getText().toString());
		assertEquals("Start", a.startButton.getText().toString());
		assertEquals("High scores", a.highScoresButton.getText().toString());
		assertEquals(R.drawable.all, resourceOf(a.categoryImage.getDrawable()));
		// Normal shades the menu lightgrey2; Easy and Hard, checked later, give lightgrey1 and
		// lightgrey3.
		assertEquals(color(R.color.lightgrey2), background(a.findViewById(R.id.main)));
	}

	@Test
	public void languageIsTheSavedOneElseTheDevicesOwn() {
		// Locale.setDefault affects the whole JVM, so finally puts the device locale back for the
		// tests that follow.
		Locale device = Locale.getDefault();
		try {
			// de_AT gives Deutsch, while pt_AO further down gives English, so the language code
			// alone does not decide.
			Locale.setDefault(new Locale("de", "AT"));
			assertEquals("Deutsch", start().languageText.getText().toString());

			// a saved choice wins over the device
			RuntimeEnvironment.getApplication().getSharedPreferences("LANG", Context.MODE_PRIVATE).edit().putInt("ID", 7).commit();
			MainActivity a = start();
			assertEquals("Русский", a.languageText.getText().toString());
			assertEquals("ru", a.languageCode);

			// a region that is not listed falls back to English
			RuntimeEnvironment.getApplication().getSharedPreferences("LANG", Context.MODE_PRIVATE).edit().clear().commit();
			Locale.setDefault(new Locale("pt", "AO"));
			assertEquals("English", start().languageText.getText().toString());
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void bigArrowsStepThroughCategoriesAndWrap() {
		MainActivity a = start();

		// Back from category 0 wraps to 9, the last of Globals.categoryCount, and two steps
		// forward go 9, 0, 1. The category also sets the start and new-game button images and the
		// game layout's colour.
		Play.tap(a.categoryPrevArrow);
		assertEquals(9, Globals.category);
		assertEquals(R.drawable.travel, resourceOf(a.categoryImage.getDrawable()));
		assertEquals(R.drawable.button19_normal, resourceOf(a.startButton.getBackground()));
		assertEquals(R.drawable.button19_normal, resourceOf(a.newGameButton.getBackground()));
		assertEquals(color(R.color.orange), background(a.gameLayout));

		Play.tap(a.categoryNextArrow);
		Play.tap(a.categoryNextArrow);
		assertEquals(1, Globals.category);
		assertEquals(R.drawable.clothes, resourceOf(a.categoryImage.getDrawable()));
		assertEquals(R.drawable.button11_normal, resourceOf(a.startButton.getBackground()));
		assertEquals(color(R.color.yellow), background(a.gameLayout));
	}

	@Test
	public void smallArrowsStepThroughLanguagesWhichIsSavedForTheNextStart() {
		MainActivity a = start();

		// Back from English wraps to Türkçe, and a new start still shows it, so each step is
		// saved. Two steps forward then go Türkçe, English, Português.
		Play.tap(a.languagePrevArrow);
		assertEquals("Türkçe", a.languageText.getText().toString());
		assertEquals("tr", a.languageCode);
		assertEquals("Türkçe", start().languageText.getText().toString());

		Play.tap(a.languageNextArrow);
		Play.tap(a.languageNextArrow);
		assertEquals("Português", a.languageText.getText().toString());
		assertEquals("pt", a.languageCode);
	}

	@Test
	public void smallArrowsStepThroughDifficultiesAndShadeTheMenu() {
		MainActivity a = start();
		View main = a.findViewById(R.id.main);

		// From Normal, next goes to Hard and then wraps to Easy; back from Easy wraps to Hard.
		Play.tap(a.difficultyNextArrow);
		assertEquals("Hard", a.difficultyText.getText().toString());
		assertEquals(color(R.color.lightgrey3), background(main));

		Play.tap(a.difficultyNextArrow);
		assertEquals("Easy", a.difficultyText.getText().toString());
		assertEquals(color(R.color.lightgrey1), background(main));

		Play.tap(a.difficultyPrevArrow);
		assertEquals("Hard", a.difficultyText.getText().toString());
	}

	@Test
	public void highScoresSignsInSendsTheLastScoreAndOpensTheLeaderboards() {
		MainActivity a = start();
		ShadowActivity shadow = shadowOf(a);
		// The last Hard score is stored under LAST_SCORE_HARD. After the first tap signs in, that
		// score is sent under the Hard leaderboard's id with the activity's requestCode.
		Play.tap(a.difficultyNextArrow);
		a.getSharedPreferences("SCORE", Context.MODE_PRIVATE).edit().putInt("LAST_SCORE_HARD", 987654321).commit();
		assertFalse(a.S());

		Play.tap(a.highScoresButton);
		assertTrue(a.S());
		ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
		assertEquals(a.requestCode, opened.requestCode);
		assertEquals(987654321, opened.intent.getLongExtra(a.getString(R.string.leaderboard_hard), 0));

		// signed in: they open at once
		Play.tap(a.highScoresButton);
		assertNotNull(shadow.getNextStartedActivityForResult());
		assertFalse(a.leaderboardPending);
	}

	@Test
	public void backOnTheMenuShowsTheExitDialog() {
		MainActivity a = start();

		// Back opens the exit dialog and Back again closes it. The view with id 103 closes the
		// dialog, 102 saves rate type 1 and keeps the app open, and 101 holds an image and
		// finishes the activity.
		a.onBackPressed();
		assertTrue(a.exitDialog.isShowing());
		a.onBackPressed();
		assertFalse(a.exitDialog.isShowing());

		a.onBackPressed();
		a.exitDialog.findViewById(103).performClick();
		assertFalse(a.exitDialog.isShowing());
		assertNotNull(((ImageView) a.exitDialog.findViewById(101)).getDrawable());

		a.exitDialog.findViewById(102).performClick();
		assertEquals(1, a.getRateType());
		assertFalse(a.isFinishing());

		a.exitDialog.findViewById(101).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void backOnTheMenuWithoutExitDialogAsksAfterTwoGamesUnlessRated() {
		MainActivity a = start();
		// With no exit dialog, as when ImageLoader could not read its images, Back after two plays
		// asks app_quit_title. Negative closes the question and stays; neutral finishes.
		a.exitDialog = null;
		a.incrementPlayCount();
		a.incrementPlayCount();

		AlertDialog asked = Play.backAndAnswer(a, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(a.getString(R.string.app_quit_title), shadowOf(asked).getTitle().toString());
		assertFalse(asked.isShowing());
		assertFalse(a.isFinishing());

		Play.backAndAnswer(a, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(a.isFinishing());

		// rated: the app closes without asking
		MainActivity rated = start();
		rated.exitDialog = null;
		rated.saveRateType(1);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// After rating, Back finishes at once: the latest dialog is the same object as before, so
		// none was opened.
		rated.onBackPressed();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(rated.isFinishing());
	}

	@Test
	public void countersAreKeptAcrossStarts() {
		MainActivity a = start();
		a.incrementNoCount();
		a.incrementNoCount();
		a.saveChoiceType(3);
		a.saveCode(42);
		a.incrementPlayCount();

		MainActivity b = start();
		assertEquals(2, b.getNoCount());
		assertEquals(3, b.getChoiceType());
		assertEquals(42, b.getCode());
		assertEquals(1, b.getPlayCount());

		// resetChoice zeroes the no count and the choice type but keeps the code.
		b.resetChoice();
		assertEquals(0, b.getNoCount());
		assertEquals(0, b.getChoiceType());
		assertEquals(42, b.getCode());
	}
}
