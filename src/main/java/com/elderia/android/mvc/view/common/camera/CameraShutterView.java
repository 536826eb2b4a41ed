/*
 * Shutter overlay that opens or closes with a fold: the view scales vertically from its top edge
 * while an inner origami layer fades. setOpenState picks the path. Below API 11 it just shows or
 * hides; without animation it resets scale and translation at once; otherwise it runs both
 * animations together. When the animated path ends, finishAnimation hides the origami layer, hides
 * the whole view if it was closing, and tells the delegate.
 */
package com.elderia.android.mvc.view.common.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.obdaza.android.util.anim.AnimationHelper;
import com.obdaza.android.util.anim.AnimationListenerAdapter;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * 相机快门视图，开启和关闭时播放折纸动画
 */
public class CameraShutterView extends ElderiaRelativeLayout {

    public interface CameraShutterViewDelegate {
        /**
         * opened is the state that was just reached.
         */
        public void onCameraShutterAminEnd(boolean opened);
    }

    private class OrigamiListenerAdapter extends AnimationListenerAdapter {
        /**
         * Direction of the animation this listener ends.
         */
        private boolean opening;

        public OrigamiListenerAdapter(boolean opening) {
            this.opening = opening;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            finishAnimation(opening);
        }
    }

	public static final int layoutId = R.layout.common_camera_shutter_view ;
	
	/**
	 * Last state requested through setOpenState.
	 */
	private boolean opened;
	private LinearLayout origamiView;
	private CameraShutterViewDelegate delegate;

	public CameraShutterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CameraShutterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraShutterView(Context context) {
		super(context);
	}

	@Override
	public void loadView() {
		super.loadView();
		this.origamiView = getViewById(R.id.origami);
		// The origami layer is shown only while an animation runs.
		showView(this.origamiView, false);
	}

    private void finishAnimation(boolean opened) {
        this.origamiView.clearAnimation();
        AnimationHelper.cancel(this);
        showView(this.origamiView, false);
        if (!opened) {
            // A closing view stays visible until its animation ends and is hidden here.
            showView(false);
        }
        if (this.delegate != null) {
            this.delegate.onCameraShutterAminEnd(opened);
        }
    }

	public void setOpenState(boolean opened, boolean animted) {
		this.opened = opened;
		if (Build.VERSION.SDK_INT < 11) {
			showView(this.opened);
			// On old API levels nothing animates, but an animated request still gets its end
			// callback right away.
			if (animted) {
				finishAnimation(this.opened);
			}
		} else if (!animted) {
			showView(this.opened);
			// Undoes any scale or offset a cancelled animation left behind.
			setScaleY(1.0f);
			setTranslationY(0.0f);
			showView(this.origamiView, false);
		} else {
			// Named for the target state: true when opening.
			boolean isFromOpen = this.opened;
			this.origamiView.clearAnimation();//清除掉原折纸效果
			AnimationHelper.cancel(this);//取消当前视图动画
			// The origami layer fades from 0.7 to 0 when opening and from 0 to 0.7 when closing,
			// over 360 ms.
			float fromAlpha = isFromOpen ? 0.7f : 0.0f;
			float toAlpha = isFromOpen ? 0.0f : 0.7f;
			AlphaAnimation alphaAnim = new AlphaAnimation(fromAlpha, toAlpha);
			alphaAnim.setDuration(360);
			alphaAnim.setInterpolator(new AccelerateInterpolator(1.5f));

			showView(this.origamiView, true);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new AccelerateInterpolator(1.5f));
            animationSet.setDuration(360);
            float startY = (isFromOpen ? 0.0f : 1.0f);
            float stopY = 1.0f - startY;
            // Type 1 is Animation.RELATIVE_TO_SELF; the pivot at (0, 0) fixes the top edge while
            // height grows from 0 to 1 when opening, or shrinks from 1 to 0 when closing.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, startY, stopY, 1, 0.0f, 1, 0.0f);
            animationSet.addAnimation(scaleAnimation);

            float startAlpha = isFromOpen ? -0.1f:0.0f;
            float stopAlpha = isFromOpen ? 0.0f:-0.1f;
            // Moves by a tenth of the view's own height: from -0.1 to 0 when opening, from 0 to
            // -0.1 when closing.
            TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, startAlpha, 1, stopAlpha);
            animationSet.addAnimation(translateAnimation);

            animationSet.setAnimationListener(new OrigamiListenerAdapter(isFromOpen));
            // Shown before starting so a closing animation is visible; finishAnimation hides it
            // afterwards.
            showView(true);

            this.origamiView.startAnimation(alphaAnim);
            // Only the set carries the end listener, so its end drives finishAnimation.
            startAnimation(animationSet);
		}
	}

    public void setDelegate(CameraShutterViewDelegate delegate) {
        this.delegate = delegate;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setOrigamiAlpha(float alpha) {
        origamiView.setAlpha(alpha);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setViewScale(float scale) {
        setScaleY(scale);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setViewTranslation(float translationY) {
        setTranslationY(translationY);
    }
}
