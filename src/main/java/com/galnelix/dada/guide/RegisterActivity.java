/*
 * Registration screen whose single listener handles submit, clear phone, request code, the
 * agreement link and the title's left view. Requesting a code requires an 11-character phone,
 * posts type 1000 and starts a 60-second TimeCount that locks the code button and shows the
 * seconds left. Submitting checks the form in a fixed order, then posts type 2000 behind a wait
 * dialog. On a successful registration, onConectOver stores the user data and opens
 * AddInformationActivity; otherwise it shows a toast. Unchecking the agreement box makes the
 * submit button unclickable.
 */
package com.galnelix.dada.guide;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ProgressDialogManager;

import java.util.HashMap;

public class RegisterActivity extends TitleActivity {

	/**
	 * The agreement link is wired separately in onCreate, and the title's left view gets mListener
	 * through post.
	 */
	private int[] ids = new int[] { R.id.btn_delete, R.id.btn_submit, R.id.btn_verification_code };

	View.OnClickListener mListener = new View.OnClickListener() {

		public void onClick(View v) {
			ZwyCommon.hideInputMethod(getActivity());
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btn_submit:
				register();
				break;
			case R.id.btn_delete:
				mTxtPhone.setText(null);
				break;
			case R.id.btn_verification_code:
				sendVerificationCode();
				break;
			// Reached through the listener set on mBtnUserAgreement at the end of onCreate.
			case R.id.btn_user_agreement:
				intent = createIntent(UserAgreementActivity.class);
				break;
			// The title's back action opens login and finishes, returning before the shared
			// startActivity.
			case R.id.btn_title_left:
				intent = createIntent(LoginActivity.class);
				startActivity(intent);
				finish();
				return;
			default:
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	};
	private TextView mBtnVerificationCode;
	private TextView mTxtVerificationCode;
	/**
	 * Countdown length in seconds. onCreate turns it into 60000 ms with a 1000 ms tick.
	 */
	int max = 60;
	private TimeCount mTimeCount;
	private View mBtnSubmit;
	private CheckBox mCheckIsRead;
	private TextView mTxtPhone;
	private TextView mTxtPassword;
	private TextView mTxtRepeatPassword;
	private TextView mBtnUserAgreement;

	@Override
	public void onBackPressed() {
		// Back also opens LoginActivity after the default back handling.
		super.onBackPressed();
		Intent intent = createIntent(LoginActivity.class);
		startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		mTimeCount = new TimeCount(max * 1000, 1000);
		getTitleContror().getTitleCentreView().post(getString(R.string.register_title));
		getTitleContror().getTitleLeftView().post("", mListener);
		mTxtPhone = (TextView) findViewById(R.id.txt_phone);
		mBtnSubmit = findViewById(R.id.btn_submit);
		mTxtVerificationCode = (TextView) findViewById(R.id.txt_verification_code);
		mBtnVerificationCode = (TextView) findViewById(R.id.btn_verification_code);
		mTxtPassword = (TextView) findViewById(R.id.txt_password);
		mTxtRepeatPassword = (TextView) findViewById(R.id.txt_repeat_password);
		mBtnUserAgreement = (TextView) findViewById(R.id.btn_user_agreement);
		mCheckIsRead = (CheckBox) findViewById(R.id.checkbox_is_read);
		// Checked before the listener is attached, so the listener does not fire now and submit
		// starts out clickable.
		mCheckIsRead.setChecked(true);
		mCheckIsRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mBtnSubmit.setPressed(false);
					mBtnSubmit.setClickable(true);
				}else{
					// setPressed(true) gives a held-down look while setClickable(false) blocks
					// taps. Re-checking the box reverses both.
					mBtnSubmit.setPressed(true);
					mBtnSubmit.setClickable(false);
				}
			}
		});
		setUnderLinedStyle(mBtnUserAgreement);
		for (int id : ids) {
			findViewById(id).setOnClickListener(mListener);
		}
		mBtnUserAgreement.setOnClickListener(mListener);
	}

	/**
	 * Underlines the whole text, italicises it and applies the view's default text color, each
	 * span covering 0 to length. Empty text is left unchanged.
	 */
	public void setUnderLinedStyle(TextView textView) {
		String s = textView.getText().toString();
		if (!TextUtils.isEmpty(s)) {
			int len = s.length();
			SpannableStringBuilder spannable = new SpannableStringBuilder(s);
			CharacterStyle span = new UnderlineSpan();
			spannable.setSpan(span, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			span = new ForegroundColorSpan(textView.getTextColors().getDefaultColor());
			spannable.setSpan(span, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			span = new StyleSpan(Typeface.ITALIC);
			spannable.setSpan(span, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(spannable);
		}
	}

	void sendVerificationCode() {
		String phone = mTxtPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ZwyCommon.showToast("请填写您的手机号！");
		} else if (phone.length() != 11) {
			ZwyCommon.showToast("请输入11位手机号！");
		} else {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("phone_number", phone);
			NetDataDecode.loadDataPost(param, 1000, RegisterActivity.this);
			// The timer starts as soon as the request is sent, before any reply, so the button
			// stays locked for the full countdown even if sending fails.
			mTimeCount.start();
		}
	}

	void register() {
		String verification_code = mTxtVerificationCode.getText().toString();
		String phone = mTxtPhone.getText().toString();
		String password = mTxtPassword.getText().toString();
		String repeat_password = mTxtRepeatPassword.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ZwyCommon.showToast("请填写您的手机号！");
		} else if (phone.length() != 11) {
			ZwyCommon.showToast("请输入11位手机号！");
		} else if (TextUtils.isEmpty(verification_code)) {
			ZwyCommon.showToast("请填写验证码！");
		} else if (password.length() < 6 || password.length() > 12) {
			ZwyCommon.showToast("请输入6到12位新密码！");
		} else if (TextUtils.isEmpty(repeat_password)) {
			ZwyCommon.showToast("请再次填写您的密码！ ");
		} else if (!password.equals(repeat_password)) {
			ZwyCommon.showToast("您两次填写的密码不一致！");
		} else {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("passcode", verification_code);
			param.put("phone_number", phone);
			param.put("password", password);
			param.put("source", "android");
			// Type 2000 routes the reply to the registration branch of onConectOver.
			NetDataDecode.loadDataPost(param, 2000, RegisterActivity.this);
			ProgressDialogManager.showWaiteDialog(getActivity(), "正在发送，请稍后...");
		}
	}

	/**
	 * Each tick disables the code button and shows whole seconds left; onFinish restores the label
	 * and makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔	    
		}

		@Override
		public void onFinish() {// 计时完毕时触发	  
			String str = getString(R.string.forget_password_verification_code);
			mBtnVerificationCode.setText(str);
			mBtnVerificationCode.setClickable(true);
			mBtnVerificationCode.setPressed(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示    
			mBtnVerificationCode.setClickable(false);
			mBtnVerificationCode.setPressed(true);
			// Integer division floors, so 59400 ms remaining shows 59.
			mBtnVerificationCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelled before super so no tick touches the views after destruction.
		mTimeCount.cancel();
		super.onDestroy();
	}

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		// The dialog is cancelled for every reply, including the code reply, which showed none.
		ProgressDialogManager.cancelWaiteDialog();
		if (decode.isLoadOk()) {
			if (type == 2000) {
				CommonDataInfo dataInfo = decode.getDataInfo();
				userDataManager.initUserData(dataInfo);
				ZwyCommon.showToast("注册成功");
				Intent intent = createIntent(AddInformationActivity.class);
				startActivity(intent);
				finish();
			} else if (type == 1000) {
				ZwyCommon.showToast("验证码已发，请注意查收");
			}
		} else {
			// A failure of either request type shows the decoder's message.
			ZwyCommon.showToast(decode.getMessage());
		}

	}
}
