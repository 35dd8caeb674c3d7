/*
 * Renders each chat message of a hall feed as a card with a title, an optional timestamp, an
 * optional "more" link and a nested list of entries. getView reads string attributes of the
 * EMMessage and parses the JSON "content" array from the "data" attribute into CommonDataInfo
 * records. It hands those records to a new Dadapush_item2 adapter on the row's MyListVIew. Tapping
 * a nested entry opens either a profile screen or a URL screen, depending on its post_url, and the
 * "more" link opens DadaLiveActivity.
 */
package com.valsato.convenientlift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbetor.utils.DadaDateUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.valsato.convenientlift.DadaLiveActivity;
import com.valsato.convenientlift.Dada_Rush_InfoActivity;
import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.convenientlift.R;
import com.valsato.conventlift.weight.MyListVIew;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 达达大厅 数据
 * 
 */
@SuppressLint("InflateParams")
public class DadaRushAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Messages in display order; getView reads the element before the current one to decide on the
	 * timestamp, so the order matters.
	 */
	List<EMMessage> messages;
	public DadaRushAdapter(Context mContext, List<EMMessage> messages) {
		this.mContext = mContext;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 先去找可复用的convertView(Holder模式)
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dada_item1, null);
			holder.listview = (MyListVIew) convertView.findViewById(R.id.list);
			holder.timeshite = ((TextView) convertView.findViewById(R.id.timestamp));
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mMore = (RelativeLayout) convertView.findViewById(R.id.more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMMessage message = messages.get(position);
		try {
			holder.mTitle.setText(message.getStringAttribute("sum_title"));
		} catch (HyphenateException e1) {
			e1.printStackTrace();
		}
		// Rebuilt on every bind, so the nested list always matches this message rather than the
		// one a recycled row showed before.
		final List<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
		try {
 			String jarString = message.getStringAttribute("data");
			System.out.println("json is " + jarString);
			// A missing key or malformed JSON throws out of the loop into the catch below. Entries
			// added before the failure stay in the list, so a row can show a partial set.
			JSONObject o = new JSONObject(jarString);
			JSONArray jar = o.getJSONArray("content");
			for (int i = 0; i < jar.length(); i++) {
				JSONObject obj = (JSONObject) jar.get(i);
				CommonDataInfo info = new CommonDataInfo();
				info.put("img_url", obj.getString("img_url"));
				info.put("dada_no", obj.getString("dada_no"));
				info.put("rich_content", obj.getString("rich_content"));
				info.put("user_id", obj.getString("user_id"));
				info.put("gender", obj.getString("gender"));
				info.put("to_nick_name", obj.getString("to_nick_name"));
				info.put("rich_title", obj.getString("rich_title"));
				info.put("post_url", obj.getString("post_url"));
				info.put("signature", obj.getString("signature"));
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 开始给listview添加数据；
		final Dadapush_item2 ada = new Dadapush_item2(mContext, list);
		holder.listview.setAdapter(ada);
		String  activity = null;
		try {
			activity = message.getStringAttribute("activity");
		} catch (HyphenateException e) {
			e.printStackTrace();
		}
		// Only the exact string "1" shows the link; null, which is what remains if the attribute
		// read failed, or any other value hides it.
		if(activity!=null&&activity.equals("1")){
			holder.mMore.setVisibility(View.VISIBLE);
		}else{
			holder.mMore.setVisibility(View.GONE);
		}
		// Both listeners are set again on every bind, so a recycled row never acts on the message
		// it showed before.
		holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Looks up the tapped entry by the row id argument, narrowed to int, rather than
				// by the position argument.
				int arg4 = (int) arg3;
				CommonDataInfo info = (CommonDataInfo) ada.getItem(arg4);
				String url = info.getString("post_url");
				// An empty post_url opens the profile screen keyed by dada_no and to_nick_name;
				// any other value opens the URL screen with that url.
				if(url.equals("")){//跳转个人详情页面
					Intent in = new Intent(mContext,NewSelfActivity.class);
					in.putExtra("dada_no", info.getString("dada_no"));
					System.out.println("&&&&&&&"+info.getString("dada_no"));
					in.putExtra("nick_name", info.getString("to_nick_name"));
					mContext.startActivity(in);
				}else{
					Intent in = new Intent(mContext,Dada_Rush_InfoActivity.class);
					in.putExtra("url", url);
					mContext.startActivity(in);
				}
			}
		});
		holder.mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext,DadaLiveActivity.class);
				mContext.startActivity(in);
			}
		});
		TextView timestamp = holder.timeshite;
		// The first row always shows its time. Later rows hide it when DadaDateUtils.isCloseEnough
		// reports this message's time and the previous message's time as close.
		if (position == 0) {
			timestamp.setText(DadaDateUtils.getTimestampString(new Date(message.getMsgTime())));
			timestamp.setVisibility(View.VISIBLE);
		} else { // 两条消息时间离得如果稍长，显示时间
			EMMessage prevMessage = (EMMessage) getItem(position - 1);
			if (prevMessage != null && DadaDateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
				timestamp.setVisibility(View.GONE);
			} else {
				timestamp.setText(DadaDateUtils.getTimestampString(new Date(message.getMsgTime())));
				timestamp.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		MyListVIew listview;
		TextView timeshite, mTitle;
		RelativeLayout mMore;
	}
}
