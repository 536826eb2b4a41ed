/*
 * Text area combined with a word-count label, loaded from its own layout, with the framework host
 * set as its context before the base class initializes. The child views are looked up here and set
 * into the inherited fields.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.LasqueTextarea;
import com.obdaza.android.mvc.view.widget.LasqueTextareaCombo;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;

/**
 * 多行输入框：构造函数重写，绑定context
 */
public class ElderiaTextareaCombo extends LasqueTextareaCombo {
    /** 当前视图配置ID */
    public static final int layoutId = R.layout.mvc_view_widget_textarea_combo;

    public ElderiaTextareaCombo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ElderiaTextareaCombo(Context context) {
        super(context);
    }

    public ElderiaTextareaCombo(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        context = AppContext.getFramework();
        super.initView();
    }

    @Override
    public void loadView() {
        // The textarea and wordsTotal fields are filled in before super.loadView, so base loading
        // code that uses these fields finds them set.
        textarea = (LasqueTextarea) getViewById(R.id.textarea);
        wordsTotal = (TextView) getViewById(R.id.wordsTotal);
        super.loadView();
    }
}
