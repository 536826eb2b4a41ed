/*
 * Describes a print order bound from JSON and computes its page count, prices and request
 * parameters. fromJson fills the annotated fields, reading skin and printType from inside the book
 * object. It then builds shippingInfo and shipTo from the same top-level object. The pricing and
 * parameter methods read book, skin, printType, shippingInfo and shipTo, so these must be set,
 * normally by fromJson, before those methods are called.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.common.cache.UserManager;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单
 *
 */
public class Order extends JsonModel implements Serializable {

	private static final long serialVersionUID = 8740686440586213993L;

	/**
	 * 订单ID
	 */
	@JsonField(name = "order_id")
	public long orderId;
	
	/**
	 * 订单编号
	 */
	@JsonField(name = "order_sn")
	public String orderSn;
	
	/**
	 * 商品数量
	 */
	@JsonField(name = "book_num")
	public int bookNum;
	
	/**
	 * 商品总价
	 */
	@JsonField(name = "goods_amount")
	public float goodsAmount;
	
	/**
	 * 运费
	 */
	@JsonField(name = "ship_amount")
	public float shipAmount;
	
	/**
	 * 订单总价
	 */
	@JsonField(name = "order_amount")
	public float orderAmount;
	
	/**
	 * 图书
	 */
	@JsonField(name = "book")
	public Book book;
	
	/**
	 * 封面
	 */
	@JsonField(name = "book", path = "skin", nested = true)
	public Skin skin;
	
	/**
	 * 印刷方式
	 */
	@JsonField(name = "book", path = "printtype", nested = true)
	public PrintType printType;
	
	/**
	 * 收货地址
	 */
	public Address shipTo;

	/**
	 * 快递选择
	 */
	public ShippingInfo shippingInfo;

	/**
	 * 总页数
	 */
	public final int getPageCount() {
		// The pictures after the front ones are divided by perPage * 2, rounded up and doubled, so
		// the result is always even: picNum 26, frontPicNum 1 and perPage 2 give 25 / 4 = 6.25,
		// then 7, then 14.
		return (int) Math.ceil((book.picNum - skin.frontPicNum) / (skin.perPage * 2f)) * 2;
	}
	
	/**
	 * 根据JSONObject来填充Model
	 * 
	 * @param json
	 *            JSON对象
	 */
	@Override
	public final void fromJson(JSONObject json) {
		super.fromJson(json);
		// The same json object goes to ShippingInfo and Address, so their keys are read at the
		// order's top level.
		shippingInfo = new ShippingInfo();
		shippingInfo.fromJson(json);
		shipTo = new Address();
		shipTo.fromJson(json);
	}

	/**
	 * 单价
	 */
	public final float getPrice() {
		PrintType printType = this.printType;
		int pageCount = getPageCount();
		// skinScale is the base price up to minPage pages, and each page above that adds
		// pageScale: 14 pages with minPage 10, skinScale 30 and pageScale 1.5 give 30 + 4 * 1.5 =
		// 36.
		float price = printType.skinScale;

		// 超过起印页
		if (pageCount > printType.minPage) price += (pageCount - printType.minPage) * printType.pageScale;

		return price;
	}

	/**
	 * 产品单价
     */
	public final float getUnitPrice() {
		// This is float division: a bookNum of 0 yields Infinity, or NaN when goodsAmount is also
		// 0.
		return goodsAmount / bookNum;
	}

	/**
	 * 印刷品总价
	 */
	public final float getPrintTotal() {
		// The shipping fee comes from shippingInfo, not from this order's own shipAmount field.
		float total = getPrice() * bookNum + shippingInfo.shipAmount;

		return total;
	}

	/**
	 * 产品总价
	 */
	public final float getGoodsTotal() {
	    float total = getUnitPrice() * bookNum + shippingInfo.shipAmount;

        return total;
	}

	public final Map<String, String> getOrderParams() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("bookid", String.valueOf(book.bookId));
		params.put("skin_id", String.valueOf(skin.skinId));
		params.put("skip_id", String.valueOf(shippingInfo.shippingId));
		params.put("ship_amount", String.valueOf(shippingInfo.shipAmount));
		params.put("printtype_id", String.valueOf(printType.printTypeKey));
		params.put("book_num", String.valueOf(bookNum));
		params.put("consignee", String.valueOf(shipTo.consignee));
		params.put("mobile", String.valueOf(shipTo.mobile));
		params.put("address", String.valueOf(shipTo.address));
		params.put("zipcode", String.valueOf(shipTo.zipcode));

		params.put("country", String.valueOf(shipTo.region.country));
		params.put("province", String.valueOf(shipTo.region.province));
		params.put("city", String.valueOf(shipTo.region.city));
		params.put("district", String.valueOf(shipTo.region.district));

		return params;
	}

	/**
	 * 图书名称
	 */
	public final String getBookName() {
		return (book == null) ? null : book.lastPic;
	}

	/**
	 * 印刷方式名称
	 */
	public final String getPrintTypeName() {
		return (printType == null) ? null : printType.name;
	}

	public final String getAlipayWapUrl() {
		if (this != null && orderId != 0) {
			String path = "/pay/alipaywap?order_id=" + orderId + "&type=1";
			return UserManager.instance.getAuthUrl(path);
		}
		return null;
	}
	
	/**
	 * 页数是否超出封面允许的范围
	 */
	public final boolean isPageOutOfRange() {
		// Both bounds are inclusive: minPic 20 and maxPic 100 accept 20 and 100 but reject 19 and
		// 101.
		if (skin.minPic > book.picNum || skin.maxPic < book.picNum) return true;
		return false;
	}
}
