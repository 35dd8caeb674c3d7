/*
 * Shows another user's profile details, medals and cars inside ItineraryInfoActivity. initData
 * reuses the userData and carList the activity already holds; if either is missing it shows a
 * loading view and fetches them in order, the profile request (type 6000) first. A successful
 * profile then either takes the activity's car list or starts the car request (type 300000). Both
 * results land in onConectOver, and refreshView fills the text fields with fallbacks for blanks,
 * adds a view for each medal image and rebuilds the car list with a verification state per car. A
 * failed request shows an exception view whose retry reruns initData.
 */
package com.galnelix.dada.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.contror.IRefresh;
import com.galnelix.dada.activity.MyHonorActivity;
import com.galnelix.dada.fragment.SuperFragment;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class UserInfoFragment extends SuperFragment{
	String user_id;
	ItineraryInfoActivity activity;
	TextView signature_text,emotion_text,profession_text,frequented_place_text,favorite_text,hometown_text,company_text;
	View medal_view,car_view;
	/**
	 * Once fetched, both fields are kept, so a retry through initData skips the request that
	 * already succeeded.
	 */
	CommonDataInfo userData;
	List<CommonDataInfo> carList;
	LinearLayout detail_info_view,car_list;
	@Override
	public boolean addToRootView() {
		return true;
	}
	@Override
	public int getLayoutId() {
		return R.layout.user_info_fragment_view;
	}
	@Override
	public boolean isTransparent() {
		return true;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ItineraryInfoActivity)activity;
	}
	/**
	 * user_name goes into the arguments, but onCreate reads only user_id.
	 */
	public static UserInfoFragment getUserInfoFragmentInstance(String userId, String user_name){
		UserInfoFragment localFragment = new UserInfoFragment();
		Bundle localBundle = new Bundle();
		localBundle.putString("user_id",userId);
		localBundle.putString("user_name",user_name);
		localFragment.setArguments(localBundle);
		return localFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle =  getArguments();
		if(bundle != null) {
			user_id = bundle.getString("user_id");
		}
	}
	
	@Override
	public void initView(ViewGroup container) {
		container.setAlpha(1.0f);
		signature_text = (TextView)container.findViewById(R.id.signature_text);
		emotion_text = (TextView)container.findViewById(R.id.emotion_text);
		profession_text = (TextView)container.findViewById(R.id.profession_text);
		company_text = (TextView)container.findViewById(R.id.company_text);
		hometown_text = (TextView)container.findViewById(R.id.hometown_text);
		favorite_text = (TextView)container.findViewById(R.id.favorite_text);
		frequented_place_text = (TextView)container.findViewById(R.id.frequented_place);
		car_view = container.findViewById(R.id.car_view);
		car_list = (LinearLayout)container.findViewById(R.id.car_list);
		medal_view = container.findViewById(R.id.medal_view);
		detail_info_view = (LinearLayout)container.findViewById(R.id.detail_info_view);
	}

	@Override
	public void initData() {
		if(activity.userData != null){
			userData = activity.userData;
		}
		if(activity.carList != null){
			carList = activity.carList;
		}
		// Example: userData present but carList null skips the profile request and calls
		// initCarList directly.
		if(userData == null || carList == null) {
			showLoadingView("正在获取数据，请稍侯～");
			if(userData == null){
				initUserData();
			}else if(carList == null){
				initCarList();
			}
		}else{
			refreshView();
		}
	}
	
	void initUserData(){
		HashMap<String,Object> param = new HashMap<String, Object>();
		param.put("id", user_id);
		NetDataDecode.loadDataPost(param, 6000,this);
	}
	
	public void initCarList(){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", user_id);
		NetDataDecode.loadDataPost(param, 300000, this);
	}
	@Override
	public void onShow() {
		
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		if(!activity.destroy) {
			// The type code tells the two requests apart, because both use this fragment as
			// listener.
			if(type == 6000) {
				if(decode.isLoadOk()){
					// Stored only in this fragment, not in the activity.
					userData = decode.getDataInfo();
					if(activity.carList != null){
						carList = activity.carList;
						refreshView();
					}else{
						initCarList();
					}
				}else {
					showExceptionView(decode.getMessage(), new IRefresh() {
						@Override
						public void onRefresh(View v) {
							initData();
						}
					});
				}
			}else if(type == 300000) {
				if(decode.isLoadOk()){
					// A null list is allowed; refreshView then hides car_view.
					carList = decode.getList();
					refreshView();
				}else {
					showExceptionView(decode.getMessage(), new IRefresh() {
						@Override
						public void onRefresh(View v) {
							initData();
						}
					});
				}
			}
		}
	}
	
	void refreshView(){
		// Reached only when the profile request returned a null data object.
		if(userData == null){
			showExceptionView("网络出错，请检查后重试", new IRefresh() {
				public void onRefresh(View v) {
					initData();
				}
			});
		}else{
			showContentView();
			String signature = userData.getString("signature");
			String emotion = userData.getString("emotion");
			String profession = userData.getString("profession");
			String frequented_place = userData.getString("frequented_place");
			String favorite = userData.getString("favorite");
			String hometown = userData.getString("hometown");
			String company = userData.getString("company");
			
			// Blank fields show a fallback; emotion uses a different fallback text from the
			// others.
			if(TextUtils.isEmpty(signature)){
				signature = "无";
			}
			if(TextUtils.isEmpty(emotion)){
				emotion = "未知";
			}
			if(TextUtils.isEmpty(profession)){
				profession = "无";
			}
			if(TextUtils.isEmpty(frequented_place)){
				frequented_place = "无";
			}
			if(TextUtils.isEmpty(favorite)){
				favorite = "无";
			}
			if(TextUtils.isEmpty(hometown)){
				hometown = "无";
			}
			
			if(TextUtils.isEmpty(company)){
				company = "无";
			}
			
			signature_text.setText(signature);
			emotion_text.setText(emotion);
			profession_text.setText(profession);
			company_text.setText(company);
			frequented_place_text.setText(frequented_place);
			favorite_text.setText(favorite);
			hometown_text.setText(hometown);
			
			// The medal section is hidden when the profile has no medals.
			JSONArray medals = userData.getJSONArray("medals");
			if (medals == null || medals.length() <= 0) {
				medal_view.setVisibility(View.GONE);
			}
			List<CommonDataInfo> dataInfos = CommonDataInfo.doHttpStaff(medals);
			// Any exception while building medal views hides the medal section; views added before
			// the failure stay.
			try {
				for (int i = 0 ; i < dataInfos.size(); i++){
					CommonDataInfo dataInfo = dataInfos.get(i);
					String icon = dataInfo.getString("img");
					// Medals without an image are skipped.
					if(!TextUtils.isEmpty(icon)){
						View view = getMedalView(dataInfo);
						detail_info_view.addView(view);
					}
				}
			}catch (Exception e){
				medal_view.setVisibility(View.GONE);
				e.printStackTrace();
			}
			
			if(carList == null || carList.size() <= 0) {
				car_view.setVisibility(View.GONE);
			}
			// Cleared first so repeated refreshes do not stack duplicate car rows.
			car_list.removeAllViews();
			for (int i = 0 ;carList != null && i < carList.size();i++) {
				CommonDataInfo dataInfo = carList.get(i);
				String status = dataInfo.getString("status");
				String img = dataInfo.getString("img");
				String car_brand_name = dataInfo.getString("car_brand_name");
				
				View itemView = View.inflate(getActivity(), R.layout.authentication_item_view,null);
				TextView title = (TextView)itemView.findViewById(R.id.authentication_title_text);
				TextView stateText = (TextView)itemView.findViewById(R.id.authentication_state_text);
				View authentication_reason_view = itemView.findViewById(R.id.authentication_reason_view);
				View bottom_line_view = itemView.findViewById(R.id.bottom_line_view);
				
				authentication_reason_view.setVisibility(View.GONE);
				bottom_line_view.setVisibility(View.GONE);
				title.setText(car_brand_name);
				stateText.setBackgroundResource(R.drawable.grey_bg);
				title.setTextColor(getResources().getColor(R.color.white));
				// Status mapping: "init" prompts an upload when there is no image and shows
				// in-review otherwise; "refused" shows failure; "approved" prompts an upload
				// without an image and otherwise shows approval on a red background. Any other
				// status keeps the layout's default text on the grey background.
				if("init".equals(status)){
					if(TextUtils.isEmpty(img)){
						stateText.setText("上传图片");
					}else{
						stateText.setText("认证中");
					}
				}else if("refused".equals(status)){
					stateText.setText("认证失败");
				}else if("approved".equals(status)){
					if(TextUtils.isEmpty(img)){
						stateText.setText("上传图片");
					}else{
						stateText.setText("认证通过");
						stateText.setBackgroundResource(R.drawable.red_bg);
					}
				}
				
				car_list.addView(itemView);
			}
		}
	}
	
	/**
	 * Loads the medal image, or a bundled icon when img is empty. A tap opens MyHonorActivity with
	 * the medal_id and the user_id taken from the medal entry, which shadows the fragment's field.
	 */
	private View getMedalView(CommonDataInfo dataInfo){
		String img = dataInfo.getString("img");
		final String user_id = dataInfo.getString("user_id");
		final String medal_id = dataInfo.getString("medal_id");
		dataInfo.getString("name");
		
		View view = View.inflate(getActivity(), R.layout.medal_item_view,null);
		ImageView medal_image= (ImageView)view.findViewById(R.id.medal_image);
		if(TextUtils.isEmpty(img)){
			medal_image.setImageResource(R.drawable.environmental_protection_knight_icon);
		}else{
			ImageLoaderManager.getInstance().displayImage(img,medal_image);
		}
		medal_image.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				 Intent intent = createIntent(MyHonorActivity.class);
				 intent.putExtra("medal_id", medal_id);
				 intent.putExtra("user_id", user_id);
				 startActivity(intent);
			}
		});
		return view;
	}
}
