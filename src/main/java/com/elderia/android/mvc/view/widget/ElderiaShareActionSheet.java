/*
 * Share sheet added directly to an activity's WindowManager, holding one option area and rows of
 * item buttons built from ShareActionSheetItemType values. init must run first: it creates the
 * type list, adds the buttons, attaches the sheet, takes over the activity's key listener and
 * starts the show animation. A click handled outside an animation, or the back or menu key, leads
 * to dismiss, which runs the hide animation. onAnimationEnd then notifies the exit delegate,
 * removes the view on a posted callback and clears host, context and sheetView, so an instance
 * serves one showing. The static inWindow flag reports whether a sheet is attached.
 */
package com.elderia.android.mvc.view.widget;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obdaza.android.mvc.activity.MvcFragmentActivity;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueActionSheetView;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.anim.AnimTypeInterface;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.mvc.view.widget.ElderiaShareActionSheetItemView.ShareActionSheetItemType;
import com.elderia.android.validation.animation.AnimType;

import java.util.ArrayList;

/**
 * 分享到广场，新浪微博，微信，朋友圈。
 */
public class ElderiaShareActionSheet implements View.OnClickListener, MvcFragmentActivity.ActivityKeyListener,
        LasqueActionSheetView.LasqueActionSheetViewAnimation {
    CameraHost context;
    MvcFragmentActivity host;
    ElderiaShareActionSheetView sheetView;
    /**
     * Holds the item view that addOptionButton or addImageButtons created most recently.
     */
    public ElderiaShareActionSheetItemView itemView;

    private AnimTypeInterface fadeAnim;
    private AnimTypeInterface upDownAnim;

    private boolean disabled;

    /**
     * True from the start of either animation until the show animation ends. Clicks are ignored
     * while it is set, and after a hide it stays true.
     */
    private boolean animating;

    /**
     * Stays null unless an item button was clicked, so the exit delegate gets null after cancel,
     * mask, back, menu or comment.
     */
    private ShareActionSheetItemType selectedType;// 选中的需要回调的类型

    private OnActionSheetAnimaExitDelegate exitDelegate;

    private OnShareClickDelegate shareDelegate;

    private ArrayList<ShareActionSheetItemType> shareTypes;

    public ElderiaShareActionSheet(CameraHost context, MvcFragmentActivity host) {
        this.context = context;
        this.host = host;
        sheetView = (ElderiaShareActionSheetView) this.context.inflate(R.layout.mvc_view_widget_share_actionsheet);
        if (sheetView != null) {
            sheetView.setContext(context);
            sheetView.animationListener = this;
            sheetView.setAnimType(fadeAnim, upDownAnim);
            // Mask and cancel share this onClick; unless their parent is an item view, a click on
            // either only dismisses.
            sheetView.maskBg.setOnClickListener(this);
            sheetView.cancelButton.setOnClickListener(this);
            sheetView.commentButton.setOnClickListener(this);
        }
        // 设置默认的动画
        this.fadeAnim = AnimType.fade;
        this.upDownAnim = AnimType.upDownSub;
        if (this.sheetView != null) {
            // The call is made again here, after the fields are assigned, so the sheet starts with
            // the fade and upDownSub pair.
            this.sheetView.setAnimType(this.fadeAnim, this.upDownAnim);
        }
    }

    private ElderiaShareActionSheetItemView createItemView(ShareActionSheetItemType type) {
        ElderiaShareActionSheetItemView itemView = (ElderiaShareActionSheetItemView) this.context
                .inflate(R.layout.mvc_view_widget_share_actionsheet_item_view);
        itemView.setViewType(type, this.context);
        return itemView;
    }


    public static ElderiaShareActionSheet ins(final MvcFragmentActivity host) {
        return new ElderiaShareActionSheet(AppContext.instance.framework, host);
    }

    /**
     * Static, so all instances share it. It is set just before init adds a sheet, and only the
     * posted removal clears it.
     */
    static boolean inWindow;

    public static boolean isExsitInWindow() {
        return inWindow;
    }


    /**
     * 添加多个图标
     * @param itemTypes
     */
    public void addImageButtons(ShareActionSheetItemType[] itemTypes) {
        for (ShareActionSheetItemType shareActionSheetItemType : itemTypes) {
            // shareTypes is created in init, so this method needs init to have run.
            shareTypes.add(shareActionSheetItemType);
        }
        LinearLayout shareActionSheetViewyLineWrap = sheetView.shareWrap;
        for (int i = 0; i < itemTypes.length; i++) {
            // For example, with lineSize 4 and six types: i 0 creates a row at sheetTable index 1
            // that holds items 0 to 3, and i 4 creates a row at index 2 that holds items 4 and 5.
            // Because i 0 always starts a new row, shareWrap itself only lends its layout params.
            if (i % sheetView.lineSize == 0) {
                shareActionSheetViewyLineWrap = new LinearLayout(context.getContext());
                shareActionSheetViewyLineWrap.setLayoutParams(sheetView.shareWrap.getLayoutParams());
                shareActionSheetViewyLineWrap.setPadding(0, 10, 0, 10);
                sheetView.sheetTable.addView(shareActionSheetViewyLineWrap, i / sheetView.lineSize + 1);
            }
            itemView = createItemView(itemTypes[i]);
            itemView.button.setOnClickListener(this);
            shareActionSheetViewyLineWrap.addView(itemView, sheetView.btnParams);
        }
    }

    public void addOptionButton(ShareActionSheetItemType item) {
        shareTypes.add(item);
        itemView = createItemView(item);
        itemView.button.setOnClickListener(this);
        // Index 0 puts each new option item in front of those already added.
        sheetView.optionWrap.addView(itemView, 0, sheetView.btnParams);
    }

    /**
     * 隐藏界面
     */
    public void dismiss() {
        if (disabled) {
            return;
        }
        animating = true;
        // The animating flag blocks clicks while the hide animation runs; the cleanup happens in
        // onAnimationEnd(true).
        this.sheetView.runViewShowableAnim(true);
    }

    /**
     * 初始化，默认显示图标
     * 
     * @param delegate 点击代理
     * @param optionButton
     * @param images
     * @return 返回视图
     */
    public ElderiaShareActionSheet init(OnShareClickDelegate delegate,
            ShareActionSheetItemType optionButton, ShareActionSheetItemType... images) {
        // The list is reset on each call. If inflation produced no sheet view, nothing is added or
        // shown.
        shareTypes = new ArrayList<ShareActionSheetItemType>();
        if (this.sheetView == null) {
            return this;
        }
        this.shareDelegate = delegate;
        // A null optionButton still adds an item view, but with no icon or title, because
        // setViewType skips a null type.
        addOptionButton(optionButton);
        addImageButtons(images);

        WindowManager.LayoutParams params = LasqueViewHelper.buildApplicationPanelParams("ActionSheet");
        // This replaces the flags from buildApplicationPanelParams. Touches outside the sheet pass
        // to the window below, and the sheet never takes key focus, which is why keys arrive
        // through the activity key listener.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        WindowManager windowManager = host.getWindowManager();
        if (this.sheetView.getParent() != null) {
            // WindowManager.addView rejects a view that is already attached, so any earlier
            // attachment is removed first.
            windowManager.removeView(this.sheetView);
        }
        // Back and menu go to onActivityKeyDispatcher until the posted removal clears this
        // listener.
        this.host.setActivityKeyListener(this);
        // 添加到界面
        inWindow = true;
        windowManager.addView(this.sheetView, params);

        animating = true;
        this.sheetView.runViewShowableAnim(false);
        return this;
    }

    @Override
    public boolean onActivityKeyDispatcher(MvcFragmentActivity activity, int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            // Both keys are consumed and dismiss the sheet; any other key returns false and gets
            // normal handling.
            case KeyEvent.KEYCODE_MENU:
                this.dismiss();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 动画结束时触发
     * 
     * @param showed 当前的动画类型 <br>
     *            true: 显示预备隐藏的动画 <br>
     *            false: 隐藏预备显示的视图<br>
     */
    @Override
    public void onAnimationEnd(boolean showed) {
        if (showed) {
            // showed is true when the hide animation has finished.
            this.sheetView.showView(false);
            if (this.exitDelegate != null) {
                this.exitDelegate.onActionSheetAnimaExited(this, selectedType);
            }
            // 从界面移除
            Handler handler = new Handler();
            // The removal is posted to a Handler on the current thread's looper, and it does
            // nothing once host is null.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (host != null) {
                        WindowManager windowManager = host.getWindowManager();
                        if (sheetView.getParent() != null) {
                            windowManager.removeView(sheetView);
                        }
                        host.setActivityKeyListener(null);
                        // 删除引用
                        host = null;
                        context = null;
                        sheetView.animationListener = null;
                        // From here on this instance cannot be shown again: sheetView is null, so
                        // init returns early.
                        sheetView = null;
                        inWindow = false;
                    }
                }
            }, 1);
        } else {
            // The show animation has finished, so clicks are accepted from now on.
            animating = false;
        }
    }

    @Override
    public void onClick(View v) {
        // 动画进行中不处理点击
        if (animating) return;
        // 判断是否是评论
        if (v.getId() == R.id.commentButton) {
            // With no delegate set, the comment button only closes the sheet.
            if (shareDelegate == null) {
                dismiss();
                return;
            }
            // The sheet still closes afterwards through the dismiss call at the end.
            shareDelegate.onCommentClicked(v);
        } else {
            // 处理选项按钮（分享图标也需要）
            if (v.getParent() instanceof ElderiaShareActionSheetItemView) {
                ElderiaShareActionSheetItemView actionSheetButton = (ElderiaShareActionSheetItemView) v.getParent();
                // The exit delegate receives this type when the hide animation ends.
                selectedType = actionSheetButton.getViewType();
                if (shareDelegate != null) {
                    shareDelegate.onShareClicked(actionSheetButton, selectedType);
                }
            }
        }
        dismiss();
    }

    /**
     * 设置评论按钮
     */
    public void setComment(boolean show) {
        sheetView.commentWrap.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setDelegate(OnShareClickDelegate shareDelegate) {
        this.shareDelegate = shareDelegate;
    }

    /**
     * 设置操作按钮
     */
    public void setOptionButton(boolean show) {
        sheetView.optionWrap.setVisibility(show ? View.VISIBLE : View.GONE);
        // sprit is shared with setShareButton, so the call that runs last decides its visibility.
        sheetView.sprit.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置分享按钮。
     * 
     * @param show
     */
    public void setShareButton(boolean show) {
        sheetView.shareWrap.setVisibility(show ? View.VISIBLE : View.GONE);
        // The same sprit is toggled by setOptionButton, and the later call wins.
        sheetView.sprit.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static interface OnShareClickDelegate {
        public void onCommentClicked(View itemView);// 评论点击事件

        public void onShareClicked(ElderiaShareActionSheetItemView itemView, ShareActionSheetItemType itemType);// 分享平台点击事件
    }

    public static interface OnActionSheetAnimaExitDelegate {
        public void onActionSheetAnimaExited(ElderiaShareActionSheet view,
                ShareActionSheetItemType selectedType);
    }
}
