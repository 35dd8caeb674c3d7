/*
 * Turns a route record held in a CommonDataInfo into int codes for the UI, plus the chatShow label
 * and a reformatted start time. The codes are a route type for the current user's role, a route
 * state and an answer state. The constructor runs dealCommonDataInfo, which compares the record's
 * publisher_id and answer_id with the stored user_id. It then maps the status strings onto the
 * constants below and picks the label in initRouteShow. Fields keep their int default of 0
 * whenever a step returns early.
 */
package com.galnelix.dada.data;

import android.text.TextUtils;

import com.galnelix.base.ZwyLog;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.UserDataManager;
import com.galnelix.decode.DateFormatManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RouteStateInfo {

    /**
     * Each route type combines whether the current user published the route with the record's type
     * value, as mapped in dealCommonDataInfo.
     */
    public static final int ROUTE_TYPE_MY_OWER = 1;
    public static final int ROUTE_TYPE_MY_PASSENGER = 2;
    public static final int ROUTE_TYPE_OTHER_OWER = 3;
    public static final int ROUTE_TYPE_OTHER_PASSENGER = 4;

    /**
     * The codes are distinct ints matched by the switch in initRouteShow. Invalid is 10 and
     * finished is 11, and ROUTE_NO_STATE (13) marks a record with no state for this user.
     */
    public static final int ROUTE_INIT_STATE = 0;
    public static final int ROUTE_ANSWERED_STATE = 1;
    public static final int ROUTE_BESPEAK_STATE = 2;
    public static final int ROUTE_GETON_STATE = 3;
    public static final int ROUTE_DRIVING_STATE = 4;
    public static final int ROUTE_PUBLISHER_GETOFF_STATE = 5;
    public static final int ROUTE_ANSWER_GETOFF_STATE = 6;
    public static final int ROUTE_TO_EVALUATED_STATE = 7;
    public static final int ROUTE_ANSWER_EVALUATED_STATE = 8;
    public static final int ROUTE_PUBLISHER_EVALUATED_STATE = 9;
    public static final int ROUTE_FINISH_STATE = 11;
    public static final int ROUTE_INVALID_STATE = 10;
    public static final int ROUTE_DELETED_STATE = 12;
    public static final int ROUTE_NO_STATE = 13;

    public static final int ANSWER_INIT_STATE = 0;
    public static final int ANSWER_AGREE_STATE = 1;
    public static final int ANSWER_REFUSED_STATE = 2;
    public static final int ANSWER_COMPLETED_STATE = 3;
    public static final int ANSWER_INVALID_STATE = 4;
    public static final int ANSWER_CANCLED_STATE = 5;
    public static final int ANSWER_NONE_STATE = 6;

    public int routeType;//路程类型
    public int routeState;//路程状态
    public String routeId;

    public int answerState;//搭乘人状态
    public String answerId;//搭乘人的id

    public String chatShow;//聊天框的显示不同的状态
    public String start_time;
    boolean isOwer;//是否是车主
    boolean isSelelf;//是否是自己发布的

    /**
     * The record passed to the constructor, kept so clean can pass cleanup on to it; it may be
     * null.
     */
    CommonDataInfo dataInfo;

    public RouteStateInfo(CommonDataInfo dataInfo) {
        dealCommonDataInfo(dataInfo);
    }

    /**
     * A null record, or a user who is neither publisher nor answerer, ends with ROUTE_NO_STATE. In
     * that case routeType and answerState stay 0 (the latter equal to ANSWER_INIT_STATE), and
     * chatShow stays null.
     */
    private void dealCommonDataInfo(CommonDataInfo dataInfo) {
        this.dataInfo = dataInfo;
        if (dataInfo == null) {
            routeState = ROUTE_NO_STATE;
            return;
        }
        String status = dataInfo.getString("status");//行程状态
        String publisher_id = dataInfo.getString("publisher_id");
        String id = dataInfo.getString("id");
        String answer_status = dataInfo.getString("answer_status");//搭乘者的状态
        String answer_id = dataInfo.getString("answer_id");
        String type = dataInfo.getString("type");
        String start_time = dataInfo.getString("start_time");
        // start_time stays null when the record has none. Otherwise its final value is the
        // DateFormatManager conversion from dateFormat2 to dateFormat12, assigned after the parse
        // attempt.
        if (!TextUtils.isEmpty(start_time)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");//需要转换的
            SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat("MM-dd hh:mm");//需要转换成的
            Date date = null;
            try {
                date = formatter.parse(start_time);
                this.start_time = mySimpleDateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            this.start_time = DateFormatManager.getFormatDate(start_time, DateFormatManager.dateFormat2, DateFormatManager.dateFormat12);
        }
        routeId = id;
        answerId = answer_id;
        String user_id = UserDataManager.getInstance().getString("user_id");
        // As publisher, type "owner" gives MY_OWER and anything else MY_PASSENGER. As answerer the
        // mapping is reversed: type "owner" gives OTHER_PASSENGER and anything else OTHER_OWER.
        if (user_id.equals(publisher_id)) {//自己是发布人
            if ("owner".equals(type)) {//自己是车主
                routeType = ROUTE_TYPE_MY_OWER;
            } else {//自己是乘客
                routeType = ROUTE_TYPE_MY_PASSENGER;
            }
        } else if (user_id.equals(answer_id)) {//自己是应答人
            if ("owner".equals(type)) {//发布人是车主
                routeType = ROUTE_TYPE_OTHER_PASSENGER;
            } else {//发布人是乘客
                routeType = ROUTE_TYPE_OTHER_OWER;
            }
        } else {
            routeState = ROUTE_NO_STATE;
            return;
        }
        // A refused or cancelled answer skips the route state mapping. answerState is set to
        // ANSWER_REFUSED_STATE or ANSWER_CANCLED_STATE, and chatShow stays null.
        if ("refused".equals(answer_status) || "cancelled".equals(answer_status)) {
            routeState = ROUTE_NO_STATE;
            answerState = "refused".equals(answer_status) ? ANSWER_REFUSED_STATE : ANSWER_CANCLED_STATE;
        } else {
            // A status outside this list, or a null one, assigns nothing, so routeState keeps its
            // default 0 (ROUTE_INIT_STATE) and chatShow becomes "".
            if ("init".equals(status)) {
                routeState = ROUTE_INIT_STATE;
            } else if ("answered".equals(status)) {
                routeState = ROUTE_ANSWERED_STATE;
            } else if ("bespeak".equals(status)) {
                routeState = ROUTE_BESPEAK_STATE;
            } else if ("geton".equals(status)) {
                routeState = ROUTE_GETON_STATE;
            } else if ("driving".equals(status)) {
                routeState = ROUTE_DRIVING_STATE;
            } else if ("publisher_getoff".equals(status)) {
                routeState = ROUTE_PUBLISHER_GETOFF_STATE;
            } else if ("answer_getoff".equals(status)) {
                routeState = ROUTE_ANSWER_GETOFF_STATE;
            } else if ("invalid".equals(status)) {
                routeState = ROUTE_INVALID_STATE;
            } else if ("to_evaluate".equals(status)) {
                routeState = ROUTE_TO_EVALUATED_STATE;
            } else if ("publisher_evaluated".equals(status)) {
                routeState = ROUTE_PUBLISHER_EVALUATED_STATE;
            } else if ("answer_evaluated".equals(status)) {
                routeState = ROUTE_ANSWER_EVALUATED_STATE;
            } else if ("finished".equals(status)) {
                routeState = ROUTE_FINISH_STATE;
            } else if ("deleted".equals(status)) {
                routeState = ROUTE_DELETED_STATE;
            }
            // A null, empty or unknown answer_status maps to ANSWER_NONE_STATE.
            if ("init".equals(answer_status)) {
                answerState = ANSWER_INIT_STATE;
            } else if ("agreed".equals(answer_status)) {
                answerState = ANSWER_AGREE_STATE;
            } else if ("refused".equals(answer_status)) {
                answerState = ANSWER_REFUSED_STATE;
            } else if ("completed".equals(answer_status)) {
                answerState = ANSWER_COMPLETED_STATE;
            } else if ("invalid".equals(answer_status)) {
                answerState = ANSWER_INVALID_STATE;
            } else if ("cancelled".equals(answer_status)) {
                answerState = ANSWER_CANCLED_STATE;
            } else {
                answerState = ANSWER_NONE_STATE;
            }
            initRouteShow();
        }
    }

    /**
     * Sets chatShow from routeState. Init, answered, invalid, finished, deleted and no-state give
     * "". Each trip stage gets its own label, both get-off states share "已下车" and all three
     * evaluation states share "待评价". The result is logged under the tag "dada".
     */
    private void initRouteShow() {
        switch (routeState) {
            case ROUTE_INIT_STATE:
            case ROUTE_ANSWERED_STATE:
            case ROUTE_INVALID_STATE:
            case ROUTE_FINISH_STATE:
            case ROUTE_DELETED_STATE:
            case ROUTE_NO_STATE:
                chatShow = "";
                break;
            case ROUTE_BESPEAK_STATE:
                chatShow = "已预约";
                break;
            case ROUTE_GETON_STATE:
                chatShow = "已上车";
                break;
            case ROUTE_DRIVING_STATE:
                chatShow = "行驶中";
                break;
            case ROUTE_PUBLISHER_GETOFF_STATE:
            case ROUTE_ANSWER_GETOFF_STATE:
                chatShow = "已下车";
                break;
            case ROUTE_TO_EVALUATED_STATE:
            case ROUTE_ANSWER_EVALUATED_STATE:
            case ROUTE_PUBLISHER_EVALUATED_STATE:
                chatShow = "待评价";
                break;
        }
        ZwyLog.i("dada", chatShow);
    }

    /**
     * Passes the clean call on to the held CommonDataInfo when one was given; this object's own
     * fields are left as they are.
     */
    public void clean() {
        if (null != dataInfo) {
            dataInfo.clean();
        }
    }
}
