/*
 * An ImageView that can clip its content to a rounded rectangle and draw a border over it.
 * setCornerRadius and setStroke store their settings and invalidate the view. onDraw reuses one
 * RectF and one Path for both the clip and the border. The LasqueViewInterface callbacks, and the
 * initView that every constructor calls, have empty bodies here.
 */
package com.obdaza.android.util.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obdaza.android.mvc.view.LasqueViewInterface;

/**
 * 按图片矩阵绘制的图片视图，可设置圆角和描边
 */
public class MatrixRemoteImageView extends ImageView implements LasqueViewInterface
{
	public MatrixRemoteImageView(Context context)
	{
		super(context);
		initView();
	}

	public MatrixRemoteImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public MatrixRemoteImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 圆角半径（像素）
	 */
	private int cornerRadius;

	/**
	 * 描边画笔，未设置描边时为null
	 */
	private Paint strokePaint;

	private final RectF rect = new RectF();

	private final Path clipPath = new Path();

	/**
	 * 初始化（非UI设置）
	 */
	protected void initView()
	{
	}

	@Override
	public void loadView()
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

	@Override
	public void viewNeedRest()
	{
	}

	/**
	 * 设置圆角半径
	 * 
	 * @param radius
	 *            像素
	 */
	public void setCornerRadius(int radius)
	{
		cornerRadius = radius;
		invalidate();
	}

	/**
	 * 设置描边
	 * 
	 * @param color
	 *            颜色
	 * @param width
	 *            宽度（像素）
	 */
	public void setStroke(int color, int width)
	{
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(color);
		strokePaint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The clip spans the whole view. With a zero or negative radius, the image is drawn
		// without clipping.
		rect.set(0, 0, getWidth(), getHeight());
		if (cornerRadius > 0)
		{
			clipPath.reset();
			clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
			// save and restore limit the clip to the image drawing, so the border drawn afterwards
			// is not clipped.
			canvas.save();
			canvas.clipPath(clipPath);
			super.onDraw(canvas);
			canvas.restore();
		}
		else super.onDraw(canvas);

		if (strokePaint != null && strokePaint.getStrokeWidth() > 0)
		{
			// The stroke is centred on its path, so insetting by half its width keeps it inside
			// the view. The radius shrinks by the same amount: radius 10 with width 4 gives inset
			// 2 and radius 8.
			float inset = strokePaint.getStrokeWidth() / 2;
			rect.inset(inset, inset);
			float radius = Math.max(0, cornerRadius - inset);
			canvas.drawRoundRect(rect, radius, radius, strokePaint);
		}
	}
}
