/*
 * Lets the user write and send a feedback text of up to 200 characters. The right navigation
 * button posts the text to /about/feedback through UserManager. On success it shows a hub, asks
 * the origin fragment to refresh using this class's hash code as the key, and goes back. Going
 * back always hides the soft keyboard first. The feedback list page sets itself as the origin
 * before presenting this one.
 */
package com.elderia.android.mvc.activity.setting.about;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.obdaza.android.mvc.view.widget.LasqueTextareaCombo;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;

/**
 * 反馈页面
 */
public class FeedbackFragment extends ElderiaFragment {

    /**
     * 布局ID
     */
    public static final int layoutId = R.layout.setting_about_feedback_fragment;

    /**
     * 编辑框
     */
    private LasqueTextareaCombo textArea;


    /**
     * 反馈页面
     */
    public FeedbackFragment() {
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

        textArea = (LasqueTextareaCombo) getViewById(R.id.textareaView);
        // 设置文字最大长度
        textArea.setMaxLength(200);
        // 设置键盘“发送”
        textArea.setImeOptions(EditorInfo.IME_ACTION_SEND);

        // Hooks soft-keyboard events into the fragment, after the text area is limited to 200
        // characters and its input action is set to send.
        this.bindSoftInputEvent();
    }

    /**
     * The keyboard tied to the text area's window is hidden before the normal back handling, so it
     * does not stay open after the page closes.
     */
    @Override
    public void navigatorBarBackAction(
            LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        InputMethodManager imm = (InputMethodManager) this.getFragmentActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textArea.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        super.navigatorBarBackAction(button);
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
        this.setTitle(R.string.feedback);
        // 允许返回
        this.showBackButton(true);

        // 设置导航栏按钮
        this.setNavRightButton(this.getResString(R.string.send),
                ElderiaNavigatorBar.ElderiaNavButtonStyle.highlight);
    }

    /**
     * 导航栏右边按钮事件
     *
     * @param button
     */
    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        super.navigatorBarRightAction(button);

        String content = textArea.getText();
        // Only a null text shows the empty toast; any non-null text, including an empty one, is
        // posted.
        if (content == null) {
            this.context.showToast(R.string.feedback_create_null_toast);
        } else {
            // The text goes out as a single content parameter.
            ApiParams params = new ApiParams("content", content);
            UserManager.instance.postRequest("/about/feedback", params, true, new ApiResponse() {
                /**
                 * 结束返回
                 * @param response
                 */
                @Override
                public void ok(ApiResponse response) {
                    // On success only, three steps run in this order: the hub with a 100 duration
                    // argument, the refresh keyed by FeedbackFragment.class.hashCode() (the value
                    // FeedbackListFragment.onRefreshData compares against), then back.
                    hubShow(R.string.complete, 100L);
                    refreshOriginFragment(FeedbackFragment.class.hashCode());
                    navigatorBarBackAction(null);
                }
            });
        }
    }
}
