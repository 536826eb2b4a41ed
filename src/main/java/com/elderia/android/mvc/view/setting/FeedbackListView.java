/*
 * List of feedback cells that supplies FeedbackListCellView's layout to the generic list base.
 * When a recycled cell is rebound and was expanded, it reapplies the expanded layout.
 */
package com.elderia.android.mvc.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obdaza.android.util.LogUtil;
import com.elderia.android.common.mvc.model.Feedback;
import com.elderia.android.mvc.view.ElderiaListServiceView;

import java.util.ArrayList;

/**
 * 反馈ListView
 * 
 */
public class FeedbackListView extends ElderiaListServiceView<Feedback, FeedbackListCellView> {

    public FeedbackListView(Context context) {
        super(context);
    }

    public FeedbackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // The cell layout id is assigned before the base initialization runs.
        setCellLayoutId(FeedbackListCellView.layoutId);
        super.initView();
        selectedViews = new ArrayList<FeedbackListCellView>();
    }

    @Override
    public void listViewItemBind(int position, FeedbackListCellView convertView, ViewGroup parent) {
        // Only cells flagged as expanded are touched. expandItemView resets their text visibility
        // and rebuilds anim without starting it.
        if (convertView.isExpand) {
            convertView.expandItemView();
            LogUtil.logInfo("convertView.isExpand");
        }
    }

    public ArrayList<FeedbackListCellView> selectedViews;
}
