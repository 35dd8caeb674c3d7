/*
 * A titled input dialog that edits one profile value selected by type. "nick_name" and "sign" post
 * to the user update endpoint; any other type sends label_name, and "addlabel" alone posts to the
 * label endpoint. On a "200" reply it updates the in-memory user and the cached JSON user info,
 * and for "sign" also the "userinfo" preferences. It then writes the text into the caller's
 * TextView, unless the type is "addlabel", and closes. The input passes from onClick to request to
 * the listener through the text and con fields.
 */
package com.valsato.conventlift.weight;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.R;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改信息dialog
 */
@SuppressLint("WorldWriteableFiles")
public class Change_SelfInfo_Dialog extends Dialog implements
		View.OnClickListener {

	private String title;
	private TextView mName;
	private TextView mCon;
	/**
	 * Compared with equals in both request and the listener, so it must be non-null.
	 */
	private String type;
	private EditText etName;
	private TextView mTextNum;
	private String con;
	private Button confirm;
	private Button cancel;
	private Context mContext;
	private AbHttpUtil mAbHttpUtil;
	private SharedPreferences share;
	private DadaApplication dadaApplication;
	private Handler handler;

	/**
	 * Leaves mContext, type and mCon unset, while onCreate, request and the listener all read
	 * them.
	 */
	public Change_SelfInfo_Dialog(Context context) {
		super(context);
	}

	public Change_SelfInfo_Dialog(Context context, String title, String type,
			TextView mcon, Handler handler,DadaApplication dadaApplication) {
		super(context);
		this.title = title;
		this.type = type;
		this.mCon = mcon;
		this.handler = handler;
		this.mContext = context;
		this.dadaApplication=dadaApplication;
	}
	private SharedPreferences preferences1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changegroupname);
		etName = (EditText) findViewById(R.id.new_name);
		mName = (TextView) findViewById(R.id.group_name);
		mTextNum = (TextView) findViewById(R.id.textnum);
		// The shared layout's counter view is hidden in this dialog.
		mTextNum.setVisibility(View.GONE);
		confirm = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.no);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		mName.setText(title);
		// Loaded here because the success handler writes "sign" into it; showing the dialog must
		// precede any click.
		share=mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}
	private String text;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ok:
			text= etName.getText().toString();
			// Empty input is ignored without a message, and the dialog stays open.
			if (text.length() > 0) {
				request(text);
			} 
			break;
		case R.id.no:
			dismiss();
			break;

		default:
			break;
		}
	}
	/**
	 * 请求
	 * @param content
	 */
	public void request(String content) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			// This local shadows the field. The token comes from the singleton, while the listener
			// updates the user through the instance passed to the constructor.
			DadaApplication dadaApplication = DadaApplication.getInstance();
			String token = dadaApplication.user.getToken();
			this.con=content;
			// An unknown type falls into the label_name branch as well, so "addlabel" and unknown
			// types send the same parameter and differ only in endpoint.
			if (type.equals("nick_name")) {
				params.put("nick_name", content);
			} else if (type.equals("sign")) {
				params.put("signature", content);
			} else {
				params.put("label_name", content);
			}
			if(type.equals("addlabel")){
				mAbHttpUtil.post("http://api.carpool.example/label/addmylabel", params,
					new AbFileHttpResponseListenerImpl(), DadaApplication.context,token);	
			}else{
			mAbHttpUtil.post("http://api.carpool.example/user/update", params,
					new AbFileHttpResponseListenerImpl(), DadaApplication.context,token);
			}
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String contents) {
			System.out.println("content  success  " + contents);
			VerificationCode_Parser codeParser = new VerificationCode_Parser();
			VerificationCode v_code = (VerificationCode) codeParser.parse(contents);
			// If parsing gives null, nothing happens. A non-"200" code shows the server message.
			// In both cases the dialog stays open.
			if (v_code != null) {
				if ("200".equals(v_code.getCode())) {
					ToastUtil.show(mContext, v_code.getMsg());
					if(type.equals("nick_name")){
						dadaApplication.user.setNick_name(con);
						// The cached JSON is read, one key is replaced and the whole string is
						// written back. If the JSON fails to parse, the in-memory user is already
						// changed but the cache keeps its old value.
						String userinfo=DadaApplication.dadaUserInfoCache.getContent("userInfo");
						try {
							JSONObject obj=new JSONObject(userinfo);
							obj.put("nick_name", con);
							DadaApplication.dadaUserInfoCache.setUserInfo(obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}else if(type.equals("sign")){
						// commit writes synchronously, so the stored "sign" is saved before the
						// view changes.
						SharedPreferences.Editor editor=share.edit();
						editor.putString("sign", con);
						editor.commit();
						dadaApplication.user.setSignature(con);
						String userinfo=DadaApplication.dadaUserInfoCache.getContent("userInfo");
						try {
							JSONObject obj=new JSONObject(userinfo);
							obj.put("signature", con);
							DadaApplication.dadaUserInfoCache.setUserInfo(obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					if(!type.equals("addlabel")){
					 // Uses text from the click rather than con; both hold the same input when the
					 // request came from the ok button.
					 mCon.setText(text);
					}		
					dismiss();

				}
				else {
					ToastUtil.show(mContext, v_code.getMsg());
				}
			}
		}

		// 开始执行前
		@Override
		public void onStart() {
			Log.i("TAG","111111111");
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			Log.i("YAN","22222222222"+content);
			// On failure the dialog stays open so the user can press ok again.
			ToastUtil.show(mContext, "请求失败，请重试");
			 }

		@Override
		public void onFinish() {
			Log.i("TAG","333333333333");	
		}

	}
	public interface ClickListener{
	}
}
