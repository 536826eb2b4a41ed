/*
 * Adapts a horizontal list view to a ListCache: the cache supplies each row and the row count. A
 * delegate registered when the cache is set reloads the list after each successful load. With no
 * cache, the list reports zero rows and null items. Destroying the view releases the cache and
 * drops the reference, so later lookups fall back to that empty state.
 */
package com.elderia.android.mvc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.ListCache;

/**
 * ListView controller 基类，与model 交集部分全部由listService中转
 */

abstract public class ElderiaHorizontalListServiceView<T, V extends View & LasqueListCellViewInterface<T>> extends ElderiaHorizontalListView<T, V> {
    /**
     * 列表服务对象
     */
    private ListCache<T> service;

    //    实现自定义参数声明函数
    public ElderiaHorizontalListServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绑定数据加载成功回调
     */
    public class LoadSucceedListener implements BaseService2.ServiceListener {
        /**
         * 数据加载成功后刷新列表
         *
         * @param append 是否为追加数据
         */
        @Override
        public void onServiceSucceed(boolean append) {
            // Reloads the whole list whether the load replaced data or appended it, since append
            // is not read here; load errors are ignored.
            ElderiaHorizontalListServiceView.this.reloadData();
        }

        /**
         * 处理错误
         *
         * @param data 错误消息.
         */
        @Override
        public void onServiceError(String data) {
        }
    }

    /**
     * 创建成功加载数据监听器
     */
    protected LoadSucceedListener buildLoadSucceedListener() {
        return new LoadSucceedListener();
    }


    @Override
    public T listViewItem(int index) {
        return service == null ? null : service.getItem(index);
    }

    @Override
    public int listViewItemCount() {
        return service == null ? 0 : service.getCount();
    }

    /**
     * 设置列表服务对象
     *
     * @param service 列表服务对象
     */
    public void setService(ListCache<T> service) {
        this.service = service;
        if (this.service != null) {
            // The delegate is added only for a non-null cache; passing null just detaches the
            // lookups, so the list reads as empty.
            this.service.addDelegate(buildLoadSucceedListener());
        }
    }

    @Override
    public void viewWillDestory() {
        // Base teardown runs before the cache is released; afterwards the null field makes
        // listViewItem return null and listViewItemCount return 0.
        super.viewWillDestory();
        if (this.service != null) {
            this.service.release();
            this.service = null;
        }
    }
}
