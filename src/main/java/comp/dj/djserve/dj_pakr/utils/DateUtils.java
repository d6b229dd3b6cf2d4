/*
 * Static helpers for blank checks and for SimpleDateFormat parsing and formatting. The parse and
 * format helpers print any error and return null.
 */
package comp.dj.djserve.dj_pakr.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static boolean isBlank(final String str) {
		// Only plain spaces are stripped, so a string of tabs or newlines counts as not blank.
		if (str == null || str.replaceAll(" ", "").length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public static Date parseDate(String source, String pattern) {
		Date date = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			date = format.parse(source);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String formatDate(Date date, String pattern) {
		String source = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			source = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return source;
	}

	public static Date parseDefaultDate(String source) {
		DateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
		try {
			formate.parse(source);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The returned value comes from java.sql.Date.valueOf, which accepts only yyyy-[m]m-[d]d
		// and throws IllegalArgumentException otherwise. The SimpleDateFormat parse above only
		// prints its error.
		return java.sql.Date.valueOf(source);
	}
}
