/*
 * Resizes a CameraFocusView frame by frame, linearly from a start scale to an end scale of its
 * base size. Each step goes through the view's setSize, so the frame stays centred on the touch
 * point.
 */
package com.elderia.android.mvc.view.common.camera;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.obdaza.android.util.CameraSize;

/**
 * 对焦动画。从起始比例的大小缩放到结束比例的大小
 */
public class CameraFocusAnimation extends Animation {

    private CameraFocusView focusView;
    private float startWidth;
    private float startHeight;
    private float deltaWidth;
    private float deltaHeight;

    public CameraFocusAnimation(CameraFocusView focus, float startScale) {
        // An end scale of 1.0 finishes at the base size, so 1.5 shrinks from 150 % to 100 %.
        this(focus, startScale, 1.0f);
    }

    public CameraFocusAnimation(CameraFocusView focus, float startScale, float endScale) {
        focusView = focus;
        CameraSize size = focusView.getSize();
        startWidth = startScale * size.width;
        startHeight = startScale * size.height;
        // E.g. base width 100 with start 1.5 gives startWidth 150 and deltaWidth -50; at
        // interpolatedTime 0.5 the width is 125.
        deltaWidth = endScale * size.width - startWidth;
        deltaHeight = endScale * size.height - startHeight;
        // Applied at once so the view has its start size before the first frame; setSize needs
        // parentSize, so construct only after setPosition has measured it.
        focusView.setSize((int) startWidth, (int) startHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        float currentWidth = startWidth + deltaWidth * interpolatedTime;
        float currentHeight = startHeight + deltaHeight * interpolatedTime;

        focusView.setSize((int) currentWidth, (int) currentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that this animation changes layout bounds.
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        focusView = null;
        super.finalize();
    }
}
