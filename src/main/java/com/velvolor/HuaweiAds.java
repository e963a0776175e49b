/*
 * Wraps the Huawei HMS ads kit for one Activity: splash, a standard banner, reward video,
 * interstitial, and a native ad shown as a banner in a container given at construction. The static
 * initSdk sets up the kit once per process, while each instance keeps its own ad objects and load
 * flags. The reward and interstitial show methods read flags set by load callbacks, and a recorded
 * load failure makes the next show call start a new load and return false. The native banner is
 * refreshed by a Timer started in initBanner, and each successful load replaces the container's
 * views. Rewards are reported through the CSJSdk.VideoCallBack, and interstitial closes are
 * reported to SDK.onInterShow.
 */
package com.velvolor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.ads.CSJSdk;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.AppDownloadButton;
import com.huawei.hms.ads.AppDownloadButtonStyle;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.perfectgames.mysdk.FuncCallBack;
import com.perfectgames.mysdk.R;
import com.perfectgames.mysdk.SDK;
import com.perfectgames.mysdk.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HuaweiAds {

    /**
     * 华为广告：开屏、横幅、激励视频、插屏、原生
     */

    public static boolean firstInit = true;

    /**
     * Only the first call initialises the kit and turns on the app-installed notice, because
     * firstInit is static and stays false afterwards; any later call, from any instance, does
     * nothing.
     */
    public static void initSdk(Context context) {
        if(firstInit){
            firstInit = false;
            HwAds.init(context);
            HwAds.setAppInstalledNotify(true);
        }
    }

    /**
     * mActivity is used to run work on the UI thread, build every ad object and inflate the native
     * layout. mBannerContainer receives the native banner, and its visibility is checked on every
     * refresh tick.
     */
    Activity                      mActivity;
    RelativeLayout                mBannerContainer;

    /**
     * Only onRewarded notifies this callback, so while it is null a finished reward video reports
     * nothing.
     */
    CSJSdk.VideoCallBack          videoCallBack;

    public void setVideoCallBack(CSJSdk.VideoCallBack videoCallBack) {
        this.videoCallBack = videoCallBack;
    }
    public HuaweiAds(Activity activity, RelativeLayout bannerContainer) {
        this.mActivity        = activity;
        this.mBannerContainer = bannerContainer;
        // The native banner is laid out at its own size, centred horizontally and pinned to the
        // bottom of the container.
        nativeParams  = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
    }

    /**
     * One timer per instance; each initBanner call cancels the previous timer and replaces it.
     */
    Timer bannerTimer;

    public void initBanner(final String id){
        // The timer is cancelled, created and swapped inside runOnUiThread, so every replacement
        // of bannerTimer happens on the UI thread.
        mActivity.runOnUiThread(() -> {
                // Runs first after 1 second, then every 30 seconds, on the Timer's own thread
                // rather than the UI thread. Each tick asks for a fresh native banner only while
                // the SDK is not paused, ads are open, the user has not closed the banner, and the
                // container is visible. A new call cancels the timer of the one before.
                if (bannerTimer != null) bannerTimer.cancel();
                bannerTimer = new Timer();
                bannerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                    log("nativeBanner isPause=>" +  SDK.getInstance().isPause);
                    // isPause is read on every tick, so a paused SDK skips ticks while the timer
                    // keeps running and resumes loading once the flag clears.
                    if(!SDK.getInstance().isPause){
                        if(SDK.getInstance().isAdOpen()){
                            if(!removeBanner && mBannerContainer.getVisibility() == View.VISIBLE)
                                loadNativeBannerAd(id);
                        }
                        log("nativeBanner Open");
                    }
                    }
                }, 1000L, 30000L);
        });
    }

    /**
     * Shows a full-screen splash in splashAdContainer. removeGoMainMsg runs on load, on show, on
     * failure and on dismiss, so one splash can call it several times and it must tolerate
     * repeats. forceNext runs only on failure or dismiss, and it moves the flow on.
     */
    public void loadSplashAd(final Activity activity, final String id, final ViewGroup splashAdContainer, FuncCallBack removeGoMainMsg, FuncCallBack forceNext) {
        SplashView splashView = new SplashView(activity);
        final AdParam adParam = new AdParam.Builder().build();

        SplashView.SplashAdLoadListener loadLis = new SplashView.SplashAdLoadListener() {
            @Override
            public void onAdLoaded() {
                log("hwsplash onAdLoaded");
                removeGoMainMsg.onCallBack();
                FrameLayout.LayoutParams splashParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Clearing the container first leaves the splash as its only child.
                splashAdContainer.removeAllViews();
                splashAdContainer.addView(splashView, splashParams);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                log("hwsplash onAdFailedToLoad:" + i);
                removeGoMainMsg.onCallBack();
                forceNext.onCallBack();
            }

            @Override
            public void onAdDismissed() {
                log("hwsplash onAdDismissed");
                removeGoMainMsg.onCallBack();
                forceNext.onCallBack();
            }
        };
        splashView.setAudioFocusType(1);
        splashView.load(id, 1, adParam, loadLis);
        splashView.setAdDisplayListener(new SplashAdDisplayListener() {
            @Override
            public void onAdShowed() {
                log("hwonAdShowed");
                removeGoMainMsg.onCallBack();
            }

            @Override
            public void onAdClick() {

            }
        });
    }


    /**
     * Adds a 360x57 BannerView that refreshes every 60 seconds. Nothing is removed from
     * bannerContainer first, so each call adds another banner beside any already there.
     */
    public void loadBanner(final Activity activity, final String id, RelativeLayout bannerContainer){
        BannerView bannerView = new BannerView(activity);
        bannerView.setAdId(id);
        bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
        bannerView.setBannerRefresh(60);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerContainer.addView(bannerView, params);
        AdParam adParam = new AdParam.Builder().build();
        bannerView.loadAd(adParam);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailed(int errorCode) {
                log("banner onAdFailed:" + errorCode);
            }
            @Override
            public void onAdOpened() {
                log("banner onAdOpened");
            }
            @Override
            public void onAdClicked() {
                log("banner onAdClicked");
            }
            @Override
            public void onAdLeave() {
                log("banner onAdLeave");
            }
            @Override
            public void onAdClosed() {
                log("banner onAdClosed");
            }
        });
    }

    /* 奖励广告 */

    RewardAd rewardAd;
    /**
     * Kept so that failure and close paths can reload the same slot without the caller passing the
     * id again.
     */
    String   rewardId;
    /**
     * Set by a load failure or a show failure and cleared only when onRewardedLoaded fires.
     * showRewardAd reads it to decide whether to reload.
     */
    boolean  isVideoAdLoadFail = false;

    /**
     * Each call builds a new RewardAd, so the previous object is dropped.
     */
    public void loadRewardAd(String id){
        rewardId = id;
        // The id is stored before this check, so an empty id also overwrites rewardId. Later
        // reloads then return here, and the old rewardAd stays in place.
        if(TextUtils.isEmpty(id)){return;}
        rewardAd = new RewardAd(mActivity, id);
        RewardAdLoadListener rewardAdLoadListener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {log("RewardVideo loaded");isVideoAdLoadFail = false;}

            @Override
            public void onRewardAdFailedToLoad(int i) {
                log("RewardVideo loaded fail");
                isVideoAdLoadFail = true;
            }
        };
        rewardAd.loadAd(new AdParam.Builder().build(), rewardAdLoadListener);


        // The video settings are applied to the same RewardAd after loadAd has been called, and
        // they leave sound on at start.
        VideoConfiguration.Builder builder = new VideoConfiguration.Builder();
        builder.setAutoPlayNetwork(1);
        builder.setStartMuted(false);
        rewardAd.setVideoConfiguration(builder.build());
    }


    /**
     * True from onRewardAdOpened until the ad closes or fails to show.
     */
    boolean isVideoShowed  = false;

    /**
     * Returns true only when a loaded ad was handed to the UI thread to show, not when it has
     * played. Example: after a failed load, the first call returns false and starts a reload. The
     * flag stays set until that load succeeds, so every call made before then starts another load.
     */
    public boolean showRewardAd(){
        if(isVideoAdLoadFail){
            loadRewardAd(rewardId);
            return false;
        }else if(rewardAd != null && rewardAd.isLoaded()){
            mActivity.runOnUiThread(() -> rewardAd.show(mActivity, new RewardAdStatusListener() {
                @Override
                public void onRewardAdOpened() {
                    log("video onRewardAdOpened");
                    isVideoShowed = true;
                }

                //  Called when a reward ad fails to be played.
                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    isVideoShowed = false;
                    log("video onRewardAdFailedToShow:" + errorCode);
                    // Marking a show failure as a load failure makes the next showRewardAd call
                    // reload instead of retrying the same ad.
                    isVideoAdLoadFail = true;
                }

                // Called when a reward ad is closed.
                @Override
                public void onRewardAdClosed() {
                    log("video onRewardAdClosed");
                    isVideoShowed = false;
                    // The closed ad is destroyed and a fresh RewardAd is built and loaded at once,
                    // so it is ready for the next show.
                    rewardAd.destroy();
                    loadRewardAd(rewardId);
                }

                // Called when a reward ad is successfully played and the user can get a reward.
                @Override
                public void onRewarded(Reward reward) {
                    if(videoCallBack != null)videoCallBack.onVideoFinished();
                }
            }));
            return true;
        }
        return false;
    }



    /* 插屏广告 */

    InterstitialAd        mInterstitialAd;
    /**
     * isInterAdReady is set when a load succeeds, and isInterAdLoadFail is set when one fails.
     * Only onAdClosed clears them, and starting a new load leaves them as they were.
     */
    boolean               isInterAdReady = false;
    boolean               isInterAdLoadFail = false;
    String                interId;

    /**
     * Each call replaces mInterstitialAd with a new object for the given id, and interId is kept
     * so showInterAD can reload after a failure.
     */
    public void loadInterAd(String id){
        interId = id;
        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.setAdId(id);
        AdParam adParam = new AdParam.Builder().build();
        mInterstitialAd.loadAd(adParam);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                log("interAd onAdLoaded");
                isInterAdReady = true;
            }
            @Override
            public void onAdFailed(int errorCode) {
                isInterAdLoadFail = true;
                log("interAd onAdFailed:" + errorCode);
            }
            @Override
            public void onAdClosed() {
                log("interAd close");
                isInterAdReady = false;
                isInterAdLoadFail = false;
                // After close both flags are false, so showInterAD neither shows nor reloads until
                // loadInterAd is called again.
                SDK.getInstance().onInterShow();
            }
            @Override
            public void onAdClicked() {
                log("interAd onAdClicked");
            }
            @Override
            public void onAdLeave() {
                log("interAd onAdLeave");
            }
            @Override
            public void onAdOpened() {
                log("interAd onAdOpened");
            }
            @Override
            public void onAdImpression() {
                log("interAd onAdImpression");
            }
        });
    }

    /**
     * The result is isInterAdReady as read on the calling thread before the runnable runs. A
     * failed load returns false and queues a reload for the UI thread.
     */
    public boolean showInterAD(){
        mActivity.runOnUiThread(() -> {
            if(isInterAdReady){
                mInterstitialAd.show(mActivity);
            }else if(isInterAdLoadFail){
                loadInterAd(interId);
            }
        });
        return isInterAdReady;
    }


    /* 原生广告 */

    boolean                       removeBanner   = false;
    String                        nativeBannerId;
    RelativeLayout.LayoutParams   nativeParams;
    /**
     * Budget of consecutive native load failures. Each failure takes one and each success resets
     * it to 3. Example: three failures in a row leave 0, every later call returns early, and with
     * no load running nothing can reset it.
     */
    int                           nativeBannerFailTime = 3;

    public void loadNativeBannerAd(String id){
        nativeBannerId = id;
        // The id is stored even when the call returns here without loading.
        if(nativeBannerFailTime <= 0) return;
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                .setMediaAspect(2)
                .setRequestMultiImages(true)
                .setChoicesPosition(1)
                .build();
        NativeAdLoader nativeAdLoader = new NativeAdLoader.Builder(mActivity, nativeBannerId)
                .setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        nativeBannerFailTime = 3;
                        log("nativeBanner load success");
                        // Inflating with a null root leaves the layout parameters to nativeParams
                        // when the view is added below.
                        final NativeView nativeView = (NativeView) mActivity.getLayoutInflater().inflate(getNativeBannerLayout(), null);
                        initNativeAdView(ad, nativeView, true);
                        // Replacing all views means a refresh swaps the old banner for the new one
                        // instead of stacking them.
                        mBannerContainer.removeAllViews();
                        mBannerContainer.addView(nativeView, nativeParams);
                        ad.setDislikeAdListener(new DislikeAdListener() {
                            @Override
                            public void onAdDisliked() {
                                // A dislike removes only this banner. removeBanner stays false, so
                                // the next timer tick can load another one.
                                mBannerContainer.removeView(nativeView);
                            }
                        });
                    }
                })
                .setAdListener(new AdListener() {
                    @Override
                    public void onAdFailed(int errorCode) {
                        log("nativeBanner load fail");
                        nativeBannerFailTime--;
                    }

                    @Override
                    public void onAdLoaded() {

                    }
                })
                .setNativeAdOptions(adConfiguration)
                .build();

        List<Integer> list = new ArrayList<>();
        list.add(901);
        nativeAdLoader.loadAd(new AdParam.Builder().build());
    }

    private int getNativeBannerLayout() {
        return R.layout.ad_native;
    }

    /**
     * Binds the ad's content to views looked up by id. The layout must contain ad_title, ad_media,
     * ad_source, ad_call_to_action and app_download_btn, plus btn_close when banner is true, or
     * the casts and calls here fail.
     */
    private void initNativeAdView(NativeAd nativeAd, NativeView nativeView, boolean banner) {
        log("nativeAd adSource:" + nativeAd.getAdSource()+"  title:" + nativeAd.getTitle() + " dev: " + (nativeAd.getAppInfo() != null ? nativeAd.getAppInfo().getDeveloperName() : null));
        nativeView.setTitleView(nativeView.findViewById(R.id.ad_title));
        ((TextView) nativeView.getTitleView()).setText(nativeAd.getTitle());

        nativeView.setMediaView((MediaView) nativeView.findViewById(R.id.ad_media));
        nativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        nativeView.setAdSourceView(nativeView.findViewById(R.id.ad_source));
        if(nativeAd.getAdSource() != null)
            ((TextView) nativeView.getAdSourceView()).setText(nativeAd.getAdSource());
        if(banner){
            View btnClose = nativeView.findViewById(R.id.btn_close);
            // For old users the close button only clears the container, so the next timer tick
            // loads a new banner. For other users it also sets removeBanner, which stops later
            // ticks.
            btnClose.setOnClickListener(v -> {
                if(!SDK.getInstance().isOldUser()){
                    removeBanner = true;
                }
                mBannerContainer.removeAllViews();
            });
        }

        // INVISIBLE keeps the source label's space in the layout, where GONE would collapse it.
        nativeView.getAdSourceView().setVisibility(nativeAd.getAdSource() != null ? View.VISIBLE : View.INVISIBLE);

        nativeView.setCallToActionView(nativeView.findViewById(R.id.ad_call_to_action));
        if(nativeAd.getCallToAction() != null)
            ((Button)nativeView.getCallToActionView()).setText(nativeAd.getCallToAction());
        nativeView.getCallToActionView().setVisibility(nativeAd.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);

        log(" inter action type:" + nativeAd.getInteractionType());
        // The app details are filled in before setNativeAd registers the ad with the view.
        setSixElements(mActivity, nativeView, nativeAd);


        // Call setNativeAd to register the native ad object to NativeView.
        nativeView.setNativeAd(nativeAd);

        log(" createType:" + nativeAd.getCreativeType());
        AppDownloadButton appDownloadButton = nativeView.findViewById(R.id.app_download_btn);
        appDownloadButton.setAppDownloadButtonStyle(new MyAppDownloadStyle(mActivity));

        // register returns true when the ad can be handled by the download button. Either branch
        // then sets the final visibility of both buttons, overriding the visibility set above.
        boolean isAppAndRegistered = nativeView.register(appDownloadButton);
        if (isAppAndRegistered) {
            appDownloadButton.setVisibility(View.VISIBLE);
            appDownloadButton.refreshAppStatus();
            nativeView.getCallToActionView().setVisibility(View.GONE);
        } else {
            appDownloadButton.setVisibility(View.GONE);
            nativeView.getCallToActionView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows white text on a rounded-corner background in the normal state and black text while a
     * download is processing.
     */
    private static class MyAppDownloadStyle extends AppDownloadButtonStyle {

        public MyAppDownloadStyle(Context context) {
            super(context);
            normalStyle.setTextColor(context.getResources().getColor(R.color.white));
            normalStyle.setBackground(
                    context.getResources().getDrawable(R.drawable.native_button_rounded_corners_shape));
            processingStyle.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    /**
     * Fills the developer and version rows and links the permission, privacy and detail views to
     * their app pages. An ad with no app info, one that is not an app-download ad, leaves them as
     * the layout has them.
     */
    private void setSixElements(Context context, View nativeView, NativeAd nativeAd) {
        if (nativeAd.getAppInfo() == null) {
            return;
        }
        TextView appDeveloperView = nativeView.findViewById(R.id.ad_app_developer);
        TextView appVersionView   = nativeView.findViewById(R.id.ad_app_version);
        appDeveloperView.setText(nativeAd.getAppInfo().getDeveloperName());
        // An empty version name hides the ad_source_layout group, but the version text below is
        // still set with the prefix.
        if (TextUtils.isEmpty(nativeAd.getAppInfo().getVersionName())) {
            nativeView.findViewById(R.id.ad_source_layout).setVisibility(View.GONE);
        }
        appVersionView.setText("版本:" + nativeAd.getAppInfo().getVersionName());
        TextView privacyView = nativeView.findViewById(R.id.ad_privacy);
        TextView permissionView = nativeView.findViewById(R.id.ad_permission);
        TextView detailView = nativeView.findViewById(R.id.ad_detail);
        // The click handlers call getAppInfo again at click time, not when they are attached.
        permissionView.setOnClickListener(v -> nativeAd.getAppInfo().showPermissionPage(context));
        privacyView.setOnClickListener(v -> {
            nativeAd.getAppInfo().showPrivacyPolicy(context);
            log("show privacy");
        });
        detailView.setOnClickListener(v -> nativeAd.showAppDetailPage(context));
    }

    /**
     * Every message gets the "hwads_" prefix, so this class's log lines can be filtered together.
     */
    final void log(String str){
        Util.LOGI("hwads_"+str);
    }
    public void hideNative() {}
}
