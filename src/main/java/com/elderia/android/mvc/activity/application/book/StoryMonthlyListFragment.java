/*
 * Lists one month's stories as checkable cells and adds or removes each tapped story in the
 * selectedItems list handed in by the month-count screen. setDate must be called before
 * viewDidLoad, which passes the date to CalendarStoryList after showing the loading hub. Going
 * back reports code 1 to the origin fragment so that screen can update its state bar. Cancel and
 * onBack behave as on the month-count screen.
 */
package com.elderia.android.mvc.activity.application.book;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.mvc.view.application.book.StoryMonthlyCellView;
import com.elderia.android.mvc.view.application.book.StoryMonthlyTableView;
import com.elderia.android.service.story.CalendarStoryList;

import java.util.Calendar;

/**
 * 创建日历模式
 *
 */
public class StoryMonthlyListFragment extends SetBookBaseFragment implements LasqueListView.OnListViewItemClickDelegate<Story, StoryMonthlyCellView >{
	
	public static final int layoutId = R.layout.application_story_monthly_list_fragment;
	
	/** 列表 **/
	private StoryMonthlyTableView tableView;
	/**列表服务**/
	private CalendarStoryList service;
	private Calendar date;
	
    public StoryMonthlyListFragment(){
        this.setRootViewLayoutId(layoutId);
    }

	
	

	@Override
	protected void loadView(ViewGroup mainView) {
		super.loadView(mainView);
		tableView = (StoryMonthlyTableView) this.getViewById(R.id.tableView);
		service = new CalendarStoryList();
		tableView.setService(service);
		createStateBarView.setRightLightButton(R.string.complete);
	}
	
	@Override
	public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface backButton) {
		// 1 is a nonzero code, and StoryMonthlyCountListFragment.onRefreshData answers any nonzero
		// code by updating its state bar text.
		refreshOriginFragment(1);
		super.navigatorBarBackAction(backButton);
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		setTitle(R.string.book_create_count_list_title);
		showBackButton(true);
		setNavRightButton(R.string.cancel);
	}
	
	@Override
	public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface rightButton) {
		super.navigatorBarRightAction(rightButton);
		onBack();
	}
	
	@Override
	public boolean onBack() {
		super.onBack();
		switch (setBookType) {
		case Create:
			cancel();
			break;
		case Edit:
			// Edit leaves through navigatorBarBackAction, so the origin refresh above runs there
			// as well.
			navigatorBarBackAction(null);
			break;
		default:
			break;
		}
		return false;
	}


    /**
	 * 加载数据
	 */
	@Override
	protected void viewDidLoad(ViewGroup mainView) {
		super.viewDidLoad(mainView);
		// The current selection is given to the table before its viewDidLoad, so cells for stories
		// picked earlier can show as checked.
		tableView.setSelectedStories(selectedItems);
        tableView.viewDidLoad();
		
        /**选中效果**/
		tableView.setItemClickDelegate(this);
        hubShow(R.string.request_loading);
        service.setCalendar(date);
	}

	public void setDate(Calendar item){
		date = item;
	}

	@Override
	public void onListViewItemClick(Story t, StoryMonthlyCellView cell) {
		// Toggles by membership: a story already in the list is unchecked and removed, any other
		// is checked and added, and the state bar text is then updated.
		boolean enableChecked = selectedItems.contains(t);
		cell.setChecked(!enableChecked);
		if (enableChecked) {
			selectedItems.remove(t);
		} else {
			selectedItems.add(t);
		}
		this.setStateBarText();

	}
}
