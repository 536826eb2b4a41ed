/*
 * Touch state machine that a list feeds its events into. It slides one cell's wrap view left to
 * uncover an action area and snaps it open or closed on release. At most one cell is open at a
 * time. A down elsewhere closes it and consumes the rest of that gesture. A horizontal move past
 * the touch slop that also exceeds the vertical move starts a fling, and the delegate is then told
 * to cancel the item click.
 */
package com.obdaza.android.mvc.view.widget.listview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.obdaza.android.util.CameraHost;

/**
 * 列表单元格横向滑动动作：向左滑动单元格，显示其下方的操作区域（如删除按钮）
 */
public class LasqueListViewFlingAction
{
	private LasqueListViewFlingActionDelegate delegate;

	/** 开始滑动的最小距离 */
	private int touchSlop;

	/** 当前触摸的可滑动单元格 */
	private LasqueListViewFlingActionInterface touchCell;

	/** 已显示操作区域的单元格 */
	private LasqueListViewFlingActionInterface openedCell;

	private float downX;
	private float downY;
	private boolean flinging;

	/** 本次触摸已被消费（如关闭已打开的单元格） */
	private boolean consumed;

	public LasqueListViewFlingAction(CameraHost context)
	{
		// Touch slop in pixels for this device density.
		touchSlop = ViewConfiguration.get(context.getContext()).getScaledTouchSlop();
	}

	public void setDelegate(LasqueListViewFlingActionDelegate delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * 关闭已显示操作区域的单元格
	 */
	public void resetDownView()
	{
		// Animates closed; openedCell is cleared even when nothing was open.
		if (openedCell != null) moveCell(openedCell, false);
		openedCell = null;
	}

	/**
	 * 销毁引用
	 */
	public void onDestory()
	{
		resetDownView();
		touchCell = null;
		delegate = null;
	}

	private void moveCell(LasqueListViewFlingActionInterface cell, boolean open)
	{
		cell.flingStateWillChange(open);
		// Open means translationX -width, fully showing the action area; closed is 0, over 150 ms.
		cell.flingCellWrap().animate().translationX(open ? -cell.flingWrapWidth() : 0).setDuration(150);
	}

	/**
	 * 处理触摸事件
	 * 
	 * @param ev
	 *            触摸事件
	 * @param downView
	 *            按下时所在的单元格，其他事件为null
	 * @return true: 事件已被消费
	 */
	public boolean onTouchEvent(MotionEvent ev, View downView)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				flinging = false;
				consumed = false;
				touchCell = null;
				// 已有打开的单元格时，按下其他位置只关闭它
				if (openedCell != null && openedCell != downView)
				{
					resetDownView();
					consumed = true;
					// Setting consumed makes every later event of this gesture return true without
					// moving any cell.
					return true;
				}
				// A down on the open cell itself falls through here, so that cell can be dragged
				// closed.
				if (downView instanceof LasqueListViewFlingActionInterface
						&& ((LasqueListViewFlingActionInterface) downView).flingCanShow())
				{
					touchCell = (LasqueListViewFlingActionInterface) downView;
				}
				downX = ev.getX();
				downY = ev.getY();
				return false;
			case MotionEvent.ACTION_MOVE:
				if (consumed) return true;
				if (touchCell == null) return false;
				float deltaX = ev.getX() - downX;
				if (!flinging)
				{
					// Checked on each move until a fling starts. Example with slop 16: dx 20 and
					// dy 5 start a fling; dx 20 and dy 25 do not.
					if (Math.abs(deltaX) <= touchSlop || Math.abs(deltaX) <= Math.abs(ev.getY() - downY)) return false;
					flinging = true;
					// 取消单元格点击
					if (delegate != null) delegate.onFlingActionCancelItemClick(ev);
				}
				int width = touchCell.flingWrapWidth();
				// Dragging the open cell starts from -width. Example: width 200, open, dx +50
				// gives -150; the result is clamped to the range -width to 0.
				float x = (touchCell == openedCell ? -width : 0) + deltaX;
				touchCell.flingCellWrap().setTranslationX(Math.max(-width, Math.min(0, x)));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (consumed) return true;
				// flinging is only set after touchCell was checked non-null, so touchCell is safe
				// to use below.
				if (!flinging) return false;
				flinging = false;
				ViewGroup wrap = touchCell.flingCellWrap();
				// Half width decides. Example with width 200: a translation of -120 opens the cell
				// and -80 closes it.
				boolean open = wrap.getTranslationX() < -touchCell.flingWrapWidth() / 2f;
				moveCell(touchCell, open);
				openedCell = open ? touchCell : null;
				return true;
			default:
				// Other actions, such as extra pointers, are claimed only while a fling or a
				// consumed gesture is in progress.
				return consumed || flinging;
		}
	}

	/**
	 * 滑动动作代理
	 */
	public interface LasqueListViewFlingActionDelegate
	{
		/**
		 * 开始滑动时通知，取消已开始的单元格点击
		 * 
		 * @param ev
		 *            当前触摸事件
		 */
		void onFlingActionCancelItemClick(MotionEvent ev);
	}

	/**
	 * 可滑动的单元格
	 */
	public interface LasqueListViewFlingActionInterface
	{
		/**
		 * 是否可以滑动
		 */
		boolean flingCanShow();

		/**
		 * 滑动的部分
		 */
		ViewGroup flingCellWrap();

		/**
		 * 操作区域将要显示或隐藏
		 */
		void flingStateWillChange(boolean enabled);

		/**
		 * 操作区域宽度
		 */
		int flingWrapWidth();
	}
}
