package comp.dj.djserve.dj_pakr.utils;

import java.util.Date;

/**
 * 服务器时间（"yyyy-MM-dd HH:mm:ss" 字符串）与毫秒、Date 之间的转换，以及两个时刻之间的时长文字。
 */
public class DateUtils2 {

    /** 服务器返回的时间格式 */
    public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final long[] UNIT_MILLIS = {86400000L, 3600000L, 60000L, 1000L};
    private static final String[] UNIT_NAMES = {"天", "小时", "分钟", "秒"};

    /** The server date as a Date, or null when it is null or not in SERVER_PATTERN. */
    public static Date parseDate(String date) {
        return DateUtils.parseDate(date, SERVER_PATTERN);
    }

    /** The server date in milliseconds, or 0 when it cannot be parsed. */
    public static long toMillis(String date) {
        Date parsed = parseDate(date);
        return parsed == null ? 0L : parsed.getTime();
    }

    public static String formatDate(Date date, String pattern) {
        return DateUtils.formatDate(date, pattern);
    }

    public static String format(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /**
     * The time between the two instants in at most precision units, starting at the largest
     * non-zero one: 90061000 ms with precision 3 gives "1天1小时1分钟".
     */
    public static String getTimeSpan(long from, long to, int precision) {
        long span = Math.abs(to - from);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < UNIT_MILLIS.length && precision > 0; i++) {
            long count = span / UNIT_MILLIS[i];
            span -= count * UNIT_MILLIS[i];
            if (count > 0 || text.length() > 0) {
                text.append(count).append(UNIT_NAMES[i]);
                precision--;
            }
        }
        return text.length() == 0 ? "0" + UNIT_NAMES[UNIT_NAMES.length - 1] : text.toString();
    }
}
