package com.galnelix.dada.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.valsato.convenientlift.R;
import com.galnelix.dada.data.UserImage;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen image viewer that callers open: ShowImageViewActivity2 fed with list rows whose
 * "img" is the picture URL. It zooms in from the tapped view that the extras locationX,
 * locationY, width and height describe in screen pixels.
 */
public class ShowImageViewActivity extends ShowImageViewActivity2 {

	/**
	 * Set by the caller just before starting this screen, like ShowImageViewActivity2.imageList.
	 */
	public static List<CommonDataInfo> imageList = new ArrayList<CommonDataInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The inherited pager reads ShowImageViewActivity2.imageList, so the rows are copied there.
		List<UserImage> images = new ArrayList<UserImage>();
		for (CommonDataInfo info : imageList) {
			UserImage image = new UserImage();
			image.setImg(info.getString("img"));
			images.add(image);
		}
		ShowImageViewActivity2.imageList = images;
		super.onCreate(savedInstanceState);
		zoomIn(findViewById(R.id.parent_view));
	}

	/**
	 * Before the first draw, shrinks view onto the tapped view's rectangle, then grows it back to
	 * full size. Without the size extras the viewer just appears.
	 */
	private void zoomIn(final View view) {
		final int x = getIntent().getIntExtra("locationX", 0);
		final int y = getIntent().getIntExtra("locationY", 0);
		final int width = getIntent().getIntExtra("width", 0);
		final int height = getIntent().getIntExtra("height", 0);
		if (view == null || width <= 0 || height <= 0)
			return;
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				if (view.getWidth() > 0 && view.getHeight() > 0) {
					int[] origin = new int[2];
					view.getLocationOnScreen(origin);
					view.setPivotX(0);
					view.setPivotY(0);
					view.setScaleX((float) width / view.getWidth());
					view.setScaleY((float) height / view.getHeight());
					view.setTranslationX(x - origin[0]);
					view.setTranslationY(y - origin[1]);
					view.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).start();
				}
				return true;
			}
		});
	}
}
