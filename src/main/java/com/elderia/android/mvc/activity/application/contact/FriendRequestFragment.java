/*
 * Lists incoming friend requests from a FriendRequestService created in loadView, with this
 * fragment as the service listener and the cell delegate. viewDidLoad shows a hud and starts the
 * first load; each successful service callback shows the Clear button only while requests remain.
 * Agreeing to a request and clearing all requests both go through the service. A positive
 * onRefreshData marks the service accepted and reloads, and onBack sends 1 to the origin if
 * anything was accepted, else 0.
 */
package com.elderia.android.mvc.activity.application.contact;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonInterface;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorButton;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.FeedItem;
import com.elderia.android.mvc.view.application.contact.FriendRequestCellView;
import com.elderia.android.mvc.view.application.contact.FriendRequestTableView;
import com.elderia.android.mvc.view.common.EmptyFullView;
import com.elderia.android.mvc.view.common.EmptyType;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;
import com.elderia.android.service.list.FriendRequestService;

/**
 * 朋友请求界面
 *
 */
public class FriendRequestFragment extends ElderiaFragment
implements LasqueActionSheet.OnActionSheetClickDelegate, BaseService2.ServiceListener, FriendRequestCellView.FriendRequestCellViewDelegate{

	public static final int layoutId = R.layout.application_contact_friend_request_fragment;
	
	public FriendRequestFragment(){
		setRootViewLayoutId(layoutId);
	}
	
	private FriendRequestTableView tableView;
	private FriendRequestService service;
	private EmptyFullView emptyView;
	private LasqueNavigatorButton clearButton;
	
	@Override
	protected void loadView(ViewGroup view) {
		super.loadView(view);
		service = new FriendRequestService();
		service.addDelegate(this);
		
		tableView = (FriendRequestTableView) getViewById(R.id.tableView);
		tableView.setService(service);
		tableView.setCellViewDelegate(this);
		
		emptyView = (EmptyFullView) context.inflate(R.layout.mvc_view_common_empty_full_view, tableView);
		emptyView.setEmptyType(EmptyType.TypeNewFriend);
		tableView.setEmptyView(emptyView);
	}
	
	@Override
	protected void viewDidLoad(ViewGroup view) {
		super.viewDidLoad(view);
		tableView.viewDidLoad();
		
		// The empty view is sized to the table after both setups have run.
		emptyView.fillFull(new CameraSize(tableView));
		
		hubShow(R.string.request_loading);
		//获取数据
		service.loadData(false, true);
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		setTitle(R.string.contact_section_new);
		setTitle(R.string.contact_section_new);
		clearButton = setNavRightButton(R.string.clear);
		// Hidden until onServiceSucceed finds at least one request.
		clearButton.showView(false);
	}
	
	@Override
	public void navigatorBarRightAction(NavigatorBarButtonInterface nbbi) {
		ElderiaActionSheet sheet = ElderiaActionSheet.ins(getFragmentActivity());
		// Opens a confirmation sheet; only its destructive choice clears the list.
		sheet.init(0, R.string.cancel, R.string.request_request_clear_title);
		sheet.showInView(this);
	}
	
	@Override
	public void navigatorBarBackAction(NavigatorBarButtonInterface nbbi) {
		onBack();
		super.navigatorBarBackAction(nbbi);
	}
	
	@Override
	public void onActionSheetClicked(LasqueActionSheet actionSheet, int index) {
		// Any other index, such as cancel, does nothing.
		if(index == actionSheet.destructiveIndex){
			hubShow(R.string.request_request_request_clear);
			service.deleteAllInvites();
		}
	}

	@Override
	public void onRefreshData(int refresh) {
		if(refresh > 0){
			// The accepted mark makes onBack send 1 to the origin; the list is then reloaded.
			service.markAccepted(true);
			hubShow(R.string.request_loading);
			service.loadData(false, true);
		}
	}
	
	@Override
	public boolean onBack() {
		// The origin refreshes only when a request was accepted on this screen.
		refreshOriginFragment(service.isAccepted()?1:0);
		return super.onBack();
	}
	
	@Override
	public void onDestroyView() {
		// The service is released with the view; loadView creates a new one the next time.
		service.release();
		super.onDestroyView();
	}

	@Override
	public void onServiceError(String error) {
		
	}

	@Override
	public void onServiceSucceed(boolean sucess) {
		// For example, after all invites are deleted the count is 0 and the button hides.
		clearButton.showView(service.getCount()>0);
	}

	@Override
	public void onFriendRequestCellAgree(FeedItem item) {
		hubShow(R.string.request_request_request);
		service.sendRequest(item);
	}
}
