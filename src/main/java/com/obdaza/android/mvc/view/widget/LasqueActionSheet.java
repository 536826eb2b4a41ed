/*
 * Shows a bottom sheet of buttons, inflated once in the constructor, as a panel window over the
 * host activity. Clicks and Back/Menu keys are routed to a delegate. The call order is init (which
 * resets the titles), optional addButtonTitle and setAnimType, then showInView. dismiss runs the
 * hide animation, and its end posts dismissRightNow, which removes the window and nulls sheetView,
 * host and delegate, so an instance is shown once. The animating flag blocks clicks and dismiss
 * while any animation runs. Button indexes are: destructive 0 if present, then the others in
 * order, then cancel at buttonTitles.size().
 */
package com.obdaza.android.mvc.view.widget;

import android.content.res.Resources;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaza.android.mvc.activity.MvcFragmentActivity;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.anim.AnimType;
import com.elderia.android.R;

import java.util.ArrayList;

/**
 * Action Sheet
 * <p>
 * 从底部弹出的按钮列表：破坏性按钮（如有）在最前，其他按钮依次排列，取消按钮在最后
 */
public class LasqueActionSheet implements View.OnClickListener, MvcFragmentActivity.ActivityKeyListener,
		LasqueActionSheetView.LasqueActionSheetViewAnimation
{
	protected CameraHost context;
	protected MvcFragmentActivity host;
	private LasqueActionSheetView sheetView;
	private OnActionSheetClickDelegate delegate;

	private String title;
	private String cancelTitle;
	private ArrayList<String> buttonTitles = new ArrayList<String>();

	/** 显示时的分类，用于区分同一代理的多个 Action Sheet */
	private int category;

	/** 动画进行中不处理点击 */
	private boolean animating;

	/** 取消按钮索引，没有取消按钮时为 -1 */
	public int cancelIndex = -1;

	/** 破坏性（突出显示）按钮索引，没有时为 -1 */
	public int destructiveIndex = -1;

	/**
	 * Static, so it is shared by every sheet: set on show, cleared on removal.
	 */
	private static boolean inWindow;

	public LasqueActionSheet(CameraHost context, MvcFragmentActivity host)
	{
		this.context = context;
		this.host = host;
		sheetView = context.inflate(R.layout.mvc_view_widget_actionsheet);
		sheetView.animationListener = this;
		// A tap on the mask arrives in onClick, which dismisses without calling the delegate.
		sheetView.maskBg.setOnClickListener(this);
	}

	/**
	 * 是否有 Action Sheet 显示在窗口中
	 */
	public static boolean isExsitInWindow()
	{
		return inWindow;
	}

	/**
	 * 设置各部分动画
	 * 
	 * @param maskAnim
	 *            遮罩动画
	 * @param sheetAnim
	 *            按钮列表动画
	 */
	public void setAnimType(AnimType maskAnim, AnimType sheetAnim)
	{
		sheetView.setAnimType(maskAnim, sheetAnim);
	}

	private String getString(int id)
	{
		// Resource id 0 maps to null, meaning the part is absent.
		return id == 0 ? null : context.getContext().getString(id);
	}

	/**
	 * 初始化（字符串资源ID，0为没有）
	 */
	public LasqueActionSheet init(int titleId, int cancelId, int destructiveId, int... otherIds)
	{
		// Resolves the three ids, then appends each extra id after the destructive button.
		init(getString(titleId), getString(cancelId), getString(destructiveId));
		for (int id : otherIds)
		{
			addButtonTitle(id);
		}
		return this;
	}

	/**
	 * 初始化
	 * 
	 * @param title
	 *            标题，null为没有
	 * @param cancel
	 *            取消按钮标题，null为没有
	 * @param destructive
	 *            破坏性按钮标题（索引为0），null为没有
	 * @param others
	 *            其他按钮标题
	 */
	public LasqueActionSheet init(String title, String cancel, String destructive, String... others)
	{
		this.title = title;
		this.cancelTitle = cancel;
		// Clearing lets a second init replace the titles instead of appending to them.
		buttonTitles.clear();
		destructiveIndex = -1;
		if (destructive != null)
		{
			// The destructive button is always the first list entry, so its index is 0.
			destructiveIndex = 0;
			buttonTitles.add(destructive);
		}
		for (String other : others)
		{
			addButtonTitle(other);
		}
		return this;
	}

	public void addButtonTitle(int titleId)
	{
		addButtonTitle(getString(titleId));
	}

	public void addButtonTitle(String title)
	{
		buttonTitles.add(title);
	}

	public int getCategory()
	{
		return category;
	}

	public void showInView(OnActionSheetClickDelegate delegate)
	{
		showInView(delegate, 0);
	}

	/**
	 * 显示
	 * 
	 * @param delegate
	 *            点击代理
	 * @param category
	 *            分类
	 */
	public void showInView(OnActionSheetClickDelegate delegate, int category)
	{
		this.delegate = delegate;
		this.category = category;
		// Buttons are created before the view is added to the window, so the first layout already
		// includes them.
		buildButtons();

		// The sheet gets its own full-screen window from the host's window manager rather than
		// joining the activity layout.
		host.getWindowManager().addView(sheetView, LasqueViewHelper.buildApplicationPanelParams("ActionSheet"));
		// Registers for Back and Menu so they reach onActivityKeyDispatcher while the sheet is up.
		host.setActivityKeyListener(this);
		inWindow = true;
		// Stays true until onAnimationEnd(false) reports the show finished.
		animating = true;
		// false selects the show direction.
		sheetView.runViewShowableAnim(false);
	}

	private void buildButtons()
	{
		Resources res = context.getContext().getResources();
		LinearLayout table = sheetView.sheetTable;
		int height = res.getDimensionPixelSize(R.dimen.space_actionsheet_button);
		// The title takes the first row of the grouped block, shifting button positions by one.
		int offset = title == null ? 0 : 1;
		// Example: a title plus three titles gives count 4, with positions 0 to 3; the cancel
		// button is outside this group.
		int count = buttonTitles.size() + offset;
		if (title != null)
		{
			TextView titleView = new TextView(context.createThemedContext(R.style.actionsheetButton));
			titleView.setText(title);
			titleView.setTextColor(res.getColor(R.color.actionsheet_title_color));
			titleView.setBackgroundResource(groupBackground(0, count));
			table.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		}
		for (int i = 0; i < buttonTitles.size(); i++)
		{
			LasqueButton button = buildButton(table, buttonTitles.get(i), i, height);
			button.setBackgroundResource(groupBackground(i + offset, count));
			// Only the destructive index gets the stress colour; the others use the normal text
			// colour.
			button.setTextColor(res.getColor(i == destructiveIndex ? R.color.actionsheet_text_stress
					: R.color.actionsheet_text_color));
		}
		// Without a cancel title no cancel row is built and cancelIndex is not assigned here.
		if (cancelTitle == null) return;
		// Example: three titles give cancelIndex 3, one past the last list index.
		cancelIndex = buttonTitles.size();
		LasqueButton cancel = buildButton(table, cancelTitle, cancelIndex, height);
		// The cancel row is its own block, so it is always fully rounded.
		cancel.setBackgroundResource(R.drawable.mvc_view_widget_actionsheet_radius);
		cancel.setTextColor(res.getColor(R.color.actionsheet_text_color));
		// The gap above cancel is added only when a title or button sits above it.
		if (count > 0)
		{
			((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = context
					.getBottomSpacing(R.dimen.space_actionsheet_bottom);
		}
	}

	private LasqueButton buildButton(LinearLayout table, String title, int index, int height)
	{
		LasqueButton button = new LasqueButton(context.createThemedContext(R.style.actionsheetButton));
		// This index is what the delegate receives in onActionSheetClicked.
		button.index = index;
		button.setText(title);
		button.setOnClickListener(this);
		table.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		return button;
	}

	/**
	 * 按钮组中的背景：单个为圆角，首个为上圆角，最后一个为下圆角，其他为直角
	 */
	private static int groupBackground(int position, int count)
	{
		// Example with count 4: position 0 gets top corners, 1 and 2 get square corners, 3 gets
		// bottom corners; count 1 gets all four corners.
		if (count == 1) return R.drawable.mvc_view_widget_actionsheet_radius;
		if (position == 0) return R.drawable.mvc_view_widget_actionsheet_top_radius;
		if (position == count - 1) return R.drawable.mvc_view_widget_actionsheet_bottom_radius;
		return R.drawable.mvc_view_widget_actionsheet_normal;
	}

	/**
	 * 以动画隐藏
	 */
	public void dismiss()
	{
		// Ignores calls during an animation or after removal, so repeated Back presses or taps
		// start only one hide.
		if (sheetView == null || animating) return;
		animating = true;
		sheetView.runViewShowableAnim(true);
	}

	/**
	 * 立即从窗口中移除（没有动画）
	 */
	public void dismissRightNow()
	{
		if (sheetView == null) return;
		// Removes the view only if it is still attached, so the window manager is not asked to
		// remove a detached view.
		if (sheetView.getParent() != null) host.getWindowManager().removeView(sheetView);
		// Cleared before host is nulled, so the activity stops forwarding keys to this sheet.
		host.setActivityKeyListener(null);
		sheetView.animationListener = null;
		// 删除引用
		sheetView = null;
		host = null;
		delegate = null;
		// The static flag is cleared only here, after the view has left the window.
		inWindow = false;
	}

	@Override
	public void onClick(View v)
	{
		// Taps during the show or hide animation, or after removal, are ignored.
		if (animating || sheetView == null) return;
		// Only the mask and the buttons from buildButton have this listener, so any non-mask view
		// here is a LasqueButton.
		if (v != sheetView.maskBg && delegate != null)
		{
			delegate.onActionSheetClicked(this, ((LasqueButton) v).index);
		}
		// The sheet closes after every accepted tap, whether or not the delegate was called.
		dismiss();
	}

	@Override
	public boolean onActivityKeyDispatcher(MvcFragmentActivity activity, int keyCode)
	{
		switch (keyCode)
		{
			// Both keys close the sheet and return true, so the activity does not handle them
			// itself.
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_MENU:
				dismiss();
				return true;
			default:
				return false;
		}
	}

	/**
	 * 动画结束时触发
	 * 
	 * @param showed
	 *            true: 隐藏动画完成，从窗口移除; false: 显示动画完成
	 */
	@Override
	public void onAnimationEnd(boolean showed)
	{
		// false means the show animation finished; clicks are accepted from now on.
		if (!showed)
		{
			animating = false;
			return;
		}
		// Posting defers the window removal until after the current animation callback returns.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				dismissRightNow();
			}
		});
	}

	/**
	 * 点击代理
	 */
	public interface OnActionSheetClickDelegate
	{
		/**
		 * @param sheet
		 *            Action Sheet
		 * @param index
		 *            按钮索引（与 cancelIndex、destructiveIndex 比较）
		 */
		void onActionSheetClicked(LasqueActionSheet sheet, int index);
	}
}
