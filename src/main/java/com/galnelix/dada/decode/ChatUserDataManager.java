/*
 * Keeps a process-wide cache of RongIM UserInfo objects keyed by user id, seeded with the fixed
 * "dada" and "system" entries when the singleton is first created. changeUserInfo edits or adds
 * single entries locally. inidData posts a batch of ids through NetDataDecode, and onConectOver
 * turns the returned records into cache entries, refreshes the RongIM user cache and posts
 * MainNoticationMesage(0) on EventBus. A failed load schedules the same request again after 30
 * seconds through the Handler, using the id list remembered in idList.
 */
package com.galnelix.dada.decode;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galnelix.dada.data.MainNoticationMesage;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatUserDataManager implements NetDataDecode.OnNetRequestListener {

    private static ChatUserDataManager chatUserDataManager;

    private ChatUserDataManager(){}

    /**
     * The first call creates and seeds the instance. Because the handler field is built with the
     * no-argument Handler constructor, that first call must run on a thread that has a Looper.
     */
    public static ChatUserDataManager getInstance() {
        if (chatUserDataManager==null){
            chatUserDataManager = new ChatUserDataManager();
            chatUserDataManager.initStstemUser();
        }
        return chatUserDataManager;
    }

    HashMap<String,UserInfo> userInfoMap = new HashMap<>();

    /**
     * Returns null for any id not yet cached.
     */
    public UserInfo getUserInfoById(String userId){
        if (userInfoMap!=null)
            return userInfoMap.get(userId);
        else {
            return null;
        }
    }

    /**
     * Calling this again replaces the "dada" and "system" entries with fresh objects.
     */
    public void initStstemUser(){
        if (userInfoMap==null)
            userInfoMap = new HashMap<>();

        String dadauri = "http://dl.rideshare.example/app/rongcloud/logo.png";
        String syytemuri = "http://dl.rideshare.example/app/rongcloud/system.png";

        UserInfo dadaUser = new UserInfo("dada", "\u642d\u642d", Uri.parse(dadauri));
        userInfoMap.put("dada",dadaUser);

        UserInfo systemUser = new UserInfo("system", "\u642d\u642d", Uri.parse(syytemuri));
        userInfoMap.put("system",systemUser);
    }

    /**
     * For a cached id the name is always replaced, even with null, while the portrait changes only
     * for a non-empty URL. An uncached id is added only when an avatar is given; for example,
     * changeUserInfo("42","Ann","") for an unknown id stores nothing.
     */
    public void changeUserInfo(String user_id,String nickName,String thumb_avatar_img){
        if (userInfoMap!=null){
            UserInfo userInfo = userInfoMap.get(user_id);
            if (userInfo!=null){
                userInfo.setName(nickName);
                if (!TextUtils.isEmpty(thumb_avatar_img)){
                    userInfo.setPortraitUri(Uri.parse(thumb_avatar_img));
                }
            } else {
                if (!TextUtils.isEmpty(thumb_avatar_img)){
                    UserInfo addUser = new UserInfo(user_id,nickName,Uri.parse(thumb_avatar_img));
                    userInfoMap.put(user_id,addUser);
                }
            }
        }
    }

    /**
     * Remembered so that the retry can resend the same ids.
     */
    ArrayList<String> idList;
    /**
     * A null list is ignored and leaves idList unchanged. The ids travel as one list under the key
     * "user_id[]".
     */
    public void inidData(ArrayList<String> userIds) {
        if (userIds!=null){
            idList = userIds;
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("user_id[]", userIds);
            NetDataDecode.loadDataPost(dataMap, 2600000, this);
        }
    }

    @Override
    public void onConectOver(NetDataDecode decode, int type, String url) {
        if(decode.isLoadOk()) {
            List<CommonDataInfo> dataList = decode.getList();
            changeCommonDataToUserInfo(dataList);
        } else {
            // Each failure queues another attempt, so retries repeat every 30 seconds for as long
            // as loads keep failing.
            handler.sendEmptyMessageDelayed(0,delayMillis);
        }
    }

    private static final long delayMillis = 30000;
    // retries the user info request after a failed load
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Clearing pending what-0 messages keeps at most one retry queued.
            handler.removeMessages(0);
            inidData(idList);
        }
    };

    /**
     * A null or empty result does nothing and posts no event. Otherwise each record replaces any
     * cached entry for its user_id, including edits made by changeUserInfo, and the event is
     * posted once after the whole batch.
     */
    private void changeCommonDataToUserInfo(List<CommonDataInfo> dataList) {
        if (dataList!=null&&dataList.size()>0){
            for (int i=0;i<dataList.size();i++){
                CommonDataInfo dataInfo = dataList.get(i);
                String userId = dataInfo.getString("user_id");
                String nickName = dataInfo.getString("nick_name");
                String avatar_img = dataInfo.getString("avatar_img");
                UserInfo userInfo = new UserInfo(userId,nickName,Uri.parse(avatar_img));
                // The fields are copied out before clean() is called on the record.
                dataInfo.clean();
                userInfoMap.put(userId,userInfo);
                // When RongIM is not yet available only the local map is updated.
                if (RongIM.getInstance()!=null)
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
            EventBus.getDefault().post(new MainNoticationMesage(0));
        }
    }
}
