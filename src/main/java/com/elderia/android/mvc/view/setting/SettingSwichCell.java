/*
 * Setting row that pairs a title with an ElderiaSwitchButton. It reports and sets the switch state
 * and keeps the switch's enabled state in step with the row's.
 */
package com.elderia.android.mvc.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.mvc.view.widget.ElderiaRelativeButton;
import com.elderia.android.mvc.view.widget.ElderiaSwitchButton;

public class SettingSwichCell extends ElderiaRelativeButton {
    public static final int layoutId = R.layout.mvc_view_setting_swich_cell;

    public SettingSwichCell(Context context) {
        super(context);
    }

    public SettingSwichCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingSwichCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private TextView titleView;

    private ElderiaSwitchButton switchView;

    /**
     * Reads the switch directly, so loadView must have run first.
     */
    public boolean isSwitchOn() {
        return switchView.isSwitchOn();
    }

    @Override
    public void loadView() {
        super.loadView();
        titleView = (TextView) getViewById(R.id.titleView);
        switchView = (ElderiaSwitchButton) getViewById(R.id.swichButtonView);
    }

    public void setButton(int title ,boolean b ) {
       setTitle(title);
       setSwicher(b);
    }
    public void setButton(String title ,boolean b ) {
    	setTitle(title);
    	setSwicher(b);
    }

    @Override
    public void setEnabled(boolean enabled){
        // The switch receives the same enabled state as the row before the row itself is updated.
        switchView.setEnabled(enabled);
        super.setEnabled(enabled);
    }
    
    public void setSwicher(boolean b ) {
        switchView.setSwitchOn(b);
     }
    public void setTitle(int title ) {
        // An id of 0 keeps the current title.
        if(title != 0 ) {
            titleView.setText(title);
        }
    }
   
    public void setTitle(String title ) {
        setTextViewText(titleView, title);
    }
    
}
