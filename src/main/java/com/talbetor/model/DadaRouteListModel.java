/*
 * Fetches a page of routes from a URL the caller supplies. Each JSON entry becomes a DadaRoutePojo
 * with a publisher User and a DadaCarPojo attached, for NearOwner2Activity. getRouteList shows the
 * progress dialog only for page 1 and starts a GET. resultHandler passes the payload to
 * handlerRouteList, which always calls the activity's handlerRouteList, with an empty list when
 * the text is not an array.
 */
package com.talbetor.model;

import android.content.Context;

import com.talbetor.pojo.DadaCarPojo;
import com.talbetor.pojo.DadaRoutePojo;
import com.talbetor.pojo.User;
import com.valsato.convenientlift.NearOwner2Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
界面路线列表
*/
public class DadaRouteListModel extends DadaCoreModel {
    private NearOwner2Activity activity;
    private List<DadaRoutePojo> list;
    public DadaRouteListModel(Context c, NearOwner2Activity activity) {
        super(c);
        this.activity = activity;
    }
    public void handlerRouteList(Object c) {
        list=new ArrayList<DadaRoutePojo>();
        JSONArray array = null;
        try {
            array = new JSONArray((String)c);
            if(array!=null){
                for(int i=0;i<array.length();i++){
                    //路线信息
                    JSONObject temp = (JSONObject) array.get(i);
                    DadaRoutePojo route = new DadaRoutePojo();
                    // Every field uses an opt getter, so a missing or mistyped field falls back to
                    // its default instead of stopping the list.
                    route.setId(temp.optInt("id", 0));
                    route.setPublisherId(temp.optInt("publisher_id", 0));
                    route.setFromAddr(temp.optString("from_addr", ""));
                    route.setToAddr(temp.optString("to_addr", ""));
                    route.setFromLat(temp.optDouble("from_lat", 0));
                    route.setFromLng(temp.optDouble("from_lng", 0));
                    route.setToLat(temp.optDouble("to_lat", 0));
                    route.setToLng(temp.optDouble("to_lng", 0));
                    route.setDis(temp.optString("dis", ""));
                    route.setCarAuthenticated(temp.optString("car_authenticated", ""));
                    route.setMessage(temp.optString("message", ""));
                    // The JSON key is spelled lables.
                    route.setLabels(temp.optString("lables", ""));
                    route.setStart_time(temp.optString("start_time", ""));
                    route.setStartDate(temp.optString("s_date", ""));
                    route.setStartTime(temp.optString("s_time", ""));
                    route.setUser_authenticated(temp.optString("user_authenticated", ""));
                    route.setCity(temp.optString("city", ""));

                    User user = new User();
                    // The avatar address embeds dada_no read as a string, or admin when it is
                    // missing. The next line reads the same key as an int that defaults to 0.
                    user.setAvatar_url("http://avatars.example/img/avatar/" + temp.optString("dada_no","admin") + "/thumb");
                    user.setDada_no(temp.optInt("dada_no",0));
                    user.setGender(temp.optString("gender","male"));
                    // The user's id is the route's publisher_id, and token and role are left
                    // empty.
                    user.setId(temp.optInt("publisher_id", 0));
                    user.setLevel(temp.optInt("level",1));
                    user.setNick_name(temp.optString("nick_name",""));
                    user.setSignature(temp.optString("signature",""));
                    user.setToken("");
                    user.setRole("");
                    route.setUser(user);

                    DadaCarPojo car = new DadaCarPojo();
                    // car_brand_id fills both the brand id and the car id, and the brand name is
                    // always empty.
                    car.setBrandId(temp.optInt("car_brand_id", 0));
                    car.setId(temp.optInt("car_brand_id", 0));
                    car.setName(temp.optString("car_name", ""));
                    car.setBrandName("");
                    car.setLogo(temp.optString("car_img", ""));
                    route.setCar(car);

                    list.add(route);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.handlerRouteList(list);
    }
    @Override
    public void resultHandler(Object c) {
        handlerRouteList(c);
    }
    public void getRouteList(int page,String url) {
        // Later pages load without showing the dialog.
        if(page==1){
            activity.showProgressDialog();
        }

        httpClient.get(url, null, this).start();
    }
}
