/*
 * Edits the user's birthday with a date picker. viewDidLoad shows the stored date on the button
 * and copies its year, month and day into fields that seed the DatePickerDialog, which
 * DateUtil.showWithMaxToday opens with today as the latest allowed date. A chosen date updates the
 * button, is written into userInfo.birthday and refreshes the origin fragment straight away,
 * without waiting for the user to go back.
 */
package com.elderia.android.mvc.activity.setting.userinfo;

import android.app.DatePickerDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.util.DateUtil;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.activity.ElderiaFragment;

import java.util.Calendar;

/**
 * 生日
 *
 */
public class SetBirthdayFragment extends ElderiaFragment implements View.OnClickListener {
    public final static int layoutId = R.layout.setting_set_birthday_fragment;

    public SetBirthdayFragment() {
        this.setRootViewLayoutId(SetBirthdayFragment.layoutId);
    }

    LasqueButton birthdayButton;
    int year;
    /**
     * Holds the zero-based Calendar.MONTH value, which is what DatePickerDialog takes and returns.
     */
    int month;
    int day;
    Calendar birthday;
    User userInfo;
    
    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        this.setTitle(R.string.profile_title_birthday);
        this.birthdayButton = (LasqueButton) this.getViewById(R.id.birthdayButton);
        this.birthdayButton.setOnClickListener(this);
        this.userInfo = UserManager.instance.prefsEditor();
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // m is zero-based, so March arrives as 2 and is passed unchanged to both Calendar.set
        // calls.
        public void onDateSet(DatePicker view, int y, int m, int d) {
            year = y;
            month = m;
            day = d;
            birthday.set(year, month, day);
            birthdayButton.setText(DateUtil.formatDate(birthday, "yyyy年M月d日"));
            userInfo.birthday.set(year, month, day);
            refreshOriginFragment(SetBirthdayFragment.class.hashCode());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birthdayButton:
                FragmentActivity fa = this.getActivity();
                DatePickerDialog dialog = new DatePickerDialog(fa, this.dateSetListener, year, month, day);
                DateUtil.showWithMaxToday(dialog);
                break;
        }
    }

    @Override
    protected void viewDidLoad(ViewGroup view) {
        this.birthdayButton.setText(
                DateUtil.formatDate(this.userInfo.birthday, "yyyy年M月d日"));
        this.birthday = Calendar.getInstance();
        this.birthday = this.userInfo.birthday;
        // These fields must be filled before the button is tapped, because onClick passes them to
        // the dialog as its initial date.
        this.year = this.birthday.get(Calendar.YEAR);
        this.month = this.birthday.get(Calendar.MONTH);
        this.day = this.birthday.get(Calendar.DAY_OF_MONTH);
    }
}
