/*
 * Full-screen viewer that pages through the images in the static imageList, which the caller must
 * fill before starting the activity. ViewFlow gets its pages from ImageAdapter, with a
 * CircleFlowIndicator showing the current page. Tapping the background or any image finishes the
 * activity, and onPause drops the exit animation when finishing.
 */
package com.galnelix.dada.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseActivity;
import com.galnelix.dada.data.UserImage;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import io.rong.imkit.widget.CircleFlowIndicator;
import io.rong.imkit.widget.ViewFlow;

import java.util.ArrayList;
import java.util.List;

public class ShowImageViewActivity2 extends BaseActivity implements View.OnClickListener{

	/**
	 * Shared across all instances; getCount reads its size live, so changing it while the viewer
	 * is open changes the page count.
	 */
	public static List<UserImage> imageList = new ArrayList<UserImage>();
	
	private ViewFlow viewFlow;
	/**
	 * Records the page last switched to.
	 */
	int index = 0;
	ImageAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_picture);
		initView();
	}
	
    @Override
    public void onBackPressed() {
        
         super.onBackPressed();

    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Zero animations on finish make the viewer close without the default transition.
    	if(isFinishing())overridePendingTransition(0, 0);
    }
	
	public void initView(){
		
		View parent_view = findViewById(R.id.parent_view);
		parent_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		adapter = new ImageAdapter();
		// Starts on the first image no matter which one the caller tapped.
		viewFlow.setAdapter(adapter, 0);
		
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			
			@Override
			public void onSwitched(View view, int position) {
				index = position;
			}
		});
		
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		 viewFlow.setFlowIndicator(indic);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	class ImageAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance();
		public ImageAdapter(){
			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the UserImage.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			Holder holder;
			// Recycled views keep their Holder in the tag, so inflation and lookup happen only for
			// new views.
			if(convertView == null){
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.show_image_item_view, null);
				holder.image = (ImageView) convertView.findViewById(R.id.imgView);
				
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			UserImage userImage = imageList.get(position);
			 String user_image_url = userImage.getImg();
			 // With an empty URL no load starts, so a recycled ImageView keeps the image it showed
			 // before.
			 if(!TextUtils.isEmpty(user_image_url)){
				 	imageLoaderManager.displayImage(user_image_url, holder.image,R.drawable.default_image_icon);
				}
			 // A new listener is set on every bind.
			 holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			return convertView;
		}
		class Holder{
			ImageView image;
			View progress;
		}
		
	}

	
	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
	
	}
}
