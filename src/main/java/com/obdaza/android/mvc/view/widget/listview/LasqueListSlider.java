/*
 * Vertical index strip that lays out one single-letter TextView per section title and reports
 * which one a finger is over. loadView finds the preview and strip views and copies text style and
 * item layout params from the strip's first child, so it must run before setListHeader. Touches on
 * the strip map y to a title index in selectAt, which shows that title in the preview and calls
 * the delegate. The preview fades out 800 ms after the finger lifts.
 */
package com.obdaza.android.mvc.view.widget.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueLinearLayout;
import com.obdaza.android.mvc.view.LasqueRelativeLayout;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

/**
 * 列表滚动条(列表分组用,右侧的z,y,x)
 * 
 */
public abstract class LasqueListSlider extends LasqueRelativeLayout {

	public LasqueListSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LasqueListSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LasqueListSlider(Context context) {
		super(context);
	}
	
	/**
	 * 滑条上的字体颜色
	 */
	private ColorStateList textColors;
	
	/**
	 * 滑条上的字体大小
	 */
	private float textSize;
	
	/**
	 * 滑条滑块布局参数
	 */
	private LinearLayout.LayoutParams itemLayoutParams;
	
	/**
	 * 滑条滑块字母预览
	 */
	private TextView previewView;
	
	/**
	 * 滑条及滑块
	 */
	private LasqueLinearLayout sliderView;
	
	public interface LasqueListSliderDelegate {
		
		/**
		 * 滑条滑动回调
		 * 
		 * @param index 滑条滑动到的索引
		 */
		public void onListSliderTouch(int index);
	}

	private LasqueListSliderDelegate delegate;
	
	/**
	 * 滑条Header标题列表
	 */
	private ArrayList<String> titles;
	
	/**
	 * 设置列表滑条代理 (到UI的控制代理)
	 * 
	 * @param delegate 
	 */
	public void setDelegate(LasqueListSliderDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * 设置列表滑条标题数组
	 * 
	 * @param keys 标题数组
	 */
	@SuppressLint("DefaultLocale")
	public void setListHeader(ArrayList<String> keys) {
		sliderView.removeAllViews();
		// Null or empty keys hide the slider and keep the previous titles.
		if (keys == null || keys.size() <= 0) {
			showView(false);
			return;
		}
		titles = new ArrayList<String>(keys.size());
		showView(true);
		for (String key : keys) {
			TextView item = new TextView(getContext());
			item.setTextColor(textColors);
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Empty or multi-character keys show as '*', so every item holds a single character.
			if (key.isEmpty() || key.length() > 1) key = "*";
			key = key.toUpperCase();
			titles.add(key);
			item.setText(key);
			item.setGravity(Gravity.CENTER);
			sliderView.addView(item, itemLayoutParams);
		}
	}
	
	/**
	 * 延迟隐藏预览窗口
	 */
	Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			fadePreview(0.0f);
		}
	};
	
	/**
	 * 滑条选中
	 * 
	 * @param y
	 */
	final void selectAt(float y) {
		// Each item is itemLayoutParams.height tall; e.g. height 40 and y 130 give floor(3.25) =
		// 3. A y above the strip is clamped to 0, and one below it to the last title.
		int selection = (int)Math.floor(y / itemLayoutParams.height);
		if (selection < 0) {
			selection = 0;
		} else if (selection >= titles.size()) {
			selection = titles.size() - 1;
		}
		previewView.setText(titles.get(selection));
		// This needs titles stored by an earlier setListHeader call with non-empty keys.
		if (delegate != null) delegate.onListSliderTouch(selection);
	}
	
	/**
	 * 预览窗口透明度动画
	 * 
	 * @param alpha
	 */
	final void fadePreview(float alpha) {
		previewView.clearAnimation();
		ViewPropertyAnimator.animate(previewView)
		.alpha(alpha)
		.setDuration(200);
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Cancels a pending fade-out so a quick second touch keeps the preview visible.
				removeCallbacks(hideRunnable);
				fadePreview(1);
				selectAt(event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				selectAt(event.getY());
				break;
			case MotionEvent.ACTION_UP:
				selectAt(event.getY());
				postDelayed(hideRunnable, 800);
				break;
			default:
				break;
			}
			// Consuming every event keeps the following MOVE and UP events coming to this
			// listener.
			return true;
		}
	};
	
	@Override
	public void loadView() {
		super.loadView();
		
		previewView = (TextView) getViewById(context.getResId("preview"));
		ViewHelper.setAlpha(previewView, 0);
		
		sliderView = (LasqueLinearLayout) getViewById(context.getResId("sliderView"));
		sliderView.setOnTouchListener(touchListener);
		// The first child in the layout serves only as a style template; setListHeader later
		// removes it.
		TextView item = (TextView) sliderView.getChildAt(0);
		textSize = item.getTextSize();
		textColors = item.getTextColors();
		itemLayoutParams = sliderView.getViewParams(item);
	}
	
    @Override
    public void viewWillDestory(){
    	// Drops the delegate so touches after teardown reach no list.
    	this.delegate = null;
    	super.viewWillDestory();
    }
}
