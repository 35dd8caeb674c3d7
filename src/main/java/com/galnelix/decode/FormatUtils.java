/*
 * Maps emotion codes "2" to "5" to fixed Chinese labels; any other value, null included, gives
 * "保密".
 */
package com.galnelix.decode;

public class FormatUtils {

	public static String getEmotion(String emotion){
		if("2".equals(emotion)){
			return "单身";
		}
		else if("3".equals(emotion)){
			return "恋爱中";
		}
		else if("4".equals(emotion)){
			return "已婚";
		}
		else if("5".equals(emotion)){
			return "同性";
		}
		return "保密";
	}
}
