/*
 * Holds a mutable width, height and rotation, and derives new CameraSize objects for squares and
 * rotation swaps instead of changing this one. A size can come from explicit numbers, from a
 * View's measured or layout size, or from CameraHost.getScreenSize. Sample size is delegated to
 * CameraUtils, and the aspect ratio guards against zero sides.
 */
package com.obdaza.android.util;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.util.camera.CameraUtils;

public final class CameraSize
{
    public int width;
    public int height;
    /**
     * Degrees; only getRotated reads it, and every constructor leaves it 0.
     */
    public int rotation;

    public CameraSize()
    {
        this(0, 0);
    }

    public CameraSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public CameraSize(View relativeView)
    {
        // Prefers the measured size and falls back to layout params for any side of 0 or less,
        // which may then be MATCH_PARENT (-1) or WRAP_CONTENT (-2); a null view leaves 0 by 0.
        if (relativeView != null)
        {
            this.width = relativeView.getWidth();
            this.height = relativeView.getHeight();
            ViewGroup.LayoutParams layoutParams = relativeView.getLayoutParams();
            if (layoutParams != null)
            {
                if (this.width <= 0) this.width = layoutParams.width;
                if (this.height <= 0) this.height = layoutParams.height;
            }
        }
    }

    public final int getSampleSize()
    {
        return CameraUtils.getSampleSize(this.width, this.height);
    }

    public final CameraSize getSquare()
    {
        // The square side is the larger dimension, e.g. 640x480 gives 640x640.
        int max = Math.max(this.width, this.height);
        return new CameraSize(max, max);
    }

    public final CameraSize getRotated()
    {
        // Swaps for 90 or 270 degrees, negative ones too: -90 % 180 is -90, abs 90; the new
        // object's rotation is 0.
        if (Math.abs(this.rotation % 180) == 90) return new CameraSize(this.height, this.width);
        return new CameraSize(this.width, this.height);
    }

    public final float getAspectRatio()
    {
        // 0 instead of dividing by zero; otherwise width over height, e.g. 1920x1080 gives about
        // 1.78.
        if ((this.width == 0) || (this.height == 0)) return 0.0F;
        return (float) this.width / this.height;
    }

    @Override
    public final String toString()
    {
        // Rotation is left out of the text.
        StringBuilder cameraSizeInfo =new StringBuilder();
        cameraSizeInfo.append("{");
        cameraSizeInfo.append("width:");
        cameraSizeInfo.append(this.width);
        cameraSizeInfo.append(" | ");
        cameraSizeInfo.append("height:");
        cameraSizeInfo.append(this.height);
        cameraSizeInfo.append("};");
        return cameraSizeInfo.toString();
    }
}
