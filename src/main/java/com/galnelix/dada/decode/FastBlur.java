package com.galnelix.dada.decode;

import android.graphics.Bitmap;

/**
 * Stack blur in plain Java. Each pixel becomes the weighted mean of its neighbours within radius,
 * with weights falling linearly from radius + 1 at the centre to 1 at the edge; the blur runs
 * along the rows and then along the columns. The native dada.jni.ImageBlur has no library in this
 * build, hence the Java version behind the old name.
 */
public class FastBlur {

	/**
	 * Returns the blurred bitmap: sentBitmap itself when canReuseInBitmap is true and it is
	 * mutable, otherwise a mutable copy. A radius below 1 returns sentBitmap untouched.
	 */
	public static Bitmap doBlurJniBitMap(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (radius < 1) {
			return sentBitmap;
		}
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Rows first into temp, then columns back into pixels.
		blurLines(pixels, temp, h, w, w, 1, radius);
		blurLines(temp, pixels, w, h, 1, w, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Blurs lineCount lines of lineLength pixels each. Line n starts at n * lineStep and its pixels
	 * are pixelStep apart. Pixels past either end repeat the end pixel.
	 */
	private static void blurLines(int[] in, int[] out, int lineCount, int lineLength, int lineStep,
								  int pixelStep, int radius) {
		int divisor = (radius + 1) * (radius + 1);
		int last = lineLength - 1;
		int[] sum = new int[4];
		int[] sumIn = new int[4];   // pixels i+1 .. i+radius+1, whose weight grows by one per step
		int[] sumOut = new int[4];  // pixels i-radius .. i, whose weight shrinks by one per step
		for (int line = 0; line < lineCount; line++) {
			int base = line * lineStep;
			for (int c = 0; c < 4; c++) {
				sum[c] = 0;
				sumIn[c] = 0;
				sumOut[c] = 0;
			}
			for (int k = -radius; k <= radius + 1; k++) {
				int p = in[base + clamp(k, last) * pixelStep];
				for (int c = 0; c < 4; c++) {
					int v = (p >>> (24 - 8 * c)) & 0xff;
					if (k <= radius) {
						sum[c] += v * (radius + 1 - Math.abs(k));
					}
					if (k <= 0) {
						sumOut[c] += v;
					} else {
						sumIn[c] += v;
					}
				}
			}
			for (int i = 0; i <= last; i++) {
				out[base + i * pixelStep] = ((sum[0] / divisor) << 24) | ((sum[1] / divisor) << 16)
						| ((sum[2] / divisor) << 8) | (sum[3] / divisor);
				int next = in[base + clamp(i + 1, last) * pixelStep];
				int leaving = in[base + clamp(i - radius, last) * pixelStep];
				int entering = in[base + clamp(i + radius + 2, last) * pixelStep];
				for (int c = 0; c < 4; c++) {
					int shift = 24 - 8 * c;
					int vNext = (next >>> shift) & 0xff;
					sum[c] += sumIn[c] - sumOut[c];
					sumOut[c] += vNext - ((leaving >>> shift) & 0xff);
					sumIn[c] += ((entering >>> shift) & 0xff) - vNext;
				}
			}
		}
	}

	private static int clamp(int i, int last) {
		if (i < 0) {
			return 0;
		}
		return i > last ? last : i;
	}
}
