/*
 * Shows one story book's detail: a list of the book's images, loaded by a per-book item service,
 * under a header built from the book, with icons that open the edit, comment and print-template
 * screens. setBook must be called before the view loads, because navigatorBarLoaded reads
 * book.name and viewDidLoad reads book.bookId. The list service passed to setService is shared
 * with the caller, and this screen registers a listener on it. Deleting from the option action
 * sheet sets isDelete and asks that service to delete the book. The listener closes the screen
 * once the delete succeeds.
 */
package com.elderia.android.mvc.activity.application.book;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.common.mvc.model.BookImage;
import com.elderia.android.common.mvc.model.BookItem;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.model.ShareContent;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.application.book.print.StoryBookTemplateFragment;
import com.elderia.android.mvc.activity.application.order.OrderPayWebFragment;
import com.elderia.android.mvc.activity.common.share.ShareFragmentPartial;
import com.elderia.android.mvc.view.application.book.BookDetailTableHeaher;
import com.elderia.android.mvc.view.application.book.StoryBookDetailCellView;
import com.elderia.android.mvc.view.application.book.StoryBookDetailTableView;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;
import com.elderia.android.service.list.StoryBookItemService;
import com.elderia.android.service.list.StoryBookService;

import java.util.ArrayList;

/**
 * 秘过详情
 *
 */
public class StoryBookDetailFragment extends ElderiaFragment implements View.OnClickListener, LasqueViewHelper.AlertDelegate, LasqueActionSheet.OnActionSheetClickDelegate,LasqueListView.OnListViewItemClickDelegate<BookImage, StoryBookDetailCellView>{
	/**
	 * 布局id
	 */
	public static final int layoutId = R.layout.application_story_book_detail_fragment;
	/**
	 * Same value as the result code that onRefreshData answers with the order-submitted alert.
	 */
	public static final int TAG = 110;

	/** 秘过列表数据**/
	private Book book;
	private View commentIcon;
	private View printIcon;
	private View editIcon;
	private StoryBookDetailTableView tableView;

	private StoryBookItemService detailService;

	private ShareFragmentPartial sharePartial;

	/**
	 * Static, so every instance shares it; onAlertConfirm reads its pay URL, so it must hold an
	 * order before that alert's confirm button is pressed.
	 */
	public static Order mOrder;
	
	protected StoryBookService listService;
	
	private User user;
	
	/**
	 * Tells the shared list service's success callback apart: only a success that follows a delete
	 * request closes this screen.
	 */
	public boolean isDelete = false;
	private BookDetailTableHeaher tableHeader;
	
	public StoryBookDetailFragment()
    {
        this.setRootViewLayoutId(layoutId);
    }
	
	/**
	 * 初始化视图
	 */
	@Override
	protected void loadView(ViewGroup mainView) {
		tableView = (StoryBookDetailTableView) this.getViewById(R.id.tableView);
		commentIcon = this.getViewById(R.id.bookCommentIcon);
		printIcon = this.getViewById(R.id.bookPrintIcon);
		editIcon = this.getViewById(R.id.bookEditIcon);
		// The edit icon's visibility follows whether a user was set; the option button in
		// navigatorBarLoaded follows the same test.
		showViewIn(editIcon, user == null);
		sharePartial = new ShareFragmentPartial(this);
		sharePartial.loadView(mainView);
	}


	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		super.navigatorBarLoaded(navigatorBar);
		
		setTitle(book.name);
		showBackButton(true);
		if(user == null){
			setNavRightButton(getResString(R.string.option), ElderiaNavigatorBar.ElderiaNavButtonStyle.button);
		}
	}

	@Override
	public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface rightButton) {
		super.navigatorBarRightAction(rightButton);
		ShareContent<Book> shareContent = new ShareContent<>(book);
		sharePartial.showActionSheet(shareContent, true, false, true, null);
		// The list service is handed to the share partial after the sheet is shown, so the partial
		// gets the current service each time the button is pressed.
		sharePartial.setBookService(listService);
	}
	
	@Override
	public void onActionSheetClicked(LasqueActionSheet actionSheet, int index) {

		// Only the destructive entry is handled here; taps on any other sheet index do nothing.
		if (actionSheet.destructiveIndex == index) {
			// 删除按钮
			isDelete = true;
			hubShow(R.string.book_delete_loading);
			listService.deleteItem(book);
		}
	}
	
	/** 秘过服务代理 **/
	private BaseService2.ServiceListener serviceListener = new BaseService2.ServiceListener() {

		@Override
		public void onServiceSucceed(boolean isRefresh) {
			if(isDelete){
				dismissActivityWithAnim();
			}
		}

		@Override
		public void onServiceError(String errorString) {
			// A failed delete clears the flag, so a later unrelated success does not close the
			// screen.
			isDelete = false;
		}
	};
	
	@Override
	public void onAlertConfirm(AlertDialog dialog) {
		OrderPayWebFragment opf = new OrderPayWebFragment();
		opf.setOriginFragment(this);
		
		// Opens the payment web page for the static order modally, with this fragment as its
		// origin.
		opf.setUrl(mOrder.getAlipayWapUrl());
		this.presentModalNavigationActivity(opf);
	}
	/**
	 * 处理按钮事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Repeated fast taps are dropped before any screen is opened.
		if(LasqueViewHelper.isFastDoubleClick()) return;
		switch (id) {
		case R.id.bookEditIcon:
			//编辑
			EditBookFragment ef = new EditBookFragment();
			ef.setOriginFragment(this);
			// Edit gets the book as loaded by detailService rather than the book passed in through
			// setBook.
			ef.setBook(detailService.getBook());
			ef.setBookService(listService);
			this.presentModalNavigationActivity(ef);
			break;
		case R.id.bookCommentIcon:
			StoryBookDetailCommentFragment cf = new StoryBookDetailCommentFragment();
			// The comment screen gets this screen's own origin, not this fragment.
			cf.setOriginFragment(this.getOriginFragment());
			cf.setBook(book);
			this.presentModalNavigationActivity(cf);
			//评论
			break;
		case R.id.bookPrintIcon:
			//更改打印模板选项
			StoryBookTemplateFragment tf = new StoryBookTemplateFragment();
			tf.setBook(book);
			tf.setOriginFragment(this);
			presentModalNavigationActivity(tf);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onDestroyView() {
		// Mirrors setService, which only registers the listener when a service was given.
		if(listService!=null){
			listService.removeDelegate(serviceListener);
		}
		super.onDestroyView();
	}

	@Override
	protected void viewDidLoad(ViewGroup mainView) {
		super.viewDidLoad(mainView);
		sharePartial.viewDidLoad(mainView);
		detailService = new StoryBookItemService();
		// The item service needs the book id before the table is bound to it and loading starts at
		// the end of this method.
		detailService.setBookId(book.bookId);
		tableView.setService(detailService);
		tableView.viewDidLoad();
		tableView.setItemClickDelegate(this);
		// The header is inflated against the table's top holder and then added to it, after the
		// table's own viewDidLoad.
		tableHeader = (BookDetailTableHeaher)context.inflate(R.layout.mvc_view_application_story_book_detail_table_header, tableView.getTopHolderView());
		tableHeader.setBook(book);
		tableHeader.viewDidLoad();
		tableView.addInTopHolderView(tableHeader);
		commentIcon.setOnClickListener(this);
		printIcon.setOnClickListener(this);
		editIcon.setOnClickListener(this);
		hubShow(R.string.book_loading);
		// The loading hub is shown just before the first load is requested.
		detailService.loadData(false, true);

	}

	@Override
	public void onRefreshData(int resultCode) {
		// Code 110 shows an order alert whose confirm button leads to onAlertConfirm; 999 shows a
		// payment notice with one button.
		if (resultCode == 110) {
			LasqueViewHelper.alert(this, this.getActivity(), "订单已提交", getResString(R.string.order_create_complete), "取消", "支付");
			return;
		}
			if (resultCode == 999) {
			LasqueViewHelper.alert(this, this.getActivity(), "提示", getResString(R.string.order_pay_succed), "我明白了",null);
			return;
		}
		// Any other nonzero code closes the screen; 0 leaves it as it is.
		if(resultCode!=0){
			dismissActivityWithAnim();
			return ;
		}

	}
	
	/**
	 * Returns this so the call can be chained when building the fragment.
	 */
	public StoryBookDetailFragment setBook(Book book) {
		this.book = book;
		return this;
	}
	
	public void setService(StoryBookService listService)
    {
        // A null service is stored without a listener, which onDestroyView's null check allows
        // for.
        if (listService != null)
        {
            listService.addDelegate(this.serviceListener);
        }
        this.listService = listService;
    }

	public void setDelete(boolean b) {
		this.isDelete = b;
		
	}
	
	public void setUser(User user) {
		this.user = user;
		
	}

	@Override
	public void onListViewItemClick(BookImage t,
			StoryBookDetailCellView cell) {
		StoryBookDetailPhotoViewFragment photoViewerFragment = new StoryBookDetailPhotoViewFragment();
		BookItem photoList = new BookItem();
		photoList.images = new ArrayList<>();
		// Flattens the images of every item into one list and copies each item's title onto its
		// images, which changes the shared image objects. For example, items A with 2 images and B
		// with 1 give 3 images, and tapping B's image gives index 2.
		for(BookItem bookItem:detailService.getBook().items){
			for(BookImage bookImage :bookItem.images){
				bookImage.title = bookItem.title;
				photoList.images.add(bookImage);
			}
			
		}
		
		photoViewerFragment.setBookItem(photoList);
		photoViewerFragment.setUser(detailService.getBook().user);
		LogUtil.logInfo("%s",detailService.getBook().user);
		// Uses List.indexOf, so the tapped image is found by equals in the flattened list.
		photoViewerFragment.index = photoList.images.indexOf(t);
		this.pushModalNavigationActivity(photoViewerFragment, true);
	}

}
