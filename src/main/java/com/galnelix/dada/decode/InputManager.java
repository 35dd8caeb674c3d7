/*
 * Manages a chat input bar. It binds the bar's views, switches between a text field and a
 * hold-to-talk button, shows a paged emoji panel, and records voice clips. Touch events on the
 * voice button drive recordStart and recordStop. These run the recorder work on a background task
 * thread and hand a long enough clip back through InputListener on the UI thread. The emoji panel
 * is a ViewPager holding one grid per emoji list plus a blank page at each end, and a row of dot
 * indicators is kept in step with it. The paths share voiceFlag, voice_path and overRecorderTime.
 */
package com.galnelix.dada.decode;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.base.ZwyAsynTaskThread;
import com.galnelix.base.ZwyCommon;
import com.galnelix.base.ZwyLog;
import com.galnelix.base.ZwyVoiceRecoder;
import com.galnelix.common.util.ZwyFileOption;
import com.galnelix.dada.decode.FaceConversionUtil.ChatEmoji;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息输入管理类
 *
 */
public class InputManager implements View.OnClickListener {

    View inputView;

    Activity activity;

    EditText inputEdit;
    TextView send_to_text;
    ImageView chatFace;
    ImageView chatImage;
    ImageView chatInputStyle;
    /**
     * True means voice mode. It is read by refreshInputStyle, flipped by the style button, and
     * cleared whenever the emoji panel is opened.
     */
    boolean voiceFlag;
    /**
     * Read only in initView, where it decides whether the image button is shown.
     */
    boolean imageFlag;
    FaceConversionUtil faceConversionUtil;

    /**
     * The recorder for the current clip. It is replaced on every recordStart and passed to
     * ensureRecStopped before a new one starts and in recordStop; both touch it only inside tasks
     * on mTaskLoop.
     */
    ZwyVoiceRecoder mTvr;

    public ZwyAsynTaskThread mTaskLoop;

    public File mRecFolder;

    TextView inputByVoice;                    //  按住说话 录制按钮
    /**
     * Set to 0 on each press and to the elapsed milliseconds on release. recordStop copies it and
     * getVoiceTime reads it.
     */
    private long overRecorderTime;            // 录音时长
    public static String IMAGE_PATH = null;
    /**
     * Written inside the recordStart task and set back to null when a clip is rejected as too
     * short.
     */
    public String voice_path = null;          // 录音路径
    private View more_content_view;           // 底部的工具视图，存放表情

    private ViewPager vp_face;
    private LinearLayout layout_point;
    private List<FaceAdapter> faceAdapters;
    private ArrayList<ImageView> pointViews;
    private ArrayList<View> pageViews;
    /**
     * Selected pager page minus one, so for an emoji page it is the index into emojiLists. It
     * starts at 0, matching page 1.
     */
    private int current = 0;

    private OnCorpusSelectedListener mListener;

    InputListener listener;

    public interface OnCorpusSelectedListener {
        void onCorpusSelected(FaceConversionUtil.ChatEmoji emoji);
        void onCorpusDeleted();
    }

    /**
     * Views, listeners, input style, emoji indicator and pager are set up only when both the
     * activity and the host view are non-null; the voice folder, task thread and emoji pages are
     * set up in either case.
     */
    public InputManager(Activity activity, // 上下文
                        View view, // 显示在那个界面
                        boolean isNeedImage) {//是否需要显示图片按钮
        super();
        this.activity = activity;
        this.inputView = view;
        this.imageFlag = isNeedImage;
        if (this.activity != null && this.inputView != null) {
            initView();
            refreshInputStyle();
        }
        // These two run even without views, so the voice folder, the task thread and the page list
        // are created in every case.
        initContror();
        Init_viewPager();     // 初始化表情视图
        // Init_Point and Init_Data use layout_point and vp_face from initView, so they need the
        // same guard.
        if (this.activity != null && this.inputView != null) {
            Init_Point();         // 初始化表情指示器
            Init_Data();          // 给表情设置数据
        }
    }

    private void initView() {
        send_to_text = (TextView) inputView.findViewById(R.id.send_button);
        // The label stays hidden until setSendToText shows it.
        send_to_text.setVisibility(View.GONE);

        inputEdit = (EditText) inputView.findViewById(R.id.input_edit_view); // 输入编辑框
        chatFace = (ImageView) inputView.findViewById(R.id.chat_face_view); // 显示表情按钮
        chatImage = (ImageView) inputView.findViewById(R.id.chat_image_view);     // 显示拍照按钮
        chatInputStyle = (ImageView) inputView.findViewById(R.id.chat_input_style_view); // 切换 语音/键盘
        inputByVoice = (TextView) inputView.findViewById(R.id.input_by_voice);            // 录音按键

        more_content_view = inputView.findViewById(R.id.more_content_view); // 下方表情视图+指示器试图
        more_content_view.setVisibility(View.GONE);
        vp_face = (ViewPager) inputView.findViewById(R.id.vp_contains);     // 表情视图
        layout_point = (LinearLayout) inputView.findViewById(R.id.iv_image); // 表情指示器

        chatFace.setOnClickListener(this);
        chatImage.setOnClickListener(this);
        if (imageFlag) {
            chatImage.setVisibility(View.VISIBLE);
        } else {
            chatImage.setVisibility(View.GONE);
        }
        chatInputStyle.setOnClickListener(this);

        // Returning true for every event consumes the whole gesture, which keeps the up or cancel
        // event coming to this listener after a down.
        inputByVoice.setOnTouchListener(new View.OnTouchListener() {
            int lastX = 0;
            int lastY = 0;
            private long beginRecorderTime;           // 录音开始的时间

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cleared on each press so a duration from an earlier clip is not kept
                        // while this one records.
                        overRecorderTime = 0;
                        inputByVoice.setText("录音中");
                        lastY = (int) event.getRawY();
                        beginRecorderTime = System.currentTimeMillis();
                        recordStart();
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        if (nowX - lastX <= 5 && nowX - lastX >= -5 && nowY - lastY <= 5 && nowY - lastY < -5) {

                        }
                        break;
                    // Up and cancel both end the recording, so an interrupted gesture also stops
                    // the recorder. The duration runs from the press time kept in
                    // beginRecorderTime.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        overRecorderTime = System.currentTimeMillis() - beginRecorderTime;
                        recordStop();
                        // 恢复原样
                        inputByVoice.setText("按住说话");
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void initContror() {
        // Clips go under a "voice/" folder below the app save path. mkdirs is called every time,
        // and its result is ignored, so an existing folder is fine.
        mRecFolder = new File(ZwyContextKeeper.getSavePath() + "voice/");
        mRecFolder.mkdirs();
        // Each InputManager starts its own task thread, named after the class. Recording start and
        // stop work is sent to it.
        mTaskLoop = new ZwyAsynTaskThread(this.getClass().getName());
        mTaskLoop.start();
        faceConversionUtil = FaceConversionUtil.getInstace();
    }

    /**
     * Builds the page list with a blank page at each end. For N emoji lists it holds N+2 pages;
     * for example, 3 lists give 5 pages, with emoji grids at indexes 1 to 3.
     */
    private void Init_viewPager() {
        pageViews = new ArrayList<View>();
        // 左侧添加空页
        View nullView1 = new View(activity);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);

        // 中央添加表情页
        faceAdapters = new ArrayList<FaceAdapter>();
        // One grid and one FaceAdapter per emoji list, kept in faceAdapters in the same order as
        // emojiLists.
        for (int i = 0; i < faceConversionUtil.emojiLists.size(); i++) {
            GridView view = (GridView) View.inflate(activity, R.layout.rc_emotion,
                    null);
            FaceAdapter adapter = new FaceAdapter(faceConversionUtil.emojiLists.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            // Seven emoji per row, with columns stretched to fill the width.
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        // 右侧添加空页面
        View nullView2 = new View(activity);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    /**
     * Adds one dot per page so dot indexes line up with page indexes. The two end dots are hidden
     * because the blank pages are never left selected. Dot 1 starts grey because the pager opens
     * on page 1.
     */
    private void Init_Point() {
        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(activity);
            imageView.setBackgroundResource(R.drawable.white_dot);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            layout_point.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.grey_dot);
            }
            pointViews.add(imageView);
        }
    }

    private void Init_Data() {
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));

        // Opens on the first emoji page rather than the left blank page.
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Converts the page index to an emoji list index, e.g. page 2 gives 1.
                current = arg0 - 1;
                // 描绘分页点
                draw_Point(arg0);
                // 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
                if (arg0 == pointViews.size() - 1 || arg0 == 0) {
                    if (arg0 == 0) {
                        vp_face.setCurrentItem(arg0 + 1);// 第二屏 会再次实现该回调方法实现跳转.
                        pointViews.get(1).setBackgroundResource(R.drawable.grey_dot);
                    } else {
                        vp_face.setCurrentItem(arg0 - 1);// 倒数第二屏
                        pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.grey_dot);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Greys the dot at index and whitens the rest. The loop starts at 1, so dot 0, which is
     * hidden, is never touched. With 5 dots and index 2, dot 2 turns grey and dots 1, 3 and 4 turn
     * white.
     */
    public void draw_Point(int index) {
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.grey_dot);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.white_dot);
            }
        }
    }

    /**
     * Feeds one emoji grid. Tapping the last entry of its list acts as a delete key; tapping any
     * other entry inserts that emoji.
     */
    class FaceAdapter extends BaseAdapter {
        List<ChatEmoji> dataList;

        public FaceAdapter(List<ChatEmoji> dList) {
            dataList = dList;
            // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
            if (dataList == null) {
                dataList = new ArrayList<ChatEmoji>();
            }
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Hodler hodler;
            // Reuses a recycled cell and its holder when one is given; otherwise it inflates a
            // cell and stores the holder in its tag.
            if (convertView == null) {
                hodler = new Hodler();
                convertView = View.inflate(activity,
                        R.layout.face_item_view, null);
                hodler.faceImage = (ImageView) convertView
                        .findViewById(R.id.face_image);
                convertView.setTag(hodler);
            } else {
                hodler = (Hodler) convertView.getTag();
            }
            final int index = position;
            final ChatEmoji chatEmoji = dataList.get(index);
            // The emoji id is used directly as the image resource for the cell.
            hodler.faceImage.setImageResource(chatEmoji.getId());
            hodler.faceImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 这里在遍历图片的ID时，需要时刻判断下是否已经添加到最后一个
                     */
                    if (index == dataList.size() - 1) {
                        String text = inputEdit.getEditableText().toString();
                        ZwyLog.i("test", " text = " + text);
                        int position = inputEdit.getSelectionStart();
                        // Deletion runs only when the cursor has at least one character before it;
                        // at position 0 nothing happens.
                        if (position > 0) {

                            String body = inputEdit.getText().toString();
                            if (!TextUtils.isEmpty(body)) {
                                String tempStr = body.substring(0, position);
                                // Looks back from the cursor to the nearest "[" as the possible
                                // start of an emoji token.
                                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                if (i != -1) {

                                    CharSequence cs = tempStr.subSequence(i, position);
                                    // The text from that "[" to the cursor must be a whole token
                                    // of 3 to 7 characters between brackets. With "hi[abc]" and
                                    // the cursor at 7, "[abc]" matches and characters 2 to 7 are
                                    // removed in one step.
                                    Pattern sinaPatten = Pattern.compile("\\[.{3,7}\\]", Pattern.CASE_INSENSITIVE);//使用正则表达式判断是否存在表情
                                    Matcher matcher = sinaPatten.matcher(cs);
                                    if (matcher.matches()) {
                                        inputEdit.getEditableText().delete(i,
                                                position);
                                        return;
                                    }
                                }
                                // Otherwise one character is removed. tempStr has length position,
                                // so this deletes the range from position-1 to position; e.g. for
                                // "hi[ab" with the cursor at 5, only "b" goes.
                                inputEdit.getEditableText().delete(tempStr.length() - 1, position);
                            }
                        }
                    } else {
                        // addFace builds a span from the emoji id and key. append always adds it
                        // at the end of the text, whatever the cursor position.
                        SpannableString spannableString = faceConversionUtil
                                .addFace(activity, chatEmoji.getId(),
                                        chatEmoji.getKey());
                        inputEdit.append(spannableString);
                    }
                }
            });
            return convertView;
        }

        class Hodler {
            ImageView faceImage;
        }

    }

    public EditText getEdittext() {
        return inputEdit;
    }

    public void setLstener(InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener {
        public void onVoiceOk(String path, long time);

        public void onClickImageView();

        public void onClickFaceItem(String mUserName);
    }

    /**
     * Needs initView to have run, since send_to_text is bound there.
     */
    public void setSendToText(String mUserName) {
        send_to_text.setVisibility(View.VISIBLE);
        send_to_text.setText(mUserName);
    }

    /**
     * Queues the start work on mTaskLoop. The task stops any recorder still running, names a new
     * ".amr" file after the current time in milliseconds, records its path in voice_path, and
     * starts a fresh recorder on it.
     */
    void recordStart() {
        mTaskLoop.execRunnable(new Runnable() {
            @Override
            public void run() {
                ZwyVoiceRecoder.ensureRecStopped(mTvr);
                File file = new File(mRecFolder, System.currentTimeMillis()
                        + ".amr");
                voice_path = file.getAbsolutePath();
                try {
                    // A failure to create the file is only printed; the recorder is still started
                    // on the path.
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mTvr = new ZwyVoiceRecoder();
                mTvr.startRecord(file.getAbsolutePath());
            }
        });
    }

    /**
     * Queues the stop work on mTaskLoop. It either discards the clip or reports it to the
     * listener, depending on the duration measured at release.
     */
    void recordStop() {
        // Copied on the calling thread before queuing, so a later press that resets
        // overRecorderTime does not change the duration used for this clip.
        final long recordTime = overRecorderTime;
        mTaskLoop.execRunnable(new Runnable() {

            @Override
            public void run() {
                ZwyVoiceRecoder.ensureRecStopped(mTvr);
                final String path = voice_path;
                // Clips under 2000 ms are rejected. For example, 1500 shows a toast, deletes the
                // file and clears the path and time, while 3200 leads to onVoiceOk(path, 3200).
                if (recordTime < 2000) {
                    ZwyCommon.showToast("录音时间太短");
                    ZwyFileOption.delFile(path);
                    //reset
                    voice_path = null;
                    overRecorderTime = 0;
                } else {
                    // The callback is posted to the UI thread with the path captured before
                    // posting.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onVoiceOk(path, recordTime);
                            }
                        }
                    });
                }
            }
        });
    }

    public String getVoicePath() {
        return voice_path;
    }

    /**
     * Whole seconds, truncated: 2999 ms gives "2".
     */
    public String getVoiceTime() {
        long time = overRecorderTime / 1000;
        return "" + time;
    }

    /**
     * Returns null when the views were never bound because the activity or view was null.
     */
    public String getEditContent() {
        if (inputEdit != null) {
            return inputEdit.getEditableText().toString();
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_face_view:
                // refreshInputStyle hides the panel, so the panel is shown only after it. Opening
                // the panel also switches back to keyboard mode.
                if (more_content_view.getVisibility() != View.VISIBLE)
                {
                    voiceFlag = false;
                    refreshInputStyle();
                    more_content_view.setVisibility(View.VISIBLE);
                } else {
                    more_content_view.setVisibility(View.GONE);
                }
                break;
            case R.id.chat_image_view:
                if (listener != null) {
                    listener.onClickImageView();
                }
                break;
            case R.id.chat_input_style_view:
                // Flips between voice and keyboard mode; the refresh also closes the emoji panel.
                voiceFlag = !voiceFlag ? true : false;
                refreshInputStyle();
                break;
            default:
                break;
        }
    }

    /**
     * Shows either the text field or the hold-to-talk button and sets the toggle icon to the other
     * mode. It always closes the emoji panel.
     */
    private void refreshInputStyle() {
        if (voiceFlag) {
            inputEdit.setVisibility(View.GONE);
            inputByVoice.setVisibility(View.VISIBLE);
            chatInputStyle.setImageResource(R.drawable.rc_message_bar_keyboard);
        } else {
            inputEdit.setVisibility(View.VISIBLE);
            inputByVoice.setVisibility(View.GONE);
            chatInputStyle.setImageResource(R.drawable.rc_message_bar_vioce_icon);
        }
        more_content_view.setVisibility(View.GONE);
    }
}
