/*
 * List cell base on a linear layout that waits for layout before binding its model. setModel
 * stores the model and binds it at once only when the cell is already laid out. Otherwise
 * onLayouted binds the stored model later.
 */
package com.elderia.android.mvc.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;

public abstract class ElderiaListCellViewLinearLayout<T> extends ElderiaLinearLayout implements LasqueListCellViewInterface<T> {
    public ElderiaListCellViewLinearLayout(Context context) {
        super(context);
    }

    public ElderiaListCellViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderiaListCellViewLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    abstract protected void bindModel();

    @Override
    protected void onLayouted() {
        super.onLayouted();
        // Binds a model that was set before layout finished.
        willBindModel();
    }

    protected T model;

    @Override
    public void setModel(T model) {
        this.model = model;
        if (isLayouted()) {
            willBindModel();
        }
    }

    protected void willBindModel() {
        // A null model never reaches bindModel, so setting null leaves the views showing whatever
        // was last bound.
        if (this.model != null) {
            bindModel();
        }
    }
}
