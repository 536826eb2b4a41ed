/*
 * Holds a shipping choice: its id, name and fee. Order.fromJson fills one from the order's own
 * JSON object, so these keys sit beside the order's fields.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;

import java.io.Serializable;

/**
 * 快递方式
 */
public class ShippingInfo extends JsonModel implements Serializable {

	private static final long serialVersionUID = 1251581485143768696L;

	/**
	 * 快递ID
	 */
	@JsonField(name = "shipping_id")
	public long shippingId;
	
	/**
	 * 快递名称
	 */
	@JsonField(name = "shipping_name")
	public String shippingName;
	
	/**
	 * 运费
	 */
	@JsonField(name = "ship_amount")
	public float shipAmount;
	
}
