package com.valsato.convenientlift.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.talbetor.application.DadaApplication;

import java.io.File;

public class PictureUtil {
	/** The folder photos taken by the app are saved in. */
	public static File getAlbumDir() {
		File dir = DadaApplication.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) dir = new File(DadaApplication.context.getFilesDir(), "pictures");
		dir.mkdirs();
		return dir;
	}

	/** The image at path scaled down to about 480 x 800 for upload. */
	public static Bitmap getSmallBitmap(String path) {
		return decode(path, 480, 800);
	}

	/** The image at path, sampled down while larger than width x height (0 x 0: full size); null when unreadable. */
	static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = 1;
		while (width > 0 && height > 0 && (o.outWidth / (o.inSampleSize * 2) >= width || o.outHeight / (o.inSampleSize * 2) >= height))
			o.inSampleSize *= 2;
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}
}
