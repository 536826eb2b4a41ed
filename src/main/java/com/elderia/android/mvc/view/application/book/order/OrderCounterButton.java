/*
 * A quantity stepper. A text label shows the count, and two image buttons report reduce and add
 * taps to a delegate. The view keeps no count of its own: the delegate decides the new quantity
 * and pushes it back through setCounter, and can turn the reduce button on or off. loadView must
 * run before setCounter or setCountReduceButtonEnabled, since both use child views that loadView
 * looks up.
 */
package com.elderia.android.mvc.view.application.book.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.button.LasqueImageButton;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

public class OrderCounterButton extends ElderiaRelativeLayout implements View.OnClickListener {
    public static final int layoutId = R.layout.mvc_view_order_counter_button;

    private TextView counterText;
    private LasqueImageButton countReduceBtn;
    private LasqueImageButton countAddBtn;
    /**
     * onClick calls this without checking, so it must be set before the first tap.
     */
    private OnCounterClickDelegate delegate;

    public interface OnCounterClickDelegate {
        public void onCountReduceClick();
        public void onCountAddClick();
    }

    public OrderCounterButton(Context context) {
        super(context);
    }

    public OrderCounterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderCounterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadView() {
        super.loadView();
        this.counterText = (TextView) this.getViewById(R.id.counter);

        this.countAddBtn = (LasqueImageButton) this.getViewById(R.id.countAddBtn);
        // Both buttons share this view as listener; onClick tells them apart by id.
        this.countAddBtn.setOnClickListener(this);
        
        this.countReduceBtn = (LasqueImageButton) this.getViewById(R.id.countReduceBtn);
        this.countReduceBtn.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Taps are not filtered for fast repeats here, so every tap reaches the delegate.
        switch (v.getId()) {
            case R.id.countReduceBtn:
                delegate.onCountReduceClick();
                break;
            case R.id.countAddBtn:
                delegate.onCountAddClick();
                break;
        }
    }
    
    public void setCountReduceButtonEnabled(boolean enabled) {
        this.countReduceBtn.setEnabled(enabled);
    }

    public void setCounter(int quantity) {
        // Any int is shown as given, including zero or negative values.
        this.counterText.setText(String.valueOf(quantity));
    }

    public void setDelegate(OnCounterClickDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();
    }
}
