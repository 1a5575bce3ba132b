/*
 * Implements the IFTDSdkApi event-tracking facade as a lazily created singleton whose state lives
 * entirely in static fields. init wires up the config manager, logging, preferences,
 * AppflyerManager and a DataProcessThread with its DataProcessHandler, then sets isInit. Each
 * tracking method checks isInit, packs its arguments into a Map or JSONObject and posts it as a
 * Message with a fixed what code to that handler; most of them also forward the same call to
 * AppflyerManager inside a try whose exceptions are swallowed. The privacy, online-time and
 * attribution methods skip the init check and work directly on SharedPreferencesHelper, creating
 * it from the passed activity if needed. String-typed overloads for Unity parse a JSON string into
 * a map and delegate to the map versions.
 */
package com.peldevo.www.logical;

import android.app.Activity;
import android.app.Application;
import android.os.Message;
import android.text.TextUtils;

import com.sydatix.www.http.IFtHttpCallBack;
import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.api.IGetDeviceInfoCallback;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.http.SydaTixParams;
import com.peldevo.www.thirdevent.appflyer.AppflyerManager;
import com.peldevo.www.utils.JSONUtil;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.SharedPreferencesHelper;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PELDEVOLogical implements IFTDSdkApi{

    private static String TAG = "PELDEVOLogical";
    /**
     * appId, appKey and signWay are assigned only in the private init, just before the worker
     * thread starts, and are read through the static getters; they stay null until then.
     */
    private static String appId;
    private static String appKey;
    private static String signWay;
    /**
     * Copied from the application's targetSdkVersion at the start of the private init; it holds 0
     * until that line runs.
     */
    public static int targetSdkVersion;

    //unity相关的参数
    private static String unityVer;
    /**
     * Written by setUnitySDKVer or directly, since the field is public; in this class only the
     * getter reads it.
     */
    public static String unitySDKVer;
    /**
     * mActivity and appContext are overwritten by init and by each method that takes an Activity
     * (isAgreePrivacyPolicy, setOnlineTimeParams, getAttributionData,
     * setUserIsAgreePrivacyPolicy), so they hold the most recently passed activity.
     */
    public static Activity mActivity;
    public static Application appContext;

    /**
     * Stored by setOnAttributeListener, which also forwards the listener to AppflyerManager when
     * that manager exists.
     */
    public static FTAttributionListener mFTAttributionListener;
    /**
     * Null until init. It stays null if AppflyerManager.getInstance() throws, but holds the
     * instance even if its init() throws afterwards; every forwarding call only checks for null
     * and swallows exceptions.
     */
    public static AppflyerManager mAppflyerReflectUtil;

    /**
     * Created lazily by whichever of init or the activity-taking methods runs first; all of them
     * then share this one helper bound to the appContext of that moment.
     */
    public static SharedPreferencesHelper mSharedPreferencesHelper;

    /**
     * Worker thread started once in init; mDataProcessHandler is bound to its looper, so every
     * posted Message is handled on that thread, not on the caller's.
     */
    private static DataProcessThread mDataProcessThread;
    public static DataProcessHandler mDataProcessHandler;

    /**
     * Set only after mDataProcessHandler exists, so any method that passes the isInit check finds
     * a non-null handler. This class never resets it, which turns every later init call into a
     * no-op.
     */
    public static boolean isInit = false;

    private static IFTDSdkApi mPeldeVoApiInstance;

    private PELDEVOLogical(){ }
    /**
     * Creates the single instance on first call. The instance has no fields of its own and every
     * method works on the static state, so all callers share the same SDK state.
     */
    public static IFTDSdkApi getInstance(){
        if(mPeldeVoApiInstance == null){
            mPeldeVoApiInstance = new PELDEVOLogical();
        }
        return mPeldeVoApiInstance;
    }

    /**
     * Plain accessors for the Unity version strings; this class stores them and does nothing else
     * with them.
     */
    public static String getUnitySDKVer() {
        return unitySDKVer;
    }

    public static String getUnityVer() {
        return unityVer;
    }

    public static void setUnitySDKVer(String unitySDKVer) {
        PELDEVOLogical.unitySDKVer = unitySDKVer;
    }

    public static void setUnityVer(String unityVer) {
        PELDEVOLogical.unityVer = unityVer;
    }

    /**
     * Same as the five-argument form with debug logging off.
     */
    public static synchronized void init(Activity activity,String appId, String clientKey,String signWay){
        init(activity,appId, clientKey, signWay, false);
    }
    /**
     * Order matters: appContext is set before AdEventConfigManager.init and before the private
     * init, which reads both appContext and mActivity, and the config manager is initialised
     * before getFTD().setDebug is called on it. A second call returns at once, keeping the first
     * activity, ids and debug flag.
     */
    public static synchronized void init(Activity activity,String appId, String clientKey,String signWay,boolean isdebug){
        if (isInit) {
            return;
        }
        mActivity = activity;
        appContext = activity.getApplication();
        //初始化基本配置参数
        AdEventConfigManager.getInstance().init(appContext);
        //设置打印log配置
        AdEventConfigManager.getInstance().getFTD().setDebug(isdebug);
        //是否打印log
        LogUtil.setDebug(isdebug);

        PELDEVOLogical.init(appId, clientKey, signWay);
    }
    /**
     * If anything before isInit = true throws, the exception is only printed and isInit stays
     * false. Every later event call is then dropped with "PeldeVo not init.".
     */
    private static synchronized void init(String appId,String appKey,String signWay){
        try {
            targetSdkVersion = appContext.getApplicationInfo().targetSdkVersion;
            // Reuses a helper already created by an earlier privacy, online-time or attribution
            // call instead of replacing it.
            if (mSharedPreferencesHelper == null) {
                mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
            }
            FTDApplication.getInstance().init(appContext);
            // This inner try keeps a failing AppflyerManager from aborting init; the SDK then
            // still posts events to the handler, with or without a usable manager.
            try{
                mAppflyerReflectUtil = AppflyerManager.getInstance();
                mAppflyerReflectUtil.init();
            }catch (Exception ex){}

            //初始化数据处理线程
            PELDEVOLogical.appId = appId;
            PELDEVOLogical.appKey = appKey;
            PELDEVOLogical.signWay = signWay;
            // A new thread is started on each run of this method; the isInit guard in the public
            // init keeps that to one successful run.
            mDataProcessThread = new DataProcessThread("DataProcessThread");
            mDataProcessThread.start();
            mDataProcessHandler = new DataProcessHandler(mDataProcessThread.getLooper());

            // Set before the first message is posted and before the UI-thread runnable is queued,
            // so callers on other threads may start posting events from here on.
            isInit = true;

            // First message on the new handler, posted right after start-up; DataProcessHandler
            // decides what code 120001 triggers.
            Message msg = Message.obtain();
            msg.what = 120001;

            mDataProcessHandler.sendMessage(msg);

            // Only logs the UI thread's name and id; runOnUiThread runs it at once when init is
            // already on the UI thread and queues it otherwise.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.print("init Thread.currentThread().getName() = "+Thread.currentThread().getName());
                    LogUtil.print("init Thread.currentThread().getId() = "+Thread.currentThread().getId());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getSignWay() {
        return signWay;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }
    /**
     * Works before init and also rebinds mActivity and appContext. With no stored value it returns
     * true, so it reports true until setUserIsAgreePrivacyPolicy stores false.
     */
    public static boolean isAgreePrivacyPolicy(Activity activity){
        mActivity = activity;
        appContext = activity.getApplication();
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
        }
        return (boolean) mSharedPreferencesHelper.getSharedPreference("user_isagree_privacypolicy",true);
    }

    /**
     * Posts code 120002 with a JSONObject holding channel and attribution, then forwards both to
     * AppflyerManager. A null attribution is replaced by an empty JSONObject before either step,
     * so the forwarded value is never null either.
     */
    @Override
    public void sendAttributeData(String channel, JSONObject install_attribution) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }

        JSONObject intent_data = null;
        if(install_attribution == null) {
            install_attribution = new JSONObject();
        }
        try {
            intent_data = new JSONObject();
            // String concatenation turns a null channel into the text "null" here, while the
            // forwarded call still receives the raw channel.
            intent_data.put("channel",""+channel);
            intent_data.put("attribution",install_attribution);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Posting is asynchronous: the method returns before the handler has processed the event.
        Message msg = Message.obtain();
        msg.what = 120002;
        msg.obj = intent_data;

        mDataProcessHandler.sendMessage(msg);

        // The handler post comes first, so a failing forward can never stop the event that was
        // already posted.
        try {
            if(null != mAppflyerReflectUtil){
                mAppflyerReflectUtil.sendAttributeData(channel,install_attribution);
            }
        }catch (Exception ex){

        }
    }

    /**
     * Stores each argument under its own parameter name, with the longs and ints boxed, posts code
     * 120004 and forwards the original arguments. A null customparams becomes an empty map only in
     * the posted data; AppflyerManager receives null as passed.
     */
    @Override
    public void logEventLogin(String type, String loginChannel, String name, long intime, long outtime, String toplevelid, String userlevel, int coinnum, int diamondnum, int starnum, Map<String, String> customparams) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("type",type);
        mapData.put("loginChannel",loginChannel);
        mapData.put("name",name);
        mapData.put("intime",intime);
        mapData.put("outtime",outtime);
        mapData.put("toplevelid",toplevelid);
        mapData.put("userlevel",userlevel);
        mapData.put("coinnum",coinnum);
        mapData.put("diamondnum",diamondnum);
        mapData.put("starnum",starnum);

        mapData.put("customparams",customparams == null ? new HashMap<String, String>() : customparams);

        Message msg = Message.obtain();
        msg.what = 120004;
        msg.obj = mapData;

        mDataProcessHandler.sendMessage(msg);

        try {
            if(null != mAppflyerReflectUtil){
                mAppflyerReflectUtil.logEventLogin(type,loginChannel,name,intime,outtime,toplevelid,userlevel,coinnum,diamondnum,starnum,customparams);
            }
        }catch (Exception ex){

        }
    }

    /**
     * Posts code 120005 with channel, name and customparams; the null rule for customparams is the
     * same as in logEventLogin.
     */
    @Override
    public void logEventRegist(String channel ,String name , Map<String, String> customparams) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("channel",channel);
        mapData.put("name",name);
        mapData.put("customparams",customparams == null ? new HashMap<String, String>() : customparams);

        Message msg = Message.obtain();
        msg.what = 120005;
        msg.obj = mapData;

        mDataProcessHandler.sendMessage(msg);

        try {
            if(null != mAppflyerReflectUtil){
                mAppflyerReflectUtil.logEventRegist(channel,name,customparams);
            }
        }catch (Exception ex){

        }
    }

    /**
     * Prices travel as ints under usdPrice and price, and the three flags as booleans; posted with
     * code 120006 and forwarded unchanged.
     */
    @Override
    public void logEventPurchase(String channel,String itemid,String itemname,int usdPrice ,int price ,String currency,boolean istrial,boolean istest,boolean isScalp,Map<String, String> customparams) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("channel",channel);
        mapData.put("itemid",itemid);
        mapData.put("itemname",itemname);
        mapData.put("usdPrice",usdPrice);
        mapData.put("price",price);
        mapData.put("currency",currency);
        mapData.put("istrial",istrial);
        mapData.put("istest",istest);
        mapData.put("isScalp",isScalp);
        mapData.put("customparams",customparams == null ? new HashMap<String, String>() : customparams);
        Message msg = Message.obtain();
        msg.what = 120006;
        msg.obj = mapData;

        mDataProcessHandler.sendMessage(msg);

        try {
            if(null != mAppflyerReflectUtil){
                mAppflyerReflectUtil.logEventPurchase(channel,itemid,itemname,usdPrice,price,currency,istrial,istest,isScalp,customparams);
            }
        }catch (Exception ex){

        }

    }

    /**
     * Posts code 120007; times is the only numeric field, and the arguments are forwarded
     * unchanged afterwards.
     */
    @Override
    public void logEventCompletedTutorial(String type,String state,String channel,String levelid,String userlevel,String abtest,int times,String userfrom, Map<String, String> customparams) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("type",type);
        mapData.put("state",state);
        mapData.put("channel",channel);
        mapData.put("levelid",levelid);
        mapData.put("userlevel",userlevel);
        mapData.put("abtest",abtest);
        mapData.put("times",times);
        mapData.put("userfrom",userfrom);

        mapData.put("customparams",customparams == null ? new HashMap<String, String>() : customparams);
        Message msg = Message.obtain();
        msg.what = 120007;
        msg.obj = mapData;

        mDataProcessHandler.sendMessage(msg);

        try {
            if(null != mAppflyerReflectUtil){
                mAppflyerReflectUtil.logEventCompletedTutorial(type,state,channel,levelid,userlevel,abtest,times,userfrom,customparams);
            }
        }catch (Exception ex){

        }
    }

    /**
     * The second argument is stored under the key eventId, while AppflyerManager receives it
     * positionally as channel; posted with code 120008.
     */
    @Override
    public void logCustomEvent(String eventName, String channel,Map<String, String> customparams) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> mapData = new HashMap<>();

        mapData.put("eventName",eventName);
        mapData.put("eventId",channel);
        mapData.put("customparams",customparams == null ? new HashMap<String, String>() : customparams);
        Message msg = Message.obtain();
        msg.what = 120008;
        msg.obj = mapData;

        mDataProcessHandler.sendMessage(msg);

        try {
            if(null != mAppflyerReflectUtil){
                mAppflyerReflectUtil.logCustomEvent(eventName,channel,customparams);
            }
        }catch (Exception ex){

        }
    }

    /**
     * A null or empty varargs array returns after the init check without posting or forwarding.
     * Otherwise the array itself, not a copy, becomes the object of the code 120011 message and is
     * also passed to AppflyerManager.
     */
    @Override
    public void setTags(String... tag) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        if(tag == null || tag.length < 1){
            // 没有数据时，不发送任务
            return;
        }
        Message msg = Message.obtain();
        msg.what = 120011;
        msg.obj = tag;

        mDataProcessHandler.sendMessage(msg);

        try {
            if(null != mAppflyerReflectUtil){
                mAppflyerReflectUtil.setTags(tag);
            }
        }catch (Exception ex){

        }
    }

    /**
     * Merges paramsMap into the JSON map stored under SPONLINETIMEPARAMSNAME, with new values
     * replacing old ones under the same key: stored {"a":"1","b":"2"} plus {"b":"3"} is saved as
     * {"a":"1","b":"3"}. It needs no init and posts nothing; a null or empty map returns before
     * the activity or the preferences are touched.
     */
    @Override
    public void setOnlineTimeParams(Activity activity,Map<String, String> paramsMap) {

        if(paramsMap == null || paramsMap.isEmpty()){
            return;
        }
        mActivity = activity;
        appContext = activity.getApplication();
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
        }

        String oldParams = (String) mSharedPreferencesHelper.getSharedPreference(SPONLINETIMEPARAMSNAME,"");
        LogUtil.print("oldParams =>" + oldParams);
        Map<String, String> oldParamsMap = null;
        try {
            if(!TextUtils.isEmpty(oldParams)){
                // Unreadable stored JSON is logged and treated like no stored value, so the new
                // map then replaces it completely.
                oldParamsMap = (Map<String, String>) JSONUtil.json2Object(oldParams,HashMap.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(oldParamsMap == null){
            oldParamsMap = new HashMap<String,String>();
        }

        oldParamsMap.putAll(paramsMap);
        JSONObject jsonParams = new JSONObject(oldParamsMap);
        LogUtil.print("newParams =>" + jsonParams.toString());
        mSharedPreferencesHelper.put(SPONLINETIMEPARAMSNAME,jsonParams);
    }

    /**
     * Preference key for the merged online-time parameters, used for both the read and the write
     * in setOnlineTimeParams.
     */
    public static String SPONLINETIMEPARAMSNAME = "onlineTimeParams";

    /**
     * Stores the listener even before init, but it reaches AppflyerManager only if
     * mAppflyerReflectUtil already exists; init itself does not forward a listener set earlier.
     */
    @Override
    public void setOnAttributeListener(FTAttributionListener listener) {

        mFTAttributionListener = listener;
        try {
           if(mAppflyerReflectUtil != null){
               mAppflyerReflectUtil.setOnAttributeListener(listener);
           }
        }catch (Exception e){

        }
    }

    /**
     * Same pattern as setOnAttributeListener: kept in the static callback field and forwarded only
     * when the manager already exists.
     */
    @Override
    public void setHttpCallback(IFtHttpCallBack iFtHttpCallBack) {
        callback = iFtHttpCallBack;
        try {
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.setHttpCallback(iFtHttpCallBack);
            }
        }catch (Exception e){

        }
    }
    /**
     * Last callback passed to setHttpCallback; null until then.
     */
    public static IFtHttpCallBack callback;

        /**
         * Posts code 120012 only; unlike the login and purchase events there is no AppflyerManager
         * forward. customparams itself is reassigned to an empty map when null.
         */
        @Override
    public void trackAd(String type,String adtype,String entryid,String adid,String adplatform,String positionid,String levelid,String userlevel,String toplevelid,int coinnum,int diamondnum,int starnum,Map<String, String> customparams){
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("type",type);
        mapData.put("adtype",adtype);
        mapData.put("entryid",entryid);
        mapData.put("adid",adid);
        mapData.put("adplatform",adplatform);
        mapData.put("positionid",positionid);
        mapData.put("levelid",levelid);
        mapData.put("userlevel",userlevel);
        mapData.put("toplevelid",toplevelid);
        mapData.put("coinnum",coinnum);
        mapData.put("diamondnum",diamondnum);
        mapData.put("starnum",starnum);
        if(customparams == null){
            customparams = new HashMap<String, String>();
        }
        mapData.put("customparams",customparams);

        Message msg = Message.obtain();
        msg.what = 120012;
        msg.obj = mapData;

        mDataProcessHandler.sendMessage(msg);
    }


    /**
     * Posts code 120014 with isSuccess and customparams, then forwards the raw arguments,
     * including a null map.
     */
    @Override
    public void trackEventLoading(boolean isSuccess, Map<String, String> customparams) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("isSuccess",isSuccess);
        mapData.put("customparams",customparams == null ? new HashMap<String, String>() : customparams);
        Message msg = Message.obtain();
        msg.what = 120014;
        msg.obj = mapData;

        mDataProcessHandler.sendMessage(msg);
        try {
            if(null != mAppflyerReflectUtil){
                mAppflyerReflectUtil.trackEventLoading(isSuccess,customparams);
            }
        }catch (Exception ex){

        }
    }

    /**
     * Before init the callback gets an empty string. Otherwise it gets SydaTixParams' parameters
     * serialised as a JSON string, or an empty string if building that string throws.
     */
    @Override
    public void getDeviceInfo(final IGetDeviceInfoCallback callback){
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            callback.onDeviceInfo("");
            return;
        }

        JSONObject jsonObject = null;
        // With no ad id cached yet, the callback runs later, from inside Util's result callback,
        // after SydaTixParams has stored the ad id. Otherwise it runs before this method returns.
        if (TextUtils.isEmpty(SydaTixParams.getAdid())) {
            Util.getGoogleAdIdAndSetId(appContext, new Util.GetGoogleAdidAndSetIdCallBack() {
                @Override
                public void onResult(String adid, String setId, int setScope) {
                    SydaTixParams.setAdid(adid,setId,setScope);
                    try {
                        JSONObject jsonObject = new JSONObject(SydaTixParams.getInstance().getParams());
                        callback.onDeviceInfo(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onDeviceInfo("");
                    }
                }
            });
        } else {
            try {
                jsonObject = new JSONObject(SydaTixParams.getInstance().getParams());
                callback.onDeviceInfo(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onDeviceInfo("");
            }
        }
    }

    /**
     * Posts code 120015 with fourteen named fields plus customparams; playtimes, coinnum,
     * diamondnum and starnum are the numeric ones. There is no forward to AppflyerManager.
     */
    @Override
    public void trackLevel(String type,String levelid,String userlevel,String activityid,int playtimes,String leveltype,String result,String source,String abtest,String usepropcont,String toplevelid,int coinnum,int diamondnum,int starnum,Map<String, String> customparams){
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("type",type);
        mapData.put("levelid",levelid);
        mapData.put("userlevel",userlevel);
        mapData.put("activityid",activityid);
        mapData.put("playtimes",playtimes);
        mapData.put("leveltype",leveltype);
        mapData.put("result",result);
        mapData.put("source",source);
        mapData.put("abtest",abtest);
        mapData.put("usepropcont",usepropcont);
        mapData.put("toplevelid",toplevelid);
        mapData.put("coinnum",coinnum);
        mapData.put("diamondnum",diamondnum);
        mapData.put("starnum",starnum);
        if(customparams == null){
            customparams = new HashMap<String, String>();
        }
        mapData.put("customparams",customparams);

        Message msg = Message.obtain();
        msg.what = 120015;
        msg.obj = mapData;

        mDataProcessHandler.sendMessage(msg);
    }
    /**
     * Posts code 120017 with fourteen named fields plus customparams; propnum and propnewnum are
     * ints and inlevel stays a string. There is no forward to AppflyerManager.
     */
    @Override
    public void trackProduct(String type,String proptype,String propid,String propname,int propnum,int propnewnum,String scene,String levelid,String userlevel,String uniqueid,String source,String abtest,String toplevelid,String inlevel, Map<String, String> customparams) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("type",type);
        mapData.put("proptype",proptype);
        mapData.put("propid",propid);
        mapData.put("propname",propname);
        mapData.put("propnum",propnum);
        mapData.put("propnewnum",propnewnum);
        mapData.put("scene",scene);
        mapData.put("levelid",levelid);
        mapData.put("userlevel",userlevel);
        mapData.put("uniqueid",uniqueid);
        mapData.put("source",source);
        mapData.put("abtest",abtest);
        mapData.put("toplevelid",toplevelid);
        mapData.put("inlevel",inlevel);
        if(customparams == null){
            customparams = new HashMap<String, String>();
        }
        mapData.put("customparams",customparams);

        Message msg = Message.obtain();
        msg.what = 120017;
        msg.obj = mapData;

        mDataProcessHandler.sendMessage(msg);
    }

    /**
     * Skips both the isInit check and the handler: the call goes straight to
     * AppflyerManager.getInstance() when isSdkValid() is true and otherwise does nothing, so this
     * code never invokes the listener in that case.
     */
    @Override
    public void afValidateAndTrackInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency, Map<String, String> additionalParameters, AFPurchaseValidatorListener listener) {

        if(AppflyerManager.isSdkValid()){
            AppflyerManager.getInstance().afValidateAndTrackInAppPurchase(publicKey, signature, purchaseData, price, currency, additionalParameters, listener);
        }
    }

    /**
     * When AdEventConfigManager reports isUseSdkNewUser() as true, the event is dropped with a log
     * line and is neither posted nor forwarded. Otherwise it posts code 120019 carrying only
     * customparams and forwards the raw map.
     */
    @Override
    public void sendNewUserEvent(Map<String, String> customparams) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        if(AdEventConfigManager.getInstance().getFTD().isUseSdkNewUser()){
            LogUtil.print("Can not use the sendNewUserEvent method,The param \"useSdkNewUser\" in ad_event.json is true.");
            return;
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("customparams",customparams == null ? new HashMap<String, String>() : customparams);
        Message msg = Message.obtain();
        msg.what = 120019;
        msg.obj = mapData;

        mDataProcessHandler.sendMessage(msg);

        try {
            if(null != mAppflyerReflectUtil){
                mAppflyerReflectUtil.sendNewUserEvent(customparams);
            }
        }catch (Exception ex){
        }
    }

    /**
     * Needs no init. It looks up "attribute_"+channel first and falls back to
     * "sendagentattribute"+channel; for channel "af" that is "attribute_af", then
     * "sendagentattributeaf". An empty result from both lookups is returned as null.
     */
    @Override
    public String getAttributionData(Activity activity,String channel) {

        mActivity = activity;
        appContext = activity.getApplication();
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
        }
        String channelKey = "attribute_"+channel;

        String attributionInfo = (String) mSharedPreferencesHelper.getSharedPreference(channelKey,"");
        if(TextUtils.isEmpty(attributionInfo)){
            String sendKey = "sendagentattribute"+channel;
            attributionInfo = (String) mSharedPreferencesHelper.getSharedPreference(sendKey,"");
        }
        return TextUtils.isEmpty(attributionInfo)?null:attributionInfo;
    }


    /**
     * Posts code 120020 with the flag under the lowercase key isagree; there is no forward to
     * AppflyerManager.
     */
    @Override
    public void trackccpa(boolean isAgree, Map<String, String> customparams) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("isagree",isAgree);
        if(customparams == null){
            customparams = new HashMap<String, String>();
        }
        mapData.put("customparams",customparams);

        Message msg = Message.obtain();
        msg.what = 120020;
        msg.obj = mapData;

        mDataProcessHandler.sendMessage(msg);
    }
    /**
     * 同意或者取消隐私策略，(true) or (false)
     * @param activity
     * @param isAgree
     */
    public static void setUserIsAgreePrivacyPolicy(Activity activity,boolean isAgree){

        // Rebinds the shared activity and context like the other activity-taking methods, and
        // works before init.
        mActivity = activity;
        appContext = activity.getApplication();
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
        }
        // Stored under the same key that isAgreePrivacyPolicy reads back.
        mSharedPreferencesHelper.put("user_isagree_privacypolicy",isAgree);

        // This branch depends only on isAvailable(), not on isAgree, so it runs for both true and
        // false.
        if (AppflyerManager.getInstance().isAvailable()){
            // 此设置是禁止数据向渠道方上传
            AppflyerManager.getInstance().setSharingFilterForAllPartners();
        }
    }

    /*------------- for unity start -------------*/

    public void sendNewUserEvent(String params){
        // Each string overload below follows this pattern: a null or empty string becomes an empty
        // map, valid JSON is parsed by JSONUtil into a HashMap, and a parse failure is logged and
        // replaced by an empty map, so the map overload still runs, only without custom
        // parameters.
        try {
            if(TextUtils.isEmpty(params)){
                sendNewUserEvent(new HashMap<String, String>());
                return;
            }
            // The cast does not check element types; the map holds whatever value types JSONUtil
            // produced for the JSON.
            Map<String, String> paramsMap = (Map<String, String>) JSONUtil.json2Object(params,HashMap.class);
            sendNewUserEvent(paramsMap);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            sendNewUserEvent(new HashMap<String, String>());
        }
    }
    /**
     * Has no isInit check of its own; the map overload rejects the call when the SDK is not
     * initialised, after the string has already been parsed.
     */
    public void logEventLogin(String type, String loginChannel, String name, long intime, long outtime, String toplevelid, String userlevel, int coinnum, int diamondnum, int starnum, String customparams){
        try {
            if(TextUtils.isEmpty(customparams)){
                logEventLogin(type,loginChannel,name,intime,outtime,toplevelid,userlevel,coinnum,diamondnum,starnum,new HashMap<String, String>());
                return;
            }
            Map<String, String> paramsMap = (Map<String, String>) JSONUtil.json2Object(customparams,HashMap.class);
            logEventLogin(type,loginChannel,name,intime,outtime,toplevelid,userlevel,coinnum,diamondnum,starnum,paramsMap);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            logEventLogin(type,loginChannel,name,intime,outtime,toplevelid,userlevel,coinnum,diamondnum,starnum,new HashMap<String, String>());
        }
    }

    /**
     * Only converts customparams; the map overload does the isInit check, the posting and the
     * forward.
     */
    public void logEventRegist(String channel, String name, String customparams){
        try {
            if(TextUtils.isEmpty(customparams)){
                logEventRegist(channel,name,new HashMap<String, String>());
                return;
            }
            Map<String, String> paramsMap = (Map<String, String>) JSONUtil.json2Object(customparams,HashMap.class);
            logEventRegist(channel,name,paramsMap);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            logEventRegist(channel,name,new HashMap<String, String>());
        }
    }

    /**
     * Only customparams is parsed; the prices and flags pass through to the map overload
     * unchanged.
     */
    public void logEventPurchase(String channel,String itemid,String itemname,int usdPrice ,int price ,String currency,boolean istrial,boolean istest,boolean isScalp, String customparams){
        try {
            if(TextUtils.isEmpty(customparams)){
                logEventPurchase(channel,itemid,itemname,usdPrice ,price ,currency,istrial,istest,isScalp ,new HashMap<String, String>());
                return;
            }
            Map<String, String> paramsMap = (Map<String, String>) JSONUtil.json2Object(customparams,HashMap.class);
            logEventPurchase(channel,itemid,itemname,usdPrice ,price ,currency,istrial,istest,isScalp ,paramsMap);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            logEventPurchase(channel,itemid,itemname,usdPrice ,price ,currency,istrial,istest,isScalp ,new HashMap<String, String>());
        }
    }

    /**
     * Delegates to the map form, which posts code 120007 and forwards to AppflyerManager.
     */
    public void logEventCompletedTutorial(String type, String state, String channel, String levelid, String userlevel, String abtest, int times, String userfrom, String customparams){
        try {
            if(TextUtils.isEmpty(customparams)){
                logEventCompletedTutorial(type,state,channel,levelid,userlevel,abtest,times,userfrom,new HashMap<String, String>());
                return;
            }
            Map<String, String> paramsMap = (Map<String, String>) JSONUtil.json2Object(customparams,HashMap.class);
            logEventCompletedTutorial(type,state,channel,levelid,userlevel,abtest,times,userfrom,paramsMap);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            logEventCompletedTutorial(type,state,channel,levelid,userlevel,abtest,times,userfrom,new HashMap<String, String>());
        }
    }

    /**
     * The second argument ends up under the eventId key, as in the map form.
     */
    public void logCustomEvent(String eventName, String eventId,String customparams){
        try {
            if(TextUtils.isEmpty(customparams)){
                logCustomEvent(eventName,eventId,new HashMap<String, String>());
                return;
            }
            Map<String, String> paramsMap = (Map<String, String>) JSONUtil.json2Object(customparams,HashMap.class);
            logCustomEvent(eventName,eventId,paramsMap);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            logCustomEvent(eventName,eventId,new HashMap<String, String>());
        }
    }

    /**
     * An empty string or unparsable JSON yields an empty map, which the map form ignores, so
     * nothing is stored in those cases.
     */
    public void setOnlineTimeParams(Activity activity,String params){
        try {
            if(TextUtils.isEmpty(params)){
                setOnlineTimeParams(activity,new HashMap<String, String>());
                return;
            }
            Map<String, String> map = (Map<String, String>) JSONUtil.json2Object(params,HashMap.class);
            setOnlineTimeParams(activity,map);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            setOnlineTimeParams(activity,new HashMap<String, String>());
        }
    }

    public void trackAd(String type,String adtype,String entryid,String adid,String adplatform,String positionid,String levelid,String userlevel,String toplevelid,int coinnum,int diamondnum,int starnum,String customparams){
        try {
            if(TextUtils.isEmpty(customparams)){
                trackAd(type,adtype,entryid,adid,adplatform,positionid,levelid,userlevel,toplevelid,coinnum,diamondnum,starnum,new HashMap<String, String>());
                return;
            }
            Map<String, String> paramsMap = (Map<String, String>) JSONUtil.json2Object(customparams,HashMap.class);
            trackAd(type,adtype,entryid,adid,adplatform,positionid,levelid,userlevel,toplevelid,coinnum,diamondnum,starnum,paramsMap);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            trackAd(type,adtype,entryid,adid,adplatform,positionid,levelid,userlevel,toplevelid,coinnum,diamondnum,starnum,new HashMap<String, String>());
        }
    }

    /**
     * Checks isInit itself, so nothing is parsed before init; the map form then checks it again.
     */
    public void trackEventLoading(boolean isSuccess, String customparams){
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if(TextUtils.isEmpty(customparams)){
                trackEventLoading(isSuccess,new HashMap<String, String>());
                return;
            }
            Map<String, String> paramsMap = (Map<String, String>) JSONUtil.json2Object(customparams,HashMap.class);
            trackEventLoading(isSuccess,paramsMap);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            trackEventLoading(isSuccess,new HashMap<String, String>());
        }
    }

    /**
     * Same early isInit check as the string form of trackEventLoading, before any parsing.
     */
    public void trackccpa(boolean isAgree, String customparams){
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if(TextUtils.isEmpty(customparams)){
                trackccpa(isAgree,new HashMap<String, String>());
                return;
            }
            Map<String, String> paramsMap = (Map<String, String>) JSONUtil.json2Object(customparams,HashMap.class);
            trackccpa(isAgree,paramsMap);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            trackccpa(isAgree,new HashMap<String, String>());
        }
    }

    /**
     * Parses customparams only after the isInit check; the map form then posts code 120015.
     */
    public void trackLevel(String type,String levelid,String userlevel,String activityid,int playtimes,String leveltype,String result,String source,String abtest,String usepropcont,String toplevelid,int coinnum,int diamondnum,int starnum,String customparams){
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if(TextUtils.isEmpty(customparams)){
                trackLevel(type,levelid,userlevel,activityid,playtimes,leveltype,result,source,abtest,usepropcont,toplevelid,coinnum,diamondnum,starnum,new HashMap<String, String>());
                return;
            }
            Map<String, String> paramsMap = (Map<String, String>) JSONUtil.json2Object(customparams,HashMap.class);
            trackLevel(type,levelid,userlevel,activityid,playtimes,leveltype,result,source,abtest,usepropcont,toplevelid,coinnum,diamondnum,starnum,paramsMap);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            trackLevel(type,levelid,userlevel,activityid,playtimes,leveltype,result,source,abtest,usepropcont,toplevelid,coinnum,diamondnum,starnum,new HashMap<String, String>());
        }
    }

    /**
     * Same shape as the string form of trackLevel, delegating to the map form that posts code
     * 120017.
     */
    public void trackProduct(String type,String proptype,String propid,String propname,int propnum,int propnewnum,String scene,String levelid,String userlevel,String uniqueid,String source,String abtest,String toplevelid,String inlevel, String customparams) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if(TextUtils.isEmpty(customparams)){
                trackProduct(type,proptype,propid,propname,propnum,propnewnum,scene,levelid,userlevel,uniqueid,source,abtest,toplevelid,inlevel,new HashMap<String, String>());
                return;
            }
            Map<String, String> paramsMap = (Map<String, String>) JSONUtil.json2Object(customparams,HashMap.class);
            trackProduct(type,proptype,propid,propname,propnum,propnewnum,scene,levelid,userlevel,uniqueid,source,abtest,toplevelid,inlevel,paramsMap);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            trackProduct(type,proptype,propid,propname,propnum,propnewnum,scene,levelid,userlevel,uniqueid,source,abtest,toplevelid,inlevel,new HashMap<String, String>());
        }
    }

    /**
     * This string form checks isInit although the map form it calls does not; the map form's
     * isSdkValid check still decides whether anything reaches AppflyerManager.
     */
    public void afValidateAndTrackInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency, String additionalParameters, AFPurchaseValidatorListener listener) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if(TextUtils.isEmpty(additionalParameters)){
                afValidateAndTrackInAppPurchase(publicKey, signature, purchaseData, price, currency, new HashMap<String, String>(), listener);
                return;
            }
            Map<String, String> paramsMap = (Map<String, String>) JSONUtil.json2Object(additionalParameters,HashMap.class);
            afValidateAndTrackInAppPurchase(publicKey, signature, purchaseData, price, currency, paramsMap, listener);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            afValidateAndTrackInAppPurchase(publicKey, signature, purchaseData, price, currency, new HashMap<String, String>(), listener);
        }
    }

    /*------------- for unity end -------------*/

    public void afSendEvent(String eventName, String eventValues){
        // Converts eventValues and calls the static HashMap form, which repeats the isInit check.
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if(TextUtils.isEmpty(eventValues)){
                afSendEvent(eventName, new HashMap<String, String>());
                return;
            }
            // Parsed as a HashMap to match the static overload's parameter type.
            HashMap<String, String> paramsMap = (HashMap<String, String>) JSONUtil.json2Object(eventValues,HashMap.class);
            afSendEvent(eventName, paramsMap);
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n"+e.getMessage());
            afSendEvent(eventName, new HashMap<String, String>());
        }
    }

    /**
     * Sends through AppflyerManager.getInstance(), not through the handler or
     * mAppflyerReflectUtil; any exception is logged with its message and goes no further.
     */
    public static void afSendEvent(String eventName, HashMap<String, String> eventValues){
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            AppflyerManager.getInstance().sendEvent(eventName, eventValues);
        } catch (Exception e) {
            LogUtil.print("Af sendEvent error\n"+e.getMessage());
        }
    }
}
