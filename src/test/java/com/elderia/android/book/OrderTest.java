/*
 * Drives the printing-order screens end to end under Robolectric against the test server. Static
 * helpers reach the order page from a book preview, fill the address form, place orders straight
 * through the API, and change order state inside the server's backend by reflection. Each test
 * combines these with UI taps and then checks the server's order list. The steps must run in
 * sequence: each screen is reached through the one before it, and dialogs are answered as they
 * appear. Every test starts from a fresh account, so its order and address lists begin empty.
 */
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
 * 印刷订单、印刷方式与快递、收货地址、订单列表与详情、支付、活动
 */
public class OrderTest extends AppTestCase
{
	/** 最近的提示框：按确定 */
	static void confirm()
	{
		// The latest dialog must be an AlertDialog that is still showing; the cast and the
		// assertion fail the test at once if the expected prompt never came up.
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The pause lets the click handler run and any screen it starts come up before the caller
		// looks for it.
		idle(600);
	}

	/** 登录，从书的预览点“下单”，打开订单页 */
	static Activity orderScreen(String token) throws Exception
	{
		// The path to the order page runs through login, opening the named book, its print preview
		// for the given skin name, and then the right navigation button; following() returns the
		// screen that this last tap opened.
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
		// The text fields are filled before the region is picked; the final wait makes sure the
		// chosen region shows on the form before the caller saves it.
		type(a, R.id.contactField, consignee);
		type(a, R.id.phoneField, "13800000000");
		type(a, R.id.addressField, "东四十条 1 号");
		type(a, R.id.postcodeField, "100007");
		tap(view(a, R.id.regionButton));
		tapText("北京");
		tapText("东城区");
		waitText(a, "北京");
	}

	/** 经接口给这本书下一个订单（简约方册、精装、快递、一个北京的地址），返回订单 */
	static JSONObject placeOrder(String token, long book) throws Exception
	{
		// The sixteen strings form eight key/value pairs for the address API, and the same pairs
		// are reused as the start of the order request.
		String[] address = { "consignee", "王五", "mobile", "13800000000", "address", "东四十条 1 号", "zipcode", "100007", "country", "1", "province",
				"11", "city", "1101", "district", "110101" };
		api(token, "/order/addressadd", address);
		// copyOf lengthens the array to 26 entries with nulls at the end, and arraycopy fills
		// indexes 16 to 25 with five more pairs, so the order request carries the address plus the
		// book id and the print options.
		String[] order = java.util.Arrays.copyOf(address, address.length + 10);
		System.arraycopy(new String[] { "bookid", "" + book, "skin_id", "2", "printtype_id", "21", "skip_id", "1", "book_num", "1" }, 0, order,
				address.length, 10);
		// Only the "order" object of the reply is returned; callers read order_sn and order_id
		// from it.
		return api(token, "/order/create", order).getJSONObject("order");
	}

	/** 只有测试能让订单付款（支付服务总是回答未付款）：在替代服务器上把订单标为已付款、已发货 */
	static void paidAndShipped(long orderId)
	{
		// The test server keeps its orders in a map under its "backend" field, keyed by order id,
		// and the three status fields are set directly in that map.
		java.util.Map<Long, java.util.Map<String, Object>> orders = org.robolectric.util.ReflectionHelpers
				.getField(org.robolectric.util.ReflectionHelpers.getField(server, "backend"), "orders");
		// orderId must be an order the server holds; otherwise get returns null here.
		orders.get(orderId).put("pay_status", 2);
		orders.get(orderId).put("shipping_status", 1);
		orders.get(orderId).put("order_status", 1);
	}

	/** 从“我的”标签打开订单目录 */
	static Activity orderMenu(com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity tabs)
	{
		// The order button is reached from the tab at index 3, so that tab is tapped first.
		tap(tabs.getTabItem(3));
		tap(view(tabs, R.id.orderButton));
		return following();
	}

	/** 没有地址时先设置地址，加一本，提交订单；书的详情随即问是否支付，打开支付网页 */
	@Test
	public void createOrderAfterSettingAddress() throws Exception
	{
		String token = account("张三");
		sixPhotoBook(token);
		Activity order = orderScreen(token);
		// The price line shows once the order page has loaded; by then the page has raised its
		// missing-address prompt, which confirm() accepts to open the address form.
		waitText(order, "精装 98.0元");
		confirm();
		Activity address = following();
		fillAddress(address, "王五");
		navRight(address);
		// Saving finishes the address form, and the order page then shows the new consignee.
		waitUntil(() -> address.isFinishing());
		waitText(order, "王五");
		tap(view(order, R.id.countAddBtn));
		// The asserted totals fit copies × unit price plus a fee: 2 × 98 + 10 = 206 here, and 98 +
		// 10 = 108 for the single copy in the last test.
		waitText(order, "206.0元");
		tap(view(order, R.id.sumbitOrderBtn));
		// A successful submit closes the order page, so the server's newest order can then be read
		// back and checked field by field.
		waitUntil(() -> order.isFinishing());
		JSONObject placed = api(token, "/order/list").getJSONArray("orders").getJSONObject(0);
		assertEquals(2, placed.getInt("book_num"));
		assertEquals("王五", placed.getString("consignee"));
		assertEquals(110101, placed.getInt("district"));
		assertEquals(206.0, placed.getDouble("order_amount"), 0.01);
		// After submitting, a prompt asks whether to pay; accepting opens the pay screen, whose
		// page must mention the order number, while pay_status stays 0.
		confirm();
		Activity pay = following();
		assertTrue(browse(view(pay, R.id.webView)).contains(placed.getString("order_sn")));
		assertEquals(0, api(token, "/order/list").getJSONArray("orders").getJSONObject(0).getInt("pay_status"));
	}

	/** 订单目录按状态计数；待支付的订单可预览，在其详情里取消；已发货的订单确认收货 */
	@Test
	public void ordersByStateCancelAndConfirmReceipt() throws Exception
	{
		String token = account("张三");
		long book = sixPhotoBook(token).getLong("book_id");
		// Two orders are placed for the same book: the first stays unpaid and the second is forced
		// to paid and shipped, so the catalogue counts one under each state.
		String unpaid = placeOrder(token, book).getString("order_sn");
		JSONObject order = placeOrder(token, book);
		String shipped = order.getString("order_sn");
		paidAndShipped(order.getLong("order_id"));
		Activity menu = orderMenu(login(token));
		waitText(menu, "待付款 (1)");
		waitText(menu, "配送中 (1)");
		tap(view(menu, R.id.paymentMenu));
		waitText(menu, unpaid);
		// The listed order's avatar opens the book preview, whose web view must have loaded the
		// front page before the preview is closed again.
		tap(view(menu, R.id.avatar));
		Activity preview = following();
		assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) view(preview, R.id.shotView)).getLastLoadedUrl().contains("/previews/square/front?"));
		preview.finish();
		tapRow(view(menu, R.id.tableView), "订单号：" + unpaid);
		Activity detail = following();
		waitText(detail, "王五");
		// Cancelling closes the detail screen at once; the confirmation answered next belongs to
		// the screen beneath it, and the cancelled order then leaves both the list and the server.
		tap(view(detail, R.id.cancelOrderBtn));
		assertTrue(detail.isFinishing());
		confirm();
		waitUntil(() -> !texts(menu).toString().contains(unpaid));
		assertEquals(1, api(token, "/order/list").getJSONArray("orders").length());
		// popFragment takes the catalogue from the unpaid list back to its menu so the shipped
		// list can be opened; the pause lets the transaction finish.
		top(menu).popFragment();
		idle(600);
		tap(view(menu, R.id.shipMenu));
		waitText(menu, shipped);
		// In the shipped list, the row's right button confirms receipt. Because the cancelled
		// order is gone, index 0 on the server is the shipped order, whose shipping_status becomes
		// 2.
		tap(view(menu, R.id.rightButton));
		confirm();
		waitUntil(() -> !texts(menu).toString().contains(shipped));
		assertEquals(2, api(token, "/order/list").getJSONArray("orders").getJSONObject(0).getInt("shipping_status"));
	}

	/** 在待付款列表点“去支付”，打开支付网页：支付服务回答未付款，网页关闭，订单仍待付款；
	 * 只有测试能让网页回答已付款（转到 js-call://pay/1），这时列表提示支付成功 */
	@Test
	public void payPageAnswersUnpaid() throws Exception
	{
		String token = account("张三");
		String sn = placeOrder(token, sixPhotoBook(token).getLong("book_id")).getString("order_sn");
		Activity menu = orderMenu(login(token));
		tap(view(menu, R.id.paymentMenu));
		waitText(menu, sn);
		tap(view(menu, R.id.rightButton));
		Activity pay = following();
		String page = browse(view(pay, R.id.webView));
		// The page must both name the order and report it unpaid; the page text is passed as the
		// assertion message so that a failure shows what was loaded.
		assertTrue(page, page.contains(sn) && page.contains("未支付"));
		assertTrue(pay.isFinishing());
		assertEquals(0, api(token, "/order/list").getJSONArray("orders").getJSONObject(0).getInt("pay_status"));
		// The unpaid answer closes the pay page without raising any dialog.
		assertNull(ShadowDialog.getLatestDialog());
		tap(view(menu, R.id.rightButton));
		pay = following();
		org.robolectric.Shadows.shadowOf((android.webkit.WebView) view(pay, R.id.webView)).getWebViewClient()
				.shouldOverrideUrlLoading(view(pay, R.id.webView), "js-call://pay/1");
		idle(600);
		assertTrue(pay.isFinishing());
		assertEquals(menu.getString(R.string.order_pay_succed), org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	/** 收货地址：从订单页进地址列表，新建（选地区）、修改、删除，再选一个给订单 */
	@Test
	public void deliveryAddressesAddEditDeleteChoose() throws Exception
	{
		String token = account("张三");
		sixPhotoBook(token);
		api(token, "/order/addressadd", "consignee", "王五", "mobile", "13800000000", "address", "东四十条 1 号", "zipcode", "100007", "country", "1",
				"province", "11", "city", "1101", "district", "110101");
		Activity order = orderScreen(token);
		waitText(order, "王五");
		// The delivery row's button opens the address list inside the order page; the phone number
		// appears once that list has loaded.
		tap(view(order, R.id.delivery).findViewById(R.id.button));
		waitText(order, "13800000000");
		navRight(order);
		Activity create = following();
		fillAddress(create, "赵六");
		navRight(create);
		waitUntil(() -> create.isFinishing());
		waitText(order, "赵六");
		// Each address row has its own button that opens that address in a form; for an existing
		// address, that form also offers a delete button.
		tapInRow(view(order, R.id.tableView), "赵六", R.id.button);
		Activity edit = following();
		type(edit, R.id.phoneField, "13900000000");
		navRight(edit);
		waitUntil(() -> edit.isFinishing());
		waitText(order, "13900000000");
		tapInRow(view(order, R.id.tableView), "王五", R.id.button);
		Activity remove = following();
		tap(view(remove, R.id.deleteButton));
		waitUntil(() -> remove.isFinishing());
		// The deleted name must be gone from the list before a row is chosen, so the tap cannot
		// hit a stale row.
		waitUntil(() -> !texts(view(order, R.id.tableView)).contains("王五"));
		// Tapping a row chooses that address and returns to the order form, which is recognised by
		// its submit-button text.
		tapRow(view(order, R.id.tableView), "赵六");
		waitText(order, "提交订单");
		assertTrue(texts(order).toString(), texts(order).contains("赵六"));
		// Only the edited address is left, with its new number and the district picked on the
		// form.
		org.json.JSONArray left = api(token, "/order/addresslist").getJSONArray("list");
		assertEquals(1, left.length());
		assertEquals("13900000000", left.getJSONObject(0).getString("mobile"));
		assertEquals(110101, left.getJSONObject(0).getInt("district"));
	}

	/** 看平装的样张与工艺后选平装，快递改选 EMS；提交的订单带着这两项 */
	@Test
	public void choosePrintTypeAndExpress() throws Exception
	{
		String token = account("张三");
		sixPhotoBook(token);
		api(token, "/order/addressadd", "consignee", "王五", "mobile", "13800000000", "address", "东四十条 1 号", "zipcode", "100007", "country", "1",
				"province", "11", "city", "1101", "district", "110101");
		Activity order = orderScreen(token);
		waitText(order, "王五");
		// The print-type list opens on the order page; a row's button shows that type's samples
		// and workmanship, which are left again through the navigator bar's back action.
		tap(view(order, R.id.bookTechBtn));
		waitText(order, "平装");
		tapInRow(view(order, R.id.tableView), "平装", R.id.button);
		waitText(order, "装订工艺：胶装");
		top(order).navigatorBarBackAction(null);
		idle(600);
		// Tapping the row itself selects the type; 58 for the paperback plus 20 for EMS gives the
		// asserted 78.
		tapRow(view(order, R.id.tableView), "平装");
		waitText(order, "平装 58.0元");
		tap(view(order, R.id.bookExpressBtn));
		tapRow(view(order, R.id.listView), "EMS");
		waitText(order, "EMS 20.0元");
		waitText(order, "78.0元");
		tap(view(order, R.id.sumbitOrderBtn));
		waitUntil(() -> order.isFinishing());
		JSONObject placed = api(token, "/order/list").getJSONArray("orders").getJSONObject(0);
		// The submitted order records the chosen print type under book.printtype and the chosen
		// express under shipping_name.
		assertEquals("平装", placed.getJSONObject("book").getJSONObject("printtype").getString("name"));
		assertEquals("EMS", placed.getString("shipping_name"));
		assertEquals(78.0, placed.getDouble("order_amount"), 0.01);
	}

	/** 故事书标签左上“活动”打开活动列表（每个活动是一张图），点第一个活动打开它的网页，右上打开分享菜单 */
	@Test
	public void eventsListAndPage() throws Exception
	{
		com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity tabs = login(account("张三"));
		// Tab index 1 holds the story books, whose left navigator button opens the events list.
		tap(tabs.getTabItem(1));
		navLeft(tabs);
		Activity events = following();
		// More than four rows must load before a cell is tapped; tapCell then opens the first cell
		// of that class.
		waitUntil(() -> ((android.widget.ListView) view(events, R.id.tableView)).getAdapter().getCount() > 4);
		tapCell(view(events, R.id.tableView), com.elderia.android.mvc.view.application.event.EventListCellView.class);
		Activity page = following();
		android.webkit.WebView web = view(page, R.id.webView);
		assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().endsWith("/activity/page/1"));
		assertTrue(browse(web).contains("<title>家庭故事征集第1期</title>"));
		navRight(page);
		// The right button opens the share menu, and tapping 取消 closes it again.
		tapText("取消");
	}

	/** 应用运行时打开印刷书的分享链接，按订单编号载入订单并预览它的各页 */
	@Test
	public void previewBySerialNumberFromLink() throws Exception
	{
		String token = account("张三");
		JSONObject order = placeOrder(token, sixPhotoBook(token).getLong("book_id"));
		login(token);
		// The link names the order by its sn, and the intent targets the app's link entry screen
		// directly by class name.
		open(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("http://app.host.example/b/t?sn=" + order.getString("order_sn")))
				.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), "com.elderia.android.mvc.activity.common.entry.ExtendLinkActivity"));
		// The first screen opened is passed over; the second one is the preview.
		following();
		Activity preview = following();
		android.webkit.WebView web = view(preview, R.id.shotView);
		// The web view loads asynchronously, so its URL is polled; the front page is addressed by
		// an order_book_id equal to the order id.
		waitUntil(() -> org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl(),
				org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().contains("/previews/square/front?order_book_id=" + order.getLong("order_id")));
		// Once the page has been read and shows an image, the last loaded URL is the head page.
		assertTrue(browse(web).contains("<img"));
		assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().contains("/previews/square/head?"));
	}

	/** 订单的规则：至少一本（减号在一本时不可用）；没有收货地址不能提交，只会提示去设置 */
	@Test
	public void orderNeedsAddressAndAtLeastOneCopy() throws Exception
	{
		String token = account("张三");
		sixPhotoBook(token);
		Activity order = orderScreen(token);
		waitText(order, "精装 98.0元");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// With one copy the minus button is disabled; one tap on plus enables it, and going back
		// to one copy disables it again, so the count cannot fall below one.
		assertFalse(view(order, R.id.countReduceBtn).isEnabled());
		tap(view(order, R.id.countAddBtn));
		assertTrue(view(order, R.id.countReduceBtn).isEnabled());
		tap(view(order, R.id.countReduceBtn));
		assertFalse(view(order, R.id.countReduceBtn).isEnabled());
		waitText(order, "108.0元");
		// Without an address, submitting only raises the alert with the missing-address message;
		// the page stays open and the server records no order.
		tap(view(order, R.id.sumbitOrderBtn));
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(order.getString(R.string.order_create_delivery_null_alert), org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
		assertFalse(order.isFinishing());
		assertEquals(0, api(token, "/order/list").getJSONArray("orders").length());
	}
}
