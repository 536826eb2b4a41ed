/*
 * Fixed catalogue of the main features, each pairing a numeric flag with drawable, color and
 * string resource ids used to style a menu tile. Only the storyboard entry carries a summary
 * string; the others pass 0 for it.
 */
package com.elderia.android.mvc.view.application.entry;

import com.elderia.android.R;

/**
 * 主程序功能点击类型
 *
 */
public enum ApplicationMenuType {
    /**
     * 封面样本
     */
    TypeStoryboard(0, R.drawable.application_menu_storyboards, R.color.application_menu_type_storyboard, R.string.application_menu_type_storyboard, R.string.application_menu_type_storyboard_summary),
    /**
     * 好友
     */
    TypeContacts(1, R.drawable.application_menu_contacts, R.color.application_menu_type_contacts, R.string.application_menu_type_contacts, 0),
    /**
     * 上传作业
     */
    TypeUploadTask(2, R.drawable.application_menu_upload_task, R.color.application_menu_type_upload_task, R.string.application_menu_type_upload_task, 0),
    /**
     * 印刷作品
     */
    TypeOrders(3, R.drawable.application_menu_orders, R.color.application_menu_type_orders, R.string.application_menu_type_orders, 0);

    /**
     * Numeric index of the entry, 0 to 3 in declaration order.
     */
    private int flag;
    private int iconId;
    private int colorId;
    private int titleId;
    /**
     * Summary string id; 0 means the entry has none.
     */
    private int summaryId;

    ApplicationMenuType(int flag, int iconId, int colorId, int titleId, int summaryId) {
        this.flag = flag;
        this.iconId = iconId;
        this.colorId = colorId;
        this.titleId = titleId;
        this.summaryId = summaryId;
    }

    /**
     * 获取颜色ID
     * 
     * @return the colorId
     */
    public final int getColorId() {
        // The returned id is a color resource, which ApplicationMenu passes to
        // setBackgroundResource.
        return colorId;
    }

    /**
     * 获取标记
     * 
     * @return the flag
     */
    public final int getFlag() {
        return flag;
    }

    /**
     * 获取图标ID
     * 
     * @return the iconId
     */
    public final int getIconId() {
        return iconId;
    }

    /**
     * 获取描述ID
     * 
     * @return the summaryId
     */
    public final int getSummaryId() {
        // Returns 0 for every entry except TypeStoryboard.
        return summaryId;
    }

    /**
     * 获取标题ID
     * 
     * @return the titleId
     */
    public final int getTitleId() {
        return titleId;
    }

}
