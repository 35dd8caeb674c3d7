/*
 * Resets a forgotten password by phone number. A code request (type 1000) starts a 60-second
 * countdown that locks the code button. A reset request (type 7000) sends the phone, the new
 * password and the code after local checks. A successful reset clears the stored user data and
 * closes the screen; any failed request shows the server's message.
 */
package com.galnelix.dada.guide;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ProgressDialogManager;

import java.util.HashMap;

public class ForgetPasswordActivity extends TitleActivity {

	private TextView mTxtPhone;
	private TextView mTxtVerificationCode;
	private TextView mBtnVerificationCode;
	private TextView mTxtPassword;
	private TextView mTxtRepeatPassword;


	/**
	 * Created once in onCreate and reused. Calling start() again restarts it from the full time.
	 */
	private TimeCount mTimeCount;

	
	/**
	 * Countdown length in seconds. It is multiplied by 1000 because CountDownTimer takes
	 * milliseconds.
	 */
	int max = 60;
	
	private int[] ids = {R.id.btn_delete, R.id.btn_submit, R.id.btn_verification_code};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.forget_password);
		getTitleContror().getTitleCentreView().post(getString(R.string.forget_password_title));

		mTxtPhone = (TextView)findViewById(R.id.txt_phone);
		mTxtVerificationCode = (TextView)findViewById(R.id.txt_verification_code);
		mBtnVerificationCode = (TextView)findViewById(R.id.btn_verification_code);
		mTxtPassword = (TextView)findViewById(R.id.txt_password);
		mTxtRepeatPassword = (TextView)findViewById(R.id.txt_repeat_password);
		
		for (int id : ids)
		{
			findViewById(id).setOnClickListener(mListener);
		}
		mTimeCount = new TimeCount(max * 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelled first so that onTick and onFinish do not touch the views of a destroyed
		// activity.
		mTimeCount.cancel();
		super.onDestroy();
	}
	
	OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_submit:
				resetPassword();
				break;
			case R.id.btn_delete:

				mTxtPhone.setText(null);
				break;
			case R.id.btn_verification_code:
				sendVerificationCode();
				break;

			default:
				break;
			}
		}
	};
	
	void sendVerificationCode()
	{
		String phone = mTxtPhone.getText().toString();
		if (TextUtils.isEmpty(phone))
		{
			ZwyCommon.showToast("请填写您的手机号！");
			return;
		}

		// Only the length is checked, not the characters. For example, "1380013800" (10
		// characters) is rejected.
		if (phone.length() != 11)
		{
			ZwyCommon.showToast("请输入11位手机号！");
			return;
		}
		
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("phone_number", phone);
		NetDataDecode.loadDataPost(param, 1000, this);
		// The countdown starts at once, without waiting for the reply, so a failed send still
		// locks the button until the timer ends.
		mTimeCount.start();
	}
	
	void resetPassword()
	{
		String verificationCode = mTxtVerificationCode.getText().toString();
		String phone = mTxtPhone.getText().toString();
		String password = mTxtPassword.getText().toString();
		String repeatPassword = mTxtRepeatPassword.getText().toString();
		
		if (TextUtils.isEmpty(phone))
		{
			ZwyCommon.showToast("请填写您的手机号！");
			return;
		}
		
		if (phone.length() != 11)
		{
			ZwyCommon.showToast("请输入11位手机号！");
			return;
		}
		
		if (TextUtils.isEmpty(verificationCode))
		{
			ZwyCommon.showToast("请填写验证码！");
			return;
		}
		
		// The bounds are inclusive: 6 and 12 characters pass, while 5 or 13 fail. An empty
		// password also fails here.
		if (password.length() < 6 || password.length() > 12)
		{
			ZwyCommon.showToast("请输入6到12位新密码！");
			return;
		}
		
		// Checked before the equality test so an empty repeat field gets its own message.
		if (TextUtils.isEmpty(repeatPassword))
		{
			ZwyCommon.showToast("请再次填写您的密码！ ");
			return;
		}
		
		if (!password.equals(repeatPassword))
		{
			ZwyCommon.showToast("您两次填写的密码不一致！");
			return;
		}
		
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("phone_number", phone);
		param.put("password", password);
		param.put("passcode", verificationCode);

		NetDataDecode.loadDataPost(param, 7000, this);

		ProgressDialogManager.showWaiteDialog(getActivity(), "正在提交，请稍后...");
	}

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		// Runs for both types, although only type 7000 showed the dialog.
		ProgressDialogManager.cancelWaiteDialog();
		if (decode.isLoadOk()) {
			if (type == 1000) {
				// nothing to do once the code has been sent
			} else if (type == 7000) {
				userDataManager.removeInfo();
				ZwyCommon.showToast("密码重置成功");
				finish();
			}
		} else {
			ZwyCommon.showToast(decode.getMessage());
		}
	}
	
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the original label and clickability once the time runs out.
			String message = getString(R.string.forget_password_verification_code);
			mBtnVerificationCode.setText(message);
			mBtnVerificationCode.setClickable(true);
			mBtnVerificationCode.setPressed(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mBtnVerificationCode.setClickable(false);
			mBtnVerificationCode.setPressed(true);
			// Shows whole seconds left. For example, 59,400 ms remaining shows "59s".
			mBtnVerificationCode.setText(millisUntilFinished / 1000 + "s");

		}
	}
}
