package com.galnelix.dada.decode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.common.util.ZwyFileOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情管理类. The emoji come from the asset emoji.txt, one "drawable name,[key]" per line, and
 * are split into pages of 20 for the input panel.
 */
public class FaceConversionUtil {

	/** Emoji per page; the delete key follows them, so a 7-column page has 3 rows. */
	private static final int PAGE_SIZE = 20;

	private static FaceConversionUtil mFaceConversionUtil;

	/**
	 * One list per page. The last item of every page is the delete key, with an empty key.
	 */
	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
			mFaceConversionUtil.loadEmoji(ZwyContextKeeper.getInstance());
		}
		return mFaceConversionUtil;
	}

	/**
	 * Returns key as text that shows the drawable in its place, sized to 24dp.
	 */
	public SpannableString addFace(Context context, int imgId, String key) {
		Drawable drawable = context.getResources().getDrawable(imgId);
		int size = (int) (24 * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		SpannableString spannable = new SpannableString(key);
		spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, key.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * Lines starting with "#" and names with no drawable are skipped.
	 */
	private void loadEmoji(Context context) {
		Resources res = context.getResources();
		String packageName = context.getPackageName();
		List<ChatEmoji> all = new ArrayList<ChatEmoji>();
		for (String line : ZwyFileOption.readAssetFile("emoji.txt").split("\n")) {
			line = line.trim();
			int comma = line.indexOf(',');
			if (line.startsWith("#") || comma <= 0) {
				continue;
			}
			int id = res.getIdentifier(line.substring(0, comma), "drawable", packageName);
			if (id != 0) {
				all.add(new ChatEmoji(id, line.substring(comma + 1)));
			}
		}
		int deleteId = res.getIdentifier("emoji_delete", "drawable", packageName);
		for (int i = 0; i < all.size(); i += PAGE_SIZE) {
			List<ChatEmoji> page = new ArrayList<ChatEmoji>(all.subList(i, Math.min(i + PAGE_SIZE, all.size())));
			page.add(new ChatEmoji(deleteId, ""));
			emojiLists.add(page);
		}
	}

	public static class ChatEmoji {

		/** Drawable resource id. */
		private int id;
		/** Text sent in place of the image, e.g. "[smile]". */
		private String key;

		public ChatEmoji(int id, String key) {
			this.id = id;
			this.key = key;
		}

		public int getId() {
			return id;
		}

		public String getKey() {
			return key;
		}
	}
}
