/*
 * Exercises the ad plug-in's "bytedance" paths end to end through FlutterHost, with printing off.
 * setUp initializes the SDK over the method channel. Each test then creates platform views by
 * type, with params for an ad id, and checks the order of "info" values the ad event channel sent
 * for that id, along with texts and children of the views. Native express ads come from AdPool,
 * where views sharing a code draw successive ads of one batch, so several tests depend on creation
 * order.
 */
package com.zalsario.guoguo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.taijutu.app.R;
import com.zalsario.guoguo.nativead.AdPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.FlutterHost;

// AdPool instrumented so that its clock is the looper's one, which waitMs moves on.
@Config(instrumentedPackages = "com.zalsario.guoguo.nativead")
@RunWith(RobolectricTestRunner.class)
public class BytedanceAdTest {
    private FlutterHost host;

    @Before
    public void setUp() {
        // A new host for each test, with printing off.
        host = new FlutterHost(null);
        FlutterHost.Reply r = host.call("com.mupao/ad/call", "initByteDance",
                Map.of("ByteDanceAppId", "5001", "ByteDanceAppName", "demo"));
        // Boolean true means the plug-in accepted the init.
        assertEquals(true, r.value);
    }

    /**
     * Numbers are shaped as parse would give them: sizes as Double, and color as Long, since
     * 4278190080 is above Integer.MAX_VALUE.
     */
    private static Map<String, Object> params(int adId, String from, String code) {
        Map<String, Object> p = new HashMap<>();
        p.put("adId", adId);
        p.put("from", from);
        p.put("code", code);
        p.put("viewWidth", 300.0);
        p.put("viewHeight", 200.0);
        p.put("imgWidth", 640.0);
        p.put("imgHeight", 320.0);
        p.put("percent", 1.0);
        p.put("color", 4278190080L);
        return p;
    }

    /**
     * Later matches replace earlier ones, so this returns the newest event with that info, or null
     * if there is none.
     */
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

    private String text(int id, int viewId) {
        return ((TextView) host.platformView(id).getView().findViewById(viewId)).getText().toString();
    }

    /**
     * Taps the middle of a child, in the root's coordinates: a root at (0, 100) and an 80 by 40
     * child at (20, 140) give a tap at (60, 60).
     */
    private void tapOn(int id, int viewId) {
        View root = host.platformView(id).getView();
        View v = root.findViewById(viewId);
        int[] a = new int[2];
        int[] b = new int[2];
        root.getLocationInWindow(a);
        v.getLocationInWindow(b);
        host.tap(id, b[0] - a[0] + v.getWidth() / 2f, b[1] - a[1] + v.getHeight() / 2f);
    }

    @Test
    public void splashShowsThenTimesOverAndReportsTaps() {
        // view drains the looper, so the whole show sequence has arrived when it returns.
        int id = host.view("SplashAD", params(101, "bytedance", "901"));
        assertEquals(List.of("onLoaded", "onAdShow", "onAdTimeOver"), host.infos(101));
        host.tap(id, 10, 10);
        // subList(3, 5) skips the three events above; the tap adds clickArea, then the click.
        assertEquals(List.of("clickArea", "onAdClicked"), host.infos(101).subList(3, 5));
    }

    @Test
    public void bannerRendersAtExpressSizeAndReportsTaps() {
        int id = host.view("BannerAD", params(102, "bytedance", "901"));
        assertEquals(List.of("onLoaded", "onRender", "onAdShow"), host.infos(102));
        // The sizes come back as Float 300 and 200, so Double or Integer values would fail this
        // equals.
        assertEquals(Map.of("width", 300f, "height", 200f), last(102, "onRender").get("data"));
        host.tap(id, 10, 10);
        assertEquals(List.of("clickArea", "onAdClicked"), host.infos(102).subList(3, 5));
    }

    @Test
    public void fullScreenVideoPlaysThrough() {
        host.view("FullScreenVideoAD", params(103, "bytedance", "901"));
        assertEquals(List.of("onLoaded", "onAdShow", "onComplete", "onAdClose"), host.infos(103));
    }

    @Test
    public void rewardVideoRewardsThenCloses() {
        host.view("RewardVideoAD", params(104, "bytedance", "901"));
        assertEquals(List.of("onLoaded", "onAdShow", "onReward", "onAdClose"), host.infos(104));
    }

    @Test
    public void nativeExpressShowsDownloadsAndIsDisliked() {
        // The first view with code n105 takes ad 1 of its batch.
        int first = host.view("NativeExpressAD", params(105, "bytedance", "n105"));
        assertEquals(List.of("onLoaded", "onAdShow"), host.infos(105));
        assertEquals("ad n105/1", text(first, R.id.tv_listitem_ad_title));
        assertEquals("source of ad n105/1", text(first, R.id.tv_listitem_ad_source));

        // The next ad of the batch is a download ad: the stop button starts and pauses its download.
        int second = host.view("NativeExpressAD", params(106, "bytedance", "n105"));
        assertEquals("开始下载", text(second, R.id.btn_listitem_creative));
        // Each tap on the stop button toggles the download, as the button texts before and after
        // show.
        tapOn(second, R.id.btn_listitem_stop);
        assertEquals("0%", text(second, R.id.btn_listitem_creative));
        assertEquals("下载中", text(second, R.id.btn_listitem_stop));
        tapOn(second, R.id.btn_listitem_stop);
        assertEquals("下载暂停", text(second, R.id.btn_listitem_stop));

        // Disliking ends with onRemove and empties the platform view.
        tapOn(first, R.id.iv_listitem_dislike);
        assertEquals("onRemove", host.infos(105).get(host.infos(105).size() - 1));
        assertEquals(0, ((ViewGroup) host.platformView(first).getView()).getChildCount());
    }

    @Test
    public void adPoolServesCachedAdsSkipsStaleOnesAndRetriesOnce() {
        host.view("NativeExpressAD", params(107, "bytedance", "n107"));
        // Same code as the view before, so the cached second ad is used rather than a new load.
        int cached = host.view("NativeExpressAD", params(108, "bytedance", "n107"));
        assertEquals("ad n107/2", text(cached, R.id.tv_listitem_ad_title));

        // Once the cached ads are stale, the pool asks for a new batch rather than answering none.
        host.waitMs(121_000);
        TTFeedAd[] fresh = new TTFeedAd[1];
        // Called directly on the pool. The callback stores the ad in an array, since a lambda
        // cannot assign a local.
        AdPool.getInstance().loadAd(109, params(109, "bytedance", "n107"), ad -> fresh[0] = ad);
        // Runs the callback the pool posted.
        host.waitMs(0);
        // Ad 1 again means a fresh batch was loaded, not a stale cached ad served.
        assertEquals("ad n107/1", fresh[0].getTitle());

        // A code of one space gets the pool's failure message, while the empty code in
        // blankCodeGetsTheSdkError gets the SDK's message.
        host.view("NativeExpressAD", params(110, "bytedance", " "));
        assertEquals(List.of("onError"), host.infos(110));
        assertEquals("从广告池获取广告失败！", last(110, "onError").get("message"));
    }

    @Test
    public void creativeButtonTextFollowsInteractionType() {
        // The three views take the ads of batch n111 in turn, so the i-th view shows the i-th
        // text.
        String[] texts = {"查看详情", "开始下载", "立即拨打"};
        for (int i = 0; i < texts.length; i++) {
            int id = host.view("NativeExpressAD", params(111 + i, "bytedance", "n111"));
            assertEquals(texts[i], text(id, R.id.btn_listitem_creative));
        }
    }

    @Test
    public void blankCodeGetsTheSdkError() {
        host.view("BannerAD", params(120, "bytedance", ""));
        assertEquals(List.of("onError"), host.infos(120));
        assertEquals("code id is blank", last(120, "onError").get("message"));
    }

    @Test
    public void nullFromIsReportedWhereTheCodeSaysSo() {
        String[] types = {"BannerAD", "FullScreenVideoAD", "RewardVideoAD", "NativeExpressAD"};
        for (int i = 0; i < types.length; i++) {
            host.view(types[i], params(130 + i, null, "901"));
            assertEquals("from is null", last(130 + i, "onError").get("message"));
        }
        // A splash with a null from sends no event at all.
        host.view("SplashAD", params(139, null, "901"));
        assertEquals(Collections.emptyList(), host.infos(139));
    }
}
