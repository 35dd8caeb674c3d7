/*
 * Edits the user's nick name with a live availability check. Each text change hides the status
 * indicators. A name equal to the stored one gets the ok icon at once, and any other non-empty
 * name is posted as a check request of type 3000, tagged with that name. onConectOver separates
 * check replies from the save reply by type and uses the tag to ignore replies for names the user
 * has since changed. Saving posts the typed name and, on success, refreshes the cached user data
 * and closes the screen.
 */
package com.galnelix.dada.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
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

public class EditNickNameActivity extends TitleActivity {

    private TextView mTxtUser;
    private ImageView img_tips;
    private TextView txt_user_tip;
    private View progress_tips;
    /**
     * Stored nick name loaded in initView; typing exactly this value needs no server check.
     */
    String nick_name;

    /**
     * Save handler; an empty field is stopped here with a toast, and no request is sent.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            String nick_name = mTxtUser.getEditableText().toString();
            if (TextUtils.isEmpty(nick_name)) {
                ZwyCommon.showToast("姓名不能为空");
                return;
            }
            updateUserInfo(nick_name);
        }
    };
    /**
     * Set false when each check starts and true when a check reply for the current text succeeds.
     */
    boolean nickNameOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_nick_name_view);
        initView();
    }

    private void initView() {
        getTitleContror().getTitleCentreView().post("昵称");
        getTitleContror().getTitleRightView().post("保存", listener);

        mTxtUser = (TextView) findViewById(R.id.txt_user);
        img_tips = (ImageView) findViewById(R.id.img_tips);
        txt_user_tip = (TextView) findViewById(R.id.txt_user_tip);
        progress_tips = findViewById(R.id.progress_tips);
        progress_tips.setVisibility(View.GONE);

        mTxtUser.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // All three indicators are hidden first, so an empty field shows none of them.
                progress_tips.setVisibility(View.GONE);
                img_tips.setVisibility(View.GONE);
                txt_user_tip.setVisibility(View.GONE);
                String name = arg0.toString();
                if (!TextUtils.isEmpty(name)) {
                    // Example: with stored name A, typing AB sends a check for "AB"; deleting back
                    // to A shows the ok icon without any request.
                    if (name.equals(nick_name)) {
                        txt_user_tip.setVisibility(View.GONE);
                        img_tips.setVisibility(View.VISIBLE);
                        progress_tips.setVisibility(View.GONE);
                        img_tips.setImageResource(R.drawable.ok_icon);
                    } else {
                        checkUserName(arg0.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // nick_name is assigned before setText, and setText runs after the watcher is attached, so
        // it triggers onTextChanged with the stored name, which matches and shows the ok icon.
        nick_name = userDataManager.getString("nick_name");
        mTxtUser.setText(nick_name);
        mTxtUser.requestFocus();
        // The soft keyboard is requested 500 ms later on a Timer thread, after focus has been
        // requested on the field.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mTxtUser
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mTxtUser, 0);
            }

        }, 500);
    }

    private void updateUserInfo(String nick_name) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // An empty name leaves the key out of the request; the save listener already rejects empty
        // input.
        if (!TextUtils.isEmpty(nick_name)) {
            map.put("nick_name", nick_name);
        }
        NetDataDecode.loadDataPost(map, 5000, this);
        ProgressDialogManager.showWaiteDialog(getActivity(), "正在保存...");
    }

    private void checkUserName(String nick_name) {
        nickNameOk = false;
        txt_user_tip.setVisibility(View.GONE);
        img_tips.setVisibility(View.GONE);
        progress_tips.setVisibility(View.VISIBLE);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("nick_name", nick_name);
        // The checked name is passed as the tag so the reply can be compared with the field's text
        // when it arrives.
        NetDataDecode.loadDataPost(map, 3000, this, nick_name);
    }

    @Override
    public void onConectOver(NetDataDecode decode, int type, String tag) {
        // This also runs for check replies, for which no wait dialog was opened.
        ProgressDialogManager.cancelWaiteDialog();
        if (decode.isLoadOk()) {
            // Check replies return here and never reach the save branch. A reply whose tag differs
            // from the current text is dropped: a reply for "AB" that arrives after the user typed
            // "ABC" changes nothing, and the spinner stays until the "ABC" reply comes.
            if (type == 3000) {
                if (!TextUtils.isEmpty(tag)) {
                    String userName = mTxtUser.getEditableText().toString();
                    if (tag.equals(userName)) {
                        nickNameOk = true;
                        progress_tips.setVisibility(View.GONE);
                        img_tips.setVisibility(View.VISIBLE);
                        img_tips.setImageResource(R.drawable.ok_icon);
                    }
                }
                return;
            }
            CommonDataInfo dataInfo = decode.getDataInfo();
            userDataManager.initUserData(dataInfo);
            ZwyCommon.showToast("操作成功");
            finish();
        } else {
            if (type == 3000) {
                if (!TextUtils.isEmpty(tag)) {
                    String userName = mTxtUser.getEditableText().toString();
                    if (tag.equals(userName)) {
                        // A failed check shows the warning icon and the taken-name tip only when
                        // the result code is "201"; other failed checks leave the spinner visible
                        // and show no toast.
                        if ("201".equals(decode.getResultCode())) {
                            progress_tips.setVisibility(View.GONE);
                            img_tips.setVisibility(View.VISIBLE);
                            img_tips.setImageResource(R.drawable.warning_icon);
                            txt_user_tip.setVisibility(View.VISIBLE);
                            txt_user_tip.setText("名字已被占用");
                        }
                    }
                }
                return;
            }
            // Only save failures reach this toast with the server message.
            ZwyCommon.showToast(decode.getMessage());
        }

    }
}
