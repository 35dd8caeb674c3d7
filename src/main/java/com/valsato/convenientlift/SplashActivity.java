/*
 * Splash screen that decides, from an advert request, whether to go straight to MainActivity or to
 * ADpageActivity. loadData stores this activity in the static indence field. The two request
 * methods each post the user's token to the advert endpoint and differ only in which listener
 * handles the reply. One listener branches on rg's step and then on the advert list, the other on
 * the list alone. A pager adapter and touch handler support an intro pager where a leftward swipe
 * on the last page opens MainActivity.
 */
package com.valsato.convenientlift;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.List;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
	
	
	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Static handle to this activity, set in loadData.
	 */
	public static  Activity indence;
	private String user_id;
	private String flag;
	private String version;
	private AddInfomationBean rg;
	private ViewPager vPager;
	private RelativeLayout rlLoad;
	private int currentIndex; // 当前页
	private List<View> list;
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	/**
	 * X coordinate of the last ACTION_DOWN. Each move is compared against it to detect a leftward
	 * swipe.
	 */
	private int lastX = 0;


	

	protected int loadLayout() {
		return R.layout.activity_splash;
	}

	
	protected void findView() {
		vPager = (ViewPager) findViewById(R.id.vpager);
		rlLoad = (RelativeLayout) findViewById(R.id.sec);

	}

	protected void regListener() {
	}

	protected void loadData() {
		indence = this;
		getPackageManager();
		}

	/**
	 * Posts empty parameters with the token. With no network only a toast is shown and nothing
	 * navigates. The reply goes to AbFileHttpResponseListenerImpl2, which also looks at the step.
	 */
	protected void reqSer(){
		if(NetUtil.hasNetwork(mContext))
		{
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setDebug(true);
		// 设置请求参数
		AbRequestParams params = new AbRequestParams();

	
		String url = "http://29.carpool.example/advert/getAdvert/";
		String token = dadaApplication.user.getToken();
		// 返回数据格式为String   异步发送数据
		mAbHttpUtil.post(url, params,new AbFileHttpResponseListenerImpl2(),
				DadaApplication.context, token);
		}else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	/**
	 * Same request as reqSer, but the reply goes to AbFileHttpResponseListenerIm, which ignores
	 * the step.
	 */
	protected void reqS(){
		if(NetUtil.hasNetwork(mContext))
		{
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setDebug(true);
		// 设置请求参数
		AbRequestParams params = new AbRequestParams();

	
		String url = "http://29.carpool.example/advert/getAdvert/";
		String token = dadaApplication.user.getToken();
		// 返回数据格式为String   异步发送数据
		mAbHttpUtil.post(url, params,new AbFileHttpResponseListenerIm(),
				DadaApplication.context, token);
		}else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	@Override
	public void onClick(View v) {
	
	}

	
	@Override
	protected void reqServer() {

	}

	class MyPagerChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Stored so onTouch can tell when the last page is showing.
			currentIndex = arg0; 	// 当前页索引
		
		}

	}
	

	

	/**
	 * Pager adapter over the list of views. Each view is added at index 0 of the container and
	 * removed on destroy, and the same view objects are reused across visits.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = list.get(position);
			container.addView(view, 0);
			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	//滑动
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:

			// A move more than 100 pixels left of the down point counts as a swipe. For example,
			// down at 500 and a move to 380 gives 120, which leaves only when the last page is
			// current.
			if (lastX - event.getX() > 100) {
				if (currentIndex == list.size() - 1) {// 最后一页继续左滑时进入主页
					intentTo(MainActivity.class);
					finish();

				}
			}
			break;
		}
		// Returning false leaves the event for the pager, so normal paging still happens.
		return false;
	}
	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content " + " successYINGY9ING " + " " + content);
			 NetDataDecode decode = new NetDataDecode(content);
	            if (decode.isLoadOk()) {
	            	 List<CommonDataInfo> list = decode.getList();
	            	 // A null rg is treated as having no step. That falls to the final branch,
	            	 // which opens MainActivity.
	            	 String step = rg == null ? null : rg.getStep();
	            	 System.out.println("KKKKKKKKK"+step);
	            	 // Steps 3 and 4 run the same checks. No adverts goes to the main screen, and
	            	 // so does a single advert of type 2; anything else opens the advert page. For
	            	 // example, step 3 with one advert of type 1 opens ADpageActivity.
	            	 if("3".equals(step)){
	            		 if(list.size()==0){
	            		 	intentTo(MainActivity.class);
	            			finish();
	            		 }else if(list.size()==1){
	            			 String string = list.get(0).getString("type");
			                 if("2".equals(string)){
			                	 System.out.println("iaiaiaiaiaiiaiaia");
			                	 intentTo(MainActivity.class);
			              		finish();	
			                 }else{
			                	 // This activity is not finished when it opens the advert page,
			                	 // unlike the paths that go to the main screen.
			                	 intentTo(ADpageActivity.class);
			                 }
	            		 }else{
	            			 intentTo(ADpageActivity.class);
	            		 }
	            	 }else if ("4".equals(step)){
	            		 if(list.size()==0){
	            			 intentTo(MainActivity.class);
	            			 finish();
	            		 }else if(list.size()==1){
	            			 System.out.println("hahahahahahah");
	            			 String string = list.get(0).getString("type");
	            			 System.out.println("typeeee"+string);
	            			 if("2".equals(string)){
			                	 System.out.println("iaiaiaiaiaiiaiaia");
			                	 intentTo(MainActivity.class);
			              		finish();	
			                 }else{
			                	 intentTo(ADpageActivity.class);
			                 }
	            		 }else{
	            			 intentTo(ADpageActivity.class);
	            		 }
	            	 }else{
	            		 intentTo(MainActivity.class);
	            		 finish();
	            	 }
	            	
	            }else{
	            	// A reply that does not decode as loaded still moves on to the main screen.
	            	intentTo(MainActivity.class);
	            	finish();
	            }
		}
	}
	
	/**
	 * Makes the same list-based decision as the step 3 and 4 branches above, but applies it
	 * whatever the step.
	 */
	class AbFileHttpResponseListenerIm extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content " + " succTTTTTTTTTTTT" + " " + content);
			 NetDataDecode decode = new NetDataDecode(content);
	            if (decode.isLoadOk()) {
	            	 List<CommonDataInfo> list = decode.getList();
	                if(list.size()==0){
	                	intentTo(MainActivity.class);
	                	finish();
	                }else if(list.size()==1){
	                	 // Only the first advert's type is checked, and only when exactly one
	                	 // advert comes back; two or more always open the advert page.
	                	 String string = list.get(0).getString("type");
	                		if("2".equals(string)){
	                			System.out.println("iaiaiaiaiaiiaiaia");
	                		intentTo(MainActivity.class);
	                		finish();	
	                		}else{
	                			intentTo(ADpageActivity.class);
	                		}
	                }else{
	                	intentTo(ADpageActivity.class);
	                }
	        
	             	
							
	            }else{
	            	intentTo(MainActivity.class);
	            	finish();
	            }
		}
	}
}
