/*
 * Feeds a RecyclerView with route entries plus one trailing load-more footer. The item count is
 * the route count plus one, and getItemViewType marks the last position as the footer, so
 * onCreateViewHolder and onBindViewHolder choose the route row or the footer layout from that
 * type. Route rows show the driver, car, level, badges and labels, and have two click targets that
 * open the publisher's profile or the route detail screen. Binding the footer stores its holder,
 * which getConments later hands to a LoadMore callback, so setList must supply data and the footer
 * must be bound before getConments is called.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbetor.inteface.LoadMore;
import com.talbetor.pojo.DadaRoutePojo;
import com.talbetor.utils.DadaFormatPx;
import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.convenientlift.R;
import com.valsato.convenientlift.RouteInfoActivity;
import com.valsato.convenientlift.label.TagCloudLayout;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Route_List_Adapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Routes shown as rows; it is null until setList is called, and while null the adapter reports
	 * zero items and shows no footer.
	 */
	private List<DadaRoutePojo> list;
	private final int VIEW_FOOTER = 1;
	private final int VIEW_ITEM = 2;
	/**
	 * Footer holder stored by the most recent onBindFootHolder call, so getConments can reach its
	 * progress bar and hint text.
	 */
	private FootView_ViewHolder holder;
	/**
	 * The context passed to this instance's constructor.
	 */
	private Context context;

	public Route_List_Adapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Stays null only for a view type other than the two constants, and getItemViewType never
		// returns one.
		RecyclerView.ViewHolder holder = null;
		if (viewType == VIEW_ITEM) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_nearowner, parent, false);
			holder = new MyViewHolder(view);
		} else if (viewType == VIEW_FOOTER) {
			View foot_view = LayoutInflater.from(context).inflate(
					R.layout.xlistview_footer, parent, false);
			holder = new FootView_ViewHolder(foot_view);
		}

		return holder;
	}

	/**
	 * Caches the row's child views once per inflated layout, so each bind only sets values.
	 */
	public static class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_name;
		TextView tv_distance;
		TextView tv_exception;
		TextView tv_date;
		TextView tv_time;
		TextView tv_start;
		TextView tv_end;
		TextView tv_carstyle;
		TextView tv_msg;
		ImageView ll_msg;
		ImageView ll_carstyle;
		View lll;
		TextView level_img;
		ImageView head_img;

		ImageView car_img;
		ImageView v_img;
		ImageView certified_owner_img;
		ImageView head_male;
		ImageView vip;
		ColorStateList nameColors;
		TagCloudLayout ll_lable;
		LinearLayout mBody;
		RelativeLayout mHead;

		public MyViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			// Captures the layout's default name colors before any bind changes them, so a reused
			// row can drop a VIP color set for an earlier route.
			nameColors = tv_name.getTextColors();
			tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
			tv_exception = (TextView) itemView.findViewById(R.id.tv_exception);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			tv_start = (TextView) itemView.findViewById(R.id.tv_start);
			tv_end = (TextView) itemView.findViewById(R.id.tv_end);
			tv_carstyle = (TextView) itemView.findViewById(R.id.tv_carstyle);
			tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);

			ll_msg = (ImageView) itemView.findViewById(R.id.ll_msg);
			ll_carstyle = (ImageView) itemView.findViewById(R.id.ll_carstyle);

			level_img = (TextView) itemView.findViewById(R.id.level_img);

			head_img = (ImageView) itemView.findViewById(R.id.head_img);
			car_img = (ImageView) itemView.findViewById(R.id.car_img);
			v_img = (ImageView) itemView.findViewById(R.id.v_img);
			certified_owner_img = (ImageView) itemView
					.findViewById(R.id.certified_owner_img);
			head_male = (ImageView) itemView.findViewById(R.id.head_male);
			vip = (ImageView) itemView.findViewById(R.id.vip);
			ll_lable = (TagCloudLayout) itemView.findViewById(R.id.ll_lable);
			mBody = (LinearLayout) itemView.findViewById(R.id.body);
			mHead = (RelativeLayout) itemView.findViewById(R.id.head);
			lll = itemView.findViewById(R.id.lll);
		}

		/**
		 * 设置控件信息的显示方式
		 */
		private void setFormatUi() {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			layoutParams.setMargins(
					DadaFormatPx.px2dip(itemView.getContext(), 30), 0,
					DadaFormatPx.px2dip(itemView.getContext(), 30),
					DadaFormatPx.px2dip(itemView.getContext(), 44));

		}

	}

	public static class FootView_ViewHolder extends RecyclerView.ViewHolder {
		// 添加脚布局
		private ProgressBar progressBar;
		private TextView load_more;

		public FootView_ViewHolder(View itemView) {
			super(itemView);
			progressBar = (ProgressBar) itemView
					.findViewById(R.id.xlistview_footer_progressbar);
			load_more = (TextView) itemView
					.findViewById(R.id.xlistview_footer_hint_textview);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
		// The type is recomputed from the position, which agrees with the holder's type because
		// both come from getItemViewType.
		switch (getItemViewType(position)) {
		case VIEW_FOOTER:
			FootView_ViewHolder holder_foot = (FootView_ViewHolder) holder1;
			onBindFootHolder(holder_foot, position);
			break;
		case VIEW_ITEM:
			MyViewHolder holder = (MyViewHolder) holder1;
			onBindItemView(holder, position);
			break;
		}
	}

	@Override
	public int getItemCount() {
		// Adds one slot for the footer: 7 routes give 8 items, with positions 0 to 6 as rows and 7
		// as the footer.
		return list == null ? 0 : list.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position is the footer, so an empty but non-null list has a single item,
		// the footer at position 0.
		return position + 1 == getItemCount() ? VIEW_FOOTER : VIEW_ITEM;
	}

	public void onBindItemView(MyViewHolder holder, int position) {
		// The position is always below list.size() here, because the last position goes to the
		// footer branch.
		final DadaRoutePojo dataInfo = list.get(position);
		holder.lll.setVisibility(View.GONE);
		holder.tv_name.setText(dataInfo.getUser().getNick_name());
		// VIP value "1" gets the VIP color; any other value restores the captured default, so a
		// reused row loses an earlier VIP color.
		if ("1".equals(dataInfo.getUser().getVip())) {
			holder.tv_name.setTextColor(context.getResources().getColor(
					R.color.VIP));
		} else {
			holder.tv_name.setTextColor(holder.nameColors);
		}
        holder.tv_date.setText(dataInfo.getStartDate());
		holder.tv_time.setText(dataInfo.getStartTime());
		holder.tv_start.setText(dataInfo.getFromAddr());
		holder.tv_end.setText(dataInfo.getToAddr());
		holder.tv_distance.setText(dataInfo.getCity());

		holder.tv_exception.setText(dataInfo.getUser().getSignature());

		String male = dataInfo.getUser().getGender();
		// Any gender other than exactly "male", including null, gets the woman icon.
		if ("male".equals(male)) {
			holder.head_male.setImageResource(R.drawable.unauthen_man);
		} else {
			holder.head_male.setImageResource(R.drawable.unauthen_woman);
		}
        
		// 判断是否有留言

		String sign = dataInfo.getMessage();
		// Both branches set visibility because the holder may still show the message of a route
		// bound earlier.
		if (sign != null && sign.length() > 0) {
			holder.tv_msg.setText(sign);
			holder.tv_msg.setVisibility(View.VISIBLE);
			holder.ll_msg.setVisibility(View.VISIBLE);
		} else {
			holder.tv_msg.setVisibility(View.GONE);
			holder.ll_msg.setVisibility(View.GONE);
		}

		String carS = dataInfo.getCar().getName();
		if (carS != null && carS.length() > 0) {
			holder.tv_carstyle.setVisibility(View.VISIBLE);
			holder.ll_carstyle.setVisibility(View.VISIBLE);
			holder.tv_carstyle.setText(carS);

		} else {
			holder.tv_carstyle.setVisibility(View.GONE);
			holder.ll_carstyle.setVisibility(View.GONE);
		}
		// 头像
		ImageLoaderManager.getInstance().displayImage(
				dataInfo.getUser().getAvatar_url(), holder.head_img,
				R.drawable.ic_launcher, 120);
		String car_img = dataInfo.getCar().getLogo();
		// Clearing the drawable when there is no logo keeps a reused row from showing the previous
		// route's car.
		if (car_img != null) {
			ImageLoaderManager.getInstance().displayImage(car_img,
					holder.car_img);
		} else {
			holder.car_img.setImageDrawable(null);
		}

		// Levels above 40 are capped, e.g. 57 shows "Lv.40". A level of 0 or less clears the
		// text.
		int le = dataInfo.getUser().getLevel();
		if (le > 0) {
			if (le > 40) {
				holder.level_img.setText("Lv.40");
			} else {
				holder.level_img.setText("Lv." + le);
			}
		} else {
			holder.level_img.setText("");
		}

		// Any non-null value, even an empty string, shows the verified badge.
		String user_authenticated = dataInfo.getUser_authenticated();
		// 设置车主
		if (user_authenticated != null) {
			holder.v_img.setVisibility(View.VISIBLE);

		} else {
			holder.v_img.setVisibility(View.GONE);

		}
		// 我的lable如果是金 vip
		String vip = "" + dataInfo.getUser().getVip();

		// Gold ("1") sets the VIP name color again; silver ("2") keeps the color chosen earlier in
		// this bind.
		if (vip.equals("1")) {
			holder.vip.setVisibility(View.VISIBLE);
			holder.vip.setBackgroundResource(R.drawable.gold);
			holder.tv_name.setTextColor(context.getResources().getColor(
					R.color.VIP));

		} else if (vip.equals("2")) {
			holder.vip.setVisibility(View.VISIBLE);
			holder.vip.setBackgroundResource(R.drawable.silver);

		} else {
			holder.vip.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind and capture this bind's dataInfo, so a click opens
		// the route the row currently shows.
		holder.mHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, NewSelfActivity.class);
				String name = dataInfo.getUser().getNick_name();
				// Concatenating with "" sends dada_no as a string whatever its type.
				in.putExtra("dada_no", "" + dataInfo.getUser().getDada_no());
				in.putExtra("nick_name", dataInfo.getUser().getNick_name());
				context.startActivity(in);
			}
		});

		holder.mBody.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, RouteInfoActivity.class);

				// Builds the route JSON by hand: only the two addresses go through
				// JSONObject.quote, which escapes quotes and backslashes, while id, type,
				// publisher id and dada_no are wrapped in quotes as they are, e.g.
				// {"route_id":"12","from_addr":"A St",...}.
				String str = "{\"route_id\":" + "\"" + dataInfo.getId()
						+ "\"" + "," + "\"from_addr\":"
						+ JSONObject.quote("" + dataInfo.getFromAddr()) + "," + "\"to_addr\":"
						+ JSONObject.quote("" + dataInfo.getToAddr()) + "," + "\"type\":"
						 + "\"" + dataInfo.getType() + "\"" + ","
                        + "\"publisher_id\":" + "\"" + dataInfo.getPublisherId() + "\"" + "," + "\"dada_no\":" + "\"" + dataInfo.getUser().getDada_no()
						+ "\"" + "}";
				// The detail screen receives the JSON string and also the same fields as separate
				// extras.
				in.putExtra("route", str);
				in.putExtra("startadd", dataInfo.getFromAddr());
				in.putExtra("endadd", dataInfo.getToAddr());
				in.putExtra("start_lat", dataInfo.getFromLat());
				in.putExtra("start_lng", dataInfo.getFromLng());
				in.putExtra("end_lat", dataInfo.getToLat());
				in.putExtra("end_lng", dataInfo.getToLng());
				in.putExtra("time", dataInfo.getStart_time());
				String cartype = dataInfo.getCar().getName();
				in.putExtra("cartype", cartype);

				String mess = dataInfo.getMessage();
				in.putExtra("mess", mess);
				in.putExtra("dada_no", "" + dataInfo.getUser().getDada_no());
				in.putExtra("route_id", "" + dataInfo.getId());
				in.putExtra("message", dataInfo.getMessage());
				in.putExtra("type", dataInfo.getType());
				in.putExtra("publisher_id", "" + dataInfo.getPublisherId());
				context.startActivity(in);
			}
		});

		try {

			// Labels text that is not a JSON array throws and is caught below, which sets an empty
			// label adapter for this bind.
			JSONArray array = new JSONArray(dataInfo.getLabels());
			System.out.println(">>>>>>>>>>>>>>>>>>");
			// This local list shadows the adapter's route list for the rest of the try block.
			List<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
			if (array != null) {

				// Each element becomes one CommonDataInfo with nine keys, and any key missing from
				// the element is stored as an empty string.
				for (int j = 0; j < array.length(); j++) {
					JSONObject obj;
					try {
						obj = (JSONObject) array.get(j);

						CommonDataInfo info = new CommonDataInfo();
						info.put("mylabel_id", obj.optString("mylabel_id", ""));
						info.put("mylabel_label_id",
								obj.optString("mylabel_label_id", ""));
						info.put("mylabel_user_id",
								obj.optString("mylabel_user_id", ""));
						info.put("mylabel_label_name",
								obj.optString("mylabel_label_name", ""));
						info.put("mylabel_label_type",
								obj.optString("mylabel_label_type", ""));
						info.put("mylabel_create_time",
								obj.optString("mylabel_create_time", ""));
						info.put("mylabel_sort", obj.optString("mylabel_sort", ""));
						info.put("mylabel_status", obj.optString("mylabel_status", ""));
						info.put("mylabel_last_time", obj.optString("mylabel_last_time", ""));
						list.add(info);
						System.out.println(">>>>>>>>>>>>>>>>>>" + list.size());
					} catch (JSONException e) {
						// A JSONException here skips only this element, and the remaining labels
						// still load.
						e.printStackTrace();
					}

				}
				// A new label adapter is set on every bind, so the labels of a previously bound
				// route are replaced.
				NearLebelAdapter adapter = new NearLebelAdapter(context, list);
				holder.ll_lable.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			holder.ll_lable.setAdapter(new NearLebelAdapter(context,
					new ArrayList<CommonDataInfo>()));
		}

	}

	public void onBindFootHolder(FootView_ViewHolder holder, int position) {
		this.holder = holder;
		// With fewer than 10 routes the spinner and hint are hidden, so 6 routes show an empty
		// footer; with 10 or more they keep the layout's own visibility.
		if (list.size() < 10) {
			holder.progressBar.setVisibility(View.GONE);
			holder.load_more.setVisibility(View.GONE);
		}
	}

	/**
	 * Only stores the reference; the RecyclerView sees the change once the caller notifies the
	 * adapter.
	 */
	public void setList(List<DadaRoutePojo> list) {
		this.list = list;
	}

	public void getConments(LoadMore loadMore) {

		// Reads the holder stored by onBindFootHolder, so the footer must have been bound at least
		// once before this is called.
		loadMore.getComnents(holder.progressBar, holder.load_more);
	}

}
