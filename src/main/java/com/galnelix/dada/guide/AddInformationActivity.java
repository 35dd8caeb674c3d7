/*
 * Collects a profile after login (nickname, avatar, birthday, gender and preferred role) and
 * submits it to the server. The avatar arrives as an ImageInfo event on EventBus after
 * SelectImageDialog closes. The nickname is checked for availability (request type 3000) whenever
 * another control is clicked while it is not yet confirmed. A submission (type 5000) stores the
 * returned user data, deletes the local avatar file and calls getRongToken. That last response
 * falls into the final success branch of onConectOver, which opens MainActivity and finishes.
 * nickNameOk is shared by the text watcher, the check request and its response.
 */
package com.galnelix.dada.guide;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.ZwyCommon;
import com.galnelix.base.ZwyLog;
import com.galnelix.common.util.ZwyFileOption;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.activity.MainActivity;
import com.galnelix.dada.data.ImageInfo;
import com.galnelix.dada.decode.SelectImageDialog;
import com.galnelix.dada.dialog.CustomDialog;
import com.galnelix.dada.dialog.TimeDialog;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AddInformationActivity extends TitleActivity {

	private TextView mTxtUser;
	private TextView mTxtBirthday;
	private TextView mTxtSex;
	private TextView mTxtUserType;
	private ImageView img_tips;
	private TextView txt_user_tip;
	private View progress_tips;
	private ImageView img_avatar;
	/**
	 * Request code passed to SelectImageDialog and compared with ImageInfo.getType(), so only
	 * images picked from this screen's avatar dialog are accepted.
	 */
	private int AVATAR_TYPE = 2000;

	/**
	 * Each of these views gets mListener. A click on any of them except submit also starts the
	 * trailing nickname check.
	 */
	private int[] ids = {R.id.txt_birthday, R.id.btn_sex, R.id.btn_user_type, R.id.btn_submit, R.id.img_avatar};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call at the end of onCreate. Without it, EventBus would keep
		// delivering events to a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_information);
		getTitleContror().getTitleCentreView().post(getString(R.string.add_information_title));

		mTxtUser = (TextView) findViewById(R.id.txt_user);
		mTxtBirthday = (TextView) findViewById(R.id.txt_birthday);
		mTxtSex = (TextView) findViewById(R.id.txt_sex);
		mTxtUserType = (TextView) findViewById(R.id.txt_user_type);
		img_tips = (ImageView) findViewById(R.id.img_tips);
		txt_user_tip = (TextView) findViewById(R.id.txt_user_tip);
		progress_tips = findViewById(R.id.progress_tips);
		progress_tips.setVisibility(View.GONE);
		img_avatar = (ImageView) findViewById(R.id.img_avatar);

		for (int id : ids)
		{
			findViewById(id).setOnClickListener(mListener);
		}

		mTxtUser.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				// Any edit voids an earlier successful check and clears the spinner, icon and tip,
				// so an "ok" mark never stays beside a changed name.
				nickNameOk = false;
				progress_tips.setVisibility(View.GONE);
				img_tips.setVisibility(View.GONE);
				txt_user_tip.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// Registered after every view is bound, so onEventMainThread can use img_avatar.
		EventBus.getDefault().register(this);
	}

	/**
	 * Local file path of the chosen avatar. It is null until an image arrives, and updateUserInfo
	 * refuses to submit while it is empty.
	 */
	String avatar_img;
	/**
	 * Delivered on the main thread, so views can be touched here. Null events and events with
	 * another type are ignored.
	 */
	public void onEventMainThread(ImageInfo imageInfo)
	{
		if(imageInfo !=null&&imageInfo.getType()==AVATAR_TYPE)
		{
			avatar_img = imageInfo.getImagePath();
			ZwyLog.i("test","avatar_img = "+avatar_img);

			if(!TextUtils.isEmpty(avatar_img))
			{
				String file_path = "file://"+avatar_img;
				ImageLoaderManager.getInstance().displayImage(file_path, img_avatar,R.drawable.login_avatar,180);
			}
		}
	}

	/**
	 * Set true only by a successful 3000 response whose tag still equals the field text. It is
	 * cleared on every text change and at the start of each check.
	 */
	boolean nickNameOk = false;

	private void checkUserName(String nick_name)
	{
		nickNameOk = false;
		txt_user_tip.setVisibility(View.INVISIBLE);
		img_tips.setVisibility(View.GONE);
		progress_tips.setVisibility(View.VISIBLE);

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("nick_name", nick_name);
		// The nickname goes out as the tag, so the response can be matched against the field's
		// text at reply time.
		NetDataDecode.loadDataPost(param, 3000, this, nick_name);
	}

	private void getRongToken()
	{
		HashMap<String, Object> param = new HashMap<String, Object>();
		NetDataDecode.loadDataPost(param, 1000000000, this);
	}


	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		// Runs for every response type, including the nickname check, which never shows the
		// dialog.
		ProgressDialogManager.cancelWaiteDialog();
		if (decode.isLoadOk()) {
			if (type == 3000)
			{
				if (!TextUtils.isEmpty(tag))
				{
					String userName = mTxtUser.getEditableText().toString();
					// Example: the user types "Tom", the check starts, then the user changes the
					// text to "Tom2". The reply tagged "Tom" no longer matches, so no ok icon is
					// shown for the stale name.
					if (tag.equals(userName))
					{
						nickNameOk = true;
						progress_tips.setVisibility(View.GONE);
						img_tips.setVisibility(View.VISIBLE);
						img_tips.setImageResource(R.drawable.ok_icon);
					}
				}

			}else if(type==5000)
			{
				CommonDataInfo dataInfo =  decode.getDataInfo();
				userDataManager.initUserData(dataInfo);
				// The local avatar file is deleted only after the server has accepted the
				// submission. The next request, getRongToken, completes the flow.
				if(!TextUtils.isEmpty(avatar_img)) ZwyFileOption.deleteFile(avatar_img);
				getRongToken();
			} else {
				// Reached by any other successful type; in this class that is only the
				// getRongToken request.
				ZwyCommon.showToast("操作成功");
				Intent intent = createIntent(MainActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			if (type == 3000)
			{
				if (!TextUtils.isEmpty(tag))
				{
					String userName = mTxtUser.getEditableText().toString();
					if (tag.equals(userName))
					{
						// Only result code "201" shows the "name taken" warning. Other failure
						// codes of the check change nothing on screen.
						if ("201".equals(decode.getResultCode()))
						{
							progress_tips.setVisibility(View.GONE);
							img_tips.setVisibility(View.VISIBLE);
							img_tips.setImageResource(R.drawable.warning_icon);
							txt_user_tip.setVisibility(View.VISIBLE);
							txt_user_tip.setText("名字已被占用");
						}
					}
				}
			} else {
				// Failures of the submit or getRongToken requests show the server's message; the
				// waiting dialog was already cancelled above.
				ZwyCommon.showToast(decode.getMessage());
			}
		}
	}

	OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			//隐藏键盘
			ZwyCommon.hideInputMethod(AddInformationActivity.this);
			switch (v.getId()) {
				case R.id.img_avatar:
					// Opens the image picker. Its result comes back through onEventMainThread.
					SelectImageDialog.openDialog(AddInformationActivity.this, true, AVATAR_TYPE);
					break;
				case R.id.txt_birthday:
					// Declared final so the confirm listener can read the chosen time and dismiss
					// this same dialog.
					final TimeDialog dialog = new TimeDialog(getActivity(), true);
					dialog.show();
					dialog.setOnConfirmListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String time = dialog.getTime();
							mTxtBirthday.setText(time);
							dialog.dismiss();
						}
					});
					break;
				case R.id.btn_sex:
					openDialog("性别", mTxtSex, R.array.add_information_sex);
					break;
				case R.id.btn_user_type:
					openDialog("首选身份", mTxtUserType, R.array.add_information_type);
					break;
				case R.id.btn_submit:
					updateUserInfo();
					// Returns instead of breaking, so the submit click does not also start a
					// nickname check.
					return;
				default:
					break;
			}

			// This is the only place checkUserName is called: tapping any other control after
			// typing a name starts the check, unless the name is empty or already confirmed.
			String nickName = mTxtUser.getEditableText().toString();
			if (!nickNameOk && !TextUtils.isEmpty(nickName))
				checkUserName(nickName);
		}
	};

	private void updateUserInfo()
	{
		String nick_name = mTxtUser.getEditableText().toString();
		String birthday = mTxtBirthday.getText().toString();
		String gender = mTxtSex.getText().toString();
		String role = mTxtUserType.getText().toString();

		// Checks run in order and stop at the first empty field. Role is not required, because an
		// empty role is sent as "passenger".
		if(TextUtils.isEmpty(nick_name))
		{
			ZwyCommon.showToast("昵称不能为空");
		}else if(TextUtils.isEmpty(avatar_img))
		{
			ZwyCommon.showToast("头像不能为空");
		}else if(TextUtils.isEmpty(birthday))
		{
			ZwyCommon.showToast("生日不能为空");
		}else if(TextUtils.isEmpty(gender))
		{
			ZwyCommon.showToast("性别不能为空");
		}else
		{
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("avatar_img", avatar_img);
			param.put("user_id",userDataManager.getUserId());
			param.put("nick_name", nick_name);
			param.put("birthday", birthday);

			// Any value other than 男 (male) is sent as "female".
			if("男".equals(gender))
			{
				param.put("gender", "male");
			}else
			{
				param.put("gender", "female");
			}

			Log.v("test","gender = "+param.get("gender"));

			// Any value other than 车主 (car owner), including an empty one, is sent as "passenger".
			if("车主".equals(role))
			{
				param.put("role", "owner");
			}else
			{
				param.put("role", "passenger");
			}

			NetDataDecode.loadDataPost(param, 5000, this);

			ProgressDialogManager.showWaiteDialog(getActivity(), "正在提交数据，请稍候~");
		}
	}


	/**
	 * Shows a string array as a pick-one list inside a CustomDialog. Choosing a row writes its
	 * text into textView and closes the dialog. The dialog is created before the adapter because
	 * the adapter must hold it in order to dismiss it.
	 */
	private void openDialog(String title, TextView textView, int arraysId)
	{
		ListView listView = new ListView(getActivity());
		listView.setDividerHeight(0);
		listView.setDivider(null);
		listView.setSelector(R.drawable.listitem_view_bg);
		String[] array = getActivity().getResources().getStringArray(arraysId);
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(array));

		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setContentView(listView);

		Dialog dialog = builder.create();

		Adapter adapter = new Adapter(textView, dialog);
		adapter.addList(list);
		listView.setAdapter(adapter);

		dialog.show();

	}

	/**
	 * Rows for openDialog. It holds the TextView that receives the choice and the dialog to close
	 * afterwards.
	 */
	class Adapter extends BaseListAdapter<String, Adapter.ViewHolder> {

		TextView mTextView;
		Dialog dialog;
		Adapter(TextView textView, Dialog dialog)
		{
			this.mTextView = textView;
			this.dialog = dialog;
		}

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row carries its string as the view tag (set in onBindViewHolder), so one
				// shared listener serves every row.
				String message = (String)v.getTag();
				mTextView.setText(message);
				dialog.dismiss();
			}
		};

		@Override
		protected Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item, parent, false);
			Adapter.ViewHolder holder = new ViewHolder(itemView);
			holder.message = (TextView) itemView.findViewById(R.id.txt_message);
			holder.line = itemView.findViewById(R.id.line);
			holder.item = itemView.findViewById(R.id.btn_item);
			holder.img_select = itemView.findViewById(R.id.img_select);
			return holder;
		}

		@Override
		protected void onBindViewHolder(ViewHolder viewHolder, final int position) {
			// Hides the divider under the last row only. With two items, position 1 gets INVISIBLE
			// and position 0 stays VISIBLE.
			if (position == getCount() - 1)
			{
				viewHolder.line.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.line.setVisibility(View.VISIBLE);
			}

			viewHolder.message.setText(getItem(position));
			viewHolder.item.setOnClickListener(listener);
			viewHolder.item.setTag(getItem(position));
			// Marks the row that matches the current text, so reopening the dialog shows the
			// earlier choice.
			if (getItem(position).equals(mTextView.getText()))
			{
				viewHolder.img_select.setBackgroundResource(R.drawable.icon_select);
			} else {
				viewHolder.img_select.setBackgroundResource(R.drawable.list_selector);
			}
		}

		public class ViewHolder extends BaseListAdapter.ViewHolder {
			public ViewHolder(View itemView) {
				super(itemView);
			}

			TextView message;
			View img_select;
			View line;
			View item;
		}
	}
}
