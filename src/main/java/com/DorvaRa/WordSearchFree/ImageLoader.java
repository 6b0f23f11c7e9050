package com.DorvaRa.WordSearchFree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the exit dialog's images from the assets, then has the activity build that dialog.
 * An image that can't be read leaves its field null, and no exit dialog is built.
 */
public class ImageLoader
{
	public static Bitmap AppExitImage;
	public static Bitmap AppExitQuit;
	public static Bitmap AppExitRate;
	
	MainActivity activity;
	
	public ImageLoader(MainActivity activity) {
		this.activity = activity;
	}
	
	public void load() {
		AppExitImage = decode("exit_image.png");
		AppExitQuit = decode("exit_quit.png");
		AppExitRate = decode("exit_rate.png");
		
		if (AppExitImage != null && AppExitQuit != null && AppExitRate != null)
			activity.buildExitDialog();
	}
	
	private Bitmap decode(String name) {
		try {
			InputStream in = activity.getAssets().open(name);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
