/*
 * Lists users who share a label, showing each user's avatar in a gender-colored frame, nickname,
 * signature, optional distance and level. Rows come from CommonDataInfo maps that getView reads by
 * key, and inflated rows are reused through a ViewHolder stored in the view's tag.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class Same_Label_Adapter extends BaseAdapter {

	Context mContext;
	List<CommonDataInfo> mList;

	public Same_Label_Adapter(Context mContext, List<CommonDataInfo> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views cached in the tag only when no reused view is
		// offered.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.same_label_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.avatar_outer = (ImageView) convertView.findViewById(R.id.avatar_outer);
			holder.nick_name = (TextView) convertView
					.findViewById(R.id.nick_name);
			holder.sign_text = (TextView) convertView
					.findViewById(R.id.sign_text);
			holder.lv = (TextView) convertView.findViewById(R.id.level);
			holder.len = (TextView) convertView.findViewById(R.id.len);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CommonDataInfo commonDataInfo = mList.get(position);
		holder.nick_name.setText("" + commonDataInfo.getString("nick_name"));
		String distance = commonDataInfo.getString("dis");
		// A null or empty "dis" hides the distance line; otherwise the distance is shown after the
		// prefix meaning "from you".
		if (distance != null && distance.length()>0){
			holder.len.setVisibility(View.VISIBLE);
			holder.len.setText("距您" + distance);
		}else{
			holder.len.setVisibility(View.GONE);
		}
		
		holder.sign_text.setText("" + commonDataInfo.getString("signature"));
		// The raw level is divided by 1000, raised by one and capped at 40: "2500" gives 3 and
		// shows Lv.3, while "45000" gives 46 and shows Lv.40. The value must be an integer string,
		// or parseInt throws NumberFormatException.
		int le = Integer.parseInt(commonDataInfo.getString("level")) / 1000 + 1;
		if (le > 40) {
			holder.lv.setText("Lv.40");
		} else {
			holder.lv.setText("Lv." + le);
		}
		
//		性别: color stroke
		if (commonDataInfo.getString("gender").equals("male")){
			// Any gender other than exactly "male" gets the female frame.
			holder.avatar_outer.setBackgroundResource(R.drawable.same_male);
		}else{
			holder.avatar_outer.setBackgroundResource(R.drawable.same_female);
		}

		//头像图片
		String image_url = commonDataInfo.getString("avatar_thumb_img");
		// A null or empty URL falls back to the launcher icon, so a reused row never keeps another
		// user's avatar.
		if (!TextUtils.isEmpty(image_url)) {
			ImageLoaderManager.getInstance().displayImage(image_url,
					holder.avatar, R.drawable.ic_launcher, 120);
		} else {
			holder.avatar.setImageResource(R.drawable.ic_launcher);
		}
		
		return convertView;
	}

	class ViewHolder {
		ImageView avatar ;		// 头像
		ImageView avatar_outer ;		// 头像框
		TextView nick_name ; 	// 昵称
		TextView sign_text ; 	// 描述
		TextView len ;
		TextView lv ;		//等级
	}

}
