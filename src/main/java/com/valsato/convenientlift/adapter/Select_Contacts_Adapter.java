/*
 * Backs a contact picker list in which each row shows a friend's nickname and checked state. The
 * first row of each first-letter group also shows that letter as a header. getView asks
 * getSectionForPosition for the row's letter code and getPositionForSection for the first row with
 * that code, and shows the header only when that row is the current one. Headers mark group starts
 * only when the list is ordered by first_charter, and updateListView swaps in a new list and
 * redraws.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.valsato.convenientlift.bean.MyFriendList;

import java.util.List;

/**
 * 选择联系人的adapter
 *
 */
public class Select_Contacts_Adapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<MyFriendList> list;

	public Select_Contacts_Adapter(Context mContext, List<MyFriendList> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Keeps the given list reference itself and redraws the whole list.
	 */
	public void updateListView(List<MyFriendList> list) {
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.select_contacts_item, null);
			holder.avater_img = (ImageView) convertView
					.findViewById(R.id.avater_img);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.chat_name);
			holder.ck = (CheckBox) convertView.findViewById(R.id.checkbox_is);
			holder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyFriendList mfl = list.get(position);

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(mfl.getFirst_charter());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}

		holder.tvName.setText(mfl.getNick_name());
		// The checked state is set both ways because a reused row may still carry the previous
		// contact's check.
		if (mfl.isCheck()) {
			holder.ck.setChecked(true);
		} else {
			holder.ck.setChecked(false);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvLetter;
		private TextView tvName;
		private ImageView avater_img;
		private CheckBox ck;
	}

	@Override
	public int getSectionForPosition(int position) {

		// Returns the character code of first_charter's first character as stored, e.g. "B" gives
		// 66.
		return list.get(position).getFirst_charter().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the start and returns the first index whose upper-cased first character
		// equals the section code, or -1 if none does; letters A, A, B give 2 for section 66.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFirst_charter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Trims the string, upper-cases its first character and returns it if it is A to Z, or "#"
	 * otherwise: " bob" gives "B" and "9x" gives "#". An empty or blank string makes substring
	 * throw.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
