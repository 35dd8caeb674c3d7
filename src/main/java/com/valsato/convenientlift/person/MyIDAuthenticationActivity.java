/*
 * Shows the user's identity-verification status and lets them upload a photo of the front of their
 * ID card. loadData runs initData, which posts to the getList endpoint; AbFileHttpResponseListener
 * then restyles the button by status and sets the shared fields flag and reload_id. Tapping the
 * button while flag is false opens PopupWindows, which starts either the camera (takePhoto) or the
 * gallery (systemPhoto). onActivityResult turns the result into a Bitmap and passes it to
 * updateCarAuthentication, which posts it as Base64 JPEG. A successful upload re-runs initData
 * and, when the launch extra "type" equals "user_gride", calls reqRoot, whose success finishes the
 * activity.
 */
package com.valsato.convenientlift.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.utils.StringFormatUtil;
import com.valsato.convenientlift.R;
import com.valsato.convenientlift.bean.MyIdAuthBean;
import com.valsato.convenientlift.parser.MyIdParser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.PictureUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  身份认证
 */
public class MyIDAuthenticationActivity extends BaseActivity implements
		OnClickListener {
	private ImageButton back;
	private Button addAuth;
	private TextView id_authentication;
	private RelativeLayout mView;
	/**
	 * Request code for the gallery result; onActivityResult tells it apart from the camera's
	 * PHOTO_TAKE (1024).
	 */
	private int SYS_INTENT_REQUEST = 1023;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Set only when the server reports the status "refused"; when it is non-empty,
	 * updateCarAuthentication sends it as the "id" parameter with the new photo.
	 */
	private String reload_id;
	private TextView tvReason;
	/**
	 * True in the "init" and "approved" states, so onClick ignores taps on the button. It is false
	 * at start and after a refusal.
	 */
	private boolean flag;//代表是否可以提交身份认证文件  
	private int PHOTO_TAKE = 1024;
	/**
	 * Written by createImageFile before the camera starts and read in onActivityResult for
	 * PHOTO_TAKE, so the camera path depends on this field surviving until the result returns.
	 */
	private String mCurrentPhotoPath;
	private String user_gride;
	private Bitmap bmap;
	private ImageView iv_duigou;//审核通过的对钩
	@Override
	protected int loadLayout() {
		return R.layout.activity_idauthentication;
	}
	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.back);
		addAuth = (Button) findViewById(R.id.add_auth);
		tvReason = (TextView) findViewById(R.id.reason);
		mView = (RelativeLayout) findViewById(R.id.allview);
		id_authentication = (TextView) findViewById(R.id.id_authentication);
		iv_duigou = (ImageView) findViewById(R.id.iv_duigou);
	}

	@Override
	protected void regListener() {
		addAuth.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// StringFormatUtil colours only the " (如图)" suffix red inside the full hint text.
		String wholeStr = "点击下面的按钮,并上传清晰完整的身份证正面照片" + " (如图)";
		StringFormatUtil spanStr = new StringFormatUtil(this, wholeStr,
				" (如图)", Color.RED).fillColor();
		id_authentication.setText(spanStr.getResult());
		// Kept for the upload listener, which calls reqRoot only when this equals "user_gride".
		user_gride = getIntent().getStringExtra("type");
		// Uploading is allowed by default until the status reply says the record is pending or
		// approved.
		flag = false;
		initData();
	}

	@Override
	protected void reqServer() {

	}

	/**
	 * initdata 是获取身份证认证结果的，根据结果显示相关文字和按钮颜色
	 */
	protected void initData() {
		// Without a network connection no request is made; the user only gets a toast and the
		// button keeps its layout style.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			// Sends an empty parameter set with the user's token. The reply goes to
			// AbFileHttpResponseListener, which drives the button state.
			mAbHttpUtil.post("http://api.carpool.example/identity/getList",
					params, new AbFileHttpResponseListener(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_auth:
			// The popup is created and shown only while flag is false, so pending or approved
			// records cannot be resubmitted from this screen.
			if (!flag) {
				new PopupWindows(mContext, mView);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 使用系统相机
	 */

	private void takePhoto() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// The camera writes the full image to the file from createImageFile, which also
			// records its path. If creating the file throws IOException, the camera is not
			// launched and nothing is shown.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(createImageFile()));
			startActivityForResult(takePictureIntent, PHOTO_TAKE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = format.format(new Date());
		String imageFileName = "sheqing_" + timeStamp + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();// 照片绝对路径
		return image;
	}
	private Uri getTempUri() {
		String url = Environment.getExternalStorageState() + "/"
				+ System.currentTimeMillis() + ".jpg";
		File file = new File(url);
		return Uri.fromFile(file);
	}

	/**
	 * 
	 * 使用系统相册
	 */
	private void systemPhoto() {
		Intent intent;
		// Below API 19 the code uses GET_CONTENT filtered to images; from API 19 it uses
		// ACTION_PICK on external image media. Both results come back under SYS_INTENT_REQUEST.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, SYS_INTENT_REQUEST);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch needs a non-null data Intent because the chosen image is read from
		// data.getData().
		if (requestCode == SYS_INTENT_REQUEST && resultCode == RESULT_OK
				&& null != data) {
			Uri uri = data.getData();
			Cursor cursor = this.getContentResolver()
					.query(uri, null, null, null, null);
			if (cursor == null) {
				return;
			}
			// The file path comes from the DATA column of the first row of the query result, and
			// the cursor is closed before the file is opened.
			cursor.moveToFirst();
			String imageFilePath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(imageFilePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			// Decodes the gallery image at full size, while the camera branch uses
			// PictureUtil.getSmallBitmap on the saved file.
			bmap = BitmapFactory.decodeStream(fis);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			updateCarAuthentication(bmap);
		} else if (RESULT_OK == resultCode && PHOTO_TAKE == requestCode) {
			bmap = PictureUtil.getSmallBitmap(mCurrentPhotoPath);
			updateCarAuthentication(bmap);
		}
		// The superclass call is made for every request code, including the two handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据回传状态啊得bitmap更新身份认证
	 * @param bmaps 获得的拍照或者相册照片
	 */
	private void updateCarAuthentication(Bitmap bmaps) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			// The id is sent only on a resubmission after a refusal; a first upload carries no id.
			if(!TextUtils.isEmpty(reload_id)){
				params.put("id", reload_id);
			}
			try {
				System.out.println(bmaps);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Compresses at JPEG quality 50. If compression fails, or any exception occurs,
				// the method returns without a request or any message to the user.
				if (!bmaps.compress(Bitmap.CompressFormat.JPEG, 50, baos)) {
					return;
				}
				byte[] bytes = baos.toByteArray();
				// Base64 flag 0 is DEFAULT, which wraps the output with line breaks every 76
				// characters.
				String img = new String(Base64.encodeToString(bytes, 0));
				// The "type" value marks id_img as Base64 text rather than a file part.
				params.put("type", "base64");
				params.put("id_img", img);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			String token = dadaApplication.user.getToken();
			// The upload reply goes to AbFileHttpResponseListenerI.
			mAbHttpUtil.post(
					"http://api.carpool.example/identity/authenticate", params,
					new AbFileHttpResponseListenerI(), DadaApplication.context,
					token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * A full-screen bottom sheet that shows itself from its constructor, so the caller does not
	 * keep a reference to it.
	 */
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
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
			// A non-null background together with setOutsideTouchable lets touches outside the
			// content dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			// Each choice starts its intent first and then dismisses the popup.
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					takePhoto();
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

	/**
	 * 身份证上传认证 状态回调监听
	 * 
	 */
	class AbFileHttpResponseListenerI extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			MyIdParser parser = new MyIdParser();
			MyIdAuthBean mData = (MyIdAuthBean) parser.parse(content);
			if (mData != null) {
				// On code "200" the status is fetched again through initData, so the button shows
				// the new state. Other codes or an unparsable reply leave the screen unchanged.
				if (mData.getCode().equals("200")) {
					initData();
					if(user_gride!=null&&user_gride.equals("user_gride")){//代表是设置身份认证后跳转到根据指南后，所以要反向所以这是根据指南的接口
						reqRoot();
					}
				}
			}
		}

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// On failure the progress dialog is only removed; unlike the status listener, no toast
			// is shown.
			System.out.println("content  Failure  " + content);
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}

	}

	/**
	 * Handles the status reply from getList and keeps the button look, flag and reload_id in step
	 * with the server state.
	 */
	class AbFileHttpResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			MyIdParser parser = new MyIdParser();
			MyIdAuthBean mData = (MyIdAuthBean) parser.parse(content);
			if (mData != null) {
				if (mData.getCode().equals("200")) {//已经建立身份认证
					String status = mData.getStatus();
					// "init" means the upload is under review: the reason and tick are hidden and
					// flag blocks another upload.
					if("init".equals(status)){//代表的是已经提交过身份认证 到后台审核中，所以要变化button的颜色等样式
						tvReason.setVisibility(View.GONE);
						addAuth.setBackgroundResource(R.drawable.auth_ing);
						addAuth.setText("认证中，等待审核");
						iv_duigou.setVisibility(View.GONE);
						flag = true;
					}else if("refused".equals(status)){//被后台审核拒绝
						addAuth.setBackgroundResource(R.drawable.auth_ing);
						tvReason.setVisibility(View.VISIBLE);
						iv_duigou.setVisibility(View.GONE);
						addAuth.setText("认证失败，点击重新提交");
						tvReason.setText(
								"?失败原因：" + mData.getReason());
						reload_id = mData.getId();
						flag = false;
					}else if("approved".equals(status)){//后台已经通过审核 这里啊，要变化 textview  button  对钩
						tvReason.setVisibility(View.GONE);
						addAuth.setBackgroundResource(R.drawable.aprove_new);
						addAuth.setText("已通过认证");
						addAuth.setTextColor(Color.WHITE);
						addAuth.setTextSize(16);
						iv_duigou.setVisibility(View.VISIBLE);
						flag = true;
					}
				} else {//身份认证
					addAuth.setBackgroundResource(R.drawable.add_unh_new);
					addAuth.setText("+ 添加身份认证");
					addAuth.setTextSize(14);
				}
			}
		}

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  failure  " + content);
			removeProgressDialog();
			Toast.makeText(mContext, "服务器出现异常", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}

	}
	/**
	 * 当从我－设置－ 身份认证 跳转到设置中去 条件 2
	 */
	public void reqRoot(){
				if (NetUtil.hasNetwork(mContext)) {
					mAbHttpUtil = AbHttpUtil.getInstance(mContext);
					mAbHttpUtil.setDebug(true);
					AbRequestParams params = new AbRequestParams();
					String token = dadaApplication.user.getToken();
					params.put("identity_type", "2");
					mAbHttpUtil.post("http://api.carpool.example/user/user_guide_identity_and_car_finish", params,
							new AbFileHttpResponseListen(), DadaApplication.context,
							token);
				} else {
					ToastUtil.show(mContext, "请检查网络");
				}
	}
	/**
	 * onSuccess finishes the activity whatever the content is. The other callbacks do nothing, so
	 * this call shows no progress dialog or error.
	 */
	class AbFileHttpResponseListen extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success root " + content);
			finish();
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
		}

		@Override
		public void onFinish() {
		}

	}


}
