/*
 * Loads and shows banner, full-screen video and rewarded video ads for one Activity through the
 * openadsdk library, logging each ad event under TAG. The constructor records the screen
 * orientation and creates the TTAdNative loader that every load method reuses. Banners go into a
 * RelativeLayout with a close button and can move between top and bottom. Full-screen and rewarded
 * ads are kept in fields, flagged ready once their media is cached, and reloaded from the stored
 * code id when closed. Rewards reach the game through VideoCallBack; banner clicks and closes and
 * full-screen shows are reported to the shared SDK instance.
 */
package com.mivoria.ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.perfectgames.mysdk.R;
import com.perfectgames.mysdk.SDK;
import com.perfectgames.mysdk.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GrowSdk {

    final static boolean DEBUG = true;

    /**
     * Set once in the constructor from the display size. It picks the banner width and the
     * orientation asked for in every full-screen and rewarded slot.
     */
    boolean isHorizon = true;
    RelativeLayout mBannerContainer;
    VideoCallBack videoCallBack;
    /**
     * Read when a banner is placed and rewritten by changeBannerPosition, so a position set before
     * any banner exists applies to the next one loaded.
     */
    boolean bannerAtBottom = true;
    String TAG = "GDT_Grow";
    String interId;
    String fullId;
    /**
     * These flags become true only in a "cached" callback, not when the ad object arrives. They
     * are cleared when the ad is shown or closed.
     */
    boolean isInterAdReady = false, isFullAdReady = false;
    boolean isVideoAdReady = false;
    String rewardId;

    int bannerWidth;
    int bannerHeight;
    View mBannerView;
    TTNativeExpressAd mBannerAd;
    Activity mContext;
    TTAdNative mTTAdNative;
    TTFullScreenVideoAd fullScreenVideoAd;
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * A square display counts as portrait, because the check is width strictly greater than
     * height.
     */
    public GrowSdk(Activity activity, RelativeLayout bannerContainer, String str) {
        this.mContext = activity;
        this.mBannerContainer = bannerContainer;
        Point point = new Point();
        this.mContext.getWindowManager().getDefaultDisplay().getSize(point);
        this.isHorizon = point.x > point.y;

        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    /**
     * Replaces the Activity used for later UI work (close button, dislike callback, runOnUiThread)
     * before loading into the given container.
     */
    public void loadBannerAd( Activity activity, String codeStr, RelativeLayout bannerContainer) {
        this.mContext = activity;
        loadBannerAd(codeStr, bannerContainer);
    }

    public void loadBannerAd( String codeStr, final RelativeLayout bannerContainer){
        // In landscape with SDK.short_banner set, the banner is 320dp wide; otherwise it is 640dp.
        // The height is 50dp in both cases. The same pixel size is asked of the ad server and used
        // for the layout.
        float width = (isHorizon && SDK.short_banner) ? 320 : 640;
        bannerWidth = Util.dpToPx((int) width);
        bannerHeight = Util.dpToPx(50);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeStr)
                .setImageAcceptedSize(bannerWidth, bannerHeight)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                showMsg("csj banner load error : " + code + ", " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null result leaves any banner already on screen in place.
                if (list == null || list.size() == 0) {
                    return;
                }
                final TTNativeExpressAd ad = list.get(0);
                // Only the first ad is used. The previous banner ad is destroyed before this one
                // replaces it, so at most one banner ad is held at a time.
                if (mBannerAd != null) mBannerAd.destroy();
                mBannerAd = ad;

                // The click and dislike handlers get this same container, so a blocked click or a
                // dislike clears the container this banner is placed in.
                bindBannerAdListener(ad, bannerContainer);

                bannerContainer.removeAllViews();
                mBannerView = ad.getExpressAdView();
                if (mBannerView == null||bannerContainer==null) {
                    return;
                }
                // The generated id lets the close button align to the banner with ALIGN_TOP and
                // ALIGN_RIGHT.
                mBannerView.setBackgroundColor(Color.WHITE);
                mBannerView.setId(View.generateViewId());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.width = bannerWidth;
                params.height = bannerHeight;
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (bannerAtBottom) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                }
                bannerContainer.addView(mBannerView, params);

                // The close button is a 16dp square set 5dp inside the banner's top-right corner.
                // Tapping it empties the container and hides it.
                ImageView closeView = new ImageView(mContext);
                closeView.setOnClickListener(v->{
                    bannerContainer.removeAllViews();
                    bannerContainer.setVisibility(View.GONE);
                });
                closeView.setImageResource(R.drawable.close);
                closeView.setId(View.generateViewId());
                params = new RelativeLayout.LayoutParams(Util.dpToPx(16), Util.dpToPx(16));
                params.addRule(RelativeLayout.ALIGN_TOP, mBannerView.getId());
                params.addRule(RelativeLayout.ALIGN_RIGHT, mBannerView.getId());

                params.topMargin = Util.dpToPx(5);
                params.rightMargin = Util.dpToPx(5);
                bannerContainer.addView(closeView, params);

            }
        });
    }

    /**
     * Loads into the container passed to the constructor.
     */
    public void loadBannerAd( String codeStr){
        loadBannerAd(codeStr, mBannerContainer);
    }

    private void bindBannerAdListener(final TTNativeExpressAd ad, final RelativeLayout container) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            // Reset on every show, so only the first click per impression reaches
            // SDK.onBannerClick; later clicks are only logged.
            boolean hasClicked = false;
            @Override
            public void onAdClicked(View view, int i) {
                showMsg("Banner 广告被点击");
                if (!hasClicked) {
                    hasClicked = true;
                } else {
                    return;
                }
                // If the SDK returns true to block the click, the banner and close button are
                // removed, but the container stays visible.
                if (SDK.getInstance().onBannerClick(true)){
                    showMsg("csj Banner 广告被阻断");
                    container.removeAllViews();
                }
            }

            @Override
            public void onAdShow(View view, int i) {
                hasClicked = false;
                showMsg("Banner 广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                showMsg("Banner render fail:" + msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                showMsg("Banner 渲染成功");
            }
        });
        // customStyle is passed as false here, so the library's own dislike callback is used.
        bindDislike(ad, false, container);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
    }

    /**
     * With customStyle, the DislikeDialog is attached only when the ad offers at least one filter
     * word; otherwise no dislike handling is attached at all.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle, final RelativeLayout container) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(mContext, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    SDK.getInstance().onBannerClose();
                    container.removeAllViews();

                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            // Choosing a dislike reason records an analytics event with the chosen text, clears
            // the container and tells the SDK the banner was closed. Cancel and show do nothing.
            ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    MobclickAgent.onEvent(mContext, "dislike_select", value + "");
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
    }

    /**
     * The work is posted to the UI thread, so both the view move and the field update happen there
     * after this method returns.
     */
    public void changeBannerPosition(boolean atBottom){
        mContext.runOnUiThread(()->{
            // Moves only the banner view, in the container it was loaded into (also through the
            // two-argument overload). It goes back under its close button, which stays aligned to
            // it by id.
            if(mBannerView!=null&&bannerAtBottom!=atBottom) {
                // Uses the constructor's container when the banner has no parent, as after the
                // close button has emptied its container.
                RelativeLayout container = mBannerView.getParent() != null ? (RelativeLayout) mBannerView.getParent() : mBannerContainer;
                container.removeView(mBannerView);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                params.width = bannerWidth;
                params.height = bannerHeight;
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (atBottom) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                }
                container.addView(mBannerView, 0, params);
            }
            // Recorded even when no banner is loaded or the position did not change.
            bannerAtBottom=atBottom;
        });
    }

    public void setVideoCallBack(VideoCallBack videoCallBack){
        this.videoCallBack = videoCallBack;
    }
    /**
     * Turns a full-screen ad type code into a log label. Codes that match no case get the default
     * label with the number appended.
     */
    String getAdType(int type){
        switch(type){
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:return  "普通全屏视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:return  "Playable全屏视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE:return  "纯Playable，type=" + type;
            case 3:return  "直播流，type=" + type;
            default:return  "未知类型" + "+type=" + type;
        }
    }
    /**
     * The code id is kept so the close handler can ask for the next ad with the same id, which
     * keeps one full-screen ad queued.
     */
    public void loadFullScreenAd(String codeStr){
        fullId = codeStr;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeStr)
                .setOrientation(isHorizon?TTAdConstant.HORIZONTAL:TTAdConstant.VERTICAL)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                showMsg("fullAd load error : " + code + ", " + msg);
            }

            // The ad is stored and bound as soon as it loads. isFullAdReady stays false until the
            // cached callback that carries the ad; the no-argument cached callback only logs.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                showMsg("fullAd loaded type=>" + getAdType(ttFullScreenVideoAd.getFullVideoAdType()));
                bindFullAdListener(ttFullScreenVideoAd);
            }

            @Override
            public void onFullScreenVideoCached() {
                showMsg("fullAd cached--0!");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                showMsg("fullAd cached--1!");
                isFullAdReady = true;
            }
        });
    }
    private void bindFullAdListener(TTFullScreenVideoAd ad) {
        fullScreenVideoAd=ad;
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            // Each show is reported to the SDK as an interstitial show.
            @Override
            public void onAdShow() {
                SDK.getInstance().onInterShow();
                showMsg("FullVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                showMsg("FullVideoAd bar click");
            }

            // Closing clears the ready flag and the stored ad before reloading, so showFullAd
            // returns false until the new ad is cached.
            @Override
            public void onAdClose() {
                showMsg("FullVideoAd close");
                isFullAdReady = false;
                fullScreenVideoAd=null;
                loadFullScreenAd(fullId);
            }

            @Override
            public void onVideoComplete() {
                showMsg("FullVideoAd complete");
            }

            @Override
            public void onSkippedVideo() {
                showMsg("FullVideoAd skipped");
            }
        });
    }
    /**
     * Returns the flag as read on the calling thread, before the posted show runs. Showing does
     * not clear the flag; only onAdClose does.
     */
    public boolean showFullAd(){
        mContext.runOnUiThread(()->{
            showMsg("isFullAdReady:"+isFullAdReady);
            if(isFullAdReady&&fullScreenVideoAd!=null){
                fullScreenVideoAd.showFullScreenVideoAd(mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
            }
        });
        return isFullAdReady;
    }

    /**
     * A one-off load that shows the ad in the given Activity as soon as its media is cached. It
     * leaves fullScreenVideoAd and isFullAdReady alone and binds no interaction listener, so this
     * show is not reported to the SDK and its close starts no reload.
     */
    public void showFullScreenAd(final Activity activity,String codeStr) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeStr)
                .setOrientation(isHorizon? TTAdConstant.HORIZONTAL:TTAdConstant.VERTICAL)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                showMsg("fullAd load error : " + code + ", " + msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                showMsg("fullAd loaded!");
            }

            @Override
            public void onFullScreenVideoCached() {
                showMsg("fullAd cached--0!");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                showMsg("fullAd cached--1!");
                ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
            }
        });
    }

    /**
     * Needs both the loaded ad object and a cached flag.
     */
    public boolean isVideoReady(){
        return mttRewardVideoAd!=null && isVideoAdReady;
    }
    /**
     * The reference and flag are cleared right after the show is requested, so isVideoReady turns
     * false at once. The listener bound at load stays on the ad and starts the reload when it
     * closes.
     */
    public void showRewardVideo() {
        mContext.runOnUiThread(()->{
            if (mttRewardVideoAd != null) {
                mttRewardVideoAd.showRewardVideoAd(mContext);
                isVideoAdReady = false;
                mttRewardVideoAd = null;
            }
        });
    }
    /**
     * The orientation follows isHorizon from the constructor, and the id is saved for the reload
     * on close.
     */
    public void loadRewardAd(String codeStr, boolean bHorizontal){
        rewardId = codeStr;
        int orientation = isHorizon ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeStr)
                .setOrientation(orientation)
                .build();
         mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
             @Override
             public void onError(int code, String msg) {
                 showMsg("rewardVideoAd error:code:" + code + "," + msg);
             }

             // Either cached callback sets the ready flag. isVideoReady combines it with the ad
             // stored in onRewardVideoAdLoad.
             @Override
             public void onRewardVideoCached() {
                 isVideoAdReady = true;
                 showMsg("rewardVideoAd video cached");
             }

             @Override
             public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                 showMsg("rewardVideoAd video cached2");
                 isVideoAdReady = true;
             }

             @Override
             public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                 showMsg("rewardVideoAd loaded");
                 mttRewardVideoAd = rewardVideoAd;
                 mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                     @Override
                     public void onAdShow() {
                         showMsg("rewardVideoAd show");
                     }

                     @Override
                     public void onAdVideoBarClick() {
                         showMsg("rewardVideoAd bar click");
                     }

                     // Asks for a replacement with the stored id, so a new rewarded ad loads after
                     // each one is closed.
                     @Override
                     public void onAdClose() {
                         showMsg("rewardVideoAd close");
                         loadRewardAd(rewardId, isHorizon);
                     }

                     @Override
                     public void onVideoComplete() {
                         showMsg("rewardVideoAd complete");
                     }

                     @Override
                     public void onVideoError() {
                         showMsg("rewardVideoAd error");

                     }

                     // The verification result is only logged; the game is told of rewards in
                     // onRewardArrived.
                     @Override
                     public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                         showMsg("verify:" + rewardVerify + " amount:" + rewardAmount +
                                 " name:" + rewardName + "");
                     }

                     // The game is told once per valid reward. An invalid reward, or no callback
                     // set, is only logged.
                     @Override
                     public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                         showMsg("onRewardArrived:" + isRewardValid+" rewardType:"+rewardType);
                         if(isRewardValid && videoCallBack!=null) {
                             videoCallBack.onVideoFinished();
                         }
                     }

                     @Override
                     public void onSkippedVideo() {
                         showMsg("rewardVideoAd has onSkippedVideo");
                     }

                 });

             }
         });
    }

    /**
     * Writes every message at info level under TAG.
     */
    private void showMsg(String str){
        Log.i(TAG,str);
    }


    /**
     * Set with setVideoCallBack and called when a valid reward arrives from a rewarded video.
     */
    public interface VideoCallBack{
        void onVideoFinished();
    }
}
