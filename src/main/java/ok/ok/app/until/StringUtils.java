package ok.ok.app.until;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	/**
	 * Tells how long ago a "yyyy-MM-dd HH:mm:ss" time was: 刚刚, n分钟前, n小时前, 昨天, n天前,
	 * or the date itself from 30 days on; text that is no such time comes back as it is.
	 */
	public static String fromToday(String time) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return time;
		} catch (NullPointerException e) {
			return "";
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		if (!then.before(today)) {
			return minutes / 60 + "小时前";
		}
		long days = (today.getTimeInMillis() - then.getTimeInMillis()) / 86400000L + 1;
		if (days == 1) {
			return "昨天";
		}
		if (days < 30) {
			return days + "天前";
		}
		return time.substring(0, 10);
	}
}
