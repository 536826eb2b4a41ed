/*
 * Touch listener that hides the owning CameraHost's soft keyboard on each finger-down and returns
 * false, so the view still handles the touch itself.
 */
package com.obdaza.android.util;

import android.view.MotionEvent;
import android.view.View;

final class TouchHideListener implements View.OnTouchListener
{
    final CameraHost owner;

    TouchHideListener(CameraHost owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if ((event != null) && (event.getAction() == MotionEvent.ACTION_DOWN)) this.owner.hideSoftInput();
        return false;
    }
}
