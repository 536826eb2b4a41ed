/*
 * Static helpers for view code. They cover a global debounce for clicks, alert dialogs built from
 * strings or resource ids, and inflating a layout with a depth-first loadView pass, plus a
 * matching viewWillDestory pass. They also build full-screen translucent panel window parameters
 * and offer small visibility, size and position utilities. The only shared state is the last
 * accepted click time, which every caller of isFastDoubleClick shares across the process. Both
 * tree walks visit children before their parent, so a parent's hook runs after all of its
 * descendants have been handled.
 */
package com.obdaza.android.mvc.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.obdaza.android.util.CameraHost;

/**
 * 视图帮助类
 * <p>
 * 防止重复点击、提示框、视图创建、窗口面板参数等静态方法
 */
public final class LasqueViewHelper
{
	/**
	 * 两次点击的最小间隔（毫秒）
	 */
	private static final long DOUBLE_CLICK_INTERVAL = 500;

	/**
	 * 最后一次有效点击时间
	 */
	private static long lastClickTime;

	/**
	 * Only static members; instances are never created.
	 */
	private LasqueViewHelper()
	{
	}

	/**
	 * 是否为快速重复点击
	 * 
	 * @return true: 距上次有效点击时间过短，本次点击应忽略
	 */
	public static boolean isFastDoubleClick()
	{
		// uptimeMillis is monotonic, so changing the wall clock cannot make a click look old or
		// new.
		long now = SystemClock.uptimeMillis();
		// Zero means no click has been accepted yet. Example: click at 1000 is stored; click at
		// 1300 gives 300 < 500 and is rejected without moving lastClickTime; click at 1600 gives
		// 600 and is accepted and stored.
		if (lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL) return true;
		lastClickTime = now;
		return false;
	}

	/**
	 * 显示提示框
	 * 
	 * @param delegate
	 *            确定按钮的代理
	 * @param activity
	 *            所属Activity
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @param cancelTitle
	 *            取消按钮标题（点击关闭提示框）
	 * @param confirmTitle
	 *            确定按钮标题，为null时不显示确定按钮
	 */
	public static void alert(final AlertDelegate delegate, Activity activity, String title, String message,
			String cancelTitle, String confirmTitle)
	{
		// A null listener on the negative button means it only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setNegativeButton(cancelTitle, null);
		if (confirmTitle != null)
		{
			builder.setPositiveButton(confirmTitle, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The builder produces an AlertDialog, so the cast holds; with a null delegate
					// the confirm button just closes the dialog.
					if (delegate != null) delegate.onAlertConfirm((AlertDialog) dialog);
				}
			});
		}
		builder.show();
	}

	/**
	 * 显示提示框（字符串资源ID，0为不显示）
	 * 
	 * @param context
	 *            用于读取字符串资源
	 */
	public static void alert(AlertDelegate delegate, CameraHost context, Activity activity, int titleId,
			int messageId, int cancelId, int confirmId)
	{
		// Strings are read through the host's context while the dialog itself is built on the
		// activity.
		Context res = context.getContext();
		// Each id of 0 becomes null, so a missing title or message is left out and a missing
		// confirm id hides the positive button through the other overload.
		alert(delegate, activity, titleId == 0 ? null : res.getString(titleId),
				messageId == 0 ? null : res.getString(messageId), cancelId == 0 ? null : res.getString(cancelId),
				confirmId == 0 ? null : res.getString(confirmId));
	}

	/**
	 * 显示短提示
	 */
	public static void toast(Context context, int stringId)
	{
		Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 通过布局创建视图，并对其中所有 LasqueViewInterface 视图调用 loadView()（子视图先于父视图）
	 * 
	 * @param root
	 *            用于生成布局参数的父视图，可以为null；视图不会被添加到父视图
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T buildView(Context context, int layoutId, ViewGroup root)
	{
		// attachToRoot is false, so root only supplies layout params for the top-level view; with
		// a null root the top view's layout_ attributes are not applied.
		View view = LayoutInflater.from(context).inflate(layoutId, root, false);
		// Runs the post-order loadView walk before the view is handed to the caller.
		loadView(view);
		return (T) view;
	}

	/**
	 * 通过布局创建视图
	 */
	public static <T extends View> T buildView(Context context, int layoutId)
	{
		return buildView(context, layoutId, null);
	}

	private static void loadView(View view)
	{
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				loadView(group.getChildAt(i));
			}
		}
		// Called after the loop, so every child is loaded before its parent.
		if (view instanceof LasqueViewInterface) ((LasqueViewInterface) view).loadView();
	}

	/**
	 * 销毁视图及其子视图的引用（调用 viewWillDestory()）
	 */
	public static void viewWillDestory(View view)
	{
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				viewWillDestory(group.getChildAt(i));
			}
		}
		// Same child-first order as loadView, so a parent is torn down after its descendants.
		if (view instanceof LasqueViewInterface) ((LasqueViewInterface) view).viewWillDestory();
	}

	/**
	 * 创建全屏透明的应用面板窗口参数
	 * 
	 * @param title
	 *            窗口标题
	 */
	public static WindowManager.LayoutParams buildApplicationPanelParams(String title)
	{
		// The panel type layers the window over the activity's window, FLAG_NOT_FOCUSABLE keeps
		// key focus with the activity, and TRANSLUCENT lets transparent pixels show what is
		// beneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.setTitle(title);
		return params;
	}

	/**
	 * 显示或者关闭视图
	 * 
	 * @param show
	 *            true: VISIBLE; false: GONE
	 */
	public static void showView(View view, boolean show)
	{
		if (view != null) view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 视图在窗口中的顶部位置
	 */
	public static int locationInWindowTop(View view)
	{
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Index 1 is the y coordinate filled in by getLocationInWindow.
		return location[1];
	}

	/**
	 * 设置视图高度等于宽度（宽度未知时不改变）
	 */
	public static void setViewHeightConfirmWidth(View view)
	{
		int width = view.getWidth();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Width is 0 before the first layout pass; returning early when already square avoids a
		// needless relayout from setLayoutParams.
		if (width == 0 || params == null || params.height == width) return;
		params.height = width;
		view.setLayoutParams(params);
	}

	/**
	 * 窗口可见区域
	 */
	public static Rect getDisplayFrame(Activity activity)
	{
		Rect frame = new Rect();
		// The visible frame excludes areas covered by system decorations such as the status bar or
		// a soft keyboard.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame;
	}

	/**
	 * 提示框确定代理
	 */
	public interface AlertDelegate
	{
		/**
		 * 点击确定按钮
		 */
		void onAlertConfirm(AlertDialog dialog);
	}
}
