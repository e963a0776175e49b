/*
 * Wraps the TTAdSdk ad library for one Activity. It initializes the library once per process, then
 * loads and shows banner, full-screen video and rewarded video ads through a TTAdNative loader
 * that is created on the UI thread. Each full-screen and rewarded ad is held in a field with a
 * ready flag: load and cache callbacks set them, and showing or closing clears them. The close
 * callbacks of those two kinds reload the same code id. Banner views go into a RelativeLayout with
 * a close button, and click, show and dislike events go to SDK.getInstance(), whose answers can
 * remove the banner. Load calls need the constructor's posted runnable to have run first, because
 * they use mTTAdNative.
 */
package com.mivoria.ads;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.perfectgames.mysdk.Config;
import com.perfectgames.mysdk.R;
import com.perfectgames.mysdk.SDK;
import com.perfectgames.mysdk.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSJSdk {
    /**
     * Gates the log calls in this class; while it is true, every showMsg call writes through Log.i
     * under TAG.
     */
    static final boolean DEBUG = true;

    /**
     * Becomes true only inside the TTAdSdk.start success callback. After a fail it stays false,
     * and initSdk makes no second attempt because firstInit is already false.
     */
    public static boolean hasInited;
    /**
     * Static, so it is shared by all instances: TTAdSdk.init and start run on the first initSdk
     * call only, however many CSJSdk objects are built.
     */
    public static boolean firstInit = true;

    /**
     * Receiver for the rewarded video result; onRewardVerify calls it when the reward is verified.
     */
    public interface VideoCallBack {
        void onVideoFinished();
    }

    /**
     * Decides isHorizon from the display size, then posts SDK init and loader creation to the UI
     * thread. mTTAdNative stays null until that runnable runs, so ads should be loaded only after
     * it has.
     */
    public CSJSdk(Activity context, RelativeLayout bannerContainer, String appName) {
        mContext = context;
        mBannerContainer = bannerContainer;
        Point size = new Point();
        mContext.getWindowManager().getDefaultDisplay().getSize(size);
        // Landscape means strictly wider than tall: a 1920x1080 size gives true, and a square
        // display gives false.
        isHorizon = size.x > size.y;
        mContext.runOnUiThread(() -> {
            initSdk(appName);
            // Runs after initSdk in the same runnable, so init has been called on the ad manager
            // before the loader is created.
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        });
    }

    /**
     * Later calls return without doing anything, so any appName passed by a later constructor is
     * ignored.
     */
    public static void initSdk(String appName) {
        if (firstInit) {
            firstInit = false;
            // Init is given SDK.getInstance().context rather than the Activity, and it runs before
            // start, which reports the outcome through the callback below.
            TTAdSdk.init(SDK.getInstance().context, buildConfig(Config.CSJ_APP_ID, appName));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    hasInited = true;
                    if (DEBUG) {
                        Util.LOGI("CSJ init Success!" + TTAdSdk.getAdManager().getSDKVersion());
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    if (DEBUG) {
                        Util.LOGI("CSJ init Fail! code = " + code + " msg = " + msg);
                    }
                }
            });
        }
    }

    /**
     * Builds the privacy controller passed into the config. Most overrides just return the
     * superclass default. Only getAndroidId, the mediation config's isCanUseOaid and
     * userPrivacyConfig supply their own values.
     */
    private static TTCustomController getTTCustomController() {
        return new TTCustomController() {
            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return super.isCanUseAndroidId();
            }

            @Override
            public String getAndroidId() {
                // The Android ID comes from SDK.getInstance() and is not read here.
                return SDK.getInstance().getAndroidId();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        // Reports OAID use as allowed to the mediation layer, in place of the
                        // superclass default.
                        return true;
                    }
                };
            }

            @Override
            public Map<String, Object> userPrivacyConfig() {
                // A new map is built on each call, holding the single entry installUninstallListen
                // set to the string "0".
                HashMap<String, Object> map = new HashMap<>();
                map.put("installUninstallListen", "0");
                return map;
            }
        };
    }

    /**
     * Builds the init config: mediation is on, with a segment that carries the SDK channel; the
     * title bar is dark, notifications are allowed, debug is off and multi-process support is off.
     */
    public static TTAdConfig buildConfig(String appId, String appName) {
        MediationConfigUserInfoForSegment mediationConfigUserInfoForSegment = new MediationConfigUserInfoForSegment();
        mediationConfigUserInfoForSegment.setChannel(SDK.getInstance().getChannel());


        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .setMediationConfig(
                        new MediationConfig.Builder().setMediationConfigUserInfoForSegment(mediationConfigUserInfoForSegment).build())
                .useMediation(true)//设置是否使用聚合功能
                .customController(getTTCustomController())
                .appName(appName)
                .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false);
        // When isDirectDownload is true, direct download is limited to the WIFI network state.
        // Otherwise the method is called with no arguments.
        if (SDK.getInstance().isDirectDownload()) {
            builder.directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI);
        } else {
            builder.directDownloadNetworkType();
        }
        return builder.build();
    }

    /**
     * Also replaces mContext with the given activity, so later close buttons, dislike callbacks
     * and ad shows use it.
     */
    public void loadBannerAd(Activity activity, String id, RelativeLayout container) {
        mContext = activity;
        loadBannerAd(id, container);
    }

    /**
     * Requests one banner. On load it keeps only the first ad, destroys the previous one, sets
     * rotation and starts rendering. The view reaches the screen only in onRenderSuccess.
     */
    public void loadBannerAd(String id, RelativeLayout container) {
        // The banner is requested 640 wide, or 320 wide in landscape when SDK.short_banner is set.
        // Height is always 50, and the same numbers give the image size, the width cast to int.
        float width = 640;
        if (isHorizon && SDK.short_banner) {
            width = 320;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, 50)
                .setImageAcceptedSize((int) width, 50)
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String msg) {
                if (DEBUG) showMsg("csj banner load error : " + errorCode + ", " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result returns silently and keeps the current banner.
                if (list == null || list.size() == 0) {
                    return;
                }
                // Any further ads in the list are ignored.
                TTNativeExpressAd ad = list.get(0);
                // The previous ad is destroyed before it is replaced, so at most one banner ad is
                // held at a time.
                if (mBannerAd != null) mBannerAd.destroy();
                mBannerAd = ad;
                // 30 * 1000 = 30000 ms, so the banner slides every 30 seconds.
                ad.setSlideIntervalTime(30 * 1000);
                // The listener is bound before render() so the render callbacks reach it.
                bindBannerAdListener(ad, container);
                ad.render();
            }
        });
    }

    /**
     * Uses the container given to the constructor.
     */
    public void loadBannerAd(String id) {
        loadBannerAd(id, mBannerContainer);
    }

    /**
     * Chooses the side used in onRenderSuccess. changeBannerPosition writes it on the UI thread,
     * and it starts at bottom.
     */
    boolean bannerAtBottom = true;

    /**
     * Attaches the listener that places each rendered banner, then binds the platform dislike
     * callback.
     */
    private void bindBannerAdListener(TTNativeExpressAd ad, RelativeLayout container) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            // Only the first click after each show is reported. onAdShow resets the flag, so every
            // new banner show allows one more report.
            boolean hasClicked = false;

            @Override
            public void onAdClicked(View view, int type) {
                if (DEBUG) showMsg("Banner 广告被点击");
                if (!hasClicked) {
                    hasClicked = true;
                    // When onBannerClick(true) returns true, the container is emptied, which
                    // removes the banner and its close button. The ad object itself is not
                    // destroyed here.
                    if (SDK.getInstance().onBannerClick(true)) {
                        if (DEBUG) showMsg("csj Banner 广告被阻断");
                        container.removeAllViews();
                    }
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                hasClicked = false;
                if (DEBUG) showMsg("Banner 广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (DEBUG) showMsg("Banner render fail:" + msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (DEBUG) showMsg("Banner 渲染成功");
                // The container is cleared first so that a refreshed render replaces the old view
                // and does not stack on it.
                container.removeAllViews();
                mBannerView = view;

                // A fresh id is needed because the close button's ALIGN_TOP and ALIGN_RIGHT rules
                // refer to it.
                mBannerView.setId(View.generateViewId());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (bannerAtBottom) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                }
                // The view is added only when ads are valid and the banner is not limited.
                // Otherwise the container stays empty, but mBannerView still holds the rendered
                // view for changeBannerPosition.
                if (SDK.getInstance().isAdValid() && !SDK.getInstance().isBannerLimit(true)) {
                    container.addView(mBannerView, params);

                    ImageView closeImg = new ImageView(mContext);
                    // Closing both empties the container and sets it to GONE, so it is hidden as
                    // well as empty.
                    closeImg.setOnClickListener((view1) -> {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    });
                    closeImg.setImageResource(R.drawable.close);

                    closeImg.setId(View.generateViewId());

                    // A 16dp square aligned to the banner's top-right corner with 5dp margins, so
                    // it sits just inside that corner.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dpToPx(16), Util.dpToPx(16));
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, mBannerView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, mBannerView.getId());
                    layoutParams.topMargin = Util.dpToPx(5);
                    layoutParams.rightMargin = Util.dpToPx(5);
                    container.addView(closeImg, layoutParams);
                }
            }
        });
        // With false passed, the platform dislike callback is used and the custom DislikeDialog
        // branch is skipped for banners.
        bindDislike(ad, false, container);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {

        }
    }

    /**
     * With customize true, a DislikeDialog is attached only when the ad has a non-empty
     * filter-word list, and the method returns either way. With customize false, the platform
     * callback is set with mContext.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customize, RelativeLayout container) {
        if (customize) {
            DislikeInfo info = ad.getDislikeInfo();
            // A null info, a null list or an empty list leaves the ad without a custom dialog.
            if (info != null && info.getFilterWords() != null && !info.getFilterWords().isEmpty()) {
                DislikeDialog dislikeDialog = new DislikeDialog(mContext, info);
                dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override
                    public void onItemClick(FilterWord filterword) {
                        SDK.getInstance().onBannerClose();
                        container.removeAllViews();
                    }
                });
                ad.setDislikeDialog(dislikeDialog);
            }
            return;
        }
        ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // The "" + value concatenation turns a null value into the string "null" before
                // the event is logged.
                MobclickAgent.onEvent(mContext, "dislike_select", "" + value);
                container.removeAllViews();
                SDK.getInstance().onBannerClose();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * The default container from the constructor. loadBannerAd(String) uses it, and
     * changeBannerPosition falls back to it.
     */
    RelativeLayout mBannerContainer;
    /**
     * The Activity used to post to the UI thread and to build views. loadBannerAd(Activity, ...)
     * replaces it.
     */
    Activity mContext;

    /**
     * The banner is moved in the container it was rendered into, back under its close button.
     * bannerAtBottom is updated even when no banner exists, so the next onRenderSuccess uses the
     * new side.
     */
    public void changeBannerPosition(boolean atBottom) {

        mContext.runOnUiThread(() -> {
            if (mBannerView != null && bannerAtBottom != atBottom) {
                // After a render the parent is the container the banner was added to. If the
                // banner was never added, or was removed by close, dislike or block,
                // mBannerContainer is used instead. The cast expects a RelativeLayout parent.
                RelativeLayout container = mBannerView.getParent() != null ? (RelativeLayout) mBannerView.getParent() : mBannerContainer;
                container.removeView(mBannerView);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (atBottom) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                }
                if (SDK.getInstance().isAdValid() && !SDK.getInstance().isBannerLimit(true)) {
                    // The re-add passes the same validity and limit checks as at render time; if
                    // they fail, the banner stays detached. Its id is unchanged, so the close
                    // button's alignment rules still point at it.
                    container.addView(mBannerView, 0, params);
                }
            }
            bannerAtBottom = atBottom;
        });
    }

    /**
     * The last rendered banner view, set in onRenderSuccess even when it was not added to a
     * container.
     */
    View mBannerView;
    /**
     * The current banner ad, destroyed when the next banner load succeeds.
     */
    TTNativeExpressAd mBannerAd;

    private void showMsg(String msg) {
        if (DEBUG) Log.i(TAG, msg);
    }

    /**
     * May be null; onRewardVerify checks it before calling it.
     */
    VideoCallBack videoCallBack;

    public void setVideoCallBack(VideoCallBack videoCallBack) {
        this.videoCallBack = videoCallBack;
    }

    /**
     * Null until the constructor's UI-thread runnable creates it; every load method calls it.
     */
    TTAdNative mTTAdNative;
    String TAG = "GDT_CSJ";

    /******************************** 插   屏 广   告 ****************************************************************************************************************/
    TTFullScreenVideoAd fullScreenVideoAd;
    String interId;
    boolean isInterAdReady = false;

    /**
     * Turns a full-screen video type into a label for the debug log. Values that match no case
     * fall to the default label with the number appended.
     */
    String getAdType(int type) {
        String text = "";
        switch (type) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                text = "普通全屏视频，type=" + type;
                break;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                text = "Playable全屏视频，type=" + type;
                break;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                text = "纯Playable，type=" + type;
                break;
            case 3:
                text = "直播流，type=" + type;
                break;
            default:
                text = "未知类型+type=" + type;
        }
        return text;
    }

    String fullId;

    /**
     * Stores the id in fullId so onAdClose can reload it, then sends a PRELOAD request with
     * orientation from isHorizon. The ad is stored on load, but it counts as ready only after the
     * cache callback that carries the ad.
     */
    public void loadFullScreenAd(String id) {
        fullId = id;
        //step4:创建全屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                //横竖屏可以用参数控制
                .setOrientation(isHorizon ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL)
                .setExpressViewAcceptedSize(500, 500)
                .build();

        //step5:请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (DEBUG) showMsg("fullAd load error : " + code + ", " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (DEBUG) showMsg("fullAd loaded type=>" + getAdType(ad.getFullVideoAdType()));
                // After this call fullScreenVideoAd is non-null while isFullAdReady may still be
                // false, so showFullAd will not show it yet.
                bindFullAdListener(ad);
            }

            @Override
            public void onFullScreenVideoCached() {
                if (DEBUG) {
                    showMsg("fullAd cached--0!");
                }

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                if (DEBUG) {
                    showMsg("fullAd cached--1!");
                }
                // Only this overload, which carries the ad, marks the ad ready; the no-argument
                // one just logs.
                isFullAdReady = true;
            }
        });
    }

    /**
     * Stores the ad and attaches its listener. Show is reported to onInterShow, and the first bar
     * click is reported to onInterClick(true), whose result is only logged.
     */
    private void bindFullAdListener(TTFullScreenVideoAd ad) {
        fullScreenVideoAd = ad;
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            boolean hasClicked = false;

            @Override
            public void onAdShow() {
                SDK.getInstance().onInterShow();
                if (DEBUG) {
                    showMsg("FullVideoAd show");
                }
            }

            @Override
            public void onAdVideoBarClick() {
                if (DEBUG) {
                    showMsg("FullVideoAd bar click");
                }
                if (!hasClicked) {
                    hasClicked = true;
                    if (SDK.getInstance().onInterClick(true)) {
                        if (DEBUG) showMsg("csj interAd 已阻断");
                    }
                }
            }

            @Override
            public void onAdClose() {
                if (DEBUG) {
                    showMsg("FullVideoAd close");
                }
                // Both fields are cleared before the reload, so showFullAd shows nothing until the
                // next ad caches. The reload uses fullId from the last loadFullScreenAd call.
                isFullAdReady = false;
                fullScreenVideoAd = null;
                loadFullScreenAd(fullId);
            }

            @Override
            public void onVideoComplete() {
                if (DEBUG) {
                    showMsg("FullVideoAd complete");
                }
            }

            @Override
            public void onSkippedVideo() {
                if (DEBUG) {
                    showMsg("FullVideoAd skipped");
                }
            }
        });
    }

    /**
     * Posts the show to the UI thread and returns isFullAdReady as read on the calling thread at
     * once. The show happens only if the flag is still true and an ad is held when the runnable
     * runs.
     */
    public boolean showFullAd() {
        mContext.runOnUiThread(() -> {
            if (DEBUG) {
                showMsg("isFullAdReady:" + isFullAdReady);
            }
            if (isFullAdReady && fullScreenVideoAd != null) {
                fullScreenVideoAd.showFullScreenVideoAd(mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
            }
        });
        return isFullAdReady;
    }

    /**
     * Set by the cache callback that carries the ad, cleared by onAdClose, and read by showFullAd.
     */
    boolean isFullAdReady = false;


    /**
     * Loads and shows one ad at once. This request is not marked PRELOAD, the ad is not stored, no
     * interaction listener is bound, and fullId and isFullAdReady stay untouched, so closing it
     * triggers no reload.
     */
    public void showFullScreenAd(Activity activity, String codeId) {
        //step4:创建全屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                //横竖屏可以用参数控制
                .setOrientation(isHorizon ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL)
                .setExpressViewAcceptedSize(500, 500)
                .build();

        //step5:请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (DEBUG) {
                    showMsg("fullAd load error : " + code + ", " + message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (DEBUG) {
                    showMsg("fullAd loaded!");
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                if (DEBUG) {
                    showMsg("fullAd cached--0!");
                }

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                if (DEBUG) {
                    showMsg("fullAd cached--1!");
                }
                // The ad is shown as soon as it caches, into the activity passed in rather than
                // mContext.
                ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
            }
        });
    }

    /******************************** 视   频 广   告 ****************************************************************************************************************/
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set by either reward cache callback and cleared by showRewardVideo.
     */
    boolean isVideoAdReady = false;

    /**
     * Both parts are needed: after onRewardVideoAdLoad but before caching, the ad is non-null
     * while the flag is false, so this returns false.
     */
    public boolean isVideoReady() {
        return mttRewardVideoAd != null && isVideoAdReady;
    }

    /**
     * On the UI thread it shows whatever ad is held, without checking the cache flag. It then
     * clears both fields, so isVideoReady stays false until the next load and cache, which the
     * listener's onAdClose starts.
     */
    public void showRewardVideo() {
        mContext.runOnUiThread(() -> {
            if (mttRewardVideoAd != null) {
                mttRewardVideoAd.showRewardVideoAd(mContext);
                isVideoAdReady = false;
                mttRewardVideoAd = null;
            }
        });
    }

    String rewardId;
    /**
     * Set in the constructor from the display size. It picks the banner width and the orientation
     * of full-screen and rewarded requests.
     */
    boolean isHorizon = true;

    /**
     * Stores codeId in rewardId for the reload in onAdClose, and builds the request with its
     * orientation taken from the isHorizon field.
     */
    public void loadRewardAd(String codeId, boolean horizontal) {
        rewardId = codeId;
        int orientation = isHorizon ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL;

        // The code id is also passed as the user id, and the media extra is the fixed string
        // "media_extra".
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setUserID(rewardId)
                .setMediaExtra("media_extra")
                .setOrientation(orientation)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (DEBUG) {
                    showMsg("rewardVideoAd error:code:" + code + "," + message);
                }
            }

            @Override
            public void onRewardVideoCached() {
                // Either cached overload marks the video ready, whichever the library calls.
                isVideoAdReady = true;
                if (DEBUG) {
                    showMsg("rewardVideoAd video cached");
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                if (DEBUG) {
                    showMsg("rewardVideoAd video cached2");
                }
                isVideoAdReady = true;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (DEBUG) {
                    showMsg("rewardVideoAd loaded");
                }
                // Replaces any earlier ad. The listener is attached here, before showRewardVideo
                // can show it.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // Each load creates a new listener, so this flag starts false for every ad,
                    // and only its first bar click is reported to onRewardClick(true).
                    boolean hasClicked = false;

                    @Override
                    public void onAdShow() {
                        if (DEBUG) {
                            showMsg("rewardVideoAd show");
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (DEBUG) {
                            showMsg("rewardVideoAd bar click");
                        }
                        if (!hasClicked) {
                            hasClicked = true;
                            if (SDK.getInstance().onRewardClick(true)) {
                                if (DEBUG) showMsg("csj rewardVideoAd 已阻断");
                            }
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (DEBUG) {
                            showMsg("rewardVideoAd close");
                        }
                        // Reloads the same code id so the next video is fetched as soon as this
                        // one closes.
                        loadRewardAd(rewardId, isHorizon);
                    }

                    @Override
                    public void onVideoComplete() {
                        if (DEBUG) {
                            showMsg("rewardVideoAd complete");
                        }
                    }

                    @Override
                    public void onVideoError() {
                        if (DEBUG) {
                            showMsg("rewardVideoAd error");
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // The finish callback runs only when the flag rewardVerify says the reward
                        // is verified. A null videoCallBack is skipped.
                        if (rewardVerify && videoCallBack != null) {
                            videoCallBack.onVideoFinished();
                        }
                        if (DEBUG) {
                            showMsg("verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extra) {
                        if (DEBUG) {
                            showMsg("onRewardArrived:" + isRewardValid + " rewardType:" + rewardType);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (DEBUG) {
                            showMsg("rewardVideoAd has onSkippedVideo");
                        }
                    }
                });
            }
        });
    }
}
