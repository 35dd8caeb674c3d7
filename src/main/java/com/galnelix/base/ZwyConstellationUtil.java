package com.galnelix.base;

import java.util.Calendar;
import java.util.Date;

/**
 * Western zodiac sign of a date, named in Chinese.
 */
public class ZwyConstellationUtil {

	private static final String[] NAMES = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座" };

	/**
	 * First day of the sign that starts in each month: month i (0 = January) belongs to NAMES[i]
	 * before this day and to NAMES[i + 1] from it on, e.g. March 21 is 白羊座.
	 */
	private static final int[] START_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/**
	 * Returns "" for a null date.
	 */
	public static String calculateConstellation(Date date) {
		if (date == null)
			return "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (day < START_DAYS[month])
			return NAMES[month];
		return NAMES[(month + 1) % 12];
	}
}
