/*
 * Starts building a story book by calendar: it lists story counts per month from
 * TimeSelectService. Tapping a month pushes StoryMonthlyListFragment. That screen gets this
 * screen's selectedItems list, bookService, book type and pre-origin, so stories picked across
 * months go into the one selection. The constructor sets up an empty selection and the Create
 * type. The cancel button and onBack either cancel or go back, depending on that type.
 */
package com.elderia.android.mvc.activity.application.book;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.StoryList;
import com.elderia.android.common.mvc.model.StoryStats;
import com.elderia.android.mvc.view.application.book.StoryMonthlyCountCellView;
import com.elderia.android.mvc.view.application.book.StoryMonthlyCountTableView;
import com.elderia.android.mvc.view.common.EmptyFullView;
import com.elderia.android.mvc.view.common.EmptyType;
import com.elderia.android.service.list.TimeSelectService;

/**
 * 创建日历模式
 *
 */
public class StoryMonthlyCountListFragment extends SetBookBaseFragment implements LasqueListView.OnListViewItemClickDelegate<StoryStats, StoryMonthlyCountCellView >{
	
	public static final int layoutId = R.layout.application_story_monthly_count_list_fragment;
	
	/** 列表 **/
	private StoryMonthlyCountTableView tableView;
	/**空视图**/
	private EmptyFullView emptyView;
	private TimeSelectService service;
	
	
    public StoryMonthlyCountListFragment(){
        this.setRootViewLayoutId(layoutId);
        // A new empty selection; each month screen opened from here is handed this same instance.
        selectedItems = new StoryList();
		// Create is the default, and onBack uses it to choose cancel().
		this.setBookType(SetBookType.Create);

    }

	
	

	@Override
	protected void loadView(ViewGroup mainView) {
		super.loadView(mainView);
		tableView = (StoryMonthlyCountTableView) this.getViewById(R.id.tableView);
		tableView.setItemClickDelegate(this);
		service = new TimeSelectService();
		
		tableView.setService(service);
		// The state bar's right button is labeled complete.
		createStateBarView.setRightLightButton(R.string.complete);
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		setTitle(R.string.book_create_count_list_title);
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
		// Create cancels the whole flow, while Edit only steps back; the method returns false in
		// every case.
		switch (setBookType) {
		case Create:
			cancel();
			break;
		case Edit:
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

		// The empty view is inflated against the table and set before the table's viewDidLoad,
		// then sized to the table with fillFull.
		emptyView = (EmptyFullView) context.inflate(R.layout.mvc_view_common_empty_full_view, tableView);
		emptyView.setEmptyType(EmptyType.TypeStoryMonthly);
		tableView.setEmptyView(emptyView);
				
		
        tableView.viewDidLoad();

        emptyView.fillFull(new CameraSize(tableView));
		
        hubShow(R.string.request_loading);
        // The loading hub is shown before the refresh is requested.
        service.refresh(false);
	}


    /**
     * 选择日期跳转至月历
     */
	@Override
	public void onListViewItemClick(StoryStats t, StoryMonthlyCountCellView cell) {
		StoryMonthlyListFragment monthlyListFragment = new StoryMonthlyListFragment();
		monthlyListFragment.setSelectedItems(selectedItems);
		monthlyListFragment.setDate(t.date);
		monthlyListFragment.setOriginFragment(this);
		monthlyListFragment.setPreOriginFragment(getPreOriginFragment());
		monthlyListFragment.setBookService(bookService);
		monthlyListFragment.setBookType(setBookType);
		this.pushFragment(monthlyListFragment);
	}




	@Override
	public void onRefreshData(int resultCode) {
		// Code 0 changes nothing; any other code refreshes the state bar text. The month screen
		// sends 1 when it goes back.
		if(resultCode == 0){
			return;
		}else{
			
			this.setStateBarText();
		}
	}
}
