/*
 * Drives the ride-status bar at the top of a one-to-one chat screen. initData stores the chat
 * partner's id and asks the server for the shared route's state, and refreshStateView turns that
 * state into a title line plus up to three action buttons. Taps on the buttons go through the
 * dealFrist, dealSecond and dealThrid handlers and the confirmation dialogs, which post requests
 * for blacklisting, refusing, accepting, cancelling, boarding, getting off and ending the ride.
 * Every reply comes back to onConectOver. On success it rebuilds routeStateInfo from the reply,
 * sends an automatic RongIM text message for action requests and redraws the bar. targetId must be
 * set through initData before any action can work.
 */
package com.galnelix.dada.decode;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.valsato.convenientlift.R;
import com.galnelix.base.BaseActivity;
import com.galnelix.base.ZwyCommon;
import com.galnelix.base.ZwyLog;
import com.galnelix.dada.data.LocationInfo;
import com.galnelix.dada.data.MainNoticationMesage;
import com.galnelix.dada.data.RouteStateInfo;
import com.galnelix.dada.dialog.CustomDialog;
import com.galnelix.dada.message.CommentActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.MyLocationManager;
import com.galnelix.decode.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带聊天页显示
 */
public class ChatTopViewManager  implements View.OnClickListener, NetDataDecode.OnNetRequestListener{
    /**
     * Views looked up once in initView; first_text, second_text and thrid_text act as the action
     * buttons, and title_text doubles as a retry control after a failed state load.
     */
    View chat_top_state_view,button_view;
    TextView title_text,first_text,second_text,thrid_text;
    BaseActivity activity;
    /**
     * Set true only when the state load (request code 2200000) fails and reset to false by any
     * successful reply; while it is true a tap on the title reloads the state.
     */
    boolean isNeedFresh;
    /**
     * Id of the chat partner; it is sent as user_id and also used as the RongIM conversation and
     * blacklist target.
     */
    String targetId;
    /**
     * Null until the first successful reply, then replaced by every later successful reply; click
     * handlers check it for null, but the request builders below read routeId without a check and
     * rely on that.
     */
    RouteStateInfo routeStateInfo;
    /**
     * Background choices passed to refreshTextView; each maps to one drawable selector.
     */
    private final static int SURE_TEXT_BG_TYPE=0;
    private final static int CANClE_TEXT_BG_TYPE=1;
    private final static int BLACK_TEXT_BG_TYPE=2;

    /**
     * initView runs at once, so the activity's content view must already hold every id it looks
     * up, or the setOnClickListener calls will fail on a null view.
     */
    public ChatTopViewManager(BaseActivity activity){
        this.activity=activity;
        initView();
    }

    /**
     * Returns null before the first successful reply, so callers must handle a missing route id.
     */
    public String getRouteID(){
        return  routeStateInfo!=null?routeStateInfo.routeId:null;
    }

    /**
     * All four text views share this object as click listener, and onClick tells them apart by
     * view id.
     */
    private void initView(){
        chat_top_state_view=activity.findViewById(R.id.chat_top_state_view);
        button_view=activity.findViewById(R.id.button_view);
        title_text=(TextView)activity.findViewById(R.id.title_text);
        first_text=(TextView)activity.findViewById(R.id.first_text);
        second_text=(TextView)activity.findViewById(R.id.second_text);
        thrid_text=(TextView)activity.findViewById(R.id.thrid_text);
        first_text.setOnClickListener(this);
        second_text.setOnClickListener(this);
        thrid_text.setOnClickListener(this);
        title_text.setOnClickListener(this);
    }

    /**
     * 开始
     */
    public void initData(String targetId){
        // Stores the partner id before loading, because refreshData and every later request read
        // targetId.
        this.targetId=targetId;
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData(){
        // Called from initData and from a title tap after a failed load.
        ZwyLog.i("dada", "refreshData = "+targetId);
        // With a null or empty id no request is made and the bar keeps whatever it showed before.
        if(!TextUtils.isEmpty(targetId)){
            HashMap<String, Object> map = new HashMap<>();
            map.put("user_id", targetId);
            // onConectOver treats code 2200000 as the plain state load: it sends no chat message
            // on success and shows the tap-to-refresh prompt on failure.
            NetDataDecode.loadDataPost(map, 2200000, this);
        }
    }

    /**
     * 刷新状态显示
     */
    private void refreshStateView(){
        // Without route data the whole bar is hidden; routeState 0 and 10 through 13 also hide it,
        // as does any routeType not handled under a state.
        if(routeStateInfo==null)
            chat_top_state_view.setVisibility(View.GONE);
        else{
            // Both containers are made visible first because some branches below hide button_view,
            // and without this reset a button row hidden for an earlier state would stay hidden.
            chat_top_state_view.setVisibility(View.VISIBLE);
            button_view.setVisibility(View.VISIBLE);
            // Outer switch picks the stage of the ride and each inner switch picks the text by
            // routeType. For example, state 1 with type 3 shows the sent-booking title, hides the
            // first and third buttons through empty text and shows only the cancel-booking button
            // with the cancel background.
            switch (routeStateInfo.routeState){
                case 0:
                    chat_top_state_view.setVisibility(View.GONE);
                    break;
                case 1:
                    // In state 1, types 1 and 2 get blacklist, refuse and accept, which
                    // dealFristTextClick, dealSecondTextClick and dealThridTextClick turn into
                    // pullBlack, refuseRoute("0") and agreeRoute.
                    switch (routeStateInfo.routeType){
                        case 1:
                        case 2:
                            title_text.setText("TA希望搭乘您 "+routeStateInfo.start_time+"的行程");
                            refreshTextView(first_text,"拉黑",BLACK_TEXT_BG_TYPE);
                            refreshTextView(second_text,"拒绝",CANClE_TEXT_BG_TYPE);
                            refreshTextView(thrid_text,"接受",SURE_TEXT_BG_TYPE);
                            break;
                        case 3:
                        case 4:
                            title_text.setText("您已发出搭乘TA "+routeStateInfo.start_time+"行程的预约");
                            refreshTextView(first_text,"",BLACK_TEXT_BG_TYPE);
                            refreshTextView(second_text,"取消预约",CANClE_TEXT_BG_TYPE);
                            refreshTextView(thrid_text,"",SURE_TEXT_BG_TYPE);
                            break;
                        default:
                            chat_top_state_view.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case 2:
                    // Types 2 and 4 also offer the boarded button, which dealThridTextClick maps
                    // to getOn(true); types 1 and 3 only offer cancellation.
                    switch (routeStateInfo.routeType){
                        case 1:
                            title_text.setText("TA已预订了您 "+routeStateInfo.start_time+"的行程");
                            refreshTextView(first_text, "",BLACK_TEXT_BG_TYPE);
                            refreshTextView(second_text,"取消预定",CANClE_TEXT_BG_TYPE);
                            refreshTextView(thrid_text,"",SURE_TEXT_BG_TYPE);
                            break;
                        case 2:
                            title_text.setText("TA已预订了您 "+routeStateInfo.start_time+"的行程");
                            refreshTextView(first_text,"",CANClE_TEXT_BG_TYPE);
                            refreshTextView(second_text,"取消预定",CANClE_TEXT_BG_TYPE);
                            refreshTextView(thrid_text,"已上车",SURE_TEXT_BG_TYPE);
                            break;
                        case 3:
                            title_text.setText("您成功预订了TA "+routeStateInfo.start_time+"的行程");
                            refreshTextView(first_text,"", BLACK_TEXT_BG_TYPE);
                            refreshTextView(second_text, "取消预定", CANClE_TEXT_BG_TYPE);
                            refreshTextView(thrid_text,"",SURE_TEXT_BG_TYPE);
                            break;
                        case 4:
                            title_text.setText("您成功预订了TA "+routeStateInfo.start_time+"的行程");
                            refreshTextView(first_text,"",CANClE_TEXT_BG_TYPE);
                            refreshTextView(second_text,"取消预定",CANClE_TEXT_BG_TYPE);
                            refreshTextView(thrid_text,"已上车",SURE_TEXT_BG_TYPE);
                            break;
                        default:
                            chat_top_state_view.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case 3:
                    // Types 1 and 3 must confirm boarding, while types 2 and 4 only see a waiting
                    // title with the button row hidden.
                    switch (routeStateInfo.routeType){
                        case 1:
                        case 3:
                            title_text.setText("请确认乘客已上车");
                            refreshTextView(first_text, "",BLACK_TEXT_BG_TYPE);
                            refreshTextView(second_text, "未上车",CANClE_TEXT_BG_TYPE);
                            refreshTextView(thrid_text,"已上车",SURE_TEXT_BG_TYPE);
                            break;
                        case 2:
                        case 4:
                            title_text.setText("请等待车主确认您已上车");
                            button_view.setVisibility(View.GONE);
                            break;
                        default:
                            chat_top_state_view.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case 4:
                    // Every known type gets the same got-off button, wired to getOff(true) in
                    // dealSecondTextClick.
                    switch (routeStateInfo.routeType){
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            title_text.setText("如果您已下车,请点击");
                            refreshTextView(first_text,"",BLACK_TEXT_BG_TYPE);
                            refreshTextView(second_text,"已下车",SURE_TEXT_BG_TYPE);
                            refreshTextView(thrid_text,"",SURE_TEXT_BG_TYPE);
                            break;
                        default:
                            chat_top_state_view.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case 5:
                    // States 5 and 6 mirror each other: in state 5 types 3 and 4 must still
                    // confirm getting off, and in state 6 types 1 and 2 must.
                    switch (routeStateInfo.routeType){
                        case 1:
                            title_text.setText("请等待乘客确认下车");
                            button_view.setVisibility(View.GONE);
                            break;
                        case 2:
                            title_text.setText("请等待车主确认下车");
                            button_view.setVisibility(View.GONE);
                            break;
                        case 3:
                        case 4:
                            title_text.setText("对方已下车，请确认下车");
                            refreshTextView(first_text,"",BLACK_TEXT_BG_TYPE);
                            refreshTextView(second_text,"已下车",SURE_TEXT_BG_TYPE);
                            refreshTextView(thrid_text, "",SURE_TEXT_BG_TYPE);
                            break;
                        default:
                            chat_top_state_view.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case 6:
                    switch (routeStateInfo.routeType){
                        case 1:
                        case 2:
                            title_text.setText("对方已下车，请确认下车");
                            refreshTextView(first_text,"",BLACK_TEXT_BG_TYPE);
                            refreshTextView(second_text,"已下车",SURE_TEXT_BG_TYPE);
                            refreshTextView(thrid_text,"",SURE_TEXT_BG_TYPE);
                            break;
                        case 3:
                            title_text.setText("请等待乘客确认下车");
                            button_view.setVisibility(View.GONE);
                            break;
                        case 4:
                            title_text.setText("请等待车主确认下车");
                            button_view.setVisibility(View.GONE);
                            break;
                        default:
                            chat_top_state_view.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case 7:
                    // The review button opens CommentActivity from dealSecondTextClick.
                    switch (routeStateInfo.routeType){
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            title_text.setText("您可以对TA做出评价");
                            refreshTextView(first_text,"",BLACK_TEXT_BG_TYPE);
                            refreshTextView(second_text,"评价",SURE_TEXT_BG_TYPE);
                            refreshTextView(thrid_text,"",SURE_TEXT_BG_TYPE);
                            break;
                        default:
                            chat_top_state_view.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case 8:
                    // States 8 and 9 mirror each other: the side that still has to review gets the
                    // review button, and the other side waits with the buttons hidden.
                    switch (routeStateInfo.routeType){
                        case 1:
                        case 2:
                            title_text.setText("对方已评价，请评价");
                            refreshTextView(first_text,"",BLACK_TEXT_BG_TYPE);
                            refreshTextView(second_text,"评价",SURE_TEXT_BG_TYPE);
                            refreshTextView(thrid_text,"",SURE_TEXT_BG_TYPE);
                            break;
                        case 3:
                        case 4:
                            title_text.setText("等待对方评价");
                            button_view.setVisibility(View.GONE);
                            break;
                        default:
                            chat_top_state_view.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case 9:
                    switch (routeStateInfo.routeType){
                        case 1:
                        case 2:
                            title_text.setText("等待对方评价");
                            button_view.setVisibility(View.GONE);
                            break;
                        case 3:
                        case 4:
                            title_text.setText("对方已评价，请评价");
                            refreshTextView(first_text,"",BLACK_TEXT_BG_TYPE);
                            refreshTextView(second_text,"评价",SURE_TEXT_BG_TYPE);
                            refreshTextView(thrid_text,"",SURE_TEXT_BG_TYPE);
                            break;
                        default:
                            chat_top_state_view.setVisibility(View.GONE);
                            break;
                    }
                    break;
                // States 10 to 13 hide the bar; state 10 is also the reply that onConectOver turns
                // into the get-off mismatch dialog.
                case 10:
                    chat_top_state_view.setVisibility(View.GONE);
                    break;
                case 11:
                    chat_top_state_view.setVisibility(View.GONE);
                    break;
                case 12:
                    chat_top_state_view.setVisibility(View.GONE);
                    break;
                case 13:
                    chat_top_state_view.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Null views are skipped. Empty or null text hides the button, so a branch can remove a button
     * by passing "". An unknown type keeps the current background.
     */
    private void refreshTextView(TextView textView,String text, int type){
        if(textView!=null){
            if(TextUtils.isEmpty(text))
                textView.setVisibility(View.GONE);
            else{
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
                switch (type){
                    case SURE_TEXT_BG_TYPE:
                        textView.setBackgroundResource(R.drawable.white_circle_pass_icon_selector);
                        break;
                    case CANClE_TEXT_BG_TYPE:
                        textView.setBackgroundResource(R.drawable.white_circle_cancle_icon_selector);
                        break;
                    case BLACK_TEXT_BG_TYPE:
                        textView.setBackgroundResource(R.drawable.white_circle_pull_black_icon_selector);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed first so that dialogs or a new screen opened by the handlers are
        // not covered by it.
        ZwyCommon.hideInputMethod(activity);
        int id=v.getId();
        switch (id){
            case R.id.first_text:
                dealFristTextClick();
                break;
            case R.id.second_text:
                dealSecondTextClick();
                break;
            case R.id.thrid_text:
                dealThridTextClick();
                break;
            case R.id.title_text:
                // The title is only clickable in effect after a failed state load; at other times
                // a tap does nothing.
                if(isNeedFresh){
                    title_text.setText("正在加载行程状态，请稍候");
                    refreshData();
                }
                break;
        }
    }

    /**
     * 第一个点击
     */
    private void dealFristTextClick(){
        // Only states below 10 react. State 1 starts the blacklist chain, and state 2 asks for
        // confirmation before cancelling.
        if(routeStateInfo!=null&&routeStateInfo.routeState<10){
            switch (routeStateInfo.routeState) {
                case 1:
                    pullBlack();
                    break;
                case 2:
                    showCancelDialog();
                    break;
                default:
                    ProgressDialogManager.showWaiteDialog(activity,"正在操作，请稍候");
                    break;
            }
        }
    }

    /**
     * 拉黑
     */
    private void pullBlack(){
        // The wait dialog stays open across the whole chain of blacklist, then server call
        // 2000000, then refuseRoute("1"). It is closed on the RongIM error path here or by
        // onConectOver once the refuse reply arrives.
        ProgressDialogManager.showWaiteDialog(activity,"正在操作，请稍候");
        if(RongIM.getInstance()!=null)
            RongIM.getInstance().getRongClient().addToBlacklist(targetId, new RongIMClient.AddToBlackCallback() {
                @Override
                public void onSuccess() {
                    HashMap<String,Object> map=new HashMap<String, Object>();
                    map.put("user_id",targetId);
                    NetDataDecode.loadDataPost(map,2000000,ChatTopViewManager.this);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Both failure paths close the wait dialog and show the same toast, so the
                    // user sees no difference between a missing RongIM instance and a failed call.
                    ProgressDialogManager.cancelWaiteDialog();
                    ZwyCommon.showToast("拉黑失败,请检查网络后重试");
                }
            });
        else {
            ProgressDialogManager.cancelWaiteDialog();
            ZwyCommon.showToast("拉黑失败,请检查网络后重试");
        }
    }

    /**
     * 取消预约
     */
    private void cancelBespeak(){
        HashMap<String,Object> map=new HashMap<String, Object>();
        // Needs a non-null routeStateInfo; it is called from state 1 with types 3 or 4 and from
        // the confirm button of showCancelDialog.
        map.put("route_id", routeStateInfo.routeId);
        NetDataDecode.loadDataPost(map,1100000,this);
    }

    /**
     * 拒绝行程
     * tag 为1的时候需要拉黑
     */
    private void refuseRoute(String tag){
        // tag is passed back unchanged to onConectOver. "0" is a plain refusal, while "1" adds the
        // pull_black action to the chat message and then removes the conversation and closes the
        // screen.
        HashMap<String,Object> map=new HashMap<String, Object>();
        map.put("route_id",routeStateInfo.routeId);
        map.put("user_id",targetId);
        NetDataDecode.loadDataPost(map, 1000000, this, tag);
    }

    /**
     * 接受路线
     */
    private void agreeRoute(){
        // Sends route and partner ids under code 900000; on success onConectOver sends the
        // acceptance message to the partner.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("route_id", routeStateInfo.routeId);
        map.put("user_id", targetId);
        NetDataDecode.loadDataPost(map,900000,this);
    }

    /**
     * 上车
     */
    private boolean getOn(boolean isNeedLocation){
        // With isNeedLocation true and a location fix available, the request also carries latitude
        // and longitude as strings plus distance and address from MyLocationManager. Otherwise
        // only route_id is sent, which the ignore-GPS choice in showGetOnDialog relies on.
        MyLocationManager myLocationManager = MyLocationManager.getInstance();
        AMapLocation aMapLocation = myLocationManager.getAMapLocation();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("route_id", routeStateInfo.routeId);
        if(isNeedLocation&&aMapLocation!=null){
            map.put("lat", "" + aMapLocation.getLatitude());
            map.put("lng", "" + aMapLocation.getLongitude());
            map.put("distance", myLocationManager.getDistance());
            map.put("address",myLocationManager.getAddress());
        }
        NetDataDecode.loadDataPost(map,1200000,this);
        // The result is always true here, so callers that test it carry on to the wait dialog.
        return true;
    }

    /**
     * 取消上车
     */
    private boolean cancelGetOn(){
        HashMap<String,Object> map=new HashMap<String, Object>();
        map.put("route_id", routeStateInfo.routeId);
        // Code 1200120 makes onConectOver send the not-yet-boarded message to the partner.
        NetDataDecode.loadDataPost(map,1200120,this);
        return true;
    }

    /**
     * 下车
     */
    private boolean getOff(boolean isNeedLocation){
        // Same location fields as getOn plus province_id; without a fix or with isNeedLocation
        // false only route_id is sent.
        MyLocationManager myLocationManager = MyLocationManager.getInstance();
        AMapLocation aMapLocation = myLocationManager.getAMapLocation();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("route_id", routeStateInfo.routeId);
        if(isNeedLocation&&aMapLocation!=null){
            map.put("province_id", myLocationManager.getProvince_id()); //省id
            map.put("lat",""+aMapLocation.getLatitude());      //纬度
            map.put("lng", "" + aMapLocation.getLongitude());
            map.put("address", myLocationManager.getAddress());
            map.put("distance", myLocationManager.getDistance());
        }
        // Callers test the true result and return straight away, so no wait dialog is shown for
        // this request.
        NetDataDecode.loadDataPost(map,1300000,this);
        return true;
    }

    /**
     * 结束行程
     */
    private void overRoute(){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Code 1300010 is reached only from the end-ride button of showGetOffDialog, and its reply
        // sends the out-of-range message.
        map.put("route_id", routeStateInfo.routeId);
        NetDataDecode.loadDataPost(map,1300010,this);
    }

    /**
     * 第2个点击方法
     */
    private void dealSecondTextClick(){
        // Branches that return skip the wait dialog at the end of this method, and branches that
        // break fall through to it. For example, state 3 with type 1 calls cancelGetOn, gets true,
        // breaks and shows the dialog, while state 4 calls getOff, gets true and returns with no
        // dialog.
        if(routeStateInfo!=null&&routeStateInfo.routeState<10){
            switch (routeStateInfo.routeState) {
                case 1:
                    switch (routeStateInfo.routeType){
                        case 1:
                        case 2:
                            refuseRoute("0");
                            break;
                        case 3:
                        case 4:
                            cancelBespeak();
                            break;
                    }
                    break;
                case 2:
                    // The cancel dialog opens its own wait dialog only when the user confirms, so
                    // this branch returns at once.
                    showCancelDialog();
                    return;
                case 3:
                    switch (routeStateInfo.routeType){
                        case 1:
                        case 3:
                            if(!cancelGetOn())
                                return;
                            break;
                    }
                    break;
                case 4:
                    if(getOff(true))
                        return;
                    break;
                case 5:
                    switch (routeStateInfo.routeType){
                        case 3:
                        case 4:
                            if(getOff(true))
                                return;
                            break;
                    }
                    break;
                case 6:
                    switch (routeStateInfo.routeType){
                        case 1:
                        case 2:
                            if(getOff(true))
                                return;
                            break;
                    }
                    break;
                case 7:
                    // Review states pass the route and partner ids to CommentActivity and return
                    // without a wait dialog, since no server request is made here.
                    Intent intent = activity.createIntent(CommentActivity.class);
                    intent.putExtra("route_id", routeStateInfo.routeId);
                    intent.putExtra("targetId", targetId);
                    activity.startActivity(intent);
                    return;
                case 8:
                    switch (routeStateInfo.routeType){
                        case 1:
                        case 2:
                            intent = activity.createIntent(CommentActivity.class);
                            intent.putExtra("route_id", routeStateInfo.routeId);
                            intent.putExtra("targetId", targetId);
                            activity.startActivity(intent);
                            break;
                    }
                    // 继续按状态9处理
                case 9:
                    // From state 8 with types 1 or 2, CommentActivity has already been started
                    // above, no case here matches and the method returns at the end of the case.
                    switch (routeStateInfo.routeType){
                        case 3:
                        case 4:
                            intent = activity.createIntent(CommentActivity.class);
                            intent.putExtra("route_id", routeStateInfo.routeId);
                            intent.putExtra("targetId", targetId);
                            activity.startActivity(intent);
                            return;
                    }
                    return;
                default:
                    break;
            }
            // Shown after requests whose reply will close it through onConectOver.
            ProgressDialogManager.showWaiteDialog(activity,"正在操作，请稍候");
        }
    }

    /**
     * 取消对话框
     */
    void showCancelDialog(){
        // Confirming cancels the booking through cancelBespeak; the back button has no listener
        // and sends nothing.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("此时取消预订将降低您的信用评级");
        builder.setPositiveButton("仍然取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancelBespeak();
                ProgressDialogManager.showWaiteDialog(activity,"正在操作，请稍候");
            }
        });
        builder.setNegativeButton("返回", null);
        Dialog dialog =builder.create();
        dialog.show();
    }

    /**
     * Opened by onConectOver when a boarding reply leaves the route in state 2 for types 1 or 3.
     * Retry sends the location again, and ignore-GPS sends only the route id.
     */
    void showGetOnDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("您们的距离超过了一定范围，上车匹配失败");
        builder.setPositiveButton("重新匹配", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getOn(true);
                ProgressDialogManager.showWaiteDialog(activity, "正在操作，请稍候");
            }
        });
        builder.setNegativeButton("忽略GPS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getOn(false);
                ProgressDialogManager.showWaiteDialog(activity, "正在操作，请稍候");
            }
        });
        Dialog dialog =builder.create();
        dialog.show();
    }
    /**
     * Opened by onConectOver when a get-off reply puts the route in state 10. Retry calls
     * getOff(true), and the other button ends the ride through overRoute.
     */
    void showGetOffDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("您们的距离超过了一定范围，下车匹配失败");
        builder.setPositiveButton("重新匹配", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getOff(true);
                ProgressDialogManager.showWaiteDialog(activity, "正在操作，请稍候");
            }
        });
        builder.setNegativeButton("结束形成", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                overRoute();
                ProgressDialogManager.showWaiteDialog(activity, "正在操作，请稍候");
            }
        });
        Dialog dialog =builder.create();
        dialog.show();
    }
    /**
     * 第3个点击方法
     */
    private void dealThridTextClick(){
        // Accept applies to state 1 with types 1 and 2. Boarding applies to state 2 with types 2
        // and 4 and to state 3 with any type. Every path that passes the checks ends with the wait
        // dialog.
        if(routeStateInfo!=null&&routeStateInfo.routeState<10){
            switch (routeStateInfo.routeState) {
                case 1:
                    switch (routeStateInfo.routeType){
                        case 1:
                        case 2:
                            agreeRoute();
                            break;
                    }
                    break;
                case 2:
                    switch (routeStateInfo.routeType){
                        case 2:
                        case 4:
                            if (!getOn(true))
                                return;
                            break;
                    }
                    break;

                case 3:
                    if(!getOn(true))
                        return;
                    break;
                default:
                    break;
            }
            ProgressDialogManager.showWaiteDialog(activity,"正在操作，请稍候～");
        }
    }

    @Override
    public void onConectOver(NetDataDecode requestData, int requestWhat,String tag) {
        // Every request from this class reports here, and tag is only set by refuseRoute.
        if(requestData.isLoadOk()){
            // The blacklist reply keeps the wait dialog open and continues straight into the
            // refuse request with tag "1"; nothing else is done for it.
            if(requestWhat==2000000){
                refuseRoute("1");
            }else{
                ProgressDialogManager.cancelWaiteDialog();
                // Any successful reply ends the failed-load state, so title taps stop reloading.
                isNeedFresh=false;
                CommonDataInfo info=requestData.getDataInfo();

                // The old state object is cleaned before being replaced, so the bar, click
                // handlers and messages below all use the state from this reply.
                if(routeStateInfo!=null){
                    routeStateInfo.clean();
                    routeStateInfo=null;
                }
                routeStateInfo =new RouteStateInfo(info);
                // Only action replies produce an automatic chat message to the partner; the plain
                // state load does not.
                if(requestWhat!=2200000){
                    // Content starts empty and is chosen below by request code. The extra becomes
                    // JSON holding mmg_type "route" and, under mmg_content, the route id, the
                    // target id and, for a blacklisting refusal, the action "pull_black".
                    TextMessage textMessage = new TextMessage("");
                    JSONObject jsonObject = new JSONObject();
                    JSONObject json = new JSONObject();
                    try {
                        jsonObject.put("mmg_type","route");
                        json.put("route_id",routeStateInfo.routeId);
                        json.put("target_id",targetId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The cancel-boarding reply gets its own text. Because the next check starts a
                    // separate if chain, none of its branches match code 1200120, and this text is
                    // kept.
                    if(requestWhat==1200120)
                        textMessage.setContent("[系统自动]您还未上车，请重新确认已上车。");
                    if(requestWhat==1300010)
                        textMessage.setContent("[系统自动]我们的距离超出范围了,此行程无效了。");
                    else
                    if(requestWhat==2000000){
                        refuseRoute("1");
                        return;
                    }
                    else if(requestWhat==1000000){
                        // Only the refusal started by the blacklist chain marks the message with
                        // the pull_black action.
                        if("1".equals(tag))
                            try {
                                json.put("action","pull_black");
                            }catch (Exception e){
                            }
                        // Each of the four route types gets the same booking-failed text.
                        switch (routeStateInfo.routeType){
                            case 1:
                                textMessage.setContent("[系统自动]预约未成功。");
                                break;
                            case 2:
                                textMessage.setContent("[系统自动]预约未成功。");
                                break;
                            case 3:
                                textMessage.setContent("[系统自动]预约未成功。");
                                break;
                            case 4:
                                textMessage.setContent("[系统自动]预约未成功。");
                                break;
                        }
                    } else if(requestWhat==900000){
                        textMessage.setContent("[系统自动]我接受了您的预约，要准时来哦。");
                    } else if(requestWhat==1100000){
                        // Types 1 and 3 get the cannot-ride text, and types 2 and 4 get the
                        // booking-cancelled text.
                        switch (routeStateInfo.routeType){
                            case 1:
                                textMessage.setContent("[系统自动]抱歉，我这次不能搭乘您了。");
                                break;
                            case 2:
                                textMessage.setContent("[系统自动]此次预约已被取消了。");
                                break;
                            case 3:
                                textMessage.setContent("[系统自动]抱歉，我这次不能搭乘您了。");
                                break;
                            case 4:
                                textMessage.setContent("[系统自动]此次预约已被取消了。");
                                break;
                        }
                    } else if(requestWhat==1200000){
                        // A boarding reply that still reports state 2 for types 1 or 3 counts as a
                        // failed distance match. The user gets the retry dialog, the LocationInfo
                        // event is posted and the bar is redrawn, but no chat message is sent.
                        if(routeStateInfo.routeState ==2){
                            switch (routeStateInfo.routeType){
                                case 1:
                                case 3:
                                    showGetOnDialog();
                                    EventBus.getDefault().post(new LocationInfo(300000L, true, routeStateInfo.routeId));
                                    refreshStateView();
                                    return;
                            }
                        }else{
                            switch (routeStateInfo.routeType){
                                case 1:
                                case 3:
                                    textMessage.setContent("[系统自动]搭上啦，让我们开启愉快的旅程吧。");
                                    break;
                                case 2:
                                case 4:
                                    textMessage.setContent("[系统自动]上车啦，旅途愉快。");
                                    break;
                            }
                        }
                        // Posted for every boarding reply that reaches this point. A getting-off
                        // reply within range posts LocationInfo with 600000L and false instead.
                        EventBus.getDefault().post(new LocationInfo(300000L, true, routeStateInfo.routeId));
                    }else
                    if(requestWhat==1300000){
                        // State 10 after a get-off request counts as a distance mismatch. The
                        // dialog offers a retry or ending the ride, and the method returns before
                        // any message or LocationInfo event is sent.
                        if(routeStateInfo.routeState ==10){
                            showGetOffDialog();
                            refreshStateView();
                            return;
                        }else if(routeStateInfo.routeState>=7){
                            textMessage.setContent("[系统自动]我已下车，感谢您的陪伴。");
                        } else{
                            switch (routeStateInfo.routeType){
                                case 1:
                                case 3:
                                    textMessage.setContent("[系统自动]我已下车，谢谢您的陪伴。");
                                    break;
                                case 2:
                                case 4:
                                    textMessage.setContent("[系统自动]我已下车，谢谢您的搭乘。");
                                    break;
                            }
                        }
                        EventBus.getDefault().post(new LocationInfo(600000L, false, routeStateInfo.routeId));
                    }
                    try {
                        // The inner JSON is attached only after all branches have run, so the
                        // pull_black action added above is included.
                        jsonObject.put("mmg_content",json);
                    }catch (Exception e){
                    }
                    textMessage.setExtra(jsonObject.toString());
                    // Sent to the chat partner with null as the last argument.
                    RongUtil.sendMessage(targetId,textMessage,null);
                }
                // The bar is redrawn from the new state after every successful non-blacklist
                // reply.
                refreshStateView();
                // Final step of the blacklist chain: the private conversation is removed, a
                // MainNoticationMesage(0) event is posted, a toast is shown and the chat screen is
                // closed. This only happens when a RongIM instance exists.
                if(requestWhat==1000000&&"1".equals(tag)){
                    if(RongIM.getInstance()!=null){
                        RongIM.getInstance().getRongClient().removeConversation(Conversation.ConversationType.PRIVATE,targetId);
                        EventBus.getDefault().post(new MainNoticationMesage(0));
                        ZwyCommon.showToast("已把对方拉黑");
                        activity.finish();
                    }
                }
            }
        }else{
            // Failures always close the wait dialog. A failed state load turns the title into a
            // tap-to-refresh prompt and hides the buttons, while any other failure shows the
            // server's message as a toast.
            ProgressDialogManager.cancelWaiteDialog();
            if(requestWhat==2200000){
                isNeedFresh=true;
                title_text.setText("获取行程状态失败，点击刷新");
                button_view.setVisibility(View.GONE);
            }else
                ZwyCommon.showToast(requestData.getMessage());

        }
    }
}
