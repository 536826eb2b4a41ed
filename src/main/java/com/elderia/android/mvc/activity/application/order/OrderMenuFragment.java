/*
 * Shows three order menus (payment, process, ship) and opens an order list for whichever one is
 * tapped, or the history list from the navigator bar's right button. loadView binds the three
 * OrderMenu views and tags each with its OrderSummaryType. viewDidLoad then sizes them from the
 * wrapper's height and calls loadMenu. loadMenu fetches "/order/main" and hands each menu its own
 * OrderSummary, and onRefreshData repeats that fetch when given a nonzero result code.
 */
package com.elderia.android.mvc.activity.application.order;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonInterface;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.type.OrderSummaryType;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.OrderSummary;
import com.elderia.android.mvc.view.ElderiaLinearLayout;
import com.elderia.android.mvc.view.application.order.OrderMenu;

/**
 * 订单目录Fragment
 */
public class OrderMenuFragment extends ElderiaFragment implements OnClickListener {
    /** 布局索引 **/
    public static final int            layoutId = R.layout.application_order_menu_fragment;

    /** 布局容器 **/
    private ElderiaLinearLayout         wrapLayout;

    /** 待支付菜单 **/
    OrderMenu                          paymentMenu;

    /** 运输中菜单 **/
    OrderMenu                          processMenu;

    /** 已发货菜单 **/
    OrderMenu                          shipMenu;

    /**
     * 默认实例方法
     */
    public OrderMenuFragment() {
        // Sets the layout that holds the R.id.wrap, paymentMenu, processMenu and shipMenu views
        // that loadView looks up.
        setRootViewLayoutId(layoutId);
    }

    /**
     * 加载菜单
     */
    private void loadMenu() {
        // Runs when the view first loads and on each nonzero refresh; each call re-fetches all
        // three summaries, so a repeated refresh simply overwrites the menus.
        UserManager.instance.getRequest("/order/main", true, new ApiResponse() {
            @Override
            public void ok(ApiResponse response) {
                // Each menu reads a different key under "list" in the response: "list.pay" for
                // payment, "list.shipping" for process and "list.shiped" for ship, spelled exactly
                // as written here.
                OrderSummary paymentSum = response.getJsonSubWithType("list.pay", OrderSummary.class);
                 paymentMenu.setOrderMenu(paymentSum);

                OrderSummary processSum = response.getJsonSubWithType("list.shipping", OrderSummary.class);
                 processMenu.setOrderMenu(processSum);

                OrderSummary shipSum = response.getJsonSubWithType("list.shiped", OrderSummary.class);
                 shipMenu.setOrderMenu(shipSum);
                // Only the payment summary is logged.
                LogUtil.logInfo("paymentMenu: %s", paymentSum);
            }
        });
    }

    /**
     * 打开订单列表
     * 
     * @param type
     */
    private void openOrderList(OrderSummaryType type) {
        // A new list fragment is built on every call; it records this fragment as its origin and
        // is told which order type to show before being pushed.
        OrderListFragment orderListFragment = new OrderListFragment();
        orderListFragment.setOriginFragment(this);
        orderListFragment.setType(type);
        pushFragment(orderListFragment);
    }

    @Override
    protected void loadView(ViewGroup viewGroup) {
        // wrapLayout is kept for viewDidLoad, which sizes the menus from its height.
        wrapLayout = getViewById(R.id.wrap);
        
        paymentMenu = getViewById(R.id.paymentMenu);
        // onClick maps each view id back to the same type set here, so a menu and the list it
        // opens stay in step.
        paymentMenu.setType(OrderSummaryType.PAYMENT);
        paymentMenu.setOnClickListener(this);
        
        processMenu = getViewById(R.id.processMenu);
        processMenu.setType(OrderSummaryType.PROCESS);
        processMenu.setOnClickListener(this);
        
        shipMenu = getViewById(R.id.shipMenu);
        shipMenu.setType(OrderSummaryType.SHIP);
        shipMenu.setOnClickListener(this);
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
        setTitle(R.string.order_menu_title);
        showBackButton(true);
        setNavRightButton(R.string.order_summary_type_history);
    }

    @Override
    public void navigatorBarRightAction(NavigatorBarButtonInterface button) {
        // The right button always opens the history list, which has no menu of its own on this
        // screen.
        openOrderList(OrderSummaryType.HISTORY);
        super.navigatorBarRightAction(button);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Returns early when the helper reports a fast double click, so a quick second tap does
        // not push a second list fragment.
        if (LasqueViewHelper.isFastDoubleClick()) {
            return;
        }
        
        switch (v.getId()) {
        // 待支付按钮
        case R.id.paymentMenu:
            openOrderList(OrderSummaryType.PAYMENT);
            break;
        
        // 运输中按钮
        case R.id.processMenu:
            openOrderList(OrderSummaryType.PROCESS);
            break;
            
        // 已发货按钮
        case R.id.shipMenu:
            openOrderList(OrderSummaryType.SHIP);
            break;
        
        default:
            break;
        }
    }

    @Override
    public void onRefreshData(int resultCode) {
        // 非零结果码时刷新数据
        if (resultCode != 0) {
            loadMenu();
        }
    }

    @Override
    protected void viewDidLoad(ViewGroup viewGroup) {
        // Splits the wrapper's height, less five times its top padding, into three equal rows; for
        // example, a height of 1000 and padding of 20 give (1000 - 100) / 3 = 300. The division is
        // already integer, and a wrapper with height 0 would give -33.
        int height = (int) Math.floor((wrapLayout.getHeight() - wrapLayout.getPaddingTop() * 5) / 3);
        // The width is taken from the payment menu and reused for all three, so the menus share
        // one size.
        int width = paymentMenu.getWidth();
        
        CameraSize size = new CameraSize(width, height);
        wrapLayout.setSize(paymentMenu, size);
        wrapLayout.setSize(processMenu, size);
        wrapLayout.setSize(shipMenu, size);
        
        // 加载菜单
        loadMenu();
    }
}
