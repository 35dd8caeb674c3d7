/*
 * Base for the request models. The constructor builds an HTTP client that carries the application
 * user's token, and parseDadaContent reads a JSON envelope and routes it by result_code. Code 200
 * hands the info string to resultHandler, 1000 goes to resultHandler1000Error, 1100 shows a
 * re-login toast, and text that cannot be parsed shows a data-error toast. Subclasses override
 * those two hooks and send requests through httpClient. The timeout and service-error hooks need
 * the context to be a BaseActivity.
 */
package com.talbetor.model;

import android.content.Context;
import android.widget.Toast;

import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.cache.DadaUserInfoCache;
import com.talbetor.net.DadaHttpRequest;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DadaCoreModel {

	protected Context dadaContext;
	
	protected DadaUserInfoCache userCache;
	
	public DadaHttpRequest httpClient;
	
	private HashMap requestParams;
	
	public DadaCoreModel(Context c) {
		dadaContext = c;
		DadaApplication application = (DadaApplication) dadaContext.getApplicationContext();
		httpClient = new DadaHttpRequest();
		// setToken is called only when the application already holds a user.
		if(application.user!=null){
			httpClient.setToken(application.user.getToken());
			String token= application.user.getToken();
			Log.i("TAG", "3333333");
		}
	}
	public void setParams(HashMap p){
	}
	public void contentHandler(String c){
		// parseDadaContent catches only JSONException, so this wrapper also stops other
		// exceptions, such as a failed cast in a subclass handler, from leaving the method.
		try {
			parseDadaContent(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 错误码:200 正常结果
	 */
	public void parseDadaContent(String c) {
		System.out.print(c);
		JSONObject json;
		try {
			json = new JSONObject(c);
			// optInt gives 0 when result_code is missing, and 0 or any unlisted code falls through
			// every branch with no callback.
			int resultCode = json.optInt("result_code");
			if(resultCode==200){
				resultHandler(json.getString("info"));
			}else if (resultCode==1000) {//1000错误处理
				resultHandler1000Error();
			}else if (resultCode==1100) {//1100错误处理
				Toast.makeText(DadaApplication.getInstance().context,"请重新登录", Toast.LENGTH_SHORT).show();
				Log.i("TAG", "11111111111");
			}
		} catch (JSONException e) {
			Toast.makeText(DadaApplication.getInstance().context,"数据错误", Toast.LENGTH_SHORT).show();
			Log.i("TAG", "11111111111");
		}
		
	}
	public void resultHandler(Object c){
		Log.i("TAG", "22222222222");
	}
	//如果是1000错误
	public void resultHandler1000Error(){
		
	}
	public void timeoutHandler(){
		((BaseActivity) dadaContext).alertDisplay("dada");
	}
	public void serviceErrorHandler(int code){
		((BaseActivity) dadaContext).alertDisplay("dada");
	}
	
}
