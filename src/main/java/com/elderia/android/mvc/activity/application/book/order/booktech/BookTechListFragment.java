/*
 * Lists the available print types for an order. The caller supplies the Order and the list through
 * setOrder before the view loads, and viewDidLoad hands both to the table view and registers this
 * fragment for row and button taps. Tapping a row writes that print type into the shared order,
 * asks the origin screen to refresh with code 7 and goes back. Tapping a row's button opens
 * BookTechInfoFragment for that print type without changing the order.
 */
package com.elderia.android.mvc.activity.application.book.order.booktech;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.PrintType;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.application.book.order.booktech.BookTechCellView;
import com.elderia.android.mvc.view.application.book.order.booktech.BookTechTableView;

import java.util.ArrayList;

/**
 * 制作技术列表页面
 *
 */
public class BookTechListFragment extends ElderiaFragment implements LasqueListView.OnListViewItemClickDelegate<PrintType, BookTechCellView>, BookTechCellView.DeliveryCellButtonListener {

	public static final int layoutId = R.layout.application_order_booktech_list_fragment;
	
	public BookTechListFragment(){
		setRootViewLayoutId(layoutId);
	}
	
	/** 印刷技术列表 **/
	private BookTechTableView tableView;

	/**
	 * 书籍印刷技术列表
	 */
	private ArrayList<PrintType> bookTechList;
	
	@Override
	protected void loadView(ViewGroup groupView) {
		this.tableView = (BookTechTableView) getViewById(R.id.tableView);
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		setTitle(R.string.booktech_title);
		showBackButton(true);
	}

	/**
	 * The assignment changes the same Order the create screen holds. Code 7 is nonzero, so
	 * OrderCreateFragment.onRefreshData redraws its form before this screen pops.
	 */
	@Override
	public void onListViewItemClick(PrintType item, BookTechCellView cell) {
		// 设置印刷技术
		order.printType = item;
		
		// 刷新上级订单页面
		refreshOriginFragment(7);
		
		// 返回上级页面
		popFragment();
	}
	
	@Override
	public void onButtonClick(PrintType model) {
		// This only opens the details screen; the order's print type is left unchanged.
		LogUtil.logInfo("item:%s", model.printTypeId);

		// 创建印刷技术详情页面
		BookTechInfoFragment infoFragment = new BookTechInfoFragment();
		infoFragment.setBookTech(model);
		
		// 跳转到书籍排版技术页面
		pushFragment(infoFragment);
	}
	

	/*********************************
	 * 参数
	 *********************************/
	/** 
	 * 订单
	 */
	private Order order;
	
	/**
	 * 页面需要绑定的数据
	 * @param order
	 */
	public void setOrder(Order order, ArrayList<PrintType> list){
		// The order and the list are kept as given, so the row tap edits the caller's Order
		// directly.
		this.order = order;
		this.bookTechList = list;
	}
	
	@Override
	protected void viewDidLoad(ViewGroup viewGroup) {
		// The list and the order are given to the table before its viewDidLoad builds the rows;
		// the tap delegates are attached afterwards.
		tableView.setModelList(bookTechList);
		tableView.setOrder(order);
		tableView.viewDidLoad();
		tableView.setItemClickDelegate(this);
		tableView.setButtonListener(this);
	}
}
