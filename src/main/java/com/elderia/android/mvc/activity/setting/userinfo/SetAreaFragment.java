/*
 * Lets the user pick a home region by drilling down a region tree held by RegionCache. Each screen
 * lists the children of region as RegionButtons separated by 1dp dividers. A child with
 * sub-regions opens another SetAreaFragment carrying the same origin fragment. A leaf resolves to
 * a HomeLocation, is written to the prefsEditor() user, refreshes the origin and pops back to the
 * root. setRegion must be called before the view loads, otherwise the list stays empty.
 */
package com.elderia.android.mvc.activity.setting.userinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.HomeLocation;
import com.elderia.android.common.mvc.model.UserLevel;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.setting.RegionButton;
import com.elderia.android.service.account.RegionCache;

import java.util.ArrayList;

/**
 * 修改地区
 * 
 */
public class SetAreaFragment extends ElderiaFragment implements RegionButton.RegionButtonClickListener {
    public final static int layoutId = R.layout.setting_area_fragment;

    public SetAreaFragment() {
        this.setRootViewLayoutId(SetAreaFragment.layoutId);
    }

    /**
     * Parent whose children are listed; populateRegions may replace it with its only child.
     */
    private UserLevel region;
    private LinearLayout areaWrap;

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        this.setTitle(R.string.profile_title_area);
        this.areaWrap = (LinearLayout) this.getViewById(R.id.areaWrap);
        this.populateRegions();
    }

    private void populateRegions() {
        if (region == null) return;
        // the top-level region keeps the default title
        if (region.userId != 1) {
            this.setTitle(region.nickname);
        }
        ArrayList<UserLevel> regions = RegionCache.getChildRegions(region.userId);
        if (regions == null) return;
        // Collapse case: if the only child has the same name as region, ignoring case, that child
        // becomes region and the method recurses to list its children instead; e.g. region "Alpha"
        // whose sole child is "alpha" shows alpha's children directly.
        boolean skip = false;
        if (regions != null && regions.size() == 1) {
            UserLevel userLevel = regions.get(0);
            if (userLevel.nickname.equalsIgnoreCase(region.nickname)) {
                skip = true;
                region = userLevel;
            }
        }
        if (!skip) {
            // Clears any views already in the container before the buttons are added.
            this.areaWrap.removeAllViews();
            RegionButton button;
            for (UserLevel userLevel : regions) {
                button = (RegionButton) context.inflate(
                        R.layout.mvc_view_setting_region_button, areaWrap);
                button.setRegion(userLevel);
                button.setRegionClickListener(this);
                this.areaWrap.addView(button);

                View view = new View(areaWrap.getContext());
                view.setBackgroundResource(R.color.bg_split);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        context.dip2px(1.0F));
                areaWrap.addView(view, params);
            }
            // Every button is followed by a divider, so the last child is always a trailing
            // divider; for 3 regions the 6 views drop to 3 buttons and 2 dividers.
            if (this.areaWrap.getChildCount() > 0) {
                areaWrap.removeViewAt(areaWrap.getChildCount() - 1);
            }
        }else {
            this.populateRegions();
        }
    }

    @Override
    public void onRegionButtonClick(RegionButton button, UserLevel userLevel) {
        // The new fragment keeps this screen's origin fragment, so a leaf chosen several levels
        // down still refreshes the screen that opened the first level.
        if (button.hasSubs()) {
            SetAreaFragment fragment = new SetAreaFragment();
            fragment.setRegion(userLevel);
            fragment.setOriginFragment(this.getOriginFragment());
            this.pushFragment(fragment);
        } else {
            // getRegionChain turns the chosen leaf into a HomeLocation, which replaces homeAddress
            // on the user from prefsEditor().
            HomeLocation homeLocation = RegionCache.getRegionChain(userLevel);
            UserManager.instance.prefsEditor().homeAddress = homeLocation;
            // The class hash code tells the origin fragment which setting changed; popFragmentRoot
            // then returns to the root of the fragment stack in one step.
            this.refreshOriginFragment(SetAreaFragment.class.hashCode());
            this.popFragmentRoot();
        }
    }

    @Override
    protected void viewDidLoad(ViewGroup view) {
        super.viewDidLoad(view);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public SetAreaFragment setRegion(UserLevel region) {
        this.region = region;
        return this;
    }
}
