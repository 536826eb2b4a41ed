/*
 * Tap-to-focus marker. setPosition records the touch point, shows the normal mark and plays a
 * shrink animation around it. setFoucsState later swaps in the success or failure image and hides
 * the marker 500 ms on. A result that arrives during the animation is held in focusType and
 * applied by the animation's end listener. setSize keeps the marker centred on the touch point but
 * clamped inside the parent, relying on parentSize, which only setPosition sets.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.anim.AnimationInterpolator;
import com.obdaza.android.util.anim.AnimationListenerAdapter;
import com.elderia.android.R;

/**
 * 点击对焦。
 */
public class CameraFocusView extends View {

    //默认样式，对焦成功，对焦失败
    public enum FocusType {
        FocusNormal(R.drawable.common_camera_focuse_mark_normal),
        FocusFailed(R.drawable.common_camera_focuse_mark_failed),
        FocusSucceed( R.drawable.common_camera_focuse_mark_succeed);

        /**
         * Drawable resource shown for this state.
         */
        private int imageId;

        FocusType(int imageId) {
            this.imageId = imageId;
        }

        public final int getImageId() {
            return imageId;
        }
    }

    /**
     * Parent size, measured on each setPosition and used to clamp the marker.
     */
    private CameraSize parentSize;
    /**
     * Base size, measured on the first getSize and cached; resetSize returns to it.
     */
    private CameraSize size;
    private float touchX;
    private float touchY;
    /**
     * true from animation start until the end listener runs; results arriving meanwhile are
     * deferred.
     */
    boolean animating;
    /**
     * Set when a focus result is stored and cleared by each new tap, so a result from an earlier
     * tap isn't replayed.
     */
    boolean hasPendingFocus;
    FocusType focusType;
    protected CameraHost context;
    /**
     * Posts the delayed hide on the thread that created the view.
     */
    private Handler handler = new Handler();

    public CameraFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CameraFocusView(Context context) {
        super(context);
        initView();
    }

    protected void initView() {
    }

    public CameraSize getSize() {
        if (this.size == null) {
            this.size = new CameraSize(this);
        }
        return this.size;
    }

    public void resetSize() {
        // Restores the cached base size, undoing any scaling the animation left.
        CameraSize size1 = getSize();
        setSize(size1.width, size1.height);
    }

    public void setSize(int newWidth, int newHeight) {
        float touchYTemp = touchY;
        float touchXTemp = touchX;
        // Top-left corner that centres the marker on the touch point, then clamped: with parent
        // width 400, width 150 and touchX 390, px is 315, and since 465 exceeds 400 it becomes
        // 250; with touchX 10 it becomes 0.
        float px = touchXTemp - newWidth * 0.5f;
        float py = touchYTemp - newHeight * 0.5f;
        if (px < 0.0f) {
            px = 0.0f;
        } else if (newWidth + px > parentSize.width) {
            px = parentSize.width - newWidth;
        }
        if (py < 0.0f) {
            py = 0.0f;
        } else if (newHeight + py > parentSize.height) {
            py = parentSize.height - newHeight;
        }

        // The cast needs a RelativeLayout parent; position is set through margins.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getLayoutParams();
        layout.leftMargin = (int) px;
        layout.topMargin = (int) py;
        layout.width = newWidth;
        layout.height = newHeight;
        setLayoutParams(layout);
    }

    public void setPosition(PointF location) {
        //触屏位置成标记
        if(location == null) return;
        parentSize = new CameraSize((View)getParent());

        hasPendingFocus = false;
        // A hide queued by an earlier result is cancelled so it can't hide this new marker.
        handler.removeCallbacks(hideRunnable);
        setBackgroundResource(FocusType.FocusNormal.getImageId());
        clearAnimation();

        //对焦动画
        touchX = (float) location.x;
        touchY = (float) location.y;
        // Starts at 1.5 times the base size and shrinks to it over 240 ms.
        CameraFocusAnimation amin = new CameraFocusAnimation(this, 1.5f);//150-100
        amin.setDuration(240);
        amin.setInterpolator(new AnimationInterpolator());
        amin.setAnimationListener(animationListener);
        animating = true;
        startAnimation(amin);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
        }
    };

    private Animation.AnimationListener animationListener = new AnimationListenerAdapter() {

        @Override
        public void onAnimationStart(Animation animation) {
            setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // animating is cleared first, otherwise the deferred setFoucsState call would return
            // early again.
            animating = false;
            if (hasPendingFocus) {
                setFoucsState(focusType);
            }
        }
    };

    public void setFoucsState(FocusType type) {
        focusType = type;
        hasPendingFocus = true;
        // hasPendingFocus is set before this check so a result arriving mid-animation is applied
        // when it ends; the normal type and null change nothing on screen.
        if (type == null || animating || type == FocusType.FocusNormal) {
            return;
        }
        clearAnimation();
        resetSize();
        setBackgroundResource(type.getImageId());
        // The marker is hidden 500 ms after the result is shown.
        handler.postDelayed(hideRunnable, 500);
    }
}
