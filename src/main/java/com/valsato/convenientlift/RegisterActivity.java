/*
 * Runs a phone-number sign-up screen: the user asks for an SMS passcode, which a 60-second
 * countdown then blocks from being re-requested, and a code read by the SMS observer is typed in
 * through the handler. Phone, code and password are checked locally, then posted to the register
 * endpoint. A result_code of 200 caches the user and opens AddInformationActivity. Weibo, QQ and
 * WeChat sign-in paths each gather provider credentials and pass them to reqServerT, which posts
 * them through the same response listener. The clickCount flag blocks repeat submissions while a
 * request is pending.
 */
package com.valsato.convenientlift;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.pojo.User;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.bean.WeichatToken;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.SmsObserver;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.sina.AccessTokenKeeper;
import com.galnelix.sina.UsersAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTxtPassword;
	private View mBtnSubmit;
	private TextView mTxtVerificationCode;
	private AbHttpUtil mAbHttpUtil;
	private TimeCount mTimeCount;
	private TextView mBtnVerificationCode;
	private LinearLayout mQQ;
	private LinearLayout mWb;
	private LinearLayout mWx;
	private TextView mTxtPhone;
	/**
	 * Countdown length in seconds; loadData turns it into 60000 ms with 1000 ms ticks.
	 */
	int max = 60;
	private ImageButton backBtn;
	/**
	 * Receives WeChat results posted as WeichatToken events; a null event is ignored, otherwise
	 * its token is sent to the WeChat login endpoint.
	 */
	public void onEventMainThread(WeichatToken token) {
		if(token!=null){
			uploadWeichatData(token.getToken());
		}
	}
	@Override
	protected int loadLayout() {
		return R.layout.activity_register;
	}

	@Override
	protected void findView() {
		// Views are looked up here before regListener attaches click listeners to them, so a
		// missing id would make those calls fail.
		backBtn = (ImageButton)findViewById(R.id.back);
		mTxtPassword = (TextView) findViewById(R.id.txt_password);
		mBtnSubmit = findViewById(R.id.btn_submit);
		mTxtVerificationCode = (TextView) findViewById(R.id.txt_verification_code);
		mTxtPhone = (TextView) findViewById(R.id.txt_phone);
		mBtnVerificationCode = (TextView) findViewById(R.id.btn_verification_code);
		mBtnUserAgreement = (TextView) findViewById(R.id.btn_user_agreement);
		mQQ = (LinearLayout) findViewById(R.id.qq_login_view);
		mWb = (LinearLayout) findViewById(R.id.sina_login_view);
		mWx = (LinearLayout) findViewById(R.id.weichat_login_view);

		mCheckIsRead = (CheckBox) findViewById(R.id.checkbox_is_read);
		// The agreement box starts checked, so submit is usable at first; the listener below only
		// reacts to later changes.
		mCheckIsRead.setChecked(true);
		mCheckIsRead
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking disables submit and leaves it drawn pressed; rechecking
						// restores both.
						if (isChecked) {
							mBtnSubmit.setPressed(false);
							mBtnSubmit.setClickable(true);
						} else {
							mBtnSubmit.setPressed(true);
							mBtnSubmit.setClickable(false);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
		// The SMS observer is registered in loadData and removed here, so no code is auto-filled
		// while the screen is paused.
		getContentResolver().unregisterContentObserver(mObserver);  
	}

	@Override
	protected void regListener() {
		mWb.setOnClickListener(this);
		mWx.setOnClickListener(this);
		mQQ.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mBtnVerificationCode.setOnClickListener(this);
		mBtnUserAgreement.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		findViewById(R.id.btn_delete).setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// 60 * 1000 = 60000 ms total with a tick every second, driving the button label from 59
		// down to 0.
		mTimeCount = new TimeCount(max * 1000, 1000);
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The observer reports new SMS through handler with MSG_RECEIVED_CODE, which fills the
        // code field.
        mObserver = new SmsObserver(this, handler);
        Uri uri = Uri.parse("content://sms");
        //注册短信变化监听   
        getContentResolver().registerContentObserver(uri, true, mObserver);  
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from updating the verification button after the screen is
		// gone.
		mTimeCount.cancel();
		 EventBus.getDefault().unregister(this); 
	}

	@Override
	protected void reqServer() {
		// A pending submission (clickCount true) also returns early, showing the same network
		// toast.
		if (!NetUtil.hasNetwork(mContext) || clickCount) {
			ToastUtil.show(mContext, "请检查网络");
			return;
		}
		String verificationCode = mTxtVerificationCode.getText().toString();
		String phone = mTxtPhone.getText().toString();
		String password = mTxtPassword.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(mContext, "请填写您的手机号！");
			return;
		}
		// Only the length is checked, so any 11 characters pass; 10 or 12 are rejected.
		if (phone.length() != 11) {
			ToastUtil.show(mContext, "请输入11位手机号！");
			return;
		}
		if (TextUtils.isEmpty(verificationCode)) {
			ToastUtil.show(mContext, "请填写验证码！");
			return;
		}
		// Accepted lengths are 6 through 12 inclusive: 5 is rejected, 12 passes.
		if (password.length() < 6 || password.length() > 12) {
			ToastUtil.show(mContext, "请输入6到12位新密码！");
			return;
		}
		// Set before posting so further taps return early until the listener clears it on failure
		// or a non-200 result.
		clickCount = true;
		 mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		 mAbHttpUtil.setDebug(true);
		 AbRequestParams params=new AbRequestParams();
		 params.put("passcode", verificationCode);
		 params.put("phone_number", phone);
		 params.put("password", password);
		 params.put("source", "android");
		 // Build.MODEL sends the device model name along with the sign-up.
		 params.put("device", Build.MODEL);
		 mAbHttpUtil.post("http://29.rideshare.example/user/register", params, new AbFileHttpResponseListener(),DadaApplication.context,"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_submit:// 提交
			reqServer();
			break;
		case R.id.btn_delete:// 清除手机号
			mTxtPhone.setText("");
			break;

		case R.id.btn_verification_code:// 请求验证码
			sendVerificationCode();
			break;
		case R.id.btn_user_agreement:
			intentTo(UserAgreementActivity.class);
			break;
		case R.id.weichat_login_view:
			// The three social buttons only tell the user to use the login screen; they start no
			// sign-in here.
			ToastUtil.show(mContext, "请返回到登录界面进行第三方注册。。");
			break;
		case R.id.qq_login_view:
			ToastUtil.show(mContext, "请返回到登录界面进行第三方注册。。");
			break;
		case R.id.sina_login_view:
			ToastUtil.show(mContext, "请返回到登录界面进行第三方注册。。");
			break;
		default:
			break;
		}
	}
	
	
	// 重新发送验证码
	void sendVerificationCode() {
		if (!NetUtil.hasNetwork(mContext)) {
			ToastUtil.show(mContext, "请检查网络");
			return;
		}
		// Unlike reqServer, the phone is not validated here, so an empty or short number is still
		// posted and the server's msg decides the outcome.
		String phone = mTxtPhone.getText().toString();

		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setDebug(true);
		AbRequestParams params=new AbRequestParams();
		params.put("phone_number", phone);
		mAbHttpUtil.post("http://29.rideshare.example/passcode/send", params, new AbFileHttpResponseListenerImpl(), DadaApplication.context,"");
	}
	
	
	  /**
	   * Handles responses from registration and from every third-party login endpoint, since
	   * reqServerT reuses it.
	   */
	  @SuppressLint("WorldWriteableFiles")
	  class AbFileHttpResponseListener extends AbStringHttpResponseListener{
	        //获取数据成功会调用这里
	        @Override
	        public void onSuccess(int statusCode, String content) {
	        	System.out.println("content  success  "+statusCode);
	        	removeProgressDialog();
				try {
					JSONObject json = new JSONObject(content);// 整体Json 对象
					// A missing result_code defaults to 0 and goes to the error branch, which
					// re-enables submit and shows the server msg.
					int code = json.optInt("result_code", 0);
					if(code==200){
						// getJSONObject throws JSONException when info is absent or not an object;
						// the catch below only prints it.
						JSONObject info = json.getJSONObject("info");// 登录info数据
			              if(info!=null&&(json.optInt("result_code", 0)==200)){//返回登录信息成功
			            	  User user = new User();
							  // Missing token, dada_no or user_id fall back to "" and 0 in the
							  // User object.
							  user.setToken(info.optString("token", ""));
							  user.setDada_no(info.optInt("dada_no", 0));
							  user.setId(info.optInt("user_id", 0));
							  
								//这是用户信息的缓存，用户登陆陈宫之后的用户信息保存在本地：
							  DadaApplication.dadaUserInfoCache.setUserInfo(json.optString("info",""));
							  // The raw info JSON string goes to the cache, while the application
							  // keeps the parsed User.
							  dadaApplication.setUser(user);
			            	
							  String msg = json.optString("msg", "");
			            	  intentTo(AddInformationActivity.class);
			            	  finish();
			              }
						}else{
							clickCount = false;
							String msg = json.optString("msg", "");
							ToastUtil.show(mContext, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

		
	        }
	        
	        @Override
	        public void onStart() {
	            showProgressDialog();
	        }
	        
	        @Override
	        public void onFailure(int statusCode, String content,
	                Throwable error) {
	        	removeProgressDialog();
	        	// Clearing the flag lets the user retry after a transport failure.
	        	clickCount = false;
	        }
	        
	        @Override
	        public void onFinish() {
	        	removeProgressDialog();
	        }
	        
	  }
	  
	 
	  class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener{
	        //获取数据成功会调用这里
	        @Override
	        public void onSuccess(int statusCode, String content) {
	        	System.out.println("content  success  "+content);
	        	removeProgressDialog();
				// The parser's result is compared as the string "200"; only success starts the
				// countdown, and a null result just closes the dialog.
				VerificationCode v_code = (VerificationCode) new VerificationCode_Parser().parse(content);
	            if(v_code!=null){
	            	if("200".equals(v_code.getCode())){
	            		ToastUtil.show(mContext, v_code.getMsg());
	            		mTimeCount.start();
	            	}else{
	            		ToastUtil.show(mContext, v_code.getMsg());
					}
	            }
	        }
	        
	        @Override
	        public void onStart() {
	            showProgressDialog();
	        }
	        
	        @Override
	        public void onFailure(int statusCode, String content,
	                Throwable error) {
	        	removeProgressDialog();
	        }
	        
	        @Override
	        public void onFinish() {
	        	removeProgressDialog();
	        }
	        
	  }
	  
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Started only after the server confirms the passcode was sent.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// At the end the button gets its normal label back and becomes clickable again.
			String message = getString(R.string.forget_password_verification_code);
			mBtnVerificationCode.setText(message);
			mBtnVerificationCode.setClickable(true);
			mBtnVerificationCode.setPressed(false);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mBtnVerificationCode.setClickable(false);
			mBtnVerificationCode.setPressed(true);
			// Integer division drops the fraction, so 59500 ms remaining shows as 59秒.
			mBtnVerificationCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	protected void reqServerT(String type,AbRequestParams param) {
		if (!NetUtil.hasNetwork(mContext)) {
			ToastUtil.show(mContext, "请检查网络");
			return;
		}
		 mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		 mAbHttpUtil.setDebug(true);
		 String url =null;
		 // Maps the provider tag to its login URL; only "weibo", "qq" and "weichat" are used by
		 // the callers here.
		 if(type.equals("weibo")){
			  url = "http://29.rideshare.example/user/wblogin";
		 }else if(type.equals("qq")){
			 url = "http://29.rideshare.example/user/qqlogin";
		 }
		 if(type.equals("weichat")){
			 url = "http://29.rideshare.example/user/wxlogin";
		 }
		 System.out.println(url+"#################");
		 mAbHttpUtil.post(url, param, new AbFileHttpResponseListener(),DadaApplication.context,"");
	}

	//login 参数
	private AuthInfo mAuthInfo;
	private CheckBox mCheckIsRead;
	private SmsObserver mObserver;
	private TextView mBtnUserAgreement;
    //微信登录
	public IWXAPI wxApi;
    //login end
	//微博 wb login 
	public static final int GET_SINA_TOKEN = 1000;
	public static final int MSG_RECEIVED_CODE = 1;
	private SsoHandler mSsoHandler;
	/**
	 * Marker stored in loginType so onActivityResult knows the Weibo SSO flow is running.
	 */
	private static int LOGIN_SINA_TYPE = 111;
	int loginType;
	/**
	 * Guards submission: true from posting until a failure or a non-200 reply resets it.
	 */
	private boolean clickCount  = false;
	private AuthListener mLoginListener = new AuthListener();


	   /**
	    * AuthListener授权登录回调
	    */
		private class AuthListener implements WeiboAuthListener {
			
		    /**
		     * A valid token is saved with AccessTokenKeeper and the handler is signalled, and the
		     * handler then reads it back to fetch the profile.
		     */
		    @Override
		    public void onComplete(Bundle values) {
		        // 从 Bundle 中解析 Token
		        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		        if (mAccessToken != null && mAccessToken.isSessionValid()) {
		            // 保存 Token
		            AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);	          
		            
		        	handler.sendEmptyMessage(GET_SINA_TOKEN);
		        }
		    }

		    @Override
		    public void onWeiboException(WeiboException e) {
		    	ToastUtil.show(mContext, "授权失败，请重试");
		    }

		    @Override
		    public void onCancel() {
		        ToastUtil.show(mContext, 
		            getResources().getString(R.string.auth_cancel));
		    }
		}

/**
 * Runs on the thread that created it, so message handling can touch views. GET_SINA_TOKEN starts
 * the Weibo profile fetch; MSG_RECEIVED_CODE carries a String code from the SMS observer.
 */
@SuppressLint("HandlerLeak")
Handler handler = new Handler() {
 @Override
 public void handleMessage(Message msg) {
     super.handleMessage(msg);
     //wb 登录获取用户信息
     if(msg.what == GET_SINA_TOKEN){
    	 // The dialog shown here stays up until the profile callback fails or the login response
    	 // listener removes it.
    	 showProgressDialog();
    	  Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(RegisterActivity.this);
		  UsersAPI mUsersAPI = new UsersAPI(RegisterActivity.this, "YOUR_WEIBO_APP_KEY" , accessToken);  
		  // Long.parseLong throws NumberFormatException if the stored uid is not a decimal number.
		  long uid = Long.parseLong(accessToken.getUid());   
		  mUsersAPI.show(uid, mUserListener);
     }else if(msg.what == MSG_RECEIVED_CODE){
        	
	 		String code = (String)msg.obj;
	 		mTxtVerificationCode.setText(code);
	 		
     }
 }
};

/**
 * 获取用户
 */
private RequestListener mUserListener = new RequestListener() {

	// Failure closes the progress dialog opened in the handler.
	@Override
	public void onWeiboException(WeiboException e) {
		ToastUtil.show(mContext, "微博认证失败，请重试");
		removeProgressDialog();
	}

	@Override
	public void onComplete(String object) {
	
		// An empty response skips to the failure toast below; otherwise name, id, avatar URL and
		// gender are forwarded to uploadSinaData, which ends in the weibo login post.
		if (!TextUtils.isEmpty(object)) {
			CommonDataInfo  usersAPI =new CommonDataInfo (object);
			if(usersAPI!=null){
				String name = usersAPI.getString("name");
				String id = usersAPI.getString("id");
				String profile_image_url = usersAPI.getString("profile_image_url");
				String sex = usersAPI.getString("gender");
				
				uploadSinaData(name,""+id,profile_image_url,sex);
				return;
			}
		}
		ToastUtil.show(mContext, "微博获取用户信息失败，请重试");
		removeProgressDialog();
		
	}
	
};

/**
 * Renames the profile fields to the server's nick_name, uid, avatar_img_url and gender parameters.
 */
void uploadSinaData(String nick_name,String uid,String avatar_img,String gender){
	AbRequestParams params=new AbRequestParams();
	params.put("nick_name", nick_name);
	params.put("uid", uid);
	params.put("avatar_img_url", avatar_img);
	 params.put("gender", gender);
	 reqServerT("weibo", params);
	 System.out.println(" 参数***********");
}

void uploadQqData(String access_token,String openid){
	AbRequestParams params=new AbRequestParams();
	params.put("access_token", access_token);
	params.put("openid", openid);
	reqServerT("qq", params);
}

void uploadWeichatData(String code){
	AbRequestParams params=new AbRequestParams();
	params.put("code", code);
	System.out.println("参数ok***************************");
	reqServerT("weichat", params);
}

void loginByWeichat(){
	 final SendAuth.Req req = new SendAuth.Req();
	 // snsapi_userinfo asks WeChat for profile access; the resulting code comes back as a
	 // WeichatToken event handled in onEventMainThread.
	 req.scope = "snsapi_userinfo";
	 req.state = "wechat_sdk_demo_test";
	 System.out.println("111111111111111111111111111111");
	 wxApi.sendReq(req);
}

 void loginBySina(){
     if (mSsoHandler != null) {
     	// Set before authorize so the activity result of the SSO flow is forwarded to mSsoHandler.
     	loginType = LOGIN_SINA_TYPE;
         mSsoHandler.authorize(mLoginListener);
     } else {
    	 ToastUtil.show(mContext, "微博初始化失败");
     }
}
 
Tencent mTencent;
 
void loginByQQ(){
	   // With a still-valid QQ session the stored token and openid are posted at once, with no new
	   // login prompt.
	   if (!mTencent.isSessionValid()) {
		    mTencent.login(this, "all", loginListener);
		} else {
			removeProgressDialog();
			uploadQqData(mTencent.getAccessToken(), mTencent.getOpenId());
		}
}

  IUiListener loginListener = new IUiListener() {  
	  @Override
		public void onComplete(Object response) {
		  // The QQ SDK response is cast to JSONObject; onError and onCancel do nothing, so the
		  // user sees no message.
		  doComplete((JSONObject)response);
	   }

	  @Override
		public void onError(UiError uiError) {
	   }

	  @Override
		public void onCancel() {
	   }

	   protected void doComplete(JSONObject values) {
			showProgressDialog();
		    initOpenidAndToken(values);
		}
  
  };
  
  
  /**
   * Both access_token and openid are required; getString throws if either is missing, and the
   * empty catch means nothing is uploaded.
   */
  public void initOpenidAndToken(JSONObject jsonObject) {
	      String token, openId;
	      try {
	    	token = jsonObject.getString("access_token");
	  	    openId = jsonObject.getString("openid");
	  	    uploadQqData(token, openId);
	  	} catch(Exception e) {
	  	}
  }
  
  
 
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  // Results are forwarded only while a Weibo login is in progress; other request codes are left to
  // the superclass.
  if(loginType == LOGIN_SINA_TYPE &&  mSsoHandler != null ){
          mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
  }
 }
}
