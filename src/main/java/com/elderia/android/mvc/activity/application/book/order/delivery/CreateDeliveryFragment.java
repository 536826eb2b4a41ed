/*
 * Modal screen for adding a delivery address through a DeliveryAddressService shared with the
 * screen that opened it. submit validates the form and calls addItem, and a listener registered in
 * setService closes the activity when the service reports success. The listener is removed again
 * in onDestroyView, so the service, which outlives this screen, stops calling it.
 */
package com.elderia.android.mvc.activity.application.book.order.delivery;

import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2.ServiceListener;
import com.elderia.android.service.list.DeliveryAddressService;

public class CreateDeliveryFragment extends SetDeliveryBaseFragment {
    public static final int layoutId = R.layout.application_order_create_delivery_fragment;
    public CreateDeliveryFragment() {
        super();
        setRootViewLayoutId(layoutId);
    }

    private ServiceListener serviceListener=new ServiceListener(){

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
            service.removeDelegate(serviceListener);
        }
        super.onDestroyView();
    }
    @Override
    public void setService(DeliveryAddressService deliveryAddressService) {
        super.setService(deliveryAddressService);
        if(deliveryAddressService!=null){
            deliveryAddressService.addDelegate(serviceListener);
        }
    }
    @Override
    protected void submit() {
        // Invalid input leaves the screen open and sends no request.
        if(inputView.validateInput()){
            context.hideSoftInput();
            hubShow(R.string.delivery_create_loading);
            service.addItem(inputView.getDelivery());
        }
    }

}
