/*
 * Avatar thumbnail for setting rows that differs from ElderiaThumb only by the layout id it
 * declares; SettingRightImageButton looks it up as its right-hand image.
 */
package com.elderia.android.mvc.view.setting;

import android.content.Context;
import android.util.AttributeSet;

import com.elderia.android.R;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

public class SettingAvatarThumb extends ElderiaThumb {
    public static final int layoutId = R.layout.mvc_view_setting_avatar_corners;

    public SettingAvatarThumb(Context context) {
        super(context);
    }

    public SettingAvatarThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingAvatarThumb(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
