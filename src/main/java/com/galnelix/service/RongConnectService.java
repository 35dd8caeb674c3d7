/*
 * Runs as a background Android service that keeps a RongIM chat connection open and uploads the
 * device's position from time to time. On create and on each start it connects with a cached
 * token; without one it asks the server for a token and connects once onConectOver receives it,
 * and a failed connect asks for a new token again. A handler message that reschedules itself keeps
 * the location manager active, and each fix feeds sendLocation, which throttles uploads through
 * last_up_time and retries failed uploads through the shared count field. EventBus LocationInfo
 * events change the interval and the route upload settings, and incoming chat messages are turned
 * into EventBus notifications.
 */
package com.galnelix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.base.ZwyCommon;
import com.galnelix.base.ZwyLog;
import com.galnelix.dada.data.LocationInfo;
import com.galnelix.dada.data.MainNoticationMesage;
import com.galnelix.dada.data.RouteNotification;
import com.galnelix.dada.decode.ChatUserDataManager;
import com.galnelix.dada.guide.LoginActivity;
import com.galnelix.dada.home.ItineraryInfoActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.data.UserDataManager;
import com.galnelix.decode.AMapUtil;
import com.galnelix.decode.ActivityManager;
import com.galnelix.decode.MyLocationManager;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.UiConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;

public class RongConnectService extends Service implements NetDataDecode.OnNetRequestListener,
        MyLocationManager.OnLocationSucessListener {
    /**
     * Milliseconds between location activations and the least gap between successful uploads;
     * starts at 600000 (ten minutes). It is static, so a LocationInfo event changes it for the
     * whole process.
     */
    private static long delay_time = 1000 * 60 * 10;
    /**
     * Delay of 30000 ms before the upload that updateLoaction schedules as handler message 1.
     */
    private static final int TIME_OUT = 1000 * 30;
    UserDataManager userDataManager;
    MyLocationManager locationManager;
    /**
     * Time of the last successful upload; onConectOver sets it, and updateLoaction resets it to 0
     * so the next sendLocation is not throttled.
     */
    long last_up_time = 0;
    /**
     * Distance between the two latest fixes as computed by AMapUtil; it stays 0 until a second fix
     * arrives.
     */
    double distance;
    /**
     * Latest fix; null until the first onLocationChanged, and sendLocation does nothing while it
     * is null.
     */
    LatLng latLng;
    /**
     * Message 0 reactivates location and queues itself again after delay_time; removing any
     * pending 0 first keeps a single loop even when updateLoaction sends another 0. Message 1 asks
     * for an upload.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                handler.removeMessages(0);
                locationManager.activate(delay_time);
                handler.sendEmptyMessageDelayed(0, delay_time);
            } else if (msg.what == 1) {
                sendLocation();
            }
        }

        ;
    };
    /**
     * Failed upload responses since the last fix or updateLoaction call; it caps how often
     * onConectOver retries.
     */
    int count = 0;
    String address;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        userDataManager = UserDataManager.getInstance();
        locationManager = MyLocationManager.getInstance();
        locationManager.setServiceOnLocationSucessListener(this);
        // Starts the location loop right away, before any chat connection exists.
        handler.sendEmptyMessage(0);
        String token = userDataManager.getString("rong_token");
        if (!TextUtils.isEmpty(token)) {
            connectRong(token);
        } else {
            getRongToken();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops both pending messages so the loop cannot reactivate location after deactivate
        // below.
        handler.removeCallbacksAndMessages(null);
        locationManager.deactivate();
    }

    private void sendLocation() {
        // Throttle: with delay_time 600000 and the last success 200000 ms ago, the call returns.
        // Failures leave last_up_time alone, so a retry is not blocked by this check.
        if (System.currentTimeMillis() - last_up_time < delay_time) {
            return;
        }
        if (latLng == null) {
            return;
        }
        // A real upload is about to happen, so the pending 30-second upload from updateLoaction is
        // cancelled.
        handler.removeMessages(1);
        double lat = latLng.latitude;
        double lon = latLng.longitude;
        // Only fixes with both coordinates above zero are sent; other fixes are skipped without
        // any request.
        if (lat > 0 && lon > 0) {
            if (!UserDataManager.getInstance().isLogin()) {
                return;
            }
            // The route upload needs the flag and a non-empty route id from the last LocationInfo
            // event; the position upload below is sent either way. Both replies reach
            // onConectOver.
            if (uploadRouteLocation && !TextUtils.isEmpty(route_id)) {
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("lng", "" + lon);
                dataMap.put("lat", "" + lat);
                dataMap.put("distance", distance);
                dataMap.put("route_id", route_id);
                // route location upload request
                NetDataDecode.loadDataPost(dataMap, 2400000, this);
            }

            HashMap<String, Object> dataMap1 = new HashMap<String, Object>();
            ZwyLog.i("test", "distance= " + distance);
            dataMap1.put("last_lng", "" + lon);
            dataMap1.put("last_lat", "" + lat);
            // last known position upload request
            NetDataDecode.loadDataPost(dataMap1, 2500000, this);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        ZwyLog.i("test", "service  onLocationChanged = ");
        double lat = aLocation.getLatitude();
        double lon = aLocation.getLongitude();
        if (latLng != null) {
            // Computed against the previous fix before latLng is replaced.
            distance = AMapUtil.DistanceOfTwoPoints(lat, lon, latLng.latitude, latLng.longitude);
        }
        latLng = new LatLng(lat, lon);
        // Each new fix gets a fresh retry allowance.
        count = 0;
        sendLocation();
    }

    private void connectRong(String token) {

        // Connects unless the client reports CONNECTED; a null instance or client also leads to a
        // connect.
        if (RongIM.getInstance() == null || RongIM.getInstance().getRongClient() == null
                || RongIM.getInstance().getRongClient().getCurrentConnectionStatus()
                != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            try {
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String t) {
                        ZwyLog.i("wuxu", "ok = " + t);
                        RongIM.getInstance().getRongClient();
                        // Listeners and the user info provider are registered only after a
                        // successful connect.
                        RongIMClientWrapper.setConnectionStatusListener(connectionStatusListener);
                        RongIM.setConversationBehaviorListener(conversationBehaviorListener);
                        RongIM.getInstance().getRongClient().setOnReceiveMessageListener(receiveMessageListener);
                        RongIM.setGetUserInfoProvider(userInfoProvider, false);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // Asks for a new token; when it arrives it overwrites the cached one and
                        // connectRong runs again.
                        getRongToken();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getRongToken() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Without a login nothing is sent, so no connection is tried until the next onStart.
        if (userDataManager.isLogin()) {
            // Rong token request
            NetDataDecode.loadDataPost(map, 1000000000, this);
        }
    }

    @Override
    public void onConectOver(NetDataDecode decode, int code, String url) {
        // Replies with the token code carry a token; every other code is treated as a location
        // upload reply.
        if (code == 1000000000) {
            if (decode.isLoadOk()) {
                String token = decode.getDataInfo().getString("token");
                if (!TextUtils.isEmpty(token)) {
                    userDataManager.put("rong_token", token);
                    userDataManager.save();
                    connectRong(token);
                }
            }
        } else {
            if (!decode.isLoadOk()) {
                count++;
                // The first and second failures resend; the third stops. A single sendLocation can
                // post two requests, and each failed reply counts.
                if (count < 3) {
                    sendLocation();
                }
            } else {
                // Any successful upload reply records the time, which throttles sendLocation for
                // the next delay_time.
                last_up_time = System.currentTimeMillis();
            }
        }
    }

    /**
     * For the logged-in user, builds UserInfo from stored profile fields, using an empty avatar
     * URL when none is stored; other ids are looked up in ChatUserDataManager. With no stored
     * user_id it returns null.
     */
    RongIM.GetUserInfoProvider userInfoProvider = new RongIM.GetUserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String userId) {
            String currentUserId = userDataManager.getString("user_id");
            UserInfo userInfo = null;
            if (!TextUtils.isEmpty(currentUserId)) {
                if (userId.equals(currentUserId)) {
                    String url = userDataManager.getString("thumb_avatar_img");
                    if (TextUtils.isEmpty(url)) {
                        url = "";
                    }
                    userInfo = new UserInfo(userDataManager.getString("user_id"), userDataManager.getString("nick_name"),
                            Uri.parse(url));
                } else {
                    userInfo = ChatUserDataManager.getInstance().getUserInfoById(userId);
                }
            }
            return userInfo;
        }
    };
    RongIM.ConversationBehaviorListener conversationBehaviorListener = new RongIM.ConversationBehaviorListener() {

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
                UserInfo userInfo) {
            if (userInfo != null) {
                String name = userInfo.getName();
                String id = userInfo.getUserId();
                // Portraits matching these system names or ids return false and open nothing;
                // other users open ItineraryInfoActivity with their id and name. The NEW_TASK flag
                // lets startActivity work when the context is not an activity.
                if ("系统消息".equals(name) || "搭搭".equals(name) || "dada".equals(id) || "system".equals(id)) {
                    return false;
                }
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.putExtra("name", name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, ItineraryInfoActivity.class);
                context.startActivity(intent);
            }
            return true;
        }

        @Override
        public boolean onMessageClick(Context context, io.rong.imlib.model.Message message) {
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof ImageMessage) {
            }
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, io.rong.imlib.model.Message message) {
            return true;
        }

        @Override
        public boolean onConversationLongClick(Context context, UiConversation uiConversation) {
            return false;
        }

        @Override
        public boolean onConversationItemClick(Context context, UiConversation uiConversation) {
            return false;
        }

    };

    RongIMClient.ConnectionStatusListener connectionStatusListener = new RongIMClient.ConnectionStatusListener() {
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

            // Only being kicked by another client is handled: stored user data is cleared and
            // saved, the login screen opens, a toast is shown, other activities are closed and the
            // chat client disconnects.
            if (RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT == connectionStatus) {
                UserDataManager.getInstance().removeInfo();
                UserDataManager.getInstance().save();
                Intent intent = new Intent();
                intent.setClass(ZwyContextKeeper.getInstance(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ZwyContextKeeper.getInstance().startActivity(intent);
                ZwyCommon.showToast("已在其他设备上登录");
                ActivityManager.getInstance().exitOthersElse(LoginActivity.class);
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().disconnect(false);
                }
            }

        }
    };

    /**
     * Every incoming message posts MainNoticationMesage(0) whatever its type; text messages with a
     * non-empty extra are first passed to dealExtraMessage.
     */
    public RongIMClient.OnReceiveMessageListener receiveMessageListener = new RongIMClient.OnReceiveMessageListener() {

        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int left) {
            ZwyLog.i("test", "message-----" + message.getReceivedTime());
            MessageContent messageContent = message.getContent();

            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                textMessage.getContent();
                String extra = textMessage.getExtra();
                if (!TextUtils.isEmpty(extra)) {
                    dealExtraMessage(extra, message.getSenderUserId());
                }
                EventBus.getDefault().post(new MainNoticationMesage(0));
            } else if (messageContent instanceof ImageMessage) {
                EventBus.getDefault().post(new MainNoticationMesage(0));
            } else {
                EventBus.getDefault().post(new MainNoticationMesage(0));
            }
            return false;
        }

    };

    /**
     * Only extras whose mmg_type is "route" and whose content has a non-empty route_id post a
     * RouteNotification; the "pull_black" action also removes the private conversation with the
     * sender and posts a refresh first. Any exception while parsing is printed and the message is
     * otherwise ignored.
     */
    private void dealExtraMessage(String extra, String sender_id) {
        try {
            CommonDataInfo obj = new CommonDataInfo(extra);

            String type = obj.getString("mmg_type");
            HashMap<String, Object> contentMap = obj.getHashMapByKey("mmg_content");

            String route_id = (String) contentMap.get("route_id");
            String target_id = (String) contentMap.get("target_id");
            String action = (String) contentMap.get("action");
            if (!TextUtils.isEmpty(type) && type.equals("route")) {
                if (!TextUtils.isEmpty(route_id)) {
                    if ("pull_black".equals(action)) {
                        if (RongIM.getInstance() != null && RongIM.getInstance().getRongClient() != null) {
                            RongIM.getInstance().getRongClient()
                                    .removeConversation(Conversation.ConversationType.PRIVATE, sender_id);
                            EventBus.getDefault().post(new MainNoticationMesage(0));
                        }
                    }
                    EventBus.getDefault().post(new RouteNotification(route_id, target_id, action));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        String token = userDataManager.getString("rong_token");
        if (!TextUtils.isEmpty(token)) {
            connectRong(token);
        } else {
            getRongToken();
        }
    }

    /**
     * Route id and upload flag come from the latest LocationInfo event and are read by
     * sendLocation.
     */
    String route_id;
    boolean uploadRouteLocation = false;

    /**
     * Runs on the main thread for each posted LocationInfo: it sets the interval, route flag and
     * route id, then restarts the upload cycle.
     */
    public void onEventMainThread(LocationInfo info) {
        delay_time = info.getDelay_time();
        uploadRouteLocation = info.isKey();
        route_id = info.getExtra();
        updateLoaction();
    }

    /**
     * Resets the throttle and the retry count, restarts the location loop now, and queues an
     * upload for 30 s later; a fix that uploads sooner cancels that queued upload.
     */
    private void updateLoaction() {
        last_up_time = 0;
        count = 0;
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessageDelayed(1, TIME_OUT);
    }

}
