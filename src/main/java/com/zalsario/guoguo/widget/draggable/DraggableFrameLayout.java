/*
 * A FrameLayout that can be dragged within its parent, kept inside a margin, and that snaps
 * horizontally to the left or right side on release. After it is attached, it posts a task that
 * reads the parent's size and its own to compute maxX and maxY, the largest left and top positions
 * allowed. onInterceptTouchEvent then moves it with zero-duration animations. A gesture whose
 * summed movement exceeds the system touch slop is intercepted on release, so it counts as a drag
 * rather than a tap.
 */
package com.zalsario.guoguo.widget.draggable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DraggableFrameLayout extends FrameLayout {
    private int maxX, maxY;

    /**
     * Distance from the finger's raw screen position to the view's left/top, kept so the view does
     * not jump under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private final int touchSlop;
    private float totalDragX;
    private float totalDragY;
    private int edgeMargin;

    public DraggableFrameLayout(Context context, int margin) {
        super(context);

        // 圆角背景
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(10.0F);
        setBackgroundDrawable(background);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(true);
        }

        // 指定边距
        this.edgeMargin = margin;

        // 获取操作系统默认定制的最小滑动阈值
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Posted so the parent and this view have been laid out before their sizes are read; until
        // it runs, maxX and maxY stay 0.
        post(new Runnable() {
            @Override
            public void run() {
                final View parent = (View) getParent();
                if (parent == null) return;

                // 整个Layout的尺寸(宽、高)
                final int layoutWidth = parent.getWidth();
                final int layoutHeight = parent.getHeight();

                // 边界的剩余空间
                DraggableFrameLayout.this.maxY = layoutHeight - DraggableFrameLayout.this.getHeight() - edgeMargin;
                DraggableFrameLayout.this.maxX = layoutWidth - DraggableFrameLayout.this.getWidth() - edgeMargin;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 保存(相对于左上角)的偏移值
                touchOffsetX = getX() - ev.getRawX();
                touchOffsetY = getY() - ev.getRawY();

                totalDragX = 0;
                totalDragY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // 使用offset和当前的位置来获取新的坐标值
                final float nextX = ev.getRawX() + touchOffsetX;
                final float nextY = ev.getRawY() + touchOffsetY;

                float dx = nextX - getX();
                float dy = nextY - getY();

                // Sums the absolute size of each step, so back-and-forth movement counts too:
                // three moves of 5 px give 15.
                totalDragX += Math.abs(dx);
                totalDragY += Math.abs(dy);

                final float clampedX;
                final float clampedY;

                // X坐标超出边界
                if (nextX < edgeMargin) {
                    clampedX = edgeMargin;
                } else if (nextX > maxX) {
                    clampedX = maxX;
                } else {
                    clampedX = nextX;
                }

                // Y坐标超出边界
                if (nextY < edgeMargin) {
                    clampedY = edgeMargin;
                } else if (nextY > maxY) {
                    clampedY = maxY;
                } else {
                    clampedY = nextY;
                }

                animate()
                        .x(clampedX)
                        .y(clampedY)
                        .setDuration(0)
                        .start();
                break;
            case MotionEvent.ACTION_UP:
                final float desX;

                // 判断当前应该吸附在左侧还是右侧
                if ((ev.getRawX() + touchOffsetX) * 2 > maxX) {
                    desX = maxX;
                } else {
                    desX = edgeMargin;
                }

                animate().x(desX).setDuration(0).start();

                // 判定是否拖拽
                if (totalDragX > touchSlop || totalDragY > touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
