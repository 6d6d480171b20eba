package com.zalsario.guoguo.ads.splash.zoomout;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.zalsario.guoguo.widget.draggable.DraggableFrameLayout;

/**
 * Zooms a splash ad out of its container into a small draggable window at the bottom-right of
 * root. The window keeps the splash's aspect ratio and is a third of root's width.
 */
public class ZoomOutAnimator {
    private static final ZoomOutAnimator INSTANCE = new ZoomOutAnimator();
    private static final long DURATION = 300;

    public interface ZoomOutAnimationListener {
        void onAnimationStart(int bottomHeight);

        void onAnimationEnd();
    }

    public static ZoomOutAnimator getInstance() {
        return INSTANCE;
    }

    /**
     * The window is laid out at its final size and scaled from the splash's size, so that
     * DraggableFrameLayout reads its true bounds. decorView is not needed: the animation runs in
     * root.
     */
    public void startZoomOut(View splashView, ViewGroup decorView, ViewGroup root,
                             final ZoomOutAnimationListener listener) {
        Context context = root.getContext();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        // Not laid out yet: the splash counts as covering root.
        int fromWidth = splashView.getWidth() > 0 ? splashView.getWidth() : root.getWidth();
        int fromHeight = splashView.getHeight() > 0 ? splashView.getHeight() : root.getHeight();
        int toWidth = root.getWidth() / 3;
        int toHeight = fromWidth > 0 ? toWidth * fromHeight / fromWidth : toWidth;
        int[] from = new int[2];
        int[] rootAt = new int[2];
        splashView.getLocationInWindow(from);
        root.getLocationInWindow(rootAt);

        if (splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        DraggableFrameLayout window = new DraggableFrameLayout(context, margin);
        window.addView(splashView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(window, new ViewGroup.LayoutParams(toWidth, toHeight));

        float scale = toWidth > 0 ? (float) fromWidth / toWidth : 1f;
        window.setPivotX(0);
        window.setPivotY(0);
        window.setScaleX(scale);
        window.setScaleY(scale);
        window.setX(from[0] - rootAt[0]);
        window.setY(from[1] - rootAt[1]);
        final int bottomHeight = toHeight + margin;
        window.animate()
                .x(root.getWidth() - toWidth - margin)
                .y(root.getHeight() - bottomHeight)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(DURATION)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAnimationStart(bottomHeight);
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAnimationEnd();
                    }
                });
    }
}
