/*
 * Full-screen pager that shows the image paths passed in the intent, starting at the given index.
 * loadData reads the extras, builds an ImageView per path and hands them to the pager adapter. The
 * adapter loads each path into its view with Glide when the page is instantiated. A counter shows
 * the current page as position plus one over the total and is updated on each page change, and
 * tapping an image closes the screen.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * 展示本地当前上传的图片
 */
public class ShowSquare_BigImgActivity extends BaseActivity {
	private List<View> views; // viewPager中的子view
	private LocalPicturePagerAdapter pagerAdapter; // viewPager页面
	private ArrayList<String> filepaths; // 存放所有文件路径的集合
	private TextView tv_num;
	private int index;
	private ViewPager viewpager;
	private int intExtra;

	@Override
	protected int loadLayout() {
		return R.layout.gallery_pic;
	}

	@Override
	protected void findView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager_localPicture_detail);
		tv_num = (TextView) findViewById(R.id.gall_num);
		
	}

	@Override
	protected void regListener() {
		// The pager itself also closes the screen on click, in addition to each image's own click
		// listener.
		viewpager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		Intent intent = getIntent();
		index = intent.getIntExtra("index", 0);
		filepaths = intent.getStringArrayListExtra("filepaths");
		
		// The counter is one-based: index 0 with 5 paths shows 1/5. The filepaths extra must be
		// present, because its size is read right away.
		tv_num.setText((index+1)+"/"+filepaths.size());
			// 初始化View数集合
			views = new ArrayList<View>();
			initViews();
			// 适配器
			pagerAdapter = new LocalPicturePagerAdapter();
			// 设置适配器
			viewpager.setAdapter(pagerAdapter);
			// 设置当前选择的页面
			viewpager.setCurrentItem(index);
			viewpager.setOnPageChangeListener(new MyPagerChangedListener());

	}

	// 初始化View集合
	private void initViews() {
		// The other branch creates one view per path, so views.get(position) and
		// filepaths.get(position) always refer to the same page.
		if(intExtra == 1){
			ImageView image = new ImageView(this);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(param);
			image.setBackgroundResource(R.drawable.big_zw);
			views.add(image);
		}else{
	
			int size = filepaths.size();
			for (int i = 0; i < size; i++) {
				ImageView image = new ImageView(this);
				ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				image.setLayoutParams(param);
				views.add(image);
			}
		}
	}

	
	@Override
	protected void reqServer() {
		
	}
	// viewpager适配器
	class LocalPicturePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return filepaths.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view from the container but keeps it in views, so the same ImageView is
			// reused when the page is shown again.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = (ImageView) views.get(position);
			String path = filepaths.get(position);
	
			// Glide loads the path into the reused view each time the page is instantiated.
			Glide.with(mContext)
					.load(path)
					.into(image);
						
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image);
			// The view itself is returned as the page key, which is what isViewFromObject compares
			// against.
			return views.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so pages are rebuilt.
			return PagerAdapter.POSITION_NONE;
		}
	}

	// viewpager滑动变化时触发
	class MyPagerChangedListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Keeps the counter in step with the pager: selecting page index 2 of 4 shows 3/4.
		 */
		@Override
		public void onPageSelected(int arg0) {
			// 更新方便阅读信息
			tv_num.setText((arg0+1)+"/"+filepaths.size());
		}
	}
}
