/*
 * Loads and shows a rewarded video ad from one of several ad SDKs, picked by the "from" creation
 * parameter, and reports what happens back through AdEventSender. The constructor does all the
 * work: it reads adId, code and from, then starts the matching SDK load, and each SDK's load
 * callback sends onLoaded and shows the ad on the Activity from AdEventSender.getActivity(). The
 * listener fields turn SDK callbacks into event maps that carry adId, type "RewardVideoAD" and an
 * info name, plus code and message for errors. Flutter only receives an empty FrameLayout, and
 * nothing is drawn inside it.
 */
package com.zalsario.guoguo.rewardvideo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.zalsario.guoguo.ads.core.AdEventSender;
import com.zalsario.guoguo.ads.core.AdManager;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RewardVideoPlatformView implements PlatformView {
	/**
	 * Id sent back with every event. Callbacks that check adId != 0 send nothing when it is 0.
	 */
	private int adId = 0;
	/**
	 * Kept as a field because gdtRewardListener.onADLoad calls showAD on it. It is assigned before
	 * loadAD runs, so it is set by the time that callback fires.
	 */
	private RewardVideoAD gdtRewardVideoAd;
	/**
	 * Empty view returned by getView. The ads are shown on the Activity, not inside this
	 * container.
	 */
	private FrameLayout container;

	/**
	 * The cast unboxes "adId", so params must hold an Integer there. Every branch that loads an ad
	 * reads its placement id from the String under "code".
	 */
	RewardVideoPlatformView(Context context, Map<String, Object> params) {
		adId = (int) params.get("adId");
		container=new FrameLayout(context);
		String from = (String) params.get("from");
		// A missing "from" sends an error event and returns before any SDK is touched.
		if (from == null) {
			if (adId != 0) {
				Map<String, Object> args = new LinkedHashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onError");
				// Configuration errors send code as the String "-10000", while SDK errors put int
				// codes in the same key, so receivers must accept both types.
				args.put("code", "-10000");
				args.put("message", "from is null");
				AdEventSender.getInstance().sendEvent(args);
			}
			return;
		}
		// The listener fields used below are already set, because Java runs field initializers
		// before the constructor body.
		if (from.equals("tengxun")) {
			// tengxun branch: the load is asynchronous, and gdtRewardListener.onADLoad shows the
			// ad once it arrives.
			gdtRewardVideoAd = new RewardVideoAD(AdEventSender.getActivity(),
					(String) params.get("code"), gdtRewardListener);
			gdtRewardVideoAd.loadAD();
		}else if (from.equals("bytedance")) {
			// bytedance branch: onRewardVideoAdLoad shows the ad at once, and neither cache
			// callback is used.
			AdSlot adSlot = new AdSlot.Builder()
					.setCodeId((String) params.get("code")) //广告位id
					.setOrientation(1)
					.build();
			TTAdNative ttAdNative=AdManager.get().createAdNative(context.getApplicationContext());
			ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
				@Override
				public void onError(int code, String message) {
					if (adId != 0) {
						Map<String, Object> args = new HashMap<>();
						args.put("adId", adId);
						args.put("type", "RewardVideoAD");
						args.put("info", "onError");
						args.put("code", code);
						args.put("message", message);
						AdEventSender.getInstance().sendEvent(args);
					}
				}

				@Override
				public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
					Map<String, Object> args = new HashMap<>();
					args.put("adId", adId);
					args.put("type", "RewardVideoAD");
					args.put("info", "onLoaded");
					AdEventSender.getInstance().sendEvent(args);
					// The interaction listener is attached before showRewardVideoAd, so callbacks
					// raised while the ad is showing go to csjRewardListener.
					ttRewardVideoAd.setRewardAdInteractionListener(csjRewardListener);
					ttRewardVideoAd.showRewardVideoAd(AdEventSender.getActivity(),
							TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
				}

				@Override
				public void onRewardVideoCached() {
				}

				@Override
				public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

				}
			});

		}else if (from.equals("#")) {
			// "#" branch: the orientation comes from AdEventSender, not from params. Any value
			// other than "portrait" is treated as landscape, both for the scene and for the play
			// config.
			String orientation = AdEventSender.getOrientation();

			// The "code" value must parse as a decimal long, or Long.parseLong throws before any
			// request is made.
			KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
			// 1: portrait, 2: landscape
			KsScene scene = new KsScene.Builder(Long.parseLong((String) params.get("code")))
					.screenOrientation(orientation.equals("portrait") ? 1 : 2).build();
			ksLoadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
				@Override
				public void onError(int code, String message) {
					Map<String, Object> args = new HashMap<>();
					args.put("adId", adId);
					args.put("type", "RewardVideoAD");
					args.put("info", "onError");
					args.put("code", code);
					args.put("message", message);
					AdEventSender.getInstance().sendEvent(args);
				}

				@Override
				public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
					// Only the first ad in the list is shown, and a null or empty list sends no
					// event. Portrait passes a null config, and any other orientation builds one
					// with showLandscape(true).
					if (list != null && list.size() > 0) {
						if (orientation.equals("portrait")) {
							showKsRewardAd(list.get(0), null);
						} else{
							KsVideoPlayConfig config=new KsVideoPlayConfig.Builder().showLandscape(true).build();
							showKsRewardAd(list.get(0), config);
						}
					}
				}

				@Override
				public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
					// In this branch onLoaded is sent from onRewardVideoResult, while
					// onRewardVideoAdLoad only shows the ad.
					Map<String, Object> args = new HashMap<>();
					args.put("adId", adId);
					args.put("type", "RewardVideoAD");
					args.put("info", "onLoaded");
					AdEventSender.getInstance().sendEvent(args);
				}
			});
		}else if(from.equals("sigmob")){
			// sigmob branch: the request gets only the placement code, with null for its other two
			// arguments. The ad object is stored in a field so that onVideoAdLoadSuccess can show
			// it.
			WindRewardAdRequest request = new WindRewardAdRequest((String) params.get("code"), null,null );
			sigmobRewardVideoAd = new WindRewardedVideoAd(AdEventSender.getActivity(),request);
			sigmobRewardVideoAd.setWindRewardedVideoAdListener(sigmobRewardListener);
			sigmobRewardVideoAd.loadAd();
		}else{
			// An unrecognised "from" value also reports "-10000", with a different message.
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onError");
				args.put("code", "-10000");
				args.put("message", "from is illegal");
				AdEventSender.getInstance().sendEvent(args);
			}
		}


	}

	/**
	 * Shows the ad only if it is non-null and isAdEnable() returns true, after attaching a
	 * listener that turns click, dismiss, play error and reward into events. Otherwise it reports
	 * "-9000". The config may be null, as it is for portrait.
	 */
	private void showKsRewardAd(KsRewardVideoAd ksRewardVideoAd, KsVideoPlayConfig config) {
		if (null != ksRewardVideoAd && ksRewardVideoAd.isAdEnable()) {
			ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
				@Override
				public void onAdClicked() {
					Map<String, Object> args = new HashMap<>();
					args.put("adId", adId);
					args.put("type", "RewardVideoAD");
					args.put("info", "onAdClicked");
					AdEventSender.getInstance().sendEvent(args);
				}

				// Page dismissal is reported as onAdClose, the same info name the other SDKs'
				// close callbacks send.
				@Override
				public void onPageDismiss() {
					Map<String, Object> args = new HashMap<>();
					args.put("adId", adId);
					args.put("type", "RewardVideoAD");
					args.put("info", "onAdClose");
					AdEventSender.getInstance().sendEvent(args);
				}

				@Override
				public void onVideoPlayError(int code, int extra) {
					Map<String, Object> args = new HashMap<>();
					args.put("adId", adId);
					args.put("type", "RewardVideoAD");
					args.put("info", "onError");
					args.put("code", code);
					// Both numbers are packed into the message: for example, code 3 with extra 7
					// gives "3: 7".
					args.put("message", code + ": " + extra);
					AdEventSender.getInstance().sendEvent(args);
				}

				@Override
				public void onVideoPlayEnd() {

				}

				@Override
				public void onVideoPlayStart() {

				}

				@Override
				public void onVideoSkipToEnd(long l) {

				}

				// Only the basic reward verification is forwarded, and the extra and step reward
				// callbacks send nothing.
				@Override
				public void onRewardVerify() {
					Map<String, Object> args = new HashMap<>();
					args.put("adId", adId);
					args.put("type", "RewardVideoAD");
					args.put("info", "onReward");
					AdEventSender.getInstance().sendEvent(args);
				}

				@Override
				public void onExtraRewardVerify(int i) {

				}

				@Override
				public void onRewardStepVerify(int i, int i1) {

				}
			});
			ksRewardVideoAd.showRewardVideoAd(AdEventSender.getActivity(), config);
		} else {
			Map<String, Object> args = new HashMap<>();
			args.put("adId", adId);
			args.put("type", "RewardVideoAD");
			args.put("info", "onError");
			// Uses the same "-9000" code as playback errors, here for an ad that is missing or not
			// enabled.
			args.put("code", "-9000");
			args.put("message", "暂无可用激励视频广告，请等待缓存加载或者重新刷新");
			AdEventSender.getInstance().sendEvent(args);
		}
	}

	/**
	 * Listener for the tengxun ad. onADExpose, onVideoCached and onVideoComplete send nothing.
	 */
	RewardVideoADListener gdtRewardListener = new RewardVideoADListener() {
		@Override
		public void onADExpose() {

		}

		@Override
		public void onADClick() {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onAdClicked");
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onReward(Map<String, Object> map) {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onReward");
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onADClose() {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onAdClose");
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onADShow() {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onAdShow");
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onError(AdError adError) {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onError");
				// The int code and the message both come from AdError.
				args.put("code", adError.getErrorCode());
				args.put("message", adError.getErrorMsg());
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onADLoad() {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onLoaded");
				AdEventSender.getInstance().sendEvent(args);
			}
			// hasShown() stops showAD from being called a second time if onADLoad fires again for
			// the same object.
			if (!gdtRewardVideoAd.hasShown()) {
				gdtRewardVideoAd.showAD();
			}
		}

		@Override
		public void onVideoCached() {

		}

		@Override
		public void onVideoComplete() {

		}
	};
	/**
	 * Listener for the bytedance ad, attached in onRewardVideoAdLoad just before the ad is shown.
	 */
	TTRewardVideoAd.RewardAdInteractionListener csjRewardListener=new TTRewardVideoAd.RewardAdInteractionListener() {
		@Override
		public void onAdShow() {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onAdShow");
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onAdVideoBarClick() {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onAdClicked");
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onAdClose() {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onAdClose");
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onVideoComplete() {
		}

		@Override
		public void onVideoError() {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onError");
				// This callback has no SDK code, so "-9000" and a fixed message are sent.
				args.put("code", "-9000");
				args.put("message", "Video Error");
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
			// onReward is sent only when rewardVerify is true. The amount, name and error
			// arguments are not forwarded.
			if (adId != 0 && rewardVerify) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onReward");
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onRewardArrived(boolean b, int i, Bundle bundle) {
		}

		@Override
		public void onSkippedVideo() {
		}
	};

	/**
	 * Set in the sigmob branch of the constructor and read by onVideoAdLoadSuccess to show the ad.
	 */
	private WindRewardedVideoAd sigmobRewardVideoAd;
	private WindRewardedVideoAdListener sigmobRewardListener=new WindRewardedVideoAdListener() {
		@Override
		public void onVideoAdPreLoadSuccess(String placementId) {
		}

		@Override
		public void onVideoAdPreLoadFail(String placementId) {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onError");
				args.put("code", "-9000");
				// Preload failure has no error object, so the placement id is sent as the message,
				// with code "-9000".
				args.put("message", placementId);
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onVideoAdLoadSuccess(String placementId) {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onLoaded");
				AdEventSender.getInstance().sendEvent(args);
			}
			try {
				// The ad is shown only once isReady() returns true. Any exception from show is
				// printed and swallowed, and no event is sent for it.
				if (null != sigmobRewardVideoAd && sigmobRewardVideoAd.isReady()) {
					HashMap<String, String> options = new HashMap<String, String>();
					sigmobRewardVideoAd.show(AdEventSender.getActivity(), options);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onVideoAdLoadError(WindAdError error, String placementId) {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onError");
				args.put("code", error.getErrorCode());
				args.put("message", error.getMessage());
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onVideoAdPlayStart(String placementId) {
		}

		@Override
		public void onVideoAdPlayEnd(String placementId) {
		}

		@Override
		public void onVideoAdPlayError(WindAdError error, String placementId) {
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onError");
				args.put("code", error.getErrorCode());
				args.put("message", error.getMessage());
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onVideoAdClicked(String placementId){
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onAdClicked");
				AdEventSender.getInstance().sendEvent(args);
			}
		}

		@Override
		public void onVideoAdClosed(WindRewardInfo info, String placementId){
			// A completed view sends onReward and then onAdClose from this one callback. An
			// incomplete one sends only onAdClose.
			if (info.isComplete()&& adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onReward");
				AdEventSender.getInstance().sendEvent(args);
			}
			if (adId != 0) {
				Map<String, Object> args = new HashMap<>();
				args.put("adId", adId);
				args.put("type", "RewardVideoAD");
				args.put("info", "onAdClose");
				AdEventSender.getInstance().sendEvent(args);
			}
		}
	};
	@Override
	public View getView() {
		// Always the same empty container created in the constructor.
		return container;
	}

	@Override
	public void dispose() {

	}
}
