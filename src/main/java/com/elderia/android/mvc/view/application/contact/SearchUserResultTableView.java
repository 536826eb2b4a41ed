/*
 * Shows user search results as a flat list of SearchUserCellView rows. Each cell's own bindModel
 * does all the binding.
 */
package com.elderia.android.mvc.view.application.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.view.ElderiaListView;

public class SearchUserResultTableView extends ElderiaListView<User, SearchUserCellView> {
    public SearchUserResultTableView(Context context) {
        super(context);
    }

    public SearchUserResultTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchUserResultTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        // The row layout is registered before the base initialisation.
        setCellLayoutId(SearchUserCellView.layoutId);
        super.initView();
    }

    /**
     * Rows need nothing from the list beyond their model.
     */
    @Override
    public void listViewItemBind(int position, SearchUserCellView view, ViewGroup parent) {
    }
}
