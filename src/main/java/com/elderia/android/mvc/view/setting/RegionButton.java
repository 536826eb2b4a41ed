/*
 * Setting row that shows one region and uses its arrow to mark whether RegionCache holds child
 * regions for it. Clicks go to a RegionButtonClickListener together with that region, and the view
 * registers itself as its own click handler only while such a listener is set.
 */
package com.elderia.android.mvc.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.UserLevel;
import com.elderia.android.service.account.RegionCache;

public class RegionButton extends SettingButton implements View.OnClickListener {
    public static final int layoutId = R.layout.mvc_view_setting_region_button;

    public RegionButton(Context context) {
        super(context);
    }

    public RegionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private UserLevel region;

    private boolean hasSubRegions;

    public boolean hasSubs() {
        return hasSubRegions;
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps and taps without a listener are dropped; the region passed on may be
        // null if setRegion was given null.
        if (LasqueViewHelper.isFastDoubleClick()) return;
        if (clickListener == null) return;
        clickListener.onRegionButtonClick(this, region);
    }

    public void setRegion(UserLevel region) {
        this.region = region;
        // A null region is stored, but the title and arrow keep their previous values.
        if (this.region == null) return;
        setTitle(this.region.nickname);
        // Any non-null result, even an empty one, counts as having sub-regions.
        hasSubRegions = RegionCache.getChildRegions(this.region.userId) != null;
        setArrow(hasSubRegions);
    }

    private RegionButtonClickListener clickListener;

    public void setRegionClickListener(RegionButtonClickListener clickListener) {
        this.clickListener = clickListener;
        if (this.clickListener == null) 
            setOnClickListener(null);
        else 
            setOnClickListener(this);
    }

    @Override
    public void viewWillDestory() {
        clickListener = null;
        super.viewWillDestory();
    }

    public interface RegionButtonClickListener {
        void onRegionButtonClick(RegionButton button, UserLevel region);
    }
}
