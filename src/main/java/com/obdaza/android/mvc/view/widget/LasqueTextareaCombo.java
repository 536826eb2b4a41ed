/*
 * Pairs a LasqueTextarea with a TextView counter. loadView registers the combo as the textarea's
 * text watcher. Every edit, setText call or setMaxLength call recounts the text and writes either
 * the plain count or "count/max" into the counter. textarea and wordsTotal are dereferenced
 * without checks, so both must be assigned before loadView or any setter runs.
 */
package com.obdaza.android.mvc.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueRelativeLayout;
import com.obdaza.android.util.CameraHost;

public class LasqueTextareaCombo extends LasqueRelativeLayout implements TextWatcher {	
	protected LasqueTextarea textarea;
	
	protected TextView wordsTotal;
	
	/**
	 * Holds the cached character count, which is updated only by setLength.
	 */
	private int length;

	private int maxLength;
	
	@Override
	public void loadView()
	{
		super.loadView();
	
		textarea.addTextChangedListener(this);
	}
	
	public LasqueTextareaCombo(Context context)
	{
		super(context);
	}
	
	public LasqueTextareaCombo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public LasqueTextareaCombo(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}


	public int getMaxLength() {
		return maxLength;
	}
	
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		// setFilters replaces the whole filter array, so any earlier filters are dropped and only
		// this length cap applies.
		InputFilter[] filter = { new InputFilter.LengthFilter(this.maxLength) };
		this.textarea.setFilters(filter);
		// The counter is refreshed so the new limit shows at once. For example, 12 characters with
		// a limit of 140 display as "12/140".
		this.setLength(this.textarea.getInputText());
	}

	
	public void setContext(CameraHost context) {
		this.context = context;
	}

	
	public void setPlaceholder(int stringId){
		textarea.setHint(stringId);
	}
	
	public void setPlaceholder(String string){
		textarea.setHint(string);
	}

	public void setText(int textId) {
		this.textarea.setText(textId);
		// The count is taken from the textarea's stored input. This also updates the counter
		// before loadView has registered the watcher.
		setLength(this.textarea.getInputText());
	}
	
	public void setText(String text) {
		this.textarea.setText(text);
		setLength(this.textarea.getInputText());
	}
	
	public String getText() {
		return textarea.getInputText();
	}
	
	public void setImeOptions(int resId){
		this.textarea.setImeOptions(resId);
	}
	
	public void setShakeAnimation(){
		this.textarea.setShakeAnimation();
	}

	// Host context.
	protected CameraHost context;

	/**
	 * Update the character count.
	 * 
	 * @param text
	 * @param start
	 * @param before
	 * @param count
	 */
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Runs on each edit once loadView has added the watcher, counting every character
		// including whitespace.
		this.setLength(text);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	/**
	 * Set character total amount.
	 * 
	 * @param text
	 */
	private void setLength(CharSequence text) {
		// Null text counts as 0.
		this.length = text == null ? 0 : text.length();
		// A maxLength of zero or less shows the count alone, such as "5". A positive limit shows
		// "5/100".
		if (maxLength <= 0) {
			// Show only length.
			this.wordsTotal.setText("" + length);
		} else {
			// Show text/total.
			String format = String.format("%s/%s", length, maxLength);
			this.wordsTotal.setText(format);
		}
	}

    /**
     * get current input length.
     * @return
     */
    public int getLength() {
        return this.length;
    }
}
