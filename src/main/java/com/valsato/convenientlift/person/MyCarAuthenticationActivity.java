/*
 * Shows the user's cars with their verification state and lets them send a photo of the vehicle
 * licence for a car. The list request starts in initCarData. getCarList, handUpCarPicture and
 * hand1000Error post messages to a handler that holds the activity weakly; it installs a list of
 * up to three cars in the ListView, reloads the list or reports an error. Picking a car in
 * AllCarListActivity, or tapping a row that asks for a photo, opens a popup offering camera or
 * gallery. The chosen image returns in onActivityResult, is JPEG-compressed and Base64-encoded,
 * and is sent through DadaUpCarPicture together with car_brand_id and reload_id, the shared state
 * set by the picker result or the row tap.
 */
package com.valsato.convenientlift.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.model.DadaGetUpCarListModel;
import com.talbetor.model.DadaUpCarPicture;
import com.talbetor.utils.StringFormatUtil;
import com.valsato.convenientlift.R;
import com.valsato.convenientlift.bean.AuthCar_Bean;
import com.valsato.convenientlift.bean.Car_listitem;
import com.valsato.convenientlift.parser.AuthCar_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.PictureUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*
 * @mark 车辆管理界面
 */
public class MyCarAuthenticationActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * MyAdapter reads the dataList field on every call, so a new list shows only once this adapter
	 * is set on the ListView again.
	 */
	private MyAdapter adapter;

	private ImageButton back;
	private Button add_anth;

	private ListView mListView;
	/**
	 * Replaced as a whole by the list callbacks and never appended to.
	 */
	private List<Car_listitem> dataList;
	/**
	 * Anchor view for the photo-source popup, which is shown at its bottom.
	 */
	private View mView;
	private TextView car_desc_text;
	/**
	 * Set from the AllCarListActivity result or from a tapped row, and sent as car_brand_id only
	 * when non-empty.
	 */
	String car_brand_id;
	String car_brand_name;
	private Context context;
	private AbHttpUtil mAbHttpUtil;
	private static final int AUTHENTICA_TYPE = 5000;
	/**
	 * Holds the launching intent's "type" extra; after a successful upload, reqRoot runs only when
	 * this equals "user_gride".
	 */
	private String user_gride;
	/**
	 * Same value as SYS_INTENT_REQUEST, so onActivityResult tells a car choice (result 1005) from
	 * a gallery pick (RESULT_OK) by result code alone.
	 */
	private int CAR = 1023;
	/**
	 * Id of an existing car record being resubmitted; it is never cleared, so once a row sets it,
	 * every later upload from this screen sends it as id.
	 */
	private String reload_id;

	@Override
	protected int loadLayout() {
		return R.layout.mycar_authentication;
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.back);
		add_anth = (Button) findViewById(R.id.add_anth);
		mListView = (ListView) findViewById(R.id.car_listview);
		mView = findViewById(R.id.view);
		car_desc_text = (TextView) findViewById(R.id.car_desc_text);

	}

	@Override
	protected void regListener() {
		back.setOnClickListener(this);
		add_anth.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// initView must run before initCarData, because it creates the adapter that the list
		// callbacks later attach.
		initView();
		String wholeStr = "点击下面的按钮,在座驾认证中点击需要认证的座驾,并上传清晰完整的行驶本照片 (如图)";
		StringFormatUtil spanStr = new StringFormatUtil(this, wholeStr, " (如图)", 0xFFFF0000).fillColor();
		car_desc_text.setText(spanStr.getResult());
		// A missing extra leaves this null, and the check before reqRoot guards against that.
		user_gride = getIntent().getStringExtra("type");
		initCarData();
	}

	private void initView() {
		add_anth.setOnClickListener(this);
		// Hidden until a list of at most three cars arrives; three cars hide it again.
		add_anth.setVisibility(View.GONE);
		dataList = new ArrayList<Car_listitem>();
		adapter = new MyAdapter();
	}

	// 得到车辆列表
	private void initCarData() {
		// With no network only a toast appears, and the list and add button stay hidden.
		if (NetUtil.hasNetwork(mContext)) {
			DadaGetUpCarListModel model = new DadaGetUpCarListModel(mContext,this);
			model.handleUpCarPictureData();
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_anth: {
			Intent intent = new Intent(MyCarAuthenticationActivity.this,
					AllCarListActivity.class);
			startActivityForResult(intent, CAR);
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Example: a car picked in AllCarListActivity returns 1023 with 1005, stores the brand,
		// and immediately offers camera or gallery for its licence photo.
		if (requestCode == CAR && resultCode == 1005) {
			car_brand_id = data.getStringExtra("id");
			car_brand_name = data.getStringExtra("name");
			// The popup shows itself from its constructor, so the reference is not needed
			// afterwards.
			PopupWindows pop = new PopupWindows(mContext, mView);
		} else if (requestCode == SYS_INTENT_REQUEST
				&& resultCode == RESULT_OK && data != null) {
			// 如果是调用相册
			// 读取返回的图片
			Uri uri = data.getData();
			// 查询选择图片
			@SuppressWarnings("deprecation")
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			// Reads the file path from the DATA column by name.
			String imageFilePath = null;
			// A null cursor, an empty result or a missing DATA column leaves the path null, which
			// ends in the read-failure toast.
			if (cursor != null) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst() && index >= 0) {
					imageFilePath = cursor.getString(index);
				}
				cursor.close();
			}
			FileInputStream fis = null;
			// Cleared first so an image from an earlier pick is not uploaded when this read fails.
			bmap = null;
			try {
				if (imageFilePath != null) {
					fis = new FileInputStream(imageFilePath);
					// decodeStream returns null for data it cannot decode, which also reaches the
					// failure toast.
					bmap = BitmapFactory.decodeStream(fis);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (bmap != null) {
				updateCarAuthentication(bmap);
			} else {
				ToastUtil.show(mContext, "图片读取失败");
			}
		} else if (resultCode == RESULT_OK && PHOTO_TAKE == requestCode) {
			// The camera wrote the full image to the file whose path createImageFile stored before
			// launch.
			bmap = PictureUtil.getSmallBitmap(mCurrentPhotoPath);
			updateCarAuthentication(bmap);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// Gives a name of the form sheqing_<8-digit date>_<6-digit time>.jpg, unique per second.
		String imageFileName = "sheqing_" + timeStamp + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		// Side effect relied on later: the PHOTO_TAKE result reads this path, because the camera
		// returns no image in its intent.
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	private void takePhoto() {
		// 调用照相机
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// EXTRA_OUTPUT makes the camera save its picture to this file instead of returning a
			// thumbnail.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(createImageFile()));
			startActivityForResult(takePictureIntent, PHOTO_TAKE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Uri getTempUri() {
		String url = Environment.getExternalStorageState() + "/"
				+ System.currentTimeMillis() + ".jpg";
		File file = new File(url);
		return Uri.fromFile(file);
	}

	/*
	 * 从相册获取
	 */
	private void systemPhoto() {
		// 作用是从相册选择图片
		Intent intent = null;
		// Below API 19 a generic image chooser is used; from 19 on, a direct pick from external
		// media images, whose returned Uri the DATA-column query in onActivityResult resolves.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, SYS_INTENT_REQUEST);
	}

	/**
	 * Last image read from camera or gallery, handed to updateCarAuthentication.
	 */
	private Bitmap bmap;
	String imagePath;
	private String mCurrentPhotoPath;
	private int PHOTO_TAKE = 1024;
	private int SYS_INTENT_REQUEST = 1023;

	private void updateCarAuthentication(Bitmap bmaps) {
		// Without network nothing is sent and the image is dropped.
		if (NetUtil.hasNetwork(mContext)) {
			HashMap<String, String> params = new HashMap<String, String>();
			// id marks a resubmission of an existing record; with no reload_id, no id is sent.
			if (!TextUtils.isEmpty(reload_id)) {
				params.put("id", reload_id);
			}
			if (!TextUtils.isEmpty(car_brand_id)) {
				params.put("car_brand_id", car_brand_id);
			}
			try {
				System.out.println(bmaps);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Quality 50 trades image detail for a smaller request body.
				bmaps.compress(Bitmap.CompressFormat.JPEG, 50, stream);
				byte[] bytes = stream.toByteArray();
				// Base64.DEFAULT wraps the output with line breaks every 76 characters.
				String img = new String(Base64.encodeToString(bytes,
						Base64.DEFAULT));
				params.put("type", "base64");
				params.put("car_img", img);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dadaApplication.user.getToken();
			DadaUpCarPicture model = new DadaUpCarPicture(mContext,this);
			model.handleUpCarPictureData(params);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	class AbFileHttpResponseListenerI extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();

		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			AuthCar_Bean ab = (AuthCar_Bean) new AuthCar_Parser().parses(content);
			// The response code is compared as the string "200"; any other code shows the server's
			// message.
			if (ab.getCode().equals("200")) {
				// Reloads the list so the newly submitted car shows its new status.
				initCarData();
				if (user_gride != null && user_gride.equals("user_gride"))
					reqRoot();
			} else {
				ToastUtil.show(mContext, ab.getMsg());
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  Failure  " + content);
			removeProgressDialog();
		}

	}

	public void reqRoot() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			// identity_type 1 is posted with the user's token; on success AbFileHttpResponseListen
			// closes this screen.
			params.put("identity_type", "1");
			mAbHttpUtil
					.post("https://api.carpool.example/user/user_guide_identity_and_car_finish",
							params, new AbFileHttpResponseListen(),
							DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	class AbFileHttpResponseListen extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success root " + content);
			// Closes the activity on any success callback, whatever the body says.
			finish();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
		}

	}

	class AbFileHttpResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();

		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);

			// A null parse result is ignored, leaving the screen unchanged.
			AuthCar_Bean ab = (AuthCar_Bean) new AuthCar_Parser().parse(content);
			if (ab != null) {
				if (ab.getCode().equals("200")) {
					// Example: two cars show the list and the add button; three show the list
					// without it; four leave both the old list and the button unchanged.
					if (ab.getList().size() <= 3) {
						add_anth.setVisibility(View.VISIBLE);
						dataList = ab.getList();
						mListView.setAdapter(adapter);
						if (ab.getList().size() == 3) {
							add_anth.setVisibility(View.GONE);
						}
					}
				} else {
					ToastUtil.show(mContext, ab.getMsg());
				}
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  Failure  " + content);
			removeProgressDialog();
			// Transport failure gets a generic server-error toast, unlike a non-200 code, which
			// shows the server's message.
			Toast.makeText(mContext, "服务器出现错误", Toast.LENGTH_SHORT).show();
		}

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows with an empty image are always inflated afresh, so they keep the status text
			// from the layout rather than text left by a reused row.
			if (convertView == null || dataList.get(position).getImg().equals("")) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.car_auth_list_item, null);
				holder.r_bg = (RelativeLayout) convertView
						.findViewById(R.id.back_bg);
				holder.tv_carName = (TextView) convertView
						.findViewById(R.id.car_name);
				holder.tv_Status = (TextView) convertView
						.findViewById(R.id.status);
				holder.tv_reason = (TextView) convertView
						.findViewById(R.id.car_reason);
				holder.iv_duigou_car = (ImageView) convertView
						.findViewById(R.id.iv_duigou_car);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Car_listitem info = dataList.get(position);
			// A car without an image shows the add button; the last row bound decides its
			// visibility, since every status branch sets it too.
			if (info.getImg().equals("")) {
				add_anth.setVisibility(View.VISIBLE);
			} else {

				String status = info.getStatus();
				// Only init, refused and approved are handled; any other status leaves a reused
				// row's texts and background as they were.
				if ("init".equals(status)) {
					holder.tv_reason.setVisibility(View.GONE);
					holder.tv_Status.setText("认证中，等待审核");
					add_anth.setVisibility(View.GONE);
					holder.iv_duigou_car.setVisibility(View.GONE);
					holder.r_bg.setBackgroundResource(R.drawable.auth_ing);
				} else if ("refused".equals(status)) {
					holder.tv_reason.setVisibility(View.VISIBLE);
					holder.r_bg.setBackgroundResource(R.drawable.auth_ing);
					holder.tv_Status.setText("认证失败，点击重新认证");
					holder.iv_duigou_car.setVisibility(View.GONE);
					holder.tv_reason.setText("失败原因:" + info.getReason());
					add_anth.setVisibility(View.GONE);
				} else if ("approved".equals(status)) {
					holder.tv_reason.setVisibility(View.GONE);
					holder.r_bg.setBackgroundResource(R.drawable.aprove_new);
					holder.iv_duigou_car.setVisibility(View.VISIBLE);
					holder.tv_Status.setText("已通过认证");
					add_anth.setVisibility(View.VISIBLE);
				}
			}
			holder.tv_carName.setText(info.getName());
			// The tap handler checks the status text on screen at tap time, so a row's behaviour
			// follows what it displays.
			final TextView tv = holder.tv_Status;
			holder.r_bg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A car without a photo keeps its brand and record id, then goes straight to
					// the photo-source popup.
					if (tv.getText().equals("未认证,请上传照片")) {
						car_brand_id = info.getCar_brand_id();
						reload_id = info.getId();
						PopupWindows pop = new PopupWindows(mContext, mView);
					} else if (tv.getText().equals("认证失败，点击重新认证")) {
						// A refused car is chosen again in AllCarListActivity; its result then
						// opens the popup with this reload_id.
						reload_id = info.getId();
						Intent intent = new Intent(
								MyCarAuthenticationActivity.this,
								AllCarListActivity.class);
						startActivityForResult(intent, CAR);
					}
				}
			});

			return convertView;
		}

	}

	class ViewHolder {
		private RelativeLayout r_bg;
		private TextView tv_carName;
		private TextView tv_Status;
		private TextView tv_reason;
		private ImageView iv_duigou_car;

	}

	// popwindow
	public class PopupWindows extends PopupWindow {

		/**
		 * Built and shown in one step: it covers the whole screen and slides its button panel in
		 * from the bottom.
		 */
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A non-null background lets outside touches and the back key dismiss the window on
			// older platform versions.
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
				@Override
				public void onClick(View v) {
					// The popup closes right after the camera or gallery is launched; the result
					// arrives in onActivityResult.
					takePhoto();
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				@Override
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

	public void handUpCarPicture() {
		//上传图片成功
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	public void getCarList(List<Car_listitem> dataList) {
		// The list travels with the message, and the handler installs it together with the
		// adapter.
		Message msg = handler.obtainMessage();
		msg.what = 3;
		msg.obj = dataList;
		handler.sendMessage(msg);
	}

	/**
	 * Removes the progress dialog and shows an operation-error toast through the handler.
	 */
	public void hand1000Error() {
		Message msg = handler.obtainMessage();
		msg.what = 4;
		handler.sendMessage(msg);
	}
	
	/**
	 * Created while the activity is constructed, so the handler uses that thread's looper and
	 * every posted message is handled there.
	 */
	private MyHandler handler = new MyHandler(this);
	
	public static class MyHandler extends Handler {
		
		/**
		 * A weak reference, so queued messages do not keep a finished activity alive.
		 */
		WeakReference<MyCarAuthenticationActivity> weakReference;

		public MyHandler(MyCarAuthenticationActivity activity) {
			weakReference = new WeakReference<MyCarAuthenticationActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyCarAuthenticationActivity activity = weakReference.get();
			// Messages arriving after the activity has been collected are dropped.
			if (activity != null) {
				switch (msg.what) {
				case 1:
					activity.initCarData();
					break;

				case 3:
					@SuppressWarnings("unchecked")
					List<Car_listitem> list = (List<Car_listitem>) msg.obj;
					// Lists longer than three are ignored, keeping the current list, yet the
					// progress dialog is still removed below.
					if (list.size() <= 3) {
						activity.dataList = list;
						activity.add_anth.setVisibility(View.VISIBLE);
						// Setting the adapter again makes the ListView read the replaced dataList.
						activity.mListView.setAdapter(activity.adapter);
					}
					if (list.size() == 3) {
						activity.add_anth.setVisibility(View.GONE);
					}
					activity.removeProgressDialog();
					break;
				case 4:
					activity.removeProgressDialog();
					Toast.makeText(activity, "操作错误", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		}
	}
}
