/*
 * Base fragment controller that fills in app defaults for the framework's alert, navigation and
 * navigator-bar button calls. Each overload chain ends in a framework method, and every
 * modal-navigation chain names ElderiaFragmentActivity as the host class. "Present" uses up/down
 * animations, "push" goes through the same present call with push/pop animations, and "flip"
 * defaults to no animation. Alerts resolve string resources and use the cancel/confirm labels.
 * onCreateView registers the navigator bar, back button and button layout ids before the
 * superclass builds the view.
 */
package com.elderia.android.common.mvc.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.activity.ActivityController;
import com.obdaza.android.mvc.model.LasqueIntent;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorButton;
import com.obdaza.android.util.anim.AnimTypeInterface;
import com.elderia.android.R;
import com.elderia.android.validation.animation.AnimType;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;

public class ElderiaFragment extends ActivityController
{

    public ElderiaFragment()
    {
        super();
    }

    /**
     * Both ids are resolved through getResString, then handled by the string overload.
     */
    public void alert(LasqueViewHelper.AlertDelegate delegate, int titleId, int messageId)
    {
        alert(delegate, getResString(titleId), getResString(messageId));
    }

    public void alert(LasqueViewHelper.AlertDelegate delegate, String title, String message)
    {
        // Button labels come from R.string.cancel and R.string.comfirm, so every alert opened here
        // gets the same two buttons.
        LasqueViewHelper.alert(delegate, getActivity(), title, message, getResString(R.string.cancel),
                getResString(R.string.comfirm));
    }

    /**
     * Flips without animation; isPop is passed through unchanged.
     */
    public void filpModalNavigationActivity(ActivityController controller, boolean isPop)
    {
        filpModalNavigationActivity(controller, false, isPop);
    }

    public void filpModalNavigationActivity(ActivityController controller, boolean anim, boolean isPop)
    {
        filpModalNavigationActivity(ElderiaFragmentActivity.class, controller, anim, isPop);
    }

    /**
     * The resource must hold a java.util.Formatter pattern; with a pattern such as "%d items" and
     * args (3), the result is "3 items", and mismatched specifiers make String.format throw.
     */
    public String formatResStr(int formaterId, Object... args)
    {
        return String.format(getResString(formaterId), args);
    }

    /** 未设置上下文或资源ID为0时返回0 */
    public int getResColor(int colorId)
    {
        // The && short-circuits, so context.getResColor is never reached while context is null.
        return context != null && colorId != 0 ? context.getResColor(colorId) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Runs before super.onCreateView, so these ids are already set while the superclass builds
        // and returns the view.
        setNavigatorBarId(R.id.navigatorBar, R.id.backButton, R.layout.mvc_view_widget_navigator_button);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void presentActivity(LasqueIntent intent, boolean isGoHomeOnBack)
    {
        // Default enter animation is AnimType.up.
        presentActivity(intent, AnimType.up, isGoHomeOnBack);
    }

    public void presentModalNavigationActivity(ActivityController controller)
    {
        // isGoHomeOnBack defaults to false.
        presentModalNavigationActivity(controller, false);
    }

    public void presentModalNavigationActivity(ActivityController controller, AnimTypeInterface enterType, AnimTypeInterface outType, boolean isGoHomeOnBack)
    {
        presentModalNavigationActivity(ElderiaFragmentActivity.class, controller, enterType, outType, isGoHomeOnBack);
    }

    public void presentModalNavigationActivity(ActivityController controller, boolean isGoHomeOnBack)
    {
        // AnimType.up animates entry and AnimType.down animates exit.
        presentModalNavigationActivity(controller, AnimType.up, AnimType.down, isGoHomeOnBack);
    }

    public void pushModalNavigationActivity(ActivityController controller)
    {
        pushModalNavigationActivity(controller, false);
    }

    public void pushModalNavigationActivity(ActivityController controller, boolean isGoHomeOnBack)
    {
        // Push and present take the same path and differ only in the push/pop animation pair.
        presentModalNavigationActivity(controller, AnimType.push, AnimType.pop, isGoHomeOnBack);
    }

    public LasqueNavigatorButton setNavLeftButton(int titleId)
    {
        return setNavLeftButton(getResString(titleId));
    }

    public LasqueNavigatorButton setNavLeftButton(String title)
    {
        // Plain style; the highlight variants pass ElderiaNavButtonStyle.highlight instead.
        return setNavLeftButton(title, ElderiaNavigatorBar.ElderiaNavButtonStyle.button);
    }

    public LasqueNavigatorButton setNavLeftHighLightButton(int titleId)
    {
        return setNavLeftHighLightButton(getResString(titleId));
    }

    public LasqueNavigatorButton setNavLeftHighLightButton(String title)
    {
        // Fills the same left slot as setNavLeftButton; only the style differs.
        return setNavLeftButton(title, ElderiaNavigatorBar.ElderiaNavButtonStyle.highlight);
    }

    public LasqueNavigatorButton setNavRightButton(int titleId)
    {
        return setNavRightButton(getResString(titleId));
    }

    public LasqueNavigatorButton setNavRightButton(String title)
    {
        return setNavRightButton(title, ElderiaNavigatorBar.ElderiaNavButtonStyle.button);
    }

    public LasqueNavigatorButton setNavRightHighLightButton(int titleId)
    {
        return setNavRightHighLightButton(getResString(titleId));
    }

    public LasqueNavigatorButton setNavRightHighLightButton(String title)
    {
        return setNavRightButton(title, ElderiaNavigatorBar.ElderiaNavButtonStyle.highlight);
    }
}
