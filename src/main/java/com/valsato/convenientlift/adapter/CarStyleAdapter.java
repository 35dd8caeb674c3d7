/*
 * Binds a list of user maps to a RecyclerView and adds one footer row after the last item for the
 * load-more indicator. Each item shows name, city, signature, gender icon, avatar, the first car's
 * image, a level capped at 40, a verified badge, a VIP badge and a label cloud. Tapping an item's
 * head area opens NewSelfActivity for that user. When the footer is bound, its holder is kept in a
 * field so getConments can pass the footer's progress bar and hint text to a LoadMore callback.
 * getCarStytleList swaps the backing list.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbetor.inteface.LoadMore;
import com.valsato.convenientlift.NewSelfActivity;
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

public class CarStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final int VIEW_FOOTER = 1;
	private final int VIEW_ITEM = 2;
	private int level;
	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * Set from the first car entry each time an item is bound. It is shared across binds, so it
	 * holds the value from the last bound row.
	 */
	private String car_img;
	/**
	 * Footer holder from the latest footer bind; it stays null until the footer row has been bound
	 * once.
	 */
	private FootView_ViewHolder holder;

	public CarStyleAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Any view type other than VIEW_ITEM and VIEW_FOOTER would return null, but
		// getItemViewType only returns these two.
		if (viewType == VIEW_ITEM) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_dyn_detail, parent, false);
			holder = new MyViewHolder(view);
		} else if (viewType == VIEW_FOOTER) {
			View foot_view = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, parent, false);
			holder = new FootView_ViewHolder(foot_view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		switch (getItemViewType(position)) {
		case VIEW_ITEM:
			MyViewHolder holder = (MyViewHolder) viewHolder;
			onBindItemView(holder, position);
			break;
		case VIEW_FOOTER:
			FootView_ViewHolder holder_foot = (FootView_ViewHolder) viewHolder;
			onBindFootHolder(holder_foot, position);
			break;

		}
	}

	@Override
	public int getItemCount() {
		// One extra slot holds the footer, so 5 users give 6 rows. A null list gives 0 rows, so
		// there is no footer either.
		return list == null ? 0 : (list.size() + 1);
	}

	/**
	 * Only the final position is the footer: with 6 rows, position 5 is VIEW_FOOTER and positions
	 * 0 to 4 are VIEW_ITEM.
	 */
	@Override
	public int getItemViewType(int position) {
		/**
		 * 判断是哪种布局，这里用到了VIEW_ITEM和VIEW_FOOTER两个
		 */
		return (position + 1 == getItemCount()) ? VIEW_FOOTER : VIEW_ITEM;
	}

	/**
	 * 底部加载更多
	 * 
	 * @param holder
	 * @param position
	 */
	public void onBindFootHolder(FootView_ViewHolder holder, int position) {
		// Only the reference is stored here; the footer's views are driven later through
		// getConments.
		this.holder = holder;

	}

	public void onBindItemView(MyViewHolder holder, int position) {
		// Rows must be HashMap instances, and nick_name, city, signature, gender and avatar_img
		// must be present, because toString is called on each.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> dataInfo = (HashMap<String, Object>) list.get(position);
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
		ImageLoaderManager.getInstance().displayImage(dataInfo.get("avatar_img").toString(), holder.head_img,
				R.drawable.ic_launcher, 120);
		// 车辆信息
		JSONArray car_detail = (JSONArray) dataInfo.get("car_detail");
		// car_detail must be present as a JSONArray; only its first entry's img is displayed.
		try {
			if (car_detail.length() > 0) {
				JSONObject temp = (JSONObject) car_detail.get(0);
				String img = (String) temp.get("img");
				System.out.println("carimg@@@@" + car_img);
				String name = (String) temp.get("name");
				CommonDataInfo con = new CommonDataInfo();
				con.put("img", img);
				con.put("name", name);
				car_img = con.getString("img");
				System.out.println("carimg" + car_img);
				if (car_img != null) {
					System.out.println("carimg" + car_img);
					ImageLoaderManager.getInstance().displayImage(car_img, holder.car_img);
				}
			} else {
				// RecyclerView reuses holders, so the image is cleared here; otherwise a user with
				// no car would show the car of the row bound before.
				holder.car_img.setImageDrawable(null);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 等级
		int level = (Integer) dataInfo.get("level");
		// level must be an Integer. Values above 40 are shown as 40, so 57 becomes Lv.40 while 12
		// stays Lv.12.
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
		// The name color is reset to the layout default saved in MyViewHolder before the VIP
		// check, so a reused holder does not keep the VIP color of an earlier row.
		holder.tv_name.setTextColor(holder.name_color);
		// vip "1" shows the gold badge and the VIP name color, "2" shows the silver badge, and an
		// empty string hides the badge.
		if ("1".equals(vip)) {
			holder.vip.setVisibility(View.VISIBLE);
			holder.vip.setBackgroundResource(R.drawable.gold);
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.VIP));
		} else if ("2".equals(vip)) {
			holder.vip.setVisibility(View.VISIBLE);
			holder.vip.setBackgroundResource(R.drawable.silver);
		} else if ("".equals(vip) || vip == null) {
			holder.vip.setVisibility(View.GONE);
		}
		JSONArray array = (JSONArray) dataInfo.get("mylabel_label_name");
		// This local list shadows the adapter's list field for the rest of the method.
		List<String> list = new ArrayList<String>();
		if (array != null) {
			for (int j = 0; j < array.length(); j++) {
				try {
					String tab = array.getString(j);
					list.add(tab);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		// 标签
		NearLebelAdapter3 adapter = new NearLebelAdapter3(context, list);
		// A new label adapter is built on every bind, so the tag cloud shows only this row's
		// labels.
		holder.ll_lable.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The listener captures this bind's dataInfo, so a click opens the user most recently
		// bound to this holder.
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewSelfActivity.class);
				intent.putExtra("dada_no", "" + dataInfo.get("dada_no"));
				intent.putExtra("nick_name", dataInfo.get("nick_name").toString());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Holds the footer layout's progress bar and hint text; only a LoadMore receives them, through
	 * getConments.
	 */
	public static class FootView_ViewHolder extends RecyclerView.ViewHolder {
		private TextView load_more;
		private ProgressBar progressBar;

		public FootView_ViewHolder(View itemView) {
			super(itemView);
			progressBar = (ProgressBar) itemView.findViewById(R.id.xlistview_footer_progressbar);
			load_more = (TextView) itemView.findViewById(R.id.xlistview_footer_hint_textview);
		}
	}

	public static class MyViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout head;
		TextView tv_name, tv_distance, tv_exception, tv_date, tv_time, tv_start, tv_end, tv_carstyle, tv_msg;
		TextView ll_msg, ll_carstyle;
		TextView level_img;
		ImageView head_img, car_img, v_img, head_male, vip;
		ColorStateList name_color;
		TagCloudLayout ll_lable;

		public MyViewHolder(View itemView) {
			super(itemView);
			head = (RelativeLayout) itemView.findViewById(R.id.head);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			// The default name colors are saved once per holder, so each bind can restore them
			// after a VIP row.
			name_color = tv_name.getTextColors();
			tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
			tv_exception = (TextView) itemView.findViewById(R.id.tv_exception);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			tv_start = (TextView) itemView.findViewById(R.id.tv_start);
			tv_end = (TextView) itemView.findViewById(R.id.tv_end);
			tv_carstyle = (TextView) itemView.findViewById(R.id.tv_carstyle);
			tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);
			ll_msg = (TextView) itemView.findViewById(R.id.ll_msg);
			ll_carstyle = (TextView) itemView.findViewById(R.id.ll_carstyle);
			level_img = (TextView) itemView.findViewById(R.id.level_img);
			head_img = (ImageView) itemView.findViewById(R.id.head_img);
			car_img = (ImageView) itemView.findViewById(R.id.car_img);
			v_img = (ImageView) itemView.findViewById(R.id.v_img);
			head_male = (ImageView) itemView.findViewById(R.id.head_male);
			vip = (ImageView) itemView.findViewById(R.id.vip);
			ll_lable = (TagCloudLayout) itemView.findViewById(R.id.ll_lable);
		}
	}

	/**
	 * Only the reference is replaced here; the caller must notify the adapter before the new rows
	 * appear.
	 */
	public void getCarStytleList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public void getConments(LoadMore loadMore) {
		// Needs a footer to have been bound first, because holder is null until then.
		loadMore.getComnents(holder.progressBar, holder.load_more);
	}
}
