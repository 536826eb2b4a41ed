/*
 * A row of page indicators built from plain child views. setCheckRes must run first to store the
 * checked and unchecked backgrounds and the page count. buildPager then adds one square child per
 * page, with the first one marked checked. changePage marks only the child at the given index as
 * checked.
 */
package com.obdaza.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obdaza.android.mvc.view.LasqueLinearLayout;

/**
 * LasquePager
 * <p>
 * Indicates current page
 * 
 * 
 */
public class LasquePager extends LasqueLinearLayout {
	public LasquePager(Context context)
	{
		super(context);
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public LasquePager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LasquePager(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private int uncheckedRes;
	private int checkedRes;
	private int pageCount;
	
	/**
	 * Sets the indicator resources and how many pages are shown in pager
	 * @param checkedRes
	 * @param uncheckedRes
	 * @param pageCount
	 */
	public void setCheckRes(int checkedRes, int uncheckedRes, int pageCount)
	{
		this.checkedRes = checkedRes;
		this.uncheckedRes = uncheckedRes;
		this.pageCount = pageCount;
	}
	
	/**
	 * Build pages
	 */
	public void buildPager() {
	  	// Layout params must already be set on the pager. Their height becomes both the width and
	  	// the height of each dot.
	  	int heigth = this.getLayoutParams().height;
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(heigth,heigth);
    	// The margin is height/5, truncated, then multiplied by 3. For example, a height of 22
    	// gives 4.4, truncated to 4, times 3, which is 12 on each side.
    	params.leftMargin = (int) ((float) heigth / 5) * 3;
    	params.rightMargin = params.leftMargin;    	
    	
		// New children are appended after any already present.
		for ( int i = 0; i < pageCount; i ++ )
		{
			View itemView = new View(this.getContext());
			if (i == 0) itemView.setBackgroundResource(checkedRes);
			else itemView.setBackgroundResource(uncheckedRes);
			this.addView(itemView, params);
		}
    }

	/**
	 * Change active page
	 * @param page
	 */
	public void changePage(int page) {
		// An index at or past the child count leaves the indicators unchanged. A negative index
		// passes this check and leaves every child unchecked.
		if (page >= getChildCount()) return;
		
		int count = getChildCount();
		for ( int i = 0 ; i < count; i ++ )
		{
			View child = getChildAt(i);
			if (page == i) child.setBackgroundResource(checkedRes);
			else child.setBackgroundResource(uncheckedRes);
		}
	}
}
