/*
 * A slide switch drawn by shifting a wide image sideways inside a narrower view through its image
 * matrix. The slide range is the image width minus the view width: on rests at offset 0 and off
 * rests at minus that range. A touch either drags the image, where release past the midpoint picks
 * the state, or counts as a tap if lifted within 200 ms, which flips the state. Both paths end in
 * a 180 ms animation to the state's offset, plus a toggle callback when the state changes.
 */
package com.obdaza.android.mvc.view.widget.button;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obdaza.android.util.image.MatrixRemoteImageView;
import com.obdaza.android.util.task.TouchColorFilter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 可滑动切换的开关按钮
 */
public class LasqueSwitchButton extends MatrixRemoteImageView
{

    public LasqueSwitchButton(Context context)
    {
        super(context);
    }

    public LasqueSwitchButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LasqueSwitchButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private TouchColorFilter colorChangeListener;

    // 开关的状态
    private boolean switchOn;

    // 控件按下位置的X轴坐标
    private float touchDownX;

    // 滑块可移动的区域
    private int slideRange;

    // 总体控件宽度
    private int viewWidth;

    // 切换图片的宽度
    private int imageWidth;

    // 按下后短时间内抬起视为点击
    boolean touchPending;

    private SwitchButtonToggleListener toggleListener;

    /**
     * The offset follows the finger from the current state's resting offset and is clamped to
     * [-slideRange, 0]. For example, with slideRange 60 and the switch off (-60), a touch down at
     * 10 that is now at 40 gives 30 - 60 = -30.
     */
    private float clampTouchPosition(MotionEvent event)
    {
        float x = event.getX() - this.touchDownX + getStatePosition();
        x = x < -this.slideRange ? -this.slideRange : x > 0f ? 0f : x;
        return x;
    }

    private void updateSlideRange()
    {
        // Both widths must be known, so this is called from loadView and from setImageDrawable and
        // does work only once each has supplied its value.
        if (this.imageWidth > 0 && this.viewWidth > 0)
        {
            this.slideRange = this.imageWidth - this.viewWidth;
            if (this.slideRange > 0)
            {
                final float statePosition = getStatePosition();
                // The translate is posted to run later on the UI thread. The offset is captured
                // now, so a state change made before the runnable runs is not seen by it.
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getImageMatrix().setTranslate(statePosition, 0f);
                        invalidate();
                    }
                }, 0);

            }
        }
    }

    private float getStatePosition()
    {
        return switchOn ? 0 : -slideRange;
    }

    @Override
    protected void initView()
    {
        super.initView();
        colorChangeListener = TouchColorFilter.attach(LasqueSwitchButton.this);
    }

    public boolean isSwitchOn()
    {
        return switchOn;
    }

    @Override
    public void loadView()
    {
        super.loadView();
        // This reads the declared layout width, so only a fixed pixel width works; MATCH_PARENT
        // and WRAP_CONTENT are negative and fail the check in updateSlideRange.
        this.viewWidth = getLayoutParams().width;
        this.updateSlideRange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean extConsume = true;
        // With no image, or when disabled, events go to the normal view handling; otherwise every
        // event is consumed here.
        if (this.imageWidth > 0 && this.isEnabled())
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    removeCallbacks(resetTouchTask);
                    touchDownX = event.getX();
                    touchPending = true;
                    // touchPending stays true for 200 ms after the touch down, and an up before
                    // the reset runs is treated as a tap.
                    postDelayed(resetTouchTask, 200);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 控制图片位移
                    float x = clampTouchPosition(event);
                    getImageMatrix().setTranslate(x, 0f);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchPending)
                    {
                        animateSwitch(!isSwitchOn());
                    }
                    else
                    {
                        float x1 = clampTouchPosition(event);
                        // Midpoint rule: with slideRange 60 the threshold is -30, so a release at
                        // -20 turns the switch on and a release at -40 turns it off.
                        if (x1 > -0.5 * slideRange)
                        {
                            animateSwitch(true);
                        }
                        else
                        {
                            animateSwitch(false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture animates back to the current state, and the listener is
                    // not called.
                    animateSwitch(isSwitchOn());
                    break;
            }
        }
        else
        {
            extConsume = super.onTouchEvent(event);
        }
        return extConsume;
    }

    private Runnable resetTouchTask = new Runnable()
    {

        @Override
        public void run()
        {
            touchPending = false;
        }
    };

    private void animateSwitch(boolean on)
    {
        // The listener runs before switchOn changes, so isSwitchOn inside the callback still
        // returns the old state.
        if (switchOn != on)
        {
            if (toggleListener != null) toggleListener.onSwitchButtonToggled(this, on);
        }
        switchOn = on;
        // The animation starts from the matrix's present x translation, so it continues smoothly
        // from a drag or an unfinished animation.
        ValueAnimator animator = ValueAnimator.ofFloat(getImageTranslateX(), getStatePosition()).setDuration(180);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float x = (Float) animation.getAnimatedValue();
                getImageMatrix().setTranslate(x, 0f);
                invalidate();
            }
        });
        animator.start();
    }

    private float getImageTranslateX()
    {
        Matrix matrix = getImageMatrix();
        float[] val = new float[9];
        matrix.getValues(val);
        return val[Matrix.MTRANS_X];
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
        // fix imageMatrix while changing frame.
        Matrix matrix = getImageMatrix();
        // The nine matrix values are copied before super.setFrame so the slide offset can be
        // written back after the frame changes.
        float[] val = new float[9];
        matrix.getValues(val);
        boolean rs = super.setFrame(l, t, r, b);
        getImageMatrix().setValues(val);
        return rs;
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
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        if (drawable != null)
        {
            this.imageWidth = drawable.getIntrinsicWidth();
            this.updateSlideRange();
        }
    }

    /**
     * This changes state without calling the toggle listener or animating; the offset is applied
     * by the runnable posted in updateSlideRange.
     */
    public void setSwitchOn(boolean switchOn)
    {
        this.switchOn = switchOn;
        this.updateSlideRange();
    }

    public interface SwitchButtonToggleListener
    {
        public void onSwitchButtonToggled(LasqueSwitchButton button, boolean selected);
    }

    public void setToggleListener(SwitchButtonToggleListener toggleListener)
    {
        this.toggleListener = toggleListener;
    }

    @Override
    public void viewWillDestory()
    {
        toggleListener = null;
        super.viewWillDestory();
    }

}
