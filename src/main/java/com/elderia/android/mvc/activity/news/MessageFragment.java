/*
 * Shows the notification message list for one ContentModel type, with an empty-state view, a
 * clear-all action and a detail page for each message. loadView builds a MessageListService from
 * the public serviceType field and sets up the table and the empty view. Because of that,
 * serviceType and the empty type from setEmptyType have to be set before the view loads.
 * viewDidLoad then gives the service to the table and reloads it. The right navigation button
 * opens an action sheet whose destructive choice asks the service to delete messages, and tapping
 * a row marks it read before pushing a StoryDetailFragment.
 */
package com.elderia.android.mvc.activity.news;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.NotificationMessage;
import com.elderia.android.common.mvc.model.type.ContentModel;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.story.StoryDetailFragment;
import com.elderia.android.mvc.view.common.EmptyFullView;
import com.elderia.android.mvc.view.common.EmptyType;
import com.elderia.android.mvc.view.news.message.MessageCellView;
import com.elderia.android.mvc.view.news.message.MessageTableView;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;
import com.elderia.android.service.feed.MessageListService;

/**
 * 消息管理Fragment
 */
public class MessageFragment extends ElderiaFragment implements
        LasqueActionSheet.OnActionSheetClickDelegate,
        LasqueListView.OnListViewItemClickDelegate<NotificationMessage, MessageCellView> {
    /**
     * 布局ID
     */
    public static final int layoutId = R.layout.common_news_message_fragment;

    /**
     * 消息类型
     */
    public ContentModel serviceType;

    /**
     * 消息列表视图
     */
    private MessageTableView tableView;

    /**
     * 空视图
     */
    private EmptyFullView emptyView;

    /**
     * 空数据类型
     */
    private EmptyType emptyType;

    /**
     * 消息服务
     */
    private MessageListService messageService;

    /**
     * 消息管理Fragment
     */
    public MessageFragment() {
        // 构建布局
        this.setRootViewLayoutId(layoutId);
    }

    /**
     * 初始化
     *
     * @param view
     */
    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);

        // The service is built here rather than in the constructor because serviceType is a public
        // field assigned after construction; the service gets whatever serviceType holds at this
        // moment.
        messageService = new MessageListService(serviceType);

        // 消息列表视图
        tableView = (MessageTableView) this.getViewById(R.id.tableView);
        // Row taps come back to onListViewItemClick.
        tableView.setItemClickDelegate(this);

        // 空视图
        emptyView = (EmptyFullView) this.context.inflate(
                R.layout.mvc_view_common_empty_full_view, tableView);

        // 设置空视图
        emptyView.setEmptyType(emptyType);

        // 设置空视图
        this.tableView.setEmptyView(emptyView);
    }

    /**
     * 返回按钮事件
     *
     * @param button
     */
    @Override
    public void navigatorBarBackAction(
            LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        // Back only closes the hosting activity with an animation; nothing is saved first.
        this.dismissActivityWithAnim();
    }

    /**
     * 加载导航栏
     */
    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
        // 显示标题
        this.setTitle(R.string.message_title);

        // 允许返回
        this.showBackButton(true);

        // 设置清空按钮
        this.setNavRightButton(R.string.message_clear);
    }

    /**
     * 导航栏右边按钮事件
     *
     * @param button
     */
    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        // Builds a confirmation sheet with title, cancel and clear entries and shows it over this
        // fragment; the choice comes back through onActionSheetClicked.
        ElderiaActionSheet sheet = ElderiaActionSheet
                .ins(this.getFragmentActivity());
        sheet.init(R.string.message_clear_title, R.string.cancel,
                R.string.message_clear);
        sheet.showInView(this);
    }

    /**
     * Action sheet点击时触发
     */
    @Override
    public void onActionSheetClicked(LasqueActionSheet sheet, int index) {
        // Only the sheet's destructive index starts clearing; cancel or any other index does
        // nothing.
        if (index == sheet.destructiveIndex) {
            // deleteMessages reports whether anything was deleted: true shows the clearing hub,
            // false shows a short empty-data notice with a 1200 duration argument instead.
            if (messageService.deleteMessages()) {
                this.hubShow(R.string.message_clearing);
            } else {
                this.hubShow(R.string.message_data_empty,
                        1200L);
            }
        }
    }

    /**
     * 列表项点击时触发
     */
    @Override
    public void onListViewItemClick(NotificationMessage data, MessageCellView cellView) {
        // The read flag is set on the item itself, and dataChanged then tells the service that its
        // data changed so the list can reflect it.
        data.isRead = true;
        messageService.dataChanged();

        // 构建详细页面Fragment
        StoryDetailFragment detailFragment = new StoryDetailFragment();

        // 设置消息
        detailFragment.message = data;

        // 显示消息列表Fragment
        this.pushFragment(detailFragment);
    }

    /**
     * 设置空数据类型
     *
     * @param emptyType 空数据类型
     */
    public void setEmptyType(EmptyType emptyType) {
        // Only stores the value, which loadView applies to the empty view; a call after loadView
        // does not change an already built empty view.
        this.emptyType = emptyType;
    }

    /**
     * 结束View的构建
     *
     * @param view
     */
    @Override
    protected void viewDidLoad(ViewGroup view) {
        super.viewDidLoad(view);

        // 填充空视图
        this.emptyView.fillFull(new CameraSize(this.tableView));

        // 设置视图服务
        this.tableView.setService(messageService);
        // The table gets the service before its own viewDidLoad, and the reload comes last so data
        // arrives into a table that is already set up.
        this.tableView.viewDidLoad();

        // 刷新数据
        messageService.reload(true);
    }
}
