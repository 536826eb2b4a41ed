/*
 * Connects a grouped, sectioned list view to a SectionedListCache, which supplies items, headers,
 * header titles, positions and counts and drives reloads. setService builds the pull-to-refresh
 * and load-more listeners from the cache's flags, then registers load-result, manual-load and
 * data-change callbacks. Pulling down asks the cache for a fresh load and pulling up asks it to
 * append. When the cache reports back, the list reloads and updates its has-more state. Destroying
 * the view releases the cache and nulls it, so lookups return empty values.
 */
package com.elderia.android.mvc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;
import com.obdaza.android.mvc.view.widget.listview.LasqueListGroupHeaderViewInterface;
import com.obdaza.android.mvc.view.widget.listview.LasqueListGroupView;
import com.obdaza.android.mvc.view.widget.listview.LasqueListTotalFooterView;
import com.obdaza.android.mvc.view.widget.listview.LasqueRefreshListView;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.cache.SectionedListCache;

import java.util.ArrayList;

/**
 * ListView controller 基类，与model 交集部分全部由listService中转
 */
public abstract class ElderiaListGroupServiceView<T, V extends View & LasqueListCellViewInterface<T>, M, N extends View & LasqueListGroupHeaderViewInterface<M>> extends ElderiaListGroupView<T, V, M, N> {
    /**
     * 列表服务对象
     */
    protected SectionedListCache<T, M> service;

    //    实现默认声明函数
    public ElderiaListGroupServiceView(Context context) {
        super(context);
    }

    //    实现自定义参数声明函数
    public ElderiaListGroupServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //    实现自定义参数声明函数
    public ElderiaListGroupServiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 下拉刷新监听器
     */
    public class RefreshListener implements LasqueRefreshListView.OnLasqueRefreshListViewRefreshListener {

        public RefreshListener() {
        }

        @Override
        public void onListViewRefreshed(LasqueRefreshListView listView) {
            if(service != null){
                // refresh(false) requests a non-append load, which comes back through
                // LoadSucceedListener with append false.
                service.refresh(false);
            }
        }
    }

    /**
     * 获取创建下拉刷新监听器
     *
     * @return 下拉刷新监听器
     */
    protected RefreshListener buildRefreshListener() {
        // Pull-to-refresh is offered only when the cache reports isAddEnabled; otherwise,
        // including when no cache is set, null is returned.
        if (this.service == null || !this.service.isAddEnabled()) {
            return null;
        }
        return new RefreshListener();
    }

    /**
     * 上拉加载更多监听器
     */
    public class LoadMoreListener implements LasqueRefreshListView.OnLasqueRefreshListViewLoadMoreListener {
        public LoadMoreListener() {
        }

        @Override
        public void onListViewLoadedMore(LasqueRefreshListView listView) {
            if (service != null) {
                service.refresh(true);
            }
        }
    }

    /**
     * 创建上拉加载监听器
     *
     * @return 上拉加载监听器
     */
    protected LoadMoreListener buildLoadMoreListener() {
        // Load-more is gated on isEditEnabled in the same way, independently of the refresh check.
        if (this.service == null || !this.service.isEditEnabled()) {
            return null;
        }
        return new LoadMoreListener();
    }

    /**
     * 绑定数据加载成功回调
     */
    public class LoadSucceedListener implements BaseService2.ServiceListener {

        @Override
        public void onServiceSucceed(boolean append) {
            // Passes the inverse of append: a fresh load (append false) gives reloadData(true),
            // and an appended page gives reloadData(false). The has-more flag is then read back
            // from the cache.
            ElderiaListGroupServiceView.this.reloadData(!append);
            setHasMore(service.isHasMore());
        }

        @Override
        public void onServiceError(String data) {
            // On failure only the refresh state is reset and has-more re-read; the rows already
            // shown stay as they were.
            ElderiaListGroupServiceView.this.resetRefresh();
            setHasMore(service.isHasMore());
        }
    }

    /**
     * 创建成功加载数据监听器
     */
    protected LoadSucceedListener buildLoadSucceedListener() {
        return new LoadSucceedListener();
    }

    /**
     * 手动加载数据监听器
     */
    public class ManualLoadListener implements ListCache.ManualLoadListener {

        @Override
        public void onServiceManuaLoadStart() {
            // A load started by the cache itself, not by a gesture, runs the view's firstStart.
            firstStart();
        }
    }

    /**
     * 创建绑定手动加載數據監聽器
     */
    protected ManualLoadListener buildManualLoadListener() {
        return new ManualLoadListener();
    }

    @Override
    public int indexOfHeaders(int position) {
        return service == null ? -1 : service.getHeaderPosition(position);
    }

    @Override
    public int listGroupViewType(int position) {
        if (this.service != null) {
            LasqueListGroupView.IndexPath indexPath = this.service.getIndexPath(position);
            // Item rows are type 0; header rows, positions with no index path and the no-cache
            // case are all type 1.
            if (indexPath != null && !indexPath.isHeader) {
                int j = 0;
                return j;
            }
        }
        int i = 1;
        return i;
    }

    /**
     * 数据改变的监听器
     */
    public class DataCDChangeListener implements ListCache.DataChangedListener<T> {

        public DataCDChangeListener() {
        }

        @Override
        public void onServiceDataCDChanged(T data, int position, BaseService2.ServiceType type) {
            ElderiaListGroupServiceView.this.serviceDataCDChanged(data, position, type);
        }
    }

    /**
     * 建立数据改变的监听器
     *
     * @return 数据改变的监听器
     */
    protected DataCDChangeListener builDataCDChangeListener() {
        // Needs a non-null service, which setService ensures by calling this only in its non-null
        // branch; a cache that is not dirty gets no data-change listener.
        if (service.isDirty()) {
            return new DataCDChangeListener();
        }
        return null;
    }

    /**
     * 当cache 的数据发生变化
     *
     * @param data
     * @param position
     * @param type
     */
    protected void serviceDataCDChanged(T data, int position, BaseService2.ServiceType type) {
        // Every type other than delete tells the cache about the change at once; a delete first
        // animates the row out. The row index is shifted by the list's header views, so position 3
        // with 1 header view removes row 4.
        if (type != BaseService2.ServiceType.DeleteType) {
            onRemoveViewAnimationEnd();
        } else {
            removeViewWithAnim(position + getHeaderViewsCount());
        }
    }

    @Override
    protected void onRemoveViewAnimationEnd() {
        // Tells the cache its data changed, after a removal or a non-delete change; the service
        // must still be set here.
        service.dataChanged();
    }

    @Override
    public M listHeaderViewItem(int position) {
        return service == null ? null : service.getHeader(position);
    }

    @Override
    public ArrayList<String> listHeaders() {
        return service == null ? null : service.getHeaderTitles();
    }

    @Override
    public T listViewItem(int position) {
        return service == null ? null : service.getItem(position);
    }

    @Override
    public int listViewItemCount() {
        return service == null ? 0 : service.getCount();
    }

    @Override
    protected void setTotalFooterViewInfo(LasqueListTotalFooterView pTotalFooterView, boolean visible) {
        if (visible && service != null) {
            // Shows the cache's total item count through the stored format; for example, a format
            // "%d items" with 42 items gives "42 items". When the footer is hidden or no cache is
            // set, the title stays unchanged.
            pTotalFooterView.setTitle(String.format(this.mTotalFooterFormater, this.service.getAllItemCount()));
        }
    }

    /**
     * 设置列表服务对象
     *
     * @param service
     */
    public void setService(SectionedListCache<T, M> service) {
        // The field is set first because the listener builders below read it; with null, both
        // listeners built are null and no callbacks are registered.
        this.service = service;
        setRefreshListener(buildRefreshListener(), buildLoadMoreListener());
        if (this.service != null) {
            this.service.addDelegate(buildLoadSucceedListener());
            this.service.onTaskAdded(buildManualLoadListener());
            this.service.setDataChangedListener(builDataCDChangeListener());
        }
    }

    @Override
    public void viewWillDestory() {
        // Base teardown runs first, then the cache is released and forgotten, so the lookups here
        // fall back to null, -1 and 0.
        super.viewWillDestory();
        if (this.service != null) {
            this.service.release();
            this.service = null;
        }
    }
}
