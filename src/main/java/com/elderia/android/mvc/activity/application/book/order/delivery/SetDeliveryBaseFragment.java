/*
 * Shared base for the add and edit delivery-address screens. It wires the DeliveryInputView, the
 * cancel and complete navigation buttons and the region picker, and it keeps the Address being
 * edited along with the DeliveryAddressService. setDelivery must be called before the view loads,
 * because viewDidLoad hands that object to the input view and setDeliveryRegion writes into it.
 * Subclasses override submit to send the address; the base version only hides the keyboard and
 * closes.
 */
package com.elderia.android.mvc.activity.application.book.order.delivery;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Address;
import com.elderia.android.common.mvc.model.Region;
import com.elderia.android.common.mvc.model.UserLevel;
import com.elderia.android.mvc.view.application.book.order.delivery.DeliveryInputView;
import com.elderia.android.service.account.RegionCache;
import com.elderia.android.service.list.DeliveryAddressService;

public class SetDeliveryBaseFragment extends ElderiaFragment implements setDeliveryRegionFragment.SetDeliveryRegionListener, DeliveryInputView.DeliveryInputViewButtonListener {
    protected DeliveryInputView inputView;
    protected DeliveryAddressService service;
    protected Address delivery;

    public SetDeliveryBaseFragment() {
        super();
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
        // The complete button only delegates, so a subclass changes what it does by overriding
        // submit alone.
        submit();
    }

    protected void submit() {
        context.hideSoftInput();
        dismissActivityWithAnim();
    }


    @Override
    public void onButtonClick(View sender) {
        // The form is read back into delivery before the picker is pushed, so typed fields survive
        // when setDeliveryRegion later refills the view from this object.
        delivery=inputView.getDelivery();
        context.hideSoftInput();
        UserLevel rootRegion = RegionCache.getRootRegion(1);
        setDeliveryRegionFragment areaFragment = new setDeliveryRegionFragment().setRegion(rootRegion);
        areaFragment.setSetDeliveryRegionListener(this);
        pushFragment(areaFragment);
    }

    @Override
    protected void viewDidLoad(ViewGroup mainView){
        inputView.setDelivery(delivery);
        inputView.viewDidLoad();
    }

    public void setDelivery(Address delivery) {
        this.delivery=delivery;
    }

    @Override
    public void setDeliveryRegion(Region region) {
        // Called by the picker with the chosen Region; the whole address, not only the region, is
        // pushed back into the view.
        delivery.region=region;
        inputView.setDelivery(delivery);
    }

    public void setService(DeliveryAddressService service) {
        this.service=service;
    }
}
