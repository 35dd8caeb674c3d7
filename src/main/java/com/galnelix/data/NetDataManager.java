/*
 * Builds signed HTTP requests. getPairs flattens a parameter map into name/value pairs.
 * getSignString sorts those pairs and hashes their joined values plus a fixed suffix with MD5.
 * getHeaders attaches the user's token, that sign and device details. The GET path appends the
 * pairs as a URL-encoded query string, and the POST path sends them as a multipart body; both hand
 * transport to ZwyHttpClientUtils and return its response string.
 */
package com.galnelix.data;

import android.net.Uri;
import android.text.TextUtils;

import com.galnelix.base.ZwyLog;
import com.galnelix.common.util.MD5Util;
import com.galnelix.common.util.ZwyOSInfo;
import com.galnelix.net.ZwyHttpClientUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络数据处理相关
 */
public class NetDataManager
{
	public static String getSignString(List<BasicNameValuePair> datas){
		String sign_str=null;
		if(datas!=null){
			// The sort works in place on the caller's list, by name and then by value when names
			// repeat. Repeated names come from list values in getPairs.
			Collections.sort(datas, new Comparator<BasicNameValuePair>() {
				
				@Override
				public int compare(BasicNameValuePair lhs, BasicNameValuePair rhs) {
					if(lhs.getName().equals(rhs.getName())){
						ZwyLog.i("test", "same == "+lhs.getName()+" "+rhs.getValue()+" "+lhs.getValue());
						return lhs.getValue().compareTo(rhs.getValue());
					}
					return lhs.getName().compareTo(rhs.getName());
				}
			});
			StringBuffer sbBuffer=new StringBuffer();
			for (int i = 0; i < datas.size(); i++)
			{
				NameValuePair b_pairs = datas.get(i);
				String key=b_pairs.getName();
				// Image fields are left out of the signature.
				if(ZwyHttpClientUtils.isImg(key)){
					continue;
				}
				String value=b_pairs.getValue();
				// Empty values add nothing. For example, pairs b="2", a="1", c="" sort to a, b, c
				// and join as "12" before the suffix is appended.
				if(!TextUtils.isEmpty(value)){
					sbBuffer.append(value);
				}
			}
			sbBuffer.append("dada_)(*&^%");
			sign_str=sbBuffer.toString();
			try {
				sign_str = MD5Util.getMD5String(sign_str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sign_str;
	}
	
	public static void addCommonData(List<BasicNameValuePair> datas){
		if(datas==null){
			datas=new ArrayList<>();
		}
	}
	public static Header[] getHeaders(String token,String sign){
		// Null or empty token and sign become "", so each header gets a non-null value.
		if(TextUtils.isEmpty(token)){
			token="";
		}
		if(TextUtils.isEmpty(sign)){
			sign="";
		}
		 String device_id=ZwyOSInfo.getImei();
         String phone_model=ZwyOSInfo.getPhoneModel();
         String rom_info=ZwyOSInfo.getPhoneVersionName();
         String app_version=ZwyPreferenceManager.getVersionName();
         String app_sign=ZwyOSInfo.getMd5Sign();
         String platform="android";
         Header[] headers={new BasicHeader("TOKEN", token), new BasicHeader("SIGN", sign), new BasicHeader("device_id",device_id),
    	new BasicHeader("rom_info",rom_info),new BasicHeader("app_version",app_version),
		 new BasicHeader("app_sign",app_sign),
		 new BasicHeader("phone_model",phone_model),
    	 new BasicHeader("platform",platform)};
         return headers;
	}
	/**
	 * get连接网络
	 * @param urlString
	 * @param datasMaps
	 * @return
	 */
	public static String connectServiceByGet(String urlString,Map<String, Object> datasMaps){
		StringBuffer datas = new StringBuffer();
		List<BasicNameValuePair> datasList=getPairs(datasMaps);
		for (BasicNameValuePair pair : datasList){
			datas.append(Uri.encode(pair.getName())).append("=").append(Uri.encode(pair.getValue())).append("&");
		}
		String strs = datas.toString();
		// The trailing "&" is removed, and a query is added only when at least one pair exists.
		// For example, {a: 1} gives "a=1&", which becomes "?a=1".
		if (!TextUtils.isEmpty(strs)){
			strs = strs.substring(0, strs.length() - 1);
			urlString += "?" + strs;
		}
		String token=UserDataManager.getInstance().getToken();
		// Signing sorts datasList after the query string is built, so the URL keeps the map's
		// iteration order while the sign uses sorted order.
		String sign=getSignString(datasList);
		String result=ZwyHttpClientUtils.getMultipartResponseByGet(urlString,getHeaders(token, sign));
		return result;
	}
	public static List<BasicNameValuePair> getPairs(Map<String, Object> datasMaps){
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		if (datasMaps != null){
			Iterator<String> it=datasMaps.keySet().iterator();
			while(it.hasNext()){
				String key=it.next();
				Object obj_value=datasMaps.get(key);
				String value="";
				// A null map value still produces a pair with an empty value.
				if(obj_value==null){
					value="";
				}else if(obj_value instanceof String){
					value=(String) obj_value;
				}else if(obj_value instanceof ArrayList<?>){
					ArrayList<Object> obj_values=(ArrayList<Object>) obj_value;
					for (int i = 0,l=obj_values.size(); i < l; i++){
						Object objectValue=obj_values.get(i);
						if(obj_value instanceof String){
							value=(String) objectValue;
						}else{
							try{
								value=String.valueOf(objectValue);
							}catch (Exception e){
							}
						}
						if (!TextUtils.isEmpty(key) && value!=null){
							pairs.add(new BasicNameValuePair(key, value));
						}
					}
					// Skips the single-pair add below, because the list's pairs were already
					// added.
					continue;
				}else{
					try{
						value=String.valueOf(obj_value);
					}catch (Exception e){
					}
				}

				// Entries with empty keys are dropped.
				if (!TextUtils.isEmpty(key)){
					pairs.add(new BasicNameValuePair(key, value));
				}
			}
		}
		return pairs;
	}
	public static String connectServiceByPost(String urlString,Map<String, Object> datasMaps){
		List<BasicNameValuePair> datas=getPairs(datasMaps);
		addCommonData(datas);
		String token=UserDataManager.getInstance().getToken();
		String sign=NetDataManager.getSignString(datas);
		String result="";
		// Any exception during the request is swallowed and "" is returned.
		try {
			result=ZwyHttpClientUtils.getMultipartResponseByPost(urlString,datas,getHeaders(token, sign));
		} catch (Exception e) {
		}
		return result;
	}
}
