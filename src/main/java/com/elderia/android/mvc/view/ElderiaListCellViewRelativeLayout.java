/*
 * List cell base on a relative layout that waits for layout before binding its model. setModel
 * stores the model and binds it at once only when the cell is already laid out. Otherwise
 * onLayouted binds the stored model later.
 */
package com.elderia.android.mvc.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;

public abstract class ElderiaListCellViewRelativeLayout<T> extends ElderiaRelativeLayout implements LasqueListCellViewInterface<T> {
    public ElderiaListCellViewRelativeLayout(Context context) {
        super(context);
    }

    public ElderiaListCellViewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderiaListCellViewRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Holds the last value passed to setModel, including null; bindModel implementations read it.
     */
    public T model;

    abstract protected void bindModel();

    @Override
    protected void onLayouted() {
        super.onLayouted();
        // Binds a model that was set before layout finished.
        willBindModel();
    }

    @Override
    public void setModel(T model) {
        this.model = model;
        if (isLayouted()) {
            willBindModel();
        }
    }

    protected void willBindModel() {
        // A null model never reaches bindModel, so the cell keeps its previously bound content.
        if (this.model != null) {
            bindModel();
        }
    }
}
