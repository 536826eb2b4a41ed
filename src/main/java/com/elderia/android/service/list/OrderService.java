/*
 * Lists orders page by page for the summary type given through setSummaryType. The request is sent
 * through the shared UserManager instance, and each page's "orders" array is appended to the list
 * cache. The summary type is read when run builds the request, so it has to be set before a
 * refresh.
 */
package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.model.type.OrderSummaryType;

public final class OrderService extends ListCache<Order>
{
    
    private OrderSummaryType summaryType;

    /**
     * @param summaryType
     *            the summaryType to set
     */
    public final void setSummaryType(OrderSummaryType summaryType)
    {
        this.summaryType = summaryType;
    }
    
    @Override
    protected void beforeReceived(ApiResponse c)
    {
        this.appendItems(getJsonArrayWithType("orders", Order.class));
    }

    @Override
    public RequestHandle run()
    {
        return UserManager.instance.listOrders(
                this.summaryType,
                this.pagination.page,
                this.pagination.pageSize,
                this
        );
    }

    @Override
    protected void initFlags()
    {
        this.addEnabled = true;
        this.editEnabled = true;
    }
}
