/*
 * List cache whose edit responses replace one stored item in place: apiEditReceived asks the
 * subclass for the edited item and its position, swaps it into allItems, rebuilds visibleItems and
 * reports an EditType change. It starts no list request of its own.
 */
package com.elderia.android.common.cache;

import com.obdaza.android.util.LogUtil;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.R;

import java.util.ArrayList;

/**
 * 列表缓存
 *
 * @param <T>
 */
public abstract class EditListCache<T> extends ListCache<T> {

    @Override
    protected void beforeReceived(ApiResponse arg) {

    }

    /**
     * 绑定编辑的数据，如果返回了数据，代表数据编辑成功
     *
     * @param arg
     * @return
     */
    protected T bindEditData2(ApiResponse arg) {
        LogUtil.logWarning("You need overwrite the function protected T bindEditData(ApiListener arg) in: ", getClass());
        return null;
    }

    /**
     * 获取要编辑的位置，如果返回-1，表示未找到
     *
     * @return
     */
    protected int getEditPosition2() {
        LogUtil.logWarning("You need overwrite the function protected T getEditPosition() in: ", getClass());
        return -1;
    }

    /**
     * 编辑成功监听
     */
    @Override
    protected void apiEditReceived(ApiResponse arg) {
        final T item = bindEditData2(arg);
        if (item == null) {
            // A null item, which is what the default returns, counts as a failed edit: only an
            // error message is posted.
            postInfo(R.string.api_edit_error);
        } else {
            int editPosition = getEditPosition2();
            // With the default -1 nothing changes and no listener is told; a position must also be
            // below allItems.size(), or ArrayList.set throws.
            if (editPosition >= 0) {
                allItems.set(editPosition, item);
                visibleItems = new ArrayList<T>(allItems);
                notifyItemChanged(item, editPosition, ServiceType.EditType);
            }
        }
    }

    /**
     * 默认不发起请求
     *
     * @return
     */
    @Override
    public RequestHandle run() {
        // With null here, refresh() stores a null handle, so isLoading() stays false.
        return null;
    }
}
