/*
 * Pull-to-refresh header whose wrap height follows the pull and whose label and icon follow a
 * four-state machine. The trigger height is read from the wrap's layout height in viewDidLoad
 * before that height is set to 0, so loadView and then viewDidLoad must run before anything else.
 * A list drives it by calling updateHeight on moves, submitState on release and refreshEnded when
 * loading finishes; refreshStart and firstStart go straight to loading.
 */
package com.obdaza.android.mvc.view.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueRelativeLayout;
import com.obdaza.android.util.CameraHost;
import com.elderia.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;

/**
 * 下拉刷新Header控件
 * <p>
 * 下拉时增加可见高度，超过触发高度后松开开始刷新
 */
public class LasqueRefreshListHeaderView extends LasqueRelativeLayout
{
	public static final int layoutId = R.layout.lasque_mvc_view_widget_refresh_list_header_view;

	public LasqueRefreshListHeaderView(Context context)
	{
		super(context);
	}

	public LasqueRefreshListHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LasqueRefreshListHeaderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 刷新状态
	 */
	public enum LasqueRefreshState
	{
		/** 下拉中，未达到触发高度 */
		StateVisible(R.string.refresh_list_view_state_visible),
		/** 隐藏 */
		StateHidden(R.string.refresh_list_view_state_hidden),
		/** 超过触发高度，松开即刷新 */
		StateTriggered(R.string.refresh_list_view_state_triggered),
		/** 刷新中 */
		StateLoading(R.string.refresh_list_view_state_loading);

		/**
		 * Resource id of the default label, used when no custom title is set for the state.
		 */
		private final int titleId;

		private LasqueRefreshState(int titleId)
		{
			this.titleId = titleId;
		}
	}

	/** 高度变化的容器，布局中的固定高度即为触发高度 */
	private View headWrap;
	private TextView titleView;
	private TextView lastLoadTimeView;
	private View loadIcon;

	private EnumMap<LasqueRefreshState, String> stateTitles;
	private LasqueRefreshState state = LasqueRefreshState.StateHidden;
	private int triggerHeight;
	private int visibleHeight;

	@Override
	public void loadView()
	{
		super.loadView();
		headWrap = getViewById(R.id.headWrap);
		titleView = getViewById(R.id.titleLabel);
		lastLoadTimeView = getViewById(R.id.lastLoadTime);
		loadIcon = getViewById(R.id.loadIcon);
	}

	@Override
	public void viewDidLoad()
	{
		super.viewDidLoad();
		// Read before setVisibleHeight(0) overwrites the same layout height.
		triggerHeight = headWrap.getLayoutParams().height;
		showView(lastLoadTimeView, false);
		setState(LasqueRefreshState.StateHidden);
		setVisibleHeight(0);
	}

	public void setContext(CameraHost context)
	{
		this.context = context;
	}

	/**
	 * 设置状态的标题，为null或没有的状态使用默认标题
	 */
	public void setStateTitles(EnumMap<LasqueRefreshState, String> titles)
	{
		this.stateTitles = titles;
	}

	private void setState(LasqueRefreshState state)
	{
		this.state = state;
		// A missing map or a null entry falls back to the state's default label.
		String title = stateTitles == null ? null : stateTitles.get(state);
		titleView.setText(title == null ? getResString(state.titleId) : title);
		// Clearing first stops the loading spin whenever the state leaves loading.
		loadIcon.clearAnimation();
		// The arrow is flipped by 180 degrees only in the triggered state.
		loadIcon.setRotation(state == LasqueRefreshState.StateTriggered ? 180 : 0);
		if (state == LasqueRefreshState.StateLoading)
		{
			// Spins about the icon's centre once per second at constant speed, until the next
			// setState clears it.
			RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1000);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			loadIcon.startAnimation(rotate);
		}
	}

	private void setVisibleHeight(int height)
	{
		// Clamped at 0, so pushing up past the hidden position never gives a negative height.
		visibleHeight = Math.max(0, height);
		ViewGroup.LayoutParams params = headWrap.getLayoutParams();
		params.height = visibleHeight;
		headWrap.setLayoutParams(params);
	}

	/**
	 * 启动前加载
	 */
	public void firstStart()
	{
		refreshStart();
	}

	/**
	 * 刷新开始：显示加载状态
	 */
	public void refreshStart()
	{
		setState(LasqueRefreshState.StateLoading);
		setVisibleHeight(triggerHeight);
	}

	/**
	 * 刷新结束：记录刷新时间并隐藏
	 */
	public void refreshEnded()
	{
		// The time is recorded only if a load was actually running.
		if (state == LasqueRefreshState.StateLoading)
		{
			String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
			lastLoadTimeView.setText(String.format(getResString(R.string.refresh_list_view_state_lasttime), time));
			showView(lastLoadTimeView, true);
		}
		setState(LasqueRefreshState.StateHidden);
		setVisibleHeight(0);
	}

	/**
	 * 根据下拉距离更新可见高度
	 * 
	 * @param deltaY
	 *            手指移动距离
	 * @return 当前可见高度
	 */
	public int updateHeight(float deltaY)
	{
		// 下拉阻尼
		setVisibleHeight(visibleHeight + (int) (deltaY / 2));
		// The pull is halved and truncated. Example with trigger 120: visible 100 plus deltaY 50
		// gives 125, which is Triggered; deltaY -300 clamps to 0, giving Hidden. While loading,
		// the height still changes but the state stays.
		if (state != LasqueRefreshState.StateLoading)
		{
			setState(visibleHeight > triggerHeight ? LasqueRefreshState.StateTriggered
					: visibleHeight > 0 ? LasqueRefreshState.StateVisible : LasqueRefreshState.StateHidden);
		}
		return visibleHeight;
	}

	/**
	 * 松开手指时提交状态：超过触发高度则开始刷新，否则隐藏
	 * 
	 * @return 提交后的状态
	 */
	public LasqueRefreshState submitState()
	{
		// Triggered becomes Loading at trigger height; Loading keeps its height; Visible and
		// Hidden collapse to 0.
		if (state == LasqueRefreshState.StateTriggered) refreshStart();
		else if (state != LasqueRefreshState.StateLoading)
		{
			setState(LasqueRefreshState.StateHidden);
			setVisibleHeight(0);
		}
		// Loading tells the caller a refresh has started and data should be fetched.
		return state;
	}
}
