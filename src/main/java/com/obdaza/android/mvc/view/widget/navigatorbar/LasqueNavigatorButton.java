/*
 * Abstract base for navigator bar buttons built on a relative-layout button. The only state it
 * adds is the button type that the bar sets and reads back through the interface, and loadView
 * defers entirely to the parent.
 */
package com.obdaza.android.mvc.view.widget.navigatorbar;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.widget.button.LasqueRelativeButton;

public abstract class LasqueNavigatorButton extends LasqueRelativeButton
        implements LasqueNavigatorBar.NavigatorBarButtonInterface {
    private LasqueNavigatorBar.NavigatorBarButtonType type;

    /*****************************
     * Init View.
     *****************************/
    public LasqueNavigatorButton(Context context) {
        super(context);
    }

    public LasqueNavigatorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LasqueNavigatorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LasqueNavigatorBar.NavigatorBarButtonType getType() {
        return type;
    }

    @Override
    public void setType(LasqueNavigatorBar.NavigatorBarButtonType type) {
        this.type = type;
    }

    /*****************************
     * Body View Interface.
     *****************************/
    @Override
    public void loadView() {
        super.loadView();
    }
}
