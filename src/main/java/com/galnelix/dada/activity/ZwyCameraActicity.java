/*
 * Lets a screen get one picture as a file path. The caller sets the static type, enable_zoom and
 * imageType and then starts this activity, which opens the camera or the album at once. The result
 * is decoded into a bitmap, optionally cropped to a centred square, scaled down so its longer side
 * is at most 1280 px, saved as a JPEG under ZwyContextKeeper.getSavePath() and posted on the
 * default EventBus as an ImageInfo. The activity finishes after any result, including a cancel,
 * which posts nothing.
 */
package com.galnelix.dada.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.base.BaseActivity;
import com.galnelix.dada.data.ImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import de.greenrobot.event.EventBus;

/**
 * Takes a picture from the camera (type 0) or the album (type 1), saves a scaled copy as a new
 * file, square when enable_zoom, and posts its path as an ImageInfo of imageType. The callers
 * delete that file after the upload.
 */
public class ZwyCameraActicity extends BaseActivity {
	public static int type;
	public static boolean enable_zoom;
	public static int imageType;

	private static final int MAX_SIZE = 1280;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the picker was already opened by the first instance, and its result
		// still comes to onActivityResult, so it is not opened again.
		if (savedInstanceState != null)
			return;
		Intent intent;
		if (type == 0) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
		}
		try {
			// type doubles as the request code; onActivityResult does not check it.
			startActivityForResult(intent, type);
		} catch (Exception e) {
			// With no app to handle the intent the screen closes without posting anything.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			Bitmap bitmap = null;
			if (resultCode == RESULT_OK && data != null) {
				// A data Uri is read as a full image; without one, the camera's "data" extra
				// carries a bitmap.
				if (data.getData() != null) {
					InputStream in = getContentResolver().openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} else if (data.getExtras() != null) {
					bitmap = (Bitmap) data.getExtras().get("data");
				}
			}
			if (bitmap != null)
				EventBus.getDefault().post(new ImageInfo(save(bitmap), imageType));
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	private String save(Bitmap bitmap) throws Exception {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		if (enable_zoom) {
			int side = Math.min(width, height);
			// Crops the centre square, e.g. 3000 x 2000 gives side 2000 starting at x 500, y 0.
			bitmap = Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
			width = height = side;
		}
		// Only shrinks: a 2000 px side gives scale 0.64 and 1280 px, while images already within
		// 1280 keep their size because of min(1f, …).
		float scale = Math.min(1f, (float) MAX_SIZE / Math.max(width, height));
		if (scale < 1f)
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * scale), (int) (height * scale), true);
		// The millisecond timestamp gives each save its own file name.
		File file = new File(ZwyContextKeeper.getSavePath(), "image_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		out.close();
		return file.getAbsolutePath();
	}
}
