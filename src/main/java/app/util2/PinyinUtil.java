package app.util2;

public class PinyinUtil {
	public static String toPinyin(char argChar) {
		StringBuilder sb = new StringBuilder();
		if (argChar <= 0x100) {
			sb.append(argChar);
		} else {
			d.b.a.e.b_2 outputFormat = new d.b.a.e.b_2();
			outputFormat.e(d.b.a.e.a_2.b);
			outputFormat.f(d.b.a.e.c_2.b);
			String[] results = null;
			try {
				results = d.b.a.c_2.c(argChar, outputFormat);
				if (results != null) {
					return results[0];
				}
			} catch (Exception e) {
				// falls back to the default below
			}
			return "zzzzzz";
		}
		return sb.toString();
	}
}
