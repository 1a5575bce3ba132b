/*
 * Debug screen for a single ad, read from the static currentAd field that the list screen sets
 * before opening it. onCreate picks a listener by ad kind, registers it with ADManager and writes
 * the ad's details into a running text log. The load and show buttons act on currentAd. Listener
 * callbacks log only events whose platform, kind, location and id all match currentAd. onDestroy
 * removes the same listener it registered.
 */
package com.brinedor.adlib.test_tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.R;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.common.VideoAdListener;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;

import unnamed.BannerAdItem;
import unnamed.BannerManager;
import unnamed.InterstitialAdItem;
import unnamed.VideoAdItem;

/**
 * 广告详情界面
 */
public class TestADsDetailActivity extends Activity {

    private TextView logView;
    private Button loadButton;
    private Button showButton;

    // 正在操作的广告
    public static AdObject currentAd = null;
    /**
     * Holds the whole log shown on screen; every log call appends to it and sets the full text
     * again.
     */
    private String logText = "";

    /**
     * 广告监听接口, 用于接收广告相关事件
     */
    private AdListener adListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_ads_detail);

        logView = (TextView) findViewById(R.id.test_tv_log);
        loadButton = (Button) findViewById(R.id.test_btn_load);
        showButton = (Button) findViewById(R.id.test_btn_show);

        // video and reward_video get VideoAdCallbacks so the completion event is logged as well;
        // interstitial, app_back, banner and native_ad share the plain AdEventListener.
        switch (currentAd.getAdKind()) {
            case interstitial:
            case app_back:
                adListener = new AdEventListener();
                break;
            case banner:
                adListener = new AdEventListener();
                break;
            case video:
            case reward_video:
                adListener = new VideoAdCallbacks();
                break;
            case native_ad:
                adListener = new AdEventListener();
                break;
        }

        // The same reference is removed in onDestroy, so adListener must not be replaced between
        // the two calls.
        ADManager.getInstance().addAdListener(adListener);

        log("平台：" + currentAd.getPlatform().getName());
        log("平台SDK版本：" + currentAd.getManager().getSDKVersion());
        log("ad_kind: " + currentAd.getAdKind());
        log("platform_ad_kind: " + currentAd.getPlatformAdKind());
        log("ID: " + currentAd.getId());
        log("优先级: " + currentAd.getPriority());
        // The isReady line shows isValid(), the same value the list screen shows as isReady.
        log("isReady: " + currentAd.isValid());
        log(">>>>>>>>>>log>>>>>>>>>>");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ADManager.getInstance().removeAdListener(adListener);
    }

    public void onClose(View view) {
        finish();
    }

    /**
     * Load results are not read here; success or failure shows up only through the listener
     * callbacks below.
     */
    public void onLoadAd(View view) {
        currentAd.loadAd();
    }

    /**
     * Picks the action by runtime type. An interstitial's show result is ignored, a video's false
     * return is logged, and an ad of any other type does nothing.
     */
    public void onShowAd(View view) {
        if (currentAd instanceof InterstitialAdItem) {
            ((InterstitialAdItem) currentAd).show(this);

        } else if (currentAd instanceof VideoAdItem) {

            if (!((VideoAdItem) currentAd).show(this)) {
                log("视频展示失败");
            }

        } else if (currentAd instanceof BannerAdItem) {
            // createView may return null; that case is logged instead of being passed to
            // BannerManager.
            View v = ((BannerAdItem) currentAd).createView(this);

            if (v != null) {
                BannerManager.getInstance().show(this, v, (BannerAdItem) currentAd);
            } else {
                log("banner view is null");
            }

        }
    }

    /**
     * 判断是否为当前广告
     */
    private boolean matchesCurrentAd(AdPlatform platform, AdKind adKind, String location, String id) {
        // Platforms are compared by getValue() rather than by reference. Location and id are
        // compared with equals on currentAd's values, so those must be non-null.
        return currentAd.getPlatform().getValue() == platform.getValue()
                && currentAd.getAdKind() == adKind
                && currentAd.getLocation().equals(location)
                && currentAd.getId().equals(id)
                ;
    }

    private void log(String text) {
        // A CRLF is added before each entry, so even the first entry starts on a new line.
        logText += "\r\n";
        logText += text;

        logView.setText(logText);
    }

    /**
     * 广告事件监听
     */
    class AdEventListener implements AdListener {

        @Override
        public void onAdLoaded(AdPlatform platform, AdKind adKind, String location, String id) {
            // 广告已加载

            if (matchesCurrentAd(platform, adKind, location, id)) {
                log("加载成功");
                log("缓存状态：" + currentAd.isValid());
            }
        }

        @Override
        public void onAdLoadFailed(AdPlatform platform, AdKind adKind, String location, String id, int errorCode, String errorString) {
            // 广告加载失败

            if (matchesCurrentAd(platform, adKind, location, id)) {
                log("加载失败" + errorCode + errorString);
                log("缓存状态：" + currentAd.isValid());
            }
        }

        @Override
        public void onAdDisplayed(AdPlatform platform, AdKind adKind, String location, String id) {
            // 广告已展示

            if (matchesCurrentAd(platform, adKind, location, id)) {
                log("广告展示");
            }
        }

        @Override
        public void onAdClicked(AdPlatform platform, AdKind adKind, String location, String id) {
            // 广告被点击

            if (matchesCurrentAd(platform, adKind, location, id)) {
                log("广告点击");
            }
        }

        @Override
        public void onAdClosed(AdPlatform platform, AdKind adKind, String location, String id) {
            // 广告已关闭

            if (matchesCurrentAd(platform, adKind, location, id)) {
                log("广告关闭");
            }
        }

        @Override
        public void onAdDisplayFailed(AdPlatform platform, AdKind adKind, String location, String id, int errorCode, String errorString) {
            // 广告展示失败

            if (matchesCurrentAd(platform, adKind, location, id)) {
                log("展示失败" + errorCode + errorString);
            }
        }
    }

    /**
     * 视频广告监听
     */
    class VideoAdCallbacks extends AdEventListener implements VideoAdListener {


        /**
         * Adds the completion event to the handlers inherited from AdEventListener; it is logged
         * only for the current ad.
         */
        @Override
        public void onVideoAdComplete(AdPlatform platform, AdKind adKind, String location, String id) {
            // 激励视频播放完成

            if (matchesCurrentAd(platform, adKind, location, id)) {
                log("视频广告播放完成");
            }
        }
    }


}
