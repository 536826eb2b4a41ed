/*
 * Lists the user's delivery addresses from a DeliveryAddressService that it creates and owns,
 * marks the order's current shipTo as selected, and lets the user pick, add or edit an address.
 * Picking an address writes it into order.shipTo, refreshes the origin fragment and pops back. The
 * add and edit screens are given this same service, so their requests run against the data this
 * list shows, and onRefreshData asks the service to reload. setOrder must run before viewDidLoad,
 * which reads order.shipTo.
 */
package com.elderia.android.mvc.activity.application.book.order.delivery;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Address;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.mvc.view.application.book.order.delivery.DeliveryCellView;
import com.elderia.android.mvc.view.application.book.order.delivery.DeliveryTableView;
import com.elderia.android.mvc.view.common.EmptyFullView;
import com.elderia.android.mvc.view.common.EmptyType;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;
import com.elderia.android.service.list.DeliveryAddressService;

public class DeliveryListFragment extends ElderiaFragment implements LasqueListView.OnListViewItemClickDelegate<Address, DeliveryCellView>, DeliveryCellView.DeliveryCellButtonListener {

    public static final int layoutId = R.layout.application_order_delivery_list_fragment;

    private DeliveryTableView tableView;
    private EmptyFullView emptyView;
    /**
     * Created in loadView and released in onDestroy; it is shared with the child add and edit
     * screens.
     */
    private DeliveryAddressService service;

    private Order order;

    public DeliveryListFragment() {
        super();
        setRootViewLayoutId(layoutId);
    }

    @Override
    protected void loadView(ViewGroup mainView) {
        tableView = (DeliveryTableView) getViewById(R.id.tableView);
        tableView.setButtonListener(this);
        service = new DeliveryAddressService();
    }

    @Override
    public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface fragment) {
        // If the service holds no addresses when the user goes back, the order loses its shipping
        // address and the origin is told to refresh before the usual back navigation runs.
        if(service.getCount()==0){
            order.shipTo=null;
            refreshOriginFragment(hashCode());
        }
        super.navigatorBarBackAction(fragment);
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navigator) {
        setTitle(R.string.delivery_set_title);
        showBackButton(true);
        setNavRightButton(ElderiaNavigatorBar.ElderiaNavButtonStyle.add);
    }

    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface fragment) {
        CreateDeliveryFragment createDeliveryFragment = new CreateDeliveryFragment();
        createDeliveryFragment.setOriginFragment(this);
        // The add screen gets this list as its origin and the same service instance, so the add it
        // triggers runs against the service this list displays.
        createDeliveryFragment.setService(service);
        createDeliveryFragment.setDelivery(new Address());
        presentModalNavigationActivity(createDeliveryFragment);
    }

    @Override
    public void onDeliveryButtonClick(Address model) {
        EditDeliveryFragment editDeliveryFragment = new EditDeliveryFragment();
        editDeliveryFragment.setOriginFragment(this);
        editDeliveryFragment.setService(service);
        // The tapped model object is handed over as it is, so the edit screen's delete acts on the
        // item held in this list.
        editDeliveryFragment.setDelivery(model);
        presentModalNavigationActivity(editDeliveryFragment);
    }


    @Override
    public void onDestroy() {
        service.release();
        super.onDestroy();
    }

    @Override
    public void onListViewItemClick(Address model, DeliveryCellView cell) {
        LogUtil.logInfo("onListViewItemClick:%s", model.addressId);
        order.shipTo=model;
        refreshOriginFragment(8);
        popFragment();
    }

    @Override
    public void onRefreshData(int refreshIntent) {
        // A zero intent is ignored; any other value makes the service reload its data.
        if(refreshIntent!=0){
            service.dataChanged();
        }
    }

    public void setOrder(Order order) {
        this.order=order;
    }

    @Override
    protected void viewDidLoad(ViewGroup mainView) {
        tableView.setService(service);
        tableView.setButton(R.string.delivery_cell_button);
        // Reads order, so setOrder must have been called before this view loads.
        tableView.setSelectedModel(order.shipTo);
        // The empty-state view is inflated with the table view as its parent, and it is sized to
        // fill the table only after the table has loaded its views.
        emptyView = (EmptyFullView) context.inflate(
                R.layout.mvc_view_common_empty_full_view, tableView);
        emptyView.setEmptyType(EmptyType.TypeDelivery);
        tableView.setEmptyView(emptyView);

        tableView.viewDidLoad();
        emptyView.fillFull(new CameraSize(tableView));
        tableView.setItemClickDelegate(this);
        // Loading starts only after the delegate, the button and the empty view are wired to the
        // table.
        service.loadData(false, true);
    }

}
