/*
 * Generic single-field editor. The launching Intent supplies the user-data key to edit, the screen
 * title and a tip line. The field is pre-filled from userDataManager under that key. Saving posts
 * the text under the same key together with the stored nick name, and a successful reply refreshes
 * the cached user data and closes the screen.
 */
package com.galnelix.dada.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ProgressDialogManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class EditNormalUserInfoAvtivity extends TitleActivity {

    private EditText info_text;
    private TextView trip_text;
    /**
     * Not reassigned here, so the field's hint is an empty string.
     */
    String hint = "";
    /**
     * Serves as the lookup key for the pre-filled value and as the request key on save.
     */
    String key;
    String title;
    String trip;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            String info = info_text.getEditableText().toString();
            // The text is sent as typed, including an empty string; nothing checks it here.
            updateUserInfo(info);
        }
    };

    private void initData() {
        key = getIntent().getStringExtra("key");
        title = getIntent().getStringExtra("title");
        trip = getIntent().getStringExtra("trip");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_normal_user_info_view);
        // initData has to run before initView, which reads key, title and trip.
        initData();
        initView();
    }

    private void initView() {
        getTitleContror().getTitleCentreView().post(title);
        getTitleContror().getTitleRightView().post("保存", listener);
        info_text = (EditText) findViewById(R.id.info_text);
        trip_text = (TextView) findViewById(R.id.trip_text);
        String value = userDataManager.getString(key);
        info_text.setText(value);
        info_text.setHint(hint);
        trip_text.setText(trip);
        info_text.requestFocus();
        final Timer timer = new Timer();
        // The timer fires once after 500 ms and cancels itself after asking for the soft keyboard.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) info_text
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(info_text, 0);
                timer.cancel();
            }

        }, 500);
    }

    private void updateUserInfo(String info) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(key, info);
        map.put("nick_name", userDataManager.getString("nick_name"));
        NetDataDecode.loadDataPost(map, 5000, this);
        ProgressDialogManager.showWaiteDialog(getActivity(), "正在保存...");
    }

    @Override
    public void onConectOver(NetDataDecode decode, int type, String tag) {
        // The wait dialog is dismissed first; on failure the screen stays open and shows the
        // server message.
        ProgressDialogManager.cancelWaiteDialog();
        if (decode.isLoadOk()) {
            CommonDataInfo dataInfo = decode.getDataInfo();
            userDataManager.initUserData(dataInfo);
            ZwyCommon.showToast("操作成功");
            finish();
        } else {
            ZwyCommon.showToast(decode.getMessage());
        }
    }
}
