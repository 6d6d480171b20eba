/*
 * Exercises the ad plug-in through a FlutterHost made new for each test. Method calls go out on
 * the CALL channel and come back as replies with a kind and a value. Platform views are made by
 * view type from argument maps. What the plug-in reports is read back from the com.mupao/ad/event
 * channel. Tests that make views with from set to bytedance call initByteDance first.
 */
package com.zalsario.guoguo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.kwad.sdk.api.KsAdSDK;
import com.taijutu.app.R;
import com.zalsario.guoguo.ads.core.AdEventSender;

import host.FlutterHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {
    private static final String CALL = "com.mupao/ad/call";
    private FlutterHost host;

    @Before
    public void setUp() {
        // Making the host is enough to attach the plug-in: the first test checks the tracked
        // activity without any call of its own.
        host = new FlutterHost(null);
    }

    /**
     * Map.of is immutable and refuses null values, so its entries are copied into a HashMap before
     * from and percent, either of which may be null, are put in. The colour 4278190080 is above
     * Integer.MAX_VALUE, so it goes in as a Long.
     */
    private static Map<String, Object> ad(int adId, String from, Double percent) {
        Map<String, Object> params = new HashMap<>(Map.of("adId", adId, "code", "905", "viewWidth", 300.0,
                "viewHeight", 200.0, "imgWidth", 640.0, "imgHeight", 320.0, "color", 4278190080L));
        params.put("from", from);
        params.put("percent", percent);
        return params;
    }

    @Test
    public void attachRegistersChannelsViewTypesAndTracksTheActivity() {
        assertEquals(host.activity, AdEventSender.getActivity());
        assertEquals("portrait", AdEventSender.getOrientation());
        String[] types = {"SplashAD", "BannerAD", "FullScreenVideoAD", "InteractionAD", "NativeExpressAD",
                "RewardVideoAD", "VideoInteractionAD"};
        String[] views = {"SplashPlatformView", "BannerAdView", "FullScreenAdView", "NativeInteractionAdView",
                "NativeExpressView", "RewardVideoPlatformView", "NativeInteractionAdView"};
        for (int i = 0; i < types.length; i++) {
            // Ids run from 100 in the order of types, so adId 101 below is the BannerAD.
            // InteractionAD and VideoInteractionAD both expect a NativeInteractionAdView.
            int id = host.view(types[i], ad(100 + i, null, null));
            assertEquals(views[i], host.platformView(id).getClass().getSimpleName());
        }
        // The event channel is open: views that report a missing from say so.
        assertEquals(List.of("onError"), host.infos(101));
        assertEquals("from is null", ((Map<?, ?>) host.events("com.mupao/ad/event").get(0)).get("message"));
    }

    @Test
    public void initCallsReachTheirSdks() {
        assertEquals(true, host.call(CALL, "initByteDance", Map.of("ByteDanceAppId", "5001", "ByteDanceAppName", "demo")).value);
        assertEquals(true, host.call(CALL, "initTengxun", Map.of("TengxunAppId", "1101")).value);
        assertEquals(true, host.call(CALL, "init#", Map.of("#AppId", "9001")).value);
        // The reply to init# is only true, so its effect is checked through KsAdSDK having a load
        // manager.
        assertNotNull(KsAdSDK.getLoadManager());
        assertEquals(true, host.call(CALL, "initSigmob", Map.of("SigmobAppId", "77", "SigmobAppKey", "k")).value);
        // Robolectric's shadow of the host activity records permission requests, and the one
        // initSigmob makes has READ_PHONE_STATE first.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);
        // initGoogle and initFacebook are answered differently: one with a reply of kind none, the
        // other with notImplemented.
        assertEquals("none", host.call(CALL, "initGoogle", null).kind);
        assertEquals("notImplemented", host.call(CALL, "initFacebook", null).kind);
    }

    @Test
    public void setNativeExpressColorRecoloursLiveNativeViews() {
        host.call(CALL, "initByteDance", Map.of("ByteDanceAppId", "5001", "ByteDanceAppName", "demo"));
        // Colours that fit an int arrive as Integer, the others as Long.
        Map<String, Object> params = ad(7, "bytedance", 1.0);
        params.put("color", 0x7F0000FF);
        int id = host.view("NativeExpressAD", params);
        TextView title = host.platformView(id).getView().findViewById(R.id.tv_listitem_ad_title);
        assertEquals(0x7F0000FF, title.getCurrentTextColor());
        // 4294901760 is 0xFFFF0000, too big for an int, so it arrives as a Long, and the title
        // shows the same 32 bits as an int.
        assertEquals("success", host.call(CALL, "setNativeExpressColor", Map.of("color", 4294901760L)).kind);
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
        // The Integer path of setNativeExpressColor reaches the title unchanged as well.
        assertEquals("success", host.call(CALL, "setNativeExpressColor", Map.of("color", 0x7F00FF00)).kind);
        assertEquals(0x7F00FF00, title.getCurrentTextColor());
    }

    @Test
    public void touchesReportTheClickAreaScaledByPercent() {
        host.call(CALL, "initByteDance", Map.of("ByteDanceAppId", "5001", "ByteDanceAppName", "demo"));
        int banner = host.view("BannerAD", ad(8, "bytedance", 2.0));
        int splash = host.view("SplashAD", ad(9, "bytedance", null));
        int feed = host.view("NativeExpressAD", ad(10, "bytedance", 0.5));
        host.tap(banner, 10, 4);
        host.tap(splash, 10, 4);
        host.tap(feed, 10, 4);
        List<Object> events = host.events("com.mupao/ad/event");
        Map<Object, Object> areas = new HashMap<>();
        for (Object event : events) {
            Map<?, ?> map = (Map<?, ?>) event;
            if ("clickArea".equals(map.get("info"))) {
                areas.put(map.get("adId"), map.get("data"));
            }
        }
        // Each tap is at (10, 4) and comes back multiplied by its view's percent. A percent of 2.0
        // gives (20, 8), and 0.5 gives (5, 2). The splash, whose percent is null, keeps (10, 4).
        assertEquals(Map.of(8, Map.of("x", 20f, "y", 8f), 9, Map.of("x", 10f, "y", 4f), 10, Map.of("x", 5f, "y", 2f)), areas);
    }
}
