/*
 * Shows a user's trip reviews: an overall rating summary built from fragment arguments, above a
 * paged list of individual reviews loaded from the network. Create it with getInstance so onCreate
 * can read user_id and the three rating strings back from its arguments. initView attaches a
 * BaseRefreshList to parent_list with this fragment as the list callback and triggers the first
 * refresh. The list then uses getParam for the request, handleData for the rows and the lazily
 * built MyAdapter to bind each review. The adapter inflates rows with the Activity stored in
 * onAttach, so rows can only be built once the fragment is attached.
 */
package com.galnelix.dada.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseRefreshList;
import com.galnelix.base.IXListView;
import com.galnelix.contror.IDataLoadListener;
import com.galnelix.dada.fragment.SuperFragment;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;

import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

public class CommentFragment extends SuperFragment implements IXListView<CommonDataInfo, CommentFragment.MyAdapter.ViewHolder>, IDataLoadListener {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because MyAdapter inflates row views with this Activity; it stays null until the
        // fragment is attached.
        this.activity = activity;
    }

    Activity activity;
    String user_id;
    String punctuality;
    String really;
    String comfortable;
    String star;

    /**
     * Values are stored as strings in the arguments Bundle, so onCreate can restore them after the
     * system recreates the fragment.
     */
    public static CommentFragment getInstance(String user_id, String punctuality, String really, String comfortable) {
        CommentFragment controler = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        bundle.putString("punctuality", punctuality);
        bundle.putString("really", really);
        bundle.putString("comfortable", comfortable);
        controler.setArguments(bundle);
        return controler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, all four fields stay null; refreshView later shows the ratings as
        // "0", and the request sends a null user_id.
        if (bundle != null) {
            this.user_id = bundle.getString("user_id");
            this.punctuality = bundle.getString("punctuality");
            this.really = bundle.getString("really");
            this.comfortable = bundle.getString("comfortable");
        }
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_fragment_view;
    }

    TextView info_text;
    private BaseRefreshList<CommonDataInfo, MyAdapter.ViewHolder> mRefreshList;

    @Override
    public void initView(ViewGroup parent) {
        // Forces the root fully opaque, even though isTransparent reports true.
        parent.setAlpha(1.0f);
        info_text = (TextView) parent.findViewById(R.id.info_text);
        ViewGroup parent_list = (ViewGroup) parent.findViewById(R.id.parent_list);
        // The fragment is both the list definition (params, adapter, paging) and the load listener
        // passed to setListViewParent.
        mRefreshList = new BaseRefreshList<CommonDataInfo, MyAdapter.ViewHolder>(this);
        mRefreshList.setListViewParent(parent_list, getContror(), this);
        // The loading view is shown before onRefresh starts the request.
        showLoadingView("正在加载,请稍侯～");
        mRefreshList.onRefresh();
        // Runs after the refresh starts; it only fills the summary header from the arguments and
        // does not wait for the list data.
        refreshView();
    }

    void refreshView() {
        // TextUtils.isEmpty is true for null or "", so a missing rating shows as 0. For example,
        // punctuality null, really "4", comfortable "" becomes "准时：0|真实：4|舒适：0".
        if (TextUtils.isEmpty(punctuality))
            punctuality = "0";
        if (TextUtils.isEmpty(comfortable))
            comfortable = "0";
        if (TextUtils.isEmpty(really))
            really = "0";
        String ghost = "准时：" + punctuality + "|真实：" + really + "|舒适：" + comfortable;
        info_text.setText("整体评价：" + ghost);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public boolean isPaging() {
        return true;
    }

    @Override
    public HashMap<String, Object> getParam() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Comes from the fragment arguments; this restricts the list to reviews of that user.
        map.put("user_id", user_id);
        map.put("per_page", 30);//每页返回数
        return map;
    }

    @Override
    public List<CommonDataInfo> handleData(NetDataDecode decode, String tag) {
        // The decoded page is passed through unchanged, so each CommonDataInfo becomes one row.
        return decode.getList();
    }

    @Override
    public int getUrlType() {
        return 1600000;
    }

    @Override
    public void initListView(XListView listView) {
    }

    @Override
    public String getEmptyText() {
        return null;
    }

    @Override
    public String getExceptionText() {
        return null;
    }

    @Override
    public String getLoadText() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConectOver(NetDataDecode decode, int type, String tag) {
    }

    @Override
    public void onDataLoadStart() {
    }

    @Override
    public void onDataLoadFail() {
    }

    @Override
    public void onDataLoadSuccess(boolean empty) {
    }

    MyAdapter adapter;

    /**
     * Lazily creates a single adapter and returns the same instance on later calls.
     */
    @Override
    public BaseListAdapter<CommonDataInfo, MyAdapter.ViewHolder> getAdapter() {
        if (adapter == null)
            adapter = new MyAdapter();
        return adapter;
    }

    class MyAdapter extends BaseListAdapter<CommonDataInfo, MyAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = View.inflate(activity, R.layout.credit_item_view, null);
            ViewHolder holder = new ViewHolder(view);
            holder.star_text = (TextView) view.findViewById(R.id.star_text);
            holder.time_text = (TextView) view.findViewById(R.id.time_text);
            holder.info_text = (TextView) view.findViewById(R.id.info_text);
            holder.massage_text = (TextView) view.findViewById(R.id.massage_text);
            holder.icon_view = (ImageView) view.findViewById(R.id.icon_view);
            holder.click_view = view.findViewById(R.id.click_view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            CommonDataInfo info = getItem(i);
            // Each review field is read by key; values are used as returned, so a missing rating
            // is concatenated as is rather than replaced with 0 as in the header.
            String really = info.getString("really");
            String comfortable = info.getString("comfortable");
            String punctuality = info.getString("punctuality");
            String content = info.getString("content");
            String thumb_avatar_img = info.getString("thumb_avatar_img");
            String star = info.getString("star");
            String date_recorded = info.getString("date_recorded");
            // Converts the recorded date from dateFormat2 to dateFormat8 before it is shown as the
            // trip date.
            date_recorded = DateFormatManager.getFormatDate(date_recorded, DateFormatManager.dateFormat2, DateFormatManager.dateFormat8);
            viewHolder.time_text.setText(date_recorded + "的行程");
            viewHolder.star_text.setText("得分：" + star);
            viewHolder.info_text.setText("准时：" + punctuality + " | 真实：" + really + " | 舒适：" + comfortable);
            // An empty or null review body is shown as "无".
            content = TextUtils.isEmpty(content) ? "无" : content;
            viewHolder.massage_text.setText(content);
            // With no avatar URL, the default person icon is set directly; otherwise the loader is
            // called with the same icon as its third argument.
            if (TextUtils.isEmpty(thumb_avatar_img)) {
                viewHolder.icon_view.setImageResource(R.drawable.middle_person_icon);
            } else {
                ImageLoaderManager.getInstance().displayImage(thumb_avatar_img, viewHolder.icon_view, R.drawable.middle_person_icon);
            }
        }

        /**
         * Holds the row's views, looked up once in onCreateViewHolder so binding does not search
         * the layout again.
         */
        public class ViewHolder extends BaseListAdapter.ViewHolder {
            public TextView time_text, star_text, info_text, massage_text;
            public ImageView icon_view;
            public View click_view;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
