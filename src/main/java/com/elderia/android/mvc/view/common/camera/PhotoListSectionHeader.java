/*
 * Section header for the photo list: it turns a section key of epoch milliseconds into a title
 * made of a date followed by a weekday name.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.listview.LasqueListGroupHeaderViewInterface;
import com.obdaza.android.util.CalendarDate;
import com.obdaza.android.util.text.SpannableBuilder;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

import java.util.Calendar;

public class PhotoListSectionHeader extends ElderiaRelativeLayout implements
		LasqueListGroupHeaderViewInterface<Long> {

	public PhotoListSectionHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoListSectionHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoListSectionHeader(Context context) {
		super(context);
	}

	public final static int layoutId = R.layout.mvc_view_common_camera_photo_list_section_header;

	private TextView titleView;

    @Override
    public void loadView() {
    	super.loadView();
    	this.titleView = getViewById(R.id.titleView);
    }

	/**
	 * For today's date the title uses the localized today string; any other date is formatted with
	 * the date_formater pattern. A space then separates the date from the weekday name, which is
	 * drawn at 0.8 of the text size in the txt_gray color. A key for any day other than today
	 * therefore yields the formatted date followed by a smaller gray weekday.
	 */
	@Override
	public void setModel(Long date) {
		CalendarDate calendar = CalendarDate.ofMillis(date);
		String dateString = getResString(R.string.date_today);
		if (!calendar.isToday()) {
			dateString = calendar.format(getResString(R.string.date_formater));
		}

		SpannableBuilder builder = new SpannableBuilder(dateString);
		builder.append(" ");

		// Stays empty if the day-of-week value matches none of the seven Calendar constants, which
		// leaves only the date and a trailing space.
		String weekString = "";
		switch (calendar.getDayOfWeek()) {
		case Calendar.SUNDAY:
			weekString = getResString(R.string.calendar_week_sunday);
			break;
		case Calendar.MONDAY:
			weekString = getResString(R.string.calendar_week_monday);
			break;
		case Calendar.TUESDAY:
			weekString = getResString(R.string.calendar_week_tuesday);
			break;
		case Calendar.WEDNESDAY:
			weekString = getResString(R.string.calendar_week_wednesday);
			break;
		case Calendar.THURSDAY:
			weekString = getResString(R.string.calendar_week_thursday);
			break;
		case Calendar.FRIDAY:
			weekString = getResString(R.string.calendar_week_friday);
			break;
		case Calendar.SATURDAY:
			weekString = getResString(R.string.calendar_week_saturday);
			break;
		}
		builder.appendWithSpans(weekString, new RelativeSizeSpan(0.8f),
				new ForegroundColorSpan(context
						.getResColor(R.color.txt_gray)));
		this.titleView.setText(builder);
	}
}
