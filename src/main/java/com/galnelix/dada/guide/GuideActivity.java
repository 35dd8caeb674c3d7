/*
 * Shows a three-page swipeable introduction built from three inflated layouts kept in viewsCache,
 * which MainPageAdapter hands to the ViewPager by position. The guide flag is saved to preferences
 * as soon as the screen is created and again on leaving. The guide is left either by a leftward
 * drag of more than 30 pixels on the third page or by Back. Both routes open MainActivity when a
 * user is logged in, otherwise SplashActivity, and then finish.
 */
package com.galnelix.dada.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseActivity;
import com.galnelix.dada.activity.MainActivity;
import com.galnelix.data.ZwyPreferenceManager;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	/**
	 * Holds the pages in display order, so a page's index equals its pager position. The adapter
	 * reads it for count, add and remove, so it must be filled before setAdapter.
	 */
	List<View> viewsCache = new ArrayList<View>();
	ViewPager mViewPager;
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Setting the flag on entry marks the guide as seen even if the app is closed while it is
		// showing.
		ZwyPreferenceManager.setGuideFlag(true);
		initView();
	}

	public void initView() {
		View view1 = getLayoutInflater().inflate(R.layout.flow_item_view1, null);
		View view2 = getLayoutInflater().inflate(R.layout.flow_item_view2, null);
		View view3 = getLayoutInflater().inflate(R.layout.flow_item_view3, null);

		viewsCache.add(view1);
		viewsCache.add(view2);
		viewsCache.add(view3);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(new MainOnPageChangeListener());
		mViewPager.setAdapter(new MainPageAdapter());

		// A swipe to the left on the last page leaves the guide
		view3.setOnTouchListener(new View.OnTouchListener() {

			// x is where the finger went down; ux is the latest move position.
			private float x;
			private float ux;

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					ux = event.getX();
					// Positive when the finger moved left: down at 300 and moved to 260 gives 40,
					// which passes the 30 threshold.
					float moveX = x - ux;
					// The isFinishing check stops later MOVE events of the same drag from starting
					// the next screen again once finish has been called.
					if (moveX > 30 && !isFinishing()) {
						ZwyPreferenceManager.setGuideFlag(true);
						Intent intent = new Intent();
						if (userDataManager.isLogin()) {
							intent.setClass(GuideActivity.this, MainActivity.class);
						} else {
							intent.setClass(GuideActivity.this, SplashActivity.class);
						}
						startActivity(intent);
						finish();
					}
				}
				// Returning true consumes every event on the third page, so the DOWN is kept and
				// later MOVE events keep arriving here.
				return true;
			}
		});
		imageView1 = (ImageView) view1.findViewById(R.id.imageView1);
		imageView2 = (ImageView) view2.findViewById(R.id.imageView2);
		imageView3 = (ImageView) view3.findViewById(R.id.imageView3);
		String url1 = "drawable://2130837863";
		String url2 = "drawable://2130837865";
		String url3 = "drawable://2130837864";
		// The images are set through the image loader using drawable-scheme URIs rather than
		// directly on the views.
		ImageLoaderManager.getInstance().displayImage(url1, imageView1);
		ImageLoaderManager.getInstance().displayImage(url2, imageView2);
		ImageLoaderManager.getInstance().displayImage(url3, imageView3);
	}

	

	/**
	 * Each page object is the cached View itself, which is why isViewFromObject compares by
	 * identity.
	 */
	class MainPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewsCache.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view from the container but keeps it in viewsCache, so instantiateItem
			// can add the same instance back later.
			container.removeView(viewsCache.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewsCache.get(position));
			return viewsCache.get(position);
		}
	}
	 
	
	class MainOnPageChangeListener implements ViewPager.OnPageChangeListener {

		int pos_rec = 0;

		public MainOnPageChangeListener() {
			onPageSelected(0);
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {

		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same flag and destination choice as the swipe on the last page.
		ZwyPreferenceManager.setGuideFlag(true);
		Intent intent = new Intent();
		if (userDataManager.isLogin()) {
			intent.setClass(GuideActivity.this, MainActivity.class);
		} else {
			intent.setClass(GuideActivity.this, SplashActivity.class);
		}
		startActivity(intent);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < viewsCache.size(); i++) {
			View localView = viewsCache.get(i);
		}
		mViewPager = null;
		System.gc();
	}
}
