/*
 * Checks splash, full-screen video and reward video ads for the "#" and "sigmob" from values
 * through FlutterHost. setUp initializes both over the method channel without checking the
 * replies. Each test compares the info sequence for each ad id, then uses assertBadPosId to see
 * that code "0" yields a single onError carrying code 40003.
 */
package com.zalsario.guoguo;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import host.FlutterHost;

@RunWith(RobolectricTestRunner.class)
public class KsSigmobAdTest {
    private FlutterHost host;

    @Before
    public void setUp() {
        host = new FlutterHost(null);
        host.call("com.mupao/ad/call", "init#", Map.of("#AppId", "9001"));
        host.call("com.mupao/ad/call", "initSigmob", Map.of("SigmobAppId", "77", "SigmobAppKey", "k"));
    }

    private int view(String type, int adId, String from, String code) {
        // Map.of rejects null keys and values, so from and code must be given; no view sizes are
        // sent.
        return host.view(type, Map.of("adId", adId, "from", from, "code", code, "percent", 1.0));
    }

    // The bad position id's onError: the "#" stand-in's code and message.
    private void assertBadPosId(String type, int adId) {
        view(type, adId, "#", "0");
        assertEquals(List.of("onError"), host.infos(adId));
        // Takes the first event for this id, which the assertion above shows is the only one.
        Map<?, ?> error = (Map<?, ?>) host.events("com.mupao/ad/event").stream()
                .filter(e -> Integer.valueOf(adId).equals(((Map<?, ?>) e).get("adId"))).findFirst().get();
        // Compared as Integer 40003; a Long code would not match.
        assertEquals(40003, error.get("code"));
        assertEquals("position id is not positive", error.get("message"));
    }

    @Test
    public void splashShowsAndEndsInSkip() {
        int ks = view("SplashAD", 601, "#", "901");
        assertEquals(List.of("onLoaded", "onAdShow", "onAdSkip"), host.infos(601));
        host.tap(ks, 10, 10);
        // After the tap, the "#" splash also adds onAdSkip, three events where sigmob's splash
        // adds two.
        assertEquals(List.of("clickArea", "onAdClicked", "onAdSkip"), host.infos(601).subList(3, 6));

        int sigmob = view("SplashAD", 602, "sigmob", "s1");
        assertEquals(List.of("onLoaded", "onAdShow", "onAdSkip"), host.infos(602));
        host.tap(sigmob, 10, 10);
        assertEquals(List.of("clickArea", "onAdClicked"), host.infos(602).subList(3, 5));

        assertBadPosId("SplashAD", 603);
    }

    @Test
    public void fullScreenPlaysThroughToClose() {
        view("FullScreenVideoAD", 611, "#", "902");
        // These full-screen ads send no onAdShow, only load and then close.
        assertEquals(List.of("onLoaded", "onAdClose"), host.infos(611));
        view("FullScreenVideoAD", 612, "sigmob", "s2");
        assertEquals(List.of("onLoaded", "onAdClose"), host.infos(612));
        assertBadPosId("FullScreenVideoAD", 613);
    }

    @Test
    public void rewardPlaysThroughToRewardAndClose() {
        view("RewardVideoAD", 621, "#", "903");
        assertEquals(List.of("onLoaded", "onReward", "onAdClose"), host.infos(621));
        view("RewardVideoAD", 622, "sigmob", "s3");
        assertEquals(List.of("onLoaded", "onReward", "onAdClose"), host.infos(622));
        assertBadPosId("RewardVideoAD", 623);
    }
}
