/*
 * Lets the user pick a shipping option for an order from a list. `setModel` must run before the
 * view loads, because `viewDidLoad` reads the order's current shipping option and hands it, with
 * the option list, to the list view. A tap writes the chosen option into the shared `Order`, asks
 * the origin fragment to refresh, and pops this screen.
 */
package com.elderia.android.mvc.activity.application.book.order.express;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.model.ShippingInfo;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.application.book.order.express.ExpressListCell;
import com.elderia.android.mvc.view.application.book.order.express.ExpressListView;

import java.util.ArrayList;

public class ExpressListFragment extends ElderiaFragment implements LasqueListView.OnListViewItemClickDelegate<ShippingInfo, ExpressListCell>
{
    /**
     * The caller's own `Order` object. The choice is written into it directly, so whoever holds
     * the same reference sees the new shipping option.
     */
    private Order order;
    private ExpressListView listView;

    public static final int layoutId = R.layout.application_order_express_list_fragment;

    private ArrayList<ShippingInfo> expresses;

    @Override
    protected void loadView(ViewGroup rootView)
    {
        listView = (ExpressListView) getViewById(R.id.listView);
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar bar)
    {
        super.navigatorBarLoaded(bar);
        setTitle(R.string.express_title);
        showBackButton(true);
    }

    @Override
    public void onListViewItemClick(ShippingInfo model, ExpressListCell view)
    {
        // Marks the tapped cell, stores its option on the order, triggers
        // `refreshOriginFragment(3)` on the origin, then closes this screen.
        view.selectedIcon();
        order.shippingInfo = model;
        refreshOriginFragment(3);
        popFragment();
    }

    public ExpressListFragment()
    {
        setRootViewLayoutId(layoutId);
    }

    public void setModel(Order order, ArrayList<ShippingInfo> expresses)
    {
        this.order = order;
        this.expresses = expresses;
    }

    @Override
    protected void viewDidLoad(ViewGroup rootView)
    {
        super.viewDidLoad(rootView);
        listView.setItemClickDelegate(this);

        // The current option is set before the list so the view has it when the list is filled;
        // `order` is dereferenced here, so `setModel` must already have been called.
        listView.setModel(order.shippingInfo);
        listView.setModelList(expresses);
        listView.viewDidLoad();
    }

}
