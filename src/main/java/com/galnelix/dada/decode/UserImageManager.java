/*
 * Drives a photo grid for a user album. For the user's own album it lets them add, replace or
 * delete a photo, or make one the avatar; for another user's album it only shows and previews
 * photos. dataInfos is the list the adapter mirrors. A trailing RES_TYPE item acts as the add tile
 * while fewer than 8 photos exist. Taps open dialogs, and a picked photo arrives as an ImageInfo
 * event through EventBus. Each action posts a request tagged with the item id (8000 upload, 9000
 * delete, 9001 set avatar), and onConectOver uses that tag to update the item's image_state, the
 * stored data and the grid.
 */
package com.galnelix.dada.decode;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseActivity;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.ZwyCommon;
import com.galnelix.base.ZwyLog;
import com.galnelix.common.util.ZwyFileOption;
import com.galnelix.common.util.ZwyOSInfo;
import com.galnelix.dada.data.ImageInfo;
import com.galnelix.dada.dialog.NormalSelectDialog;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.data.UserDataManager;
import com.galnelix.decode.ImageLoaderManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户相册的管理类
 * 
 * 
 */
public class UserImageManager implements NetDataDecode.OnNetRequestListener {

	BaseActivity activity;
	/**
	 * True for another user's album: taps only preview the image, the tips text is hidden and no
	 * add tile is added.
	 */
	boolean other;
	ArrayList<CommonDataInfo> deals;
	/**
	 * Backing list for the grid, holding records with "id", "img", "thumb_img", "image_type" and
	 * "image_state". After items are added or removed, the adapter is refilled from it with clear
	 * and addList.
	 */
	List<CommonDataInfo> dataInfos = new ArrayList<CommonDataInfo>();
	/**
	 * Set by destroy; it stops new uploads and makes onConectOver ignore late network replies.
	 */
	boolean destory = false;
	TextView image_trips_text;
	/**
	 * Tag passed to the select-image dialog, so onEventMainThread only reacts to images picked for
	 * this grid.
	 */
	private static final int SET_IMAGE_TYPE = 100100;
	Adapter adapter;
	/**
	 * Id of the item last sent as the avatar; set by setToHead and cleared when that request
	 * fails.
	 */
	String headID = null;

	private static final int NET_TYPE = 0;// 网络图片类型
	private static final int RES_TYPE = 1;// 资源图片类型
	private static final int LOCATION_TYPE = 2;// 本地图片类型

	// 上传的状态定义
	private static final int UPLOAD_SUCCESS_STATE = 0;

	/**
	 * image_state drives both the overlay in onBindViewHolder and what a tap does;
	 * UPLOAD_SUCCESS_STATE and DELETE_SUCCESS_STATE both mean the tile is idle.
	 */
	private static final int UPLOAD_FAIL_STATE = 2;

	private static final int UPLOAD_CHANGE_STATE = 4;

	// 删除的状态定义
	private static final int DELETE_SUCCESS_STATE = 1;

	private static final int DELETE_FAIL_STATE = 3;

	private static final int DELETE_CHANGE_STATE = 5;

	private static final int SET_CHANGE_STATE = 6;

	private static final int SET_FAIL_STATE = 7;

	public UserImageManager(BaseActivity activity, View parent_view,
			boolean other) {
		this.activity = activity;
		this.other = other;
		this.initView(parent_view);
		// Registering here means each instance needs destroy later, which is where it unregisters.
		EventBus.getDefault().register(this);
		List<CommonDataInfo> dataList = null;
		// Only the own album is seeded here; another user's album waits for an explicit initData
		// call.
		if (!other) {
			// The stored list is used only when load_flag is set, which happens after a successful
			// upload; otherwise the grid starts with just the add tile.
			if (UserImageDataManager.getInstance().isLoaded()) {
				dataList = (List<CommonDataInfo>) UserImageDataManager
						.getInstance().getObject("images");
				if (dataList == null) {
					dataList = new ArrayList<CommonDataInfo>();
				}
			} else if (dataList == null) {
				dataList = new ArrayList<CommonDataInfo>();
			}
			this.initData(
					dataList,
					UserDataManager.getInstance()
							.getString("avatar_img"));
		}
	}

	public void destroy() {
		destory = true;
		EventBus.getDefault().unregister(this);
		for (int i = 0; i < dataInfos.size(); i++) {
			CommonDataInfo dataInfo = dataInfos.get(i);
			int image_type = dataInfo.getInt("image_type");
			// Type 2 is LOCATION_TYPE, whose img is a local path taken from a picked image; those
			// files are deleted here.
			if (image_type == 2) {
				String img = dataInfo.getString("img");
				// 删除文件
				ZwyFileOption.deleteFile(img);
			}
		}
	}

	// 监听选中图片是那个
	public void onEventMainThread(ImageInfo imageInfo) {
		if (imageInfo != null) {
			if (imageInfo.getType() == SET_IMAGE_TYPE) {
				String image_Path = imageInfo.getImagePath();
				ZwyLog.i("test", "image_Path = " + image_Path);
				if (!TextUtils.isEmpty(image_Path)) {
					// changeItem is the tile last tapped; its old type decides both the file
					// cleanup and whether a new add tile is needed.
					int image_type = changeItem.getInt("image_type");
					String id = changeItem.getString("id");
					// The add tile has no id, so it gets "location" plus the current time; that id
					// is the tag used to find the item when the upload reply arrives.
					if (TextUtils.isEmpty(id)) {
						changeItem.put("id", "location"
								+ System.currentTimeMillis());
					}
					// Replacing a local photo deletes the earlier local file first.
					if (image_type == 2) {
						String img = changeItem.getString("img");
						ZwyFileOption.deleteFile(img);
					}
					changeItem.put("image_type", LOCATION_TYPE);
					changeItem.put("img", image_Path);
					changeItem.put("thumb_img", image_Path);
					// When the add tile itself became a photo and there is room, a fresh add tile
					// is appended. Example: 3 photos plus the add tile is 4 items, so after the
					// pick a new add tile makes 5; with 7 photos plus the add tile (8 items) none
					// is added.
					if (image_type == 1 && dataInfos.size() < 8) {
						CommonDataInfo dataInfo = new CommonDataInfo();
						dataInfo.put("image_type", RES_TYPE);
						dataInfos.add(dataInfo);
					}
					adapter.clear();
					adapter.addList(dataInfos);
					uploadItem(changeItem);
				}
			}
		}
	}

	private void initView(View parent_view) {
		if (parent_view != null) {
			image_trips_text = (TextView) parent_view
					.findViewById(R.id.image_trips_text);
			if (other) {
				if (image_trips_text != null) {
					image_trips_text.setVisibility(View.GONE);
				}
			}
			// The layout must contain gridview_picture, since the result is used without a null
			// check.
			GridView gridView = (GridView) parent_view
					.findViewById(R.id.gridview_picture);
			adapter = new Adapter();
			gridView.setAdapter(adapter);
		}
	}

	// 加载数据
	public void initData(List<CommonDataInfo> dataInfos, String avatar_img) {
		if (dataInfos != null) {
			// The own album always loads; another user's album is shown only when an avatar URL is
			// given.
			if ((!other || !TextUtils.isEmpty(avatar_img))) {
				this.dataInfos.addAll(dataInfos);
				if (!other) {
					// The add tile is appended only while fewer than 8 photos are present, so the
					// grid holds at most 8 tiles and a full album has no add tile.
					if (this.dataInfos.size() < 8) {
						CommonDataInfo dataInfo = new CommonDataInfo();
						dataInfo.put("image_type", RES_TYPE);
						dataInfo.put("image_state", UPLOAD_SUCCESS_STATE);
						this.dataInfos.add(dataInfo);
					}
				}
				if (other) {
					// Another user with no album photos is shown as one network image of their
					// avatar.
					if (this.dataInfos.size() <= 0) {
						CommonDataInfo dataInfo = new CommonDataInfo();
						dataInfo.put("img", avatar_img);
						dataInfo.put("thumb_img", avatar_img);
						dataInfo.put("image_type", NET_TYPE);
						this.dataInfos.add(dataInfo);
					}
				}

				adapter.addList(this.dataInfos);
			}
		}
	}

	/******************************************* 图片的结果处理 *********************************************************************************************/

	private void initReplaceData() {

	}

	CommonDataInfo changeItem;
	/**
	 * flag true offers replace, delete and set as avatar; false, used for the current avatar,
	 * leaves out set as avatar. Entry ids "1" to "3" are mapped back to actions on changeItem in
	 * the listener.
	 */
	private void replaceDialog(boolean flag) {
		if (flag) {
			deals = new ArrayList<CommonDataInfo>();
			CommonDataInfo forDelete = new CommonDataInfo();
			forDelete.put("title", "替换");
			forDelete.put("id", "1");
			deals.add(forDelete);

			CommonDataInfo cancel = new CommonDataInfo();
			cancel.put("title", "删除");
			cancel.put("id", "2");
			deals.add(cancel);

			CommonDataInfo setHead = new CommonDataInfo();
			setHead.put("title", "设为头像");
			setHead.put("id", "3");
			deals.add(setHead);
		} else {

			deals = new ArrayList<CommonDataInfo>();
			CommonDataInfo forDelete = new CommonDataInfo();
			forDelete.put("title", "替换");
			forDelete.put("id", "1");
			deals.add(forDelete);

			CommonDataInfo cancel = new CommonDataInfo();
			cancel.put("title", "删除");
			cancel.put("id", "2");
			deals.add(cancel);

		}

		new NormalSelectDialog().openDialog(activity, deals,
				new NormalSelectDialog.DialogSelectListener() {

					@Override
					public void OnSelectListener(View view) {
						// Each row's tag is its entry from deals, so its "id" chooses the action.
						CommonDataInfo dataInfo = (CommonDataInfo) view
								.getTag();
						if (dataInfo != null) {
							String id = dataInfo.getString("id");
							if ("1".equals(id)) {
								// 替换图片操作
								SelectImageDialog.openDialog(activity, false,
										SET_IMAGE_TYPE);
							} else if ("2".equals(id)) {
								deleteItem(changeItem);
							} else if ("3".equals(id)) {
								setToHead(changeItem);
							}
						}
					}

					@Override
					public void OnMultiplSelectListener(
							ArrayList<CommonDataInfo> seletList) {
					}
				});

	}

	// 加载资源出去
	private void uploadItem(CommonDataInfo item) {
		// Skipped after destroy, so no request starts for a closed screen.
		if (item == null || destory) {
			return;
		}
		item.put("image_state", UPLOAD_CHANGE_STATE);
		String id = item.getString("id");
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Only ids that do not start with "location" are sent; a local id only serves as the tag
		// for matching the reply.
		if (id != null) {
			if (!id.startsWith("location")) {
				param.put("id", id);
			}
		}
		param.put("img", item.getString("img"));
		// The item id is the request tag so onConectOver can find the item again; type 8000
		// selects the upload branch there.
		NetDataDecode.loadDataPost(param, 8000, this, id);
		adapter.notifyDataSetChanged();
	}

	// 删除资源
	private void deleteItem(CommonDataInfo item) {
		if (item == null) {
			return;
		}
		item.put("image_state", DELETE_CHANGE_STATE);
		String id = item.getString("id");
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		// Type 9000 selects the delete branch in onConectOver.
		NetDataDecode.loadDataPost(param, 9000, this, id);
		adapter.notifyDataSetChanged();
	}

	// 设置为头像
	private void setToHead(CommonDataInfo item) {
		if (item == null) {
			return;
		}
		item.put("image_state", SET_CHANGE_STATE);
		String id = item.getString("id");
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		// Type 9001 selects the avatar branch in onConectOver.
		headID = id;
		NetDataDecode.loadDataPost(param, 9001, this, id);
		adapter.notifyDataSetChanged();
	}

	// 重试失败的操作
	private void reDealItem(CommonDataInfo item) {
		if (item == null) {
			return;
		}
		int image_state = item.getInt("image_state");
		// Only failed uploads and deletes are retried; any other state does nothing.
		if (image_state == UPLOAD_FAIL_STATE) {
			uploadItem(item);
		} else if (image_state == DELETE_FAIL_STATE) {
			deleteItem(item);
		}
	}

	/**
	 * 图片的适配器
	 */
	class Adapter extends BaseListAdapter<CommonDataInfo, Adapter.ViewHolder> {

		@Override
		protected ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.user_image_item_view, parent, false);
			// Each tile is a quarter of the screen width tall.
			int height = ZwyOSInfo.getPhoneWidth() / 4;
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height);
			itemView.setLayoutParams(param);
			ViewHolder viewHolder = new ViewHolder(itemView);
			viewHolder.imageView = (ImageView) itemView.findViewById(R.id.img);
			viewHolder.up_view = itemView.findViewById(R.id.up_view);
			viewHolder.trip_text = (TextView) itemView
					.findViewById(R.id.trip_text);
			viewHolder.trip_progress = itemView
					.findViewById(R.id.trip_progress);
			return viewHolder;
		}

		public class ViewHolder extends BaseListAdapter.ViewHolder {

			public ViewHolder(View itemView) {
				super(itemView);
			}

			ImageView imageView;
			View up_view;
			TextView trip_text;
			View trip_progress;
		}

		@Override
		protected void onBindViewHolder(ViewHolder viewHolder, int position) {
			CommonDataInfo dataInfo = this.getItem(position);
			final String img = dataInfo.getString("img");
			final String thumb_img = dataInfo.getString("thumb_img");
			final int image_type = dataInfo.getInt("image_type");
			final CommonDataInfo chooseCommonDataInfo = dataInfo;
			int image_state = dataInfo.getInt("image_state");
			ZwyLog.i("test", "image_type = " + image_type + " position = "
					+ position + " img = " + img);
			// Clearing first keeps a reused view from showing the previous item's picture while
			// the new one loads.
			viewHolder.imageView.setImageBitmap(null);
			switch (image_type) {
			case NET_TYPE:
				if (!TextUtils.isEmpty(thumb_img)) {
					ImageLoaderManager.getInstance().displayImage(thumb_img,
							viewHolder.imageView, R.drawable.default_image_icon);
				} else {
					ImageLoaderManager.getInstance().displayImage(img,
							viewHolder.imageView, R.drawable.default_image_icon);
				}
				break;
			case RES_TYPE:
				viewHolder.imageView
						.setImageResource(R.drawable.add_image_icon_selector);
				break;
			case LOCATION_TYPE:
				String imagePath = "file://" + thumb_img;
				ImageLoaderManager.getInstance().displayImage(imagePath,
						viewHolder.imageView, R.drawable.default_image_icon);
				break;
			}

			// The overlay is shown by default and hidden only for the two idle states, so pending
			// and failed items keep it.
			viewHolder.up_view.setVisibility(View.VISIBLE);
			switch (image_state) {
			case UPLOAD_SUCCESS_STATE:
			case DELETE_SUCCESS_STATE:
				viewHolder.up_view.setVisibility(View.GONE);
				break;
			case UPLOAD_FAIL_STATE:
			case DELETE_FAIL_STATE:
				viewHolder.trip_progress.setVisibility(View.GONE);
				viewHolder.trip_text.setVisibility(View.VISIBLE);
				viewHolder.trip_text
						.setText((image_state == UPLOAD_FAIL_STATE) ? "上传失败"
								: "删除失败");
				break;
			case UPLOAD_CHANGE_STATE:
			case DELETE_CHANGE_STATE:
				viewHolder.trip_progress.setVisibility(View.VISIBLE);
				viewHolder.trip_text.setVisibility(View.GONE);
				break;
			case SET_CHANGE_STATE:
				viewHolder.trip_progress.setVisibility(View.VISIBLE);
				viewHolder.trip_text.setVisibility(View.GONE);
				break;
			}
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (other) {
						activity.smoonImage(view, img);
					} else {
						// 点击事件的消息通知
						changeItem = chooseCommonDataInfo;
						int image_state = chooseCommonDataInfo
								.getInt("image_state");
						switch (image_state) {
						case UPLOAD_SUCCESS_STATE:
						case DELETE_SUCCESS_STATE:// 正常状态
							if (image_type == RES_TYPE) {
								// 进行图片选择和加载
								SelectImageDialog.openDialog(activity, false,
										SET_IMAGE_TYPE);
							} else {
								String is_avatar = chooseCommonDataInfo
										.getString("is_avatar");
								// An item already marked as the avatar gets the dialog without the
								// set as avatar entry.
								if ("1".equals(is_avatar)) {
									replaceDialog(false);
								} else {
									replaceDialog(true);
								}
							}
							break;
						case UPLOAD_FAIL_STATE:
						case DELETE_FAIL_STATE:// 失败状态
							// Tapping a failed tile retries the same operation.
							reDealItem(changeItem);
							break;
						case UPLOAD_CHANGE_STATE:
						case DELETE_CHANGE_STATE:
							// Taps during a pending upload or delete only show a wait message; a
							// pending avatar change has no case here, so its tap does nothing.
							ZwyCommon.showToast("正在操作，请稍候");
							break;
						}
					}
				}
			});
		}

	}

	/******************************************* 网络动作监听 *********************************************************************************************/
	CommonDataInfo getChangeItemByID(String changeId) {
		CommonDataInfo changeItem = null;
		// An empty or unknown tag gives null, and onConectOver then ignores the reply.
		if (!TextUtils.isEmpty(changeId)) {
			for (int i = 0; i < dataInfos.size(); i++) {
				CommonDataInfo info = dataInfos.get(i);
				String id = info.getString("id");
				if (changeId.equals(id)) {
					changeItem = info;
					break;
				}
			}
		}
		return changeItem;

	}

	/**
	 * 网络结果的回调
	 */
	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		CommonDataInfo dataInfo = this.getChangeItemByID(tag);
		if (dataInfo == null) {
			return;
		}

		if (destory) {
			return;
		}

		if (decode.isLoadOk()) {
			if (type == 8000) {
				CommonDataInfo resultInfo = decode.getDataInfo();
				// The server id replaces the local "location..." id, so later deletes and avatar
				// changes send the real id.
				String id = resultInfo.getString("id");
				dataInfo.put("id", id);
				dataInfo.put("image_state", UPLOAD_SUCCESS_STATE);
				// load_flag is set before putObject(CommonDataInfo) because only that call saves
				// to disk, so the flag is persisted together with the new record.
				UserImageDataManager.getInstance().putObject("load_flag", true);
				UserImageDataManager.getInstance().putObject(resultInfo);
			} else if (type == 9000) {
				dataInfo.put("image_state", DELETE_SUCCESS_STATE);
				dataInfos.remove(dataInfo);
				// An add tile is put back if the list is empty or its last item is a photo, which
				// happens when the album was full. Example: with 8 photos, deleting one leaves 7
				// photos ending in a photo, so the add tile returns.
				if (dataInfos.isEmpty()
						|| dataInfos.get(dataInfos.size() - 1).getInt("image_type") != RES_TYPE) {
					CommonDataInfo addInfo = new CommonDataInfo();
					addInfo.put("image_type", RES_TYPE);
					addInfo.put("image_state", UPLOAD_SUCCESS_STATE);
					dataInfos.add(addInfo);
				}
				adapter.clear();
				adapter.addList(dataInfos);
				// deleteObject matches by id, so the removed grid item still finds its stored
				// record.
				UserImageDataManager.getInstance().deleteObject(dataInfo);
			} else if (type == 9001) {
				// 更新头像的值
				dataInfo.put("image_state", UPLOAD_SUCCESS_STATE);
				dataInfo.put("is_avatar", "1");
				// Every other item is marked as not the avatar, so only this item gets the shorter
				// dialog.
				updateHeadImageData(dataInfo.getString("id"));
				String thumb_avatar_img = UserDataManager.getInstance()
						.getString("thumb_avatar_img");
				String avatar_img = UserDataManager.getInstance().getString(
						"avatar_img");
				// 清除缓存
				ImageLoaderManager.getInstance().clearMemoryCache(
						thumb_avatar_img);
				ImageLoaderManager.getInstance().clearMemoryCache(avatar_img);
				ZwyCommon.showToast("操作成功");
			}
			adapter.notifyDataSetChanged();
		} else {
			if (type == 8000) {
				dataInfo.put("image_state", UPLOAD_FAIL_STATE);
			} else if (type == 9000) {
				dataInfo.put("image_state", DELETE_FAIL_STATE);
			} else if (type == 9001) {
				// A failed avatar change puts the item back to the idle state rather than a
				// failure state, so a later tap opens the dialog instead of retrying.
				dataInfo.put("image_state", UPLOAD_SUCCESS_STATE);
				ZwyCommon.showToast("设置头像失败，请重试再试");
				headID = null;
			}
			adapter.notifyDataSetChanged();
		}
	}

	void updateHeadImageData(String id) {
		if (!TextUtils.isEmpty(id)) {
			for (int i = 0; i < dataInfos.size(); i++) {
				CommonDataInfo dataInfo = dataInfos.get(i);
				String itemId = dataInfo.getString("id");
				// The matching item is left unchanged; the caller has already set its is_avatar to
				// "1".
				if (!id.equals(itemId)) {
					dataInfo.put("is_avatar", "0");
				}
			}
		}
	}

}
