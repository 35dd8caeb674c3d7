/*
 * Login screen that checks the phone and password fields and posts them as request type 4000. On a
 * successful reply it stores the user data. Users without a nick name go to
 * AddInformationActivity. Everyone else triggers a second request of type 1000000000, whose
 * "token" is saved under "rong_token" before MainActivity opens. Both replies arrive in
 * onConectOver and are told apart by type.
 */
package com.galnelix.dada.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseActivity;
import com.galnelix.base.ZwyCommon;
import com.galnelix.dada.activity.MainActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.ProgressDialogManager;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

	/**
	 * Every id must exist in the login layout, because onCreate calls setOnClickListener on each
	 * findViewById result.
	 */
	private int[] ids = new int[] { R.id.btn_login, R.id.btn_delete, R.id.btn_forget_password, R.id.btn_new_user, R.id.back_imge };

	View.OnClickListener mListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Hides the soft keyboard before any button action.
			ZwyCommon.hideInputMethod(getActivity());
			Intent intent = null;
			switch (v.getId()) {
				case R.id.btn_delete:
					mTxtUser.setText(null);
					break;
				case R.id.back_imge:
					finish();
					// The return skips the shared startActivity at the end, because finishing
					// needs no intent.
					return;
				case R.id.btn_forget_password:
					intent = createIntent(ForgetPasswordActivity.class);
					break;
				case R.id.btn_login:
					login();
					break;
				case R.id.btn_new_user:
					intent = createIntent(RegisterActivity.class);
					if (intent != null) {
						startActivity(intent);
					}
					return;
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	};
	private EditText mTxtPassword;
	private EditText mTxtUser;
	ImageView background_imge;
	ImageView login_car;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		background_imge = (ImageView) findViewById(R.id.background_imge);
		for (int id : ids) {
			findViewById(id).setOnClickListener(mListener);
		}
		mTxtUser = (EditText) findViewById(R.id.txt_user);
		login_car = (ImageView) findViewById(R.id.login_car);
		mTxtPassword = (EditText) findViewById(R.id.txt_password);
		
		// Focusing the user field shows login_car_on. The password field's listener shows
		// login_car_off while it has focus and switches back when it loses focus.
		mTxtUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					login_car.setImageResource(R.drawable.login_car_on);
				}
			}
		});
		mTxtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							login_car.setImageResource(R.drawable.login_car_off);
						}else{
							login_car.setImageResource(R.drawable.login_car_on);	
						}
					}
				});
		String url = "drawable://2130837866";
		ImageLoaderManager.getInstance().displayImage(url, background_imge);
	}

	void login() {
		String user = mTxtUser.getText().toString();
		String password = mTxtPassword.getText().toString();
		// The account is checked before the password, so each tap shows at most one toast.
		if (TextUtils.isEmpty(user)) {
			ZwyCommon.showToast("请输入您的账号！");
		} else if (TextUtils.isEmpty(password)) {
			ZwyCommon.showToast("请输入您的密码！");
		} else {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("phone_number", user);
			param.put("password", password);
			// Type 4000 tags the reply so onConectOver routes it to the login branch, where the
			// waiting dialog is dismissed.
			NetDataDecode.loadDataPost(param, 4000, LoginActivity.this);
			ProgressDialogManager.showWaiteDialog(getActivity(), "正在登录..."); 
		}
	}
	private void getRongToken(){
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Sent with empty parameters; the reply comes back to onConectOver under type 1000000000.
		NetDataDecode.loadDataPost(param, 1000000000, LoginActivity.this);
	}
	
	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		// Token reply. The waiting dialog was already cancelled when the login reply arrived, so
		// none is shown here.
		if (type == 1000000000) {
			if (decode.isLoadOk()) {
				CommonDataInfo dataInfo = decode.getDataInfo();
				String rongToken = dataInfo.getString("token");
				if(!TextUtils.isEmpty(rongToken)){
					userDataManager.put("rong_token", rongToken);
					userDataManager.save();
					Intent intent1 = createIntent(MainActivity.class);
					String nickName = userDataManager.getString("nick_name");
					// Without a nick name, AddInformationActivity opens and LoginActivity stays on
					// the stack. Otherwise MainActivity opens and the login screen finishes.
					if (TextUtils.isEmpty(nickName)) {
						intent1 = createIntent(AddInformationActivity.class);
						startActivity(intent1);
					} else {
						startActivity(intent1);
						finish();
					}
				} else {
					ZwyCommon.showToast("登录失败，请重试！");
				}
			} else {
				ZwyCommon.showToast(decode.getMessage());
			}
		} else {
			// Any type other than the token type is treated as the login reply. The dialog is
			// closed first, whatever the outcome.
			ProgressDialogManager.cancelWaiteDialog();
			if (decode.isLoadOk()) {
				CommonDataInfo dataInfo = decode.getDataInfo();
				// Runs before nick_name is read from userDataManager just below.
				userDataManager.initUserData(dataInfo);
				Intent intent = createIntent(MainActivity.class);
				String nickName = userDataManager.getString("nick_name");
				if (TextUtils.isEmpty(nickName)) {
					intent = createIntent(AddInformationActivity.class);
					startActivity(intent);
				} else {
					// Users with a nick name reach MainActivity only once the token request
					// succeeds and returns a non-empty token.
					getRongToken();
				}
			} else {
				ZwyCommon.showToast(decode.getMessage());
			}
		}
	}
}
