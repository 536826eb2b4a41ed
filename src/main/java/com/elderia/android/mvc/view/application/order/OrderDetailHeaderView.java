/*
 * Header for an order detail screen showing the book cover, book name, page count and print size
 * of one order. setOrder only stores the order, which is read once in viewDidLoad. The order
 * therefore has to be set before the view finishes loading, and later setOrder calls do not
 * refresh the texts.
 */
package com.elderia.android.mvc.view.application.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.mvc.view.ElderiaLinearLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

/**
 * 订单详情header
 *
 */
public class OrderDetailHeaderView extends ElderiaLinearLayout {
    public static final int layoutId = R.layout.mvc_view_application_order_header_view;

    private ElderiaThumb thumbView;
    private TextView bookNameView;
    private TextView pageSizeView;
    private TextView desView;

    private Order order;

    public OrderDetailHeaderView(Context context) {
        super(context);
    }

    public OrderDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * 加载视图
     */
    @Override
    public void loadView() {
        super.loadView();

        thumbView = (ElderiaThumb) getViewById(R.id.templateCoverImage);
        bookNameView = getViewById(R.id.bookName);
        pageSizeView = getViewById(R.id.templatePageSize);
        desView = getViewById(R.id.templateDes);
    }

    /**
     * 设置订单
     *
     * @param order
     */
    public void setOrder(Order order) {
        this.order = order;
    }
    /**
     * 视图加载完成
     */
    @Override
    public void viewDidLoad() {
        super.viewDidLoad();

        // Reads the nested skin, book and printType objects, which all need to be present on the
        // order.
        thumbView.setImageUrl(order.skin.getSkinPath());
        bookNameView.setText(order.book.name);

        // The page count is inserted as text, so 24 pages gives 单本：24页.
        String pageSizeStr = String.format("单本：%s页", order.getPageCount());
        pageSizeView.setText(pageSizeStr);

        // folioSize is inserted as text after the size label.
        String desStr = String.format("尺寸：%s", order.printType.folioSize);
        desView.setText(desStr);

    }

}
