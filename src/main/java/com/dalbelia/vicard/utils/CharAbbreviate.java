package com.dalbelia.vicard.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.Normalizer;

/**
 * 汉字转拼音: the letter a name is sorted and indexed under, "A" to "Z", or "#" for anything else.
 */
public class CharAbbreviate {

	/**
	 * The upper-case first letter of text: a Latin letter as it is, a Chinese character by the
	 * initial of its pinyin; "#" for a digit, a sign, another script, or no text.
	 */
	public String getFirstLetter(String text) {
		if (text == null || text.trim().length() == 0) {
			return "#";
		}
		char first = Normalizer.normalize(text.trim(), Normalizer.Form.NFKC).charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyin != null && pinyin.length > 0) {
			first = pinyin[0].charAt(0);
		}
		first = Character.toUpperCase(first);
		return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}
}
