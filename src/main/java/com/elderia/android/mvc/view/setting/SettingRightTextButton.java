/*
 * Setting row that adds a right-hand text to the base title and arrow. Each setButton form sets
 * the right text first and then the title and arrow.
 */
package com.elderia.android.mvc.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;

public class SettingRightTextButton extends SettingButton {

    public static final int layoutId = R.layout.mvc_view_setting_right_text_button;

    public SettingRightTextButton(Context context) {
        super(context);
    }

    public SettingRightTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingRightTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected TextView btnRightText;

    /** 
     * @see com.elderia.android.mvc.view.setting.SettingButton#loadView()
     */
    @Override
    public void loadView() {
        super.loadView();
        btnRightText = (TextView) getViewById(R.id.rightText);
    }

    /**
     * Overrides the base form whose middle int is a left icon. Here the middle int is a string id
     * for the right text, so no left icon is set.
     */
    @Override
    public void setButton(int titleId, int rightTextId, boolean b) {
    	setRightText(rightTextId);
    	setButton(titleId, b);
    }

    public void setButton(int titleId, String rightTextStr, boolean b) {
    	setRightText(rightTextStr);
    	setButton(titleId, b);
    }
    
    public void setButton(String titleId, String rightTextStr, boolean b) {
    	setRightText(rightTextStr);
    	setButton(titleId, b);
    }
    
    public void setRightText(int id){
    	// An id of 0 keeps the current right text.
    	if(id == 0) return;
    	btnRightText.setText(id);
    }
    
    public void setRightText(String str){
    	setTextViewText(btnRightText, str);
    }
}
