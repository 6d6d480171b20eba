package com.zalsario.guoguo.ads.core;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds an ad's views; on each touch down it reports the touch point, scaled by percent, to its
 * listener, and the touch goes on to the ad's own views.
 */
public class AdContainer extends FrameLayout {
    private AdPlatformView listener;
    private Double percent;

    public AdContainer(Context context) {
        super(context);
    }

    public void setListener(AdPlatformView listener) {
        this.listener = listener;
    }

    public void setPercent(Double percent) {
        this.percent = percent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            float scale = percent == null ? 1f : percent.floatValue();
            listener.reportClickArea(ev.getX() * scale, ev.getY() * scale);
        }
        return super.dispatchTouchEvent(ev);
    }
}
