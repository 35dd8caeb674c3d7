/*
 * Decides whether to show a four-page swipe guide or a short splash delay, then opens
 * MainActivity. initSplashPage compares the "version" string saved in the private "first"
 * preferences with the version held by DadaApplication. On a mismatch it hides the splash layout,
 * fills the ViewPager with four inflated pages and saves the current version, so the guide appears
 * once per version. Otherwise it waits three seconds. Both paths end in skipToMain, which also
 * finishes this activity.
 */
package com.valsato.convenientlift;

import com.galnelix.dada.activity.MainActivity;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbetor.adapter.DadaPagerAdapter;
import com.talbetor.application.DadaApplication;

import java.util.ArrayList;

/**
 * 启动闪屏界面
 */
public class DadaSplashActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private RelativeLayout relativeLayout;
	private ArrayList<View> list;
	private View v1,v2,v3,v4;
	private String version;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		viewPager = (ViewPager) findViewById(R.id.vpager);
		relativeLayout = (RelativeLayout) findViewById(R.id.sec);
		initSplashPage();
	}
	public void initSplashPage(){
		// When the key has never been written, the empty default is what gets compared with the
		// application version.
		SharedPreferences share = getSharedPreferences("first", Activity.MODE_PRIVATE);
		String flag = share.getString("version", "");
		DadaApplication dadaApplication = (DadaApplication) getApplication();
		version = dadaApplication.version;
		if(!flag.equals(version)) {
			
			list = new ArrayList<View>();
			// Hides the static splash layout so only the pager's guide pages are visible.
			relativeLayout.setVisibility(View.GONE);
			
			v1=getLayoutInflater().inflate(R.layout.splash1, null);
			v2=getLayoutInflater().inflate(R.layout.splash2, null);
			v3=getLayoutInflater().inflate(R.layout.splash3, null);
			v4=getLayoutInflater().inflate(R.layout.splash4, null);
			
			list.add(v1);
			list.add(v2);
			list.add(v3);
			list.add(v4);
			
			// Only the fourth page has a start control; the first three pages can only be swiped.
			TextView start = (TextView) v4.findViewById(R.id.start);
			start.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					skipToMain();					
				}				
			});
			
			DadaPagerAdapter dpAdapter = new DadaPagerAdapter();
			dpAdapter.list = list;
			viewPager.setAdapter(dpAdapter);
			viewPager.setOnPageChangeListener(this);
			viewPager.setCurrentItem(0);
			
			// The version is saved as soon as the guide is built, not when the user taps start, so
			// leaving the guide early still stops it from showing again. commit writes
			// synchronously.
			SharedPreferences.Editor edit = share.edit();
			edit.putString("version", version);
			edit.commit();
		} else {

			// The Handler is created on the UI thread, so skipToMain runs there after 3000 ms.
			new Handler().postDelayed(new Runnable() {
				public void run() {				
					skipToMain();
				}
			}, 3000);
		}
	}
	
	private void skipToMain(){
		Intent in = new Intent(DadaSplashActivity.this, MainActivity.class); //进入主界面
		startActivity(in);
		// Finishing removes the splash from the back stack, so Back in MainActivity does not
		// return here.
		finish();
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// list is filled only on the guide path, and this listener is registered only on that
		// path.
		if(position == list.size()){
			skipToMain();
		}
	}
}
