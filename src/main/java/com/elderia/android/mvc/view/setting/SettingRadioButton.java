/*
 * Setting row with a title, an optional remark and a radio indicator whose background follows the
 * selected state. loadView registers the view as its own click handler, and setOnClickListener is
 * overridden to only store the caller's listener. Every click therefore runs through onClick,
 * which notifies the RadioButtonClickListener first and the external listener second. onClick
 * never changes the selection; a listener does that through setSelected.
 */
package com.elderia.android.mvc.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.elderia.android.R;
import com.elderia.android.mvc.view.widget.ElderiaRelativeButton;

public class SettingRadioButton extends ElderiaRelativeButton implements View.OnClickListener {

    public static final int layoutId = R.layout.mvc_view_setting_radio_button;

    public SettingRadioButton(Context context) {
        super(context);
    }

    public SettingRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected TextView btnTitle;

    protected TextView btnRemark;

    protected View btnRadio;

    /**
     * Public so callers can swap the radio images; a change shows only at the next setSelected.
     */
    public int checkedImgId = R.drawable.common_icon_radio_checked;
    public int uncheckImgId = R.drawable.common_icon_radio_uncheck;

    @Override
    public void loadView() {
        btnTitle = (TextView) getViewById(R.id.title);
        btnRemark = (TextView) getViewById(R.id.remark);
        showView(btnRemark, false);
        btnRadio = getViewById(R.id.radio);
        // super is used because this class's setOnClickListener only stores a listener without
        // registering it.
        super.setOnClickListener(this);
    }

    /** 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // A fast double tap is swallowed for both listeners.
        if (LasqueViewHelper.isFastDoubleClick()) return;
        if (radioClickListener != null) radioClickListener.onRadioButtonClicked(this);
        if (externalClickListener != null) externalClickListener.onClick(this);
    }

    public void setButton(int title, int remark) {
        // The two-argument forms always clear the selection.
        setButton(title, remark, false);
    }

    public void setButton(int title, int remark, boolean selected) {
        setTitle(title);
        setRemark(remark);
        setSelected(selected);
    }

    public void setButton(String title, String remark) {
        setButton(title, remark, false);
    }

    public void setButton(String title, String remark, boolean selected) {
        setTitle(title);
        setRemark(remark);
        setSelected(selected);
    }

    public void setRemark(int remark) {
        // An id of 0 hides the remark and leaves its old text in place.
        showView(btnRemark, remark != 0);
        if (remark != 0) btnRemark.setText(remark);
    }

    public void setRemark(String remark) {
        showView(btnRemark, remark != null);
        setTextViewText(btnRemark, remark);
    }

    @Override
    public void setSelected(boolean selected) {
        // The image is swapped before the base state changes; btnRadio must already have been
        // found by loadView.
        btnRadio.setBackgroundResource(selected ? checkedImgId : uncheckImgId);
        super.setSelected(selected);
    }

    public void setTitle(int title) {
        btnTitle.setText(title);
    }

    public void setTitle(String title) {
        setTextViewText(btnTitle, title);
    }

    /**
     * 设置按钮点击事件回调接口.
     * @param radioClickListener
     */
    public void setRadioButtonClickListener(RadioButtonClickListener radioClickListener) {
        this.radioClickListener = radioClickListener;
    }

    private RadioButtonClickListener radioClickListener;

    private OnClickListener externalClickListener;

    public interface RadioButtonClickListener {
        /**
         * @param settingRadioButton
         */
        void onRadioButtonClicked(SettingRadioButton settingRadioButton);
    }
    

    /** 
     * @see android.view.View#setOnClickListener(android.view.View.OnClickListener)
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Passing null stops the external callbacks, but the radio listener keeps firing because
        // the view stays registered on itself.
        externalClickListener = l;
    }
}
