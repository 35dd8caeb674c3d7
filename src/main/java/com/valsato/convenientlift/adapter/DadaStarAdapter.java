/*
 * Feeds a RecyclerView with user cards followed by one load-more footer. getItemCount reports the
 * list size plus one, and getItemViewType marks the last position as the footer.
 * onCreateViewHolder and onBindViewHolder branch on that type. Binding the footer stores its
 * holder in a field, so getConments can later hand the footer's progress bar and hint text to a
 * LoadMore callback. getData swaps in a new list without notifying the RecyclerView.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.talbetor.inteface.LoadMore;
import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.convenientlift.R;
import com.galnelix.data.CommonDataInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DadaStarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CommonDataInfo> list;
    private RequestManager glideRequest;
    /**
     * Shared by all bindings; it ends up holding the image path of the first car of the row bound
     * most recently.
     */
    private String car_img;
    private int width;
    private int height;
    private Context context;
    /**
     * View type constants; any type other than these two makes onCreateViewHolder return null.
     */
    private final int VIEW_FOOTER = 1;
    private final int VIEW_ITEM = 2;
    /**
     * Footer holder from the most recent footer bind; it stays null until the footer has been
     * bound once.
     */
    private FootView_ViewHolder holder;

    public DadaStarAdapter(List<CommonDataInfo> list, Context mcontext) {
        this.list = list;
        this.context = mcontext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.star_item_layut, parent, false);
            holder = new ViewHolder(view);
        } else if (viewType == VIEW_FOOTER) {
            View foot_view = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, parent, false);
            holder = new FootView_ViewHolder(foot_view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case VIEW_ITEM:
                ViewHolder holder1 = (ViewHolder) holder;
                onBindItemView(holder1, position);
                break;
            case VIEW_FOOTER:
                FootView_ViewHolder holder_foot = (FootView_ViewHolder) holder;
                onBindFootHolder(holder_foot, position);
                break;

        }

    }


    @Override
    public int getItemCount() {
        // With 3 records the count is 4 and position 3 is the footer; a null list gives 0, so
        // there is no footer either.
        return list == null ? 0 : list.size() + 1;

    }

    // 最后一项为加载更多的底部视图
    @Override
    public int getItemViewType(int position) {
        // Only the final position is the footer; every other position maps to list.get(position)
        // in onBindItemView.
        return position + 1 == getItemCount() ? VIEW_FOOTER : VIEW_ITEM;
    }



    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avar_img;
        TextView nick_name_star;
        /**
         * Default nickname colors captured when the holder is created, so that non-VIP rows can
         * restore them on a recycled holder.
         */
        ColorStateList nick_name_colors;
        TextView address;
        ImageView car_logo;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            avar_img = (ImageView) itemView.findViewById(R.id.avar_img);
            car_logo = (ImageView) itemView.findViewById(R.id.car_logo);
            nick_name_star = (TextView) itemView.findViewById(R.id.nick_name_star);
            nick_name_colors = nick_name_star.getTextColors();
            address = (TextView) itemView.findViewById(R.id.address);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linear_star);
        }
    }

    public void onBindItemView(final ViewHolder holder, final int position) {

        final CommonDataInfo dataInfo = list.get(position);
        String nike_name = dataInfo.getString("nick_name");
        // VIP status is the exact string "1". The result of getString is dereferenced directly, so
        // every record needs a "vip" value.
        if (dataInfo.getString("vip").equals("1")){
            holder.nick_name_star.setTextColor(Color.parseColor("#fb6732"));
        } else {
            holder.nick_name_star.setTextColor(holder.nick_name_colors);
        }
        // Names longer than four characters keep their first five characters plus "...": a
        // six-character name becomes its first five characters followed by "...".
        if (nike_name.length() > 4) {
            String nike_name1 = nike_name.substring(0, 5);
            nike_name = nike_name1 + "...";
        }
        holder.nick_name_star.setText(nike_name);
        holder.address.setText(dataInfo.getString("city"));
        Glide.with(context).load(dataInfo.getString("avatar_img")).into(holder.avar_img);
        // Tapping the avatar opens the profile screen with this row's dada_no and nick_name.
        holder.avar_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context,NewSelfActivity.class);
                String nickname = dataInfo.getString("nick_name");
                in.putExtra("dada_no", dataInfo.getString("dada_no"));
                in.putExtra("nick_name",dataInfo.getString("nick_name"));
                context.startActivity(in);
            }
        });
        // Only the first car entry is read. Its "img" and "name" are copied through a
        // CommonDataInfo, and the image path goes to car_img and to standard output; no view is
        // updated here.
        JSONArray car_detail = dataInfo.getJSONArray("car_detail");
        try {
            if (car_detail.length() > 0) {
                JSONObject temp = (JSONObject) car_detail.get(0);
                String img = (String) temp.get("img");
                System.out.println("carimg@@@@"+car_img);
                String name = (String) temp.get("name");
                CommonDataInfo con = new CommonDataInfo();
                con.put("img", img);
                con.put("name", name);
                car_img = con.getString("img");
                System.out.println("carimg"+car_img);
                if (car_img.equals("")) {

                } else {
                    System.out.println("carimg"+car_img);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    public class FootView_ViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView load_more;

        public FootView_ViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.xlistview_footer_progressbar);
            load_more = (TextView) itemView.findViewById(R.id.xlistview_footer_hint_textview);
        }
    }


    /**
     * With fewer than 10 records both footer widgets are hidden; otherwise their visibility is
     * left as it is.
     */
    public void onBindFootHolder(final FootView_ViewHolder holder, int position) {
        this.holder =holder;
        if (list.size() < 10){
            holder.progressBar.setVisibility(View.GONE);
            holder.load_more.setVisibility(View.GONE);
        }
    }
    public void getData(List<CommonDataInfo> list) {
        this.list = list;
    }

    /**
     * This must run after the footer has been bound, because holder is null until then and
     * dereferencing it would throw NullPointerException.
     */
    public void getConments(LoadMore loadMore) {
        loadMore.getComnents(holder.progressBar,holder.load_more);
    }



}
