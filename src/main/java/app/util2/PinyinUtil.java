/*
 * Maps one character to a pinyin string. Characters up to 0x100 pass through unchanged, in their
 * original case; others become their first lowercase pinyin reading without tone.
 */
package app.util2;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PinyinUtil {
	public static String toPinyin(char argChar) {
		StringBuilder sb = new StringBuilder();
		if (argChar <= 0x100) {
			sb.append(argChar);
		} else {
			HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
			outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			String[] results = null;
			try {
				results = PinyinHelper.toHanyuPinyinStringArray(argChar, outputFormat);
				if (results != null) {
					// Only the first reading is used for characters with several pronunciations;
					// for example, 中 gives zhong.
					return results[0];
				}
			} catch (Exception e) {
				// falls back to the default below
			}
			// A character with no reading, or a failed lookup, gets zzzzzz, which in plain string
			// order sorts after pinyin such as zhuang.
			return "zzzzzz";
		}
		return sb.toString();
	}
}
