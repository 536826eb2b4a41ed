/*
 * A TextView used as a button that attaches a TouchColorFilter when it is built, through initView
 * called from each constructor, and keeps it for its whole life. Enable and select changes are
 * forwarded to the filter only when the state actually changes. The LasqueViewInterface hooks are
 * empty.
 */
package com.obdaza.android.mvc.view.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewInterface;
import com.obdaza.android.util.task.TouchColorFilter;

public class LasqueTextButton extends TextView implements LasqueViewInterface
{

    public LasqueTextButton(Context context)
    {
        super(context);
        initView();
    }

    public LasqueTextButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public LasqueTextButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 所属列表索引
     */
    public int index;
    
    /**
     * Unlike in the image and relative buttons, this filter is never dropped, even when no click
     * listener is set.
     */
    private TouchColorFilter colorChangeListener;


    @Override
    public void loadView()
    {
    }

    protected void initView()
    {
        colorChangeListener = TouchColorFilter.attach(LasqueTextButton.this);
    }
    
    @Override
    public void viewDidLoad()
    {
    }

    @Override
    public void viewWillDestory()
    {
        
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
