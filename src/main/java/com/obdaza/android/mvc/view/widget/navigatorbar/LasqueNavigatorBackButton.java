/*
 * A text button used as the navigator bar's back button: its title is the button text, a null
 * title becomes an empty string, and the bar's button type is stored in a field. Badge and dot
 * calls are accepted and ignored.
 */
package com.obdaza.android.mvc.view.widget.navigatorbar;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.widget.button.LasqueButton;

public class LasqueNavigatorBackButton extends LasqueButton implements
		LasqueNavigatorBar.NavigatorBarButtonInterface {
    
    private LasqueNavigatorBar.NavigatorBarButtonType type;

	public LasqueNavigatorBackButton(Context context) {
		super(context);
	}

	public LasqueNavigatorBackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LasqueNavigatorBackButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public String getTitle() {
		// Returns the current text as a String, or null when the button has no text.
		return getText() == null ? null : getText().toString();
	}

	@Override
	public void setTitle(String title) {
		setText(title == null ? "" : title);
	}

    @Override
    public LasqueNavigatorBar.NavigatorBarButtonType getType() {
        return type;
    }

    @Override
    public void setType(LasqueNavigatorBar.NavigatorBarButtonType type) {
        this.type = type;
    }

    @Override
    public void setBadge(String value) {}

    @Override
    public void showDot(boolean show) {}
}
