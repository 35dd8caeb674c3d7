/*
 * Shows the signed-in user's profile (avatar, nickname, birthday, age, constellation and other
 * text fields) and lets each row be edited. Text fields are read from userDataManager in onResume,
 * so values changed in the editor screens show up on return. An avatar change runs in steps: the
 * click sets upAvatar and opens SelectImageDialog, the chosen image arrives as an EventBus
 * ImageInfo, and updateUserInfo posts it as request 5000. onConectOver then either saves the
 * returned user data or offers a retry dialog. Cancelling that dialog deletes the local file and
 * restores the old thumbnail.
 */
package com.galnelix.dada.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.base.ZwyLog;
import com.galnelix.common.util.ZwyFileOption;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.data.ImageInfo;
import com.galnelix.dada.decode.SelectImageDialog;
import com.galnelix.dada.decode.UserImageManager;
import com.galnelix.dada.dialog.CustomDialog;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MyInfoActivity extends TitleActivity implements View.OnClickListener {

	private View image_view;
	private ImageView icon_image_view;
	private View nickname_view;
	private View birthday_view;
	private View profession_view;
	private View emotion_view;
	private View hometown_view;
	private View signature_view;
	private View company_view;
	private View favorite_view;
	private View age_view;
	private View constellation_view;
	private View frequented_place_view;

	private View score_info_view;
	private TextView name_text;
	private TextView birthday_text;
	private TextView age_text;
	private TextView constellation_text;
	private TextView emotion_text;
	private TextView profession_text;
	private TextView hometown_text;
	private TextView inviter_text;
	private TextView signature_text;
	private TextView company_text;
	private TextView favorite_text;
	private TextView frequented_place_text;

	UserImageManager userImageManager;
	/**
	 * Tag passed to SelectImageDialog and checked again in onEventMainThread, so only images
	 * picked for the avatar are uploaded. It is separate from the network request type 5000.
	 */
	int UPLOAD_AVATAR_TYPE = 10000;
	String avatar_img;
	/**
	 * Set when the avatar row is clicked; cleared after a successful upload or when the retry
	 * dialog is cancelled. While it is false, incoming ImageInfo events are ignored.
	 */
	boolean upAvatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_view);
		getTitleContror().getTitleCentreView().post("个人详情");
		initView();
		// Needed for onEventMainThread to receive ImageInfo events; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	/**
	 * Shows the stored thumbnail URL, or the default person icon when none is stored. The icon is
	 * also the placeholder while the image loads.
	 */
	void refreshImageView() {
		String thumb_avatar_img = userDataManager
				.getString("thumb_avatar_img");
		if (!TextUtils.isEmpty(thumb_avatar_img)) {
			ImageLoaderManager.getInstance().displayImage(thumb_avatar_img,
					icon_image_view, R.drawable.small_person_icon);
		} else {
			icon_image_view.setImageResource(R.drawable.small_person_icon);
		}
	}

	private void initView() {
		image_view = findViewById(R.id.image_view);// 头像控件
		image_view.setOnClickListener(this);
		icon_image_view = (ImageView) findViewById(R.id.icon_image_view);
		refreshImageView();
		score_info_view = findViewById(R.id.score_info_view);// 信誉分
		score_info_view.setOnClickListener(this);

		View imageParentView = findViewById(R.id.image_parent_view);

		// Created with the image parent view and false; onDestroy releases it with destroy().
		userImageManager = new UserImageManager(this, imageParentView, false);

		nickname_view = findViewById(R.id.nickname_view);// 昵称
		birthday_view = findViewById(R.id.birthday_view);// 生日
		profession_view = findViewById(R.id.profession_view);// 职业
		emotion_view = findViewById(R.id.emotion_view);// 情感
		hometown_view = findViewById(R.id.hometown_view);// 家乡
		signature_view = findViewById(R.id.signature_view);// 签名
		company_view = findViewById(R.id.company_view);// 公司
		favorite_view = findViewById(R.id.favorite_view);// 爱好
		age_view = findViewById(R.id.age_view);// 年龄
		constellation_view = findViewById(R.id.constellation_view);// 星座
		frequented_place_view = findViewById(R.id.frequented_place_view);

		nickname_view.setOnClickListener(this);
		birthday_view.setOnClickListener(this);
		profession_view.setOnClickListener(this);
		emotion_view.setOnClickListener(this);
		hometown_view.setOnClickListener(this);
		signature_view.setOnClickListener(this);
		company_view.setOnClickListener(this);
		favorite_view.setOnClickListener(this);
		age_view.setOnClickListener(this);
		constellation_view.setOnClickListener(this);
		frequented_place_view.setOnClickListener(this);

		name_text = (TextView) findViewById(R.id.name_text);
		birthday_text = (TextView) findViewById(R.id.birthday_text);
		age_text = (TextView) findViewById(R.id.age_text);
		constellation_text = (TextView) findViewById(R.id.constellation_text);
		emotion_text = (TextView) findViewById(R.id.emotion_text);
		profession_text = (TextView) findViewById(R.id.profession_text);
		hometown_text = (TextView) findViewById(R.id.hometown_text);
		inviter_text = (TextView) findViewById(R.id.inviter_text);
		signature_text = (TextView) findViewById(R.id.signature_text);
		company_text = (TextView) findViewById(R.id.company_text);
		favorite_text = (TextView) findViewById(R.id.favorite_text);
		frequented_place_text = (TextView) findViewById(R.id.frequented_place_text);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only at creation, so edits saved by the child editor
		// activities appear when the user comes back.
		refresshInfo();
	}

	/**
	 * Reads each profile field from userDataManager by key and writes it straight into its
	 * TextView; inviter_id has no row listener, so it is display-only.
	 */
	private void refresshInfo() {
		String nick_name = userDataManager
				.getString("nick_name");
		String birthday = userDataManager
				.getString("birthday");
		String constellation = userDataManager
				.getString("constellation");
		String company = userDataManager
				.getString("company");
		String inviter_id = userDataManager
				.getString("inviter_id");
		String emotion = userDataManager
				.getString("emotion");
		String profession = userDataManager
				.getString("profession");
		String age = userDataManager.getString("age");
		String signature = userDataManager
				.getString("signature");
		String favorite = userDataManager
				.getString("favorite");
		String hometown = userDataManager
				.getString("hometown");
		String frequented_place = userDataManager
				.getString("frequented_place");

		name_text.setText(nick_name);
		// The stored birthday is converted from dateFormat7 to dateFormat6 for display; the other
		// fields are shown as stored.
		String showBirthday = DateFormatManager.getFormatDate(birthday,
				DateFormatManager.dateFormat7, DateFormatManager.dateFormat6);
		birthday_text.setText(showBirthday);
		constellation_text.setText(constellation);
		company_text.setText(company);
		inviter_text.setText(inviter_id);
		emotion_text.setText(emotion);
		profession_text.setText(profession);
		age_text.setText(age);
		signature_text.setText(signature);
		favorite_text.setText(favorite);
		hometown_text.setText(hometown);
		frequented_place_text.setText(frequented_place);
	}

	/**
	 * EventBus calls this on the main thread. The event must match UPLOAD_AVATAR_TYPE and arrive
	 * while upAvatar is set, so an image picked for another purpose is not uploaded as the avatar.
	 */
	public void onEventMainThread(ImageInfo imageInfo) {
		if (upAvatar && imageInfo != null
				&& imageInfo.getType() == UPLOAD_AVATAR_TYPE) {
			avatar_img = imageInfo.getImagePath();
			ZwyLog.i("test", "avatar_img = " + avatar_img);
			if (!TextUtils.isEmpty(avatar_img)) {
				String file_path = "file://" + avatar_img;
				ImageLoaderManager.getInstance().displayImage(file_path,
						icon_image_view, R.drawable.login_avatar);
				updateUserInfo();
			}
		}
	}

	/**
	 * Sends the avatar path together with the current nickname as request type 5000; the reply
	 * comes back through onConectOver with that type. The wait dialog shown here is cancelled
	 * there.
	 */
	private void updateUserInfo() {
		HashMap<String, Object> param = new HashMap<>();
		param.put("avatar_img", avatar_img);
		param.put("nick_name",
				userDataManager.getString("nick_name"));

		NetDataDecode.loadDataPost(param, 5000,  this);
		ProgressDialogManager.showWaiteDialog(getActivity(), "正在上传头像数据，请稍候~");
	}

	/**
	 * Shown only after a failed avatar upload. The retry button resends the same avatar_img, which
	 * is still held.
	 */
	private void showReloadDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("头像上传失败，是否重新上传？");
		builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateUserInfo();
			}
		});
		builder.setNegativeButton(R.string.cancel_text,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel undoes the pending change: it deletes the local image, resets the
						// icon to the stored thumbnail and clears upAvatar so later image events
						// are ignored.
						if (!TextUtils.isEmpty(avatar_img)) {
							// 删除
							ZwyFileOption.deleteFile(avatar_img);
							avatar_img = null;
						}
						// 还原
						refreshImageView();
						upAvatar = false;
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		super.onConectOver(decode, type, tag);
		// Cancelled for every response type before the switch, so the waiting dialog never stays
		// open after a reply.
		ProgressDialogManager.cancelWaiteDialog();

		switch (type) {
		case 5000:
			if (decode.isLoadOk()) {
				upAvatar = false;
				String thumb_avatar_img = userDataManager
						.getString("thumb_avatar_img");
				// The old thumbnail address is read and cleared from the memory cache before
				// initUserData replaces the stored user data. Without this, a cached copy of the
				// old image could still be shown for that address.
				ImageLoaderManager.getInstance().clearMemoryCache(
						thumb_avatar_img);
				CommonDataInfo dataInfo = decode.getDataInfo();
				userDataManager.initUserData(dataInfo);
				if (!TextUtils.isEmpty(avatar_img)) {
					// 删除
					ZwyFileOption.deleteFile(avatar_img);
				}
				ZwyCommon.showToast("头像设置成功");
			} else {
				// 提示失败并询问是否重新上传
				ZwyCommon.showToast(decode.getMessage());
				showReloadDialog();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		switch (id) {
		case R.id.image_view:// 头像编辑
			// Must be set before the dialog opens, because onEventMainThread drops events while it
			// is false.
			upAvatar = true;
			SelectImageDialog.openDialog(this, "请选择头像", true,
					UPLOAD_AVATAR_TYPE);
			break;
		case R.id.nickname_view:// 昵称
			intent = createIntent(EditNickNameActivity.class);
			break;
		// Birthday, age and constellation all open the same birthday editor.
		case R.id.birthday_view:
		case R.id.age_view:
		case R.id.constellation_view:// 生日
			intent = createIntent(EditBrithdayActivity.class);
			break;
		case R.id.profession_view:// 职业
			intent = createIntent(EditProfessionActivity.class);
			break;
		case R.id.emotion_view:// 情感
			intent = createIntent(EditEmotionActivity.class);
			break;
		case R.id.hometown_view:// 家乡
			intent = createIntent(EditHometownActivity.class);
			break;
		case R.id.signature_view:// 签名
			// The generic text editor is set up through extras: hint text, tip, title, and the
			// userDataManager key it edits. The key matches the one refresshInfo reads back for
			// display.
			intent = createIntent(EditNormalUserInfoAvtivity.class);
			intent.putExtra("hint", "请输入你的签名");
			intent.putExtra("trip", "添加签名，方便与周围的人沟通");
			intent.putExtra("title", "签名");
			intent.putExtra("key", "signature");
			break;
		case R.id.company_view:// 公司
			intent = createIntent(EditNormalUserInfoAvtivity.class);
			intent.putExtra("hint", "请输入你的公司");
			intent.putExtra("trip", "输入公司名称，便于找到附近的人");
			intent.putExtra("title", "公司");
			intent.putExtra("key", "company");
			break;
		case R.id.favorite_view:// 爱好
			intent = createIntent(EditNormalUserInfoAvtivity.class);
			intent.putExtra("hint", "请输入你的爱好");
			intent.putExtra("trip", "输入你的爱好，找到志同道合的人");
			intent.putExtra("title", "爱好");
			intent.putExtra("key", "favorite");
			break;
		case R.id.frequented_place_view:// 常出没地
			intent = createIntent(EditNormalUserInfoAvtivity.class);
			intent.putExtra("hint", "请输入你的常出没地");
			intent.putExtra("trip", "输入常出没地，便于找到附近的人");
			intent.putExtra("title", "常出没地");
			intent.putExtra("key", "frequented_place");
			break;
		case R.id.score_info_view:// 信誉分
			intent = createIntent(ScoreDetailInfoActivity.class);
			break;
		default:
			break;
		}

		// The avatar row and unknown ids leave intent null, so nothing is started for them.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so EventBus keeps no reference to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		userImageManager.destroy();
	}

}
