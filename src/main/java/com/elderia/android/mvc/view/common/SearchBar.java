/*
 * A search field with a cancel button that moves between an idle state and a search state by
 * animating the width of the input wrapper. viewDidLoad measures the idle width and works out the
 * narrower search width. Gaining focus enters search mode. Cancel or the field's clear control
 * leaves it, which restores the width, hides the keyboard and empties the text. The delegate hears
 * each mode change, and only in search mode is it told each text change, as trimmed keywords or
 * null when blank.
 */
package com.elderia.android.mvc.view.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueTextField;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.util.anim.AnimationInterpolator;
import com.obdaza.android.util.anim.WidthAnimation;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaTextField;

import org.apache.commons.lang.StringUtils;

public class SearchBar extends ElderiaRelativeLayout implements TextWatcher, LasqueTextField.OnTextFieldClickClearListener {
	private ElderiaTextField searchField;
	private LasqueButton cancelButton;
	private boolean searchModel;
	private SearchBarDelegate delegate;
	private int inputWidth;
	private RelativeLayout inputWrapView;
	int inputTranslateX;
	
	/**
	 * Set when the clear control closes search, so the next focus change hides the keyboard and
	 * resets the flag instead of reopening search mode.
	 */
	boolean clearedByUser;
	public static final int layoutId = R.layout.mvc_view_common_search_bar;
	public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SearchBar(Context context) {
		super(context);
	}
	@Override
	public void loadView() {
		super.loadView();
		inputWrapView = (RelativeLayout) getViewById(R.id.inputWrap);
		searchField = (ElderiaTextField) getViewById(R.id.searchFiled);
		searchField.setOnFocusChangeListener(focusListener);
		searchField.setClearListener(this);
		searchField.addTextChangedListener(this);
		
		cancelButton = (LasqueButton) getViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(cancelClickListener);
	}
	private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Search mode starts only on a focus gain while idle; other focus changes do nothing
			// unless clearedByUser is set.
			if(!searchModel && hasFocus && !clearedByUser){
				searchModel = true;
				animateInput(inputTranslateX);
				notifyFocusChange();
			}else if(clearedByUser){
				clearedByUser = false;
				context.hideSoftInput();
			}
		}
	};
	final void notifyFocusChange(){
		if(delegate != null)
			delegate.onSearchBarFocusChange(SearchBar.this);
	}
	final void animateInput(int toX){
		inputWrapView.clearAnimation();
		// toX is passed as the target width: inputWidth restores the idle size, and
		// inputTranslateX gives the narrower search size.
		WidthAnimation anim = new WidthAnimation(inputWrapView, toX);
		anim.setDuration(260);
		anim.setInterpolator(new AnimationInterpolator());
		inputWrapView.startAnimation(anim);
	}
	private OnClickListener cancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(LasqueViewHelper.isFastDoubleClick()) return;
			closeSearchModel();
		}
	};
	public void closeSearchModel(){
		animateInput(inputWidth);
		context.hideSoftInput();
		searchModel = false;
		// The text is cleared after searchModel becomes false, so onTextChanged does not pass this
		// clearing on to the delegate.
		searchField.setText(null);
		notifyFocusChange();
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!searchModel || delegate == null) return;
		// trimToNull turns empty or whitespace-only text into null, and "  cat " into "cat".
		delegate.onSearchBarTextChanged(this, StringUtils.trimToNull(s.toString()));
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void afterTextChanged(Editable s) {}
	@Override
	public void viewDidLoad() {
		super.viewDidLoad();
		inputWidth = inputWrapView.getWidth();
		// x is the left offset of the centered wrapper. For example, a 720 screen and a 600
		// wrapper give x = 60, and with a 100-wide cancel button the search width is 600 - 100 -
		// 60 = 440.
		int x = (context.getScreenSize().width - inputWidth) / 2;
		inputTranslateX = inputWidth - cancelButton.getWidth() - x;
	}
	@Override
	public void onTextFieldClickClear(LasqueTextField textField) {
		// The flag must be set before closeSearchModel, whose focus change would otherwise reopen
		// search mode.
		clearedByUser = true;
		closeSearchModel();
	}
	public boolean isFocusModel(){
		return searchModel;
	}
	public void setDelegate(SearchBarDelegate delegate){
		this.delegate = delegate;
	}
	@Override
	public void viewWillDestory() {
		super.viewWillDestory();
		searchField.removeTextChangedListener(this);
		searchField.setOnFocusChangeListener(null);
		searchField.setClearListener(null);
		cancelButton.setOnClickListener(null);
		delegate = null;
	}
	public interface SearchBarDelegate{
		void onSearchBarFocusChange(SearchBar searchBar);
		void onSearchBarTextChanged(SearchBar searchBar, String keywords);
	}
}
