/*
 * Applies a picked date to the edit-story fragment: it stores year, month and day, updates the
 * shared calendar, the time row's text and the book item's dateline, then asks the origin fragment
 * to refresh.
 */
package com.elderia.android.mvc.activity.application.book;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.obdaza.android.util.DateUtil;
import com.elderia.android.mvc.activity.setting.userinfo.SetBirthdayFragment;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final EditBookSingleStoryFragment fragment;

    DateSetListener(EditBookSingleStoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // monthOfYear is zero-based like Calendar.MONTH, so it is stored and passed to
        // Calendar.set unchanged.
        fragment.year = year;
        fragment.month = monthOfYear;
        fragment.day = dayOfMonth;
        fragment.calendar.set(fragment.year, fragment.month, fragment.day);
        fragment.timeView.setRightText(DateUtil.formatDate(fragment.calendar, fragment.dateFormat));
        fragment.bookItem.dateline.set(fragment.year, fragment.month, fragment.day);
        fragment.refreshOriginFragment(SetBirthdayFragment.class.hashCode());
    }
}
