/*
 * Darkens or lightens a view while it is touched or selected, using a 4x5 colour matrix. An
 * ImageView gets the matrix as its colour filter, and other non-colour backgrounds get it as a
 * drawable filter. A ColorDrawable background instead has its colour shifted, and the colour is
 * later restored from originalColor. onTouch applies the filter on press and clears it on release,
 * and the static helpers apply or clear it on a bare drawable.
 */
package com.obdaza.android.util.task;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obdaza.android.util.ColorUtil;

/**
 * Touch Filter
 * 
 */
public final class TouchColorFilter implements View.OnTouchListener 
{
	/**
	 * 颜色过滤类型
	 * 
	 */
	public static enum FilterType 
	{
        /**
         * Rows are R, G, B and A, and the fifth column is an offset added to that channel; DARK
         * subtracts 50 from each colour channel and LIGHT adds 50, leaving alpha unchanged.
         */
        DARK(new float[] 
		{
			1.0F, 0.0F, 0.0F, 0.0F, -50.0F, 
			0.0F, 1.0F, 0.0F, 0.0F, -50.0F, 
			0.0F, 0.0F, 1.0F, 0.0F, -50.0F, 
			0.0F, 0.0F, 0.0F, 1.0F, 0.0F
		}),
		LIGHT(new float[] 
		{
			1.0F, 0.0F, 0.0F, 0.0F, 50.0F, 
			0.0F, 1.0F, 0.0F, 0.0F, 50.0F, 
			0.0F, 0.0F, 1.0F, 0.0F, 50.0F, 
			0.0F, 0.0F, 0.0F, 1.0F, 0.0F
		});

		FilterType(float[] matrix)
		{
			this.matrix = matrix;
		}

        private float[] matrix;
        public final float[] getMatrix() 
        {
            // Returns the enum's own array, shared by every caller.
            return matrix;
        }
	}

	// 视图背景的原始颜色
	private int originalColor;

    // 颜色过滤类型
    private FilterType filterType;

    /**
     * Touch Filter
     * 
     * @param type 过滤类型
     */
	private TouchColorFilter(FilterType type)
	{
        filterType = type;
	}

    /**
     * 增加触控过滤器（深色）
     * 
     * @param view need filter view
     * @return
     */
    public static TouchColorFilter attach(View view)
    {
        // Always uses DARK; returns null without touching anything when view is null.
        FilterType type = FilterType.DARK;
        TouchColorFilter filter = null;
        if (view != null && type != null)
        {
            filter = new TouchColorFilter(type);
            // Replaces any touch listener already set on the view.
            view.setOnTouchListener(filter);
        }
        return filter;
    }

    /**
     * Set Pressed Filter
     * 
     * @param view
     * @param enabled
     */
    public final void setPressedFilter(View view, boolean enabled)
    {
        if (enabled) applyFilterToView(view, null);
        else applyFilterToView(view, filterType);
    }

    /**
     * Set Selected Filter
     * 
     * @param view
     * @param selected
     */
    public final void setSelectedFilter(View view, boolean selected)
    {
        if (selected) applyFilterToView(view, filterType);
        else applyFilterToView(view, null);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) 
    {
		// Disabled and selected views are skipped, so a touch neither darkens a disabled view nor
		// clears a selected view's filter.
		if (view.isEnabled() && !view.isSelected()) 
		{
			switch (event.getAction()) 
			{
                case MotionEvent.ACTION_DOWN:
                    applyFilterToView(view, filterType);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    applyFilterToView(view, null);
                    break;
                default:
                    break;
			}
		}
		// Returning false leaves the event unconsumed so click handling still runs.
		return false;
	}

    private void applyFilterToView(View view, FilterType type)
    {
		if (view instanceof ImageView) 
		{
			ImageView imageView = (ImageView) view;
			// The old filter is cleared first, and a new one is set only for a non-null type.
			imageView.clearColorFilter();
			if (type != null) 
			{
				imageView.setColorFilter(new ColorMatrixColorFilter(type.getMatrix()));
			}
		} 
        else 
		{
            Drawable background = view.getBackground();
			if (background != null) 
			{
                if (background instanceof ColorDrawable)
                {
                    ColorDrawable colorDrawable = (ColorDrawable) background;
                    // Below API level 11 nothing changes and originalColor is written back as is.
                    int savedColor = this.originalColor;
                    if (Build.VERSION.SDK_INT >= 11)
                    {
                        if (type != null)
                        {
                            // The current colour is saved before shifting so a release can restore
                            // it; without a prior press, release restores the initial 0 or an
                            // older colour.
                            savedColor = ColorUtil.getDrawableColor(colorDrawable);
                            float[] matrix = type.getMatrix();
                            if (colorDrawable != null)
                            {
                                int color = ColorUtil.getDrawableColor(colorDrawable);
                                if (matrix.length == 20)
                                {
                                    // 按矩阵的偏移量调整 RGB 通道，保留透明度
                                    String hex = String.format("%#010x", Integer.valueOf(color));
                                    // For 0xFF336699, "%#010x" gives "0xff336699", zero-padded so
                                    // alpha always has two digits; substrings 2-4, 4-6, 6-8 and
                                    // 8-10 are alpha, red, green and blue. With DARK, red 51-50=1,
                                    // green 102-50=52 and blue 153-50=103, with alpha kept, give
                                    // #ff013467.
                                    int red = ColorUtil.addClamped(Integer.parseInt(hex.substring(4, 6), 16), (int) matrix[4]);
                                    int green = ColorUtil.addClamped(Integer.parseInt(hex.substring(6, 8), 16), (int) matrix[9]);
                                    int blue = ColorUtil.addClamped(Integer.parseInt(hex.substring(8, 10), 16), (int) matrix[14]);
                                    color = Color.parseColor(String.format("#%s%02x%02x%02x", hex.substring(2, 4),
                                            Integer.valueOf(red), Integer.valueOf(green), Integer.valueOf(blue)));
                                }
                                ColorUtil.setDrawableColor(colorDrawable, color);
                            }
                        }
                        else
                        {
                            ColorUtil.setDrawableColor(colorDrawable, savedColor);
                        }
                    }
                    this.originalColor = savedColor;
                } 
                else
                {
                    // Non-colour backgrounds get the matrix as a colour filter.
                    TouchColorFilter.applyFilterToDrawable(background, type);
                }
			}
		}
    }

    /**
     * 应用深色过滤
     * 
     * @param drawable
     */
    public static void applyDark(Drawable drawable)
    {
        TouchColorFilter.applyFilterToDrawable(drawable, FilterType.DARK);
    }

    private static void applyFilterToDrawable(Drawable drawable, FilterType type)
    {
        if (drawable != null)
        {
            // Clearing before setting keeps filters from stacking; a null type only clears.
            drawable.clearColorFilter();
            if (type != null)
            {
                drawable.setColorFilter(new ColorMatrixColorFilter(type.getMatrix()));
            }
        }
    }

    /**
     * 清除过滤效果
     * 
     * @param drawable
     */
    public static void clearFilter(Drawable drawable)
    {
        TouchColorFilter.applyFilterToDrawable(drawable, null);
    }
}
