/*
 * Text view for a tile's selection number, sized from the tile pixel size passed to the
 * constructor.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PhotoListGridNumber extends TextView
{
	
	public PhotoListGridNumber(Context context)
	{
		super(context);
	}
	
	public PhotoListGridNumber(Context context, int tileWidth)
	{
		this(context);
		this.setMaxHeight(tileWidth);
		this.setMaxWidth(tileWidth);
		// Without font padding, the digit sits closer to the maximum height.
		this.setIncludeFontPadding(false);
		// Example: a 344 px tile gives 275.2 px text and a left margin of 34 px, the int of 34.4.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(tileWidth*0.8));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins((int)(tileWidth*0.1), 0, 0, 0);
		this.setLayoutParams(params);
	}

	public PhotoListGridNumber(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	

	
	
	
}
