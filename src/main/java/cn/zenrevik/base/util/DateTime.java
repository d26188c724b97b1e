/*
 * A Date subclass that is moved by whole seconds, formatted under the China locale, and reset in
 * place by parsing text; the add and parse methods change this instance, and the add methods
 * return it for chaining.
 */
package cn.zenrevik.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime extends Date {

	public DateTime() {
		super();
	}

	/**
	 * The implicit Date constructor first sets the current time, so if parsing fails the object
	 * keeps the moment it was built.
	 */
	public DateTime(String dateTime) {
		parse2(dateTime);
	}

	public final DateTime addSeconds(int s) {
		setTime(getTime() + s * 1000L);
		return this;
	}

	/**
	 * 按单位增加时间
	 *
	 * @param s 单位数量
	 * @param unit 每个单位的秒数
	 */
	public final DateTime addUnits(int s, int unit) {
		addSeconds(s * unit);
		return this;
	}

	/**
	 * @param pattern 日期模式
	 */
	public final String format2(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
		return f.format(this);
	}

	public final String formatDateTime() {
		return format2("yyyy-MM-dd HH:mm:ss");
	}

	public final boolean parse2(String dateTime) {
		String fmt = "yyyy-MM-dd";
		if (dateTime.length() > 10) fmt = "yyyy-MM-dd HH:mm:ss";
		return parseWithPattern(dateTime, fmt);
	}

	public final boolean parseWithPattern(String datetime, String fmt) {
		SimpleDateFormat f = new SimpleDateFormat(fmt, Locale.CHINA);
		Date date0;
		try {
			date0 = f.parse(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
			System.out.println(datetime);
			return false;
		}
		setTime(date0.getTime());
		return true;
	}
}
