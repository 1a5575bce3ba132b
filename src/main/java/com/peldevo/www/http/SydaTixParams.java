/*
 * Supplies the common parameters that the sydatix HTTP layer attaches to requests through
 * IFtHttpCommParams. The first getInstance call fills one static map with app, device, locale and
 * version values, then starts an asynchronous lookup of the Google advertising and app-set ids.
 * Each getParams call refreshes the time-dependent entries in that same map and returns it:
 * timestamp, ad ids, network state and user id. setAdid, called when the lookup finishes, updates
 * static fields that later getParams calls read. The user id is persisted under "FIRST_GAID": a
 * stored value is reused, otherwise the ad id is used, otherwise a random UUID.
 */
package com.peldevo.www.http;

import android.os.Build;
import android.text.TextUtils;

import com.sydatix.www.http.IFtHttpCommParams;
import com.sydatix.www.utils.FtUtil;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.NetStateUtil;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * <b>Description</b>:通用参数获取类，用户获取监测系统中一些通用的参数,比如应用相关信息，设备信息<br/>
 */

public class SydaTixParams implements IFtHttpCommParams {

    /**
     * Null until setAdid runs from the ad-id callback, as are app_set_id and app_set_scope.
     */
    private static String gps_adid;
    private static String app_set_id;
    private static String app_set_scope;
    private static String deviceModel;
    private static String osVersion;
    private static String appName;		//当前应用名称
    private static String versionName;	//当前版本名称
    private static String versionCode;	//当前版本号
    private static String packageName;	//当前包名
    private static String sysLanguage;		//当前系统使用语言
    private static String devicecountry;  //设备国家
    private static String timeZoneID;		//当前时区
    private static String userid_ini;//初始化id

    /**
     * One map is shared by every caller; getParams changes it in place and returns this same
     * object.
     */
    private static Map<String, Object> commPram = new HashMap<>();

    private static SydaTixParams mSydaTixParams;

    private SydaTixParams() {

    }

    /**
     * Creates the single instance and fills the shared map once. PELDEVOLogical.appContext and
     * mSharedPreferencesHelper must be set before the first call.
     */
    public static synchronized SydaTixParams getInstance(){
        // synchronized so that initCommParams fills the map only once, on the first call.
        if(mSydaTixParams == null){
            mSydaTixParams = new SydaTixParams();
            initCommParams();
        }
        return mSydaTixParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        // Seconds since the epoch; for example 1700000000123 ms becomes "1700000000".
        long timeStamp = System.currentTimeMillis() / 1000;
        commPram.put("timestamp", "" + timeStamp);


        // A missing ad id is sent as an empty string instead of null.
        String adid = "";
        if(!TextUtils.isEmpty(gps_adid)){
            adid = gps_adid;
        }
        commPram.put("gps_adid", adid);

        // These stay null until the ad-id callback has called setAdid.
        commPram.put("app_set_id", app_set_id);
        commPram.put("app_set_scope", app_set_scope);

        int netType = NetStateUtil.getNetWorkConnectionType(PELDEVOLogical.appContext);
        commPram.put("netstatus", "" + netType);

        // An id is generated only when none is stored: the ad id if known, else a random UUID,
        // which is saved so later runs reuse it.
        if (TextUtils.isEmpty(userid_ini)){
            if (!TextUtils.isEmpty(gps_adid)){
                userid_ini = gps_adid;
            }else {
                userid_ini = UUID.randomUUID().toString();
            }
            //本地存储设备唯一标识符
            PELDEVOLogical.mSharedPreferencesHelper.put("FIRST_GAID", userid_ini);
        }
        if(!TextUtils.isEmpty(userid_ini)){
            commPram.put("userid_ini", userid_ini);
            commPram.put("userid", userid_ini);
        }

        return commPram;
    }

    private static void initCommParams(){
        appName = Util.getAppName(PELDEVOLogical.appContext);//获取应用名
        versionName = Util.getVersionName(PELDEVOLogical.appContext);//获取版本名称
        versionCode = Util.getVersionCode(PELDEVOLogical.appContext);//获取版本号
        osVersion = android.os.Build.VERSION.RELEASE;//获取手机系统版本号 如：6.0.1
        deviceModel = android.os.Build.MODEL;// 手机型号

        // Reads the id saved in an earlier run; it is an empty string on first install.
        userid_ini = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("FIRST_GAID", "");

        // The result may arrive after initCommParams returns, so the ad-id entries put below can
        // still be null; getParams rewrites them on each call.
        Util.getGoogleAdIdAndSetId(PELDEVOLogical.appContext, new Util.GetGoogleAdidAndSetIdCallBack() {
            @Override
            public void onResult(String gpsId, String setId, int setScope) {
                SydaTixParams.setAdid(gpsId,setId,setScope);
            }
        });

        sysLanguage = Util.getLocalLanguage();//获取系统语言
        devicecountry = Util.getLocalCountry();
        timeZoneID = Util.getTimeZoneID();//获取时区
        packageName = PELDEVOLogical.appContext.getPackageName();

        try {
            commPram.put("appname", appName);
            commPram.put("appver", versionName);
            commPram.put("appvercode", versionCode);
            // Numeric values are stored as strings by concatenating them with "".
            commPram.put("targetSdkVersion", ""+PELDEVOLogical.targetSdkVersion);
            commPram.put("sysver", osVersion);
            commPram.put("devicemodel", deviceModel);

            commPram.put("gps_adid", gps_adid);
            commPram.put("app_set_id", app_set_id);
            commPram.put("app_set_scope", app_set_scope);


            commPram.put("ramsize", "" + Util.getRamTotalSize(PELDEVOLogical.appContext));
            commPram.put("romsize", "" + Util.getRomTotalSize(PELDEVOLogical.appContext));
            commPram.put("syslanguage", sysLanguage);
            commPram.put("devicecountry", devicecountry);
            commPram.put("timezone", timeZoneID);

            commPram.put("userid",userid_ini);
            commPram.put("userid_ini",userid_ini);

            // Uses PELDEVOLogical.mActivity, not appContext, so an activity reference must be
            // available by the time the map is first filled.
            commPram.put("keyhash", FtUtil.getKeyHash(PELDEVOLogical.mActivity));

            int netType = NetStateUtil.getNetWorkConnectionType(PELDEVOLogical.appContext);
            commPram.put("netstatus", "" + netType);

            commPram.put("packagename", packageName);

            commPram.put("sdkver", "4.0.6");
            commPram.put("unitysdkver", PELDEVOLogical.getUnitySDKVer());
            commPram.put("unityver", PELDEVOLogical.getUnityVer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set_scope is stored as text, for example 1 becomes "1". A previously stored user id is kept;
     * the ad id is saved only when none is stored yet.
     */
    public static void setAdid(String adid, String set_id, int set_scope){
        gps_adid = adid;
        app_set_id = set_id;
        app_set_scope = ""+set_scope;

        userid_ini = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("FIRST_GAID", "");
        if(TextUtils.isEmpty(userid_ini)){
            //本地存储设备唯一标识符
            userid_ini = gps_adid;
            PELDEVOLogical.mSharedPreferencesHelper.put("FIRST_GAID", userid_ini);
        }
    }

    /**
     * Returns null until the advertising-id callback has called setAdid.
     */
    public static String getAdid(){
        return gps_adid;
    }
}
