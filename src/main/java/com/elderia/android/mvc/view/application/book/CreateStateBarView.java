/*
 * Status bar for book creation with a progress message and up to two buttons. loadView caches the
 * text and the buttons, then resets at once, so the bar starts invisible. Each setLeft or setRight
 * variant goes through setupButton, which may change the background, sets the label, makes this
 * view the click listener and reveals the button. Clicks pass a fast-double-click check and are
 * then forwarded by view id to the CreateStateBarListener, which must be set before a revealed
 * button is pressed. setStateText reveals the message when it is called.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

public class CreateStateBarView extends ElderiaRelativeLayout implements
		OnClickListener {

	/**
	 * 布局编号
	 */
	public static final int layoutId = R.layout.mvc_view_application_book_create_state_bar;

	public CreateStateBarView(Context context) {
		super(context);
	}

	public CreateStateBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CreateStateBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 状态文字
	 */
	private TextView stateText;

	/**
	 * 左边按钮
	 */
	private LasqueButton leftButton;

	/**
	 * 右边按钮
	 */
	private LasqueButton rightButton;

	/**
	 * 按钮事件监听器
	 */
	private CreateStateBarListener listener;

	/*****************************************************
	 * Public Behavior
	 *****************************************************/

	/**
	 * 设置CreateStateBar按钮事件监听器
	 * 
	 * @param listener
	 */
	public void setCreateStateBarListener(CreateStateBarListener listener) {
		// The listener is held until replaced; onClick calls it without a null check.
		this.listener = listener;
	}

	/*****************************************************/

	@Override
	public void loadView() {
		super.loadView();

		stateText = (TextView) this.getViewById(R.id.createStateText);
		leftButton = (LasqueButton) this.getViewById(R.id.leftButton);
		rightButton = (LasqueButton) this.getViewById(R.id.rightButton);

		// This reset hides the state text and both buttons, so only the parts a caller sets later
		// become visible.
		viewNeedRest();
	}

	/**
	 * 设置左按钮视图
	 * 
	 * @param btnNameId
	 * @return
	 */
	public LasqueButton setLeftButton(int btnNameId) {
		// A colour id of 0 keeps the button's current background.
		return setupButton(leftButton, btnNameId, 0);
	}

	/**
	 * 设置左按钮视图
	 * 
	 * @param btnName
	 * @return
	 */
	public LasqueButton setLeftButton(String btnName) {
		return setupButton(leftButton, btnName, 0);
	}

	/**
	 * 设置左按钮视图（橙色）
	 * 
	 * @param btnNameId
	 * @return
	 */
	public LasqueButton setLeftLightButton(int btnNameId) {
		// The orange drawable id replaces the button background, which the plain variants leave
		// alone.
		return setupButton(leftButton, btnNameId,
				R.drawable.mvc_view_widget_button_orange);
	}

	/**
	 * 设置左按钮视图（橙色）
	 * 
	 * @param btnName
	 * @return
	 */
	public LasqueButton setLeftLightButton(String btnName) {
		return setupButton(leftButton, btnName,
				R.drawable.mvc_view_widget_button_orange);
	}

	/**
	 * 设置右按钮视图
	 * 
	 * @param btnNameId
	 * @return
	 */
	public LasqueButton setRightButton(int btnNameId) {
		return setupButton(rightButton, btnNameId, 0);
	}

	/**
	 * 设置右按钮视图
	 * 
	 * @param btnName
	 * @return
	 */
	public LasqueButton setRightButton(String btnName) {
		return setupButton(rightButton, btnName, 0);
	}

	/**
	 * 设置右按钮视图（橙色）
	 * 
	 * @param btnNameId
	 * @return
	 */
	public LasqueButton setRightLightButton(int btnNameId) {
		return setupButton(rightButton, btnNameId,
				R.drawable.mvc_view_widget_button_orange);
	}

	/**
	 * 设置右按钮视图（橙色）
	 * 
	 * @param btnName
	 * @return
	 */
	public LasqueButton setRightLightButton(String btnName) {
		return setupButton(rightButton, btnName,
				R.drawable.mvc_view_widget_button_orange);
	}

	/**
	 * 设置按钮
	 * 
	 * @param button
	 * @param btnNameId
	 * @param colorResId
	 * @return
	 */
	private LasqueButton setupButton(LasqueButton button, int btnNameId,
			int colorResId) {
		// In both checks 0 means no change, so passing 0 as the name re-shows a button with its
		// existing label.
		if (colorResId != 0)
			button.setBackgroundResource(colorResId);
		if (btnNameId != 0)
			button.setText(btnNameId);
		// Registering this view means every click on a configured button reaches onClick, which
		// dispatches by id.
		button.setOnClickListener(this);
		button.setVisibility(View.VISIBLE);
		return button;
	}

	/**
	 * 设置按钮
	 * 
	 * @param button
	 * @param btnName
	 * @param colorResId
	 * @return
	 */
	private LasqueButton setupButton(LasqueButton button, String btnName,
			int colorResId) {
		if (colorResId != 0)
			button.setBackgroundResource(colorResId);
		// Unlike the resource-id overload, the string is applied whatever its value.
		button.setText(btnName);
		button.setOnClickListener(this);
		button.setVisibility(View.VISIBLE);
		return button;
	}

	/**
	 * 设置状态
	 * 
	 * @param currentNumber
	 * @param totalNumber
	 */
	public void setStateText(int currentNumber, int totalNumber) {
		// The message resource is formatted with the current and total numbers in that order, for
		// example 3 and 10.
		stateText.setText(formatResStr(R.string.book_create_state_message,
				currentNumber, totalNumber));
		stateText.setVisibility(View.VISIBLE);
	}

	/*****************************************************/

	@Override
	public void viewNeedRest() {
		super.viewNeedRest();

		// INVISIBLE rather than GONE keeps each part's space in the layout, so the bar does not
		// shift when parts appear.
		stateText.setVisibility(View.INVISIBLE);
		leftButton.setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
	}

	/*****************************************************
	 * click event
	 *****************************************************/

	@Override
	public void onClick(View view) {
		// When LasqueViewHelper reports a fast double click, the tap is dropped before any
		// dispatch.
		if (LasqueViewHelper.isFastDoubleClick())
			return;
		// Dispatch relies on the button ids in the layout; clicks from any other view fall through
		// to the default and are ignored.
		switch (view.getId()) {
		case R.id.leftButton:
			listener.onLeftButtonClick(view);
			break;
		case R.id.rightButton:
			listener.onRightButtonClick(view);
			break;
		default:
			break;
		}
	}

	/**
	 * Callback pair; each method receives the clicked button view, the left one for
	 * onLeftButtonClick and the right one for onRightButtonClick.
	 */
	public static interface CreateStateBarListener {

		/**
		 * 点击左边按钮
		 * 
		 * @param view
		 */
		public void onLeftButtonClick(View view);

		/**
		 * 点击右边按钮
		 * 
		 * @param view
		 */
		public void onRightButtonClick(View view);
	}
}
