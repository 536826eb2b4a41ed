/*
 * A settings row that adds a right-hand text label to the base button. Each setButton overload
 * sets the right text first and then hands the title and arrow flag to the base two-argument
 * setButton.
 */
package com.elderia.android.mvc.view.application.book.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.mvc.view.setting.SettingButton;

public class OrderRightTextButton extends SettingButton {
    public static final int layoutId = R.layout.mvc_view_order_right_text_button;
    /**
     * Looked up in loadView; the setters below use it, so they need loadView to have run.
     */
    protected TextView btnRightText;

    public OrderRightTextButton(Context context) {
        super(context);
    }

    public OrderRightTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderRightTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadView() {
        super.loadView();
        this.btnRightText = (TextView) this.getViewById(R.id.rightText);
    }

    @Override
    public void setButton(int btnText, int rightText, boolean showArrow) {
        // Overrides the base three-argument form so the third piece of text lands in the
        // right-hand label.
        this.setRightText(rightText);
        this.setButton(btnText, showArrow);
    }

    public void setButton(int btnText, String rightText, boolean showArrow) {
        this.setRightText(rightText);
        this.setButton(btnText, showArrow);
    }
    
    public void setButton(String btnText, String rightText, boolean showArrow) {
        this.setRightText(rightText);
        this.setButton(btnText, showArrow);
    }
    
    public void setRightText(int rightText) {
        // Zero counts as no text, so the previous label stays; for example setRightText(0) leaves
        // it unchanged.
        if (rightText != 0) this.btnRightText.setText(rightText);
    }
    
    public void setRightText(String rightText) {
        // String text goes through the base helper, so empty or null handling is whatever
        // setTextViewText does.
        this.setTextViewText(this.btnRightText, rightText);
    }

}
