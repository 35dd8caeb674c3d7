/*
 * Entry screen. It starts CommonUpdateService and shows a background with login, register and
 * browse buttons. If the guide flag is false, it hides the buttons and opens GuideActivity after 2
 * seconds. Otherwise, if the user is logged in, it opens AddInformationActivity (no stored
 * nickname) or MainActivity after 2 seconds. If neither holds, it waits for a button press. The
 * delayed handler message's what value chooses the destination.
 */
package com.galnelix.dada.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.R;
import com.galnelix.base.BaseActivity;
import com.galnelix.dada.activity.MainActivity;
import com.galnelix.data.ZwyPreferenceManager;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.service.CommonUpdateService;

public class FristActivity extends BaseActivity {

    /**
     * Also used as the what codes of the delayed handler messages.
     */
    final public static int LOGINN_TYPE = 1000;
    final public static int GUIDE_TYPE = 2000;

    ImageView background_imge;
    View content_view;

    private int[] ids = {R.id.btn_login, R.id.btn_skip, R.id.btn_register};
    boolean isFirst = true;
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            // MainActivity is the default for any other what value.
            Intent intent = createIntent(MainActivity.class);
            if (GUIDE_TYPE == what) {
                intent = createIntent(GuideActivity.class);
            } else if (LOGINN_TYPE == what) {
                if(TextUtils.isEmpty(userDataManager.getString("nick_name")))
                {
                    intent = createIntent(AddInformationActivity.class);
                }else {
                    intent = createIntent(MainActivity.class);
                }
            }

            // Skips launching if the activity was destroyed while the message was pending.
            // finish() runs in either case.
            if (!isDestory)
                startActivity(intent);

            finish();
        }

        ;
    };

    TextView skipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobclickAgent.openActivityDurationTrack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        background_imge = (ImageView) findViewById(R.id.background_imge);
        String uri = "drawable://" + R.drawable.home;
        ImageLoaderManager.getInstance().displayImage(uri, background_imge);
        for (int id : ids) {
            findViewById(id).setOnClickListener(mListener);
        }
        content_view = findViewById(R.id.content_view);

        Intent rongService = new Intent();
        rongService.setClass(this, CommonUpdateService.class);
        startService(rongService);
        skipText = (TextView) findViewById(R.id.btn_skip);
        boolean isFrist = ZwyPreferenceManager.getGuideFlag();
        skipText.setText(Html.fromHtml("<u>逛逛</u>"));
        // A false guide flag sends the user to the guide screen. A logged-in user goes down the
        // second branch.
        if (!isFrist) {
            handler.sendEmptyMessageDelayed(GUIDE_TYPE, 2000);
            content_view.setVisibility(View.INVISIBLE);
            skipText.setVisibility(View.INVISIBLE);
        } else if (userDataManager.isLogin()) {
            content_view.setVisibility(View.INVISIBLE);
            skipText.setVisibility(View.INVISIBLE);
            handler.sendEmptyMessageDelayed(LOGINN_TYPE, 2000);
        }
        MobclickAgent.updateOnlineConfig(this);
    }

    @Override
    protected void onResume() {
        // The first onResume after onCreate keeps the visibility chosen there. Later resumes, such
        // as returning from login or register, show the buttons again.
        super.onResume();
        if (!isFirst)
            content_view.setVisibility(View.VISIBLE);
        isFirst = false;
    }

    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays null for any other id, so nothing starts. The splash is not finished here, so
            // pressing back returns to it.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.btn_login:
                    intent = createIntent(LoginActivity.class);
                    break;
                case R.id.btn_register:
                    intent = createIntent(RegisterActivity.class);
                    break;
                case R.id.btn_skip:
                    intent = createIntent(MainActivity.class);
                    break;
            }

            if (intent != null)
                startActivity(intent);
        }
    };

    boolean isDestory = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // Only LOGINN_TYPE is removed. A pending GUIDE_TYPE message is still delivered and is
        // stopped by the isDestory check.
        handler.removeMessages(LOGINN_TYPE);
    }
}
