/*
 * Shows the header above the calendar pager: the month and year of the current page, two side
 * ears, the current user's avatar and nickname, and the embedded refresh bar. An ear slides partly
 * out of view when there is no page in its direction. setService must come after loadView, because
 * it uses refreshBar and reads the service count. The header registers as a user-state listener in
 * loadView and unregisters in viewWillDestory.
 */
package com.elderia.android.mvc.view.story.calendar;

import android.content.Context;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.util.text.SpannableBuilder;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.ItemCache;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;
import com.elderia.android.service.story.CalendarTimeline;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 日历视图
 */
public class CalendarHeader extends ElderiaRelativeLayout implements
        UserManager.UserStateListener
{

    public static final int layoutId = R.layout.mvc_view_story_calendar_header;

    public CalendarHeader(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CalendarHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CalendarHeader(Context context)
    {
        super(context);
    }

    private CalendarTimeline service;

    /**
     * 绑定服务
     * 
     * @param s
     */
    public void setService(CalendarTimeline s)
    {
        service = s;
        refreshBar.setService(s);
        // Starts on the last item. With a count of 0 the index is -1, which gives lastPage true
        // and a hidden left ear.
        setIndex(service.getCount() - 1);
    }

    /**
     * 设置索引
     * 
     * @param index
     */
    public void setIndex(int index)
    {
        // Any index at or past the last one counts as the last page. For example, with 12 items,
        // index 11 hides the right ear and index 0 hides the left one.
        lastPage = (index >= (service.getCount() - 1));
        setDateLabel(index);
        setLeftEarState((index > 0));
        setRightEarState(!lastPage);
    }

    /**
     * 是否为最后一页
     * 
     * @return
     */
    public boolean isLastPage()
    {
        return lastPage;
    }

    /**
     * 获取刷新条
     * 
     * @return
     */
    public CalendarRefreshBar getRefreshBar()
    {
        return refreshBar;
    }

    /**
     * 滑动日期耳朵
     * 
     * @param ear
     * @param tx
     */
    private static void slideEar(View ear, float tx)
    {
        // It animates to an absolute offset over 160 ms, so calling it again with the same value
        // changes nothing.
        ViewPropertyAnimator.animate(ear).translationX(tx).setDuration(160);
    }

    /**
     * 设置日期标签
     * 
     * @param index
     */
    private void setDateLabel(int index)
    {
        // A null item leaves the previous text in place.
        ItemCache item = service.getItem2(index);
        if (item != null)
        {
            // getMonth is zero-based, hence the +1. The month and year suffix strings are shrunk
            // to 65% size, and the year is zero-padded to four digits after " / ".
            SpannableBuilder monthFormat = new SpannableBuilder(
                    String.format("%s", item.getDateHelper().getMonth() + 1));
            monthFormat.appendWithSpans(context.getResString(R.string.date_month),
                    new RelativeSizeSpan(0.65f));
            monthFormat.append(String.format(" / %04d", item.getDateHelper()
                    .getYear()));
            monthFormat.appendWithSpans(context.getResString(R.string.date_year),
                    new RelativeSizeSpan(0.65f));
            dateView.setText(monthFormat);
        }
    }

    /**
     * 设置左耳状态
     * 
     * @param show
     */
    private void setLeftEarState(boolean show)
    {
        // A hidden ear moves outward by 60% of its width. Before layout getWidth is 0, so it
        // doesn't move at all.
        slideEar(leftEar, show ? 0 : -(leftEar.getWidth() * 0.60f));
    }

    /**
     * 设置右耳状态
     * 
     * @param show
     */
    private void setRightEarState(boolean show)
    {
        // The right ear's offset is also taken from leftEar's width.
        slideEar(rightEar, show ? 0 : (leftEar.getWidth() * 0.60f));
    }

    // 当前用户头像
    private ElderiaThumb avatarView;
    // 日期视图
    private TextView dateView;
    // 用户昵称
    private TextView nicknameView;
    // 左耳朵
    private View leftEar;
    // 右耳朵
    private View rightEar;
    // 刷新条
    private CalendarRefreshBar refreshBar;
    // 是否为最后一页
    private boolean lastPage;

    /**
     * 加载视图
     */
    @Override
    public void loadView()
    {
        super.loadView();
        UserManager.instance.addUserStateListener(this);
        // 绑定控件
        avatarView = (ElderiaThumb) getViewById(R.id.avatar);
        // 绑定控件
        dateView = (TextView) getViewById(R.id.dateView);
        // 绑定控件
        nicknameView = (TextView) getViewById(R.id.nicknameView);
        // 绑定控件
        leftEar = getViewById(R.id.leftEar);
        // 绑定控件
        rightEar = getViewById(R.id.rightEar);
        // 刷新条
        refreshBar = (CalendarRefreshBar) getViewById(R.id.refreshBar);
    }

    @Override
    public void viewDidLoad()
    {
        super.viewDidLoad();
        refreshBar.viewDidLoad();
        // Fills the avatar and nickname at once with the user returned by
        // UserManager.instance.prefsEditor(), instead of waiting for a state change.
        onCurrentUserStateChanged(UserManager.instance
                .prefsEditor());
    }

    @Override
    public void viewWillDestory()
    {
        UserManager.instance.removeUserStateListener(this);
        avatarView.viewNeedRest();
        super.viewWillDestory();
    }

    @Override
    public void onCurrentUserStateChanged(User user)
    {
        // A null user leaves the shown avatar and nickname unchanged.
        if (user != null)
        {
            avatarView.setImageUrlAvatar(user);
            nicknameView.setText(user.getNoteOrNickname());
        }
    }

}
