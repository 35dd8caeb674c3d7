/*
 * Screen for message notification settings, with a master switch for new-message notifications and
 * a quiet-hours ("distraction-free") switch that has start and end times. Clicks on the rows call
 * dealNewMessageNitifation or refreshTimeView, or open a DayDialog. These read the stored times
 * from ZwyPreferenceManager, turn them into a start string plus a span in minutes through
 * stringToDate and compareMin, and ask the RongIM client to set or remove its
 * conversation-notification quiet hours. The SDK callbacks only post message codes to handler,
 * which on the main thread writes the switch flags back to preferences and updates the rows. So a
 * switch's stored state changes only after the SDK reports success, except when quiet hours are
 * switched on with no stored times. Stored times are expected as HH:mm:ss strings.
 */
package com.galnelix.dada.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.dialog.DayDialog;
import com.galnelix.data.ZwyPreferenceManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MessageSetActivity extends TitleActivity {
    /**
     * Message codes for handler. The first four carry a switch change that is applied to
     * preferences and views only once the SDK call behind it succeeds.
     */
    private static final int NOTIFICATION_ISCHECKED = 1;
    private static final int NOTIFICATION_FREE_ISCHECKED = 2;
    private static final int NOTIFICATION_NOCHECKCKED = 3;
    private static final int NOTIFICATION_FREE_NOCHECKED = 4;
    /**
     * Codes that only show a result toast. OK_TYPE comes from the time pickers' calls, and
     * FAIL_TYPE from any failed SDK call.
     */
    private static final int OK_TYPE = 11;
    private static final int FAIL_TYPE = 12;
    View distraction_free_start_time;
    View distraction_free_end_time;
    TextView distraction_free_start_time_text;
    TextView distraction_free_end_time_text;
    TextView distraction_free_time_text;
    ImageView receive_new_message_notifi_image;
    /**
     * Initial hour and minute for the next DayDialog. They are seeded from the clock in onCreate,
     * then overwritten from a stored time when a picker opens. With no stored time, the values
     * read for the previous picker are reused: if the start is stored as 21:00:00 and no end is
     * stored, the end picker opens at 21:00.
     */
    int hourOfDays;
    int minutes;
    /**
     * Rows that get the click listener. Order matters: setAllEnable skips index 0, the new-message
     * row, so that row stays usable to turn notifications back on.
     */
    private int[] ids = {R.id.receive_new_message_notifi_view, R.id.sound_view, R.id.vibrate_view,
            R.id.show_new_message_content_view, R.id.distraction_free_start_time_view, R.id.distraction_free_end_time_view,
            R.id.distraction_free_time_view, R.id.function_notifi_view};
    /**
     * Last confirmed picker values, each the dialog's getMinute() result with ":00" appended.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Pattern for stringToDate. With no date fields, SimpleDateFormat places the parsed time on
     * the epoch day, so two parsed times differ only by their time of day.
     */
    private String mTimeFormat = "HH:mm:ss";
    /**
     * Created while the activity is built on the main thread, so it runs there. SDK callbacks send
     * codes here instead of touching preferences or views themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOTIFICATION_ISCHECKED:
                    // The master flag is written here, after success, not when the row is clicked.
                    ZwyPreferenceManager.setNewMessageNotificationFlag(true);
                    setAllEnable(true);
                    break;
                case NOTIFICATION_FREE_ISCHECKED:
                    ZwyPreferenceManager.setDistractionFreeFlag(true);
                    distraction_free_start_time.setVisibility(View.VISIBLE);
                    distraction_free_end_time.setVisibility(View.VISIBLE);
                    distraction_free_time_text.setText("开启");
                    break;
                case NOTIFICATION_NOCHECKCKED:
                    ZwyPreferenceManager.setNewMessageNotificationFlag(false);
                    setAllEnable(false);
                    break;
                case NOTIFICATION_FREE_NOCHECKED:
                    ZwyPreferenceManager.setDistractionFreeFlag(false);
                    distraction_free_start_time.setVisibility(View.GONE);
                    distraction_free_end_time.setVisibility(View.GONE);
                    distraction_free_time_text.setText("关闭");
                    break;
                case OK_TYPE:
                    ZwyCommon.showToast("设置成功");
                    break;
                case FAIL_TYPE:
                    ZwyCommon.showToast("设置失败，请重试");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_set_view);
        getTitleContror().getTitleCentreView().post(getString(R.string.message_set));
        distraction_free_start_time = findViewById(R.id.distraction_free_start_time);
        distraction_free_end_time = findViewById(R.id.distraction_free_end_time);
        distraction_free_start_time_text = (TextView) findViewById(R.id.distraction_free_start_time_text);
        distraction_free_end_time_text = (TextView) findViewById(R.id.distraction_free_end_time_text);
        distraction_free_time_text = (TextView) findViewById(R.id.distraction_free_time_text);
        receive_new_message_notifi_image = (ImageView) findViewById(R.id.receive_new_message_notifi_image);
        for (int id : ids) {
            findViewById(id).setOnClickListener(mListener);
        }
        Calendar calendar = Calendar.getInstance();
        hourOfDays = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);
        // Restores both switches from preferences without calling the SDK. What is shown is the
        // last state written by the handler or by refreshTimeView's no-times path.
        setAllEnable(ZwyPreferenceManager.getNewMessageNotificationFlag());
        if (ZwyPreferenceManager.getDistractionFreeFlag()) {
            distraction_free_start_time.setVisibility(View.VISIBLE);
            distraction_free_end_time.setVisibility(View.VISIBLE);
            distraction_free_time_text.setText("开启");
        } else {
            distraction_free_start_time.setVisibility(View.GONE);
            distraction_free_end_time.setVisibility(View.GONE);
            distraction_free_time_text.setText("关闭");
        }
        // Stored times are shown as they are, even while the quiet-hours rows are hidden.
        distraction_free_start_time_text.setText(ZwyPreferenceManager.getDistractionFreeStartTime());
        distraction_free_end_time_text.setText(ZwyPreferenceManager.getDistractionFreeEndTime());
    }

    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.distraction_free_time_view:
                    // Each toggle passes the opposite of the stored flag. The flag itself changes
                    // only when the handler receives the matching success code.
                    refreshTimeView(!ZwyPreferenceManager.getDistractionFreeFlag());
                    break;
                case R.id.receive_new_message_notifi_view:
                    dealNewMessageNitifation(!ZwyPreferenceManager.getNewMessageNotificationFlag());
                    break;
                case R.id.distraction_free_start_time_view:
                    String starttime = ZwyPreferenceManager.getDistractionFreeStartTime();
                    if (starttime != null && !"".equals(starttime)) {
                        // Reads a stored time by position, assuming an HH:mm prefix: "22:30:00"
                        // gives hour 22 and minute 30.
                        hourOfDays = Integer.parseInt(starttime.substring(0, 2));
                        minutes = Integer.parseInt(starttime.substring(3, 5));
                    }
                    final DayDialog startDialog = new DayDialog(getActivity(), false, true, hourOfDays, minutes);
                    startDialog.show();
                    startDialog.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDialog.dismiss();
                            // The new time is saved before the span check, so it is kept even when
                            // the SDK call below is skipped, refused or fails.
                            mStartTime = startDialog.getMinute() + ":00";
                            distraction_free_start_time_text.setText(mStartTime);
                            ZwyPreferenceManager.setDistractionFreeStartTime(mStartTime);
                            // The window is pushed only when both ends are stored, and this
                            // happens whether or not quiet hours are switched on.
                            String endtime = ZwyPreferenceManager.getDistractionFreeEndTime();
                            if (endtime != null && !"".equals(endtime)) {
                                Date datastart = stringToDate(mStartTime, mTimeFormat);
                                Date dataend = stringToDate(endtime, mTimeFormat);
                                // A parse failure makes compareMin return 0, which
                                // setConversationTime then refuses with a toast.
                                long spansTime = compareMin(datastart, dataend);
                                setConversationTime(mStartTime, (int) Math.abs(spansTime));
                            }
                        }
                    });
                    break;
                case R.id.distraction_free_end_time_view:
                    String endtime = ZwyPreferenceManager.getDistractionFreeEndTime();
                    if (endtime != null && !"".equals(endtime)) {
                        hourOfDays = Integer.parseInt(endtime.substring(0, 2));
                        minutes = Integer.parseInt(endtime.substring(3, 5));
                    }
                    final DayDialog endDialog = new DayDialog(getActivity(), false, true, hourOfDays, minutes);
                    endDialog.show();
                    endDialog.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            endDialog.dismiss();
                            // Same flow as the start picker with the ends swapped: the new end is
                            // stored first, then paired with the stored start.
                            mEndTime = endDialog.getMinute() + ":00";
                            distraction_free_end_time_text.setText(mEndTime);
                            ZwyPreferenceManager.setDistractionFreeEndTime(mEndTime);
                            String starttime = ZwyPreferenceManager.getDistractionFreeStartTime();
                            if (starttime != null && !"".equals(starttime)) {
                                Date datastart = stringToDate(starttime, mTimeFormat);
                                Date dataend = stringToDate(mEndTime, mTimeFormat);
                                long spansTime = compareMin(datastart, dataend);
                                setConversationTime(starttime, (int) Math.abs(spansTime));
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Pushes a quiet-hours window to the RongIM client. It returns silently when the client or the
     * start time is missing. Otherwise the range check runs on the handler's thread, and a span
     * outside 1 to 1439 minutes only shows a toast. Example: start 22:00:00 and end 07:00:00 give
     * 540 minutes, which is accepted; equal times give 0, which is refused.
     */
    private void setConversationTime(final String startTime, final int spanMins) {
        if (RongIM.getInstance() == null) {
            return;
        }
        if (startTime == null || "".equals(startTime)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (spanMins > 0 && spanMins < 24 * 60) {
                    Log.e("", "----设置勿扰时间startTime；" + startTime + "---spanMins:" + spanMins);
                    RongIM.getInstance().getRongClient().setConversationNotificationQuietHours(startTime, spanMins, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            // Only a result toast is shown here; the picker already wrote the
                            // preference.
                            handler.sendEmptyMessage(OK_TYPE);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            handler.sendEmptyMessage(FAIL_TYPE);
                        }
                    });
                } else {
                    ZwyCommon.showToast("间隔时间必须>0");
                }
            }
        });
    }


    /**
     * Applies the master switch, where flag is the wanted new state. Turning it on restores
     * whatever quiet hours the other switch and the stored times call for. Turning it off sets a
     * quiet window of almost the whole day. Each path reports to the handler, which saves the flag
     * and updates the rows on success.
     */
    void dealNewMessageNitifation(boolean flag) {
        if (flag) {
            if (ZwyPreferenceManager.getDistractionFreeFlag()) {
                // 开启勿扰间，设置会话接收不通知
                String endtime = ZwyPreferenceManager.getDistractionFreeEndTime();
                String starttimes = ZwyPreferenceManager.getDistractionFreeStartTime();
                // With either time missing, the defaults below are only shown, not stored, and the
                // SDK's quiet hours are removed entirely.
                if (endtime == null || starttimes == null || "".equals(endtime) || "".equals(starttimes)) {
                    // 设置默认勿扰时间
                    distraction_free_start_time_text.setText("23:59:59");
                    distraction_free_end_time_text.setText("00:00:00");
                    if (RongIM.getInstance() == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RongIM.getInstance().getRongClient().removeConversationNotificationQuietHours(new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    handler.sendEmptyMessage(NOTIFICATION_ISCHECKED);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    handler.sendEmptyMessage(FAIL_TYPE);
                                }
                            });
                        }
                    });
                } else {
                    // Rebuilds the window from the stored pair. For example, 23:00:00 to 06:30:00
                    // gives 450 minutes through compareMin's midnight wrap.
                    Date datastart = stringToDate(starttimes, mTimeFormat);
                    Date dataend = stringToDate(endtime, mTimeFormat);
                    long spansTime = compareMin(datastart, dataend);
                    distraction_free_start_time_text.setText(starttimes);
                    distraction_free_end_time_text.setText(endtime);
                    if (RongIM.getInstance() == null) {
                        return;
                    }
                    if (starttimes == null || "".equals(starttimes)) {
                        return;
                    }
                    final String finalStarttimes = starttimes;
                    final long finalSpansTime = spansTime;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the same 1 to 1439 minute range as setConversationTime. Outside
                            // it, the master switch stays as it was, because no success code is
                            // sent.
                            if (finalSpansTime > 0 && finalSpansTime < 24 * 60) {
                                RongIM.getInstance().getRongClient().setConversationNotificationQuietHours(finalStarttimes, (int) Math.abs(finalSpansTime), new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        handler.sendEmptyMessage(NOTIFICATION_ISCHECKED);
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        handler.sendEmptyMessage(FAIL_TYPE);
                                    }
                                });
                            } else {
                                ZwyCommon.showToast("间隔时间必须>0");
                            }
                        }
                    });
                }
            } else {
                // With quiet hours switched off, clearing the SDK's quiet hours leaves
                // notifications fully on.
                if (RongIM.getInstance() == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RongIM.getInstance().getRongClient().removeConversationNotificationQuietHours(new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                handler.sendEmptyMessage(NOTIFICATION_ISCHECKED);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                handler.sendEmptyMessage(FAIL_TYPE);
                            }
                        });
                    }
                });
            }

        } else {
            if (RongIM.getInstance() == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The window starts at midnight and runs 1439 minutes, one minute short of a
                    // full day, so it stays inside the 1440 limit used elsewhere here. Success
                    // turns the master flag off and disables the other rows.
                    RongIM.getInstance().getRongClient().setConversationNotificationQuietHours("00:00:00", Math.abs(24 * 60 - 1), new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            handler.sendEmptyMessage(NOTIFICATION_NOCHECKCKED);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            handler.sendEmptyMessage(FAIL_TYPE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Applies the quiet-hours switch, where flag is the wanted new state. Turning it on with both
     * times stored sends their window to the SDK, and turning it off removes the SDK's quiet
     * hours. The master switch is not consulted on either path.
     */
    void refreshTimeView(boolean flag) {
        if (flag) {
            String endtime = ZwyPreferenceManager.getDistractionFreeEndTime();
            String starttimes = ZwyPreferenceManager.getDistractionFreeStartTime();
            if (endtime == null || starttimes == null || "".equals(endtime) || "".equals(starttimes)) {
                // As in dealNewMessageNitifation, the defaults are shown but not stored. Here the
                // flag changes without an SDK call.
                distraction_free_start_time_text.setText("23:59:59");
                distraction_free_end_time_text.setText("00:00:00");
                ZwyPreferenceManager.setDistractionFreeFlag(true);
                distraction_free_start_time.setVisibility(View.VISIBLE);
                distraction_free_end_time.setVisibility(View.VISIBLE);
                distraction_free_time_text.setText("开启");
            } else {
                Date datastart = stringToDate(starttimes, mTimeFormat);
                Date dataend = stringToDate(endtime, mTimeFormat);
                long spansTime = compareMin(datastart, dataend);
                distraction_free_start_time_text.setText(starttimes);
                distraction_free_end_time_text.setText(endtime);
                if (RongIM.getInstance() == null) {
                    return;
                }
                if (starttimes == null || "".equals(starttimes)) {
                    return;
                }
                final String finalStarttimes = starttimes;
                final long finalSpansTime = spansTime;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A span out of range shows a toast and leaves the switch off, since only
                        // success sends NOTIFICATION_FREE_ISCHECKED.
                        if (finalSpansTime > 0 && finalSpansTime < 24 * 60) {
                            RongIM.getInstance().getRongClient().setConversationNotificationQuietHours(finalStarttimes, (int) Math.abs(finalSpansTime), new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    handler.sendEmptyMessage(NOTIFICATION_FREE_ISCHECKED);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    handler.sendEmptyMessage(FAIL_TYPE);
                                }
                            });
                        } else {
                            ZwyCommon.showToast("间隔时间必须>0");
                        }
                    }
                });
            }
        } else {
            if (RongIM.getInstance() == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RongIM.getInstance().getRongClient().removeConversationNotificationQuietHours(new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            handler.sendEmptyMessage(NOTIFICATION_FREE_NOCHECKED);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            handler.sendEmptyMessage(FAIL_TYPE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns the minutes from before to after, adding one day when after is earlier so the window
     * can wrap past midnight. Examples: 08:00:00 to 09:30:00 gives 90, and 22:00:00 to 07:00:00
     * gives 7h + 24h − 22h = 9h = 540. Equal times give 0, and so does a null argument, as after a
     * failed parse. Integer division drops leftover seconds.
     */
    public long compareMin(Date before, Date after) {
        long span = 0;
        long between = 0;
        if (before == null || after == null) {
            return 0;
        }
        if (after.getTime() >= before.getTime()) {
            between = (after.getTime() - before.getTime());//得到两者的毫秒数
        } else if (after.getTime() < before.getTime()) {
            between = (after.getTime() + 60 * 60 * 24 * 1000 - before.getTime());//得到两者的毫秒数
        }
        span = Math.abs(between) / (1000 * 60);
        return span;
    }

    /**
     * Parses with a new SimpleDateFormat on each call and returns null on a ParseException, which
     * compareMin turns into a span of 0.
     */
    public Date stringToDate(String dateStr, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            date = formatter.parse(dateStr);
        } catch (ParseException e) {
        }
        return date;
    }

    private String getDaysTime(int hourOfDay, int minite) {
        String hourOfDayString = "0" + hourOfDay;
        String minuteString = "0" + minite;
        String daysTime;
        if (hourOfDay < 10 && minite >= 10) {
            //hourOfDay<10（使用0来补齐两位）
            daysTime = hourOfDayString + ":" + minite + ":" + "00";
        } else if (minite < 10 && hourOfDay >= 10) {
            //minute<10（使用0来补齐两位）
            daysTime = hourOfDay + ":" + minuteString + ":" + "00";
        } else if (hourOfDay < 10 && minite < 10) {
            daysTime = hourOfDayString + ":" + minuteString + ":" + "00";
        } else {
            daysTime = hourOfDay + ":" + minite + ":" + "00";
        }
        return daysTime;
    }

    /**
     * Shows the master switch state on its icon and enables or disables every row in ids after the
     * first.
     */
    private void setAllEnable(boolean enable) {
        if (enable) {
            receive_new_message_notifi_image.setImageResource(R.drawable.key_select_icon);
        } else {
            receive_new_message_notifi_image.setImageResource(R.drawable.key_normal_icon);
        }
        // The cast needs each of these rows to be a RelativeLayout in the layout. A view that is
        // not found reaches setEnable as null and is skipped.
        for (int id = 1; id < ids.length; id++) {
            setEnable((RelativeLayout) findViewById(ids[id]), enable);
        }
    }

    /**
     * Enables or disables the row and its direct children only; deeper descendants keep their own
     * state.
     */
    private void setEnable(RelativeLayout view, boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
            int count = view.getChildCount();
            for (int id = 0; id < count; id++) {
                View childView = view.getChildAt(id);
                childView.setEnabled(enable);
            }
        }
    }
}
