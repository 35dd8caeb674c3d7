/*
 * Keeps the current user's data in a lazily created singleton whose CommonDataInfo is persisted to
 * a "user_data" file under the app data path. getInstance loads that file on first use. Both
 * initUserData variants replace the data and save it, while put and putObject change only memory
 * until save runs. Login state comes from a positive numeric user_id, and checkInfo opens the
 * login or profile screen when that id or nick_name is missing.
 */
package com.galnelix.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.base.ZwyObjectSerilizer;
import com.galnelix.dada.guide.AddInformationActivity;
import com.galnelix.dada.guide.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息储存
 */
public class UserDataManager
{
	static UserDataManager userDataManager;
	public static final String REFRESH_USER_IMAGE_ACTION="refresh_user_image_action";
	public CommonDataInfo mInfo=new CommonDataInfo();

	public static UserDataManager getInstance(){
		if (userDataManager == null){
			userDataManager = new UserDataManager();
			userDataManager.load();
		}
		return userDataManager;
	}
	
	/**
	 * 清除用户信息
	 */
	public void removeInfo(){
		// Clears the map and then saves, so the cleared state survives a restart.
		if (mInfo != null){
			mInfo.getHashMap().clear();
			save();
		}

	}
	String user_data_name;
	private String getUserdataName(){
		user_data_name="user_data";
		return user_data_name;
	}
	public void save(){
		Object[] saves={mInfo};
		ZwyObjectSerilizer.writeObject(saves,ZwyContextKeeper.getDataPath(), getUserdataName());
	}
	public void load(){
		try {
			Object[] objects=(Object[])ZwyObjectSerilizer.readObject(ZwyContextKeeper.getDataPath(), getUserdataName());
			// Only a one-element array is accepted; any other stored shape keeps the default empty
			// info.
			if(objects!=null && objects.length==1){
				mInfo=(CommonDataInfo)objects[0];
			}
			if(mInfo==null){
				mInfo=new CommonDataInfo();
			}
		} catch (Exception e) {
			if(mInfo==null){
				mInfo=new CommonDataInfo();
			}
			e.printStackTrace();
		}
	}
	
	public boolean initUserData(String userData){
		boolean is_sucess=false;
		try {
			JSONObject jsonObject=new JSONObject(userData);
			CommonDataInfo commonDataInfo=new CommonDataInfo(jsonObject);
			mInfo=commonDataInfo;
			save();
			is_sucess=true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return is_sucess;
	}
	public void initUserData(CommonDataInfo commonDataInfo){
		// The old token is read before the replacement so it can be restored if the new info has
		// none. For example, an info without "token" keeps the previous session token.
		String token=getToken();
		if(commonDataInfo!=null){
			// medals is set to null before the info is stored.
			commonDataInfo.put("medals", null);
		}else{
			return;
		}
		if(mInfo!=null){
			mInfo.clean();
			mInfo=null;
		}
		mInfo=commonDataInfo;
		if(TextUtils.isEmpty(getToken())){
			put("token", token);
		}
		save();
	}
	/**
	 * 判断是否登录
	 * @return
	 */
	public boolean isLogin(){
		// A missing or non-numeric id yields -1, which counts as logged out.
		int user_id=getUserId();
		return user_id>0;
	}
	/**
	 * 判断是否填写了基本信息
	 * @return
	 */
	public boolean isInfoComplete(){
		String oo=getString("nick_name");
		if (TextUtils.isEmpty(oo)){
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when the user is logged in and has a nick_name; otherwise it starts the
	 * screen for the first missing step and returns false.
	 */
	public boolean checkInfo(Context context){
		 if(!isLogin()){
			 context.startActivity(new Intent(context,LoginActivity.class));
		 }else if(!isInfoComplete()){
			 context.startActivity(new Intent(context,AddInformationActivity.class));
		 }else{
			return true;
		 }
		return false;
	}
	/**
	 * 用户id
	 * @return
	 */
	public int getUserId(){
		String useridString = mInfo.getString("user_id");
		if (!TextUtils.isEmpty(useridString)){
			try{
				return Integer.parseInt(useridString);
			}catch (Exception e) {
			}
		}
		return -1;
	}
	
	public String getToken(){
		String tokenString=mInfo.getString("token");
		return tokenString;
	}
	
	
	public String getString(String name){
		return mInfo.getString(name);
	}
	public void put(String key,String value){
		mInfo.put(key, value);
	}
	public Object getObject(String key){
		return mInfo.getObject(key);
	}
	
	public void putObject(String key, Object ob){
		mInfo.put(key, ob);
	}
	
	boolean ENABLE=false;
	public void login(){
        if(ENABLE){return;}
		new Thread(){
			@Override
			public void run() {

			}
		}.start();
	}

	public boolean isMySelf(String of){
		// Compares the decimal id text, so when logged out the id -1 matches only the string "-1".
		if((""+getUserId()).trim().equals(of))
			return true;
		return false;
	}
}
