package com.galnelix.decode;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式转换
 */
public class DateFormatManager {
	/** 服务器时间 */
	public static final String dateFormat2 = "yyyy-MM-dd HH:mm:ss";
	/** 生日显示 */
	public static final String dateFormat6 = "yyyy年MM月dd日";
	/** 生日 */
	public static final String dateFormat7 = "yyyy-MM-dd";
	/** 评论、帖子时间 */
	public static final String dateFormat8 = "yyyy-MM-dd HH:mm";
	/** 行程出发时刻 */
	public static final String dateFormat10 = "HH:mm";
	/** 行程时间 */
	public static final String dateFormat12 = "MM-dd HH:mm";

	/**
	 * Parses src with from and formats it with to; on failure src comes back as it was.
	 */
	public static String getFormatDate(String src, String from, String to) {
		if (TextUtils.isEmpty(src))
			return src;
		try {
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(src));
		} catch (Exception e) {
			return src;
		}
	}

	/**
	 * "今天", "明天" or "后天" for a "yyyy-MM-dd HH:mm(:ss)" time; "" for other days.
	 */
	public static String getOnlyDayTips(String fullTime) {
		try {
			Calendar day = Calendar.getInstance();
			day.setTime(new SimpleDateFormat(dateFormat7).parse(fullTime));
			Calendar today = Calendar.getInstance();
			today.setTime(new SimpleDateFormat(dateFormat7).parse(new SimpleDateFormat(dateFormat7).format(new Date())));
			long days = Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
			if (days == 0)
				return "今天";
			if (days == 1)
				return "明天";
			if (days == 2)
				return "后天";
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * "今天 08:30" for today, tomorrow and the day after; "MM-dd HH:mm" otherwise.
	 */
	public static String getRouteTimes(String startTime) {
		String tips = getOnlyDayTips(startTime);
		if (TextUtils.isEmpty(tips))
			return getFormatDate(startTime, dateFormat2, dateFormat12);
		return tips + " " + getFormatDate(startTime, dateFormat8, dateFormat10);
	}
}
