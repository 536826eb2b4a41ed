/*
 * Lets the user pick the image upload quality from a radio list, with one row for each
 * ImageUploadQuality value. loadView builds an inner UploadTypeGroupPartial and adds the rows,
 * tagging each with its value's int code. viewDidLoad then preselects the row that matches
 * UserConfig. Tapping a row goes through the group's selectedRadio override into
 * selectedUploadType, which saves the mode and leaves the page. Every way out goes through
 * navigatorBarBackAction, which notifies the optional delegate before dismissing.
 */
package com.elderia.android.mvc.activity.setting;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.type.ImageUploadQuality;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.setting.SettingRadioButton;
import com.elderia.android.service.account.UserConfig;

/**
 * 上传像素设置
 */
public class SetPixelFragment extends ElderiaFragment {
    /**
     * 布局ID
     */
    public static final int layoutId = R.layout.setting_radio_group_fragment;

    /**
     * 上传类型组
     */
    private UploadTypeGroupPartial uploadTypeGroup;

    /**
     * 上传像素设置
     */
    public SetPixelFragment() {
        // 构建布局
        this.setRootViewLayoutId(layoutId);
    }

    /**
     * 初始化
     *
     * @param view
     */
    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);

        // 构建上传类型组
        uploadTypeGroup = new UploadTypeGroupPartial(this);
        // The group must load first so its scroll container and divider height exist before
        // buildAndAddRadio adds rows.
        uploadTypeGroup.loadView(view);

        // 创建所有按钮
        for (ImageUploadQuality type : ImageUploadQuality.values()) {
            // Null entries are skipped; the order of values() sets the row order.
            if (type != null) {
                SettingRadioButton radio = uploadTypeGroup
                        .buildAndAddRadio();
                // typeTag holds the int code that later selection and saving compare against; the
                // title and remark resources label the row.
                radio.typeTag = type.getValue();
                radio.setButton(type.getTitleResId(), type.getRemarkResId());
            }
        }
    }

    /**
     * 返回按钮事件
     *
     * @param button
     */
    @Override
    public void navigatorBarBackAction(
            LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        // The delegate is optional; when set, it is notified on every exit, even if no row was
        // chosen.
        if (this.delegate != null) {
            this.delegate.onSetPixelFragmentUploaded();
        }

        this.dismissActivityWithAnim();
    }

    /**
     * 加载导航栏
     *
     * @param navigatorBar
     */
    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
        super.navigatorBarLoaded(navigatorBar);

        // 显示标题
        this.setTitle(R.string.setting_btn_set_pixel);

        // 允许返回
        this.showBackButton(true);
    }

    /**
     * 返回事件
     */
    @Override
    public boolean onBack() {
        // Sends the system back key through the same notify-and-dismiss path as the navigation
        // button, then lets the base class handle it.
        this.navigatorBarBackAction(null);
        return super.onBack();
    }

    /**
     * 销毁视图
     */
    @Override
    public void onDestroyView() {
        // Clears the delegate first so a later back action cannot reach it, then releases the
        // group.
        this.delegate = null;
        uploadTypeGroup.onDestroy();
        uploadTypeGroup = null;
        super.onDestroyView();
    }

    /**
     * 选择上传类型
     */
    public void selectedUploadType(SettingRadioButton radio) {
        // fromValue rejects tags that match no quality; such a tag is not saved, but the page
        // still closes.
        int uploadMode = radio.typeTag;
        if (ImageUploadQuality.fromValue(uploadMode) != null) {
            // 保存上传类型
            UserConfig.shared.setUploadMode(uploadMode);
        }
        this.navigatorBarBackAction(null);
    }

    /**
     * 结束View的构建
     *
     * @param view
     */
    @Override
    protected void viewDidLoad(ViewGroup view) {
        // Selects the row whose typeTag equals the value returned by
        // UserConfig.shared.buildTypeCodeMap(); if no row matches, none is selected.
        uploadTypeGroup
                .selectedRadio(UserConfig.shared.buildTypeCodeMap());
    }

    /**
     * 委托
     */
    private SetPixelFragmentDelegate delegate;

    /**
     * 委托
     *
     * @param delegate the delegate to set
     */
    public void setDelegate(SetPixelFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 上传像素设置委托
     */
    public interface SetPixelFragmentDelegate {
        /**
         * 上传参数更新完毕时触发
         */
        void onSetPixelFragmentUploaded();
    }

    /**
     * 上传类型组
     */
    public class UploadTypeGroupPartial extends
            SettingRadioGroupFragmentPartial {
        /**
         * 上传类型组
         *
         * @param fragment
         */
        public UploadTypeGroupPartial(ElderiaFragment fragment) {
            super(fragment);
        }

        /**
         * 选中
         *
         * @param modelType 上传类型
         */
        public void selectedRadio(int modelType) {
            // This int overload only sets selection state; unlike the radio overload below, it
            // neither saves nor closes the page.
            for (SettingRadioButton radio : this.radios) {
                radio.setSelected(modelType == radio.typeTag);
            }
        }

        /**
         * 选中
         *
         * @param radio 当前选中
         */
        @Override
        protected void selectedRadio(SettingRadioButton radio) {
            // The base class updates the selection state first, then the choice is saved and the
            // page closes.
            super.selectedRadio(radio);
            SetPixelFragment.this.selectedUploadType(radio);
        }
    }
}
