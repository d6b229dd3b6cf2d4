/*
 * Reports whether a click lands within 1000 ms of the previous one. Every call, fast or not, moves
 * the shared timestamp forward.
 */
package comp.dj.djserve.dj_pakr.utils;

/**
 * 防止多次点击
 */
public class ClickUtils {
	private static long lastClickTime = 0L;
	private static int clickInterval = 1000;

	public static boolean isFastClick() {
		long currentTime = System.currentTimeMillis();
		boolean flag = currentTime - lastClickTime <= clickInterval;
		lastClickTime = currentTime;
		return flag;
	}

}
