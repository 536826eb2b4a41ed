package com.elderia.android.book;

import static com.elderia.android.book.BookTest.*;
import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;

import com.elderia.android.AppTestCase;
import com.elderia.android.R;

/**
 * J31-J36：印刷订单、印刷方式与快递、收货地址、订单列表与详情、支付、活动
 */
public class OrderTest extends AppTestCase
{
	/** 最近的提示框：按确定 */
	static void confirm()
	{
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(600);
	}

	/** 登录，从书的预览点“下单”，打开订单页 */
	static Activity orderScreen(String token) throws Exception
	{
		Activity preview = printPreview(openBook(login(token), "我家的春天"), "简约方册");
		navRight(preview);
		return following();
	}

	/** 在地址页的一栏里输入 */
	static void type(Activity a, int field, String text)
	{
		((EditText) view(a, field).findViewById(R.id.tfTextField)).setText(text);
	}

	/** 在地址页填好地址：地区 北京（下面只有同名的一级，直接跳过） 东城区 */
	static void fillAddress(Activity a, String consignee)
	{
		type(a, R.id.contactField, consignee);
		type(a, R.id.phoneField, "13800000000");
		type(a, R.id.addressField, "东四十条 1 号");
		type(a, R.id.postcodeField, "100007");
		tap(view(a, R.id.regionButton));
		tapText("北京");
		tapText("东城区");
		waitText(a, "北京");
	}

	/** J31：没有地址时先设置地址，加一本，提交订单 */
	@Test
	public void createOrderAfterSettingAddress() throws Exception
	{
		String token = account("张三");
		sixPhotoBook(token);
		Activity order = orderScreen(token);
		waitText(order, "精装 98.0元");
		confirm();
		Activity address = following();
		fillAddress(address, "王五");
		navRight(address);
		waitUntil(() -> address.isFinishing());
		waitText(order, "王五");
		tap(view(order, R.id.countAddBtn));
		waitText(order, "2");
		System.out.println("ORDER " + texts(order));
		tap(view(order, R.id.sumbitOrderBtn));
		waitUntil(() -> order.isFinishing());
		JSONObject placed = call(token, "/order/list").getJSONArray("orders").getJSONObject(0);
		System.out.println("PLACED " + placed);
		assertEquals(2, placed.getInt("book_num"));
		assertEquals("王五", placed.getString("consignee"));
		assertEquals(110101, placed.getInt("district"));
		assertEquals(0, placed.getInt("pay_status"));
	}
}
