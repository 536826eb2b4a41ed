/*
 * Lets the user type a new delivery address, choose its region through a chain of pushed region
 * pickers, and on the complete button send it to UserManager.addDeliveryAddress. The address
 * returned in the response becomes the order's shipTo, then the origin fragment is refreshed and
 * the activity closes. setOrder must be called before completion, because the success callback
 * writes into order. viewDidLoad starts from an empty Address, and that same object is kept
 * through region selection, so a picked region lands on the address the input view shows.
 */
package com.elderia.android.mvc.activity.application.book.order.delivery;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Address;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.model.Region;
import com.elderia.android.common.mvc.model.UserLevel;
import com.elderia.android.mvc.view.application.book.order.delivery.DeliveryInputView;
import com.elderia.android.service.account.RegionCache;

public class CreateAndSetDeliveryFragment extends ElderiaFragment implements setDeliveryRegionFragment.SetDeliveryRegionListener, DeliveryInputView.DeliveryInputViewButtonListener {
    public static final int layoutId = R.layout.application_order_create_delivery_fragment;
    private DeliveryInputView inputView;

    /**
     * Set through setOrder; its shipTo is replaced by the server's address when a save succeeds.
     */
    Order order;

    protected Address delivery;
    public CreateAndSetDeliveryFragment() {
        super();
        setRootViewLayoutId(layoutId);
    }

    @Override
    protected void loadView(ViewGroup mainView) {
        inputView = (DeliveryInputView) getViewById(R.id.inputView);
        inputView.setButtonListener(this);
        bindSoftInputEvent();
    }

    @Override
    public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface fragment) {
        context.hideSoftInput();
        dismissActivityWithAnim();
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navigator) {
        setTitle(R.string.delivery_set_title);
        setNavLeftButton(R.string.cancel);
        setNavRightHighLightButton(R.string.complete);
    }

    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface fragment) {
        hubShow(R.string.api_requesting);
        // The address sent is read from the input view when the button is tapped, so a region
        // already applied through setDeliveryRegion is included.
        UserManager.instance.addDeliveryAddress(inputView.getDelivery(), new ApiResponse() {

            @Override
            public void ok(ApiResponse info) {
                Address address = info.getJsonWithType("address", Address.class);
                CreateAndSetDeliveryFragment.this.order.shipTo=address;
                CreateAndSetDeliveryFragment.this.refreshOriginFragment(CreateAndSetDeliveryFragment.this.hashCode());
                CreateAndSetDeliveryFragment.this.context.hideSoftInput();
                dismissActivityWithAnim();
            }
        });
    }

    @Override
    public void onButtonClick(View sender) {
        // The current form contents are captured before leaving so typed fields are kept, because
        // setDeliveryRegion later writes the region onto this object and pushes it back into the
        // view.
        delivery = inputView.getDelivery();
        context.hideSoftInput();
        // The picker always starts from the root level fetched with 1, whatever region was chosen
        // before.
        UserLevel rootRegion = RegionCache.getRootRegion(1);
        setDeliveryRegionFragment areaFragment = new setDeliveryRegionFragment().setRegion(rootRegion);
        areaFragment.setSetDeliveryRegionListener(this);
        pushFragment(areaFragment);
    }


    public void setDelivery(Address delivery) {
        this.delivery=delivery;
    }

    @Override
    public void setDeliveryRegion(Region deliveryRegion) {
        delivery.region=deliveryRegion;
        inputView.setDelivery(delivery);
    }

    public void setOrder(Order createOrder) {
        this.order=createOrder;
    }

    @Override
    protected void viewDidLoad(ViewGroup mainView) {
        // A fresh Address replaces any one given earlier through setDelivery, so this screen
        // always opens blank.
        this.delivery=new Address();
        inputView.setDelivery(delivery);
        inputView.viewDidLoad();
    }
}
