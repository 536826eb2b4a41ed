/*
 * Fragment showing a sectioned list backed by a SectionedListCache, with a search bar, a result
 * list and a touch mask. loadView looks up the views and wires their delegates; viewDidLoad hands
 * the cache to the grouped list, reloads it and binds soft-input events. The service field must be
 * set before viewDidLoad, because that method and onDestroyView both call it directly. Typing
 * fills the result list from service.search, focusing the search bar hides the navigator bar and
 * shows the mask, and touching the mask leaves search mode.
 */
package com.elderia.android.common.mvc.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueMaskView;
import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;
import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.cache.SectionedListCache;
import com.elderia.android.mvc.view.ElderiaListGroupServiceView;
import com.elderia.android.mvc.view.ElderiaListView;
import com.elderia.android.mvc.view.common.ElderiaSectionHeader;
import com.elderia.android.mvc.view.common.SearchBar;

import java.util.ArrayList;

public class SearchFragment<T, V extends View & LasqueListCellViewInterface<T>>
        extends ElderiaFragment implements LasqueListView.OnListViewItemClickDelegate<T, V>,
        SearchBar.SearchBarDelegate
{
    /**
     * Must be non-null by viewDidLoad; nothing here assigns it.
     */
    protected SectionedListCache<T, String> service;
    protected ElderiaListGroupServiceView<T, V, String, ElderiaSectionHeader> tableView;
    protected ElderiaListView<T, V> resultTableView;
    protected SearchBar searchBar;
    protected LasqueMaskView mask;

    /**
     * The casts check only the raw view class, so a wrong view type throws ClassCastException
     * here, while wrong generic arguments surface only when items are used.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void loadView(ViewGroup rootView)
    {
        super.loadView(rootView);
        searchBar = (SearchBar) getViewById(R.id.searchBar);
        searchBar.setDelegate(this);
        tableView = (ElderiaListGroupServiceView<T, V, String, ElderiaSectionHeader>) getViewById(R.id.tableView);
        tableView.setItemClickDelegate(this);
        resultTableView = (ElderiaListView<T, V>) getViewById(R.id.resultTableView);
        resultTableView.setItemClickDelegate(this);
        // Touching the result list hides the soft keyboard through the framework's listener.
        resultTableView.setOnTouchListener(this.context.getHideSoftInputListener());
        resultTableView
                .setTotalFooterFormater(
                        this.getResString(R.string.search_result_formater),
                        false);
        // The result list starts hidden and is shown by onSearchBarTextChanged.
        showView(resultTableView, false);
        mask = (LasqueMaskView) getViewById(R.id.mask);
        // The mask stays hidden until the search bar enters focus mode.
        mask.showView(false);
        mask.setOnTouchListener(maskTouchListener);
    }

    /** 按下遮罩时退出搜索模式 */
    private View.OnTouchListener maskTouchListener = new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event != null && event.getAction() == MotionEvent.ACTION_DOWN)
                searchBar.closeSearchModel();
            // Acts only on ACTION_DOWN, and returning false leaves the touch unconsumed for other
            // handlers.
            return false;
        }

    };

    @Override
    protected void viewDidLoad(ViewGroup rootView)
    {
        super.viewDidLoad(rootView);
        searchBar.viewDidLoad();
        // The cache is given to the list before the list's viewDidLoad and before reload.
        tableView.setService(service);
        tableView.viewDidLoad();
        this.service.reload(true);
        resultTableView.viewDidLoad();
        bindSoftInputEvent();
    }

    @Override
    public void onListViewItemClick(T model, V item)
    {
        // Only logs; subclasses override it to act on a tapped row.
        LogUtil.logInfo("onListViewItemClick: %s | %s", model, item);
    }

    @Override
    public void onSearchBarTextChanged(SearchBar searchView, String text)
    {
        // Shown for any non-null text, including ""; for example, typing "a" shows the list filled
        // with service.search("a").
        showView(resultTableView, text != null);
        ArrayList<T> result = this.service.search(text);
        resultTableView.setModelList(result);
        resultTableView.reloadData();

    }

    @Override
    public void onSearchBarFocusChange(SearchBar searchBar)
    {
        // Focus mode hides the navigator bar and shows the mask; leaving focus also hides the
        // results.
        this.showNavigatorBar(!searchBar.isFocusModel(), true);
        mask.showViewWithAnim(searchBar.isFocusModel());
        if (!searchBar.isFocusModel()) showView(resultTableView, false);
    }

    @Override
    public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface buttonView)
    {
        // The keyboard is hidden before the superclass handles back navigation.
        this.context.hideSoftInput();
        super.navigatorBarBackAction(buttonView);
    }

    @Override
    public void onDestroyView()
    {
        // Released before the superclass tears down the view.
        this.service.release();
        super.onDestroyView();
    }
}
