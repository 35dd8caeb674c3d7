/*
 * Loads the user's groups from group/getMyGroups/<token>, caches the raw info string in
 * DadaGroupCache, and turns its groups array into maps for ContactsFragment. getGroupData starts
 * the request. resultHandler saves the text and then hands setGroupData one of three lists: an
 * empty list for a null payload, the groups parsed so far when parsing fails, or the full list.
 */
package com.talbetor.model;

import android.content.Context;
import android.util.Log;

import com.talbetor.cache.DadaGroupCache;
import com.valsato.convenientlift.fragment.ContactsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拿群组的数据
 */
public class DadaGroupModel extends DadaCoreModel {
    private ContactsFragment fragment;
    private DadaGroupCache groupCache;
    private ArrayList<Map<String, Object>> groupList;

    public DadaGroupModel(Context c, ContactsFragment fragment, DadaGroupCache groupCache) {
        super(c);
        this.fragment = fragment;
        this.groupCache = groupCache;
    }

    @Override
    public void resultHandler(Object c) {
        //存data里面的数据
        groupCache.saveGroupData((String)c);
        // A fresh list is made on each call, so groups from an earlier response are not carried
        // over.
        groupList = new ArrayList<Map<String, Object>>();//设置一个初始值
        Log.i("TAG", "进行测试啦");
        if (c == null) {
            fragment.setGroupData(groupList);
        } else {
            JSONObject all;
            try {
                all = new JSONObject((String) c);
                // Every group field is required. One missing key throws, and the fragment then
                // receives only the groups parsed before it.
                JSONArray array = all.getJSONArray("groups");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    // Each group becomes a map whose keys match the JSON field names.
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    JSONObject object = array.getJSONObject(i);
                    String gu_group_id = object.getString("gu_group_id");
                    String gu_group_hxid = object.getString("gu_group_hxid");
                    String group_title = object.getString("group_title");
                    String group_city = object.getString("group_city");
                    String group_desc = object.getString("group_desc");
                    String group_avatar = object.getString("group_avatar");
                    data.put("gu_group_id", gu_group_id);
                    data.put("gu_group_hxid", gu_group_hxid);
                    data.put("group_title", group_title);
                    data.put("group_city", group_city);
                    data.put("group_desc", group_desc);
                    data.put("group_avatar", group_avatar);
                    groupList.add(data);
                }
                fragment.setGroupData(groupList);
            } catch (JSONException e) {
                e.printStackTrace();
                fragment.setGroupData(groupList);
            }

        }


    }

    public void getGroupData(String token) {
        // The token is the last path segment, and no parameter map is sent.
        httpClient.get("group" + "/" + "getMyGroups" + "/" + token, null, this).start();
    }
}
