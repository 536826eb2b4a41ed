/*
 * Shows a one-time tips overlay to a logged-in user by adding it straight to the activity's
 * WindowManager, not to a view hierarchy. showTips checks a per-user seen flag, inflates the
 * layout and hands it to showInView, which keeps the fragment and window manager. Both clickable
 * views set up in loadView end in dismiss, which saves the flag so the overlay stays hidden for
 * that user from then on, then removes the view on a posted callback. dismiss uses the stored
 * window manager, so it needs showInView to have run.
 */
package com.elderia.android.mvc.view.tips;

import android.content.Context;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.app.ServerUrls;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.common.WebFragment;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.service.account.StringListCache;

public class StoryTipsView extends ElderiaRelativeLayout implements View.OnClickListener {
    public static final int layoutId = R.layout.mvc_view_tips_story_view;
    WindowManager windowManager;
    ElderiaFragment fragment;

    public StoryTipsView(Context context) {
        super(context);
    }

    public StoryTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View tipsView;

    private LasqueButton graspButton;

    private TextView skipView;

    public static String cacheKey() {
        // The key is per class and per user, e.g.
        // "tips_com.elderia.android.mvc.view.tips.StoryTipsView_42" for user 42, so each account
        // keeps its own seen flag.
        return String.format("tips_%s_%s", StoryTipsView.class.getName(), UserManager.getUserId());
    }

    public static boolean isTipsShowed() {
        // A logged-out user counts as not having seen the tips. The key is recorded in
        // StringListCache.INSTANCE before the flag is read.
        if (!UserManager.isLoggedIn()) return false;
        StringListCache.INSTANCE.add(cacheKey());
        return UserManager.instance.getBoolean2(cacheKey());
    }

    public static void showTips(ElderiaFragment fragment) {
        // The login check is repeated because isTipsShowed returns false for a logged-out user,
        // and that result alone would let the tips show.
        if (isTipsShowed() || !UserManager.isLoggedIn()) return;
        StoryTipsView storyView = (StoryTipsView) fragment.context.inflate(layoutId);
        storyView.showInView(fragment);
    }

    public void dismiss() {
        // The flag is saved before the view is removed, so showTips returns early even while the
        // posted removal is still pending.
        UserManager.instance.saveFlag(cacheKey(), true);
        // The Handler is bound to the looper of the thread that calls dismiss, so that thread
        // needs one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(StoryTipsView.this);
                // The references are cleared after removal, so the view no longer holds the
                // fragment or the window manager.
                windowManager = null;
                fragment = null;
            }
        }, 1);
    }

    @Override
    public void loadView() {
        super.loadView();
        tipsView = getViewById(R.id.calendarTips);
        showViewIn(tipsView, false);
        graspButton = (LasqueButton) getViewById(R.id.graspButton);
        graspButton.setOnClickListener(this);
        skipView = (TextView) getViewById(R.id.skips);
        // setFlags replaces the paint's whole flag set with the underline flag.
        skipView.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        skipView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are ignored, so the intro page is not pushed twice.
        if (LasqueViewHelper.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.graspButton:
                WebFragment webFragment = new WebFragment();
                webFragment.setUrl(ServerUrls.introUrl);
                fragment.pushModalNavigationActivity(webFragment);
                dismiss();
                break;
            case R.id.skips:
                dismiss();
                break;

            default:
                break;
        }
    }

    public void showInView(ElderiaFragment fragment) {
        this.fragment = fragment;
        // The window manager is kept so that dismiss removes the view from the same one.
        windowManager = fragment.getFragmentActivity().getWindowManager();
        WindowManager.LayoutParams params = LasqueViewHelper.buildApplicationPanelParams("tips");
        windowManager.addView(this, params);
    }
}
