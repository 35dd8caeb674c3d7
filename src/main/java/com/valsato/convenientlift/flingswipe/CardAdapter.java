/*
 * Adapts a list of cards to views for a swipe view, where each card is a list of Hp_ItBean
 * entries. A position maps straight to a card, and its id is the position itself. getView fills
 * the avatar, nickname and signature from the card's first entry. The flag argument is dropped.
 */
package com.valsato.convenientlift.flingswipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelix.decode.ImageLoaderManager;
import com.valsato.convenientlift.R;
import com.valsato.convenientlift.bean.Hp_ItBean;

import java.util.List;

/** One card per person: the avatar, name and signature of the card's first entry (dada_live_item2); flag is not used. */
public class CardAdapter extends BaseAdapter {
	private final Context context;
	private final List<List<Hp_ItBean>> cards;

	public CardAdapter(Context context, List<List<Hp_ItBean>> cards, boolean flag) {
		this.context = context;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An inflated item view is reused when the list hands one back, so the findViewById calls
		// below always refer to dada_live_item2 children.
		if (convertView == null) convertView = View.inflate(context, R.layout.dada_live_item2, null);
		List<Hp_ItBean> card = cards.get(position);
		// An empty card gets a bean built on an empty JSON object, so get(0) is never called on an
		// empty list.
		Hp_ItBean who = card.isEmpty() ? new Hp_ItBean(new org.json.JSONObject()) : card.get(0);
		ImageLoaderManager.getInstance().displayImage(who.getString("avatar_img"), (ImageView) convertView.findViewById(R.id.con_img));
		((TextView) convertView.findViewById(R.id.nick_name)).setText(who.getString("nick_name"));
		((TextView) convertView.findViewById(R.id.sign)).setText(who.getString("signature"));
		return convertView;
	}
}
