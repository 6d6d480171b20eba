/*
 * Shares feed ads per (from, code) pair across views through a lazily created singleton. loadAd
 * stores the caller's callback under its adId and drops expired ads from the front of that pair's
 * queue. It then either serves a cached ad or, for the "bytedance" source, requests three ads: the
 * first goes to the waiting callback and the rest are queued for later calls. Each callback is
 * removed before it is invoked, so a given registration is answered at most once.
 */
package com.zalsario.guoguo.nativead;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.zalsario.guoguo.ads.core.AdEventSender;
import com.zalsario.guoguo.ads.core.AdManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class AdPool {
    private static AdPool instance;

    private AdPool() {
    }

    public static AdPool getInstance() {
        if (instance == null) {
            instance = new AdPool();
        }
        return instance;
    }

    /**
     * Each queue is created on first use and kept for the life of the singleton; the load listener
     * below captures this same queue object, so ads it offers are seen by later loadAd calls.
     */
    private final HashMap<CacheKey, Queue<CachedAd>> pools = new HashMap<>();
    /**
     * Keyed by adId, so a second loadAd for the same adId before the first is answered replaces
     * the earlier callback.
     */
    private final HashMap<Integer, AdLoadCallback> listeners = new HashMap<>();

    public void loadAd(int adId, Map<String, Object> params, AdLoadCallback callback) {
        listeners.put(adId, callback);
        String from = (String) params.get("from");
        String code = (String) params.get("code");

        // A new CacheKey is built for each lookup; this works because CacheKey defines equals and
        // hashCode over its from and code values.
        if (pools.get(new CacheKey(from, code)) == null) {
            pools.put(new CacheKey(from, code), new LinkedList<>());
        }
        Queue<CachedAd> queue = pools.get(new CacheKey(from, code));
        // 过期广告先出池，池空则重新请求
        while (!queue.isEmpty() && queue.peek().getIfFresh() == null) {
            queue.poll();
        }
        if (queue.isEmpty()) {
            if (from.equals("bytedance")) {
                // The size params must arrive as boxed Double values; the image size is truncated
                // toward zero by intValue, so 320.9 becomes 320.
                AdSlot adSlot = new AdSlot.Builder().setCodeId((String) params.get("code")).
                        setAdCount(3).
                        supportRenderControl().
                        setExpressViewAcceptedSize((float) ((double) params.get("viewWidth")), (float) ((double) params.get("viewHeight"))).
                        setImageAcceptedSize(((Double) params.get("imgWidth")).intValue(), ((Double) params.get("imgHeight")).intValue()).build();
                TTAdNative ttAdNative = AdManager.get().createAdNative(AdEventSender.getActivity().getApplicationContext());
                ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                    // Answers the waiting callback with null, once; if it was already answered,
                    // nothing is sent.
                    @Override
                    public void onError(int code, String message) {
                        Log.e("NativeExpressPool", "onError: " + message);
                        if (listeners.get(adId) != null) {
                            AdLoadCallback listener = listeners.get(adId);
                            listeners.remove(adId);
                            listener.onAdLoaded(null);
                        }
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        // A null or empty result is handled as an error so the caller still gets
                        // its null answer.
                        if (ads == null || ads.size() == 0) {
                            onError(0, "no ad");
                            return;
                        }
                        if (listeners.get(adId) != null) {
                            AdLoadCallback listener = listeners.get(adId);
                            listeners.remove(adId);
                            // With three ads returned, the first is removed and handed over here
                            // and the other two are cached; if no callback is waiting, all three
                            // go to the queue.
                            listener.onAdLoaded(ads.remove(0));
                        }
                        // 其余广告放入缓存池
                        for (TTFeedAd ad : ads) {
                            queue.offer(new CachedAd(ad));
                        }
                    }
                });
            }
        }
        else {
            // Polls until the callback has been answered or the queue runs out; an ad that expired
            // after the purge above is dropped instead of delivered.
            while (listeners.containsKey(adId) && !queue.isEmpty()) {
                TTFeedAd ad = queue.poll().getIfFresh();
                if (ad != null) {
                    AdLoadCallback listener = listeners.get(adId);
                    listeners.remove(adId);
                    listener.onAdLoaded(ad);
                }
            }
            // The listener is still present here only when every queued ad turned out stale, and
            // in that case the caller gets null.
            if (!listeners.containsKey(adId)) {
                return;
            }
            if (listeners.get(adId) != null) {
                AdLoadCallback listener = listeners.get(adId);
                listeners.remove(adId);
                listener.onAdLoaded(null);
            }
        }
    }

    /**
     * Hash key for pools, built from the source name and the ad code.
     */
    private class CacheKey {
        private String from;
        private String code;

        CacheKey(String from, String code) {
            this.from = from;
            this.code = code;
        }

        /**
         * Sums the signed bytes of the MD5 digest, so the result lies between -2048 and 2032;
         * equal from and code values give the same string and therefore the same hash, which keeps
         * hashCode consistent with equals.
         */
        private int hashKey(String key) {
            MessageDigest md;
            try {
                md = MessageDigest.getInstance("MD5");// 获取MD5算法实例
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("NoSuchAlgorithmException", e);
            }
            byte[] keyBytes = md.digest(key.getBytes());
            int i = 0;
            for (byte b : keyBytes) {
                i += b;
            }
            return i;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof CacheKey) {
                CacheKey another = (CacheKey) obj;
                return another.code.equals(code) && another.from.equals(from);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return hashKey(from + "_" + code);
        }
    }

    /**
     * Pairs a feed ad with the time it entered the pool.
     */
    private class CachedAd {

        private TTFeedAd feedAd;
        private long loadTime;

        CachedAd(TTFeedAd feedAd) {
            this.feedAd = feedAd;
            loadTime = System.currentTimeMillis();
        }

        // 缓存超过两分钟的广告视为过期
        public TTFeedAd getIfFresh() {
            // The comparison is strict: an ad loaded at t is still returned at t + 120000 ms and
            // counts as expired from t + 120001 ms.
            return System.currentTimeMillis() - loadTime > 120000 ? null : feedAd;
        }
    }
}
