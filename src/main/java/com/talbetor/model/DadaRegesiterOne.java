/*
 * Requests user/beforeOneMinuteRegister and turns the returned array into avatar and gender maps
 * for AddInformationActivity. handlerRegisterStar starts the GET, and resultHandler forwards the
 * payload to handleRegisterData.
 */
package com.talbetor.model;

import android.content.Context;

import com.umeng.socialize.utils.Log;
import com.valsato.convenientlift.AddInformationActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DadaRegesiterOne extends DadaCoreModel {
    private AddInformationActivity activity;
    private ArrayList<HashMap<String, String>> list;

    public DadaRegesiterOne(Context c, AddInformationActivity activity) {
        super(c);
        this.activity = activity;
    }

    public void handleRegisterData(Object c) {
        if (c != null) {
            String content = (String) c;
            list = new ArrayList<HashMap<String, String>>();
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject json = array.getJSONObject(i);
                    String avar_img = json.optString("avatar_img", "");
                    String sex = json.optString("gender", "");
                    // Map keys differ from the JSON names: avatar_img is stored as avar_img and
                    // gender as sex, and readers must use these keys.
                    map.put("avar_img", avar_img);
                    map.put("sex", sex);
                    list.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null payload skips this callback. After a parse error the activity gets the
            // entries built so far, or an empty list when the text is not an array.
            activity.getOneMinutesRegister(list);
        }
    }

    @Override
    public void resultHandler(Object c) {
        Log.i("TAG", "22222222222");
        handleRegisterData(c);
    }

    public void handlerRegisterStar() {
        httpClient.get("user/beforeOneMinuteRegister", null, this).start();


    }
}
