/*
 * Lists a user's carpool routes. Each row shows the role (passenger seeking a driver, or driver
 * seeking passengers), car name, month/day and time from start_time, the start and end addresses,
 * an optional message and the weekdays decoded from route_date; the background depends on the
 * genner string passed in. The delete icon stays visible only when the id saved in the "userinfo"
 * preferences equals the userid passed to the constructor. Clicking it stores the route id in the
 * public routeid field and sends message 1012 to the given handler, which reads routeid to know
 * which route to remove.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.data.CommonDataInfo;

import java.util.List;

public class Route_Detail_Adapter extends BaseAdapter {
	List<CommonDataInfo> list;
	Context mContext;
	private int level;
	private SharedPreferences share;
	private String car_img;
	private String c_id;
	private String userid;
	/**
	 * Public so the host can read which row's delete icon was clicked last; it is overwritten on
	 * every click.
	 */
	public String routeid;
	private Handler handler;
	private String genner;
	public Route_Detail_Adapter(Context context, List<CommonDataInfo> mList,
			Handler handler, String userid,String genner) {
		super();
		this.list = mList;
		this.handler = handler;
		this.userid = userid;
		this.mContext = context;
		this.genner = genner;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated on each call, so no visibility or
		// text state carries over from another item.
		final ViewHolde holder = new ViewHolde();

		convertView = LayoutInflater.from(mContext)
				.inflate(R.layout.item_route_person, null);
		holder.route_list = (RelativeLayout) convertView
				.findViewById(R.id.route_list);
		holder.tv_role = (TextView) convertView.findViewById(R.id.tv_role);
		holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
		holder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
		holder.tv_carstyle = (TextView) convertView
				.findViewById(R.id.tv_carstyle);
		holder.tv_message = (TextView) convertView
				.findViewById(R.id.tv_message);
		holder.delete = (ImageView) convertView.findViewById(R.id.delete);
		holder.sevenday = (TextView) convertView.findViewById(R.id.sevenday);
		convertView.setTag(holder);
		final CommonDataInfo dataInfo = list.get(position);

		// Only the exact string "male" selects ll_boy; any other value, including null, gets
		// ll_bgg.
		if ("male".equals(genner)) {
			holder.route_list.setBackgroundResource(R.drawable.ll_boy);
		} else {
			holder.route_list.setBackgroundResource(R.drawable.ll_bgg);
		}
		// Any type other than "passenger" is shown with the driver label and a car name.
		if ("passenger".equals(dataInfo.getString("type"))) {

			holder.tv_role.setText("我是乘客" + " 求车主");
			holder.tv_carstyle.setVisibility(View.GONE);

		} else {

			holder.tv_role.setText("我是车主" + " 求乘客");
			if (!"".equals(dataInfo.getString("car_name"))) {
				holder.tv_carstyle.setText(dataInfo.getString("car_name"));
			} else {
				holder.tv_carstyle.setVisibility(View.GONE);
			}

		}
		// start_time is "yyyy-MM-dd HH:mm..."; show the date as month/day
		String start_time = dataInfo.getString("start_time");
		// A start_time whose date part has month 05 and day 03 and time 08:30 shows 05月03日 and
		// 08:30; a value without a space or with fewer than two dashes throws
		// ArrayIndexOutOfBoundsException.
		String[] timestr = start_time.split(" ");
		String time = timestr[0];
		String date = timestr[1];
		String[] str = time.split("-");
		time = str[1] + "月" + str[2] + "日";
		holder.tv_date.setText(time);
		holder.tv_time.setText(date);
		holder.tv_start.setText(dataInfo.getString("from_addr"));
		holder.tv_end.setText(dataInfo.getString("to_addr"));
		if (!"".equals(dataInfo.getString("message"))) {
			holder.tv_message.setText(dataInfo.getString("message"));
		} else {
			holder.tv_message.setVisibility(View.GONE);
		}
		// Runs for both roles; on a passenger row tv_carstyle is already gone, so setting its text
		// changes nothing visible.
		if (dataInfo.getString("car_name") != null
				&& !"".equals(dataInfo.getString("car_name"))) {
			holder.tv_carstyle.setText(dataInfo.getString("car_name"));
		} else {
			holder.tv_carstyle.setVisibility(View.GONE);
		}

		// route_date is a comma separated list of weekday numbers, 1 = Monday
		String sev = dataInfo.getString("route_date");
		System.out.println("route_date^^^^^^^^^^^"+sev);
		
		// For "1,3,5" the loop builds "周一 周三 周五 " with a trailing space; an empty route_date
		// splits into one empty token, so no weekday is shown.
		String[] sevarr = sev.split(",");
		System.out.println(sevarr.length+"&&&&"+sevarr[0]);
		
		String s = "";
		String weekday = "";
		for (int i = 0; i < sevarr.length; i++) {
			if ("1".equals(sevarr[i])) {
				weekday = "周一 ";
			} else if ("2".equals(sevarr[i])) {
				weekday="周二 ";
			} else if ("3".equals(sevarr[i])) {
				weekday="周三 ";
			} else if ("4".equals(sevarr[i])) {
				weekday="周四 ";
			} else if ("5".equals(sevarr[i])) {
				weekday="周五 ";
			} else if ("6".equals(sevarr[i])) {
				weekday="周六 ";
			} else if ("7".equals(sevarr[i])) {
				weekday="周日 ";
			}
			System.out.println(weekday);
			s+=weekday;
		}
		System.out.println("KKKKK"+s);
		
		holder.sevenday.setText(s);

		// Read on every getView call; a missing "id" key yields the empty string, which only
		// matches an empty userid.
		share = mContext.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);

		final String user_id = share.getString("id", "");
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// remember the route and let the host perform the deletion
				routeid = dataInfo.getString("id");
				handler.sendEmptyMessage(1012);
			}
		});

		// only the owner of the routes may delete them
		if (!user_id.equals(userid)) {
			// Only ever hidden, never made visible again, which works because every row is freshly
			// inflated.
			holder.delete.setVisibility(View.GONE);
		}

		return convertView;
	}

}
