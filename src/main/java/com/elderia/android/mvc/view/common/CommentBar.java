/*
 * Comment input bar with a text field, a submit button and a full-screen mask. It reports
 * submissions, focus changes and keyboard appearance to a CommentBarDelegate. Showing the bar sets
 * a hint for a new comment or a reply, reveals the input area and focuses the field; losing focus
 * clears the text, resets the hint and hides the area. Size changes after the first layout are
 * read as the soft keyboard opening or closing. keepShow pins the input area by making every show
 * or hide request a no-op.
 */
package com.elderia.android.mvc.view.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Comment;
import com.elderia.android.common.mvc.model.type.CommentType;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaTextField;

import org.apache.commons.lang.StringUtils;

/**
 * Comment Bar
 */
public class CommentBar extends ElderiaRelativeLayout implements
View.OnClickListener, View.OnFocusChangeListener, LasqueEditText.OnLasqueEditTextSubmitListener {
	public static final int layoutId = R.layout.mvc_view_common_comment_bar;
	
	public CommentBar(Context p_context) {
		super(p_context);
	}
	
	public CommentBar(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
	}
	
	public CommentBar(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
	}
	
	private ElderiaTextField inputField;
	private LasqueButton submitButton;
	private RelativeLayout commentWrap;
	private View mask;
	
	private CommentBarDelegate delegate;
	
	@Override
	public void loadView() {
		super.loadView();

		mask = this.getViewById(R.id.mask);
		mask.setOnClickListener(this);
		// The mask starts hidden and is afterwards shown only while the field has focus; tapping
		// it hides the keyboard.
		showView(mask, false);

		commentWrap = (RelativeLayout) getViewById(R.id.commentWrap);
		inputField = (ElderiaTextField) getViewById(R.id.inputField);
		inputField.setSubmitListener(this);
		inputField.setOnFocusChangeListener(this);

		submitButton = (LasqueButton) getViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
	}
	
	/**
	 * 显示输入框
	 * @param p_commentType
	 * @param p_userName
	 */
	private void showInput(CommentType p_commentType, String p_userName) {
		// A null type does nothing; showBar always passes a non-null type.
		if (p_commentType == null) return;
		updateHint(p_commentType, p_userName);
		setBarVisible(true);
		inputField.requestFocus();
	}
	
	/**
	 * 设置输入框显示隐藏
	 * @param p_visible  true is visible
	 */
	private void setBarVisible(boolean p_visible) {
		// While keepShow is set, the area keeps its current visibility for both show and hide
		// requests.
		if(keepShow) return;
		showView(commentWrap, p_visible);
	}
	
	/**
	 * 更新输入框标题及输入文本
	 * @param p_commentType
	 * @param p_userName
	 */
	private void updateHint(CommentType p_commentType, String p_userName) {
		if (p_commentType == null) return;
		if (p_userName == null) p_userName = "";
		// The hint is "label: name". For a new comment the name is null and is replaced by "", so
		// the hint ends with "label: ". The button caption uses the same label.
		String l_label = getResString(p_commentType.getLabelResId());
		String l_hint = String.format("%s: %s", l_label, p_userName);
		submitButton.setText(l_label);
		inputField.setHint(l_hint);
	}
	
	// 显示评论框, 传入评论则为回复
	public void showBar(Comment p_comment) {
		// A reply takes its display name from the comment's user, so p_comment.user must not be
		// null.
		if (p_comment == null)
			showInput(CommentType.TypeFirst, null);
		else
			showInput(CommentType.TypeReply, p_comment.user.getNoteOrNickname());
	}
	
	private boolean keepShow;
	
	/**
	 * 设置评论框常驻
	 * @param p_keepShow
	 */
	public void setKeepShow(boolean p_keepShow) {
		this.keepShow = p_keepShow;
	}
	
	/**
	 * 获取评论框高度
	 * @return
	 */
	public int commentBarHeight() {
		// Returns the height declared in the layout params, not a measured one. For MATCH_PARENT
		// or WRAP_CONTENT that value is a negative constant.
		return commentWrap.getLayoutParams().height;
	}
	
	/**
	 * Height changes of exactly this amount are ignored in onSizeChanged; zero turns the check
	 * off.
	 */
	private int tabbarHeight;
	
	/**
	 * Hides the soft keyboard through the context. It does not itself clear the field or hide the
	 * bar.
	 */
	public void cancelEditTextFocus() {
		this.context.hideSoftInput();
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		// The mask follows focus, so a tap outside the field while typing lands on it.
		showView(mask, focus);
		if (!focus) {
			// Leaving the field discards unsent text and returns to the new-comment hint, so a
			// half-written reply is not kept.
			inputField.setText("");
			updateHint(CommentType.TypeFirst, null);
			setBarVisible(false);
		}
		if (delegate != null) {
			delegate.onFocusChange(view, focus);
		}
	}

	@Override
	public void onClick(View p_v) {
		// Taps that come too soon after the previous one are dropped.
		if (LasqueViewHelper.isFastDoubleClick()) return;
		switch (p_v.getId()) {
		case R.id.mask:
			this.cancelEditTextFocus();
			break;
		case R.id.submitButton:
			// A tap while the field is unfocused opens a new-comment input instead of submitting.
			if (!inputField.isFocused()) {
				this.showBar(null);
			} else if (!onLasqueEditTextSubmit(inputField)) {
				cancelEditTextFocus();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLasqueEditTextSubmit(LasqueEditText view) {
		String l_value = getTextViewText(view);
		// Empty or null text is not sent, and true tells the caller to keep the input open.
		if (StringUtils.isEmpty(l_value)) { return true; }
		if (delegate != null) {
			delegate.onCommentBarSubmit(l_value);
		}
		return false;
	}
	
	private int initialHeight;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first size change records the full height as the baseline for later keyboard
		// detection, and hides the input area.
		if(!this.isLayouted()) {
			this.initialHeight = h;
			// 第一次布局时默认隐藏
			setBarVisible(false);
			return;
		}
		if(!inputField.isFocused()) return;
		// With tabbarHeight 100, a height change from 1200 to 1100 differs by exactly 100, so it
		// is ignored.
		if(tabbarHeight > 0 && tabbarHeight == Math.abs(h - oldh)) return;
		// A height at or above the baseline means the keyboard closed. With a baseline of 1200 and
		// a focused field, a height of 700 notifies the delegate that the keyboard is shown. A
		// return to 1200 hides the keyboard after 300 ms, unless another shrink cancels the
		// pending hide first.
		if( h >= initialHeight) {
			// 延时取消输入框焦点
			handler.postDelayed(hideKeyboardTask, 300);
		} else {
			// Cancels a pending hide, so closing and quickly reopening the keyboard does not
			// dismiss the new one.
			handler.removeCallbacks(hideKeyboardTask);
			if(delegate != null) delegate.onCommentBarKeyboardDisplay(w, h, oldw, oldh);
		}
	}
	
	/**
	 * Bound to the looper of the thread that builds the view, which is where the delayed hide task
	 * runs.
	 */
	private Handler handler = new Handler();
	private Runnable hideKeyboardTask =  new Runnable() {
		@Override
		public void run() {
			cancelEditTextFocus();
		}
	};
	
	public void setDelegate(CommentBarDelegate p_delegate) {
		this.delegate = p_delegate;
	}
	
	/**
	 * Focus changes of the input field are passed through after the bar's own handling.
	 */
	public interface CommentBarDelegate extends View.OnFocusChangeListener {
		void onCommentBarSubmit(String content);
		// 键盘弹出时回调
		void onCommentBarKeyboardDisplay(int w, int h, int oldw, int oldh);
	}
	
	public void setTabbarHeight( int p_tabbarHeight) {
		this.tabbarHeight = p_tabbarHeight;
	}
	

}
