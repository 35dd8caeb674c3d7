/*
 * Lets the user pick one of six emotion labels and saves the choice to the server. initView reads
 * the stored "emotion" string and highlights the matching label through changeEmotion, which also
 * sets emotion_id. Taps on labels go through the same method. The title's right button posts
 * emotion_id with the stored nick name, and onConectOver refreshes userDataManager from the reply
 * and closes the screen, or shows the server message on failure.
 */
package com.galnelix.dada.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ProgressDialogManager;

import java.util.ArrayList;
import java.util.HashMap;

public class EditEmotionActivity extends TitleActivity implements View.OnClickListener {
    View emotion_text1;
    View emotion_text2;
    View emotion_text3;
    View emotion_text4;
    View emotion_text5;
    View emotion_text6;
    /**
     * Holds the six label views in display order; a label's position plus one becomes emotion_id,
     * so this order decides which id each label sends.
     */
    ArrayList<View> emotion_texts;
    /**
     * One-based index of the highlighted label as a string, e.g. "3" for the third; it holds no
     * value until a stored or tapped emotion matches a label text.
     */
    String emotion_id;
    boolean nickNameOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_emotion_view);
        initView();
    }

    private void initView() {
        getTitleContror().getTitleCentreView().post("情感状态");
        getTitleContror().getTitleRightView().post("保存", this);
        emotion_text1 = findViewById(R.id.emotion_text1);
        emotion_text2 = findViewById(R.id.emotion_text2);
        emotion_text3 = findViewById(R.id.emotion_text3);
        emotion_text4 = findViewById(R.id.emotion_text4);
        emotion_text5 = findViewById(R.id.emotion_text5);
        emotion_text6 = findViewById(R.id.emotion_text6);

        emotion_text1.setOnClickListener(this);
        emotion_text2.setOnClickListener(this);
        emotion_text3.setOnClickListener(this);
        emotion_text4.setOnClickListener(this);
        emotion_text5.setOnClickListener(this);
        emotion_text6.setOnClickListener(this);

        emotion_texts = new ArrayList<View>();
        emotion_texts.add(emotion_text1);
        emotion_texts.add(emotion_text2);
        emotion_texts.add(emotion_text3);
        emotion_texts.add(emotion_text4);
        emotion_texts.add(emotion_text5);
        emotion_texts.add(emotion_text6);

        // The saved emotion is matched by label text, so it has to equal one of the six label
        // strings to be highlighted on entry.
        String emotion = userDataManager.getString("emotion");
        changeEmotion(emotion);
    }

    private void changeEmotion(String emotion) {
        // An empty emotion leaves every background and emotion_id unchanged; otherwise every label
        // is repainted.
        if (!TextUtils.isEmpty(emotion)) {
            for (int i = 0; i < emotion_texts.size(); i++) {
                TextView view = (TextView) emotion_texts.get(i);
                String text = view.getText().toString();
                // Example: tapping the fourth label sets emotion_id to "4" and paints labels with
                // that text in the highlight color and all others in the line color.
                if (emotion.equals(text)) {
                    emotion_id = (i + 1) + "";
                    view.setBackgroundColor(getResources().getColor(R.color.color_85ddd6));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.line));
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_title_right:
                updateUserInfo();
                break;
            // All six label ids share one branch; the tapped view's own text is passed to
            // changeEmotion, which finds its index.
            case R.id.emotion_text1:
            case R.id.emotion_text2:
            case R.id.emotion_text3:
            case R.id.emotion_text4:
            case R.id.emotion_text5:
            case R.id.emotion_text6:
                TextView textView = (TextView) view;
                String text = textView.getText().toString();
                changeEmotion(text);
                break;
        }
    }

    /**
     * Posts emotion_id and the stored nick name as request type 5000; the wait dialog opened after
     * the request is closed in onConectOver.
     */
    private void updateUserInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("emotion_id", emotion_id);
        map.put("nick_name", userDataManager.getString("nick_name"));
        NetDataDecode.loadDataPost(map, 5000, this);
        ProgressDialogManager.showWaiteDialog(getActivity(), "正在保存...");
    }

    @Override
    public void onConectOver(NetDataDecode decode, int type, String tag) {
        // The dialog is cancelled before either outcome; on success the reply data replaces the
        // cached user data before the activity finishes.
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
