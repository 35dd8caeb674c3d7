/*
 * Exposes native blur routines for a Bitmap or a raw int pixel array, and loads the ImageBlur
 * native library when the class initializes.
 */
package com.galnelix.dada.jni;

import android.graphics.Bitmap;

public class ImageBlur
{   
	public native static void blurBitMap(Bitmap bitmap, int radius);
	public native static void blurIntArray(int[] rgba, int width, int height, int radius);

	static
	{
		System.loadLibrary("ImageBlur"); 
	}
}
