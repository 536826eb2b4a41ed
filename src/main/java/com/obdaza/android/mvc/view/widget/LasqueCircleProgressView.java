/*
 * Draws a circular progress ring: a full ring in the background color, then an arc in the progress
 * color that starts at the top and sweeps clockwise by 360 degrees times the stored fraction. The
 * color and line-width setters only store values and do not trigger a redraw, so they show on the
 * next draw. setProgress redraws at once from the UI thread, and setProgressInThread schedules the
 * redraw from other threads. onDraw fits the ring into a square in the top-left corner whose side
 * is the smaller of the view's width and height.
 */
package com.obdaza.android.mvc.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LasqueCircleProgressView extends View {

    public LasqueCircleProgressView(Context context) {
        super(context);
        // This class's field initializers have already run here, since they execute right after
        // super returns.
        initView();
    }

    public LasqueCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LasqueCircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 背景颜色,默认为白色
     */
    private int backColor = Color.WHITE;

    /**
     * 设置背景颜色
     *
     * @param backColor 背景颜色
     */
    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    /**
     * 获取背景颜色
     *
     * @return 背景颜色
     */
    public int getBackColor() {
        return backColor;
    }

    /**
     * 通过资源设置背景颜色
     *
     * @param backColor 资源ID
     */
    public void setBackColorResouce(int backColor) {
        // The color is resolved once at call time; no redraw is requested.
        this.backColor = getContext().getResources().getColor(backColor);
    }

    /**
     * 进度颜色,默认为蓝色
     */
    private int progressColor = Color.BLUE;

    /**
     * 设置进度颜色
     *
     * @param progressColor 进度颜色
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * 获取进度颜色
     *
     * @return 进度颜色
     */
    public int getProgressColor() {
        return progressColor;
    }

    /**
     * 通过资源来设置进度颜色
     *
     * @param progressColor 资源ID
     */
    public void setProgressColorResouce(int progressColor) {
        this.progressColor = getContext().getResources().getColor(
                progressColor);
    }

    /**
     * 自定义参数,曲线宽度,为圆环宽度
     */
    private int lineWidth;

    /**
     * 设置曲线宽度。默认为圆环大小的16%.其中圆环大小为 canvas宽高中的最小值
     *
     * @param lineWidth 曲线宽度
     */
    public void setLineWidth(int lineWidth) {
        // Zero means onDraw uses 16% of the ring's side instead.
        this.lineWidth = lineWidth;
    }

    /**
     * 获取曲线宽度。默认为圆环大小的16%.其中圆环大小为 canvas宽高中的最小值
     *
     * @return 曲线宽度
     */
    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * 圆环区域
     */
    private RectF arcRect = new RectF();

    /**
     * 初始化View。当View被创建时调用
     */
    protected void initView() {
    }

    /**
     * Paint 对象
     */
    private Paint paint = new Paint();

    /**
     * 进度百分比 0 - 1
     */
    private float progress;

    /**
     * 设置进度百分比
     *
     * @param progress 值为 0 - 1
     */
    public void setProgress(float progress) {
        // invalidate must be called on the UI thread; the value is not clamped to 0 - 1.
        this.progress = progress;
        invalidate();
    }

    /**
     * 在非主线程设置进度百分比
     *
     * @param progress 值为 0 - 1
     */
    public void setProgressInThread(float progress) {
        this.progress = progress;
        // postInvalidate queues the redraw on the UI thread, so this may be called from any
        // thread.
        postInvalidate();
    }

    /**
     * 获取进度百分比
     *
     * @return progress 值为 0 - 1
     */
    public float getProgress() {
        return progress;
    }

    /**
     * view 重绘
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // canvas宽高中的最小值
        int maxSideLength = Math.min(getWidth(), getHeight());
        // 如果默认线宽为0，默认为圆环的16%
        float progessLineW = lineWidth == 0 ? maxSideLength * 0.16f : lineWidth;

        paint.setAntiAlias(true);
        paint.setColor(backColor);
        // 清空画布
        canvas.drawColor(Color.TRANSPARENT);
        // 设置圆环样式
        paint.setStrokeWidth(progessLineW);
        paint.setStyle(Paint.Style.STROKE);
        // 创建圆环区域
        arcRect.left = progessLineW * 0.5f;
        arcRect.top = arcRect.left;
        arcRect.right = maxSideLength - arcRect.left;
        arcRect.bottom = maxSideLength - arcRect.top;
        // -90 degrees starts at 12 o'clock, and positive sweeps go clockwise.
        canvas.drawArc(arcRect, -90, 360, false, paint);

        // Progress of zero or below draws only the background ring; 0.25 sweeps 90 degrees to 3
        // o'clock.
        if (progress > 0) {
            paint.setColor(progressColor);
            canvas.drawArc(arcRect, -90, 360 * progress, false, paint);
        }
    }


}
