package com.valsato.convenientlift.loadimg;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** The photos picked for an upload: their paths, their bitmaps and how many have been read. */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static int max = 0;
}
