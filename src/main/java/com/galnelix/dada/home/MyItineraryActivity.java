/*
 * Shows another user's (or one's own) profile page by fetching four things in a fixed order:
 * profile, photos, a route (one route when a route_id extra is given, otherwise by user), and
 * comments. Each request passes this activity as listener with a numeric type code, and
 * onConectOver uses that code to parse the JSON into the shared MyItinerary holder and fill the
 * matching views. The step field chains the requests: each success advances it and starts the next
 * load, and the fourth success adds the share action and shows the content. A failure offers a
 * retry of the same step, and the destory flag stops callbacks from touching the UI after
 * onDestroy.
 */
package com.galnelix.dada.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.base.ZwyCommon;
import com.galnelix.base.ZwyLog;
import com.galnelix.common.util.ZwyImageUtils;
import com.galnelix.contror.IRefresh;
import com.galnelix.dada.activity.MyCreditActivity;
import com.galnelix.dada.activity.MyHonorActivity;
import com.galnelix.dada.activity.NormalRouteActivity;
import com.galnelix.dada.data.Comment;
import com.galnelix.dada.data.MyItinerary;
import com.galnelix.dada.data.RouteInfo;
import com.galnelix.dada.data.RouteNotification;
import com.galnelix.dada.data.UserDataInfo;
import com.galnelix.dada.data.UserDataInfo.Medal;
import com.galnelix.dada.data.UserImage;
import com.galnelix.dada.decode.LevelManager;
import com.galnelix.dada.decode.OtherImageManger;
import com.galnelix.dada.decode.RongUtil;
import com.galnelix.data.NetDataDecode;
import com.galnelix.data.NetDataDecode.OnNetRequestListener;
import com.galnelix.data.UserDataManager;
import com.galnelix.decode.AMapUtil;
import com.galnelix.decode.FriendManager;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.MyLocationManager;
import com.galnelix.decode.ProgressDialogManager;
import com.galnelix.decode.ShareManager;
import com.galnelix.sina.SinaShareActivity;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的路线管理类
 *
 */
public class MyItineraryActivity extends SinaShareActivity {

	/**
	 * Holds the parsed results of every step, so later steps such as initComment can read the
	 * profile stored by step 0.
	 */
	private MyItinerary myItinerary;
	String user_id;
	String user_name;
	/**
	 * Ranges 0 to 3 while loading and selects which request initData sends. It reaches MAX only
	 * after the comment step succeeds.
	 */
	private int step = 0;// 判断当前进行到哪一步
	/**
	 * Set in onDestroy and checked before each load and render, so a response that arrives late is
	 * dropped instead of touching views that are gone.
	 */
	boolean destory = false;
	LinearLayout detail_info_view;
	/**
	 * Number of load steps: user, picture, route and comment. Reaching it ends the chain.
	 */
	private final static int MAX = 4;
	/**
	 * Built once when the activity is constructed, so every share writes to and sends the same
	 * file.
	 */
	private String shareImagePath = ZwyContextKeeper.getSDCardPath()+"share_png.png";



	/**
	 * Renders the whole scroll view to a PNG on the SD card and offers it to the share dialog. The
	 * button is only added once all four loads have finished, so the view is laid out by then. The
	 * same file path is overwritten on every share. Any save or share exception recycles the
	 * bitmap and shows a toast.
	 */
	OnClickListener shareClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The whole scroll view is captured rather than the visible area, so content scrolled
			// off screen is in the image too.
			View view = findViewById(R.id.scroll_view);
			Bitmap bitmap = createViewBitmap(view);
			try {
				ZwyImageUtils.saveMyBitmap(bitmap, shareImagePath);
				// The bitmap is recycled as soon as it is saved, because only the file path is
				// handed to the share dialog.
				bitmap.recycle();
				String inviteMessage = "搭搭顺风车是一款集社交和搭车为一体的方便人们交流、出行的软件赶快去下载吧";
				ShareManager shareManager = new ShareManager(MyItineraryActivity.this);
				shareManager.showSelectDialog("搭搭顺风车", inviteMessage, shareImagePath);
			} catch (Exception e) {
				e.printStackTrace();
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				ZwyCommon.showToast("分享失败，请稍后重试");
			}
		}
	};
	

	

	View medal_view;
	View car_view;
	View car_number_view;
	View car_type_view;
	TextView btn_lift;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every load and render depends on the my_itinerary layout, so it must be inflated before
		// initData runs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_itinerary);

		myItinerary = new MyItinerary();
		// The name extra gives a title at once. Without it the signed-in user's stored nick_name
		// is used, and updateUserInfo may later replace it.
		String name = getIntent().getStringExtra("name");
		user_id = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(name)) {
			getTitleContror().getTitleCentreView().post(userDataManager.getString("nick_name"));
		} else {
			getTitleContror().getTitleCentreView().post(name);
		}
		// Starts the chain at the user-data step. The picture, route and comment loads follow from
		// onConectOver.
		step = 0;
		initData();
	}

	/**
	 * Returns true so the base activity starts in its loading state. onConectOver ends that with
	 * showContentView after the last step, or replaces it with the error view.
	 */
	@Override
	public boolean defautlShowLoading() {
		return true;
	}

	/**
	 * 根据是否是自己更新UI界面
	 */

	void updateUserInfo(String id, String gender) {
		// Relabels the section headings with the right pronoun. For the signed-in user it also
		// hides the all-routes row and the bottom action bar, and sets the title to "我的路线". If
		// gender is neither "male" nor "female", the labels keep their layout defaults.
		boolean isMySelf = UserDataManager.getInstance().isMySelf(id);
		TextView txt_hobby_tips = (TextView) findViewById(R.id.txt_hobby_tips);
		TextView txt_authentication_tips = (TextView) findViewById(R.id.txt_authentication_tips);
		TextView txt_company_tips = (TextView) findViewById(R.id.txt_company_tips);
		TextView txt_hometown_tips = (TextView) findViewById(R.id.txt_hometown_tips);
		TextView txt_profession_tips = (TextView) findViewById(R.id.txt_profession_tips);
		TextView txt_medal_tips = (TextView) findViewById(R.id.txt_medal_tips);
		Button button = (Button) findViewById(R.id.btn_show_all_journey);
		TextView btn_lift = (TextView) findViewById(R.id.btn_lift);

		if (isMySelf) {
			findViewById(R.id.layout_show_all_journe).setVisibility(View.GONE);
			findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			getTitleContror().getTitleCentreView().post("我的路线");
			txt_hobby_tips.setText("我的爱好");
			txt_authentication_tips.setText("我的认证");
			txt_company_tips.setText("我的公司");
			txt_hometown_tips.setText("我的家乡");
			txt_profession_tips.setText("我的职业");
			button.setText("我的所有行程");
			btn_lift.setText("搭上他");
			txt_medal_tips.setText("我的荣誉勋章");
		} else {

			// Gender is compared with the literal strings "male" and "female". Any other value,
			// null included, leaves the labels as they were.
			if ("male".equals(gender)) {
				txt_hobby_tips.setText("他的爱好");
				txt_authentication_tips.setText("他的认证");
				txt_company_tips.setText("他的公司");
				txt_hometown_tips.setText("他的家乡");
				txt_profession_tips.setText("他的职业");
				button.setText("他的所有行程");
				txt_medal_tips.setText("他的的荣誉勋章");
				btn_lift.setText("搭上他");
			} else if ("female".equals(gender)) {
				txt_hobby_tips.setText("她的爱好");
				txt_authentication_tips.setText("她的认证");
				txt_company_tips.setText("她的公司");
				txt_hometown_tips.setText("她的家乡");
				txt_profession_tips.setText("她的职业");
				button.setText("她的所有行程");
				txt_medal_tips.setText("她的的荣誉勋章");
				btn_lift.setText("搭上她");
			}
		}
	}

	/**
	 * Sends only the request for the current step. The next one is started from onConectOver after
	 * a success, which keeps the four loads one after another rather than in parallel. A value of
	 * step outside 0 to 3 sends nothing.
	 */
	private void initData() {
		if (!destory) {
			switch (step) {
			case 0:
				initUserData();
				break;
			case 1:
				initPictureData();
				break;
			case 2:
				initRouteData();
				break;
			case 3:
				initCommentData();
				break;
			}
		}
	}

	/**
	 * 获取图片信息
	 */

	private void initPictureData() {
		// Each loader sets step itself, so calling one directly keeps the chain in line with the
		// request it sent.
		step = 1;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", user_id);

		// Type 10000 is the code onConectOver matches to parse a list of UserImage.
		NetDataDecode.loadDataPost(param, 10000, this);
	}

	/**
	 * 获取用户信息
	 */

	private void initUserData() {
		// Type 6000 is matched in onConectOver to parse a UserDataInfo. This first step also sets
		// user_name, which answerRoute uses later.
		step = 0;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("id", user_id);

		NetDataDecode.loadDataPost(param, 6000, this);
	}

	/**
	 * 获取行程信息
	 */

	private void initRouteData() {
		// The route request's type depends on the intent. For example, a route_id extra of "42"
		// sends {id: "42"} as type 500000, and no route_id sends {user_id} as type 2300000.
		// onConectOver parses both into one RouteInfo.
		step = 2;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// 我的行程信息获取
		String route_id = getIntent().getStringExtra("route_id");


		if (!TextUtils.isEmpty(route_id)) {
			params = new HashMap<String, Object>();
			params.put("id", route_id);
			NetDataDecode.loadDataPost(params, 500000, this);
		} else {
			// 我的所有行程信息获取
			params = new HashMap<String, Object>();
			params.put("user_id", user_id);
			NetDataDecode.loadDataPost(params, 2300000, this);
		}
	}
	

	/**
	 * 获取评论信息
	 */

	void initCommentData() {
		// Type 1500000 is the last step. Its success makes step reach MAX.
		step = 3;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", user_id);
		NetDataDecode.loadDataPost(param, 1500000, this);
	}

	/**
	 * 处理用户图片信息
	 */

	private void initPicture() {
		final View image_parent_view = findViewById(R.id.image_parent_view);

		View default_image_view = findViewById(R.id.default_image_view);
		List<UserImage> imagelist = myItinerary.getUserImageList();
		// The OtherImageManger gallery is built only when at least one image exists. A null or
		// empty list shows the default placeholder image instead.
		if (imagelist != null && imagelist.size() > 0) {
			default_image_view.setVisibility(View.GONE);
			if (!destory) {
				// Skipped after destroy, because the gallery is attached to this activity's scroll
				// view.
				OtherImageManger otherImage = new OtherImageManger();
				otherImage.initView(this, imagelist, (ScrollView) findViewById(R.id.scroll_view));
			}

		} else {
			default_image_view.setVisibility(View.VISIBLE);
		}
	}
	
	

	public String getDistances(double fromLat,double fromLng,double toLat,double toLng){
		// Any coordinate at or below zero counts as unknown and returns "暂无位置" without any
		// distance math. So a missing location stored as 0 never produces a distance.
		if(fromLat<=0||fromLng<=0||toLat<=0||toLng<=0){
			return "暂无位置";
		}
		String distnce = "暂无位置";
		try{
			LatLng from= new LatLng(fromLat,fromLng);
			LatLng to= new LatLng(toLat,toLng);
			// The distance in metres is truncated to int before formatting. For example, 1534.9 m
			// becomes 1534 and is passed to getFriendlyLength. Any exception keeps the "暂无位置"
			// default.
			double dis = AMapUtils.calculateLineDistance(from, to);//返回单位是米
			distnce = AMapUtil.getFriendlyLength((int)dis);
		}catch(Exception e){
			e.printStackTrace();
		}
		return distnce;
	}
	

	
	/**
	 * Inflates one medal row with no parent and starts an asynchronous load of the medal's image
	 * into it. The caller adds the row to detail_info_view.
	 */
	private View getMedalView(UserDataInfo.Medal medal){
		View view =  View.inflate(this, R.layout.medal_item_view, null);
		ImageView medal_image = (ImageView) view.findViewById(R.id.medal_image);
		ImageLoaderManager.getInstance().displayImage(medal.img,medal_image);
		return view;
	}
	

	/**
	 * 处理用户信息
	 */

	private void initUserInfo() {
		// Fills the profile sections from step 0's UserDataInfo and wires the honor, all-routes,
		// chat and follow actions. It runs only after a non-empty user response has been parsed,
		// so userInfo here came from that parse.
		if (!destory) {
			medal_view = findViewById(R.id.medal_view);
			detail_info_view = (LinearLayout) findViewById(R.id.detail_info_view);
			medal_view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = createIntent(MyHonorActivity.class);
					intent.putExtra("user_id", user_id);
					startActivity(intent);
					
				}
			});

			car_view = findViewById(R.id.car_view);
			car_number_view = findViewById(R.id.car_number_view);
			car_number_view.setVisibility(View.GONE);
			car_type_view = findViewById(R.id.car_type_view);
			final UserDataInfo userInfo = myItinerary.getUserInfo();

			// The medal section shows only when the list is non-empty. Medals with an empty img
			// are skipped without a row.
			ArrayList<Medal> medals = userInfo.getMedals();
			if(medals!=null&&medals.size()>0){
				medal_view.setVisibility(View.VISIBLE);
				for(int i=0;i<medals.size();i++){
					try{
					Medal medal = medals.get(i);
					String img = medal.img;
					if(!TextUtils.isEmpty(img)){
						View view = getMedalView(medal);
						detail_info_view.addView(view);
					}
					}catch(Exception e){
						// A failure on one medal hides the whole medal section, but the loop keeps
						// running for the rest.
						medal_view.setVisibility(View.GONE);
						ZwyLog.i("test", e.getMessage());
						e.printStackTrace();
					}
				}
			}else{
				medal_view.setVisibility(View.GONE);
			}

			TextView txt_distances = (TextView) findViewById(R.id.txt_distances);
			TextView txt_take_the_number = (TextView) findViewById(R.id.txt_take_the_number);
			TextView txt_passenger_number = (TextView) findViewById(R.id.txt_passenger_number);
			TextView txt_hobby = (TextView) findViewById(R.id.txt_hobby);
			TextView txt_hometown = (TextView) findViewById(R.id.txt_hometown);
			TextView txt_company = (TextView) findViewById(R.id.txt_company);
			TextView txt_profession = (TextView) findViewById(R.id.txt_profession);
			TextView txt_frequented_place = (TextView) findViewById(R.id.txt_frequented_place);
			View frequentedPlace_view = findViewById(R.id.frequentedPlace_view);

			TextView txt_constellation = (TextView) findViewById(R.id.txt_constellation);
			TextView txt_signature = (TextView) findViewById(R.id.txt_signature);
			TextView txt_spouse = (TextView) findViewById(R.id.txt_spouse);
			View img_sex = findViewById(R.id.img_sex);

			ImageView sexImage = (ImageView) findViewById(R.id.img_sex_image);
			TextView txt_age = (TextView) findViewById(R.id.txt_age);
			TextView txt_car_on_time = (TextView) findViewById(R.id.txt_car_on_time);
			TextView txt_car_comfort = (TextView) findViewById(R.id.txt_car_comfort);
			TextView txt_car_real = (TextView) findViewById(R.id.txt_car_real);
			TextView txt_level = (TextView) findViewById(R.id.level_view);
			LevelManager.initLevelView(txt_level , userInfo.getLevel());
			
			
			txt_car_on_time.setText(userInfo.getPunctuality()); // 准时
			txt_car_comfort.setText(userInfo.getComfortable()); // 舒适
			txt_car_real.setText(userInfo.getReally());// 真实

			txt_age.setText(userInfo.getAge());
			// Stored for answerRoute, which uses it as the chat title after a lift request.
			user_name = userInfo.getNickName();
			userInfo.updateGender(img_sex,sexImage);

			txt_spouse.setText(userInfo.getEmotion());
			String signature = userInfo.getSignature();
			txt_signature.setText(signature);
			String str =userInfo.getConstellation();
			txt_constellation.setText(str);
			String favorite = userInfo.getFavorite();
			txt_hobby.setText(favorite);
			String hometown = userInfo.getHometown();
			txt_hometown.setText(hometown);
			String company = userInfo.getCompany();
			txt_company.setText(company);
			String profession = userInfo.getProfession();
			txt_profession.setText(profession);
			
			
			// Distance is shown only when the device has a location fix. A missing or unparsable
			// last position from the profile, such as a null or non-numeric lat, throws inside
			// parseDouble and is caught to show "暂无位置".
			try{
			MyLocationManager manager = MyLocationManager.getInstance();
			if(manager.getAMapLocation()!=null){
				double myLat = manager.getAMapLocation().getLatitude();
				double myLng = manager.getAMapLocation().getLongitude();
				double toLat = Double.parseDouble(userInfo.getLastLat());
				double toLng = Double.parseDouble(userInfo.getLastLng());
				
				String distance = getDistances(myLat,myLng,toLat,toLng);
				txt_distances.setText(distance);
			}
			}catch(Exception e){
				txt_distances.setText("暂无位置");
			}
			// The frequented-place row is hidden for an empty value, but its text is still set,
			// with an empty value.
			if(TextUtils.isEmpty(userInfo.getFrequentedPlace())){
				frequentedPlace_view.setVisibility(View.GONE);
			}
			txt_frequented_place.setText(userInfo.getFrequentedPlace());

			
			View authentication_view= findViewById(R.id.authentication_view);
			// The authentication row is hidden only when both the car flag and the user flag equal
			// "0". Any other value, null included, keeps it visible.
			if("0".equals(userInfo.getCarAuthenticated()) && "0".equals(userInfo.getUserAuthenticated()))
				authentication_view.setVisibility(View.GONE);

			userInfo.updateCarAuthenticated(findViewById(R.id.img_license_authentication));
			userInfo.updateUserAuthenticated(findViewById(R.id.img_identity_authentication));

			txt_passenger_number.setText(userInfo.getOwnerNum());
			txt_take_the_number.setText(userInfo.getPassengerNum());

			// 查看所有行程
			findViewById(R.id.btn_show_all_journey).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = createIntent(NormalRouteActivity.class);
					intent.putExtra("routeType", 4000);
					intent.putExtra("gender", userInfo.getGender());
					intent.putExtra("user_id", userInfo.getUserId());
					intent.putExtra("user_name", userInfo.getNickName());
					startActivity(intent);
				}
			});

			// 聊天
			findViewById(R.id.btn_chat).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = userInfo.getNickName();
					RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE,
							userInfo.getUserId(), title);
				}
			});

			// 关注
			TextView txtFollow = (TextView) findViewById(R.id.btn_follow);
			FriendManager.getInstance().updateState(txtFollow,userInfo.getUserId(), userInfo.getRelation());

			
			// The brand is copied from the profile only when the car type text is still empty.
			TextView txt_car_type = (TextView) findViewById(R.id.txt_car_type);
			if (TextUtils.isEmpty(txt_car_type.getText())) {
				if (!TextUtils.isEmpty(userInfo.getCarBrandName())) {
					car_type_view.setVisibility(View.VISIBLE);
					txt_car_type.setText(userInfo.getCarBrandName());
				} else {
					car_type_view.setVisibility(View.GONE);
				}
			}
			// A car_name intent extra overrides the brand set above. When the extra is absent, the
			// car type row is hidden even if a brand was just shown.
			String carName = getIntent().getStringExtra("car_name");
			if (!TextUtils.isEmpty(carName)) {
				txt_car_type.setText(carName);
			} else {
				car_type_view.setVisibility(View.GONE);
			}
			// Called after the listeners are set, so the labels and visibility it changes override
			// the layout defaults.
			updateUserInfo(userInfo.getUserId(), userInfo.getGender());

			// A "blacklist" relation hides the all-routes row and the bottom actions, after
			// updateUserInfo has had its say.
			if ("blacklist".equals(userInfo.getRelation())) {
				findViewById(R.id.layout_show_all_journe).setVisibility(View.GONE);
				findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			}
		}
	}

	private void initRouteInfo() {
		if (!destory) {
			// Fills the route card from step 2's RouteInfo. Step 0 runs first, so txt_car_type may
			// already hold text set by initUserInfo.
			car_view = findViewById(R.id.car_view);
			car_type_view = findViewById(R.id.car_type_view);
			final RouteInfo routeInfo = myItinerary.getRouteInfo();

			View left_message_view = findViewById(R.id.left_message_view);
			TextView txt_start_time = (TextView) findViewById(R.id.txt_start_time);
			TextView txt_licence = (TextView) findViewById(R.id.txt_licence);
			TextView txt_start_address = (TextView) findViewById(R.id.txt_start_address);
			TextView txt_end_address = (TextView) findViewById(R.id.txt_end_address);
			TextView txt_message = (TextView) findViewById(R.id.txt_message);

			txt_start_time.setText(routeInfo.getStartTime());
			txt_start_address.setText(routeInfo.getFromAddr());
			txt_end_address.setText(routeInfo.getToAddr());
			txt_message.setText(routeInfo.getMessage());
			if (TextUtils.isEmpty(routeInfo.getMessage())) {
				left_message_view.setVisibility(View.GONE);
			} else {
				left_message_view.setVisibility(View.VISIBLE);
			}

			txt_licence.setText(routeInfo.getPlateNumber());

			// Assigned to the field here, while updateUserInfo uses its own local lookup of the
			// same view.
			btn_lift = (TextView) findViewById(R.id.btn_lift);
			btn_lift.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					answerRoute(routeInfo.getId());
				}
			});
			// The lift row shows only when the route's answer state is true. Otherwise the rider
			// cannot request this route.
			if (!routeInfo.getAnswerState()) {
				findViewById(R.id.line_lift).setVisibility(View.GONE);
				findViewById(R.id.layout_lift).setVisibility(View.GONE);

			} else {
				findViewById(R.id.line_lift).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_lift).setVisibility(View.VISIBLE);
				routeInfo.getType();

			}
			// Existing text, from the profile or the car_name extra, wins and keeps the row
			// visible. Otherwise the route's brand is used, or the row is hidden if that brand is
			// empty.
			TextView txt_car_type = (TextView) findViewById(R.id.txt_car_type);
			if (TextUtils.isEmpty(txt_car_type.getText())) {
				if (!TextUtils.isEmpty(routeInfo.getCarBrandName())) {
					car_type_view.setVisibility(View.VISIBLE);
					txt_car_type.setText(routeInfo.getCarBrandName());
				} else {
					car_type_view.setVisibility(View.GONE);
				}
			} else {
				car_type_view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 应答行程
	 */
	private void answerRoute(final String routeId) {
		// Sends a lift request for one route with its own listener, so it does not move step or
		// touch the load chain.
		HashMap<String, Object> params = new HashMap<String, Object>();
		ArrayList<String> route_ids = new ArrayList<String>();
		route_ids.add(routeId);
		// The key gets a "[]" suffix and the value is a list, so the single id is sent as a
		// one-element array, for example route_id[] = ["42"].
		params.put("route_id" + "[]", route_ids);
		NetDataDecode.loadDataPost(params, 800000, new OnNetRequestListener() {

			@Override
			public void onConectOver(NetDataDecode decode, int type, String tag) {
				// Closes the wait dialog shown at the end of answerRoute, on success and on
				// failure alike.
				ProgressDialogManager.cancelWaiteDialog();
				if (decode.isLoadOk()) {
					// Builds a RongIM text message whose extra JSON looks like
					// {"mmg_type":"route","mmg_content":{"route_id":"42","target_id":user_id}},
					// with a fixed request sentence as its content.
					TextMessage textMessage = new TextMessage("");
					JSONObject jsonObject = new JSONObject();
					try {
						JSONObject json = new JSONObject();
						jsonObject.put("mmg_type", "route");
						json.put("route_id", routeId);
						// 这个target_id表示的是接收消息的人
						json.put("target_id", user_id);
						jsonObject.put("mmg_content", json);
						textMessage.setExtra(jsonObject.toString());
						textMessage.setContent("[系统自动]我希望搭乘您的行程。");
						// An error while building the JSON only skips sending the message. The UI
						// updates below still run.
						RongUtil.sendMessage(user_id, textMessage, null);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Hides the lift row so the same route cannot be requested twice from this
					// screen.
					findViewById(R.id.line_lift).setVisibility(View.GONE);
					findViewById(R.id.layout_lift).setVisibility(View.GONE);
					ZwyCommon.showToast("操作成功！");
					// Broadcasts the request with the signed-in user's id so other screens can
					// refresh.
					EventBus.getDefault().post(new RouteNotification(routeId, userDataManager.getString("user_id"), ""));

					// The chat title falls back to the generic chat string when user_name is
					// empty, for example if the profile step had no data.
					String title = MyItineraryActivity.this.getString(R.string.chat);
					if (!TextUtils.isEmpty(user_name)) {
						title = user_name;
					}
					if (RongIM.getInstance() != null) {
						RongIM.getInstance().startConversation(MyItineraryActivity.this, Conversation.ConversationType.PRIVATE, user_id, title);
					}
				} else {
					ZwyCommon.showToast(decode.getMessage());
				}
			}

		});
		// Shown after the request is issued and cancelled in the listener.
		ProgressDialogManager.showWaiteDialog(this, "正在操作，请稍候~");
	}

	/**
	 * 评论
	 */
	private void initComment() {
		if (!destory) {
			// Comment is null when the comment response was empty or failed to parse, and then the
			// whole comment block is hidden.
			Comment comment = myItinerary.getComment();
			if (comment == null) {
				findViewById(R.id.layout_comment).setVisibility(View.GONE);
			} else {
				final UserDataInfo userInfo = myItinerary.getUserInfo();
				Comment.Detail detail = comment.getDetail();
				TextView txt_comment_message = (TextView) findViewById(R.id.txt_comment_message);
				TextView txt_comment_time = (TextView) findViewById(R.id.txt_comment_time);
				TextView txt_comment_name = (TextView) findViewById(R.id.txt_comment_name);
				TextView txt_comment_number = (TextView) findViewById(R.id.txt_comment_number);
				ImageView img_comment = (ImageView) findViewById(R.id.img_comment);
				txt_comment_number.setText(comment.getCount() + "条评论");

				// 评论
				ImageLoaderManager.getInstance().displayImage(detail.getAvatarImg(), img_comment,R.drawable.small_person_icon);
				txt_comment_name.setText(detail.getNickName());
				txt_comment_time.setText(detail.getDateRecorded());
				txt_comment_message.setText(detail.getContent());

				// The show-all-comments click is wired only when the profile loaded. It passes the
				// profile's scores and level on to MyCreditActivity.
				if (userInfo != null) {
					findViewById(R.id.btn_show_all_comment).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = createIntent(MyCreditActivity.class);
							intent.putExtra("user_id", userInfo.getUserId());
							intent.putExtra("nick_name", userInfo.getNickName());
							intent.putExtra("avatar_img", userInfo.getAvatarImg());
							intent.putExtra("punctuality", userInfo.getPunctuality());
							intent.putExtra("really", userInfo.getReally());
							intent.putExtra("comfortable", userInfo.getComfortable());
							intent.putExtra("level", userInfo.getLevel());
							startActivity(intent);
						}
					});
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after the base onDestroy, and read by every loader and callback to skip UI work from
		// then on.
		destory = true;
		if (myItinerary != null) {
			// Releases what the holder keeps, so the holder must not be read after destroy.
			myItinerary.clean();
		}
	}

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		// Responses that arrive after destroy are ignored entirely, including step advancement.
		if (!destory) {
			if (decode.isLoadOk()) {
				// The branch is chosen by the type code the request was sent with, for example
				// 10000 for pictures and 6000 for the profile. An empty picture or profile result
				// skips rendering but still advances the step.
				if (10000 == type) {
					String json = decode.getResult();
					if (!TextUtils.isEmpty(json)) {
						List<UserImage> imgList = JSON.parseObject(json, new TypeReference<List<UserImage>>() {
						});
						myItinerary.setUserImageList(imgList);
						initPicture();
					}
				} else if (6000 == type) {
					String json = decode.getResult();
					if (!TextUtils.isEmpty(json)) {
						UserDataInfo userInfo = JSON.parseObject(json, UserDataInfo.class);
						myItinerary.setUserInfo(userInfo);
						initUserInfo();
					}
				} else if (500000 == type || 2300000 == type) {
					String json = decode.getResult();

					if (!TextUtils.isEmpty(json)) {
						RouteInfo routeInfo = JSON.parseObject(json, RouteInfo.class);
						myItinerary.setRouteInfo(routeInfo);
						initRouteInfo();
					} else {
						Button button = (Button) findViewById(R.id.btn_show_all_journey);
						button.setText("暂无任何行程");
						button.setClickable(false);
						findViewById(R.id.layout_route_info).setVisibility(View.GONE);
						findViewById(R.id.line_lift).setVisibility(View.GONE);
						findViewById(R.id.layout_lift).setVisibility(View.GONE);
					}
				} else if (1500000 == type) {
					String json = decode.getResult();
					// A comment parse error is swallowed, and initComment still runs so the empty
					// block gets hidden.
					try {
						if (!TextUtils.isEmpty(json)) {
							Comment comment = JSON.parseObject(json, Comment.class);
							myItinerary.setComment(comment);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					initComment();
				}

				// Checked again because the render calls above run between the first check and
				// here.
				if (!destory) {
					step++;
					// The fourth success makes step equal MAX, here 4, which adds the share action
					// and reveals the content. Any earlier step calls initData for the next
					// request instead.
					if (step == MAX) {
						getTitleContror().getTitleRightView().post("分享",shareClick);
						showContentView();
					} else {
						initData();
					}
					
				}
			} else {
				// On failure step is not advanced, so the retry button reloads the same step and
				// the chain carries on from there.
				showExceptionView("网络出错，请检查后重试", new IRefresh() {

					public void onRefresh(View v) {
						showLoadingView();
						initData();
					}

				});
			}
		}
	}
	


	public Bitmap createViewBitmap(View v) {
		// The bitmap matches the view's laid-out size at ARGB_8888, which is 4 bytes per pixel.
		// For example, 1080 by 4000 pixels takes about 17 MB. An unlaid view of width or height 0
		// makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}

}
