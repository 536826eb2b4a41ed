/*
 * Setting row that adds an avatar thumbnail to the right of the base title and arrow, filled from
 * either an image URL or a User.
 */
package com.elderia.android.mvc.view.setting;

import android.content.Context;
import android.util.AttributeSet;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.User;

import org.apache.commons.lang.StringUtils;

public class SettingRightImageButton extends SettingButton {

    public static final int layoutId = R.layout.mvc_view_setting_right_image_button;

    public SettingRightImageButton(Context context) {
        super(context);
    }

    public SettingRightImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingRightImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected SettingAvatarThumb btnImageView;

    /** 
     * @see com.elderia.android.mvc.view.setting.SettingButton#loadView()
     */
    @Override
    public void loadView() {
        super.loadView();
        // The base views are found and hidden first, then the avatar thumb from this row's layout.
        btnImageView = (SettingAvatarThumb) getViewById(R.id.img);
    }

    /**
     * 设置按钮
     * @param title 按钮的名称
     * @param url  图片的Url
     */
    public void setButton(String title,String url, boolean b) {
    	setButton(title, b);
    	setRightImageView(url);
    }
    
    //设置图片
    public void setRightImageView(String url){
    	// A null or empty URL leaves the previously shown image in place.
    	if(StringUtils.isEmpty(url)) return;
    	btnImageView.setImageUrlAvatar(url);
    }
    
    //设置头像
    public void setRightImageView(User user){
    	// A null user likewise leaves the image unchanged.
    	if(user == null) return;
    	btnImageView.setImageUrlAvatar(user);
    }
}
