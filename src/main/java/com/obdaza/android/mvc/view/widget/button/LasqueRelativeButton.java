/*
 * A RelativeLayout-based button that carries public index, idTag and typeTag values for its
 * callers. It binds a TouchColorFilter when a non-null click listener is set and drops it when the
 * listener is cleared. Enable and select changes reach the filter only while it is bound and only
 * when the state actually changes.
 */
package com.obdaza.android.mvc.view.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.LasqueRelativeLayout;
import com.obdaza.android.util.task.TouchColorFilter;

public class LasqueRelativeButton extends LasqueRelativeLayout
{

    public LasqueRelativeButton(Context context)
    {
        super(context);
    }

    public LasqueRelativeButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LasqueRelativeButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * 所属列表索引
     */
    public int index;
    /**
     * This class never reads or writes these tags.
     */
    public long idTag;
    public int typeTag;

    /**
     * It is protected so subclasses can check it, and it stays null until setOnClickListener
     * receives a non-null listener.
     */
    protected TouchColorFilter colorChangeListener;

    protected void bindColorChangeListener()
    {
        if (colorChangeListener == null)
        {
            colorChangeListener = TouchColorFilter.attach(this);
        }
    }

    protected void removeColorChangeListener()
    {
        colorChangeListener = null;
        this.setOnTouchListener(null);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        if (colorChangeListener != null && this.isEnabled() != enabled)
        {
            colorChangeListener.setPressedFilter(this, enabled);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(OnClickListener l)
    {
        if (l != null)
        {
            bindColorChangeListener();
        }
        else
        {
            // A null listener detaches the filter and the touch listener before super clears the
            // click listener.
            removeColorChangeListener();
        }
        super.setOnClickListener(l);
    }

    @Override
    public void setSelected(boolean selected)
    {
        if (colorChangeListener != null && this.isSelected() != selected)
        {
            colorChangeListener.setSelectedFilter(this, selected);
        }
        super.setSelected(selected);
    }
}
