/*
 * Two-text row for an order detail screen, with a title on the left and a description on the
 * right. It is filled through four setCellView overloads that accept either a string resource id
 * or a plain string for each side. Each overload leaves both texts unchanged if either argument is
 * missing, meaning 0 for an id or null for a string.
 */
package com.elderia.android.mvc.view.application.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * 订单详情显示cell
 *
 */
public class OrderDetailCellView extends ElderiaRelativeLayout{
    public static final int layoutId = R.layout.mvc_view_application_order_detail_cell_view;
    
    private TextView titleView;
    private TextView rightDesView;
    
    public OrderDetailCellView(Context context) {
        super(context);
    }
    public OrderDetailCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public OrderDetailCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void loadView()
    {
        super.loadView();
        titleView = getViewById(R.id.title);
        rightDesView = getViewById(R.id.rightDes);
    }
    /**
     * 填充数据的各种情况
     */
    public void setCellView(int titleRes, int rightDesRes)
    {
        // Both sides update together or not at all; for example, a call with a title id and 0
        // changes nothing, so the row keeps its earlier text.
        if (titleRes == 0 || rightDesRes == 0)
        {
            return;
        }
        titleView.setText(titleRes);
        rightDesView.setText(rightDesRes);
    }
    public void setCellView(int titleRes, String rightDes)
    {
        if (titleRes == 0 || rightDes == null)
        {
            return;
        }
        titleView.setText(titleRes);
        rightDesView.setText(rightDes);
    }
    public void setCellView(String title, int rightDesRes)
    {
        if (title == null || rightDesRes == 0)
        {
            return;
        }
        titleView.setText(title);
        rightDesView.setText(rightDesRes);
    }
    /**
     * An empty string is not treated as missing and is shown as is.
     */
    public void setCellView(String title, String rightDes)
    {
        if (title == null || rightDes == null)
        {
            return;
        }
        titleView.setText(title);
        rightDesView.setText(rightDes);
    }
}
