/*
 * Collects a new user's profile (nickname, birthday, gender, role and an avatar) and submits it to
 * the server in two steps. When the cached account's source is not "android", loadData fills the
 * form from that cache and loads the avatar asynchronously. The avatar comes from the camera or
 * the gallery; each result goes through a crop request, and the decoded output lands in bmap and
 * sets isHaveImage. Submit runs checkUserName, which validates the fields and posts the nickname
 * for checking; on code "200" its listener calls reqServer, which posts the whole profile with the
 * avatar as Base64 JPEG. A successful save stores the response in shared preferences and the
 * application cache, sets the application user and opens AddLabelActivity.
 */
package com.valsato.convenientlift;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.amap.api.location.AMapLocation;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.model.DadaRegesiterOne;
import com.talbetor.pojo.User;
import com.talbetor.utils.DadaPemissionTool;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.adapter.DadaOneMinutes;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.dialog.TimeDialog;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.AsyncImageLoader;
import com.valsato.convenientlift.util.AsyncImageLoader.ImageCallback;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.PictureUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料界面
 *
 */
public class AddInformationActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request code for camera capture; onActivityResult pairs it with RESULT_OK (-1) and then
	 * crops photoUri.
	 */
	private static final int REQUEST_TAKE_PHOTO = 0;
	private ImageView Avater_img;// 内层的头像图片
	private ImageView Avater_outside_img;// 外层的头像外框
	private TextView mTxtAlready;// 昵称已经存在
	private LinearLayout mView;
	/**
	 * Reset to false at the start of every checkUserName and set true only when the nickname check
	 * returns code "200".
	 */
	private boolean nickNameOk = false;
	private EditText mTxtUser;// 昵称
	private TextView mTxtBirthday;// 生日
	private RadioButton rdC;// 车主
	private RadioButton rdP;// 乘客
	private RadioButton rdM;// 男
	private RadioButton rdW;// 女
	private GridView gridView;// 一分钟发车的GridView
	private DadaOneMinutes adapter;// 一分钟发车Adapter
	private SharedPreferences share;// sharepreferences
	private String nickName;// 昵称
	private String city;// 城市
	private String birthday;// 生日
	/**
	 * Holds "male" or "female"; set from the cached info in loadData or by the gender radio
	 * buttons, and empty blocks submission.
	 */
	private String gender;// 性别
	private Button subBtn;// 提交按钮
	/**
	 * Set only by the role radio buttons to "owner" or "passenger"; while empty, checkUserName
	 * refuses to submit.
	 */
	private String role;// 角色
	/**
	 * Filled from the edit text in checkUserName and sent by reqServer.
	 */
	private String nick_name;
	private ImageButton imageButton;
	/**
	 * Delivered through getOneMinutesRegister; still null when loadData creates the adapter.
	 */
	private ArrayList<HashMap<String, String>> list_star;
	/**
	 * Request code for the gallery pick, kept distinct from the camera (0) and crop (200) codes so
	 * onActivityResult can route results.
	 */
	private final int SYS_INTENT_REQUEST = 0xFF01;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Avatar bitmap that reqServer uploads; set by the async loader in loadData or by the crop
	 * result.
	 */
	private Bitmap bmap;
	private JSONObject info;
	/**
	 * Set true after a successful save and false when the save fails; checkUserName only posts
	 * while it is false.
	 */
	private boolean clickCount = false;

	@Override
	protected int loadLayout() {
		return R.layout.activity_addinfomation;
	}

	@Override
	protected void findView() {
		Avater_img = (ImageView) findViewById(R.id.avater_img);
		Avater_outside_img = (ImageView) findViewById(R.id.avater_img_out);
		mView = (LinearLayout) findViewById(R.id.all);
		mTxtUser = (EditText) findViewById(R.id.txt_user); 
		mTxtBirthday = (TextView) findViewById(R.id.txt_birthday);
		subBtn = (Button) findViewById(R.id.btn_submit);
		rdC = (RadioButton) findViewById(R.id.car_owner);
		rdP = (RadioButton) findViewById(R.id.passenger);
		rdM = (RadioButton) findViewById(R.id.man);
		rdW = (RadioButton) findViewById(R.id.weman);
		gridView = (GridView) findViewById(R.id.one_minutes);
		imageButton = (ImageButton) findViewById(R.id.back_finish);
	}

	@Override
	protected void regListener() {
		Avater_outside_img.setOnClickListener(this);
		mTxtBirthday.setOnClickListener(this);
		subBtn.setOnClickListener(this);
		rdC.setOnClickListener(this);
		rdP.setOnClickListener(this);
		rdM.setOnClickListener(this);
		rdW.setOnClickListener(this);
		imageButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// The cached user info must parse as JSON; on JSONException the form stays empty and info
		// keeps its previous value.
		String userinfo = dadaApplication.dadaUserInfoCache
				.getContent("userInfo");
		try {
			info = new JSONObject(userinfo);
			String source = info.optString("source", "");
			// Only accounts whose source is not "android" are prefilled, including those with no
			// source field.
			if (!"android".equals(source)) {
				String avater_url = info.optString("avatar_img", "");
				if (avater_url != "" && avater_url != null) {
					AsyncImageLoader ay = new AsyncImageLoader(this);
					// The callback sets bmap and isHaveImage, so a loaded avatar satisfies
					// checkUserName without the user picking a new one.
					ay.loadImage(avater_url, new ImageCallback() {
						@Override
						public void imageCallback(Bitmap bitmap, String imageUrl) {
							try {
								bmap = bitmap;
								if (bmap != null) {
									Avater_img.setImageBitmap(bmap);
									isHaveImage = true;
								}
							} catch (Exception e) {
								Toast.makeText(mContext,
										"头像过大或者分辨率过高，请从相册中重新选择一张", Toast.LENGTH_SHORT)
										.show();
							}

						}
					});
					// Pre-setting gender lets submission pass the gender check without a radio
					// click.
					gender = info.optString("gender", "");
					mTxtUser.setText(info.optString("nick_name", ""));
					mTxtBirthday.setText(info.optString("birthday", ""));
					if (gender.equals("male")) {
						rdM.setChecked(true);
					} else if (gender.equals("female")) {
						rdW.setChecked(true);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTxtUser.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The adapter starts with list_star as it stands; the handler swaps in the real list once
		// getOneMinutesRegister runs.
		adapter = new DadaOneMinutes(list_star, this);
		gridView.setAdapter(adapter);
		DadaRegesiterOne reOne = new DadaRegesiterOne(mContext, this);
		reOne.handlerRegisterStar();
	}

	@Override
	protected void reqServer() {
		// Without a network the profile is not sent and only a toast is shown.
		if (NetUtil.hasNetwork(mContext)) {
			
			// City falls back to an empty string when no location fix is available.
			AMapLocation aMapLocation = dadaApplication.getMapLocation();
			if(aMapLocation != null){
				city = dadaApplication.getMapLocation().getCity();
			}else{
				city="";
			}
			
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			User user = new User();
			params.put("nick_name", nick_name);
			params.put("birthday", birthday);
			params.put("gender", gender);
			params.put("role", role);
			params.put("city", city);
			// is_third is "true" for any source other than "android", so a missing source also
			// counts as third-party.
			if (!"android".equals(info.optString("source", ""))) {
				params.put("is_third", "true");
			} else {
				params.put("is_third", "false");
			}

			// The avatar is compressed to JPEG at quality 50 and Base64-encoded with DEFAULT
			// flags; if compression throws (for example with bmap null), the exception is caught
			// and the request is sent without the type and avatar fields.
			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
				byte[] byte_arr = stream.toByteArray();
				String imgString = new String(Base64.encodeToString(byte_arr,
						Base64.DEFAULT));
				params.put("type", "base64");
				params.put("avatar_img_url", imgString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			String token = dadaApplication.user.getToken();
		
			// The token from the application user is passed along with the params; the response
			// goes to AbFileHttpResponseListenerImpl.
			mAbHttpUtil.post("http://api.lift-app.example/user/save",
					params, new AbFileHttpResponseListenerImpl(), DadaApplication.context,token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking is paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// The radio buttons only record a value here; nothing is sent until submit.
		switch (v.getId()) {
		case R.id.avater_img_out:// 上传头像：
			new PopupWindows(mContext, mView);
			break;
		case R.id.txt_birthday:
			// Declared final so the confirm listener can read the chosen time and close the
			// dialog.
			final TimeDialog dialog = new TimeDialog(this, true);
			dialog.show();
			dialog.setOnConfirmListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String selectTime = dialog.getTime();
					mTxtBirthday.setText(selectTime);
					dialog.dismiss();
				}
			});
			break;
		case R.id.man:
			gender = "male";
			break;
		case R.id.weman:
			gender = "female";
			break;
		case R.id.car_owner:
			role = "owner";
			break;
		case R.id.passenger:
			role = "passenger";
			break;
		case R.id.btn_submit:// 提交资料
			checkUserName();
			break;
		case R.id.back_finish:
			finish();
			break;

		}
	}

	String path;

	/** 系统相册 */
	private void systemPhoto() {
		// 获取系统版本
		int currentapiVersion = Build.VERSION.SDK_INT;
		// 激活系统图库，选择一张图片
		Intent intent;
		// Below API 19 the code uses GET_CONTENT for any image type; from 19 it picks from
		// external media images.
		if (currentapiVersion < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		try {
			// If no gallery app can handle the intent, a toast is shown instead of crashing.
			startActivityForResult(intent, SYS_INTENT_REQUEST);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "您的手机上没有安装相册，请安装", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		// A gallery result is not decoded directly; its URI is handed to ZoomPic for cropping.
		if (requestCode == SYS_INTENT_REQUEST && resultCode == -1
				&& data != null) {
			// 获得图片的uri
			uri = data.getData();
			ZoomPic(uri);
		} else if (200 == requestCode && resultCode == -1 && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(
						uritempFile);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					if (in != null) {
						in.close();
					}
				}
				bmap = bitmap;
				Avater_img.setImageBitmap(bitmap);
				isHaveImage = true;
			} catch (Exception e) {
				Toast.makeText(mContext, "您选择的图片过大或分辨率过高，请重新选择图片", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == -1) {
			ZoomPic(photoUri);
		}
	}

	Uri uritempFile = null;

	/** 裁剪图片 */
	public void ZoomPic(Uri mUri) {
		// A null URI does nothing, so no crop starts and the avatar stays as it was.
		if (mUri != null) {
			Intent intent = new Intent();
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(mUri, "image/*");
			intent.putExtra("crop", "true");
			// Requests a square 1:1 crop scaled to 120 by 120 pixels, saved as JPEG.
			intent.putExtra("aspectX", 1);// 输出图片的比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 120);// 输出的图片的大小
			intent.putExtra("outputY", 120);
			// Stored in a field because onActivityResult reads this same file when the crop
			// returns; each crop overwrites small.jpg.
			uritempFile = Uri.parse("file:///"
					+ Environment.getExternalStorageDirectory().getPath()
					+ "/small.jpg");
			intent.putExtra("output", uritempFile);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
					.toString());

			startActivityForResult(intent, 200);
		}
	}

	/**
	 * Full-screen popup that shows itself from the constructor, anchored at the bottom of parent,
	 * with camera, gallery and cancel buttons.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(final Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// A background together with focusable and outside-touchable lets taps outside the
			// window dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Without camera permission the user only gets a toast; the popup is dismissed
					// either way.
					if (DadaPemissionTool.isCameraCanUse()) {
						takePhoto();
					} else {
						Toast.makeText(mContext, "您的摄像头没有开启权限。。。。",
								Toast.LENGTH_SHORT).show();
					}
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					systemPhoto();
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					dismiss();
				}
			});
		}
	}

	private boolean isHaveImage = false;
	private Uri photoUri;

	/**
	 * Fields are checked in a fixed order (nickname, birthday, role, gender, avatar), and only the
	 * first missing one is reported.
	 */
	private void checkUserName() {
		// 校验填写的资料，齐全后再到服务器检查昵称是否重复
		boolean able = true;
		nickNameOk = false;
		nick_name = mTxtUser.getEditableText().toString();
		birthday = mTxtBirthday.getText().toString();

		if (TextUtils.isEmpty(nick_name)) {
			able = false;
		} else {
			if (TextUtils.isEmpty(birthday)) {
				able = false;
			} else {
				if (TextUtils.isEmpty(role)) {
					able = false;
				} else {
					if (TextUtils.isEmpty(gender)) {
						able = false;
					} else {
						if (!isHaveImage) {
							able = false;
						}
					}
				}
			}
		}
		if (able) {
			// The check is posted only when a network is present and no save has succeeded yet;
			// otherwise the network toast is shown.
			if (NetUtil.hasNetwork(mContext) && !clickCount) {
				mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			
				mAbHttpUtil.setDebug(true);
				AbRequestParams params = new AbRequestParams();
				nick_name = mTxtUser.getEditableText().toString();
				birthday = mTxtBirthday.getText().toString();
				params.put("nick_name", nick_name);
				String token = dadaApplication.user.getToken();
				// The reply goes to AbFileHttpResponseListener, which calls reqServer when the
				// nickname is accepted.
				mAbHttpUtil.post("http://api.lift-app.example/user/check", params,
						new AbFileHttpResponseListener(), DadaApplication.context,token);
			} else {
				ToastUtil.show(mContext, "请检查网络");
			}
		} else {
			if (TextUtils.isEmpty(nick_name)) {
				ToastUtil.show(mContext, "昵称不能为空");
			} else {
				if (TextUtils.isEmpty(birthday)) {
					ToastUtil.show(mContext, "生日不能为空");
				} else {
					if (TextUtils.isEmpty(role)) {
						ToastUtil.show(mContext, "请选择角色");
					} else {
						if (TextUtils.isEmpty(gender)) {
							ToastUtil.show(mContext, "请选择性别");
						} else {
							if (!isHaveImage) {
								ToastUtil.show(mContext, "请上传头像");
							}
						}
					}
				}
			}
		}
	}

	private String mCurrentPhotoPath;

	/** 相机 */
	private void takePhoto() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// The capture itself is written to temp.png at the external storage root, and photoUri
			// is kept so the REQUEST_TAKE_PHOTO result can be cropped.
			File photoFile = createImageFile();
			path = Environment.getExternalStorageDirectory().getPath()
					+ "/temp.png";
			photoUri = Uri.fromFile(new File(path));
			takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					photoUri);
			startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "无法打开相机，请从相册中选择", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/* 创建图片 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The timestamp uses the yyyyMMdd_HHmmss pattern, so names differ per second and end in
		// ".jpg".
		String timeStamp = sdf.format(new Date());
		String imageFileName = "sheqing_" + timeStamp + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		// Records the absolute path in mCurrentPhotoPath before returning the File.
		mCurrentPhotoPath = image.getAbsolutePath();

		return image;
	}

	/**
	 * Created as a field, so the handler binds to the looper of the thread that builds the
	 * activity, and messages run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Message what 1 pushes the latest list_star into the adapter and refreshes the
				// grid.
				adapter.getDataList(list_star);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	public void getOneMinutesRegister(
			ArrayList<HashMap<String, String>> list_star) {
		// The list is stored first and the adapter is only updated through the handler, so callers
		// on any thread trigger a UI update on the handler's thread.
		this.list_star = list_star;
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	class AbFileHttpResponseListener extends AbStringHttpResponseListener {
		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			VerificationCode v_code = (VerificationCode) new VerificationCode_Parser()
					.parse(content);
			// A null parse result is ignored. "200" starts the profile upload, "1100" opens
			// LoginActivity and closes this screen, and any other code shows the server message.
			if (v_code != null) {
				if (v_code.getCode().equals("200")) {
					// 昵称可用，上传资料
					nickNameOk = true;
					reqServer();
				} else if (v_code.getCode().equals("1100")) {
					intentTo(LoginActivity.class);
					finish();
				} else {
					ToastUtil.show(mContext, v_code.getMsg());
					if (mTxtAlready != null) {
						mTxtAlready.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// 开始执行前
		@Override
		public void onStart() {

		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// Network failure of the nickname check only shows a retry toast; clickCount is not
			// touched.
			ToastUtil.show(mContext, "网络请求失败，请重试");
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
		}

	}

	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  addinfo " + content);
			AddInfomation_Parser parser = new AddInfomation_Parser();
			AddInfomationBean rg = (AddInfomationBean) parser.parse(content);
			// A null result or a non-"200" code stops here; the server message is shown unless it
			// is the nickname-exists text.
			if (rg == null || !"200".equals(rg.getCode())) {
				if (rg != null && !"昵称已存在".equals(rg.getMsg())) {
					ToastUtil.show(mContext, rg.getMsg());
				}
				return;
			}
			// The raw response string is saved under "userInfo" in the private "DadaUser"
			// preferences.
			SharedPreferences sharepre = getSharedPreferences("DadaUser", MODE_PRIVATE);
			sharepre.edit().putString("userInfo", content).commit();
			User user = new User();
			// The avatar URL is built from dada_no, so a null dada_no still yields a URL
			// containing "null".
			user.setAvatar_url("http://api.lift-app.example/img/avatar/"
					+ rg.getDada_no() + "/thumb");
			user.setToken(rg.getToken());

			String dada_no = rg.getDada_no();
			String id = rg.getUser_id();
			String vip = rg.getVip();
			String level = rg.getLevel();

			// Numeric fields are parsed only when present; Integer.parseInt throws
			// NumberFormatException on non-numeric text.
			if (id != null) {
				user.setId(Integer.parseInt(id));
			}

			if (vip != null) {
				user.setVip(Integer.parseInt(vip));
			}

			if (level != null) {
				user.setLevel(Integer.parseInt(level));
			}

			if (dada_no != null) {
				user.setDada_no(Integer.parseInt(dada_no));
			}

			user.setGender(rg.getGender());
			user.setNick_name(rg.getNick_name());
			user.setRole(rg.getRole());
			user.setSignature(rg.getSignature());
			//设置缓存文件
			try {
				JSONObject json = new JSONObject(content);
				// The application cache gets the "info" object as a string, or an empty string
				// when it is absent.
				String userInfo = json.optString("info","");
				dadaApplication.dadaUserInfoCache.setUserInfo(userInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dadaApplication.setUser(user);
			if (rg != null) {
				if (rg.getCode().equals("200")) {
					// Setting clickCount stops checkUserName from posting again before the screen
					// closes; AddLabelActivity is opened with "new".
					clickCount = true;
					intentTo(AddLabelActivity.class, "new");
					finish();
				} else {
					if (!"昵称已存在".equals(rg.getMsg())) {
						ToastUtil.show(mContext, rg.getMsg());
					}
				}
			}
		}

		// 开始执行前
		@Override
		public void onStart() {
			// The progress dialog shown here is removed in onFinish and onFailure.
			showProgressDialog();
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  fail  " + content);
			// Resetting clickCount after a failed save lets the user submit again.
			clickCount = false;
			removeProgressDialog();
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
			removeProgressDialog();
		}

	}
}
