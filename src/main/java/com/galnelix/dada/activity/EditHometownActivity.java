/*
 * Edits the user's hometown: it shows the stored hometown text, lets the user pick a province and
 * city in HometownDialog, and posts the chosen city id with the stored nick name. The displayed
 * text and hometown_id are kept separately; both are seeded from userDataManager and both are
 * replaced when the dialog is confirmed. A successful reply refreshes the cached user data and
 * closes the screen.
 */
package com.galnelix.dada.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.dialog.HometownDialog;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ProgressDialogManager;

import java.util.HashMap;

public class EditHometownActivity extends TitleActivity {
    private TextView hometown_text;
    /**
     * Id sent on save; it starts as the stored "hometown_id" and changes only when the dialog is
     * confirmed, so saving without picking resends the stored id.
     */
    String hometown_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hometown_edit_view);
        initView();
    }

    private void initView() {
        getTitleContror().getTitleCentreView().post("家乡");
        getTitleContror().getTitleRightView().post("保存", listener);
        findViewById(R.id.hometown_view).setOnClickListener(listener);
        hometown_text = (TextView) findViewById(R.id.hometown_text);
        String hometown = userDataManager.getString("hometown");
        hometown_id = userDataManager.getString("hometown_id");
        hometown_text.setText(hometown);
    }

    /**
     * Shared by the title's right button and the hometown row; the view id chooses the branch.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.btn_title_right:
                    updateUserInfo();
                    break;
                case R.id.hometown_view:
                    // A new dialog is built on each tap, and only its confirm listener changes the
                    // shown text and hometown_id.
                    final HometownDialog hometownDialog = new HometownDialog(getActivity());
                    hometownDialog.show();
                    hometownDialog.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String city = hometownDialog.getCity();
                            String province = hometownDialog.getProvince();
                            String id = hometownDialog.getCityID();
                            // Example: province P and city C display as "P C", while the id from
                            // getCityID is what the save request carries.
                            hometown_text.setText(province + " " + city);
                            hometownDialog.dismiss();
                            hometown_id = id;
                        }
                    });
                    break;
            }
        }
    };

    private void updateUserInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("hometown_id", hometown_id);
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
