/*
 * An image view that behaves as a button: setting a non-null click listener attaches a
 * TouchColorFilter, and clearing the listener detaches it. Enable and select changes reach that
 * filter only while it is attached. The LasqueViewInterface lifecycle hooks are left empty.
 */
package com.obdaza.android.mvc.view.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.LasqueViewInterface;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.obdaza.android.util.task.TouchColorFilter;

public class LasqueImageButton extends LasqueRemoteImageView implements LasqueViewInterface
{

    public LasqueImageButton(Context context)
    {
        super(context);
        // Each constructor ends with initView, which this class overrides as empty, so no filter
        // exists until a click listener is set.
        initView();
    }

    public LasqueImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public LasqueImageButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 所属列表索引
     */
    public int index;

    /**
     * This stays null while no click listener is set, and both forwarding methods check it before
     * using it.
     */
    private TouchColorFilter colorChangeListener;

    @Override
    public void loadView()
    {
    }

    @Override
    protected void initView()
    {
    }

    @Override
    public void viewDidLoad()
    {
    }

    @Override
    public void viewWillDestory()
    {

    }

    protected void bindColorChangeListener()
    {
        // The null check makes repeated setOnClickListener calls reuse the one filter instead of
        // attaching another.
        if (colorChangeListener == null)
        {
            colorChangeListener = TouchColorFilter.attach(this);
        }
    }

    protected void removeColorChangeListener()
    {
        colorChangeListener = null;
        // This clears the touch listener as well as the reference, so the next bind attaches a new
        // filter.
        this.setOnTouchListener(null);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Only a real state change is forwarded, and it is forwarded before super runs, while
        // isEnabled still returns the old value.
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

    @Override
    public void viewNeedRest()
    {

    }
}
