/*
 * Single string helper that treats null and "" as blank.
 */
package com.dalbelia.vicard.utils;

public class AppUtils {


	/**
	 * 验证字符串是否为空
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isBlank(String str) {

		boolean flag = true;

		if (null != str) {

			// Any non-empty string counts as non-blank, whitespace included.
			if (!str.equals("") && str.length() > 0) {
				flag = false;
			}
		}

		return flag;
	}

	
}
