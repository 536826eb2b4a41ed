/*
 * Holds an order count under the count key together with a single Order under the order key, both
 * bound from JSON.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;

import java.io.Serializable;

public class OrderSummary extends JsonModel implements Serializable {

    private static final long serialVersionUID = 2013395772383758841L;
    
    /**
     * 订单条数
     */
    @JsonField(name = "count")
    public int count;
    
    /**
     * 订单
     */
    @JsonField(name = "order")
    public Order order;
    
}
