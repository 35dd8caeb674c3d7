package com.galnelix.base;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar helper for the birthday screen.
 */
public class Lunar {

	/**
	 * Age in whole years on today's date: one less when this year's birthday has not come yet. A
	 * null or future birthday gives 0.
	 */
	public static int getAgeByBirthday(Date birthday) {
		if (birthday == null)
			return 0;
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		int nowMonth = now.get(Calendar.MONTH);
		int birthMonth = birth.get(Calendar.MONTH);
		if (nowMonth < birthMonth
				|| (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
			age--;
		return age < 0 ? 0 : age;
	}
}
