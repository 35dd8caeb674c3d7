/*
 * Shows a refreshable list of routes in one of five modes picked by the "routeType" intent extra.
 * The mode decides the title, the right title button, the request type from getUrlType, the
 * parameters from getParam, and what tapping a row does. A two-tab header sets the passenger or
 * owner filter and reloads the list. Selection lives in each row's "select" flag, so the bottom
 * bar, the select-all toggle and the send requests all read the same rows. Server replies arrive
 * in onConectOver; isDeleteFlag carries a delete across the reload so the load callbacks can close
 * the waiting dialog.
 */
package com.galnelix.dada.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseRefreshList;
import com.galnelix.base.IXListView;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.IDataLoadListener;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.data.NormalRouteInfo;
import com.galnelix.dada.decode.RongUtil;
import com.galnelix.dada.decode.TopHolder;
import com.galnelix.dada.dialog.CustomDialog;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * Serves as the list's data source through IXListView, handles the header and bottom-bar clicks,
 * and receives both request results and list-load events.
 */
public class NormalRouteActivity extends TitleActivity implements IXListView<CommonDataInfo, NormalRouteActivity.MyAdapter.ViewHolder>, View.OnClickListener,
		TopHolder.OnTopItemClickListener, IDataLoadListener {

	/**
	 * Holds the loaded rows; sendRoute, answerRoute, selectAll and both refreshBottomView
	 * overloads all walk getList() from here.
	 */
	private BaseRefreshList<CommonDataInfo, MyAdapter.ViewHolder> mRefreshList;
	MyAdapter adapter;

	/**
	 * Mode values read from the "routeType" extra; they are compared by value in initView,
	 * getUrlType, getParam and the row click handlers.
	 */
	public static final int NORMAL_ROUTE_TYPE = 1000;
	public static final int HISTORY_ROUTE_TYPE = 2000;
	public static final int CURRENT_ROUTE_TYPE = 3000;
	public static final int OTHER_ROUTE_TYPE = 4000;// 查看别人的行程，可以摇人
	public static final int SINGLE_NORMAL_ROUTE_TYPE = 1100;// 选中个人的常用行程
	/**
	 * Starts at 1000, the same value as NORMAL_ROUTE_TYPE, which is also the default when the
	 * extra is absent.
	 */
	int routeType = 1000;
	View bottom_button_view;
	TextView select_all_text;
	TextView send_text;
	String gender;
	String user_id;
	String user_name;
	/**
	 * Only compared with "owner" in initView to preselect the second header tab in
	 * SINGLE_NORMAL_ROUTE_TYPE mode.
	 */
	String publish_route_type;// 发布行程的类型

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		routeType = getIntent().getIntExtra("routeType", NORMAL_ROUTE_TYPE);
		gender = getIntent().getStringExtra("gender");
		user_id = getIntent().getStringExtra("user_id");
		user_name = getIntent().getStringExtra("user_name");
		publish_route_type = getIntent().getStringExtra("publish_route_type");
		setContentView(R.layout.route_list_view);
		getTitleContror().getTitleCentreView().post(userDataManager.getString("name"));
		initView();

	}

	@Override
	public boolean defautlShowLoading() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies whichever header tab is currently selected each time the screen returns to the
		// foreground.
		topHolder.changeSelect(topHolder.getSelectIndex());

	}

	@Override
	public boolean addToRootView() {
		return false;
	}

	/**
	 * Builds the header and bottom bar before the mode switch because some cases write to
	 * topHolder and send_text; showSelectFlag must be settled by the switch before the bottom
	 * bar's visibility is decided at the end.
	 */
	private void initView() {
		View title_item_view = this.findViewById(R.id.title_item_view);

		topHolder = new TopHolder(title_item_view, res, titles, bgRes, this);
		bottom_button_view = findViewById(R.id.bottom_button_view);
		bottom_button_view.setVisibility(View.GONE);
		select_all_text = (TextView) bottom_button_view.findViewById(R.id.select_all_text);
		send_text = (TextView) bottom_button_view.findViewById(R.id.send_text);
		select_all_text.setOnClickListener(this);
		send_text.setOnClickListener(this);
		ViewGroup parent = (ViewGroup) findViewById(R.id.parent_list);
		mRefreshList = new BaseRefreshList<CommonDataInfo, MyAdapter.ViewHolder>(this);
		// The list calls back into this activity for the adapter, request type, parameters and
		// parsed rows.
		mRefreshList.setListViewParent(parent, getContror(), this);
		String title = "常用行程";
		switch (routeType) {
		case NORMAL_ROUTE_TYPE:
			showSelectFlag = true;
			getContror().getTitleContror().getTitleRightView().post("添加", this);
			break;
		case SINGLE_NORMAL_ROUTE_TYPE:
			getContror().getTitleContror().getTitleRightView().post("添加", this);
			// When picking a route while publishing as owner, the second header tab (index 1,
			// "owner") is chosen up front.
			if ("owner".equals(publish_route_type)) {
				topHolder.changeSelect(1);
			}
			break;
		case HISTORY_ROUTE_TYPE:
			title = "历史行程";
			getContror().getTitleContror().getTitleRightView().post();
			break;
		case CURRENT_ROUTE_TYPE:
			title = "当前行程";
			getContror().getTitleContror().getTitleCentreView().post("当前行程");
			getContror().getTitleContror().getTitleRightView().post();
			break;
		case OTHER_ROUTE_TYPE:// 查看别人的常用行程
			showSelectFlag = true;
			if ("female".equals(gender)) {
				title = "她的行程";
				send_text.setText("搭上她");
			} else {
				title = "他的行程";
				send_text.setText("搭上他");
			}
			getContror().getTitleContror().getTitleRightView().post();
			break;
		default:
			break;
		}

		getContror().getTitleContror().getTitleCentreView().post(title);
		// Only NORMAL_ROUTE_TYPE and OTHER_ROUTE_TYPE set showSelectFlag, so only they show
		// checkboxes and the bottom bar.
		if (showSelectFlag) {
			bottom_button_view.setVisibility(View.VISIBLE);
		} else {
			bottom_button_view.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds one route row per CommonDataInfo; click behaviour is decided per row from routeType at
	 * click time.
	 */
	class MyAdapter extends BaseListAdapter<CommonDataInfo, MyAdapter.ViewHolder> {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			View view = View.inflate(NormalRouteActivity.this, R.layout.route_item_view, null);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.title_text = (TextView) view.findViewById(R.id.title_text);
			viewHolder.time_text = (TextView) view.findViewById(R.id.time_text);

			viewHolder.from_address_text = (TextView) view.findViewById(R.id.from_address_text);
			viewHolder.to_address_text = (TextView) view.findViewById(R.id.to_address_text);

			viewHolder.select_image = (ImageView) view.findViewById(R.id.select_image);
			viewHolder.select_image_click_view = view.findViewById(R.id.select_image_click_view);
			viewHolder.click_view = view.findViewById(R.id.click_view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int position) {
			final CommonDataInfo commonDataInfo = getItem(position);
			if (showSelectFlag) {
				viewHolder.select_image.setVisibility(View.VISIBLE);
				// The checkbox image follows the row's "select" flag, so calling
				// notifyDataSetChanged after changing flags redraws it.
				boolean selectFlag = commonDataInfo.getBoolean("select");
				if (selectFlag) {
					viewHolder.select_image.setImageResource(R.drawable.checkbox_pressed);
				} else {
					viewHolder.select_image.setImageResource(R.drawable.checkbox_normal);
				}
			} else {
				viewHolder.select_image.setVisibility(View.GONE);
			}

			String id = commonDataInfo.getString("id");

			String car_brand_name = commonDataInfo.getString("car_brand_name");
			String type = commonDataInfo.getString("type");
			String message = commonDataInfo.getString("message");

			String name = commonDataInfo.getString("name");// title_name
			String from_addr = commonDataInfo.getString("from_addr");
			String start_time = commonDataInfo.getString("start_time");

			String to_addr = commonDataInfo.getString("to_addr");
			String publisher_id = commonDataInfo.getString("publisher_id");
			String bespeak_user_id = commonDataInfo.getString("bespeak_user_id");
			String status = commonDataInfo.getString("status");

			// Cleared first so a reused row view never keeps the previous row's time when
			// start_time is empty or three characters or fewer.
			viewHolder.time_text.setText("");
			if (!TextUtils.isEmpty(start_time) && start_time.length() > 3) {
				String show_start_time = DateFormatManager.getFormatDate(start_time, DateFormatManager.dateFormat2,
						DateFormatManager.dateFormat8);
				// The route name is appended only in NORMAL_ROUTE_TYPE, e.g. "<formatted time>
				// Work"; other modes show the time alone.
				if (!TextUtils.isEmpty(name) && routeType == NORMAL_ROUTE_TYPE) {
					viewHolder.time_text.setText(show_start_time + " " + name);
				} else {
					viewHolder.time_text.setText(show_start_time);
				}
			}
			viewHolder.to_address_text.setText(to_addr);
			viewHolder.from_address_text.setText(from_addr);
			// Hidden by default and then shown for status "to_evaluate", or for
			// "publisher_evaluated" / "answer_evaluated" when the matching id is empty or differs
			// from the logged-in user_id; any other status keeps it hidden.
			viewHolder.title_text.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(status)) {
				if ("publisher_evaluated".equals(status)) {// 发布者 已评论
					if (TextUtils.isEmpty(publisher_id)
							|| !publisher_id.equals(userDataManager.getString("user_id"))) {// 发布者评论的不是自己则显示确认到达
						viewHolder.title_text.setVisibility(View.VISIBLE);
					}
				} else if ("answer_evaluated".equals(status)) {// 应答者 已评论
					if (TextUtils.isEmpty(bespeak_user_id)
							|| !bespeak_user_id.equals(userDataManager.getString("user_id"))) {// 应答者评论的不是自己则显示确认到达
						viewHolder.title_text.setVisibility(View.VISIBLE);
					}
				} else if ("to_evaluate".equals(status)) {// 双方未评论
					viewHolder.title_text.setVisibility(View.VISIBLE);
				}
			}

			// Listeners are set on every bind, replacing those from the view's earlier row, so
			// each captures the current commonDataInfo.
			viewHolder.select_image_click_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean selectFlag = commonDataInfo.getBoolean("select");
					if (showSelectFlag) {
						commonDataInfo.put("select", !selectFlag);
						refreshBottomView();
					}

				}
			});
			// A long press opens the delete dialog only in HISTORY_ROUTE_TYPE.
			viewHolder.click_view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (routeType == NormalRouteActivity.HISTORY_ROUTE_TYPE) {
						showLongClickDialog(commonDataInfo);
						return true;
					}
					// Only a long press that showed the dialog is consumed, so the row's click listener
					// doesn't also run when the press ends.
					return false;
				}
			});
			// 查看历史行程的详情
			viewHolder.click_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = null;

					// HISTORY, CURRENT and NORMAL create an intent; OTHER only toggles selection
					// and SINGLE_NORMAL returns the route, so for those two no activity starts
					// below.
					if (routeType == NormalRouteActivity.HISTORY_ROUTE_TYPE) {
						// 历史行程详情
						intent = createIntent(RouteDetailActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("user_id", commonDataInfo.getString("publisher_id"));
						intent.putExtra("is_history_route", true);
					} else if (routeType == NormalRouteActivity.CURRENT_ROUTE_TYPE) {// 当前行程详情
						intent = createIntent(RouteDetailActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("user_id", commonDataInfo.getString("publisher_id"));
					} else if (routeType == OTHER_ROUTE_TYPE) {// 查看别人的常用行程的选择
						// Tapping anywhere on the row toggles selection here, the same as the
						// checkbox area does.
						boolean selectFlag = commonDataInfo.getBoolean("select");
						if (showSelectFlag) {
							commonDataInfo.put("select", !selectFlag);
							refreshBottomView();
						}
					} else if (routeType == NormalRouteActivity.NORMAL_ROUTE_TYPE) {// 个人常用行程的修改
						intent = createIntent(RouteEditActivity.class);
						intent.putExtra("name", name);
						intent.putExtra("id", id);// 常用行程id
						intent.putExtra("car_brand_name", car_brand_name);
						intent.putExtra("type", type);
						intent.putExtra("message", message);

						intent.putExtra("from_addr", from_addr);
						// Drops the last three characters before editing, e.g. "08:30:00" becomes
						// "08:30"; values of length three or less pass through unchanged.
						String show_start_time = (!TextUtils.isEmpty(start_time) && start_time.length() > 3)
								? start_time.substring(0, start_time.length() - 3) : start_time;
						intent.putExtra("start_time", show_start_time);

						intent.putExtra("to_addr", to_addr);
						intent.putExtra("name", name);
						String distance = commonDataInfo.getString("distance");
						intent.putExtra("distance", distance);
					} else if (routeType == NormalRouteActivity.SINGLE_NORMAL_ROUTE_TYPE) {// 点击条目返回所选的行程

						// Delivers the chosen route through the default EventBus to whichever
						// subscriber listens for NormalRouteInfo, then closes this screen.
						NormalRouteInfo routeInfo = new NormalRouteInfo(commonDataInfo);
						EventBus.getDefault().post(routeInfo);
						finish();
					}
					// Coordinates are added to every started intent, so the detail and edit
					// screens both get from/to longitude and latitude.
					if (intent != null) {

						String from_lng = commonDataInfo.getString("from_lng");
						String from_lat = commonDataInfo.getString("from_lat");

						String to_lng = commonDataInfo.getString("to_lng");
						String to_lat = commonDataInfo.getString("to_lat");

						intent.putExtra("from_lng", from_lng);
						intent.putExtra("from_lat", from_lat);

						intent.putExtra("to_lng", to_lng);
						intent.putExtra("to_lat", to_lat);
						startActivity(intent);
					}

				}
			});

		}

		/**
		 * Holds the row's views, looked up once in onCreateViewHolder and reused on each bind.
		 */
		public class ViewHolder extends BaseListAdapter.ViewHolder {
			public TextView title_text;
			public TextView time_text;

			public TextView from_address_text;

			public TextView to_address_text;
			public ImageView select_image;

			public View select_image_click_view;
			public View click_view;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	@Override
	public BaseListAdapter<CommonDataInfo, MyAdapter.ViewHolder> getAdapter() {
		// Created lazily and reused, so refreshBottomView's notifyDataSetChanged reaches the same
		// adapter the list displays.
		if (adapter == null) {
			adapter = new MyAdapter();
		}
		return adapter;
	}

	/**
	 * The dialog has no delete confirmation state of its own; pressing the positive button sends
	 * the request directly.
	 */
	private void showLongClickDialog(final CommonDataInfo dataInfo) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("确认删除此常用行程？");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				deleteRoute(dataInfo);
			}
		});
		builder.setNegativeButton(R.string.cancel_text, null);
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void deleteRoute(CommonDataInfo dataInfo) {
		String id = dataInfo.getString("id");
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("route_id", id);
		// Request type 1310000 is handled specially in onConectOver: the waiting dialog opened
		// next stays up until the list reload finishes.
		NetDataDecode.loadDataPost(dataMap, 1310000, this);
		ProgressDialogManager.showWaiteDialog(this, "正在操作，请稍候~");
	}

	@Override
	public int getUrlType() {
		// NORMAL_ROUTE_TYPE, SINGLE_NORMAL_ROUTE_TYPE and unknown modes use 1340000; history,
		// current and other users' routes all use 700000 and are told apart by getParam's
		// "is_current".
		int urlType = 1340000;
		switch (routeType) {
		case HISTORY_ROUTE_TYPE:
			urlType = 700000;
			break;
		case CURRENT_ROUTE_TYPE:
			urlType = 700000;
			break;
		case OTHER_ROUTE_TYPE:// 获取他人的行程
			urlType = 700000;
			break;
		default:
			break;
		}

		return urlType;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		switch (id) {
		case R.id.select_all_text:
			// Acts as a toggle: if any row is selected everything is cleared, otherwise everything
			// is selected.
			if (refreshBottomView()) {// 找到选中条目
				cancelSeelctAll();
			} else {// 未找到选中条目
				selectAll();
			}
			break;
		case R.id.send_text:
			// refreshBottomView also refreshes the labels, so the bar is up to date even when
			// nothing is selected and the toast shows.
			if (!refreshBottomView()) {
				ZwyCommon.showToast("请先选择行程");
				return;
			}
			// Only NORMAL_ROUTE_TYPE publishes and only OTHER_ROUTE_TYPE answers; other modes do
			// nothing on send.
			switch (routeType) {
			case NORMAL_ROUTE_TYPE:
				sendRoute();
				break;
			case OTHER_ROUTE_TYPE:
				answerRoute();
				break;
			default:
				break;
			}
			break;
		// The right title button opens a blank RouteEditActivity for adding a route.
		case R.id.btn_title_right:
			intent = createIntent(RouteEditActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			getActivity().startActivity(intent);
		}

	}

	/**
	 * 发布常用行程
	 */
	private void sendRoute() {
		// Collects ids of selected rows in list order; for rows a, b, c with a and c selected it
		// sends ["a","c"] under "id[]" with tag "2".
		ArrayList<CommonDataInfo> list = mRefreshList.getList();
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		ArrayList<String> idList = new ArrayList<String>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				CommonDataInfo dataInfo = list.get(i);
				boolean select = dataInfo.getBoolean("select");
				String id = dataInfo.getString("id");
				if (select) {
					idList.add(id);
				}
			}
		}
		dataMap.put("id[]", idList);
		// The selected count is passed as the request tag.
		NetDataDecode.loadDataPost(dataMap, 1330000, this, "" + idList.size());
		ProgressDialogManager.showWaiteDialog(this, "正在操作，请稍候~");
	}

	/**
	 * 搭上常用行程，route_id[] 为选中行程的id列表
	 */
	private void answerRoute() {
		// Same selection walk as sendRoute, but the ids go under "route_id[]" with request type
		// 800000 and no tag.
		ArrayList<CommonDataInfo> list = mRefreshList.getList();
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		ArrayList<String> idList = new ArrayList<String>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				CommonDataInfo dataInfo = list.get(i);
				boolean select = dataInfo.getBoolean("select");
				String id = dataInfo.getString("id");
				if (select) {
					idList.add(id);
				}
			}
		}
		dataMap.put("route_id[]", idList);
		NetDataDecode.loadDataPost(dataMap, 800000, this);
		ProgressDialogManager.showWaiteDialog(this, "正在操作，请稍候~");
	}

	/**
	 * Set only after a successful delete, so the next load callback can show the success toast and
	 * close the waiting dialog; both callbacks reset it.
	 */
	boolean isDeleteFlag = false;

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {

		// A delete success does not close the waiting dialog here; onRefresh reloads the list and
		// onDataLoadSuccess or onDataLoadFail closes it.
		if (type == 1310000) {
			if (decode.isLoadOk()) {
				isDeleteFlag = true;
				mRefreshList.onRefresh();
			} else {
				ProgressDialogManager.cancelWaiteDialog();
				ZwyCommon.showToast(decode.getMessage());
			}

		} else {
			// Every other request closes the dialog at once and, on success, finishes the activity
			// after its toast.
			ProgressDialogManager.cancelWaiteDialog();
			if (decode.isLoadOk()) {
				// After a successful answer, a text message is sent to user_id and a private chat
				// with them is opened.
				if (type == 800000) {
					TextMessage textMessage = new TextMessage("");
					// 发布成功发送消息给指定人

					JSONObject jsonObject = new JSONObject();
					try {
						JSONObject contentJson = new JSONObject();
						// The extra carries
						// {"mmg_type":"route","mmg_content":{"target_id":<user_id>}} as a JSON
						// string; a failure while building it is printed and the toast and chat
						// still follow.
						jsonObject.put("mmg_type", "route");
						contentJson.put("target_id", user_id);
						jsonObject.put("mmg_content", contentJson);
						textMessage.setExtra(jsonObject.toString());
						textMessage.setContent("[系统自动]我希望搭乘您的行程。");
						RongUtil.sendMessage(user_id, textMessage, null);
					} catch (Exception e) {
						e.printStackTrace();
					}

					ZwyCommon.showToast("已搭上他的行程");
					String title = getString(R.string.chat);

					if (!TextUtils.isEmpty(user_name)) {
						title = user_name;
					}

					// The chat title is user_name when given, otherwise the R.string.chat text;
					// the chat opens only if RongIM has an instance.
					if (RongIM.getInstance() != null) {
						RongIM.getInstance().startConversation(NormalRouteActivity.this, Conversation.ConversationType.PRIVATE, user_id,
								title);
					}
				} else {
					ZwyCommon.showToast("您的行程发布成功");
				}

				finish();
			} else {
				ZwyCommon.showToast(decode.getMessage());
			}
		}
	}

	/**
	 * 全选
	 */
	private void selectAll() {
		// Marks every row selected and passes the full row count so the send label shows it, e.g.
		// "(4)" for four rows.
		ArrayList<CommonDataInfo> list = mRefreshList.getList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				CommonDataInfo dataInfo = list.get(i);
				dataInfo.put("select", true);
			}
			refreshBottomView(true, list.size());
		}
	}

	/**
	 * 取消全选
	 */
	private void cancelSeelctAll() {

		// Clears every row's flag and resets both labels to their no-count text.
		ArrayList<CommonDataInfo> list = mRefreshList.getList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				CommonDataInfo dataInfo = list.get(i);
				dataInfo.put("select", false);
			}
			refreshBottomView(false, 0);
		}
	}

	/**
	 * 判断按钮状态
	 * 
	 * @return true:有选中的
	 */
	private boolean refreshBottomView() {
		// Counts selected rows; despite its name, selectAll becomes true as soon as any single row
		// is selected, e.g. 2 of 5 selected gives true and count 2.
		boolean selectAll = false;
		int count = 0;

		ArrayList<CommonDataInfo> list = mRefreshList.getList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				CommonDataInfo dataInfo = list.get(i);
				boolean select = dataInfo.getBoolean("select");
				if (select) {
					count++;
					selectAll = true;
				}
			}
		}
		refreshBottomView(selectAll, count);
		return selectAll;
	}

	/**
	 * Rewrites both labels, then rebinds all rows so the checkboxes match the flags.
	 */
	void refreshBottomView(boolean selectAll, int count) {
		if (selectAll) {
			select_all_text.setText("取消全选");
		} else {
			select_all_text.setText("全选");
		}
		// Anything other than exactly "female", including null, gets the "他" wording; a count of
		// zero drops the "(n)" suffix.
		if (routeType == OTHER_ROUTE_TYPE) {

			if ("female".equals(gender)) {
				if (count > 0) {
					send_text.setText("搭上她" + "(" + count + ")");
				} else {
					send_text.setText("搭上她");
				}
			} else {
				if (count > 0) {
					send_text.setText("搭上他" + "(" + count + ")");
				} else {
					send_text.setText("搭上他");
				}
			}
		} else {
			if (count > 0) {
				send_text.setText("立即发布" + "(" + count + ")");
			} else {
				send_text.setText("立即发布");
			}
		}
		// Goes through getAdapter so the adapter exists even if no row has been bound yet.
		getAdapter().notifyDataSetChanged();

	}

	/**
	 * Passenger or owner filter, set only by onTopItemClick; it is null before any tab click and
	 * is sent as-is in getParam.
	 */
	String type;
	/**
	 * Starts false and is set true only in initView for NORMAL_ROUTE_TYPE and OTHER_ROUTE_TYPE;
	 * the bind code, click handlers and onDataLoadSuccess all read it.
	 */
	boolean showSelectFlag = false;

	@Override
	public boolean isPaging() {
		// Reports the list as unpaged to BaseRefreshList.
		return false;
	}

	@Override
	public HashMap<String, Object> getParam() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		// "is_current" separates the three 700000 modes: -1 for history, 1 for current, 2 for
		// another user's routes, which also sends user_id.
		switch (routeType) {
		case NormalRouteActivity.NORMAL_ROUTE_TYPE:
		case NormalRouteActivity.SINGLE_NORMAL_ROUTE_TYPE:
			paramMap.put("type", type);
			break;
		case NormalRouteActivity.HISTORY_ROUTE_TYPE:
			paramMap.put("is_current", "-1");
			paramMap.put("type", type);
			break;
		case NormalRouteActivity.CURRENT_ROUTE_TYPE:
			paramMap.put("is_current", "1");
			paramMap.put("type", type);
			break;
		case OTHER_ROUTE_TYPE:// 获取他人的行程
			paramMap.put("is_current", "2");
			paramMap.put("user_id", user_id);
			paramMap.put("type", type);
			break;
		default:
			break;
		}
		return paramMap;
	}

	@Override
	public void initListView(XListView mListView) {

	}

	@Override
	public List<CommonDataInfo> handleData(NetDataDecode decode, String tag) {
		// Uses the decoded list directly as the rows, without further filtering.
		return decode.getList();
	}

	TopHolder topHolder;
	/**
	 * Tab view ids, background drawables and labels handed to TopHolder in initView; the two
	 * labels are at index 0 and 1.
	 */
	int[] res = { R.id.title_item_view1, R.id.title_item_view2 };

	int[][] bgRes = { { R.drawable.left_title_press_bg, R.drawable.right_title_normal_bg },
			{ R.drawable.left_title_normal_bg, R.drawable.right_title_press_bg } };

	String[] titles = { "乘客", "车主" };

	@Override
	public void onTopItemClick(int index) {

		// Index 0 maps to "passenger" and any other index to "owner", matching the titles order.
		if (index == 0) {
			type = "passenger";
		} else {
			type = "owner";
		}
		// Reloads with the new filter, then recounts selections to refresh the bar labels.
		mRefreshList.loadData(true, type);
		refreshBottomView();
	}

	@Override
	public void onDataLoadStart() {
		// The bar stays hidden while loading and is shown again only by onDataLoadSuccess.
		bottom_button_view.setVisibility(View.GONE);

	}

	@Override
	public void onDataLoadFail() {
		// Closes the waiting dialog left open by a delete; ordinary load failures have no dialog
		// to close.
		if (isDeleteFlag == true) {
			ProgressDialogManager.cancelWaiteDialog();
		}
		isDeleteFlag = false;
		bottom_button_view.setVisibility(View.GONE);
	}

	@Override
	public void onDataLoadSuccess(boolean empty) {
		if (isDeleteFlag == true) {
			ZwyCommon.showToast("操作成功");
			ProgressDialogManager.cancelWaiteDialog();
		}
		isDeleteFlag = false;
		// An empty result hides the bar; otherwise it is shown only in modes where showSelectFlag
		// is true.
		if (empty) {
			bottom_button_view.setVisibility(View.GONE);
		} else {
			if (showSelectFlag) {
				bottom_button_view.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public String getEmptyText() {
		return null;
	}

	@Override
	public String getExceptionText() {
		return null;
	}

	@Override
	public String getLoadText() {
		return null;
	}
}
