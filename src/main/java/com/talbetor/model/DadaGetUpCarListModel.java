/*
 * Fetches the user's car list from car/getList and turns the returned JSON array into Car_listitem
 * objects for MyCarAuthenticationActivity. handleUpCarPictureData shows the activity's progress
 * dialog and starts the request. resultHandler builds the list and passes it to getCarList, and a
 * 1000 result code goes to the activity's hand1000Error.
 */
package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.bean.Car_listitem;
import com.valsato.convenientlift.person.MyCarAuthenticationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DadaGetUpCarListModel extends DadaCoreModel {
	private MyCarAuthenticationActivity activity;
	private List<Car_listitem> dataList;
	public DadaGetUpCarListModel(Context c,MyCarAuthenticationActivity activity) {
		super(c);
		this.activity=activity;
	}
	@Override
	public void resultHandler(Object c) {
		if(c!=null){
			try {
				JSONArray array=new JSONArray((String)c);
				dataList=new ArrayList<Car_listitem>();
				for(int i=0;i<array.length();i++){
					JSONObject object=array.getJSONObject(i);
					// Every field falls back to an empty string, so only a non-object element
					// stops the loop.
					String id = object.optString("id", "");
					String user_id = object.optString("user_id", "");
					String car_brand_id= object.optString("car_brand_id", "");
					String img= object.optString("img", "");
					String plate_number= object.optString("plate_number", "");
					String status= object.optString("status", "");
					String reason= object.optString("reason", "");
					String operator= object.optString("operator", "");
					String updated_time= object.optString("updated_time", "");
					String date_record= object.optString("date_recorded", "");
					String parent_name= object.optString("parent_name", "");
					String name= object.optString("name", "");
					Car_listitem item=new Car_listitem(id,user_id,car_brand_id,img,plate_number,status,reason,
							operator,updated_time,date_record,parent_name,name);
					dataList.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// If an element fails, the activity gets the items built before it. If the text is not
			// an array, dataList is never reassigned, so the activity gets the previous call's
			// list, or null on the first call.
			activity.getCarList(dataList);
		}

	}
	public void resultHandler1000Error() {
		activity.hand1000Error();
	}
	public void handleUpCarPictureData() {
		activity.showProgressDialog();
		httpClient.post("car/getList", null, this).start();
	}
}
