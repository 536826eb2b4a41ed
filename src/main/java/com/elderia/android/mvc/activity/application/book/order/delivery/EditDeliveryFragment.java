/*
 * Modal screen for changing or deleting an existing delivery address held by the shared
 * DeliveryAddressService. submit validates the form and sends the edited address with saveAddress,
 * while the delete button sends the original delivery object to deleteItem. Two listeners are
 * registered with the service in setService and removed in onDestroyView, and each of them closes
 * the activity when the service reports success.
 */
package com.elderia.android.mvc.activity.application.book.order.delivery;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2.ServiceListener;
import com.elderia.android.service.list.DeliveryAddressService;

public class EditDeliveryFragment extends SetDeliveryBaseFragment implements android.view.View.OnClickListener {
    private LasqueButton deleteButton;
    public static final int layoutId = R.layout.application_order_edit_delivery_fragment;
    public EditDeliveryFragment() {
        super();
        setRootViewLayoutId(layoutId);
    }

    public void delete() {
        context.hideSoftInput();
        hubShow(R.string.delivery_delete_loading);
        // Deletes the object given through setDelivery rather than the current form contents, so
        // unsaved edits play no part in the delete.
        service.deleteItem(delivery);
    }

    @Override
    protected void loadView(ViewGroup mainView) {
        super.loadView(mainView);
        deleteButton = (LasqueButton) getViewById(R.id.deleteButton);

        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that LasqueViewHelper flags as a fast double click is ignored, so a double tap
        // sends only one delete.
        if (LasqueViewHelper.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.deleteButton:
                delete();
                break;
        }
    }

    private ServiceListener deleteListener=new ServiceListener(){

        @Override
        public void onServiceError(String value) {

        }

        @Override
        public void onServiceSucceed(boolean hasMore) {
            dismissActivityWithAnim();
        }
    };
    private ServiceListener editListener=new ServiceListener(){
        @Override
        public void onServiceError(String value) {

        }

        @Override
        public void onServiceSucceed(boolean hasMore) {
            dismissActivityWithAnim();
        }
    };
    @Override
    public void onDestroyView() {
        if(service!=null){
            service.removeDelegate(deleteListener);
            service.removeDelegate(editListener);
        }
        super.onDestroyView();
    }
    @Override
    public void setService(DeliveryAddressService deliveryAddressService) {
        // The base class stores the service first. A null service is still stored but gets no
        // listeners, and onDestroyView checks for null in the same way before removing them.
        super.setService(deliveryAddressService);
        if(deliveryAddressService!=null){
            deliveryAddressService.addDelegate(deleteListener);
            deliveryAddressService.addDelegate(editListener);
        }
    }
    @Override
    protected void submit() {
        if(inputView.validateInput()){
            context.hideSoftInput();
            hubShow(R.string.delivery_edit_loading);
            service.saveAddress(inputView.getDelivery());
        }
    }

}
