package com.obdaza.android.util;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 处理Java日期的工具类
 */
public final class DateUtil
{

	/**
	 * Format a date.
	 *
	 * @param date A date to format; can be null
	 * @param format A string format; can be null
	 * @return Formatted date or null if date or format are null.
	 */
	public static String formatDate(Calendar date, String format)
	{
		if (date == null || format == null) return null;
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());

		return formatter.format(date.getTime());
	}
	
	/**
	 *  使用一个时间戳构造一个日历对象
	 * @param timestamp 秒为单位的时间戳
	 * @return 新的日历对象
	 */
	public static Calendar calendarFromSeconds(long timestamp)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(1000 * timestamp);
		return calendar;
	}

	/**
	 * 对于API 11+ 指定datepickerdialogs的最大值为今天，然后显示对话框
	 *
	 * @param dialog 日期选择对话框
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showWithMaxToday(DatePickerDialog dialog)
	{
		if (Build.VERSION.SDK_INT > 10)
		{
			dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
		}
		dialog.show();
	}
}
