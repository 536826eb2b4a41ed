/*
 * Shows request feed items as a service-backed list of FriendRequestCellView rows. It holds one
 * agree delegate and passes it to each row on bind, so every row reports to the same handler.
 */
package com.elderia.android.mvc.view.application.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.common.mvc.model.FeedItem;
import com.elderia.android.mvc.view.ElderiaListServiceView;

public class FriendRequestTableView extends ElderiaListServiceView<FeedItem, FriendRequestCellView> {
    private FriendRequestCellView.FriendRequestCellViewDelegate delegate;

    public FriendRequestTableView(Context context) {
        super(context);
    }

    public FriendRequestTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FriendRequestTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        // The row layout is registered before the base initialisation.
        setCellLayoutId(FriendRequestCellView.layoutId);
        super.initView();
    }

    /**
     * Affects only rows bound after this call.
     */
    public void setCellViewDelegate(FriendRequestCellView.FriendRequestCellViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void listViewItemBind(int position, FriendRequestCellView view, ViewGroup parent) {
        // Reassigned on every bind, so recycled cells always carry the current delegate.
        view.setDelegate(delegate);
    }

    @Override
    public void viewWillDestory() {
        // Cleared before the base teardown.
        delegate = null;
        super.viewWillDestory();
    }
}
