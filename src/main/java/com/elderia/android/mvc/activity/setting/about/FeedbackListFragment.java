/*
 * Lists the user's past feedback entries from a FeedbackService, with an empty view and a button
 * that opens the feedback form. viewDidLoad attaches the service, the empty view and the click
 * delegate to the list, then loads data behind a loading hub. The form is presented with this
 * fragment as its origin. When the form posts successfully, it calls onRefreshData here with
 * FeedbackFragment's class hash code, which triggers a reload. Tapping a row only plays the cell's
 * animation.
 */
package com.elderia.android.mvc.activity.setting.about;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Feedback;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.common.EmptyFullView;
import com.elderia.android.mvc.view.common.EmptyType;
import com.elderia.android.mvc.view.setting.FeedbackListCellView;
import com.elderia.android.mvc.view.setting.FeedbackListView;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;
import com.elderia.android.service.list.FeedbackService;

/**
 * 反馈列表
 */
public class FeedbackListFragment extends ElderiaFragment
        implements LasqueListView.OnListViewItemClickDelegate<Feedback, FeedbackListCellView> {

    /**
     * 布局ID
     */
    public static final int layoutId = R.layout.setting_feedback_list_fragment;

    /**
     * 反馈列表
     */
    private FeedbackListView listView;

    /**
     * 空视图
     */
    private EmptyFullView emptyView;

    /**
     * 反馈列表
     */
    private FeedbackService feedbackService;

    /**
     * 反馈列表
     */
    public FeedbackListFragment() {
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
        // The service is created when the view loads, so viewDidLoad and onRefreshData can use it.
        feedbackService = new FeedbackService();

        // 反馈列表
        listView = (FeedbackListView) this.getViewById(R.id.tableView);
    }

    /**
     * 加载导航栏
     *
     * @param navigatorBar
     */
    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
        super.navigatorBarLoaded(navigatorBar);

        this.setTitle(R.string.feedback_title);
        this.setNavRightButton(this.getResString(R.string.feedback_create_title),
                ElderiaNavigatorBar.ElderiaNavButtonStyle.highlight);
        this.showBackButton(true);
    }

    /**
     * 导航栏右边按钮事件
     *
     * @param button
     */
    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        super.navigatorBarRightAction(button);

        FeedbackFragment feedbackFragment = new FeedbackFragment();
        // Setting this fragment as the origin is what lets FeedbackFragment's
        // refreshOriginFragment reach onRefreshData here.
        feedbackFragment.setOriginFragment(this);
        // 显示创建页面
        this.presentModalNavigationActivity(feedbackFragment);
    }

    /**
     * 列表项点击时触发
     */
    @Override
    public void onListViewItemClick(Feedback feedback, FeedbackListCellView cellView) {
        // A row tap only runs the cell animation; no page opens.
        cellView.setItemAnim();
    }

    /**
     * 刷新来自后置Fragment的数据
     *
     * @param originHashCode
     */
    @Override
    public void onRefreshData(int originHashCode) {
        super.onRefreshData(originHashCode);

        // Every origin goes to the base class first, but only a refresh keyed by
        // FeedbackFragment's class hash code reloads the service.
        if (originHashCode == FeedbackFragment.class.hashCode()) {
            this.feedbackService.reload(true);
        }
    }

    /**
     * 结束View的构建
     *
     * @param view
     */
    @Override
    protected void viewDidLoad(ViewGroup view) {
        // The first loadData call, with true then false, runs before the service is attached to
        // the list; the second, with false then true, runs at the end after the hub is shown.
        feedbackService.loadData(true, false);
        this.listView.setService(feedbackService);

        // 空视图
        emptyView = (EmptyFullView) this.context.inflate(
                R.layout.mvc_view_common_empty_full_view, listView);

        // 设置空视图
        emptyView.setEmptyType(EmptyType.Feedback);
        // 填充空视图
        emptyView.fillFull(new CameraSize(this.listView));
        // 设置空视图
        this.listView.setEmptyView(emptyView);

        // The list finishes its setup only after the service and the empty view are attached.
        this.listView.viewDidLoad();
        // 列表项点击时触发
        this.listView.setItemClickDelegate(this);

        // 加载反馈
        this.hubShow(R.string.request_loading);
        // The final load starts after the loading hub is shown.
        feedbackService.loadData(false, true);
    }
}
