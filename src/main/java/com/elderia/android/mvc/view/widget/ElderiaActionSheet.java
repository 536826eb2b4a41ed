/*
 * Action sheet that starts with fade and upDownSub animations; ins builds one for a given activity
 * from the app's framework CameraHost.
 */
package com.elderia.android.mvc.view.widget;

import com.obdaza.android.mvc.activity.MvcFragmentActivity;
import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.util.CameraHost;
import com.elderia.android.app.AppContext;
import com.elderia.android.validation.animation.AnimType;

public class ElderiaActionSheet extends LasqueActionSheet {

    public ElderiaActionSheet(CameraHost context, MvcFragmentActivity host) {
        super(context, host);
        // 设置默认的动画
        this.setAnimType(AnimType.fade, AnimType.upDownSub);
    }

    public static ElderiaActionSheet ins(final MvcFragmentActivity host) {
        // AppContext.instance.framework serves as the CameraHost for every sheet built here.
        return new ElderiaActionSheet(AppContext.instance.framework, host);
    }
}
