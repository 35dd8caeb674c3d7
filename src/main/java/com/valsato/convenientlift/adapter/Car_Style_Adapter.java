/*
 * AdapterView counterpart of CarStyleAdapter's item binding. It turns user maps into rows showing
 * name, city, signature, gender icon, avatar, the first car's image, a level capped at 40,
 * verified and VIP badges and a label cloud. Each getView call inflates item_dyn_detail again and
 * fills a new ViewHolder3, so rows share no state except the car_img field. getItem returns the
 * row's map and getItemId returns its position, so a click handler can find the map by id.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.valsato.convenientlift.label.TagCloudLayout;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Car_Style_Adapter extends BaseAdapter {
    List<Map<String, Object>> list;
    Context mContext;
    private int level;
    private String car_img;

    public Car_Style_Adapter(Context mContext, List<Map<String, Object>> list) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so a click handler can pass the id straight back to getItem.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ViewHolder3 is filled from a freshly inflated view each time and convertView is ignored,
        // so no view needs resetting between rows.
        ViewHolder3 holder = new ViewHolder3();

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dyn_detail, null);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        holder.tv_exception = (TextView) view.findViewById(R.id.tv_exception);
        holder.ll_lable = (TagCloudLayout) view.findViewById(R.id.ll_lable);
        holder.head_img = (ImageView) view.findViewById(R.id.head_img);
        holder.car_img = (ImageView) view.findViewById(R.id.car_img);
        holder.level_img = (TextView) view.findViewById(R.id.level_img);
        holder.vip = (ImageView) view.findViewById(R.id.vip);
        holder.v_img = (ImageView) view.findViewById(R.id.v_img);
        holder.head_male = (ImageView) view.findViewById(R.id.head_male);
        view.setTag(holder);

        // Each row must be a HashMap holding nick_name, city, signature, gender and avatar_img,
        // because toString is called on each.
        HashMap<String, Object> dataInfo = (HashMap<String, Object>) list
                .get(position);
        holder.tv_name.setText(dataInfo.get("nick_name").toString());
        holder.tv_distance.setText(dataInfo.get("city").toString());
        holder.tv_exception.setText(dataInfo.get("signature").toString());
        String male = dataInfo.get("gender").toString();
        if ("male".equals(male)) {
            holder.head_male.setImageResource(R.drawable.unauthen_man);
        } else {
            holder.head_male.setImageResource(R.drawable.unauthen_woman);
        }
        // 头像
        ImageLoaderManager.getInstance().displayImage(
                dataInfo.get("avatar_img").toString(), holder.head_img,
                R.drawable.ic_launcher, 120);
        // 车辆信息
        JSONArray car_detail = (JSONArray) dataInfo.get("car_detail");
        try {
            // Only the first car_detail entry is used; with no entries, the car image stays as the
            // freshly inflated layout defines it.
            if (car_detail.length() > 0) {
                JSONObject temp = (JSONObject) car_detail.get(0);
                String img = (String) temp.get("img");
                System.out.println("carimg@@@@" + car_img);
                String name = (String) temp.get("name");
                CommonDataInfo con = new CommonDataInfo();
                con.put("img", img);
                con.put("name", name);
                // The image URL is read back through a CommonDataInfo, and loading is skipped when
                // getString returns null.
                car_img = con.getString("img");
                System.out.println("carimg" + car_img);
                if (car_img != null) {
                    System.out.println("carimg" + car_img);
                    ImageLoaderManager.getInstance().displayImage(car_img,
                            holder.car_img);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 等级
        int level = (Integer) dataInfo.get("level");
        // Levels above 40 are shown as 40: 45 shows Lv.40 and 30 shows Lv.30. level must be an
        // Integer.
        if (level > 40) {
            holder.level_img.setText("Lv." + 40);
        } else {
            holder.level_img.setText("Lv." + level);
        }
        // 加V
        int user_authenticated = (Integer) dataInfo.get("user_authenticated");
        // Only the Integer value 1 shows the verified badge.
        if (1 == user_authenticated) {

            holder.v_img.setVisibility(View.VISIBLE);
        } else {
            holder.v_img.setVisibility(View.GONE);
        }
        String vip = dataInfo.get("vip").toString();
        // "1" sets the gold badge and the VIP name color, "2" sets the silver badge, and an empty
        // string hides the badge; any other value leaves the badge as inflated.
        if ("1".equals(vip)) {
            holder.vip.setBackgroundResource(R.drawable.gold);
            holder.tv_name.setTextColor(mContext.getResources().getColor(
                    R.color.VIP));
        } else if ("2".equals(vip)) {
            holder.vip.setBackgroundResource(R.drawable.silver);
        } else if ("".equals(vip) || vip == null) {
            holder.vip.setVisibility(View.GONE);
        }
        JSONArray array = (JSONArray) dataInfo.get("mylabel_label_name");
        List<String> list = new ArrayList<String>();
        // Without a mylabel_label_name array, no label adapter is set on ll_lable. Entries that
        // getString cannot read are skipped after their stack trace is printed.
        if (array != null) {
            for (int j = 0; j < array.length(); j++) {
                try {
                    String tab = array.getString(j);
                    list.add(tab);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // 标签
            NearLebelAdapter3 adapter = new NearLebelAdapter3(mContext,
                    list);
            holder.ll_lable.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        return view;
    }
}
