/*
 * Region picker that shows one level of the cached region tree as a column of buttons, with 1-dip
 * divider lines between them. Tapping a region that has sub-regions pushes a new picker for that
 * level and hands on the same Region object, origin and listener. Tapping a leaf copies the choice
 * into that Region, reports it to the listener and pops back to the root fragment. The shared
 * Region is filled by applyValue at each level, so the listener receives a single object that
 * reflects the final pick.
 */
package com.elderia.android.mvc.activity.application.book.order.delivery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Region;
import com.elderia.android.common.mvc.model.UserLevel;
import com.elderia.android.mvc.view.setting.RegionButton;
import com.elderia.android.service.account.RegionCache;

import java.util.ArrayList;

public class setDeliveryRegionFragment extends ElderiaFragment implements RegionButton.RegionButtonClickListener {



    public static final int layoutId=R.layout.setting_area_fragment;

    private LinearLayout regionLayout;
    private UserLevel region;
    /**
     * Region object passed down the chain of pickers; setRegion creates it when none was handed
     * in.
     */
    private Region deliveryRegion;
    private SetDeliveryRegionListener listener;

    public setDeliveryRegionFragment() {
        super();
        setRootViewLayoutId(layoutId);
    }

    public void setDeliveryRegion(Region deliveryRegion){
        this.deliveryRegion=deliveryRegion;
    }
    public interface SetDeliveryRegionListener{
        void setDeliveryRegion(Region deliveryRegion);
    }

    /**
     * Order matters: setDeliveryRegion must be called before setRegion, because setRegion creates
     * a new Region only when none is set and then applies this level to it.
     */
    public setDeliveryRegionFragment setRegion(UserLevel region) {
        if(deliveryRegion==null){
            deliveryRegion=new Region();
        }
        this.region = region;
        deliveryRegion.applyValue(region);
        return this;
    }

    // Fills the list with child regions; a single child with the same name is skipped into directly.
    private void populateRegions() {
        if (region == null)
            return;
        // The level with userId 1 keeps the generic title set in loadView; deeper levels show
        // their own name.
        if (region.userId != 1) {
            setTitle(region.nickname);
        }
        ArrayList<UserLevel> childRegions = RegionCache.getChildRegions(region.userId);
        if (childRegions == null) return;
        boolean isFinalSingle = false;
        if (childRegions != null) {
            // Example: a level named X whose only child is also named X is replaced by that child,
            // and the method runs again one level down, so a chain of same-named single children
            // collapses to the first level that has a real choice.
            if (childRegions.size() == 1){
                UserLevel level = childRegions.get(0);
                if (level.nickname.equalsIgnoreCase(region.nickname)) {
                    region = level;
                    isFinalSingle = true;
                }
            }
        }
        if (isFinalSingle == false){
            regionLayout.removeAllViews();
            for (UserLevel area : childRegions) {
                RegionButton menuButton = (RegionButton) context.inflate(
                        R.layout.mvc_view_setting_region_button, regionLayout);
                menuButton.setRegion(area);
                menuButton.setRegionClickListener(this);
                regionLayout.addView(menuButton);

                View line = new View(regionLayout.getContext());
                line.setBackgroundResource(R.color.bg_split);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.dip2px(1.0f));
                regionLayout.addView(line, layoutParams);
            }
            // Each button is followed by a divider, so removing the last child drops the trailing
            // divider; with n regions the layout ends with 2n-1 views.
            if (regionLayout.getChildCount() > 0)
                regionLayout.removeViewAt(regionLayout.getChildCount() - 1);
        }else{
            populateRegions();
        }


    }

    @Override
    protected void loadView(ViewGroup mainView) {
        super.loadView(mainView);
        setTitle(R.string.profile_title_area);
        regionLayout = (LinearLayout) getViewById(R.id.areaWrap);
        populateRegions();
    }

    @Override
    public void onRegionButtonClick(RegionButton regionButton, UserLevel region) {
        if (regionButton.hasSubs()) {
            LogUtil.logInfo("onRegionButtonClick:if(%s)", deliveryRegion);
            setDeliveryRegionFragment fragment = new setDeliveryRegionFragment();
            fragment.setDeliveryRegion(deliveryRegion);
            fragment.setRegion(region);
            // The same origin and listener are passed along, so a leaf pick at any depth reaches
            // the screen that opened the first picker.
            fragment.setOriginFragment(getOriginFragment());
            fragment.setSetDeliveryRegionListener(listener);
            pushFragment(fragment);
        }else {
            deliveryRegion.applyValue(region);
            listener.setDeliveryRegion(deliveryRegion);
            // The listener is notified before popFragmentRoot runs, so the form already holds the
            // new region when the pickers close.
            popFragmentRoot();
        }
    }

    @Override
    protected void viewDidLoad(ViewGroup mainView) {
        super.viewDidLoad(mainView);

    }


    public void setSetDeliveryRegionListener(SetDeliveryRegionListener listener) {
        this.listener=listener;
    }

}
