/*
 * Splits a container of a given width and height into rectangles for a layout style from 1 to 9,
 * where the style number equals the number of cells produced. The main constructor computes every
 * rectangle once from the size and spacing and stores them by index, and getRect hands them back
 * later. The two CameraHost constructors pass the spacing (default 5) through dip2px and then
 * delegate to the main one. Cells are separated by exactly one spacing, with no outer margin.
 */
package com.obdaza.android.mvc.view.widget;

import android.graphics.Rect;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.CameraSize;

/**
 * Calculate the layout of the different layout style
 * 计算不同布局样式的布局
 */
public class SquaredLayout
{
	/**
	 * Style number selecting the switch case; any value outside 1 to 9 leaves every slot of rects
	 * null.
	 */
	private int layoutStyle;
	private int spacing;
    /**
     * Nine slots, enough for style 9; slots at or past the style's cell count stay null.
     */
    private Rect[] rects = new Rect[9];
    private CameraSize container;

    /**
     * Initialize the layout size.
     * 初始化布局大小
     *
     * @param container  View size. 视图大小
     * @param layoutStyle Layout style. 布局样式
     * @param spacing  Spacing. 间隙
     */
    public SquaredLayout(CameraSize container, int layoutStyle, int spacing)
    {
        this.container = container;
        this.layoutStyle = layoutStyle;
        this.spacing = spacing;
        
        // Cell size for two-per-row grids, where one gap is shared between two cells. With width
        // 300 and spacing 6, halfWidth is 147, so the second column runs from 153 to 300.
        float halfWidth = (this.container.width - this.spacing) * 0.5f;
        float halfHeight = (this.container.height - this.spacing) * 0.5f;
        // Cell size for three-per-row grids: the space left after two gaps, divided by three.
        // Width 300 with spacing 6 gives 96.
        float quarterWidth = (this.container.width - this.spacing * 2) / 3.0f;
        float quarterheight = (this.container.height - this.spacing * 2) / 3.0f;
        // A cell spanning two grid tracks plus the gap between them. With the numbers above this
        // is 96*2+6 = 198, so the third column starts at largeWidth + spacing = 204 and ends at
        // 300.
        float largeWidth = (quarterWidth * 2) + this.spacing;
        float largeHeight = (quarterheight * 2) + this.spacing;

        // Within each case, cells are indexed by top edge, then by left edge.
        switch(this.layoutStyle)
        {
	        case 1:
	        	rects[0] = createRect(0, 0, this.container.width, this.container.height);
	        	break;
	    	case 2:
	            rects[0] = createRect(0, 0, halfWidth, this.container.height);
	            rects[1] = createRect(halfWidth + this.spacing, 0, halfWidth, this.container.height);
	    		break;
	    	case 3:
	    		rects[0] = createRect(0, 0, halfWidth, this.container.height);
	            rects[1] = createRect(halfWidth + this.spacing, 0, halfWidth, halfHeight);
	            rects[2] = createRect(halfWidth + this.spacing, halfHeight + this.spacing, halfWidth, halfHeight);
	    		break;
	    	case 4:
	    		rects[0] = createRect(0, 0, halfWidth, halfHeight);
	            rects[1] = createRect(halfWidth + this.spacing, 0, halfWidth, halfHeight);
	            rects[2] = createRect(0, halfHeight + this.spacing, halfWidth, halfHeight);
	            rects[3] = createRect(halfWidth + this.spacing, halfHeight + this.spacing, halfWidth,halfHeight);
	    		break;
	    	case 5:
	    		// A large cell covering two columns and two rows, a tall cell beside it, and three
	    		// cells along the bottom.
	    		rects[0] = createRect(0, 0, largeWidth, largeHeight);
	            rects[1] = createRect(largeWidth + this.spacing, 0, quarterWidth, largeHeight);
	            rects[2] = createRect(0, largeHeight + this.spacing, quarterWidth, quarterheight);
	            rects[3] = createRect(quarterWidth + this.spacing, largeHeight + this.spacing, quarterWidth, quarterheight);
	            rects[4] = createRect(largeWidth + this.spacing, largeHeight + this.spacing, quarterWidth, quarterheight);
	    		break;
	    	case 6:
	    		// A large cell at the top left, two stacked cells to its right, and three cells
	    		// across the bottom.
	    		rects[0] = createRect(0, 0, largeWidth, largeHeight);
	            rects[1] = createRect(largeWidth + this.spacing, 0, quarterWidth, quarterheight);
	            rects[2] = createRect(largeWidth + this.spacing, quarterheight + this.spacing, quarterWidth, quarterheight);
	            rects[3] = createRect(0, largeHeight + this.spacing, quarterWidth, quarterheight);
	            rects[4] = createRect(quarterWidth + this.spacing, largeHeight + this.spacing, quarterWidth,quarterheight);
	            rects[5] = createRect(largeWidth + this.spacing, largeHeight + this.spacing, quarterWidth,quarterheight);
	    		break;
	    	case 7:
	    		// A 3x3 grid in which cell 0 spans the top two rows of the left column and cell 4
	    		// spans the bottom two rows of the right column, leaving seven cells.
	    		rects[0] = createRect(0, 0, quarterWidth, largeHeight);
	    		rects[1] = createRect(quarterWidth + this.spacing, 0, quarterWidth, quarterheight);
	            rects[2] = createRect(largeWidth + this.spacing, 0, quarterWidth, quarterheight);
	
	            rects[3] = createRect(quarterWidth + this.spacing, quarterheight + this.spacing, quarterWidth, quarterheight);
	            rects[4] = createRect(largeWidth + this.spacing, quarterheight + this.spacing, quarterWidth, largeHeight);
	
	            rects[5] = createRect(0, largeHeight + this.spacing, quarterWidth, quarterheight);
	            rects[6] = createRect(quarterWidth + this.spacing, largeHeight + this.spacing, quarterWidth, quarterheight);
	    		break;
	    	case 8:
	            // Like style 7, but the lower right cell is a single grid cell, so the bottom
	            // right corner gets its own cell and there are eight cells.
	            rects[0] = createRect(0, 0, quarterWidth, largeHeight);
	            rects[1] = createRect(quarterWidth + this.spacing, 0, quarterWidth, quarterheight);
	            rects[2] = createRect(largeWidth + this.spacing, 0, quarterWidth, quarterheight);
	
	            rects[3] = createRect(quarterWidth + this.spacing, quarterheight + this.spacing, quarterWidth, quarterheight);
	            rects[4] = createRect(largeWidth + this.spacing, quarterheight + this.spacing, quarterWidth, quarterheight);
	
	            rects[5] = createRect(0, largeHeight + this.spacing, quarterWidth, quarterheight);
	            rects[6] = createRect(quarterWidth + this.spacing, largeHeight + this.spacing, quarterWidth, quarterheight);
	            rects[7] = createRect(largeWidth + this.spacing, largeHeight + this.spacing, quarterWidth, quarterheight);
	    		break;
	    	case 9:	    
	    		// A full 3x3 grid of equal cells.
	    		rects[0] = createRect(0, 0, quarterWidth, quarterheight);
	            rects[1] = createRect(quarterWidth + this.spacing, 0, quarterWidth, quarterheight);
	            rects[2] = createRect(largeWidth + this.spacing, 0, quarterWidth, quarterheight);
	
	            rects[3] = createRect(0, quarterheight + this.spacing, quarterWidth, quarterheight);
	            rects[4] = createRect(quarterWidth + this.spacing, quarterheight + this.spacing,quarterWidth, quarterheight);
	            rects[5] = createRect(largeWidth + this.spacing, quarterheight + this.spacing, quarterWidth, quarterheight);
	
	            rects[6] = createRect(0, largeHeight + this.spacing, quarterWidth, quarterheight);
	            rects[7] = createRect(quarterWidth + this.spacing, largeHeight + this.spacing, quarterWidth, quarterheight);
	            rects[8] = createRect(largeWidth + this.spacing, largeHeight + this.spacing, quarterWidth, quarterheight);
	    		break;    		
    	}
    }

    /**
     * Initialize the layout size.
     * 初始化布局大小
     *
     * @param container View size. 视图大小
     * @param layoutStyle Layout style. 布局样式
     * @param context Compat tool. 兼容工具
     */
    public SquaredLayout(CameraSize container, int layoutStyle, CameraHost context)
    {
        // Uses a spacing of 5 before conversion.
        this(container, layoutStyle, context, 5);
    }

    /**
     * Initialize the layout size.
     * 初始化布局大小
     *
     * @param container View size. 视图大小
     * @param layoutStyle Layout style. 布局样式
     * @param context Compat tool. 兼容工具
     * @param spacing  Spacing. 间隙
     */
    public SquaredLayout(CameraSize container, int layoutStyle, CameraHost context, int spacing)
    {
        // The spacing is converted by context.dip2px and the result goes to the main constructor,
        // so context must not be null.
        this(container, layoutStyle, context.dip2px((float) spacing));
    }

    private static Rect createRect(float x, float y, float  w, float  h)
    {
        // Each edge is floored from the float sum x + w rather than adding a floored width, so
        // neighbouring cells keep their gap. For example, width 101 with spacing 4 gives halfWidth
        // 48.5, so cell 0 ends at 48 and cell 1 spans 52 to 101.
        Rect rect = new Rect();
        rect.left = (int)Math.floor(x);
        rect.top = (int)Math.floor(y);
        rect.right = (int)Math.floor(x + w);
        rect.bottom = (int)Math.floor(y + h);
        return rect;
    }

    /**
     * Get rectangle size
     * 获取矩形大小
     *
     * @param i index of the rectangle.
     * @return Rect
     */
    public Rect getRect(int i)
    {
        // Indices 0 to 8 return the stored Rect or null, and any other index throws
        // ArrayIndexOutOfBoundsException. The same Rect instance is returned on each call, so
        // changes made to it persist.
        return rects[i];
    }
}
