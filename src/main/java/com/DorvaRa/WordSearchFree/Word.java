package com.DorvaRa.WordSearchFree;

/**
 * A word to find on the board.
 */
public class Word
{
	public String text;
	public boolean found = false;
	
	public Word(String text) {
		this.text = text;
	}
}
