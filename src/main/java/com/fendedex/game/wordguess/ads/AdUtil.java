/*
 * Bridges an Android ad library to a Unity game: it sets up the library once, turns its ad
 * callbacks into Unity messages, and lets the game show banners, interstitials and rewarded
 * videos. Each library callback picks an event name by ad kind, packs platform, location, id and
 * any error or reward data into a JSON string, and hands it to sendUnityEvent. That method
 * delivers the string to the "AdEvents" Unity object through UnitySendMessage. initAdLibByKind
 * must run before the show methods. Those methods report their own success or failure back to
 * Unity as separate callback events.
 */
package com.fendedex.game.wordguess.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.common.BooleanResultListener;
import com.brinedor.adlib.common.ExtendedConfigListener;
import com.brinedor.adlib.common.VideoAdListener;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;
import com.unity3d.player.UnityPlayer;
import com.fendedex.game.wordguess.DataUtil;
import com.fendedex.game.wordguess.EventLogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdUtil {

    /**
     * Keys of the JSON payloads built below. Unity reads these names, so renaming one changes the
     * payload that arrives there.
     */
    private static final String Param_Platform = "platform";
    private static final String Param_AdId = "id";
    private static final String Param_Location = "location";
    private static final String Param_ErrCode = "error_code";
    private static final String Param_ErrMsg = "error_description";
    private static final String Param_PlacementId = "placement_id";
    private static final String Param_PlacementName = "placement_name";
    private static final String Param_PlacementRewardCount = "placement_reward_amount";
    private static final String Param_PlacementRewardName = "placement_reward_name";
    private static final String Param_Available = "available";

    /**
     * Key for the show result. It is used only by makeCallbackEventParam, whose value is the
     * string "true" or "false".
     */
    private static final String Param_CallBackResult = "callback_result";
    /**
     * Method names called on the Unity "AdEvents" object when a show request reports its result,
     * one per show method.
     */
    private static final String Event_ShowBannerCallBack = "onShowBannerCallBack";
    private static final String Event_ShowInterstitialCallBack = "onShowInterstitialCallBack";
    private static final String Event_ShowVideoCallBack = "onShowRewardVideoCallBack";

    /**
     * Method names Unity receives for banner events. Each name is picked in the matching
     * AdListener callback when the kind is banner.
     */
    private static final String Event_BannerLoaded = "onBannerAdloaded";
    private static final String Event_BannerLoadFail = "onBannerAdLoadFailed";
    private static final String Event_BannerShown = "onBannerAdShown";
    private static final String Event_BannerShowFail = "onBannerAdShowFailed";
    private static final String Event_BannerClicked = "onBannerAdClicked";
    private static final String Event_BannerClosed = "onBannerAdClosed";

    /**
     * Method names for interstitial events. Both the interstitial and app_back kinds map to these
     * in AdListener.
     */
    private static final String Event_InterstitialLoaded = "onInterstitialAdloaded";
    private static final String Event_InterstitialLoadFail = "onInterstitialAdLoadFailed";
    private static final String Event_InterstitialShown = "onInterstitialAdShown";
    private static final String Event_InterstitialShowFail = "onInterstitialAdShowFailed";
    private static final String Event_InterstitialClicked = "onInterstitialAdClicked";
    private static final String Event_InterstitialClosed = "onInterstitialAdClosed";

    /**
     * Method names sent by the VideoAdListener. They do not depend on the ad kind that listener
     * receives.
     */
    private static final String Event_RewardVideoLoaded = "onRewardedVideoAdloaded";
    private static final String Event_RewardVideoLoadFail = "onRewardedVideoAdLoadFailed";
    private static final String Event_RewardVideoShown = "onRewardedVideoAdOpened";
    private static final String Event_RewardVideoShowFail = "onRewardedVideoAdShowFailed";
    private static final String Event_RewardVideoClicked = "onRewardedVideoAdClicked";
    private static final String Event_RewardVideoClosed = "onRewardedVideoAdClosed";


    private static final String Event_RewardVideoStarted = "onRewardedVideoAdStarted";
    private static final String Event_RewardVideoEnded = "onRewardedVideoAdEnded";
    private static final String Event_RewardVideoComplete = "onRewardedVideoAdRewarded";  //激励视频观看完毕
    private static final String Event_RewardVideoStateChanged = "onRewardedVideoAvailabilityChanged";

    private static final String Event_NativeLoaded = "onNativeAdloaded";
    private static final String Event_NativeLoadFail = "onNativeAdLoadFailed";
    private static final String Event_NativeShown = "onNativeAdShown";
    private static final String Event_NativeShowFail = "onNativeAdShowFailed";
    private static final String Event_NativeClicked = "onNativeAdClicked";
    private static final String Event_NativeClosed = "onNativeAdClosed";

    /**
     * Precondition: UnityPlayer.currentActivity must be set when this runs, since a null activity
     * throws NullPointerException here.
     */
    private static Context getApplicationContext(){
        return UnityPlayer.currentActivity.getApplicationContext();
    }

    /**
     * Shorthand that enables all four platform flags of initAdLibByKind.
     */
    public static void initAdLib() {
        initAdLibByKind(true, true, true, true);
    }

    /**
     * 广告库初始化
     * @param enableAdmob             //是否开启admob广告
     * @param enableIronSource        //是否开启ironSource广告
     * @param enableVungle            //是否开启vungle广告
     * @param enableUnity             //是否开启unity广告
     */
    public static void initAdLibByKind(boolean enableAdmob, boolean enableIronSource, boolean enableVungle, boolean enableUnity) {
        // A call that finds the library inited adds no listeners, so each ad event reaches Unity
        // once however often this is called.
        if (ADManager.getInstance().isInited()) {
            return;
        }
        // Handles every non-video kind. Each callback maps the kind to an event name, and a kind
        // outside banner, interstitial, app_back and native_ad leaves sEvent null, so nothing is
        // sent for it.
        ADManager.getInstance().addAdListener(new AdListener() {
            @Override
            public void onAdLoaded(AdPlatform platform, AdKind adKind, String location, String id) {
                String sEvent = null;
                // Example: a load of kind app_back reaches the interstitial case and sends
                // onInterstitialAdloaded, so Unity cannot tell it apart from a plain interstitial.
                switch (adKind){
                    case banner:
                        sEvent = Event_BannerLoaded;
                        break;
                    case interstitial:
                    case app_back:
                        sEvent = Event_InterstitialLoaded;
                        break;
                    case native_ad:
                        sEvent = Event_NativeLoaded;
                        break;
                }
                if (sEvent != null){
                    sendUnityEvent(sEvent, makeNormalEventParam(platform, location, id));
                }
            }
            @Override
            public void onAdDisplayed(AdPlatform platform, AdKind adKind, String location, String id) {
                String sEvent = null;
                switch (adKind){
                    case banner:
                        sEvent = Event_BannerShown;
                        break;
                    case interstitial:
                    case app_back:
                        sEvent = Event_InterstitialShown;
                        break;
                    case native_ad:
                        sEvent = Event_NativeShown;
                        break;
                }
                if (sEvent != null){
                    sendUnityEvent(sEvent, makeNormalEventParam(platform, location, id));
                }
            }
            @Override
            public void onAdClicked(AdPlatform platform, AdKind adKind, String location, String id) {
                String sEvent = null;
                switch (adKind){
                    case banner:
                        sEvent = Event_BannerClicked;
                        break;
                    case interstitial:
                    case app_back:
                        sEvent = Event_InterstitialClicked;
                        break;
                    case native_ad:
                        sEvent = Event_NativeClicked;
                        break;
                }
                if (sEvent != null){
                    sendUnityEvent(sEvent, makeNormalEventParam(platform, location, id));
                }
            }

            /**
             * 广告展示失败的回调
             * @param platform
             * @param adKind
             * @param location 广告在app内部展示位置
             * @param id 广告平台的广告位id
             * @param errorCode 错误码
             * @param errorMsg 错误详情描述
             */
            @Override
            public void onAdDisplayFailed(AdPlatform platform, AdKind adKind, String location, String id, int errorCode, String errorMsg) {
                String sEvent = null;
                switch (adKind){
                    case banner:
                        sEvent = Event_BannerShowFail;
                        break;
                    case interstitial:
                    case app_back:
                        sEvent = Event_InterstitialShowFail;
                        break;
                    case native_ad:
                        sEvent = Event_NativeShowFail;
                        break;
                }
                if (sEvent != null){
                    // Failure callbacks use makeErrorEventParam so the payload also carries
                    // error_code as a string and error_description.
                    sendUnityEvent(sEvent, makeErrorEventParam(platform, location, id, errorCode,errorMsg));
                }
            }

            @Override
            public void onAdClosed(AdPlatform platform, AdKind adKind, String location, String id) {
                String sEvent = null;
                switch (adKind){
                    case banner:
                        sEvent = Event_BannerClosed;
                        break;
                    case interstitial:
                    case app_back:
                        sEvent = Event_InterstitialClosed;
                        break;
                    case native_ad:
                        sEvent = Event_NativeClosed;
                        break;
                }
                if (sEvent != null){
                    sendUnityEvent(sEvent, makeNormalEventParam(platform, location, id));
                }
            }

            @Override
            public void onAdLoadFailed(AdPlatform platform, AdKind adKind, String location, String id, int errorCode, String errorMsg) {
                String sEvent = null;
                switch (adKind){
                    case banner:
                        sEvent = Event_BannerLoadFail;
                        break;
                    case interstitial:
                    case app_back:
                        sEvent = Event_InterstitialLoadFail;
                        break;
                    case native_ad:
                        sEvent = Event_NativeLoadFail;
                        break;
                }
                if (sEvent != null){
                    sendUnityEvent(sEvent, makeErrorEventParam(platform,location,id,errorCode,errorMsg));
                }
            }
        });
        // Video callbacks send reward-video events whatever kind they receive. Unlike AdListener,
        // this listener has no switch and no null case.
        ADManager.getInstance().addVideoAdListener(new VideoAdListener() {
            @Override
            public void onAdLoaded(AdPlatform platform, AdKind kind, String location, String id) {
                sendUnityEvent(Event_RewardVideoLoaded, makeNormalEventParam(platform, location, id));
            }

            @Override
            public void onAdLoadFailed(AdPlatform platform, AdKind kind, String location, String id, int errCode, String errMsg) {
                sendUnityEvent(Event_RewardVideoLoadFail, makeErrorEventParam(platform, location, id, errCode, errMsg));
            }

            @Override
            public void onAdDisplayed(AdPlatform platform, AdKind kind, String location, String id) {
                sendUnityEvent(Event_RewardVideoShown, makeNormalEventParam(platform, location, id));
            }

            @Override
            public void onAdDisplayFailed(AdPlatform platform, AdKind kind, String location, String id, int errCode, String errMsg) {
                sendUnityEvent(Event_RewardVideoShowFail, makeErrorEventParam(platform, location, id, errCode, errMsg));
            }

            @Override
            public void onAdClicked(AdPlatform platform, AdKind kind, String location, String id) {
                sendUnityEvent(Event_RewardVideoClicked, makeNormalEventParam(platform, location, id));
            }

            @Override
            public void onAdClosed(AdPlatform platform, AdKind kind, String location, String id) {
                sendUnityEvent(Event_RewardVideoClosed, makeNormalEventParam(platform, location, id));
            }

            // Fires once a video counts as fully watched. Unity receives onRewardedVideoAdRewarded
            // with reward fields that are the same on every call.
            @Override
            public void onVideoAdComplete(AdPlatform platform, AdKind kind, String location, String id) {
                //奖励数据为固定值
                String placementId = "id";
                String placementName = "name";
                int rewardCount = 1;
                String rewardName = "reward";
                sendUnityEvent(Event_RewardVideoComplete, makeRewardEventParam(platform, location, id, placementId, placementName, rewardCount, rewardName));
            }

        });
        // Locks on the manager singleton and checks isInited again, so that
        // setExtendedConfigListener and initAfterLaunch run once even if two callers passed the
        // unlocked check at the top together.
        synchronized (ADManager.getInstance()) {
            if (!ADManager.getInstance().isInited()) {
                // Registered before initAfterLaunch so the library has it when config processing
                // starts. The custom-config hook ignores its input.
                ADManager.getInstance().setExtendedConfigListener(new ExtendedConfigListener() {
                    @Override
                    public void dealCustomConfig(JSONObject jsonObject) {
                    }

                    @Override
                    public boolean dealAdConfig(JSONObject configItem, String versionCode) {
                        // Returns true only when a public external directory named
                        // "fotoadplatform" exists and no directory "fotoad_" plus the item's
                        // platform exists. In every other case it returns false.
                        File newConfigFile = Environment.getExternalStoragePublicDirectory("fotoadplatform");
                        if (newConfigFile.exists()) {
                            // Example: an item whose platform is "x" checks "fotoad_x". With no
                            // platform key, getString returns null and the concatenation gives
                            // "fotoad_null".
                            File merPlatformFile = Environment.getExternalStoragePublicDirectory("fotoad_" + JSONUtils.getString(configItem, "platform", null));
                            if (merPlatformFile.exists()) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                        return false;
                    }
                });
                // Starts the library with the four enable flags. The library's own application
                // context goes in as the first argument, while getContext below answers with the
                // Unity activity's application context.
                ADManager.getInstance().initAfterLaunch(ADManager.getInstance().getApplicationContext(), enableAdmob, enableIronSource, enableVungle, enableUnity, new InitOptions() {

                    @Override
                    public Context getContext() {
                        return AdUtil.getApplicationContext();
                    }

                    /**
                     *接入SDK相关的一些配置，根据需要替换键值，渠道信息等
                     */
                    @Override
                    public Bundle getPlatformConfig(AdPlatform adPlatform) {
                        // Builds the per-platform SDK settings the library asks for. The string
                        // values here are passed through as written.
                        Bundle extras = new Bundle();
                        switch (adPlatform) {
                            case iron_source:
                                extras.putString("IronSource_appKey", "YOUR_IRONSOURCE_APP_KEY");
                                break;
                            case adcolony:
                                extras.putString("adcolony_appId", "YOUR_ADCOLONY_APP_ID");
                                break;
                            case unity_ads:
                                extras.putString("unity_game_id", "YOUR_UNITY_GAME_ID");
                                break;

                            case admob:
                                extras.putString("AdmobAppId", "YOUR_ADMOB_APP_ID");
                                break;
                            case vungle:
                                extras.putString("vungle_app_id", "YOUR_VUNGLE_APP_ID");
                                extras.putStringArray("vungle_placement_ids", new String[]{"YOUR_VUNGLE_PLACEMENT_ID_1", "YOUR_VUNGLE_PLACEMENT_ID_2", "YOUR_VUNGLE_PLACEMENT_ID_3"});
                                break;
                            // Gets the same key and value as iron_source, so both kinds share one
                            // app key.
                            case iron_source_demand:
                                extras.putString("IronSource_appKey", "YOUR_IRONSOURCE_APP_KEY");
                                break;

                            // Any platform without a case gets null instead of an empty Bundle.
                            default:
                                extras = null;
                                break;
                        }
                        return extras;
                    }

                    /**
                     * 用于控制是否请求线上配置
                     * @return true 请求, false 不请求
                     */
                    @Override
                    public boolean isRequestOnlineConfig() {
                        return true;
                    }

                    /**
                     * 自定义配置,可用来配置本地json文件
                     */
                    @Override
                    public String localConfigData() {
                        //获取json本地配置,可返回配置文件中的json字符串
                        return CommUtil.readAssetsFile(AdUtil.getApplicationContext().getAssets(), "config.json");
                    }

                    /**
                     * 已知的加载正确的本地配置文件的版本号
                     */
                    @Override
                    public int localConfigVersion() {
                        return 77;
                    }

                    /**
                     * 埋点监听，用于当前广告相关的事件埋点收集处理
                     */
                    @Override
                    public EventLog eventLog() {
                        // Routes library analytics to EventLogUtil. Each overload drops eventLevel
                        // and passes 4113 along with the name and any key/value or map it
                        // received.
                        return new EventLog() {
                            @Override
                            public void event(EventLevel eventLevel, String name) {
                                com.fendedex.game.wordguess.EventLogUtil.logEvent(AdUtil.getApplicationContext(), 4113, name);
                            }

                            @Override
                            public void event(EventLevel eventLevel, String name, String key, String value) {
                                com.fendedex.game.wordguess.EventLogUtil.logEvent(AdUtil.getApplicationContext(), 4113, name, key, value);
                            }

                            @Override
                            public void event(EventLevel eventLevel, String name, Map<String, String> params) {
                                com.fendedex.game.wordguess.EventLogUtil.logEvent(AdUtil.getApplicationContext(), 4113, name, params);
                            }
                        };
                    }
                });

                // Runs only inside the first-time branch, right after initAfterLaunch returns, and
                // asks the manager to load the "reward" ad only when enableAdmob is true.
                if (enableAdmob) {
                    ADManager.getInstance().loadAd("reward");
                }
            }
        }
    }

    /**
     * Does nothing when runnable is null. Otherwise it picks where the work runs based on the
     * calling thread.
     */
    private static void runOnThread(Runnable runnable){
        if (runnable != null){
            // A caller on the main looper's thread gets a new thread per call and returns at once.
            // Any other thread runs the work inline before returning.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()){
                new Thread(runnable).start();
            }else{
                runnable.run();
            }
        }
    }

    /**
     * Delivers one event to Unity. Nothing is sent while UnityPlayer.currentActivity is null, and
     * the event is then dropped rather than queued.
     */
    private static void sendUnityEvent(final String eventName, final String eventInfo){
        // The overridden run ignores its obj1 and obj2 parameters and reads the captured final
        // eventName and eventInfo, which hold the same two values.
        runOnThread(new TwoRunnable<String,String>(eventName,eventInfo) {
            @Override
            public void run(String obj1, String obj2) {
                try{
                    if (UnityPlayer.currentActivity != null){

                        // A null or empty eventInfo is sent as "". This happens when a param
                        // builder caught an exception, so Unity always gets a non-null message
                        // argument.
                        if (!TextUtils.isEmpty(eventInfo)){
                            UnityPlayer.UnitySendMessage("AdEvents", eventName, eventInfo);
                        }else{
                            UnityPlayer.UnitySendMessage("AdEvents", eventName, "");
                        }
                    }
                }catch (Exception e){
                    // Any exception thrown while sending is printed and swallowed, so it never
                    // reaches the ad library's callback thread.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A Runnable that carries two typed values. The no-argument run forwards them to the abstract
     * run(T1, T2), so a subclass gets them as parameters.
     */
    public static abstract class TwoRunnable<T1,T2> implements Runnable{

        private T1 obj1;
        private T2 obj2;

        public TwoRunnable(T1 obj1, T2 obj2) {
            this.obj1 = obj1;
            this.obj2 = obj2;
        }

        @Override
        public void run() {
            // Passes the values stored by the constructor. A subclass only needs to implement the
            // two-argument run.
            run(obj1, obj2);
        }

        protected abstract void run(T1 obj1, T2 obj2);

    }

    /**
     * Turns app-back ads on once the level reaches the threshold read from DataUtil. Nothing here
     * turns them off again.
     */
    public static void setGameLevel(int level){
        // Example: with a threshold of 5, level 4 changes nothing, while level 5 or any higher
        // level enables app-back ads.
        if (level >= DataUtil.getAppBackStartGameLevel(getApplicationContext())){
            ADManager.getInstance().setAppBackAdEnable(true);
        }
    }

    public static void showBanner(final String location) {
        // Needs the current Unity activity to show the banner. The library reports success or
        // failure through onResult, which is forwarded as onShowBannerCallBack.
        ADManager.getInstance().showBanner(UnityPlayer.currentActivity, location, new BooleanResultListener() {
            @Override
            public void onResult(boolean b) {//location为广告位置类型,show方法会返回是否展示成功，成功或失败都会走回调
                // The payload is {"callback_result":"true"|"false","location":location}, built by
                // makeCallbackEventParam.
                sendUnityEvent(Event_ShowBannerCallBack, makeCallbackEventParam(location, b));
            }
        });
    }

    public static void showInterstitial(final String location) {
        // Same flow as showBanner without an activity argument. The result reaches Unity as
        // onShowInterstitialCallBack.
        ADManager.getInstance().showInterstitial(location, new BooleanResultListener() {
            @Override
            public void onResult(boolean b) {//location为广告位置类型,show方法会返回是否展示成功，成功或失败都会走回调
                sendUnityEvent(Event_ShowInterstitialCallBack, makeCallbackEventParam(location, b));
            }
        });
    }

    /**
     * Same flow as showInterstitial, but it calls showVideoAd and reports onShowVideoCallBack.
     * Reward and lifecycle events come separately through the VideoAdListener.
     */
    public static void showRewardVideo(final String location) {
        // 展示广告，location为广告位置类型
        ADManager.getInstance().showVideoAd(location, new BooleanResultListener() {
            @Override
            public void onResult(boolean b) {//location为广告位置类型,show方法会返回是否展示成功，成功或失败都会走回调
                sendUnityEvent(Event_ShowVideoCallBack, makeCallbackEventParam(location, b));
            }
        });
    }

    /**
     *构造回调事件参数，仅用于show函数的结果回调
     * @param location 展示位置
     * @param result 只是结果（true表展示成功，false表展示失败）
     */
    private static String makeCallbackEventParam(String location, boolean result){
        // Starts as "" so that a failure inside the try returns an empty string. sendUnityEvent
        // then sends that as an empty message.
        String sRet = "";
        try{
            Map<String,String> params = new HashMap<>();
            // Concatenating with "" turns the boolean into the text "true" or "false", so every
            // JSON value is a string.
            params.put(Param_CallBackResult,result+"");
            params.put(Param_Location,location);
            // The map goes into the JSONObject constructor and toString gives the compact JSON
            // text, with keys in whatever order the HashMap holds them.
            JSONObject jsonObject = new JSONObject(params);
            sRet = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return sRet;
    }

    /**
     * 构造一个广告事件参数
     * @param platform 平台,admob ironsource vungle等
     * @param location 展示位置
     * @param adId 广告id
     * @param errorCode 错误码
     * @param errorMsg 错误描述
     */
    private static String makeErrorEventParam(AdPlatform platform, String location,String adId, int errorCode, String errorMsg){
        // Same steps as makeNormalEventParam plus two error fields.
        String sRet = "";
        try{
            Map<String,String> params = new HashMap<>();
            // A null platform makes getName throw NullPointerException. The catch prints it and
            // the method returns "", so Unity gets an empty payload instead of partial data.
            params.put(Param_Platform,platform.getName());
            params.put(Param_AdId,adId);
            params.put(Param_Location,location);
            // Example: errorCode 3 becomes the string "3", so Unity reads error_code as text
            // rather than a number.
            params.put(Param_ErrCode,errorCode+"");
            params.put(Param_ErrMsg,errorMsg);
            JSONObject jsonObject = new JSONObject(params);
            sRet = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return sRet;
    }

    /**
     * Builds the common payload of platform name, ad id and location used by load, show, click and
     * close events. On any exception it returns "".
     */
    private static String makeNormalEventParam(AdPlatform platform, String location,String adId){
        String sRet = "";
        try{
            Map<String,String> params = new HashMap<>();
            params.put(Param_Platform,platform.getName());
            params.put(Param_AdId,adId);
            params.put(Param_Location,location);
            JSONObject jsonObject = new JSONObject(params);
            sRet = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return sRet;
    }

    /**
     * Adds the four placement fields to the normal payload. A null platform gives "" as in the
     * other builders.
     */
    private static String makeRewardEventParam(AdPlatform platform, String location, String adId,String placementId,String placementName,int rewardCount,String rewardName){
        String sRet = "";
        try{
            Map<String,String> params = new HashMap<>();
            params.put(Param_Platform,platform.getName());
            params.put(Param_AdId,adId);
            params.put(Param_Location,location);

            params.put(Param_PlacementId,placementId);
            params.put(Param_PlacementName,placementName);
            // The count is stored as text, so 1 becomes "1".
            params.put(Param_PlacementRewardCount,rewardCount+"");
            params.put(Param_PlacementRewardName,rewardName);

            JSONObject jsonObject = new JSONObject(params);
            sRet = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return sRet;
    }

}
