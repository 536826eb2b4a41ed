/*
 * A list group header that shows a String model as its title: loadView finds the title label in
 * the inflated layout, and setModel writes the given text into that label. setModel must therefore
 * run after loadView, or titleLabel is still null.
 */
package com.elderia.android.mvc.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.listview.LasqueListGroupHeaderViewInterface;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

public class ElderiaSectionHeader extends ElderiaRelativeLayout implements LasqueListGroupHeaderViewInterface<String>{
	private TextView titleLabel;
	public ElderiaSectionHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ElderiaSectionHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElderiaSectionHeader(Context context) {
		super(context);
	}
	public static final int layoutId = R.layout.mvc_view_common_section_header;
	@Override
	public void loadView() {
		super.loadView();
		titleLabel = (TextView) getViewById(R.id.titleLabel);
	}
	@Override
	public void setModel(String title) {
		titleLabel.setText(title);
	}
}
