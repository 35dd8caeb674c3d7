package com.talbetor.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** A text with one part of it in another color. */
public class StringFormatUtil {
	private final String whole;
	private final String highlight;
	private final int color;
	private final SpannableStringBuilder result;

	public StringFormatUtil(Context context, String whole, String highlight, int color) {
		this.whole = whole;
		this.highlight = highlight;
		this.color = color;
		result = new SpannableStringBuilder(whole);
	}

	/** Colors the first occurrence of the highlighted part. */
	public StringFormatUtil fillColor() {
		int start = whole.indexOf(highlight);
		if (start >= 0) result.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public SpannableStringBuilder getResult() {
		return result;
	}
}
