/*
 * Lets the user pick a profession from a fixed string-array resource shown in a ListView. Each
 * entry gets id = index + 1, and the stored profession title preselects its row. A row tap keeps
 * profession_id in step with selectIndex. The adapter reads selectIndex from the activity to draw
 * the select icon, and the title's right button posts profession_id with the stored nick name.
 */
package com.galnelix.dada.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ProgressDialogManager;

import java.util.ArrayList;
import java.util.HashMap;

public class EditProfessionActivity extends TitleActivity implements View.OnClickListener {
    /**
     * -1 means no row is selected; otherwise it is the zero-based position in the profession
     * array.
     */
    int selectIndex = -1;
    /**
     * One-based id as a string; it starts from the stored "profession_id" and is overwritten on
     * each row tap.
     */
    String profession_id;
    boolean nickNameOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profession_view);
        initData();
    }

    private void initData() {
        getTitleContror().getTitleCentreView().post("行业");
        getTitleContror().getTitleRightView().post("保存", this);
        String profession = userDataManager.getString("profession");
        profession_id = userDataManager.getString("profession_id");
        ArrayList<CommonDataInfo> dataInfoArrayList = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.profession_title);
        // Example: titles {A, B, C} become entries with ids 1, 2, 3; if the stored profession is
        // B, selectIndex becomes 1.
        for (int i = 0; i < titles.length; i++) {
            CommonDataInfo dataInfo = new CommonDataInfo();
            dataInfo.put("title", titles[i]);
            dataInfo.put("id", (i + 1));
            // If several titles equal the stored one, the last match wins because the loop keeps
            // reassigning.
            if (titles[i].equals(profession)) {
                selectIndex = i;
            }
            dataInfoArrayList.add(dataInfo);
        }
        // A stored id takes precedence over the title match; the id is derived only when none is
        // stored, e.g. selectIndex 1 gives "2".
        if (TextUtils.isEmpty(profession_id) && selectIndex >= 0) {
            profession_id = (selectIndex + 1) + "";
        }
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setSelector(R.drawable.listitem_view_bg);
        Adapter adapter = new Adapter();
        adapter.addList(dataInfoArrayList);
        listView.setAdapter(adapter);
    }

    class Adapter extends BaseListAdapter<CommonDataInfo, Adapter.ViewHolder> {

        @Override
        protected Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.message = (TextView) view.findViewById(R.id.txt_message);
            holder.line = view.findViewById(R.id.line);
            holder.img_select = (ImageView) view.findViewById(R.id.img_select);
            holder.item = view.findViewById(R.id.btn_item);
            return holder;
        }

        @Override
        protected void onBindViewHolder(Adapter.ViewHolder viewHolder, final int position) {
            // The last row hides its divider line; both branches set visibility explicitly.
            if (position == getCount() - 1) {
                viewHolder.line.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            CommonDataInfo dataInfo = getItem(position);
            viewHolder.message.setText(dataInfo.getString("title"));
            // Only the row whose position equals selectIndex gets the select icon.
            if (selectIndex == position) {
                viewHolder.img_select.setImageResource(R.drawable.icon_select);
            } else {
                viewHolder.img_select.setImageResource(R.drawable.list_selector);
            }

            // A tap sets both selectIndex and profession_id, then notifyDataSetChanged redraws the
            // rows so the icon moves to the tapped row.
            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    selectIndex = position;
                    profession_id = (selectIndex + 1) + "";
                    notifyDataSetChanged();
                }
            });
            viewHolder.item.setTag(getItem(position));
        }


        public class ViewHolder extends BaseListAdapter.ViewHolder {
            TextView message;
            View line;
            ImageView img_select;
            View item;

            public ViewHolder(View itemView) {
                super(itemView);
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
        }
    }

    private void updateUserInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // An empty id leaves the key out of the request, while the nick name is always sent.
        if (!TextUtils.isEmpty(profession_id)) {
            map.put("profession_id", profession_id);
        }
        map.put("nick_name", userDataManager.getString("nick_name"));
        NetDataDecode.loadDataPost(map, 5000, this);
        ProgressDialogManager.showWaiteDialog(getActivity(), "正在保存...");
    }

    @Override
    public void onConectOver(NetDataDecode decode, int type, String tag) {
        // The wait dialog is dismissed first; a success refreshes the cached user data before
        // finishing.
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
