/*
 * Exercises the "tengxun" ad paths through FlutterHost and tests ZoomOutAnimator on its own. setUp
 * initializes the SDK. It then keeps the Activity's content view, where platform views and the
 * zoomed-out window land, and the 16 dp margin in pixels that ZoomOutAnimator uses. Most tests
 * check the info sequence for one ad id. The zoom-out tests also check the window's size and
 * place, and drive drags through touch, which sends each event to the content view and advances
 * the clock 50 ms.
 */
package com.zalsario.guoguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalsario.guoguo.ads.splash.zoomout.ZoomOutAnimator;
import com.zalsario.guoguo.widget.draggable.DraggableFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.FlutterHost;

@RunWith(RobolectricTestRunner.class)
public class TengxunAdTest {
    private FlutterHost host;
    private ViewGroup content;
    private int margin;

    @Before
    public void setUp() {
        host = new FlutterHost(null);
        FlutterHost.Reply r = host.call("com.mupao/ad/call", "initTengxun", Map.of("TengxunAppId", "1101"));
        assertEquals(true, r.value);
        content = host.activity.findViewById(android.R.id.content);
        // 16 dp times density, cut to an int as ZoomOutAnimator does: density 1.5 gives 24 px.
        margin = (int) (16 * host.activity.getResources().getDisplayMetrics().density);
    }

    private static Map<String, Object> params(int adId, String from, String code) {
        Map<String, Object> p = new HashMap<>();
        p.put("adId", adId);
        p.put("from", from);
        p.put("code", code);
        // Only a width is given; the banner works out its own height, 50 for a width of 320, as
        // asserted below.
        p.put("viewWidth", 320.0);
        p.put("percent", 1.0);
        return p;
    }

    private Map<?, ?> last(int adId, String info) {
        Map<?, ?> found = null;
        for (Object e : host.events("com.mupao/ad/event")) {
            Map<?, ?> m = (Map<?, ?>) e;
            if (Integer.valueOf(adId).equals(m.get("adId")) && info.equals(m.get("info"))) {
                found = m;
            }
        }
        return found;
    }

    @Test
    public void bannerLoadsRendersShowsAndReportsTap() {
        int id = host.view("BannerAD", params(201, "tengxun", "b1"));
        assertEquals(List.of("onLoaded", "onRender", "onAdShow"), host.infos(201));
        Map<?, ?> size = (Map<?, ?>) last(201, "onRender").get("data");
        // Width and height arrive as Float.
        assertEquals(320f, (Float) size.get("width"), 0.01f);
        assertEquals(50f, (Float) size.get("height"), 0.01f);
        host.tap(id, 10, 10);
        assertEquals(List.of("clickArea", "onAdClicked"), host.infos(201).subList(3, 5));
    }

    @Test
    public void splashShowsThenZoomsOutIntoDraggableWindow() {
        int id = host.view("SplashAD", params(202, "tengxun", "s1"));
        // One second covers the 300 ms zoom-out, so the window is at its final place.
        host.waitMs(1000);
        assertEquals(List.of("onLoaded", "onAdShow", "onAdSkip"), host.infos(202));
        // The splash has left the platform view for the window, which the animator added last to
        // the content.
        assertEquals(0, ((ViewGroup) host.platformView(id).getView()).getChildCount());
        View window = content.getChildAt(content.getChildCount() - 1);
        assertTrue(window instanceof DraggableFrameLayout);
        assertEquals(1, ((ViewGroup) window).getChildCount());
        // The window's right and bottom edges sit one margin in from the content's edges.
        assertEquals(content.getWidth() - margin, window.getX() + window.getWidth(), 0.5f);
        assertEquals(content.getHeight() - margin, window.getY() + window.getHeight(), 0.5f);
    }

    @Test
    public void rewardVideoPlaysThroughAndRewards() {
        host.view("RewardVideoAD", params(203, "tengxun", "r1"));
        assertEquals(List.of("onLoaded", "onAdShow", "onReward", "onAdClose"), host.infos(203));
    }

    @Test
    public void interactionAdsShowInDialogAndCloseOnBack() {
        int adId = 204;
        for (String type : List.of("InteractionAD", "VideoInteractionAD")) {
            host.view(type, params(adId, "tengxun", "i1"));
            // Each pass makes a new dialog, so the latest one belongs to this type.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(type, dialog.isShowing());
            assertEquals(type, List.of("onLoaded", "onAdShow"), host.infos(adId));
            host.back();
            assertFalse(type, dialog.isShowing());
            assertEquals(type, List.of("onLoaded", "onAdShow", "onAdClose"), host.infos(adId));
            // One id per type keeps their events apart: 204, then 205.
            adId++;
        }
    }

    @Test
    public void blankCodeAndIllegalFromSendOnError() {
        host.view("BannerAD", params(206, "tengxun", " "));
        Map<?, ?> e = last(206, "onError");
        // The code here is 40002, where the position id check in KsSigmobAdTest gives 40003.
        assertEquals(40002, e.get("code"));
        assertEquals("position id is blank", e.get("message"));
        host.view("InteractionAD", params(207, "x", "i1"));
        assertEquals("from is illegal", last(207, "onError").get("message"));
    }

    @Test
    public void zoomOutPlacesWindowThatDragsAndSnapsToEdges() {
        FrameLayout holder = new FrameLayout(host.activity);
        // A plain View serves as the splash. Holder and splash get FrameLayout's default params,
        // which match the parent, so the splash fills the content.
        View splash = new View(host.activity);
        boolean[] clicked = {false};
        splash.setOnClickListener(v -> clicked[0] = true);
        holder.addView(splash);
        content.addView(holder);
        // Lets layout run so the splash has a size; without one, the animator takes root's size.
        host.waitMs(100);
        List<Object> heard = new ArrayList<>();
        // content is passed as both decorView and root; only root is used.
        ZoomOutAnimator.getInstance().startZoomOut(splash, content, content,
                new ZoomOutAnimator.ZoomOutAnimationListener() {
                    @Override
                    public void onAnimationStart(int bottomHeight) {
                        heard.add(bottomHeight);
                    }

                    @Override
                    public void onAnimationEnd() {
                        heard.add("end");
                    }
                });
        host.waitMs(1000);
        View window = (View) splash.getParent();
        int w = content.getWidth();
        int h = content.getHeight();
        assertEquals(w / 3, window.getWidth());
        // With the splash filling the content, toHeight = toWidth × h / w: w 320 and h 470 give a
        // width of 106 and a height of 106 × 470 / 320 = 155.
        assertEquals(w / 3 * h / w, window.getHeight());
        float right = w - window.getWidth() - margin;
        float bottom = h - window.getHeight() - margin;
        assertEquals(right, window.getX(), 0.5f);
        assertEquals(bottom, window.getY(), 0.5f);
        // bottomHeight, the window height plus the margin, is heard first, then the end.
        assertEquals(List.of(window.getHeight() + margin, "end"), heard);

        // Dragged up and left, it follows the finger; let go in the left half, it snaps left.
        float dx = -(right - margin) * 0.6f;
        // Example: w 320, margin 16 and width 106 give right 198 and dx −109.2. The window's left
        // edge moves to 88.8 and its middle to 141.8, left of 160.
        float x = window.getX() + window.getWidth() / 2f;
        float y = window.getY() + window.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y - 40);
        assertEquals(right + dx, window.getX(), 0.5f);
        assertEquals(bottom - 40, window.getY(), 0.5f);
        touch(MotionEvent.ACTION_UP, x + dx, y - 40);
        // Snapped to the left margin; y stays where the drag left it.
        assertEquals(margin, window.getX(), 0.5f);
        assertEquals(bottom - 40, window.getY(), 0.5f);
        // Dragged past the right edge, it stops there and stays on release.
        x = window.getX() + window.getWidth() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A move of a whole content width would carry the window off screen; it stops at right.
        touch(MotionEvent.ACTION_MOVE, x + w, y);
        assertEquals(right, window.getX(), 0.5f);
        touch(MotionEvent.ACTION_UP, x + w, y);
        assertEquals(right, window.getX(), 0.5f);
        // None of the touches reached the splash as a click.
        assertFalse(clicked[0]);
    }

    /** A touch at (x, y) of the content, as the window gets it there. */
    private void touch(int action, float x, float y) {
        // Coordinates are the content's; the window picks up the event from there, and the 50 ms
        // wait runs what the touch posted.
        long t = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        host.waitMs(50);
    }
}
