/*
 * For each of the nine languages, in the order of codes, loads the clothes list and looks for one
 * known word. It then starts a game in every category at Easy and at Hard and checks each dealt
 * word: it comes from that language's files, has 3 to rows - 2 letters, uses only that language's
 * upper-case letters, and is on the board.
 */
package com.DorvaRa.WordSearchFree;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordListTest {
	/**
	 * The index in codes is the value of Globals.language for that language.
	 */
	private static final String[] codes = {"en", "pt", "es", "fr", "de", "nl", "it", "ru", "tr"};
	// one word of each language's clothes list, as it must read in that language's charset
	private static final String[] clothes = {"shirt", "chapéu", "pantalón", "écharpe", "mütze", "overhemd", "maglione", "рубашка", "gömlek"};

	/**
	 * English allows A to Z and Turkish its listed alphabet. Russian needs upper-case Cyrillic,
	 * and the rest need upper-case Latin, accented letters included.
	 */
	private static boolean letterOf(int language, char letter) {
		if (language == 0)
			return letter >= 'A' && letter <= 'Z';
		if (language == 8)
			return "ABCÇDEFGĞHIİJKLMNOÖPRSŞTUÜVYZ".indexOf(letter) >= 0;
		Character.UnicodeScript script = language == 7 ? Character.UnicodeScript.CYRILLIC : Character.UnicodeScript.LATIN;
		return Character.isUpperCase(letter) && Character.UnicodeScript.of(letter) == script;
	}

	@Test
	public void everyLanguageAndCategoryDealsItsWordsInItsOwnLetters() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

		for (int language = 0; language < 9; language++) {
			Globals.language = language;
			a.applyLanguage();
			Globals.rows = 13;
			a.loadWords(codes[language] + "_clothes.txt");
			assertTrue(codes[language], a.wordList.contains(clothes[language]));

			for (int category = 0; category < 10; category++) {
				Globals.category = category;
				// Steps of 2 cover Easy and Hard and skip Normal.
				for (int difficulty = 0; difficulty < 3; difficulty += 2) {
					Globals.difficulty = difficulty;
					a.startGame();
					assertTrue(a.wordFile, a.wordFile.startsWith(codes[language] + "_"));
					for (Word word : Globals.words) {
						// On Hard, with 13 rows, a word may have 3 to 11 letters.
						assertTrue(a.wordFile + " " + word.text, word.text.length() >= 3 && word.text.length() <= Globals.rows - 2);
						for (char letter : word.text.toCharArray())
							assertTrue(a.wordFile + " " + word.text, letterOf(language, letter));
						assertNotNull(Play.locate(word.text));
					}
				}
			}
		}
	}
}
