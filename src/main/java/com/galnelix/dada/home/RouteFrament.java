/*
 * Shows a user's routes as swipeable cards in a ViewFlow inside ItineraryInfoActivity, loaded by
 * one POST that carries user_id and is_current "2". initView builds the flow and its adapter,
 * initData starts the request, and onConectOver copies the result into dataList and calls
 * refreshView. refreshView then shows either an empty placeholder or the cards, with the left and
 * right arrows hidden at the ends. A card's lift button checks isLiftAble and, when allowed,
 * answerRoute posts the route id, messages the route owner and opens a chat. needRefresh, set by a
 * successful answer or a card tap, makes onResume reload the list.
 */
package com.galnelix.dada.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.IRefresh;
import com.galnelix.dada.data.RouteNotification;
import com.galnelix.dada.decode.RongUtil;
import com.galnelix.dada.fragment.SuperFragment;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.data.UserDataManager;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.ViewFlow;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RouteFrament extends SuperFragment{
	ViewFlow viewFlow;
	MyAdapter adapter;
	View left_image_view,right_image_view,empty_route_view,route_info_view;
	/**
	 * Set in onAttach and read for its destroy flag and userData, so the host must be an
	 * ItineraryInfoActivity.
	 */
	ItineraryInfoActivity activity;
	String user_id,user_name;
	
	/**
	 * One list shared by the adapter, the arrow logic and isLiftAble; it is refilled in place so
	 * the adapter keeps the same instance.
	 */
	ArrayList<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();
	TextView type_text;
	/**
	 * isEmpty stays true until a load returns at least one route.
	 */
	boolean isEmpty = true,needRefresh = false;
	/**
	 * Arguments go into a Bundle so onCreate can read them back, including after the framework
	 * recreates the fragment.
	 */
	public static RouteFrament getRouteFramentInstance(String userId, String user_name){
		RouteFrament localFragment = new RouteFrament();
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
			user_name = bundle.getString("user_name");
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the fragment is attached to any other activity.
		this.activity = (ItineraryInfoActivity)activity;
	}
	
	@Override
	public boolean isTransparent() {
		return true;
	}

	@Override
	public boolean addToRootView() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.route_fragment_view;
	}

	@Override
	public void initView(ViewGroup container) {
		container.setAlpha(1.0f);
		type_text = (TextView)container.findViewById(R.id.type_text);
		right_image_view = container.findViewById(R.id.right_image_view);
		left_image_view = container.findViewById(R.id.left_image_view);
		viewFlow = (ViewFlow)container.findViewById(R.id.viewflow);
		adapter = new MyAdapter();
		viewFlow.setAdapter(adapter,0);
		empty_route_view = container.findViewById(R.id.empty_route_view);
		route_info_view = container.findViewById(R.id.route_info_view);
		// Arrow rule: with 3 routes, position 0 hides the left arrow, position 2 hides the right
		// one, and position 1 shows both; a single route hides both.
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener(){
			public void onSwitched(View view,int position)
			{
				if(position == 0){
					left_image_view.setVisibility(View.INVISIBLE);
				}else{
					left_image_view.setVisibility(View.VISIBLE);
				}
				if(position == dataList.size() - 1 ){
					right_image_view.setVisibility(View.INVISIBLE);
				}else{
					right_image_view.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void initData() {
		showLoadingView("正在加载，请稍候～");
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("is_current", "2");
		dataMap.put("user_id", user_id);
		// This fragment is the listener, so the result arrives in onConectOver.
		NetDataDecode.loadDataPost(dataMap, 700000, this);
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
		// Results that arrive after the activity reports destroy are dropped, so no views are
		// touched after teardown.
		if(!activity.destroy) {
			if(decode.isLoadOk()) {
				// Cleared so the next onResume does not reload again.
				needRefresh = false;
				List<CommonDataInfo> datalist = decode.getList();
				if(datalist != null && datalist.size() >= 0) {
					// A null list from the server leaves the previous routes in place.
					dataList.clear();
					dataList.addAll(datalist);
				}
				refreshView();
			}else{
				// The retry action on the exception view reruns initData.
				showExceptionView(decode.getMessage(), new IRefresh() {
					public void onRefresh(View v) {
						initData();
					}
				});
			}
		}
	}
	
	@Override
	public void onResume() {
		// Reloads before super.onResume when a card was tapped or a route answered since the last
		// load.
		if(needRefresh) {
			initData();
		}
		super.onResume();
	}
	
	public boolean isEmpty(){
		return isEmpty;
	}
	
	public boolean isLiftAble(){
		// dataList.get throws on an empty list, so callers should check isEmpty() first.
		int index = viewFlow.getSelectedItemPosition();
		return isLiftAble(index);
	}
	public boolean isLiftAble(int index){
		CommonDataInfo dataInfo = dataList.get(index);
		return getAnswerState(dataInfo);
	}
	// true when the current user may still join this route (not the publisher, no active answer)
	public boolean getAnswerState(CommonDataInfo dataInfo){
		boolean isAnswer = false;
		if(dataInfo != null){
			String userId = ""+UserDataManager.getInstance().getUserId();
			userId = userId.trim();
			String publisherId = dataInfo.getString("publisher_id");
			String answerStatus = dataInfo.getString("answer_status");
			String answerId = dataInfo.getString("answer_id");
			
			if(!userId.equals(publisherId)){
				if(TextUtils.isEmpty(answerStatus) || "refused".equals(answerStatus) || "cancelled".equals(answerStatus)) {
					isAnswer = true;
				}else if(userId.equals(answerId)){
					if("refused".equals(answerStatus) || "cancelled".equals(answerStatus)){
						isAnswer = true;
					}
				}else{
					if(TextUtils.isEmpty(answerStatus)){
						isAnswer = true;
					}
				}
			}
		}
		return isAnswer;
	}
	void refreshView(){
		if(dataList.size() <= 0) {
			isEmpty = true;
			addEmptyItem();
		}else{
			isEmpty = false;
			showContentView();
			viewFlow.setVisibility(View.VISIBLE);
			empty_route_view.setVisibility(View.GONE);
			route_info_view.setVisibility(View.VISIBLE);
			// Same arrow rule as the switch listener, applied to the position that is selected
			// after the reload.
			int position = viewFlow.getSelectedItemPosition();
			if(position == 0){
				left_image_view.setVisibility(View.INVISIBLE);
			}else{
				left_image_view.setVisibility(View.VISIBLE);
			}
			if(position == dataList.size() -1 ){
				right_image_view.setVisibility(View.INVISIBLE);
			}else{
				right_image_view.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	public void answerRoute(final int index){
		final CommonDataInfo dataInfo = dataList.get(index);
		final String routeId = dataInfo.getString("id");
		
		HashMap<String,Object> dataMap = new HashMap<String,Object>();
		ArrayList<String> idList = new ArrayList<String>();
		idList.add(routeId);
		// The server takes an array of route ids; here it holds only this one.
		dataMap.put("route_id[]", idList);
		NetDataDecode.loadDataPost(dataMap, 800000, new NetDataDecode.OnNetRequestListener(){
			public void onConectOver(NetDataDecode decode, int type, String tag) {
				ProgressDialogManager.cancelWaiteDialog();
				if(decode.isLoadOk()){
					// Marks the list for a reload on resume and records the current user as
					// answerer in the local copy until then.
					needRefresh = true;
					dataInfo.put("answer_id",""+UserDataManager.getInstance().getUserId());
					
					// The extra JSON tags the message as mmg_type "route" with the route and
					// target ids, and setContent holds the visible text. A JSON failure is only
					// logged, so no message goes out but the success toast still shows.
					TextMessage textMessage = new TextMessage("");
					JSONObject jsonObject = new JSONObject();
					try {
						JSONObject contentJson = new JSONObject();
						jsonObject.put("mmg_type","route");
						contentJson.put("route_id",routeId);
						contentJson.put("target_id", user_id);
						jsonObject.put("mmg_content", contentJson);
						textMessage.setExtra(jsonObject.toString());
						textMessage.setContent("[系统自动]我希望搭乘您的行程。");
						RongUtil.sendMessage(user_id, textMessage, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					ZwyCommon.showToast("操作成功！");
					EventBus.getDefault().post(new RouteNotification(routeId, userDataManager.getString("user_id"), ""));
					
					String title = ZwyContextKeeper.getInstance().getString(R.string.chat);
					// The conversation title falls back to the generic chat string when no
					// user_name was passed. The chat opens only while this page is still shown.
					if(!TextUtils.isEmpty(user_name)){
						title = user_name;
					}
					// The chat opens only if the RongIM instance exists and the fragment is still
					// added, because getActivity() may be null otherwise.
					if(RongIM.getInstance() != null && isAdded())RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, user_id, title);
				}else{
					ZwyCommon.showToast(decode.getMessage());
				}
				// Runs on success and failure alike, so the buttons re-read isLiftAble.
				adapter.notifyDataSetChanged();
			}
		});
		// The waiting dialog is shown after the request is queued; each outcome of the callback
		// cancels it.
		ProgressDialogManager.showWaiteDialog(getActivity(),"正在操作，请稍候~");
	}
	
	/**
	 * Hides the flow and both arrows. The placeholder text follows the viewed user's role: "owner"
	 * gets the driver text, any other role gets the passenger text, and no userData leaves the
	 * layout's text unchanged.
	 */
	void addEmptyItem() {
		showContentView();
		left_image_view.setVisibility(View.INVISIBLE);
		right_image_view.setVisibility(View.INVISIBLE);
		viewFlow.setVisibility(View.GONE);
		empty_route_view.setVisibility(View.VISIBLE);
		route_info_view.setVisibility(View.GONE);
		if(activity.userData != null){
			String type = activity.userData.getString("role");
			if("owner".equals(type)){
				type_text.setText("我开车，求旅伴");
			}else{
				type_text.setText("我要搭车，求车主");
			}
		}
	}
	
	/**
	 * getItem returns the position itself; the card data is read straight from dataList.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance();
		public MyAdapter() {
			// Needs activity to be set, so the adapter can only be built after onAttach, which is
			// why initView creates it.
			mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// Recycled views keep their Holder in the tag, so findViewById runs only once per
			// inflated card.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.itinerary_route_item_view,null);
				holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
				holder.type_text = (TextView)convertView.findViewById(R.id.type_text);
				holder.txt_start_address = (TextView)convertView.findViewById(R.id.txt_start_address);
				holder.liftText = (TextView)convertView.findViewById(R.id.lift_text);
				holder.txt_end_address = (TextView)convertView.findViewById(R.id.txt_end_address);
				holder.txt_car_type = (TextView)convertView.findViewById(R.id.txt_car_type);
				holder.txt_route_message = (TextView)convertView.findViewById(R.id.txt_route_message);
				holder.car_type_view = convertView.findViewById(R.id.car_type_view);
				holder.bottom_view = convertView.findViewById(R.id.bottom_view);
				holder.click_view = convertView.findViewById(R.id.route_view);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			CommonDataInfo dataInfo = dataList.get(position);
			dataInfo.getString("id");
			String message = dataInfo.getString("message");
			String from_addr = dataInfo.getString("from_addr");
			String to_addr = dataInfo.getString("to_addr");
			String start_time = dataInfo.getString("start_time");
			String car_brand_name = dataInfo.getString("car_brand_name");
			String type =  dataInfo.getString("type");
			
			if("owner".equals(type)){
				holder.car_type_view.setVisibility(View.VISIBLE);
				holder.type_text.setText("我开车，求旅伴");
			}else{
				holder.car_type_view.setVisibility(View.GONE);
				holder.type_text.setText("我要搭车，求车主");
			}
			
			if(TextUtils.isEmpty(message)) {
				message = "无";
			}
			// Reset to visible on every bind because recycled views may carry GONE from an earlier
			// card. The button is hidden when the current user published the route.
			holder.liftText.setVisibility(View.VISIBLE);
			String userId = ""+UserDataManager.getInstance().getUserId();
			userId = userId.trim();
			String publisherId = dataInfo.getString("publisher_id");
			
			if(!TextUtils.isEmpty(publisherId) && publisherId.equals(userId)) {
				holder.liftText.setVisibility(View.GONE);
			}
			
			if(isLiftAble(position)){
				holder.liftText.setBackgroundResource(R.drawable.lift_bg_seletor);
				holder.liftText.setText("搭上TA");
			}else{
				holder.liftText.setBackgroundResource(R.drawable.lifted_icon);
				holder.liftText.setText("已搭上");
			}
			// The check runs again at click time, so a route whose state changed after binding is
			// not answered.
			holder.liftText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					if(isLiftAble(position)){
						answerRoute(position);
					}
				}
			});
			
			// start_time is parsed with dateFormat2 and shown in dateFormat12.
			holder.time_text.setText(DateFormatManager.getFormatDate(start_time,DateFormatManager.dateFormat2,DateFormatManager.dateFormat12));
			holder.txt_car_type.setText(car_brand_name);
			holder.txt_start_address.setText(from_addr);
			holder.txt_end_address.setText(to_addr);
			holder.txt_route_message.setText(message);
			holder.bottom_view.setVisibility(View.VISIBLE);
			
			// A card tap only schedules a reload for the next onResume.
			holder.click_view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					needRefresh = true;
				}
			});
			return convertView;
		}
		
		class Holder {
			TextView liftText,txt_car_type,txt_route_message,type_text,time_text,txt_start_address,txt_end_address;
			View car_type_view,bottom_view,click_view;
		}
	}
}
