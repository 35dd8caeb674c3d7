/*
 * Shows the user's contacts in three categories that the tabs switch between, loading each
 * category from the network through BaseNormalList and caching each in its own list. A tab change
 * shows the cached rows at once and then reloads. handleData stores each response in the cache for
 * its category, rebuilds the letter index used by the SideBar, and returns the rows of the
 * selected category. The search box filters those cached rows by nickname. Row actions post a
 * request and, on success, post an AddFriend event; this fragment also receives that event, which
 * clears every cache and reloads.
 */
package com.galnelix.dada.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseNormalList;
import com.galnelix.base.IListView;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.IDataLoadListener;
import com.galnelix.dada.activity.SearchActivity;
import com.galnelix.dada.data.AddFriend;
import com.galnelix.dada.data.RongMessage;
import com.galnelix.dada.decode.CleanManager;
import com.galnelix.dada.decode.RongUtil;
import com.galnelix.dada.decode.TopHolder;
import com.galnelix.dada.decode.TopHolder.OnTopItemClickListener;
import com.galnelix.dada.fragment.ContactFragment.MyAdapter.ViewHolder;
import com.galnelix.dada.home.ItineraryInfoActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.ProgressDialogManager;
import com.galnelix.view.SideBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list callback: it supplies the adapter, request parameters, load texts and data
 * handling to BaseNormalList. It also receives tab clicks and network results.
 */
public class ContactFragment extends TitleFragment implements IListView<CommonDataInfo,ViewHolder>, OnClickListener, IDataLoadListener, OnTopItemClickListener{
    Activity activity;
    /**
     * Category keys in tab order. An index from TopHolder is read through this list, so it must
     * stay aligned with titles, res and bgRes.
     */
    ArrayList<String> contactList = new ArrayList<String>();
    private String contactType;
    private BaseNormalList<CommonDataInfo, ViewHolder> mNormalList;
    ArrayList<CommonDataInfo> friendDataList = new ArrayList<>();
    ArrayList<CommonDataInfo> followDataList = new ArrayList<>();
    ArrayList<CommonDataInfo> followedDataList = new ArrayList<>();
    private SideBar sideBar;
    private TextView dialog;
    EditText search_edit;
    /**
     * Maps a "first_letter" value to the position of its first row in the list last passed to
     * initMap. sreachCar reads it to jump to a letter.
     */
    HashMap<String,Integer> keyMap = new HashMap<>();
    int res[] = new int[]{R.id.title_item_view1,R.id.title_item_view2,R.id.title_item_view3};
    TopHolder topHolder;
    /**
     * Passed to TopHolder with res and titles. It has one row per tab and three drawables in each
     * row.
     */
    int bgRes[][] = new int[][]{{R.drawable.left_select_one,R.drawable.left_select_two,R.drawable.left_select_three},
            {R.drawable.middle_select_one,R.drawable.middle_select_two,R.drawable.middle_select_three},
            {R.drawable.right_select_one,R.drawable.right_select_two,R.drawable.right_select_three}};
    String titles[] = new String[]{"朋友","粉丝","关注"};
    MyAdapter adapter;
    /**
     * Makes onShow skip the first call, because initView already starts the first load.
     */
    boolean isfirst = true;
    /**
     * Starts on "friend", index 0, which matches the changeSelect(0) call in initView.
     */
    public ContactFragment() {
        contactList.add("friend");
        contactList.add("followed");
        contactList.add("follow");
        contactType = contactList.get(0);
    }
    @Override
    public boolean defautlShowLoading() {
        return true;
    }

    @Override
    public boolean addToRootView() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Registers this fragment so onEventMainThread receives AddFriend events, including the
        // ones this fragment posts itself. onDetach unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View arg0) {
       
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_view;
    }

    @Override
    public void onTopItemClick(int index) {
        // Cached rows are shown before the reload. For example, tapping index 1 sets contactType
        // to "followed", shows followedDataList if it has rows, and then requests fresh data with
        // type=followed.
        ZwyCommon.hideInputMethod(activity);
        contactType = contactList.get(index);
        if("friend".equals(contactType)){
            if(friendDataList.size()>0){
                initMap(friendDataList);
                mNormalList.refreshView(friendDataList);
            }
        }else if("followed".equals(contactType)){
            if(followedDataList.size()>0){
                initMap(followedDataList);
                mNormalList.refreshView(followedDataList);
            }
        }else if("follow".equals(contactType)){
            if(followDataList.size()>0){
                initMap(followDataList);
                mNormalList.refreshView(followDataList);
            }
        }
        // The reload runs even when the cache was empty. In that case the list keeps showing the
        // previous category until handleData returns.
        mNormalList.loadDataWithLoadView(contactType);
    }

    @Override
    public void initView(ViewGroup view) {
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The "All" letter becomes the empty string, and sreachCar treats that as a scroll
                // to the top.
                if("All".equals(s)){
                    s = "";
                }
                sreachCar(s);
            }
        });
        search_edit = (EditText) view.findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Filters on every keystroke. Clearing the field also ends up here with an empty
                // key, which restores the full cached list.
                searchKey(arg0.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {

            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        ViewGroup parent_list = (ViewGroup) view.findViewById(R.id.parent_list);
        mNormalList = new BaseNormalList<>(this);
        mNormalList.setListViewParent(parent_list, getContror(), this);
        // The first load for the default category. Later loads go through loadDataWithLoadView.
        mNormalList.loadMore(contactType);
        View title_item_view = view.findViewById(R.id.title_item_view);
        topHolder = new TopHolder(title_item_view,res,titles,bgRes,this);
        topHolder.changeSelect(0);
        getTitleContror().getTitleCentreView().post("联系人");
        getTitleContror().getTitleLeftView().post("");
        getTitleContror().getTitleRightView().post("添加", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = createIntent(SearchActivity.class);
                startActivity(i);
            }
        });
    }
    // 按昵称筛选当前分类的联系人
    private void searchKey(String key){
        ArrayList<CommonDataInfo> totalList = null;
        if("friend".equals(contactType)){
            if(friendDataList.size()>0){
                totalList = friendDataList;
            }
        }else if("followed".equals(contactType)){
            if(followedDataList.size()>0){
                totalList = followedDataList;
            }
        }else if("follow".equals(contactType)){
            if(followDataList.size()>0){
                totalList = followDataList;
            }
        }
        // String.contains("") is true, so an empty key keeps every row with a nickname. Rows whose
        // "nick_name" is null are always dropped. If the selected category's cache is empty,
        // totalList stays null and the list is not touched.
        ArrayList<CommonDataInfo> byList = new ArrayList<>();
        if(totalList!=null){
            for (int i = 0; i < totalList.size(); i++) {
                CommonDataInfo cInfo = totalList.get(i);
                String nick_name = cInfo.getString("nick_name");
                if(nick_name!=null && nick_name.contains(key)){
                    byList.add(cInfo);
                }
            }
            // The letter index is rebuilt for the filtered rows, so SideBar jumps point to
            // positions in the list now shown.
            initMap(byList);
            mNormalList.refreshView(byList);
        }
    }
    private void sreachCar(String s){
        // A letter missing from keyMap leaves the scroll position unchanged.
        if(TextUtils.isEmpty(s)){
            mNormalList.setSelection(0);
        }else{
            if(keyMap.containsKey(s)){
                int index = keyMap.get(s);
                mNormalList.setSelection(index);
            }
        }
    }
    @Override
    public com.galnelix.base.BaseListAdapter<CommonDataInfo, ViewHolder> getAdapter() {
        if(adapter==null){
            adapter = new MyAdapter();
        }
        return adapter;
    }
    private void dealContact(CommonDataInfo cInfo){
        // The action depends on the row's own "type" field, not on the selected tab. The button
        // text set in onBindViewHolder uses the same mapping.
        String type = cInfo.getString("type");
        if("friend".equals(type)){
            pullBlackFriend(cInfo);
        }else if("followed".equals(type)){
            followFriend(cInfo);
        }else if("follow".equals(type)){
            canclefollowFriend(cInfo);
        }
    }
    private void followFriend(CommonDataInfo cInfo){
        String familiar_user_id = cInfo.getString("user_id");
        HashMap<String,Object> map = new HashMap<>();
        map.put("user_id",familiar_user_id);
        // The request code is checked again in onConectOver, where it picks the toast. The user_id
        // is passed as the tag, so the matching row can be found when the result arrives.
        NetDataDecode.loadDataPost(map,1800000,ContactFragment.this,familiar_user_id);
        ProgressDialogManager.showWaiteDialog(activity,"正在操作，请稍候~");
    }

    private void canclefollowFriend(CommonDataInfo cInfo){
        String familiar_user_id = cInfo.getString("user_id");
        HashMap<String,Object> map = new HashMap<>();
        map.put("user_id",familiar_user_id);
        NetDataDecode.loadDataPost(map,1900000,ContactFragment.this,familiar_user_id);
        ProgressDialogManager.showWaiteDialog(activity,"正在操作，请稍候~");
    }

    private void pullBlackFriend(CommonDataInfo cInfo){
        String familiar_user_id = cInfo.getString("user_id");
        HashMap<String,Object> map = new HashMap<>();
        map.put("user_id",familiar_user_id);
        // Same flow as followFriend, using code 2000000. Only the code differs between the three
        // action methods.
        NetDataDecode.loadDataPost(map,2000000,ContactFragment.this,familiar_user_id);
        ProgressDialogManager.showWaiteDialog(activity,"正在操作，请稍候~");
    }



    @Override
    public void initListView(ListView listView) {
    }
    @Override
    public void initData() {
    }

    @Override
    public void onShow() {
        // BaseNormalList is created in initView. Because of the flag, only later shows reload the
        // selected category.
        if(!isfirst){
            mNormalList.loadDataWithLoadView(contactType);
        }
        isfirst = false;
    }
    @Override
    public void onHide() {
    }
    @Override
    public int getUrlType() {
        // Request code for the contact list itself. The three row actions use their own codes.
        return 1700000;
    }
    class MyAdapter extends BaseListAdapter<CommonDataInfo, ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int type) {
            // Inflates a new row with a null parent each time a holder is created.
            View view = View.inflate(getActivity(), R.layout.contact_item_view, null);
            ViewHolder vh = new ViewHolder(view);
            vh.frist_text = (TextView) view.findViewById(R.id.frist_text);
            vh.icon = (ImageView) view.findViewById(R.id.icon);
            vh.name = (TextView) view.findViewById(R.id.name);
            vh.bottom_line_2 = view.findViewById(R.id.bottom_line_2);
            vh.follow_button = (Button) view.findViewById(R.id.follow_button);
            vh.click_view = view.findViewById(R.id.click_view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, int type) {
            // The int argument is used as the row position for getItem, and it also drives the
            // letter-grouping checks below.
            final CommonDataInfo cInfo = getItem(type);
            final String name = cInfo.getString("nick_name");
            final String user_id = cInfo.getString("user_id");
            String head = cInfo.getString("thumb_avatar_img");
            String frit_text  = cInfo.getString("first_charter");
            vh.frist_text.setText(frit_text);
            // An empty default covers the last row. Unless that row's "first_charter" is also
            // empty, the default differs from it and hides the bottom line.
            String next_first_letter = "";
            if(type<getCount()-1){
                CommonDataInfo cInfo2 = getItem(type+1);
                next_first_letter = cInfo2.getString("first_charter");
            }
            vh.bottom_line_2.setVisibility(View.VISIBLE);
            // Headers group rows by "first_charter". For letters A, A, B: row 0 shows the header
            // and keeps the line, row 1 hides the header and hides the line because B follows, and
            // row 2 shows the header and hides the line because it is last. A row whose previous
            // row has an empty letter gets no header.
            if(type==0){
                vh.frist_text.setVisibility(View.VISIBLE);
            }else{
                CommonDataInfo cInfo2 = getItem(type-1);
                String last_first_letter = cInfo2.getString("first_charter");
                if(!TextUtils.isEmpty(last_first_letter)&&!last_first_letter.equals(frit_text)){
                    vh.frist_text.setVisibility(View.VISIBLE);
                }else{
                    vh.frist_text.setVisibility(View.GONE);
                }
            }
            // If the next row's "first_charter" is null, this check is false and the line stays
            // visible.
            if(next_first_letter!=null&&!next_first_letter.equals(frit_text)){
                vh.bottom_line_2.setVisibility(View.GONE);
            }
            vh.name.setText(name);
            if(TextUtils.isEmpty(head)){
                vh.icon.setImageResource(R.drawable.small_person_icon);
            }else{
                ImageLoaderManager.getInstance().displayImage(head,vh.icon,R.drawable.small_person_icon);
            }
            String type_text = cInfo.getString("type");
            if("friend".equals(type_text)){
                vh.follow_button.setText("拉黑");
            }else if("followed".equals(type_text)){
                vh.follow_button.setText("关注");
            }else if("follow".equals(type_text)){
                vh.follow_button.setText("取消");
            }
            // The button text and listener are set above, but the button is then hidden on every
            // row.
            vh.follow_button.setVisibility(View.GONE);
            vh.follow_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealContact(cInfo);
                }
            });
            // Tapping the row opens ItineraryInfoActivity with the row's user_id and nickname as
            // the "id" and "name" extras.
            vh.click_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = createIntent(ItineraryInfoActivity.class);
                    intent.putExtra("id", user_id);
                    intent .putExtra("name", name);
                    startActivity(intent);
                }
            });
        }
        public class ViewHolder extends com.galnelix.base.BaseListAdapter.ViewHolder{
            public TextView frist_text;
            public ImageView icon;
            public TextView name;
            public View bottom_line_2;
            public Button follow_button;
            public View click_view;
            public ViewHolder(View view) {
                super(view);
            }
        }
    }
    @Override
    public void onConectOver(NetDataDecode decode ,int type,String tag){
        // The wait dialog shown by the action methods is closed before either branch runs.
        ProgressDialogManager.cancelWaiteDialog();
        if(decode.isLoadOk()){
            ArrayList<CommonDataInfo> totallist = mNormalList.getList();
            String targetId = null;
            // Looks for the row whose "user_id" equals the tag. The action methods set the tag to the
            // row's "user_id".
            for (int i = 0; i < totallist.size(); i++) {
                CommonDataInfo cInfo = totallist.get(i);
                String user_id = cInfo.getString("user_id");
                if(TextUtils.equals(user_id, tag)){
                    targetId = cInfo.getString("user_id");
                    break;
                }
            }
            // Only the toast depends on the request code. The event and the message below follow
            // every successful action.
            if(type==1800000){
                ZwyCommon.showToast("成功关注");
            }else if(type==1900000){
                ZwyCommon.showToast("操作成功");
            }else if(type==2000000){
                ZwyCommon.showToast("操作成功");
            }
            // Because this fragment is registered too, the event reaches onEventMainThread here,
            // which clears all three caches and reloads the selected category.
            EventBus.getDefault().post(new AddFriend("follow"));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("message_type","follwed");
                RongMessage rongMessage = new RongMessage(jsonObject.toString());
                RongUtil.sendRongMessage(targetId,rongMessage,null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            ZwyCommon.showToast(decode.getMessage());
        }
    }

    @Override
    public void onDataLoadStart() {
        // Clearing the text fires the TextWatcher. searchKey("") then redraws the full cache for
        // the selected category, if it has rows, before new data arrives.
        search_edit.setText("");
        // The SideBar is hidden only when there are no cached rows for the category. If cached
        // rows are on screen, it stays as it was while loading.
        if("friend".equals(contactType)){
            if(friendDataList.size()<=0){
                sideBar.setVisibility(View.GONE);
            }
        }else if("followed".equals(contactType)){
            if(followedDataList.size()<=0){
                sideBar.setVisibility(View.GONE);
            }
        }else if("follow".equals(contactType)){
            if(followDataList.size()<=0){
                sideBar.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onDataLoadFail() {
        // Same rule as at load start: a failed load hides the SideBar only when nothing is cached
        // for the selected category.
        if("friend".equals(contactType)){
            if(friendDataList.size()<=0){
                sideBar.setVisibility(View.GONE);
            }
        }else if("followed".equals(contactType)){
            if(followedDataList.size()<=0){
                sideBar.setVisibility(View.GONE);
            }
        }else if("follow".equals(contactType)){
            if(followDataList.size()<=0){
                sideBar.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onDataLoadSuccess(boolean isEmpty) {
        // After a successful load the SideBar is shown exactly when the list has rows.
        if(isEmpty){
            sideBar.setVisibility(View.GONE);
        }else{
            sideBar.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public HashMap<String, Object> getParam() {
        HashMap<String, Object> map = new HashMap<>();
        // The selected category is sent as the "type" parameter of the list request.
        map.put("type",contactType);
        return map;
    }
    @Override
    public List<CommonDataInfo> handleData(NetDataDecode decode, String context) {
        // If the decode fails, totallist stays null and null is returned. The caches are then left
        // untouched.
        List<CommonDataInfo> contactList2 = null;
        ArrayList<CommonDataInfo> totallist = null;
        if(decode.isLoadOk()){
            contactList2 = decode.getList();
        }
        if(contactList2!=null){
            // The adapter is emptied before any cache is refilled, so rows already shown are
            // dropped only when a response arrived.
            adapter.clear();
            // context chooses which cache receives the rows, using the same keys as contactList.
            // The cache is passed to CleanManager.clean before the new rows are added to it.
            if("friend".equals(context)){
                CleanManager.clean(friendDataList);
                friendDataList.addAll(contactList2);
            }else if("followed".equals(context)){
                CleanManager.clean(followedDataList);
                followedDataList.addAll(contactList2);
            }else if("follow".equals(context)){
                CleanManager.clean(followDataList);
                followDataList.addAll(contactList2);
            }
            // The returned list comes from contactType, not context. A late response for another
            // category still fills that category's cache, but the selected category's list is
            // returned.
            if("friend".equals(contactType)){
                totallist = friendDataList;
                initMap(friendDataList);
            }else if("followed".equals(contactType)){
                totallist = followedDataList;
                initMap(followedDataList);
            }else if("follow".equals(contactType)){
                totallist = followDataList;
                initMap(followDataList);
            }
        }
        return totallist;
    }
    
    private void initMap(List<CommonDataInfo> contactList){
        // Indexes rows by "first_letter", while the adapter's headers read "first_charter". The
        // map is cleared first, so it only describes the list just passed in.
        keyMap.clear();
        for (int i = 0; i < contactList.size(); i++) {
            CommonDataInfo cInfo = contactList.get(i);
            String first_letter = cInfo.getString("first_letter");
            // Only the first position of each letter is kept. For letters A, A, B, the map becomes
            // A→0 and B→2.
            if(!keyMap.containsKey(first_letter)){
                keyMap.put(first_letter, i);
            }
        }
    }

    @Override
    public String getEmptyText() {
        if("friend".equals(contactType)){
            return "你还没有添加好友哦";
        }else if("followed".equals(contactType)){
            return "你还没有粉丝哦";
        }else if("follow".equals(contactType)){
            return "你还没有添加关注哦";
        }
        // Fallback used when contactType matches none of the three keys.
        return "你还没有添加好友哦";
    }

    @Override
    public String getExceptionText() {
        return "网络出错了，点击刷新哈";
    }

    @Override
    public String getLoadText() {
        return "正在加载数据~";
    }
    public void onEventMainThread(AddFriend friend){
        // All three caches are emptied, not only the selected one. Other tabs then show nothing
        // cached until their own reload returns.
        friendDataList.clear();
        followDataList.clear();
        followedDataList.clear();
        // Skipped when the event arrives before initView has created mNormalList.
        if(mNormalList!=null&&contactType!=null){
            mNormalList.loadDataWithLoadView(contactType);
        }
    }
}
