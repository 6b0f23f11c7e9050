package com.DorvaRa.WordSearchFree;

import android.graphics.Typeface;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The static game state shared by MainActivity and BoardView.
 */
public class Globals
{
	public static int screenWidth;
	public static int screenHeight;
	public static double screenRatio;
	
	public static final int categoryCount = 10;
	public static int[] categoryImages;
	public static int[] categoryColors;
	public static String[] languages;
	public static String[] difficulties;
	
	public static int category;
	public static int difficulty;
	public static int language;
	public static Charset charset;
	public static Locale locale;
	public static Typeface typeface;
	
	// The words of the current board, in label order.
	public static ArrayList<Word> words = new ArrayList<Word>();
	
	public static int rows;
	public static int columns;
	public static int boardWordCount;
	// grid[row][column]; '\0' is an empty cell.
	public static char[][] grid;
	public static int boardSize;
	public static boolean boardValid;
	public static int crossWordCount;
	
	public static int score;
}
