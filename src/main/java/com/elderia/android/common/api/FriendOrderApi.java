/*
 * Adds friend, delivery-address and order-list endpoints to the API chain. Each method builds a
 * path and parameters and hands them to the inherited getRequest or postRequest with the caller's
 * callback.
 */
package com.elderia.android.common.api;

import com.obdaza.android.util.LogUtil;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.mvc.model.Address;
import com.elderia.android.common.mvc.model.type.OrderSummaryType;

public abstract class FriendOrderApi extends ImageApi {

	public final RequestHandle listFriends(ApiResponse callback) {
		return getRequest("/friend/list", true, callback);
	}

	public final RequestHandle addDeliveryAddress(Address address, ApiResponse callback) {
		// toParams() is called once here for the log and again for the request body.
		LogUtil.logInfo("createDelivery:%s", address.toParams());
		return postRequest("/order/addressadd", address.toParams(), true, callback);
	}

	public final RequestHandle listOrders(OrderSummaryType type, int page, int pagesize, ApiResponse callback) {
		String param;
		// Each order category maps to fixed status filters: SHIP sends
		// shipping_status=1&order_status=1, and any value not listed falls to the completed
		// filter. A null type throws NullPointerException at the switch.
		switch (type) {
		case PROCESS:
			param = "shipping_status=0&pay_status=2";
			break;
		case SHIP:
			param = "shipping_status=1&order_status=1";
			break;
		case PAYMENT:
			param = "pay_status=0&order_status=0";
			break;
		default:
			param = "order_status=1&shipping_status=2&pay_status=2";
		}
		// The filter becomes part of the format string, then paging is added; PAYMENT with page 2
		// and pagesize 20 gives /order/list?pay_status=0&order_status=0&page=2&pagesize=20.
		param = String.format("/order/list?" + param + "&page=%s&pagesize=%s", page, pagesize);
		return getRequest(param, true, callback);
	}

	public final RequestHandle inviteFriend(String fuids, ApiResponse callback) {
		// The whole fuids string goes as one value under the array-style key fuids[].
		return postRequest("/friend/invite", new ApiParams("fuids[]", fuids), true, callback);
	}

	public final RequestHandle acceptFriend(String fuid, ApiResponse callback) {
		return postRequest("/friend/accept", new ApiParams("fuid", fuid), true, callback);
	}

}
