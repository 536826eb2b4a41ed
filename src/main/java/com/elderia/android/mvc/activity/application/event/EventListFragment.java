/*
 * Shows the event list backed by a list service and opens a tapped event's page on a modal
 * navigation screen. loadView creates the service and finds the list view. viewDidLoad then
 * attaches the service, an empty-state view and the tap delegate to the list, and starts the first
 * load. Later appearances refresh the service again when dbinit is false.
 */
package com.elderia.android.mvc.activity.application.event;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.ShareInfo;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.application.event.EventListCellView;
import com.elderia.android.mvc.view.application.event.EventListView;
import com.elderia.android.mvc.view.common.EmptyFullView;
import com.elderia.android.mvc.view.common.EmptyType;
import com.elderia.android.service.list.ActivityListService;

public class EventListFragment extends ElderiaFragment implements LasqueListView.OnListViewItemClickDelegate<ShareInfo, EventListCellView>
{
	public static final int layoutId = R.layout.application_event_list_fragment;

	private EventListView listView;
	private EmptyFullView emptyView;
	private ActivityListService service;

	public EventListFragment()
	{
		setRootViewLayoutId(layoutId);
	}

	@Override
	protected void loadView(ViewGroup mainViewGroup)
	{
		this.service = new ActivityListService();
		this.listView = this.getViewById(R.id.tableView);
		// Top spacing of 5 dp above the first row.
		this.listView.setTopDpHeight(5);
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		super.navigatorBarLoaded(navigatorBar);

		setTitle(R.string.event_nav_title);

		this.showBackButton(true);
	}

	@Override
	protected void onFragmentAnimationEnd(final boolean appearing, final boolean dbinit)
	{
		// Refresh only when the fragment is appearing and dbinit is false; viewDidLoad does its
		// own first refresh.
		if (appearing && !dbinit)
		{
			service.refresh(false);
		}
	}

	@Override
	public void onListViewItemClick(ShareInfo model, EventListCellView cell)
	{
		EventDetailWebFragment fragment = new EventDetailWebFragment();
		// The detail page loads the event's own URL and keeps the event as the content of its
		// share sheet.
		fragment.setUrl(model.url);
		fragment.setEvent(model);
		this.pushModalNavigationActivity(fragment);
	}

	@Override
	protected void viewDidLoad(ViewGroup mainViewGroup)
	{
		this.service.markDirty(true);
		this.listView.setService(this.service);

		// The empty view is inflated against the list and sized to the list's dimensions before it
		// is registered, so it covers the same area when there are no events.
		this.emptyView = (EmptyFullView) this.context.inflate(R.layout.mvc_view_common_empty_full_view, listView);
		this.emptyView.setEmptyType(EmptyType.Event);
		this.emptyView.fillFull(new CameraSize(this.listView));
		this.listView.setEmptyView(emptyView);

		this.listView.viewDidLoad();
		this.listView.setItemClickDelegate(this);

		this.service.refresh(false);
	}
}
