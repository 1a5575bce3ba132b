/*
 * Loads the event-forwarding rules through a singleton HTTP client, preferring a copy cached in
 * shared preferences over a network request. getInstance must run after PELDEVOLogical is
 * initialised: it builds an FtRetrofit connection to a fixed endpoint, creates the
 * PELDEVOServiceApi from it, and only then creates the instance. getForwardRuleConfig passes the
 * cached JSON to EventForwardRulesManager when one is stored. Otherwise it requests the rules,
 * checks the HTTP code, the body and the result field, then stores the "datas" array and passes it
 * on.
 */
package com.peldevo.www.http;

import android.text.TextUtils;

import com.sydatix.www.http.FtRequest;
import com.sydatix.www.http.FtResponse;
import com.sydatix.www.http.FtRetrofit;
import com.sydatix.www.http.IFtHttpCallBack;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.config.EventForwardRulesManager;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Desc : 代理服务器 HTTP 请求代理类</p>
 */
public class FTDForwardHttpAgency {

        private final static String TAG = "FTDForwardHttpAgency";

        /**
         * Set only together with api inside getInstance, so a non-null instance means api is ready
         * for getForwardRuleConfig.
         */
        private static FTDForwardHttpAgency mFTDHttpAgency = null;
        private static PELDEVOServiceApi api;
        private FTDForwardHttpAgency() {
        }

    private static FtRetrofit mFTRetrofit;

    /**
         * 获取单例
         */
        public static synchronized FTDForwardHttpAgency getInstance() {
            // Callers get null before initialisation and must check for it before calling
            // getForwardRuleConfig.
            if (!PELDEVOLogical.isInit) {
                LogUtil.print("PeldeVo not init.");
                return null;
            }
            // If a NumberFormatException is caught below, the instance stays null and the next
            // call tries the whole setup again.
            if (mFTDHttpAgency == null) {
                try {
                    boolean isDebug = AdEventConfigManager.getInstance().getFTD().isDebug();
                    if (isDebug){
                        LogUtil.toast("BISDK 当前是测试环境，上线时请确保改为正式环境！");
                    }

                    // Both timeouts are in milliseconds, so 10000 means ten seconds for the
                    // connect and ten for the read.
                    mFTRetrofit = FtRetrofit.getConnection("https://event.sample-vendor.example/event")
                                .setConnectTimeoutMills(10000)
                                .setReadTimeoutMills(10000);

                    api = mFTRetrofit.creatService(PELDEVOServiceApi.class);
                    mFTDHttpAgency  = new FTDForwardHttpAgency();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return mFTDHttpAgency ;
        }

    /**
     * 获取转发规则
     */
    public void getForwardRuleConfig(){

        String adjustToken = PELDEVOLogical.getAppId();
        String versionName = Util.getVersionName(PELDEVOLogical.appContext);
        // The default is an empty string, so the first run, with nothing cached, takes the network
        // branch.
        String json = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("forward_rules", "");

        // While a non-empty cached value exists, no request is made and the stored rules are
        // reused as they are.
        if (!TextUtils.isEmpty(json)){
            EventForwardRulesManager.getInstance().init(json);
        }else{
            api.getForwardRules(adjustToken, versionName,new IFtHttpCallBack(){

                @Override
                public void onResponse(int what, FtRequest request, FtResponse result,String error) {
                    LogUtil.i(TAG,PELDEVOLogical.getAppId() +"  "+PELDEVOLogical.getSignWay() + " request : " + request);
                    LogUtil.i(TAG,PELDEVOLogical.getAppId() + "  " + PELDEVOLogical.getSignWay() + " response : " + result);
                    try {
                        int httpCode = result.getCode();
                        // Any non-200 answer returns without caching anything, so a later call
                        // will request again.
                        if (httpCode != 200){
                            LogUtil.print("获取转发规则 HTTP 请求失败");
                            return;
                        }
                        String body =  result.getBody();
                        if (TextUtils.isEmpty(body)){
                            LogUtil.print("获取转发规则 获取数据 失败");
                            return;
                        }

                        JSONObject jsb = new JSONObject(body);
                        // getString throws if "result" is absent; the exception is caught below
                        // and no rules are set.
                        String resultStr = jsb.getString("result");

                        // The server reports success with the string "0", compared without regard
                        // to case; any other value logs the server's "msg".
                        if (!"0".equalsIgnoreCase(resultStr)){
                            String msg = jsb.getString("msg");
                            LogUtil.print("获取转发规则失败 : " + msg);
                            return;
                        }

                        // "datas" must be a JSON array; it is re-serialised to a string, which is
                        // both cached and used to initialise the manager.
                        JSONArray arr = jsb.getJSONArray("datas");
                        String forwardRulesStr = arr.toString();

                        if (TextUtils.isEmpty(forwardRulesStr)){
                            LogUtil.print("没有转发规则 : forwardRulesStr is null");
                            return;
                        }
                        // Stored before init so the next call to getForwardRuleConfig takes the
                        // cached branch.
                        PELDEVOLogical.mSharedPreferencesHelper.put("forward_rules",forwardRulesStr);
                        EventForwardRulesManager.getInstance().init(forwardRulesStr);
                        return;

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }

    }

}
