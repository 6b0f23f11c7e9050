/*
 * Runs a word-search game in one activity that builds all its screens in code and switches between
 * a main menu and a game screen by changing view visibility. onCreate reads the display size and
 * the saved language into Globals, then builds the menu, the game layout and the end-of-game
 * dialog, sizing each from fractions of the screen height or width. Starting a game picks a word
 * file from the language and category, sets the grid size from the difficulty, loads and filters
 * the words, and has BoardView place them until the board is accepted. A Handler-driven timer runs
 * while the game screen is up. Scores, play counts, language and rating choice persist in
 * SharedPreferences files, with scores keyed by difficulty.
 */
package com.DorvaRa.WordSearchFree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Serves as the touch listener for every menu control; onTouch dispatches on the numeric view ids
 * assigned in buildMainMenu.
 */
public class MainActivity extends com.google.a.a.a.a implements View.OnTouchListener
{
	TextView titleText;
	TextView languageText;
	TextView difficultyText;
	ImageView categoryImage;
	ImageView categoryPrevArrow;
	ImageView categoryNextArrow;
	ImageView languagePrevArrow;
	ImageView languageNextArrow;
	ImageView difficultyPrevArrow;
	ImageView difficultyNextArrow;
	Button startButton;
	Button highScoresButton;
	
	/**
	 * Draws the grid; setupBoard drives its resetBoard and fillBoard calls.
	 */
	BoardView boardView;
	RelativeLayout gameLayout;
	RelativeLayout gridLayout;
	RelativeLayout wordLayout;
	
	/**
	 * Sixteen labels form a 4x4 panel in row-major order. Label n shows Globals.words entry n-1,
	 * and the third and fourth rows stay blank on lower difficulties.
	 */
	TextView wordLabel1;
	TextView wordLabel2;
	TextView wordLabel3;
	TextView wordLabel4;
	TextView wordLabel5;
	TextView wordLabel6;
	TextView wordLabel7;
	TextView wordLabel8;
	TextView wordLabel9;
	TextView wordLabel10;
	TextView wordLabel11;
	TextView wordLabel12;
	TextView wordLabel13;
	TextView wordLabel14;
	TextView wordLabel15;
	TextView wordLabel16;
	
	TextView scoreText;
	TextView timerText;
	TextView messageText;

	
	/**
	 * Built once in buildEndGameDialog and reused after every game; onRestart checks whether it is
	 * showing before resuming the timer.
	 */
	Dialog endGameDialog;
	TextView endScoreText;
	TextView endRecordText;
	Button newGameButton;
	Button endMenuButton;
	
	/**
	 * Stays null until buildExitDialog runs, and onBackPressed takes a different branch while it
	 * is null. dialogSize holds its square side in pixels.
	 */
	Dialog exitDialog;
	int dialogSize;
	
	/**
	 * Created while the activity is constructed on the main thread, so timerTask runs on the main
	 * looper, where views may be updated.
	 */
	Handler handler = new Handler();
	/**
	 * startTime is the wall-clock moment the timer counts from. stopTime records when onStop last
	 * ran, so onRestart can carry the elapsed time across a stop.
	 */
	long startTime;
	long stopTime;
	
	AdView adView;
	private InterstitialAd interstitialAd;
	
	/**
	 * Passed to startActivityForResult when the leaderboard screen opens.
	 */
	final int requestCode = 5001;
	/**
	 * Set when showHighScores cannot open leaderboards at once; both l() and m() clear it.
	 */
	boolean leaderboardPending = false;
	/**
	 * Every preference helper reassigns this to the file it opens (LANG, CHOICE or SCORE), so its
	 * value depends on the most recent call.
	 */
	SharedPreferences prefs;
	/**
	 * 0 while the main menu shows and 1 on the game screen; onBackPressed and onRestart branch on
	 * it.
	 */
	public int screenState = 0;
	/**
	 * startGame rebuilds this from the language code, an underscore and the category file, for
	 * example de_food.txt.
	 */
	public String wordFile = "en.txt";
	public String languageCode = "en";
	/**
	 * Holds the words from the current asset that passed the length filter in loadWords. wordCount
	 * matches its size and bounds the random index in generateWords.
	 */
	ArrayList<String> wordList;
	Random random = new Random();
	
	int wordCount;
	/**
	 * The number of game starts needed before back on the menu offers confirmExitApp.
	 */
	int minPlayCount = 2;
	/**
	 * Input to addScoreBonus; a higher count gives a smaller bonus.
	 */
	int tapCount;

    final String adUnitId = "ca-app-pub-0000000000000000/0000000000";
	
	/**
	 * Order matters here. initConfig fills Globals with the screen size, typeface and label arrays
	 * that every build method reads. buildGameLayout must run before showMainMenu, which hides
	 * boardView and adView. buildEndGameDialog creates newGameButton, which updateCategoryView
	 * later restyles.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		initAds();
		initConfig();
		
		new ImageLoader(this).load();
		
		buildMainMenu();
		buildGameLayout();
		buildEndGameDialog();
		
		showMainMenu();
	}

	
	/**
	 * Builds the intent with Games.Leaderboards.getAllLeaderboardsIntent and the result of R(),
	 * then starts it with request code 5001.
	 */
	private void openLeaderboards() {
		startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(R()), requestCode);
	}
	
	
	/**
	 * Drops any pending leaderboard request without opening anything.
	 */
	@Override
	public void l() {
		if (leaderboardPending) {
			leaderboardPending = false;
		}
	}
	
	/**
	 * Finishes a request that showHighScores left pending. After super.m(), the last score for the
	 * current difficulty is submitted if it is above zero, then the leaderboards open and the flag
	 * clears.
	 */
	@Override
	public void m() {
		super.m();
		
		if (leaderboardPending) {
			if (getLastScore() > 0) {
				submitScore(getLastScore());
			}
			openLeaderboards();
			
			leaderboardPending = false;
		}
	}
	
    public void showHighScores() {
		// When S() is false, the request is remembered in leaderboardPending so that m() can
		// finish it later.
		if (S()) {
			openLeaderboards();
		} else {
			leaderboardPending = true;
			T();
		}
	}
	
	/**
	 * Display.getHeight and getWidth give pixel sizes. screenRatio is height over width, so a
	 * 1920x1080 portrait screen gives about 1.78; the layout code treats a ratio of 1.4 or less as
	 * a wide screen.
	 */
	public void initConfig() {
		Display display = getWindowManager().getDefaultDisplay();
		
		Globals.screenHeight = display.getHeight();
		Globals.screenWidth = display.getWidth();
		Globals.screenRatio = (double) Globals.screenHeight / (double) Globals.screenWidth;
		
		Log.i("screen ratio: ", "" + Globals.screenRatio);
	
		
		// Ten images and colors are assigned by index, so Globals.categoryCount must be at least
		// 10. Index i in each array belongs to the category that onTouch cycles to and startGame
		// maps to a word file.
		Globals.categoryImages = new int[Globals.categoryCount];
		Globals.categoryImages[0] = R.drawable.all;
		Globals.categoryImages[1] = R.drawable.clothes;
		Globals.categoryImages[2] = R.drawable.sport;
		Globals.categoryImages[3] = R.drawable.food;
		Globals.categoryImages[4] = R.drawable.animals;
		Globals.categoryImages[5] = R.drawable.body;
		Globals.categoryImages[6] = R.drawable.countries;
		Globals.categoryImages[7] = R.drawable.kitchen;
		Globals.categoryImages[8] = R.drawable.school;
		Globals.categoryImages[9] = R.drawable.travel;
		
	
		// Colors repeat after the sixth entry; updateCategoryView paints the score bar with the
		// selected one.
		Globals.categoryColors = new int[Globals.categoryCount];
		Globals.categoryColors[0] = R.color.blue;
		Globals.categoryColors[1] = R.color.yellow;
		Globals.categoryColors[2] = R.color.red;
		Globals.categoryColors[3] = R.color.orange;
		Globals.categoryColors[4] = R.color.purple;
		Globals.categoryColors[5] = R.color.pink;
		Globals.categoryColors[6] = R.color.blue;
		Globals.categoryColors[7] = R.color.yellow;
		Globals.categoryColors[8] = R.color.red;
		Globals.categoryColors[9] = R.color.orange;
		
		
		Globals.languages = getResources().getStringArray(R.array.language_array);
		
		Globals.difficulties = getResources().getStringArray(R.array.difficulty_array);
		// Each launch starts on category 0 and difficulty 1; only the language survives a restart.
		Globals.category = 0;
		Globals.difficulty = 1;
		
		prefs = getSharedPreferences("LANG", MODE_PRIVATE);
		// The default of -1 is returned when no ID has been saved yet, and it triggers locale
		// detection.
		Globals.language = prefs.getInt("ID", -1);
		
		if (Globals.language == -1)
			detectDefaultLanguage();
		
		// Runs for both a loaded and a detected language, and writes the result back to LANG.
		applyLanguage();
		
		
		Globals.typeface = Typeface.createFromAsset(getAssets(), "Tuffy.otf");
	}
	
	/**
	 * Compares the default locale's toString form exactly, such as pt_BR or de_AT. Any other form,
	 * such as en_GB or ru_UA, falls through to English. These indices must match the mapping in
	 * applyLanguage.
	 */
	public void detectDefaultLanguage() {
		String currentLang = Locale.getDefault().toString();
		
		if (currentLang.equals("ru") || currentLang.equals("ru_RU")) {
			Globals.language = 7;
		} else if (currentLang.equals("pt") || currentLang.equals("pt_BR") || currentLang.equals("pt_PT")) {
			Globals.language = 1;
		} else if (currentLang.equals("tr") || currentLang.equals("tr_TR")) {
			Globals.language = 8;
		} else if (currentLang.equals("es") || currentLang.equals("es_ES") || currentLang.equals("es_US")) {
			Globals.language = 2;
		} else if (currentLang.equals("fr") || currentLang.equals("fr_BE") || currentLang.equals("fr_CA") || currentLang.equals("fr_CH") || currentLang.equals("fr_FR")) {
			Globals.language = 3;
		} else if (currentLang.equals("de") || currentLang.equals("de_AT") || currentLang.equals("de_CH") || currentLang.equals("de_DE")) {
			Globals.language = 4;
		} else if (currentLang.equals("nl") || currentLang.equals("nl_BE") || currentLang.equals("nl_NL")) {
			Globals.language = 5;
		} else if (currentLang.equals("it") || currentLang.equals("it_CH") || currentLang.equals("it_IT")) {
			Globals.language = 6;
		} else { // default: English
			Globals.language = 0;
		}
	}
	
	/**
	 * Sets the file prefix, the charset used to decode word files and the locale used to uppercase
	 * words. For example, index 7 gives prefix ru and Windows-1251, so bytes in a ru_ file decode
	 * as Cyrillic. An index outside 0 to 8 matches no branch and keeps the previous values, but it
	 * is still saved.
	 */
	public void applyLanguage() {
			 if (Globals.language == 0) { languageCode = "en"; Globals.charset = Charset.defaultCharset(); Globals.locale = Locale.ENGLISH; }
		else if (Globals.language == 1) { languageCode = "pt"; Globals.charset = Charset.forName("ISO-8859-1"); Globals.locale = new Locale("pt"); }
		else if (Globals.language == 2) { languageCode = "es"; Globals.charset = Charset.forName("ISO-8859-1"); Globals.locale = new Locale("es"); }
		else if (Globals.language == 3) { languageCode = "fr"; Globals.charset = Charset.forName("ISO-8859-1"); Globals.locale = Locale.FRENCH; }
		else if (Globals.language == 4) { languageCode = "de"; Globals.charset = Charset.forName("ISO-8859-1"); Globals.locale = Locale.GERMAN; }
		else if (Globals.language == 5) { languageCode = "nl"; Globals.charset = Charset.forName("ISO-8859-1"); Globals.locale = new Locale("nl"); }
		else if (Globals.language == 6) { languageCode = "it"; Globals.charset = Charset.forName("ISO-8859-1"); Globals.locale = Locale.ITALIAN; }
		else if (Globals.language == 7) { languageCode = "ru"; Globals.charset = Charset.forName("Windows-1251"); Globals.locale = new Locale("ru"); }
		else if (Globals.language == 8) { languageCode = "tr"; Globals.charset = Charset.forName("ISO-8859-9"); Globals.locale = new Locale("tr"); }
		
		
		// save this language as default
		prefs = getSharedPreferences("LANG", MODE_PRIVATE);
		
		// commit writes synchronously, so the choice is stored before this method returns.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("ID", Globals.language);
		editor.commit();
	}
	
	/**
	 * Places the menu views with RelativeLayout rules that point at sibling ids, so the ids set
	 * here must stay unique within R.id.main and match the cases in onTouch. Sizes scale with
	 * screen height: for h = 1920 the category image is 256 px square and each big arrow is 240 by
	 * 160 px.
	 */
	public void buildMainMenu() {
		RelativeLayout main = findViewById(R.id.main);
		
		int h = Globals.screenHeight;
		int w = Globals.screenWidth;
		
		int titleTextSize = h/15;
		int titleTopMargin = h/15;
		int titleBottomMargin = h/30;
		int categoryImageSize = h*2/15;
		int categoryImageBottomMargin = h/25;
		int categoryArrowSideMargin = categoryImageSize/6;
		int labelTextSize = h/28;
		int rowWidth = w/3;
		int bigArrowWidth = h/8;
		int bigArrowHeight = h/12;
		int smallArrowWidth = h/16;
		int smallArrowHeight = h/24;
		int arrowPadding = h/50;
		int rowBottomMargin = h/20;
		int buttonWidth = w*3/5;
		int buttonHeight = h/15;
		int buttonTopMargin = h/25;
		
		RelativeLayout.LayoutParams titleTextParam;
		RelativeLayout.LayoutParams categoryImageParam;
		RelativeLayout.LayoutParams categoryPrevArrowParam;
		RelativeLayout.LayoutParams categoryNextArrowParam;
		RelativeLayout.LayoutParams languageTextParam;
		RelativeLayout.LayoutParams languagePrevArrowParam;
		RelativeLayout.LayoutParams languageNextArrowParam;
		RelativeLayout.LayoutParams difficultyTextParam;
		RelativeLayout.LayoutParams difficultyPrevArrowParam;
		RelativeLayout.LayoutParams difficultyNextArrowParam;
		RelativeLayout.LayoutParams startButtonParam;
		RelativeLayout.LayoutParams highScoresButtonParam;
		
		// create objects
		
		titleText = new TextView(this);
		// Ids 1 to 12 identify the menu views. onTouch acts on 4, 5, 7, 8, 9, 10, 11 and 12; ids 3
		// and 6 reach it too but match no case.
		titleText.setId(1);
		titleText.setText(R.string.app_name);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		titleText.setTextColor(getResources().getColor(R.color.darkgrey));
		titleText.setTypeface(Globals.typeface);
		
		categoryImage = new ImageView(this);
		categoryImage.setId(2);
		categoryImage.setImageResource(R.drawable.all);
		
		categoryPrevArrow = new ImageView(this);
		categoryPrevArrow.setId(11);
		categoryPrevArrow.setOnTouchListener(this);
		categoryPrevArrow.setImageResource(R.drawable.arrow_left);
		// ImageView.setAlpha(int) takes 0 to 255, so 200 leaves the arrows slightly translucent.
		categoryPrevArrow.setAlpha(200);
		categoryNextArrow = new ImageView(this);
		categoryNextArrow.setId(12);
		categoryNextArrow.setOnTouchListener(this);
		categoryNextArrow.setImageResource(R.drawable.arrow_right);
		categoryNextArrow.setAlpha(200);
		
		languageText = new TextView(this);
		languageText.setId(3);
		languageText.setText(Globals.languages[Globals.language]);
		languageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
		languageText.setTextColor(getResources().getColor(R.color.darkgrey));
		languageText.setGravity(Gravity.CENTER);
		languageText.setTypeface(Globals.typeface);
		languageText.setOnTouchListener(this);
		
		languagePrevArrow = new ImageView(this);
		languagePrevArrow.setId(4);
		languagePrevArrow.setOnTouchListener(this);
		languagePrevArrow.setImageResource(R.drawable.arrow_left);
		languagePrevArrow.setAlpha(200);
		languageNextArrow = new ImageView(this);
		languageNextArrow.setId(5);
		languageNextArrow.setOnTouchListener(this);
		languageNextArrow.setImageResource(R.drawable.arrow_right);
		languageNextArrow.setAlpha(200);
		
		difficultyText = new TextView(this);
		difficultyText.setId(6);
		difficultyText.setText(Globals.difficulties[Globals.difficulty]);
		difficultyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
		difficultyText.setTextColor(getResources().getColor(R.color.darkgrey));
		difficultyText.setGravity(Gravity.CENTER);
		difficultyText.setTypeface(Globals.typeface);
		difficultyText.setOnTouchListener(this);
		
		difficultyPrevArrow = new ImageView(this);
		difficultyPrevArrow.setId(7);
		difficultyPrevArrow.setOnTouchListener(this);
		difficultyPrevArrow.setImageResource(R.drawable.arrow_left);
		difficultyPrevArrow.setAlpha(200);
		difficultyNextArrow = new ImageView(this);
		difficultyNextArrow.setId(8);
		difficultyNextArrow.setOnTouchListener(this);
		difficultyNextArrow.setImageResource(R.drawable.arrow_right);
		difficultyNextArrow.setAlpha(200);
		
		startButton = new Button(this);
		startButton.setId(9);
		startButton.setText(R.string.start_game);
		startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
		startButton.setTypeface(Globals.typeface);
		startButton.setTextColor(getResources().getColor(R.color.white));
		// Zero padding and zero minimum sizes let the text fit the height computed from the screen
		// instead of the theme's button defaults.
		startButton.setPadding(0, 0, 0, 0);
		startButton.setMinHeight(0);
		startButton.setMinWidth(0);
		startButton.setOnTouchListener(this);
		startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button10_normal));
		

		highScoresButton = new Button(this);
		highScoresButton.setId(10);
		highScoresButton.setText(R.string.high_scores);
		highScoresButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
		highScoresButton.setTypeface(Globals.typeface);
		highScoresButton.setTextColor(getResources().getColor(R.color.white));
		highScoresButton.setPadding(0, 0, 0, 0);
		highScoresButton.setMinHeight(0);
		highScoresButton.setMinWidth(0);
		highScoresButton.setOnTouchListener(this);
		highScoresButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button2_normal));
		
		
		// create layout params
		
		titleTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleTextParam.setMargins(0, titleTopMargin, 0, titleBottomMargin);
		titleTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleTextParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		categoryImageParam = new RelativeLayout.LayoutParams(categoryImageSize, categoryImageSize);
		categoryImageParam.setMargins(0, 0, 0, categoryImageBottomMargin);
		categoryImageParam.addRule(RelativeLayout.BELOW, titleText.getId());
		categoryImageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		categoryPrevArrowParam = new RelativeLayout.LayoutParams(bigArrowWidth, bigArrowHeight);
		// The top margin centers the arrow against the image: with h = 1920 the image is 256 px
		// and the arrow 160 px, which gives (256 - 160) / 2 = 48 px.
		categoryPrevArrowParam.setMargins(0, (categoryImageSize-bigArrowHeight)/2, categoryArrowSideMargin, 0);
		categoryPrevArrowParam.addRule(RelativeLayout.LEFT_OF, categoryImage.getId());
		categoryPrevArrowParam.addRule(RelativeLayout.BELOW, titleText.getId());
		
		categoryNextArrowParam = new RelativeLayout.LayoutParams(bigArrowWidth, bigArrowHeight);
		categoryNextArrowParam.setMargins(categoryArrowSideMargin, (categoryImageSize-bigArrowHeight)/2, 0, 0);
		categoryNextArrowParam.addRule(RelativeLayout.RIGHT_OF, categoryImage.getId());
		categoryNextArrowParam.addRule(RelativeLayout.BELOW, titleText.getId());
		
		// The language and difficulty labels are a fixed third of the screen wide, so the small
		// arrows placed LEFT_OF and RIGHT_OF them sit just beside that column.
		languageTextParam = new RelativeLayout.LayoutParams(rowWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		languageTextParam.setMargins(arrowPadding, 0, arrowPadding, rowBottomMargin);
		languageTextParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		languageTextParam.addRule(RelativeLayout.BELOW, categoryImage.getId());
		
		languagePrevArrowParam = new RelativeLayout.LayoutParams(smallArrowWidth, smallArrowHeight);
		languagePrevArrowParam.setMargins(0, 0, 0, 0);
		languagePrevArrowParam.addRule(RelativeLayout.LEFT_OF, languageText.getId());
		languagePrevArrowParam.addRule(RelativeLayout.BELOW, categoryImage.getId());
		
		languageNextArrowParam = new RelativeLayout.LayoutParams(smallArrowWidth, smallArrowHeight);
		languageNextArrowParam.setMargins(0, 0, 0, 0);
		languageNextArrowParam.addRule(RelativeLayout.RIGHT_OF, languageText.getId());
		languageNextArrowParam.addRule(RelativeLayout.BELOW, categoryImage.getId());
		
		difficultyTextParam = new RelativeLayout.LayoutParams(rowWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		difficultyTextParam.setMargins(arrowPadding, 0, arrowPadding, rowBottomMargin);
		difficultyTextParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		difficultyTextParam.addRule(RelativeLayout.BELOW, languageText.getId());
		
		difficultyPrevArrowParam = new RelativeLayout.LayoutParams(smallArrowWidth, smallArrowHeight);
		difficultyPrevArrowParam.setMargins(0, 0, 0, 0);
		difficultyPrevArrowParam.addRule(RelativeLayout.LEFT_OF, difficultyText.getId());
		difficultyPrevArrowParam.addRule(RelativeLayout.BELOW, languageText.getId());
		
		difficultyNextArrowParam = new RelativeLayout.LayoutParams(smallArrowWidth, smallArrowHeight);
		difficultyNextArrowParam.setMargins(0, 0, 0, 0);
		difficultyNextArrowParam.addRule(RelativeLayout.RIGHT_OF, difficultyText.getId());
		difficultyNextArrowParam.addRule(RelativeLayout.BELOW, languageText.getId());
		
		startButtonParam = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		startButtonParam.setMargins(0, buttonTopMargin, 0, 0);
		startButtonParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		startButtonParam.addRule(RelativeLayout.BELOW, difficultyText.getId());
		
		highScoresButtonParam = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		highScoresButtonParam.setMargins(0, buttonTopMargin, 0, 0);
		highScoresButtonParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		highScoresButtonParam.addRule(RelativeLayout.BELOW, startButton.getId());
		
		// apply layout params
		
		titleText.setLayoutParams(titleTextParam);
		categoryImage.setLayoutParams(categoryImageParam);
		categoryPrevArrow.setLayoutParams(categoryPrevArrowParam);
		categoryNextArrow.setLayoutParams(categoryNextArrowParam);
		languageText.setLayoutParams(languageTextParam);
		languagePrevArrow.setLayoutParams(languagePrevArrowParam);
		languageNextArrow.setLayoutParams(languageNextArrowParam);
		difficultyText.setLayoutParams(difficultyTextParam);
		difficultyPrevArrow.setLayoutParams(difficultyPrevArrowParam);
		difficultyNextArrow.setLayoutParams(difficultyNextArrowParam);
		startButton.setLayoutParams(startButtonParam);
		highScoresButton.setLayoutParams(highScoresButtonParam);
		
		// add to the screen
		
		main.addView(titleText);
		main.addView(categoryImage);
		main.addView(categoryPrevArrow);
		main.addView(categoryNextArrow);
		main.addView(languageText);
		main.addView(languagePrevArrow);
		main.addView(languageNextArrow);
		main.addView(difficultyText);
		main.addView(difficultyPrevArrow);
		main.addView(difficultyNextArrow);
		main.addView(startButton);
		main.addView(highScoresButton);
	}
	
	/**
	 * Builds the top bar, the board and the 4x4 word panel and stacks them under R.id.main: the
	 * board goes BELOW gameLayout and the word panel BELOW the board. The board starts w by w
	 * pixels, and setupBoard later trims it to a multiple of the row count.
	 */
	public void buildGameLayout() {
		RelativeLayout main = findViewById(R.id.main);
		
		int w = Globals.screenWidth;
		// On tall screens the heights are thirtieths of h. With h = 1920 the casts drop fractions
		// and give a 140 px bar, a 256 px word panel and a 19 px gap.
		int h = Globals.screenHeight;

		// set sizes
		
		
		int scoreBarHeight = (int)(h*2.2/30);
		int crosswordHeight = (int)(h*4.0/30);
		int crosswordGapHeight = (int)(h*0.3/30);
		
		// smaller bars on wider screens
		if (Globals.screenRatio <= 1.4) {
			// At a ratio of 1.4 or less, for example 1280 by 1024, fortieths are used instead: a
			// 64 px bar, a 134 px panel and no gap.
			scoreBarHeight = h*2/40;
			crosswordHeight = (int)(h*4.2/40);
			crosswordGapHeight = 0;
		}
		
		
		int scoreIconSize = scoreBarHeight*4/10;
		int scoreIconHorizontalMargin = w/50;
		int scoreTextSize = scoreBarHeight*4/10;
		// Each label takes a quarter of the width and a quarter of the panel height, so four
		// columns and four rows fill the panel. Text is three fifths of a label's height.
		int crosswordWordWidth = w/4;
		int crosswordWordHeight = crosswordHeight/4;
		int crosswordTextSize = crosswordWordHeight*3/5;
		
		// Find the adView
	    adView = main.findViewById(R.id.adView);
		
		
	    // adView comes from the inflated activity_main layout and gets one ad request here;
	    // showMainMenu and showGameScreen only change its visibility.
	    AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	    
		
		
	    // Create RelativeLayouts
	    
	    gameLayout = new RelativeLayout(this);
	    // Game-screen ids start at 101 so they don't clash with menu ids 1 to 12 in the same
	    // parent.
	    gameLayout.setId(101);
		gameLayout.setBackgroundColor(getResources().getColor(R.color.blue));
		
		// Create and add components
		
	    ImageView scoreIcon = new ImageView(this);
	    scoreIcon.setId(102);
	    scoreIcon.setImageResource(R.drawable.score);

	    scoreText = new TextView(this);
		scoreText.setId(103);
		scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreTextSize);
		scoreText.setTextColor(getResources().getColor(R.color.white));
		scoreText.setGravity(Gravity.CENTER);
		
		messageText = new TextView(this);
		messageText.setId(104);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreTextSize);
		messageText.setTextColor(getResources().getColor(R.color.white));
		messageText.setGravity(Gravity.CENTER);
		
		ImageView clockIcon = new ImageView(this);
	    clockIcon.setId(105);
	    clockIcon.setImageResource(R.drawable.clock);

		timerText = new TextView(this);
		timerText.setId(106);
		timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreTextSize);
		timerText.setTextColor(getResources().getColor(R.color.white));
		timerText.setGravity(Gravity.CENTER);
		
		boardView = new BoardView(this);
		boardView.setPadding(0, 0, 0, 0);
		boardView.setId(107);
		boardView.setBackgroundColor(getResources().getColor(R.color.white));
		
		
	    // Create wordLayout, the panel of word labels under the board
	    
	    wordLayout = new RelativeLayout(this);
	    wordLayout.setId(108);
		

		// Label ids 121 to 136 follow the label number, and the RIGHT_OF and BELOW rules below
		// refer to them.
		wordLabel1 = new TextView(this);
		wordLabel1.setId(121);
		wordLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel1.setGravity(Gravity.CENTER);

		wordLabel2 = new TextView(this);
		wordLabel2.setId(122);
		wordLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel2.setGravity(Gravity.CENTER);

		wordLabel3 = new TextView(this);
		wordLabel3.setId(123);
		wordLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel3.setGravity(Gravity.CENTER);

		wordLabel4 = new TextView(this);
		wordLabel4.setId(124);
		wordLabel4.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel4.setGravity(Gravity.CENTER);

		wordLabel5 = new TextView(this);
		wordLabel5.setId(125);
		wordLabel5.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel5.setGravity(Gravity.CENTER);

		wordLabel6 = new TextView(this);
		wordLabel6.setId(126);
		wordLabel6.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel6.setGravity(Gravity.CENTER);

		wordLabel7 = new TextView(this);
		wordLabel7.setId(127);
		wordLabel7.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel7.setGravity(Gravity.CENTER);

		wordLabel8 = new TextView(this);
		wordLabel8.setId(128);
		wordLabel8.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel8.setGravity(Gravity.CENTER);

		wordLabel9 = new TextView(this);
		wordLabel9.setId(129);
		wordLabel9.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel9.setGravity(Gravity.CENTER);

		wordLabel10 = new TextView(this);
		wordLabel10.setId(130);
		wordLabel10.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel10.setGravity(Gravity.CENTER);

		wordLabel11 = new TextView(this);
		wordLabel11.setId(131);
		wordLabel11.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel11.setGravity(Gravity.CENTER);

		wordLabel12 = new TextView(this);
		wordLabel12.setId(132);
		wordLabel12.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel12.setGravity(Gravity.CENTER);

		wordLabel13 = new TextView(this);
		wordLabel13.setId(133);
		wordLabel13.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel13.setGravity(Gravity.CENTER);

		wordLabel14 = new TextView(this);
		wordLabel14.setId(134);
		wordLabel14.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel14.setGravity(Gravity.CENTER);

		wordLabel15 = new TextView(this);
		wordLabel15.setId(135);
		wordLabel15.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel15.setGravity(Gravity.CENTER);

		wordLabel16 = new TextView(this);
		wordLabel16.setId(136);
		wordLabel16.setTextSize(TypedValue.COMPLEX_UNIT_PX, crosswordTextSize);
		wordLabel16.setGravity(Gravity.CENTER);
		
		// Layout params
		RelativeLayout.LayoutParams scoreLayoutParam;
		RelativeLayout.LayoutParams scoreIconParam;
		RelativeLayout.LayoutParams scoreTextParam;
		RelativeLayout.LayoutParams messageTextParam;
		RelativeLayout.LayoutParams clockTextParam;
		RelativeLayout.LayoutParams clockIconParam;
		RelativeLayout.LayoutParams layoutBoardParam;
		RelativeLayout.LayoutParams wordLayoutParam;
		RelativeLayout.LayoutParams wordParam1;
		RelativeLayout.LayoutParams wordParam2;
		RelativeLayout.LayoutParams wordParam3;
		RelativeLayout.LayoutParams wordParam4;
		RelativeLayout.LayoutParams wordParam5;
		RelativeLayout.LayoutParams wordParam6;
		RelativeLayout.LayoutParams wordParam7;
		RelativeLayout.LayoutParams wordParam8;
		RelativeLayout.LayoutParams wordParam9;
		RelativeLayout.LayoutParams wordParam10;
		RelativeLayout.LayoutParams wordParam11;
		RelativeLayout.LayoutParams wordParam12;
		RelativeLayout.LayoutParams wordParam13;
		RelativeLayout.LayoutParams wordParam14;
		RelativeLayout.LayoutParams wordParam15;
		RelativeLayout.LayoutParams wordParam16;
		
		scoreLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scoreBarHeight);
		scoreLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		scoreIconParam = new RelativeLayout.LayoutParams(scoreIconSize, scoreIconSize);
		scoreIconParam.setMargins(scoreIconHorizontalMargin, 0, scoreIconHorizontalMargin/2, 0);
		scoreIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		scoreIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
		scoreTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		scoreTextParam.addRule(RelativeLayout.RIGHT_OF, scoreIcon.getId());
		scoreTextParam.addRule(RelativeLayout.CENTER_VERTICAL);
		messageTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		messageTextParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		messageTextParam.addRule(RelativeLayout.CENTER_VERTICAL);
		clockIconParam = new RelativeLayout.LayoutParams(scoreIconSize, scoreIconSize);
		// The clock icon attaches to the left of timerText, which is pinned to the right edge, so
		// both stay right-aligned however wide the time text grows.
		clockIconParam.addRule(RelativeLayout.LEFT_OF, timerText.getId());
		clockIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
		clockTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		clockTextParam.setMargins(scoreIconHorizontalMargin/2, 0, scoreIconHorizontalMargin, 0);
		clockTextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		clockTextParam.addRule(RelativeLayout.CENTER_VERTICAL);

		// The board starts as a w by w square under the score bar.
		layoutBoardParam = new RelativeLayout.LayoutParams(w, w);
		layoutBoardParam.addRule(RelativeLayout.BELOW, gameLayout.getId());
		layoutBoardParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		wordLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, crosswordHeight);
		wordLayoutParam.setMargins(0, crosswordGapHeight, 0, 0);
		wordLayoutParam.addRule(RelativeLayout.BELOW, boardView.getId());

		// Label 1 anchors the panel at top left. Each later label sits RIGHT_OF its left neighbour
		// or at the left edge, and BELOW the label four places earlier, which gives a row-major
		// 4x4 grid.
		wordParam1 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		wordParam1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		wordParam2 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		wordParam2.addRule(RelativeLayout.RIGHT_OF, wordLabel1.getId());

		wordParam3 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		wordParam3.addRule(RelativeLayout.RIGHT_OF, wordLabel2.getId());

		wordParam4 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		wordParam4.addRule(RelativeLayout.RIGHT_OF, wordLabel3.getId());

		wordParam5 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam5.addRule(RelativeLayout.BELOW, wordLabel1.getId());
		wordParam5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		wordParam6 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam6.addRule(RelativeLayout.BELOW, wordLabel2.getId());
		wordParam6.addRule(RelativeLayout.RIGHT_OF, wordLabel5.getId());

		wordParam7 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam7.addRule(RelativeLayout.BELOW, wordLabel3.getId());
		wordParam7.addRule(RelativeLayout.RIGHT_OF, wordLabel6.getId());

		wordParam8 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam8.addRule(RelativeLayout.BELOW, wordLabel4.getId());
		wordParam8.addRule(RelativeLayout.RIGHT_OF, wordLabel7.getId());

		wordParam9 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam9.addRule(RelativeLayout.BELOW, wordLabel5.getId());
		wordParam9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		wordParam10 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam10.addRule(RelativeLayout.BELOW, wordLabel6.getId());
		wordParam10.addRule(RelativeLayout.RIGHT_OF, wordLabel9.getId());

		wordParam11 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam11.addRule(RelativeLayout.BELOW, wordLabel7.getId());
		wordParam11.addRule(RelativeLayout.RIGHT_OF, wordLabel10.getId());

		wordParam12 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam12.addRule(RelativeLayout.BELOW, wordLabel8.getId());
		wordParam12.addRule(RelativeLayout.RIGHT_OF, wordLabel11.getId());

		wordParam13 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam13.addRule(RelativeLayout.BELOW, wordLabel9.getId());
		wordParam13.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		wordParam14 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam14.addRule(RelativeLayout.BELOW, wordLabel10.getId());
		wordParam14.addRule(RelativeLayout.RIGHT_OF, wordLabel13.getId());

		wordParam15 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam15.addRule(RelativeLayout.BELOW, wordLabel11.getId());
		wordParam15.addRule(RelativeLayout.RIGHT_OF, wordLabel14.getId());

		wordParam16 = new RelativeLayout.LayoutParams(crosswordWordWidth, crosswordWordHeight);
		wordParam16.addRule(RelativeLayout.BELOW, wordLabel12.getId());
		wordParam16.addRule(RelativeLayout.RIGHT_OF, wordLabel15.getId());
		
		// apply layout params
		
		gameLayout.setLayoutParams(scoreLayoutParam);
		scoreIcon.setLayoutParams(scoreIconParam);
		scoreText.setLayoutParams(scoreTextParam);
		messageText.setLayoutParams(messageTextParam);
		timerText.setLayoutParams(clockTextParam);
		clockIcon.setLayoutParams(clockIconParam);
		boardView.setLayoutParams(layoutBoardParam);
		wordLayout.setLayoutParams(wordLayoutParam);

		wordLabel1.setLayoutParams(wordParam1);
		wordLabel2.setLayoutParams(wordParam2);
		wordLabel3.setLayoutParams(wordParam3);
		wordLabel4.setLayoutParams(wordParam4);
		wordLabel5.setLayoutParams(wordParam5);
		wordLabel6.setLayoutParams(wordParam6);
		wordLabel7.setLayoutParams(wordParam7);
		wordLabel8.setLayoutParams(wordParam8);
		wordLabel9.setLayoutParams(wordParam9);
		wordLabel10.setLayoutParams(wordParam10);
		wordLabel11.setLayoutParams(wordParam11);
		wordLabel12.setLayoutParams(wordParam12);
		wordLabel13.setLayoutParams(wordParam13);
		wordLabel14.setLayoutParams(wordParam14);
		wordLabel15.setLayoutParams(wordParam15);
		wordLabel16.setLayoutParams(wordParam16);
		
		// add to layout
		
		gameLayout.addView(scoreText);
		gameLayout.addView(scoreIcon);
		gameLayout.addView(messageText);
		gameLayout.addView(clockIcon);
		gameLayout.addView(timerText);

		wordLayout.addView(wordLabel1);
		wordLayout.addView(wordLabel2);
		wordLayout.addView(wordLabel3);
		wordLayout.addView(wordLabel4);
		wordLayout.addView(wordLabel5);
		wordLayout.addView(wordLabel6);
		wordLayout.addView(wordLabel7);
		wordLayout.addView(wordLabel8);
		wordLayout.addView(wordLabel9);
		wordLayout.addView(wordLabel10);
		wordLayout.addView(wordLabel11);
		wordLayout.addView(wordLabel12);
		wordLayout.addView(wordLabel13);
		wordLayout.addView(wordLabel14);
		wordLayout.addView(wordLabel15);
		wordLayout.addView(wordLabel16);

		// add layouts to the screen
		
		main.addView(gameLayout);
		main.addView(boardView);
		main.addView(wordLayout);
	}

	/**
	 * Writes Globals.words into the labels in row-major order. Difficulty 0 fills 8 labels, 1
	 * fills 12 and 2 fills 16, which matches boardWordCount from the board-size methods. Unused
	 * rows get empty text. Globals.words must hold at least that many entries, or get throws
	 * IndexOutOfBoundsException.
	 */
	public void fillWordLabels() {
			wordLabel1.setText(Globals.words.get(0).text);
			wordLabel2.setText(Globals.words.get(1).text);
			wordLabel3.setText(Globals.words.get(2).text);
			wordLabel4.setText(Globals.words.get(3).text);
			wordLabel5.setText(Globals.words.get(4).text);
			wordLabel6.setText(Globals.words.get(5).text);
			wordLabel7.setText(Globals.words.get(6).text);
			wordLabel8.setText(Globals.words.get(7).text);

		if (Globals.difficulty > 0) {
			wordLabel9.setText(Globals.words.get(8).text);
			wordLabel10.setText(Globals.words.get(9).text);
			wordLabel11.setText(Globals.words.get(10).text);
			wordLabel12.setText(Globals.words.get(11).text);
		} else {
			wordLabel9.setText("");
			wordLabel10.setText("");
			wordLabel11.setText("");
			wordLabel12.setText("");
		}

		if (Globals.difficulty > 1) {
			wordLabel13.setText(Globals.words.get(12).text);
			wordLabel14.setText(Globals.words.get(13).text);
			wordLabel15.setText(Globals.words.get(14).text);
			wordLabel16.setText(Globals.words.get(15).text);
		} else {
			wordLabel13.setText("");
			wordLabel14.setText("");
			wordLabel15.setText("");
			wordLabel16.setText("");
		}
		
	}

	
	@Override
	public void onRestart()
	{
	    super.onRestart();
	    
	    // Carries the elapsed play time across the stop. For example, starting at 10,000 ms and
	    // stopping at 70,000 ms leaves 60,000 ms. Restarting at 100,000 ms sets startTime to
	    // 40,000, so the timer resumes at 1:00. It resumes only in a game that has not ended.
	    long pausedTime = stopTime - startTime;
	    startTime = System.currentTimeMillis() - pausedTime;
	    if (screenState == 1 && !endGameDialog.isShowing())
	    	handler.postDelayed(timerTask, 0); 
	}
	
	/**
	 * Removing the callback stops the repeating timer while the activity isn't visible; stopTime
	 * lets onRestart resume from the same elapsed time.
	 */
	@Override
	public void onStop()
	{
	    super.onStop();
	    handler.removeCallbacks(timerTask); 
	    stopTime = System.currentTimeMillis();
	}
	
	/**
	 * Acts only on ACTION_UP, but returns true for every event, so the down event is consumed and
	 * the matching up event reaches this listener. Cycling wraps both ways with modular
	 * arithmetic: with 9 languages, index 0 minus one gives (0 - 1 + 9) % 9 = 8, and index 8 plus
	 * one gives 0.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (view.getId()) {
				case 4:
					Globals.language = (Globals.language - 1 + Globals.languages.length) % Globals.languages.length;
					// applyLanguage saves the new choice at once, so the next launch starts in
					// that language.
					applyLanguage();
					languageText.setText(Globals.languages[Globals.language]);
					break;
				
				case 5:
					Globals.language = (Globals.language + 1) % Globals.languages.length;
					applyLanguage();
					languageText.setText(Globals.languages[Globals.language]);
					break;
				
				case 7:
					// Difficulty wraps the same way over Globals.difficulties, then
					// updateDifficultyView updates the label and the background shade.
					Globals.difficulty = (Globals.difficulty - 1 + Globals.difficulties.length) % Globals.difficulties.length;
					updateDifficultyView();
					break;
				
				case 8:
					Globals.difficulty = (Globals.difficulty + 1) % Globals.difficulties.length;
					updateDifficultyView();
					break;
				
				case 11:
					Globals.category = (Globals.category - 1 + Globals.categoryCount) % Globals.categoryCount;
					updateCategoryView();
					break;
				
				case 12:
					Globals.category = (Globals.category + 1) % Globals.categoryCount;
					updateCategoryView();
					break;
					
				case 9:
					startGame();
					break;
					
				case 10:
					showHighScores();
					break;
			}
		}
		return true;
	}
	
	/**
	 * On the menu, a built exit dialog is toggled. Without one, the exit confirmation appears only
	 * when no rating is recorded (RATE_TYPE 0) and at least minPlayCount games have started;
	 * otherwise the default back handling finishes the activity. On the game screen, back asks
	 * whether to quit to the menu.
	 */
	@Override
	public void onBackPressed() {
		if (screenState == 0) {
			if (exitDialog != null) {
				if (exitDialog.isShowing()) {
					exitDialog.dismiss();
				} else {
					exitDialog.show();
				    // Sets the dialog window to a dialogSize square each time it is shown.
				    exitDialog.getWindow().setLayout(dialogSize, dialogSize);
				}
			} 
			else {
				if (getRateType() == 0 && getPlayCount() >= minPlayCount) {
					confirmExitApp();
				} else {
					super.onBackPressed();
				}
			}
		}
		else {
			confirmQuitGame();
		}
	}
	
	
    /**
     * Sets screenState to 0, shows the menu views and hides the game views and the banner. The
     * background shade follows the selected difficulty, so returning from a game undoes the
     * lightgrey2 that showGameScreen sets.
     */
    public void showMainMenu() {
    	screenState = 0;
    	titleText.setVisibility(View.VISIBLE);
    	categoryImage.setVisibility(View.VISIBLE);
    	categoryPrevArrow.setVisibility(View.VISIBLE);
    	categoryNextArrow.setVisibility(View.VISIBLE);
    	languageText.setVisibility(View.VISIBLE);
    	difficultyText.setVisibility(View.VISIBLE);
    	languagePrevArrow.setVisibility(View.VISIBLE);
    	languageNextArrow.setVisibility(View.VISIBLE);
    	difficultyPrevArrow.setVisibility(View.VISIBLE);
    	difficultyNextArrow.setVisibility(View.VISIBLE);
		startButton.setVisibility(View.VISIBLE);
		highScoresButton.setVisibility(View.VISIBLE);
		
		if (gridLayout != null)
			gridLayout.setVisibility(View.VISIBLE);
		
    	boardView.setVisibility(View.GONE);
    	gameLayout.setVisibility(View.GONE);
    	wordLayout.setVisibility(View.GONE);

    	adView.setVisibility(View.GONE);

    	RelativeLayout view = findViewById(R.id.main);

    	if (Globals.difficulty == 0) {
    		view.setBackgroundColor(getResources().getColor(R.color.lightgrey1));
    	}
    	else if (Globals.difficulty == 1) {
    		view.setBackgroundColor(getResources().getColor(R.color.lightgrey2));
    	}
    	else if (Globals.difficulty == 2) {
    		view.setBackgroundColor(getResources().getColor(R.color.lightgrey3));
    	}
    	 
    }
    
    /**
     * Sets screenState to 1 and fills the labels from the words that setupBoard just generated, so
     * it must run after setupBoard. The banner is hidden for difficulty 2 on screens with a ratio
     * of 1.4 or less.
     */
    public void showGameScreen() {
    	
    	screenState = 1;
    	titleText.setVisibility(View.GONE);
    	categoryImage.setVisibility(View.GONE);
    	categoryPrevArrow.setVisibility(View.GONE);
    	categoryNextArrow.setVisibility(View.GONE);
    	languageText.setVisibility(View.GONE);
    	difficultyText.setVisibility(View.GONE);
    	languagePrevArrow.setVisibility(View.GONE);
    	languageNextArrow.setVisibility(View.GONE);
    	difficultyPrevArrow.setVisibility(View.GONE);
    	difficultyNextArrow.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);
		highScoresButton.setVisibility(View.GONE);
		
		if (gridLayout != null)
			gridLayout.setVisibility(View.GONE);
		
		boardView.setVisibility(View.VISIBLE);
		gameLayout.setVisibility(View.VISIBLE);
		wordLayout.setVisibility(View.VISIBLE);

		adView.setVisibility(View.VISIBLE);
		if (Globals.screenRatio <= 1.4 && Globals.difficulty == 2) {
			adView.setVisibility(View.GONE);
		}
		
    	fillWordLabels();
		
		// postDelayed with a delay of 0 queues the first tick on the main looper instead of
		// running it now, so startTime, set just below, is current when the tick reads it.
		handler.postDelayed(timerTask, 0);
		
		startTime = System.currentTimeMillis();
		
		RelativeLayout view = findViewById(R.id.main);
		view.setBackgroundColor(getResources().getColor(R.color.lightgrey2));
    }

	/**
	 * Shows the elapsed time as minutes and zero-padded seconds and reposts itself every 500 ms
	 * until removeCallbacks stops it. For example, 125,400 ms gives 125 s, shown as 2:05. Minutes
	 * don't wrap, so one hour shows as 60:00.
	 */
	final Runnable timerTask = new Runnable() {
			
			@Override
			public void run() {
				long millis = System.currentTimeMillis() - startTime;
			    int seconds = (int) (millis / 1000);
			    int minutes = seconds / 60;
			    seconds = seconds % 60;
	
			    timerText.setText(String.format("%d:%02d", minutes, seconds));
			   
			    // Half-second ticks keep the shown second at most about 500 ms behind the real
			    // time.
			    handler.postDelayed(this, 500);
			}
	};
	
	/**
	 * Easy board: a 9x9 grid with 8 words. Each board-size method replaces Globals.grid with a new
	 * array, and loadWords caps word length by Globals.rows, so one of these methods must run
	 * before loadWords.
	 */
	public void setSmallBoard() {
		Globals.rows = 9;
		Globals.columns = 9;
		Globals.boardWordCount = 8;
		Globals.grid = new char[Globals.rows][Globals.columns];
	}
	
	/**
	 * Normal board: 11x11 with 12 words, which fill three rows of labels.
	 */
	public void setMediumBoard() {
		Globals.rows = 11;
		Globals.columns = 11;
		Globals.boardWordCount = 12;
		Globals.grid = new char[Globals.rows][Globals.columns];
	}
	
	/**
	 * Hard board: 13x13 with 16 words, which fill all sixteen labels.
	 */
	public void setLargeBoard() {
		Globals.rows = 13;
		Globals.columns = 13;
		Globals.boardWordCount = 16;
		Globals.grid = new char[Globals.rows][Globals.columns];
	}

	/**
	 * Reads one word per line from the asset, decoded with Globals.charset. It keeps words of 3 to
	 * rows - 2 characters, with a further cap of 10 for language 7. For example, 9 rows allow 3 to
	 * 7 letters, and 13 rows allow up to 11, or 10 in language 7. An IOException ends reading and
	 * keeps the words read so far.
	 */
	public void loadWords(String filename) {
    	
		wordList = new ArrayList<String>();
		wordCount = 0;
		
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(filename), Globals.charset));
	    
			String word = reader.readLine();
			
			while (word != null) {
				if (word.length() <= (Globals.rows - 2) && word.length() >= 3 && !(Globals.language == 7 && word.length() > 10)) {
					wordList.add(word);
					wordCount++;
				}
				
				word = reader.readLine();
			}
		
			reader.close();
		
		} catch (IOException e) { }
	}
	
	/**
	 * Picks random indices into wordList, uppercases each word with Globals.locale and adds each
	 * new string as a Word until Globals.words holds boardWordCount entries. Repeats are skipped,
	 * so the loop can end only if the list has at least boardWordCount distinct uppercased words.
	 * wordCount must be positive, since Random.nextInt rejects 0.
	 */
	public void generateWords() {
		int i;
		
		// Clearing first means a retry from setupBoard starts without the words of a rejected
		// attempt.
		Globals.words.clear();
		ArrayList<String> chosen = new ArrayList<String>();
		
		do {
			
			i = random.nextInt(wordCount);
			
			String s = wordList.get(i);
			// Uppercasing with the game's locale matters for languages such as Turkish, where
			// lowercase i becomes dotted capital İ.
			s = s.toUpperCase(Globals.locale);
			
			// chosen holds the uppercased strings picked so far and keeps one word from being
			// placed twice.
			if (!chosen.contains(s)) {
				Globals.words.add(new Word(s));
				chosen.add(s);
				if (Globals.words.size() >= Globals.boardWordCount)
					break;
			}
			
		} while (true);
	}
	
	
	/**
	 * Adds one bonus per call, then strikes the label of every word whose found flag is set, with
	 * word i-1 mapped to label i. Striking a word again changes nothing, because the flag is ORed
	 * in.
	 */
	public void strikeFoundWords() {
		
		addScoreBonus();
		
		
		for (int i = 1; i <= Globals.boardWordCount; i += 1) {
			if (Globals.words.get(i-1).found) {
				
				if (i == 1) strikeWord(wordLabel1);
				else if (i == 2) strikeWord(wordLabel2);
				else if (i == 3) strikeWord(wordLabel3);
				else if (i == 4) strikeWord(wordLabel4);
				else if (i == 5) strikeWord(wordLabel5);
				else if (i == 6) strikeWord(wordLabel6);
				else if (i == 7) strikeWord(wordLabel7);
				else if (i == 8) strikeWord(wordLabel8);
				else if (i == 9) strikeWord(wordLabel9);
				else if (i == 10) strikeWord(wordLabel10);
				else if (i == 11) strikeWord(wordLabel11);
				else if (i == 12) strikeWord(wordLabel12);
				else if (i == 13) strikeWord(wordLabel13);
				else if (i == 14) strikeWord(wordLabel14);
				else if (i == 15) strikeWord(wordLabel15);
				else if (i == 16) strikeWord(wordLabel16);
			}
		}
		
	}
	

	/**
	 * Trims the board to the largest multiple of Globals.rows that fits the width, so cells are
	 * whole pixels. For example, 1080 wide with 11 rows gives 1080 % 11 = 2, a 1078 px board and
	 * 98 px cells. The layout params object is changed in place.
	 */
	public void setupBoard() {
		int difference = Globals.screenWidth % Globals.rows;
		Globals.boardSize = Globals.screenWidth - difference;
		
		ViewGroup.LayoutParams params = boardView.getLayoutParams();
		params.width = Globals.boardSize;
		params.height = Globals.boardSize;
		
		boardView.resetBoard();
		
		// retry until every word fits and at least two words cross
		do {
			// Both values are reset before each attempt, so the loop test reads what that
			// attempt's fillBoard produced; each retry also draws a new random word set.
			Globals.boardValid = true;
			Globals.crossWordCount = 0;
			generateWords();
	
			boardView.fillBoard();
			
			Log.i("crossWordCount", "" + Globals.crossWordCount);
			
		} while (!Globals.boardValid || Globals.crossWordCount < 2);
	}
	
	/**
	 * Removes the strike-through and grey from all sixteen labels and zeroes the score and timer
	 * text. It leaves the label text alone, so fillWordLabels has to supply it.
	 */
	public void resetGameUi() {
		unstrikeWord(wordLabel1);
		unstrikeWord(wordLabel2);
		unstrikeWord(wordLabel3);
		unstrikeWord(wordLabel4);
		unstrikeWord(wordLabel5);
		unstrikeWord(wordLabel6);
		unstrikeWord(wordLabel7);
		unstrikeWord(wordLabel8);
		unstrikeWord(wordLabel9);
		unstrikeWord(wordLabel10);
		unstrikeWord(wordLabel11);
		unstrikeWord(wordLabel12);
		unstrikeWord(wordLabel13);
		unstrikeWord(wordLabel14);
		unstrikeWord(wordLabel15);
		unstrikeWord(wordLabel16);
		
		scoreText.setText("0");
		messageText.setText("");
		timerText.setText("0:00");
		Globals.score = 0;
	}
	
	/**
	 * Restyles startButton and newGameButton with the category's button drawable and paints the
	 * score bar in the category's color. newGameButton comes from buildEndGameDialog, which
	 * onCreate runs before any touch can reach this method.
	 */
	private void updateCategoryView() {
    	categoryImage.setImageResource(Globals.categoryImages[Globals.category]);
    	if (Globals.category == 0) {
    		startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button10_normal));
    		newGameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button10_normal));
    	}
    	else if (Globals.category == 1) {
    		startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button11_normal));
    		newGameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button11_normal));
    	}
    	else if (Globals.category == 2) {
    		startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button12_normal));
    		newGameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button12_normal));
    	}
    	else if (Globals.category == 3) {
    		startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button13_normal));
    		newGameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button13_normal));
    	}
    	else if (Globals.category == 4) {
    		startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button14_normal));
    		newGameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button14_normal));
    	}
    	else if (Globals.category == 5) {
    		startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button15_normal));
    		newGameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button15_normal));
    	}
    	else if (Globals.category == 6) {
    		startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button16_normal));
    		newGameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button16_normal));
    	}
    	else if (Globals.category == 7) {
    		startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button17_normal));
    		newGameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button17_normal));
    	}
    	else if (Globals.category == 8) {
    		startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button18_normal));
    		newGameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button18_normal));
    	}
    	else if (Globals.category == 9) {
    		startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button19_normal));
    		newGameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button19_normal));
    	}
    	    	
    	gameLayout.setBackgroundColor(getResources().getColor(Globals.categoryColors[Globals.category]));
    	
	}
	
	/**
	 * Uses the same shades as showMainMenu: lightgrey1, 2 and 3 for difficulties 0, 1 and 2. Any
	 * other value keeps the current background.
	 */
	private void updateDifficultyView() {
    	difficultyText.setText(Globals.difficulties[Globals.difficulty]);

    	RelativeLayout view = findViewById(R.id.main);
    	
    	if (Globals.difficulty == 0) {
    		view.setBackgroundColor(getResources().getColor(R.color.lightgrey1));
    	}
    	else if (Globals.difficulty == 1) {
    		view.setBackgroundColor(getResources().getColor(R.color.lightgrey2));
    	}
    	else if (Globals.difficulty == 2) {
    		view.setBackgroundColor(getResources().getColor(R.color.lightgrey3));	
    	}
	}
	
	
	/**
	 * ORs in the strike flag, so other paint flags on the label are kept.
	 */
	private void strikeWord(TextView view) {
		view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		view.setTextColor(getResources().getColor(R.color.grey));
	}
	
	private void unstrikeWord(TextView view) {
		// Reapplies wordLabel16's typeface with NORMAL style, then clears only the strike flag
		// with AND NOT, leaving the other paint flags as they were.
		view.setTypeface(wordLabel16.getTypeface(), Typeface.NORMAL);
		view.setTextColor(getResources().getColor(R.color.darkgrey));
		view.setPaintFlags(view.getPaintFlags() &  ~Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/**
	 * Builds the dialog once, with score and record labels above the New game and Menu buttons,
	 * each two thirds of the screen wide. Because it can't be cancelled, back leaves it open and
	 * only the two buttons close it, and onRestart keeps the timer stopped while it shows.
	 */
	public void buildEndGameDialog() {
		int h = Globals.screenHeight;
		int w = Globals.screenWidth;
		
		int textSize = h/24;
		int buttonTextSize = h/24;
		int dialogWidth = w*2/3;
		int labelHeight = h/10;
		int rowSpacing = h/40;

		endGameDialog = new Dialog(this);
		endGameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ViewGroup dialogLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.endgame_dialog, null);
		
		RelativeLayout.LayoutParams score;
		RelativeLayout.LayoutParams record;
		RelativeLayout.LayoutParams newGame;
		RelativeLayout.LayoutParams endMenu;
		
		// create UI objects
		endScoreText = new TextView(this);
		endScoreText.setId(201);
		endScoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		endScoreText.setTextColor(getResources().getColor(R.color.darkgrey));
		endScoreText.setTypeface(Globals.typeface);
		endScoreText.setGravity(Gravity.CENTER);

		endRecordText = new TextView(this);
		endRecordText.setId(202);
		endRecordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		endRecordText.setTextColor(getResources().getColor(R.color.darkgrey));
		endRecordText.setTypeface(Globals.typeface);
		endRecordText.setGravity(Gravity.CENTER);

		newGameButton = new Button(this);
		newGameButton.setId(203);
		newGameButton.setText(R.string.new_game);
		newGameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		newGameButton.setTypeface(Globals.typeface);
		newGameButton.setTextColor(getResources().getColor(R.color.white));
		newGameButton.setPadding(0, 0, 0, 0);
		newGameButton.setMinHeight(0);
		newGameButton.setMinWidth(0);
		
		newGameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button10_normal));
		
		// Starts another board with the same word list, difficulty and category. Unlike startGame,
		// it reloads no file and doesn't raise the play count. The timer restarts from zero
		// because startTime is reset right after the first tick is queued.
		newGameButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				endGameDialog.dismiss();
				
		    	setupBoard();
		    	fillWordLabels();
				resetGameUi();
			    handler.postDelayed(timerTask, 0);
		    	startTime = System.currentTimeMillis();
			}
		});

		
		endMenuButton = new Button(this);
		endMenuButton.setId(204);
		endMenuButton.setText(R.string.menu);
		endMenuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		endMenuButton.setTypeface(Globals.typeface);
		endMenuButton.setTextColor(getResources().getColor(R.color.white));
		endMenuButton.setPadding(0, 0, 0, 0);
		endMenuButton.setMinHeight(0);
		endMenuButton.setMinWidth(0);
		
		endMenuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button2_normal));
		
		// Stops the timer and returns to the menu; the next startGame rebuilds the board.
		endMenuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				endGameDialog.dismiss();
				handler.removeCallbacks(timerTask); 
				showMainMenu();
			}
		});
		
		// add layout params
		score = new RelativeLayout.LayoutParams(dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		score.setMargins(0, rowSpacing, 0, rowSpacing);
		score.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		score.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		record = new RelativeLayout.LayoutParams(dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		record.setMargins(0, 0, 0, rowSpacing);
		record.addRule(RelativeLayout.BELOW, endScoreText.getId());
		record.addRule(RelativeLayout.CENTER_HORIZONTAL);

		newGame = new RelativeLayout.LayoutParams(dialogWidth, labelHeight);
		newGame.setMargins(0, 0, 0, 0);
		newGame.addRule(RelativeLayout.BELOW, endRecordText.getId());
		newGame.addRule(RelativeLayout.CENTER_HORIZONTAL);

		endMenu = new RelativeLayout.LayoutParams(dialogWidth, labelHeight);
		endMenu.setMargins(0, 0, 0, 0);
		endMenu.addRule(RelativeLayout.BELOW, newGameButton.getId());
		endMenu.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		endScoreText.setLayoutParams(score);
		endRecordText.setLayoutParams(record);
		newGameButton.setLayoutParams(newGame);
		endMenuButton.setLayoutParams(endMenu);

		// add views to dialogLayout
		dialogLayout.addView(endScoreText);
		dialogLayout.addView(endRecordText);
		dialogLayout.addView(newGameButton);
		dialogLayout.addView(endMenuButton);
		
		endGameDialog.setContentView(dialogLayout);
		endGameDialog.setCancelable(false);
	}
	
	/**
	 * Stops the timer, then stores the score. saveHighestScore compares against the stored best
	 * before saveLastScore overwrites the last score, and submitScore reads back that last score
	 * for the current difficulty. For example, a best of 30000 and a game of 24000 keeps 30000 as
	 * the best and records 24000 as the last score.
	 */
	public void showEndGame() {
		handler.removeCallbacks(timerTask); 
		
		saveHighestScore(Globals.score);
		saveLastScore(Globals.score);
		submitScore(getLastScore());
		
		endScoreText.setText(getResources().getString(R.string.score) + ": " + Globals.score);
		endRecordText.setText(getResources().getString(R.string.record) + ": " + getHighestScore());
		
		endGameDialog.show();
		showInterstitial();
	}
	
	/**
	 * Maps the category index to a file name and adds the language code in front, so category 3 in
	 * German loads de_food.txt. The board size is set before loadWords because that method filters
	 * by Globals.rows, and setupBoard needs the loaded list.
	 */
	public void startGame() {
		String category = "";
		
		if (Globals.category == 0) category = "all.txt";
		else if (Globals.category == 1) category = "clothes.txt";
		else if (Globals.category == 2) category = "sport.txt";
		else if (Globals.category == 3) category = "food.txt";
		else if (Globals.category == 4) category = "animal.txt";
		else if (Globals.category == 5) category = "body.txt";
		else if (Globals.category == 6) category = "country.txt";
		else if (Globals.category == 7) category = "kitchen.txt";
		else if (Globals.category == 8) category = "school.txt";
		else if (Globals.category == 9) category = "transport.txt";
		
		wordFile = languageCode + "_" + category;
		
		if (Globals.difficulty == 0) setSmallBoard();
		else if (Globals.difficulty == 1) setMediumBoard();
		else if (Globals.difficulty == 2) setLargeBoard();
		
		incrementPlayCount();
		
		loadWords(wordFile);

		setupBoard();
		resetGameUi();
    	showGameScreen();
	}
	
	public void buildExitDialog() {
		// The dialog is a square of six units, about 5/6 of the screen width. The image takes
		// the top five units and the two buttons share the bottom unit. For example, width 1080
		// gives unit 150, a 900 px dialog, a 750 px image and buttons of 450x150.
		int unit = Globals.screenWidth*5/36;
		dialogSize = unit*6;
		
		int imageHeight = unit*5;
		
		exitDialog = new Dialog(this);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ViewGroup dialogLayout = new RelativeLayout(this);
		
		RelativeLayout.LayoutParams rate;
		RelativeLayout.LayoutParams quit;
		RelativeLayout.LayoutParams image;

		ImageView quitButton = new ImageView(this);
		// Ids 101 to 103 repeat game-layout ids, but the rules here resolve only against siblings
		// inside this dialog's own RelativeLayout.
		quitButton.setId(101);
		quitButton.setPadding(0, 0, 0, 0);
		quitButton.setImageBitmap(ImageLoader.AppExitQuit);

		quitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		ImageView rateButton = new ImageView(this);
		rateButton.setId(102);
		rateButton.setPadding(0, 0, 0, 0);
		rateButton.setImageBitmap(ImageLoader.AppExitRate);

		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores RATE_TYPE 1 in SCORE. After that, getRateType returns 1, and
				// onBackPressed no longer offers confirmExitApp when no exit dialog exists. The
				// dialog stays open.
				saveRateType(1);
			}
			
		});
		
		ImageView background = new ImageView(this);
		background.setId(103);
		background.setImageBitmap(ImageLoader.AppExitImage);

		// Tapping the image closes the dialog without recording a choice.
		background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		
		// add layout params
		
		RelativeLayout.LayoutParams dialog = new RelativeLayout.LayoutParams(dialogSize, dialogSize);
		image = new RelativeLayout.LayoutParams(dialogSize, imageHeight);
		image.setMargins(0, 0, 0, 0);
		image.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		image.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		quit = new RelativeLayout.LayoutParams(dialogSize/2, unit);
		quit.setMargins(0, 0, 0, 0);
		quit.addRule(RelativeLayout.BELOW, background.getId());
		quit.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		rate = new RelativeLayout.LayoutParams(dialogSize/2, unit);
		rate.setMargins(0, 0, 0, 0);
		rate.addRule(RelativeLayout.BELOW, background.getId());
		rate.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		dialogLayout.setLayoutParams(dialog);
		background.setLayoutParams(image);
		quitButton.setLayoutParams(quit);
		rateButton.setLayoutParams(rate);

		// add views
		
		dialogLayout.addView(background);
		dialogLayout.addView(quitButton);
		dialogLayout.addView(rateButton);
		
		exitDialog.setContentView(dialogLayout);
		
		// A transparent window background leaves only the three images visible.
		exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	
	/**
	 * Yes stops the timer and returns to the menu. No has a null listener, so the dialog just
	 * closes and the timer keeps running.
	 */
	public void confirmQuitGame() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.game_quit_title)
			   .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			           handler.removeCallbacks(timerTask);
			           showMainMenu();
			       }
			   })
			   .setNegativeButton(R.string.no, null);
		
		builder.create().show();
	}
	
	/**
	 * Yes and Later both finish the activity; No only closes the dialog.
	 */
	public void confirmExitApp() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_quit_title)
			   .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			       }
			   })
			   .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			    	   finish();
			       }
			   })
			   .setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			    	   finish();
			       }
			   });
		
		builder.create().show();
	}
	
	/**
	 * Zeroes both keys of the CHOICE file in a single commit.
	 */
	public void resetChoice() {
		prefs = getSharedPreferences("CHOICE", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("CHOICE_TYPE", 0);
		editor.putInt("NO_COUNT", 0);
		editor.commit();
	}
	
	
	/**
	 * Reads NO_COUNT and then writes it back; a missing key counts as 0, so the first call stores
	 * 1.
	 */
	public void incrementNoCount() {
		prefs = getSharedPreferences("CHOICE", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("NO_COUNT", getNoCount() + 1);
		editor.commit();
	}
	
	
	/**
	 * Counts game starts in SCORE. startGame calls it, but New game in the end dialog doesn't.
	 */
	public void incrementPlayCount() {
		prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("PLAY_COUNT", getPlayCount() + 1);
		editor.commit();
	}
	
	
	/**
	 * The key depends on the current difficulty, so the easy, normal and hard scores never
	 * overwrite one another. Any other difficulty value writes nothing, though the commit still
	 * runs.
	 */
	public void saveLastScore(int score) {
		prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		if (Globals.difficulty == 0) editor.putInt("LAST_SCORE_EASY", score);
		else if (Globals.difficulty == 1) editor.putInt("LAST_SCORE_NORMAL", score);
		else if (Globals.difficulty == 2) editor.putInt("LAST_SCORE_HARD", score);
		
		editor.commit();	
	}
	
	public void saveChoiceType(int value) {
		prefs = getSharedPreferences("CHOICE", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("CHOICE_TYPE", value);
		editor.commit();
	}
	
	public void saveRateType(int value) {
		prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("RATE_TYPE", value);
		editor.commit();
	}
	
	/**
	 * Returns early only when the stored best is strictly higher, so an equal score rewrites the
	 * same value. The check and the write both use the current difficulty's key.
	 */
	public void saveHighestScore(int score) {
		if (getHighestScore() > score)
			return;
		
		prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		if (Globals.difficulty == 0) editor.putInt("HIGHEST_SCORE_EASY", score);
		else if (Globals.difficulty == 1) editor.putInt("HIGHEST_SCORE_NORMAL", score);
		else if (Globals.difficulty == 2) editor.putInt("HIGHEST_SCORE_HARD", score);
		
		editor.commit();	
	}
	
	/**
	 * Stores CODE in the SCORE file; getCode reads it back with a default of 0.
	 */
	public void saveCode(int value) {
		prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("CODE", value);
		editor.commit();
	}
	
	/**
	 * Returns the current difficulty's last score, or 0 when none is stored.
	 */
	public int getLastScore() {
		int score = 0;
		prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
		
		if (Globals.difficulty == 0) score = prefs.getInt("LAST_SCORE_EASY", 0);
		else if (Globals.difficulty == 1) score = prefs.getInt("LAST_SCORE_NORMAL", 0);
		else if (Globals.difficulty == 2) score = prefs.getInt("LAST_SCORE_HARD", 0);

		return score;
	}
	
	/**
	 * Returns the current difficulty's best score, or 0 when none is stored.
	 */
	public int getHighestScore() {
		int score = 0;
		prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
		
		if (Globals.difficulty == 0) score = prefs.getInt("HIGHEST_SCORE_EASY", 0);
		else if (Globals.difficulty == 1) score = prefs.getInt("HIGHEST_SCORE_NORMAL", 0);
		else if (Globals.difficulty == 2) score = prefs.getInt("HIGHEST_SCORE_HARD", 0);

		return score;
	}
	
	public int getCode() {
		prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
		return prefs.getInt("CODE", 0);
	}
	
	/**
	 * RATE_TYPE is stored in SCORE rather than CHOICE; 0 means nothing has been saved.
	 */
	public int getRateType() {
		prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
		return prefs.getInt("RATE_TYPE", 0);
	}

	/**
	 * CHOICE_TYPE and NO_COUNT share the CHOICE file that resetChoice zeroes.
	 */
	public int getChoiceType() {
		prefs = getSharedPreferences("CHOICE", MODE_PRIVATE);
		return prefs.getInt("CHOICE_TYPE", 0);
	}

	public int getNoCount() {
		prefs = getSharedPreferences("CHOICE", MODE_PRIVATE);
		return prefs.getInt("NO_COUNT", 0);
	}
	
	public int getPlayCount() {
		prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
		return prefs.getInt("PLAY_COUNT", 0);
	}
	
	/**
	 * Submits to the leaderboard id held in string resources for the current difficulty, and only
	 * when S() returns true; otherwise the score stays in local preferences only.
	 */
	public void submitScore(int score) {
		if (S()) {
			
			if (Globals.difficulty == 0)
				Games.Leaderboards.submitScore(R(), getString(R.string.leaderboard_easy), score);
			else if (Globals.difficulty == 1)
				Games.Leaderboards.submitScore(R(), getString(R.string.leaderboard_normal), score);
			else if (Globals.difficulty == 2)
				Games.Leaderboards.submitScore(R(), getString(R.string.leaderboard_hard), score);
		}
	}

	
	/**
	 * Integer division makes the bonus drop in steps of five taps. tapCount 0 gives 10000/5*10 =
	 * 20000; tapCount 12 gives 12/5 = 2, then 10000/7 = 1428 and a bonus of 14280. Multiplying by
	 * 10 last keeps every bonus a multiple of 10. The new total is shown at once.
	 */
	public void addScoreBonus() {
		
		int bonus = 10000/(tapCount/5+5)*10;
		
		Globals.score += bonus;
		scoreText.setText("" + Globals.score);
	}
	
	/**
	 * Requests the first interstitial at startup and another each time one closes, so a fresh
	 * request is in place before the next showEndGame.
	 */
	public void initAds() {
	    // Create the interstitial ad and set its ad unit id.
	    interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId(adUnitId);

	    interstitialAd.setAdListener(new AdListener() {
	        @Override
	        public void onAdClosed() {
	            requestAd();
	        }
	    });

	    requestAd();
	}
	
	public void requestAd() {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Called from showEndGame right after the end dialog is shown.
	 */
	public void showInterstitial() {
	    if (interstitialAd.a()) {
	    	interstitialAd.b();
	    }
	}

}
