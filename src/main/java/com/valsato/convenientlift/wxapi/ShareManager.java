/*
 * Shows a share dialog for a titled link with an optional thumbnail bitmap. It has two WeChat
 * buttons and a Sina button, and the WeChat buttons differ only in the boolean they pass to
 * shareWebPage. The Sina share is handed to the owning SinaShareActivity, and only that button
 * then reports the share to the server through req. req picks its endpoint from the share type.
 * The static share fields hold the type and ids of the most recently opened dialog and are shared
 * by every instance.
 */
package com.valsato.convenientlift.wxapi;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.R;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

/**
 * 分享管理类
 */
public class ShareManager {
    /**
     * The owning activity is used as the dialog context, as the WeichatShareManager argument and
     * as the Sina share handler.
     */
    SinaShareActivity activity;
    WeichatShareManager weichatShareManager;

    public ShareManager(SinaShareActivity activity) {
        this.activity = activity;
        weichatShareManager = new WeichatShareManager(activity);
    }

    /**
     * 展示对话框
     *
     * @param information_title
     * @param des
     * @param imagePath
     * @param userid
     * @param url
     * @param bp
     * @param type
     * @param activity_id
     * @param medal_id
     */
    public void showSelectDialog(final String information_title, final String des,
                                 final String imagePath, int userid, final String url, final Bitmap bp,
                                 final String type, final String activity_id, final String medal_id) {
        // These are written before the dialog is built, so they keep the latest values even when
        // the user dismisses the dialog without sharing.
        shareType = type;
        shareActivityId = activity_id;
        shareMedalId = medal_id;
        final Dialog dialog = new Dialog(activity, R.style.selectorDialog);
        dialog.setContentView(R.layout.share_dialog_view);
        dialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.share_circle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a bitmap, the overload that also takes imagePath and bp is used; otherwise
                // the four-argument overload with no image is used. The true flag is the only
                // difference from the share_weichat button.
                if (bp != null) {
                    weichatShareManager.shareWebPage(url, information_title,
                            des, imagePath, true, bp);
                } else {
                    weichatShareManager.shareWebPage(url, information_title,
                            des, true);
                }

                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.share_weichat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bp != null) {
                    weichatShareManager.shareWebPage(url, information_title,
                            des, imagePath, false, bp);
                } else {
                    weichatShareManager.shareWebPage(url, information_title,
                            des, false);
                }

                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.share_sina).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bp != null) {
                    // Title and url are joined with no separator, so "Ride" and "u1" become
                    // "Rideu1". Without a bitmap, the bundled share_logo_icon drawable is sent
                    // instead.
                    activity.shareTextAndImage(information_title + url, bp);
                } else {
                    activity.shareTextAndImage(information_title + url,
                            R.drawable.share_logo_icon);
                }

                // Only the Sina path reports the share; the two WeChat buttons never call req.
                req(type, activity_id, medal_id);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    static String shareType;
    static String shareActivityId;
    static String shareMedalId;

    /**
     * Posts a share report with empty params and the current user's token, or only shows a toast
     * when there is no network. type must be non-null. A type of "huodong" builds the path from
     * the user id, activity_id and medal_id: user 7, activity "12" and medal "3" end in
     * /activity/share/7/12/3. Any other type posts to the generic share endpoint.
     */
    public void req(String type, String activity_id, String medal_id) {
        if (NetUtil.hasNetwork(activity)) {
            // The shared AbHttpUtil instance is fetched again on each call and stored in the
            // field.
            mAbHttpUtil = AbHttpUtil.getInstance(activity);
            mAbHttpUtil.setDebug(true);
            DadaApplication dadaApplication = DadaApplication.getInstance();
            String token = dadaApplication.user.getToken();
            AbRequestParams params = new AbRequestParams();

            if (!type.equals("huodong")) {
                mAbHttpUtil.post("http://api.carpool.example/my/share",
                        params, new AbFileHttpResponseListenerImpl(),
                        DadaApplication.context, token);
            } else {
                String url = "http://api.carpool.example/activity/share/"
                        + dadaApplication.user.getId() + "/" + activity_id + "/" + medal_id;
                mAbHttpUtil.post(url, params,
                        new AbFileHttpResponseListenerImpl(),
                        DadaApplication.context, token);
            }

        } else {
            ToastUtil.show(activity, "请检查网络");
        }

    }

    private AbHttpUtil mAbHttpUtil;

    /**
     * Failure, start and finish do nothing, and success only prints the body, so the report's
     * outcome never reaches the user.
     */
    class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {

        }

        @Override
        public void onSuccess(int statusCode, String content) {
            System.out.println("content  success  " + content);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

    }

}
