/*
 * Shows one pooled feed ad inside a Flutter platform view and reports its lifecycle to Dart
 * through AdEventSender. The constructor registers the view, reads the creation params and asks
 * AdPool for an ad. handleAdLoaded takes the first answer and, on null, asks once more with this
 * object as the callback, so the second answer lands in onAdLoaded, which reports an error instead
 * of retrying. A delivered ad is inflated into a small-picture layout, bound for clicks, dislike
 * and download actions, and swapped into the container, which stays the same view across loads.
 * dispose marks the view as gone, so answers that arrive later are destroyed rather than shown.
 */
package com.zalsario.guoguo.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.zalsario.guoguo.ads.core.AdContainer;
import com.zalsario.guoguo.ads.core.AdEventSender;
import com.zalsario.guoguo.ads.core.AdPlatformView;
import com.taijutu.app.R;

import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeExpressView implements PlatformView, AdPlatformView, AdLoadCallback {
    private final AdContainer container;
    private int adId = 0;
    private TTFeedAd feedAd;
    private ViewHolder viewHolder;
    /**
     * Kept outside the view holder so that a colour set before any ad view exists is applied when
     * one is created.
     */
    private int textColor = 0x0;
    /**
     * Set once before the first pool request and not reset on retry, so the reported load time
     * covers both attempts.
     */
    private long loadStartTime = 0;
    /**
     * Limits handleAdLoaded to a single extra pool request.
     */
    private boolean retried = false;
    /**
     * Set by dispose and checked by both load handlers, because pool answers can arrive after
     * Flutter has disposed the view.
     */
    private boolean disposed = false;

    /**
     * Receives the answer to the retry requested in handleAdLoaded; a null ad here sends an
     * onError event with code -10000 and makes no further request.
     */
    @Override
    public void onAdLoaded(TTFeedAd ad) {
        if (disposed) {
            if (ad != null) {
                // The ad was delivered to a disposed view, so it is released instead of displayed.
                ad.destroy();
            }
            return;
        }
        feedAd = ad;
        if (feedAd != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("adId", adId);
            data.put("type", "NativeExpressAD");
            data.put("info", "onLoaded");
            // Elapsed milliseconds since loadStartTime; for example, a load started at 1000 and
            // finished at 1350 reports 350.
            data.put("data", System.currentTimeMillis() - loadStartTime);
            AdEventSender.getInstance().sendEvent(data);
            View view = createAdView(feedAd);
            // Clears the previous ad's view so the container holds exactly one ad view.
            container.removeAllViews();
            container.addView(view);
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("adId", adId);
            data.put("type", "NativeExpressAD");
            data.put("info", "onError");
            data.put("code", "-10000");
            data.put("message", "从广告池获取广告失败！");
            AdEventSender.getInstance().sendEvent(data);
        }
    }

    /**
     * Caches the layout's child views; stopButton is null-checked at every use while the others
     * are used directly, so the layout must provide those.
     */
    private static class ViewHolder {
        TextView titleView;
        TextView sourceView;
        TextView descView;
        ImageView mainImageView;
        ImageView imageView;
        ImageView dislikeButton;
        Button creativeButton;
        Button stopButton;
        Button removeButton;
    }

    /**
     * Runs when Flutter creates the view; params must hold "percent" as a Double, "adId" as an
     * Integer and "color" as a Number, or the casts fail.
     */
    NativeExpressView(Context context, Map<String, Object> params) {
        // Registered before the load starts so colour changes pushed through the registry reach
        // this view from the start; dispose unregisters it.
        NativeViewRegistry.register(this);
        container = new AdContainer(context);
        container.setListener(this);
        container.setPercent((Double) params.get("percent"));
        adId = (int) params.get("adId");
        Number color = (Number) params.get("color");
        textColor = color.intValue();
        String from = (String) params.get("from");
        // Without a source no load is attempted, and an adId of 0 also suppresses the error event.
        if (from == null) {
            if (adId != 0) {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "NativeExpressAD");
                data.put("info", "onError");
                data.put("code", "-10000");
                data.put("message", "from is null");
                AdEventSender.getInstance().sendEvent(data);
            }
            return;
        }
        // Any other source name leaves the container empty and sends no event.
        if (from.equals("bytedance")) {
            loadStartTime = System.currentTimeMillis();
            AdPool.getInstance().loadAd(adId, params, ad -> {
               handleAdLoaded(params, ad);
            });
        }
    }

    /**
     * Same display path as onAdLoaded, but a null ad triggers one more pool request instead of an
     * error event.
     */
    private void handleAdLoaded(Map<String, Object> params, TTFeedAd ad) {
        if (disposed) {
            if (ad != null) {
                ad.destroy();
            }
            return;
        }
        feedAd = ad;
        if (feedAd != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("adId", adId);
            data.put("type", "NativeExpressAD");
            data.put("info", "onLoaded");
            data.put("data", System.currentTimeMillis() - loadStartTime);
            AdEventSender.getInstance().sendEvent(data);
            View view = createAdView(feedAd);
            container.removeAllViews();
            container.addView(view);
        } else {
            // 首次获取失败时重试一次
            if (!retried) {
                retried = true;
                // Passing this makes the second answer go to onAdLoaded, which reports failure
                // rather than retrying again.
                AdPool.getInstance().loadAd(adId, params, this);
            }
        }
    }

    @Override
    public void dispose() {
        // The flag is set first so that any pool answer arriving afterwards is destroyed by the
        // load handlers.
        disposed = true;
        NativeViewRegistry.unregister(this);
        if (feedAd != null) {
            feedAd.destroy();
        }
    }

    /**
     * Wires the dislike control to the SDK dialog; choosing a reason sends onRemove when adId is
     * non-zero and empties the container, while the ad object itself stays alive until dispose.
     */
    private void setupDislike(View dislikeButton, TTFeedAd mFeedAd) {
        TTAdDislike dislikeDialog = mFeedAd.getDislikeDialog(AdEventSender.getActivity());
        if (dislikeDialog != null) {
            mFeedAd.getDislikeDialog(AdEventSender.getActivity()).setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    //用户选择不喜欢原因后，移除广告展示
                    if (adId != 0) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("adId", adId);
                        data.put("type", "NativeExpressAD");
                        data.put("info", "onRemove");
                        AdEventSender.getInstance().sendEvent(data);
                    }
                    container.removeAllViews();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onShow() {

                }
            });
        }
        // With no dislike dialog the button still gets a listener, but clicking it does nothing.
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislikeDialog != null) {
                    dislikeDialog.showDislikeDialog();
                }
            }
        });
    }

    /**
     * The optional stop button calls changeDownloadStatus and the remove button cancels the
     * download; both do nothing if the ad has no download controller.
     */
    private void setupDownloadButtons(final ViewHolder viewHolder, final TTFeedAd mFeedAd) {
        DownloadStatusController downloadStatusController = mFeedAd.getDownloadStatusController();
        if (viewHolder.stopButton != null) {
            viewHolder.stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (downloadStatusController != null) {
                        downloadStatusController.changeDownloadStatus();
                    }
                }
            });
        }
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downloadStatusController != null) {
                    downloadStatusController.cancelDownload();
                }
            }
        });
    }

    /**
     * Reflects the SDK's download state on the creative button and, when it exists, on the stop
     * button.
     */
    private void bindDownloadListener(final Button button, final ViewHolder viewHolder, final TTFeedAd mFeedAd) {
        mFeedAd.setDownloadListener(
                new TTAppDownloadListener() {
                    // Always true, so every callback below updates the buttons.
                    private boolean isActive() {
                        return true;
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isActive()) {
                            return;
                        }
                        // Guards the division so that an unknown or zero total shows 0%; otherwise
                        // the percent is an integer, so 512 of 2048 bytes gives 25% and 2047 of
                        // 2048 gives 99%.
                        if (totalBytes <= 0L) {
                            button.setText("0%");
                        } else {
                            button.setText(currBytes * 100L / totalBytes + "%");
                        }
                        if (viewHolder.stopButton != null) {
                            viewHolder.stopButton.setText("\u4e0b\u8f7d\u4e2d");
                        }
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isActive()) {
                            return;
                        }
                        // The failure, finish, idle and install callbacks each set both buttons to
                        // the same fixed status label.
                        button.setText("\u91cd\u65b0\u4e0b\u8f7d");
                        if (viewHolder.stopButton != null) {
                            viewHolder.stopButton.setText("\u91cd\u65b0\u4e0b\u8f7d");
                        }
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!isActive()) {
                            return;
                        }
                        button.setText("\u70b9\u51fb\u5b89\u88c5");
                        if (viewHolder.stopButton != null) {
                            viewHolder.stopButton.setText("\u70b9\u51fb\u5b89\u88c5");
                        }

                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isActive()) {
                            return;
                        }
                        // Same percentage rule as onDownloadActive, so pausing keeps the progress
                        // shown.
                        if (totalBytes <= 0L) {
                            button.setText("0%");
                        } else {
                            button.setText(currBytes * 100L / totalBytes + "%");
                        }
                        if (viewHolder.stopButton != null) {
                            viewHolder.stopButton.setText("\u4e0b\u8f7d\u6682\u505c");
                        }

                    }

                    @Override
                    public void onIdle() {
                        if (!isActive()) {
                            return;
                        }
                        button.setText("\u5f00\u59cb\u4e0b\u8f7d");
                        if (viewHolder.stopButton != null) {
                            viewHolder.stopButton.setText("\u5f00\u59cb\u4e0b\u8f7d");
                        }

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        if (!isActive()) {
                            return;
                        }
                        button.setText("\u70b9\u51fb\u6253\u5f00");
                        if (viewHolder.stopButton != null) {
                            viewHolder.stopButton.setText("\u70b9\u51fb\u6253\u5f00");
                        }

                    }
                }
        );
    }

    /**
     * Binds the ad to the inflated view: the main image is a click area, the whole view a creative
     * area, the creative button a download area and the dislike icon the dislike view. SDK
     * callbacks are forwarded as events carrying this view's adId.
     */
    private void bindAdView(View feedAdView, ViewHolder viewHolder, List<View> clickViews, TTFeedAd mFeedAd) {
        setupDislike(viewHolder.dislikeButton, mFeedAd);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(feedAdView);
        List<View> downloadButtons = new ArrayList<>();
        downloadButtons.add(viewHolder.creativeButton);
        mFeedAd.registerViewForInteraction((ViewGroup) feedAdView, clickViews, creativeViews, downloadButtons, viewHolder.dislikeButton,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        if (ad != null) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("adId", adId);
                            data.put("type", "NativeExpressAD");
                            data.put("info", "onAdClicked");
                            AdEventSender.getInstance().sendEvent(data);
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        // Creative clicks are reported with the same "onAdClicked" info as normal
                        // clicks, so the receiver sees no difference between them.
                        if (ad != null) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("adId", adId);
                            data.put("type", "NativeExpressAD");
                            data.put("info", "onAdClicked");
                            AdEventSender.getInstance().sendEvent(data);
                        }

                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (ad != null) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("adId", adId);
                            data.put("type", "NativeExpressAD");
                            data.put("info", "onAdShow");
                            AdEventSender.getInstance().sendEvent(data);
                        }

                    }
                }
        );
        viewHolder.titleView.setText(mFeedAd.getTitle());
        viewHolder.descView.setText(mFeedAd.getDescription());
        // A missing source falls back to a fixed label so the source text is never null.
        viewHolder.sourceView.setText(mFeedAd.getSource() == null ? "广告来源" : mFeedAd.getSource());
        TTImage adLogo = mFeedAd.getIcon();
        // The icon is loaded only if the SDK marks it valid; otherwise the icon view is left
        // untouched.
        if (adLogo != null && adLogo.isValid()) {
            Glide.with(AdEventSender.getActivity()).load(adLogo.getImageUrl()).into(viewHolder.imageView);
        }

        //可根据广告类型为交互区域设置不同提示信息
        Button button = viewHolder.creativeButton;
        // Picks which action buttons show by interaction type; only download ads show the stop and
        // remove buttons and get download listeners, and unknown types hide all three.
        switch (mFeedAd.getInteractionType()) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                // The download setup needs an activity, so this call is skipped when none is
                // available.
                if (AdEventSender.getActivity() != null) {
                    mFeedAd.setActivityForDownloadApp(AdEventSender.getActivity());
                }
                button.setVisibility(View.VISIBLE);

                if (viewHolder.stopButton != null) {
                    viewHolder.stopButton.setVisibility(View.VISIBLE);
                }
                viewHolder.removeButton.setVisibility(View.VISIBLE);
                bindDownloadListener(button, viewHolder, mFeedAd);
                setupDownloadButtons(viewHolder, mFeedAd);
                break;
            case TTAdConstant.INTERACTION_TYPE_DIAL:
                button.setVisibility(View.VISIBLE);
                button.setText("立即拨打");
                if (viewHolder.stopButton != null) {
                    viewHolder.stopButton.setVisibility(View.GONE);
                }
                viewHolder.removeButton.setVisibility(View.GONE);
                break;
            case TTAdConstant.INTERACTION_TYPE_BROWSER:
            case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                button.setVisibility(View.VISIBLE);
                button.setText("查看详情");
                if (viewHolder.stopButton != null) {
                    viewHolder.stopButton.setVisibility(View.GONE);
                }
                viewHolder.removeButton.setVisibility(View.GONE);
                break;
            default:
                button.setVisibility(View.GONE);
                if (viewHolder.stopButton != null) {
                    viewHolder.stopButton.setVisibility(View.GONE);
                }
                viewHolder.removeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a fresh layout for each ad and replaces viewHolder, so later setTextColor calls act
     * on the newest view only.
     */
    private View createAdView(TTFeedAd mFeedAd) {
        LayoutInflater inflater = LayoutInflater.from(AdEventSender.getActivity().getApplicationContext());
        // Passing container with attachToRoot false gives the child the container's layout params
        // without adding it; the load handlers add it after clearing the container.
        View convertView = inflater.inflate(R.layout.listitem_ad_small_pic, container, false);

        viewHolder = new ViewHolder();
        viewHolder.titleView = convertView.findViewById(R.id.tv_listitem_ad_title);
        viewHolder.sourceView  = convertView.findViewById(R.id.tv_listitem_ad_source);
        viewHolder.descView   = convertView.findViewById(R.id.tv_listitem_ad_desc);
        viewHolder.mainImageView = convertView.findViewById(R.id.iv_listitem_image);
        viewHolder.imageView = convertView.findViewById(R.id.iv_listitem_icon);
        viewHolder.dislikeButton  = convertView.findViewById(R.id.iv_listitem_dislike);
        viewHolder.creativeButton = convertView.findViewById(R.id.btn_listitem_creative);
        viewHolder.stopButton = convertView.findViewById(R.id.btn_listitem_stop);
        viewHolder.removeButton = convertView.findViewById(R.id.btn_listitem_remove);
        // Applies the stored colour now that viewHolder points at the new views.
        setTextColor(textColor);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(viewHolder.mainImageView);
        this.bindAdView(convertView, viewHolder, clickViews, mFeedAd);

        // 绑定广告图片
        if (mFeedAd.getImageList() != null && !mFeedAd.getImageList().isEmpty()) {
            TTImage image = mFeedAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(AdEventSender.getActivity()).load(image.getImageUrl()).into(viewHolder.mainImageView);
            }
        }

        return convertView;
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void reportClickArea(float x, float y) {
        Map<String, Object> data = new HashMap<>();
        data.put("adId", adId);
        data.put("type", "NativeExpressAD");
        data.put("info", "clickArea");
        Map<String, Object> clickData = new HashMap<>();
        clickData.put("x", x);
        clickData.put("y", y);
        data.put("data", clickData);
        AdEventSender.getInstance().sendEvent(data);
    }

    /**
     * Called by NativeViewRegistry for every registered view; the colour is stored even when no ad
     * view exists yet.
     */
    public void setTextColor(int color) {
        textColor = color;
        if (viewHolder != null) {
            viewHolder.titleView.setTextColor(color);
            viewHolder.sourceView.setTextColor(color);
            viewHolder.descView.setTextColor(color);
        }
    }
}
