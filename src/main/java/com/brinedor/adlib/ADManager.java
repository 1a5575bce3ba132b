/*
 * Acts as the single entry point an app calls to start the ad library, forward Activity lifecycle
 * events, and load or show ads by location name. Setup runs in layers. The private init(Context)
 * stores the context, reads AdConfig and the two enable flags, sets up the shared image loader,
 * and starts network monitoring. The public init variants then run AdInitializer, hand the options
 * to AdManageHelper, and may fetch the online config. Most ad calls check adEnable or
 * rewardAdEnable, log the call twice, and delegate to AdManageHelper, often queued through
 * AdCore.post. A null adConfig means "not initialised yet", and many methods then do nothing or
 * return a default.
 */
package com.brinedor.adlib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.common.AdManageHelper;
import com.brinedor.adlib.common.BooleanResultListener;
import com.brinedor.adlib.common.ExitViewListener;
import com.brinedor.adlib.common.ExtendedConfigListener;
import com.brinedor.adlib.common.NativeAdDisplayHelper;
import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.common.VideoAdListener;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.adlib.utils.NetUtil;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdInitializer;
import unnamed.AdObjectPool;
import unnamed.ConfigUrls;
import unnamed.AdConfig;
import unnamed.StringCrypto;
import unnamed.AdLog;
import unnamed.AdCore;
import unnamed.BackgroundThread;
import unnamed.UserTypeHelper;
import unnamed.BannerManager;
import unnamed.RewardListener;

/**
 * 广告接口
 */
public final class ADManager {

  /**
   * Created lazily by getInstance. The constructor is private, so getInstance is the only way to
   * obtain an ADManager.
   */
  private static ADManager instance = null;

  /**
   * Set only by the private init(Context). Until then getApplicationContext returns null and
   * requestNetConfig returns early.
   */
  private Context context;
  /**
   * Null until the private init(Context) runs. Every init path tests it so the base setup happens
   * once, and setters and getters check it to stay inert before initialisation.
   */
  private AdConfig adConfig = null;
  /**
   * Created eagerly, so lifecycle and ad calls never dereference null. It gets its AdConfig only
   * inside init(Context).
   */
  private AdManageHelper adManageHelper = new AdManageHelper();

  /**
   * Starts true but is replaced by AdConfig's value during init. It alone gates interstitial,
   * banner, native-show, startup and app-back ads.
   */
  private boolean adEnable = true; //广告开关
  /**
   * Alone gates video and reward-video shows. Lifecycle forwarding, isReady and the load calls
   * pass when either this flag or adEnable is true.
   */
  private boolean rewardAdEnable = true; //广告开关
  private AdCore adCore = AdCore.getInstance();
  /**
   * Static reference point for the elapsed-time logs. It is reset by init and onAppCreate, and the
   * config-response log measures from whichever of them set it last.
   */
  static long initStartTime = 0;
  /**
   * Copied from the options or the onAppCreate argument. onNetworkChanged also reads it to decide
   * whether regaining a connection re-requests the config.
   */
  private boolean requestOnlineConfig = true; //是否请求在线配置

  // 单例模式
  public static ADManager getInstance() {
    if (instance == null) {
      instance = new ADManager();
    }
    return instance;
  }

  private ADManager() {
  }

  /**
   * Returns the application context of the stored context, or null before any init has stored one.
   */
  public Context getApplicationContext() {
    return context == null ? null : context.getApplicationContext();
  }

  /**
   * 初始化
   *
   * @param context
   */
  private void init(Context context) {
    // The context and adConfig are assigned before registerNetworkCallback runs. A connectivity
    // callback that immediately calls requestNetConfig therefore passes that method's null checks.
    this.context = context;
    adCore.setApplicationContext(context.getApplicationContext());
    adConfig = AdConfig.getInstance(context);
    adManageHelper.setAdConfig(adConfig);
    // These copies overwrite the field defaults and any value set earlier through setAdEnable or
    // setRewardAdEnable while adConfig was still null.
    adEnable = adConfig.isAdEnable();
    rewardAdEnable = adConfig.isRewardAdEnable();

    // ImageLoader is a process-wide singleton. Checking isInited keeps any configuration the host
    // app already installed.
    if (!ImageLoader.getInstance().isInited()) {
      // Worked values: thread priority is NORM_PRIORITY 5 minus 2, giving 3. The memory cache is
      // 10×1024×1024 = 10485760 bytes, and the disk cache is 31457280 bytes capped at 1000 files.
      // LIFO makes the most recently requested image load first.
      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
          .threadPriority(Thread.NORM_PRIORITY - 2)
          .denyCacheImageMultipleSizesInMemory()
          .diskCacheFileNameGenerator(new Md5FileNameGenerator())
          .memoryCacheSize(10 * 1024 * 1024)
          .diskCacheSize(30 * 1024 * 1024)
          .diskCacheFileCount(1000)
          .tasksProcessingOrder(QueueProcessingType.LIFO)
          .build();

      ImageLoader.getInstance().init(config);
    }

    // Seeds the connection state in AdCore and, on API 24 and later, keeps it updated from then
    // on.
    registerNetworkCallback(context);
  }

  /**
   * 广告接口初始化
   *
   * @param context
   */
  public void init(final Context context, final InitOptions options) {
    // Reset on every call, so the take-time log here and the later config-response log measure
    // from this call.
    initStartTime = System.currentTimeMillis();

    // Only the first call does the base setup. Later calls keep the existing context, config and
    // flags.
    if (adConfig == null) {
      init(context);
    }
    // AdInitializer runs on every call, even when both enable flags are off.
    AdInitializer.getInstance().init(context);
    AdInitializer.getInstance().postInit();

    if (isAdEnable() || isRewardAdEnable()) {
      // An empty pool means the helper has not been set up yet. A repeat call skips helper setup,
      // the network log and the config request. isInited uses the same test.
      if (AdObjectPool.isEmpty()) {
        adManageHelper.init(this, options);
        logNetworkStatus();

        // Stored before any request, because onNetworkChanged later uses it to decide whether to
        // refetch.
        requestOnlineConfig = options.isRequestOnlineConfig();
        if (requestOnlineConfig) {
          requestNetConfig();
        }
      }
      AdLog.log("init_take_time", "time", "" + CommUtil.secondsToStart(initStartTime));
    } else {
      AdLog.log("AD library disabled and stop init");
    }
  }

  /**
   * Same steps as init, except that AdInitializer, helper setup and the config request run on a
   * BackgroundThread. The base init(Context) still runs on the caller's thread, so adConfig and
   * the flags are set when this method returns. initStartTime is not reset here.
   */
  public void initAsync(final Context context, final InitOptions options) {
    if (adConfig == null) {
      init(context);
    }
    requestOnlineConfig = options.isRequestOnlineConfig();

    new BackgroundThread(new Runnable() {
      @Override
      public void run() {
        // Uses the stored context. On a repeat call this is the context from the first base init,
        // not necessarily the argument.
        AdInitializer.getInstance().init(ADManager.this.context);
        AdInitializer.getInstance().postInit();
        if (isAdEnable() || isRewardAdEnable()) {
          if (AdObjectPool.isEmpty()) {
            adManageHelper.init(ADManager.this, options);
            logNetworkStatus();
            if (options.isRequestOnlineConfig()) {
              requestNetConfig();
            }
          }
        }
      }
    }).start();
  }

  /**
   * 在Android启动的时候初始化，并按需联网请求在线配置。
   *
   * @param context
   * @param isReqOnlineParam 是否在此时请求在线配置
   */
  public void onAppCreate(Context context, boolean isReqOnlineParam) {

    // Does only the base setup and the optional config fetch. AdInitializer and helper setup are
    // left to a later init or initAfterLaunch, and the whole body is skipped once adConfig exists.
    if (adConfig == null) {
      initStartTime = System.currentTimeMillis();
      init(context);
      requestOnlineConfig = isReqOnlineParam;

      if (isReqOnlineParam) {//是否请求联网的时候请求！
        requestNetConfig();
      }

      AdLog.log("app_create_take_time", "time", "" + CommUtil.secondsToStart(initStartTime));
    }
  }

  /**
   * 启动后初始化
   *
   * @param options 初始化选项
   */
  public void initAfterLaunch(final Context context, final InitOptions options) {
    // A local start time, so this method's log is independent of initStartTime.
    long startTime = System.currentTimeMillis();

    if (adConfig == null) {
      // Passes the application context, so the stored context does not hold the caller's Activity
      // or other context.
      onAppCreate(context.getApplicationContext(), options.isRequestOnlineConfig());
    }

    AdInitializer.getInstance().init(context);
    AdInitializer.getInstance().postInit();

    // Unlike init, there is no AdObjectPool check, so helper setup repeats on every call. No
    // config request is made here; that happens only through onAppCreate when adConfig was still
    // null.
    if (isAdEnable() || isRewardAdEnable()) {
      adManageHelper.init(this, options);
      logNetworkStatus();
      AdLog.log("init_after_take_time", "time", "" + CommUtil.secondsToStart(startTime));
    } else {
      AdLog.log("AD library disabled and stop init");
    }
  }

  /**
   * initAfterLaunch with a switch per network: a network switched off makes no ads. A null context
   * (getApplicationContext before any init) falls back to the options' context.
   */
  public void initAfterLaunch(Context context, boolean admob, boolean ironSource, boolean vungle, boolean unity,
                              InitOptions options) {
    // A null context, for example from getApplicationContext before any init, falls back to the
    // options' context.
    if (context == null) {
      context = options.getContext();
    }
    // The platform switches go into the AdConfig obtained for this context before initAfterLaunch
    // does its own setup.
    AdConfig config = AdConfig.getInstance(context);
    config.setPlatformEnable(AdPlatform.admob, admob);
    config.setPlatformEnable(AdPlatform.iron_source, ironSource);
    // The ironSource argument drives two platform entries, iron_source and iron_source_demand.
    config.setPlatformEnable(AdPlatform.iron_source_demand, ironSource);
    config.setPlatformEnable(AdPlatform.vungle, vungle);
    config.setPlatformEnable(AdPlatform.unity_ads, unity);
    initAfterLaunch(context, options);
  }

  /**
   * 是否已经初始化
   */
  public boolean isInited() {
    // True only when the base setup has run and the object pool has been filled. Either alone is
    // not enough.
    return adConfig != null && !AdObjectPool.isEmpty();
  }

  /**
   * 请求网络配置
   */
  public void requestNetConfig() {
    // Returns silently before init, because the request parameters need both the context and the
    // config.
    if (context == null || adConfig == null) {
      return;
    }

    // Read once and reused for the groupid parameter and for the distribution log after the
    // request is sent.
    final int groupId = adConfig.getGroupId();
    final String appVer = CommUtil.getAppVer(context);

    Map<String, String> params = new HashMap<String, String>();
    params.put("country", CommUtil.getCountryCode());
    params.put("language", CommUtil.getLangCode());
    params.put("appver", appVer);
    params.put("appvcode", "" + CommUtil.getAppVerCode(context));
    params.put("appid", CommUtil.getPackageName(context));
    params.put("os", "android");
    params.put("deviceid", "" + CommUtil.getDeviceId(context));
    params.put("groupid", "" + groupId);
    // Sends the user type from AdConfig. requestNewUserTypeConfig changes that value before
    // calling here, so the server sees the new type.
    params.put("usertype", UserTypeHelper.toParam(adConfig.getUserType()));

    // The response arrives later through the listener. Both onResponse and onError only log or
    // apply config and return nothing to the caller.
    NetUtil.doPost(  ConfigUrls.AD_CONFIG, 0x1D4C0, params, new NetUtil.ResponseListener() {

      @Override
      public void onResponse(String response) {
        try {
          // The outer object carries code and an encrypted data string. The decrypted string is
          // parsed into the object that supplies version, the data array, configs and init_data,
          // because resObj is reassigned.
          JSONObject resObj = new JSONObject(response);

          // A missing code defaults to 0, which fails the success check below.
          int code = JSONUtils.getInt(resObj, "code", 0);
          String s = JSONUtils.getString(resObj, "data", null);
          // Any exception from decrypting or parsing lands in the outer catch, which reports
          // through onError. Nothing is then applied.
          s = StringCrypto.decrypt("YOUR_CONFIG_KEY", s);
          resObj = new JSONObject(s);
          int version = JSONUtils.getInt(resObj, "version", 0);
          JSONArray arr = JSONUtils.getJSONArray(resObj, "data", null);

          // Success needs code 200 and a non-empty array. For example, code 200 with an empty
          // array calls onError(""), but init_data is still applied below.
          if (code == 200 && arr != null && arr.length() > 0) {
            AdLog.logEvent("AD Config Got", new AdLog.LogParams("version", "" + version).put("appver", appVer)
                .put("param", appVer + "##" + version));
            //应用设备测试模式
            try {
              JSONObject configs = JSONUtils.getJSONObject(resObj, "configs", null);
              if (configs != null) {
                // The server's device flag overrides any test mode set locally, defaulting to
                // false when absent.
                adCore.setTestMode(JSONUtils.getBoolean(configs, "device", false));
                adConfig.setGroupName(JSONUtils.getString(configs, "group", "unknown"));
              }
            } catch (Exception e) {
            }

            adManageHelper.applyOnlineConfig(arr, version);
          } else {
            onError("");
          }
          // Runs whether or not the success check passed, as long as decryption and parsing got
          // this far.
          adConfig.applyInitData(JSONUtils.getJSONObject(resObj, "init_data", null));

        } catch (Exception e) {
          e.printStackTrace();
          // Calls the listener's own onError, so parse failures and network failures share one
          // logging path.
          onError(e.getMessage());
        }

        // Logged after both success and failure, measured from initStartTime.
        AdLog.log("request_config_take_time", "time", "" + CommUtil.secondsToStart(initStartTime));
      }

      @Override
      public void onError(String err) {
        String cc = CommUtil.getCountryCode();
        String net = CommUtil.getNetworkTypeText(getApplicationContext());
        // The message has the form "network - country - error". The separate params repeat the
        // same parts in other groupings.
        String msg = net + " - " + cc + " - " + err;
        AdLog.logEvent("AD Config Request Error",
            new AdLog.LogParams("message", msg).put("area", cc + " - " + err).put("network", net + "--" + cc)
                .put("country", cc).put("err", "" + err).put("appver", appVer));
      }

    });

    // Logged right after the request is sent, not after it completes. Integer division buckets
    // groups by ten: groupId 1 to 10 gives 0, 11 gives 1, 25 gives 2, and 0 gives 0 because Java
    // truncates -1/10.
    AdLog.log("user group distribute rate", "group", "" + ((groupId - 1) / 10));
  }

  private void logNetworkStatus() {
    // A type of 0 is the "no network" case. Any other value is turned into text for the event.
    int networkType = CommUtil.getNetworkType(context);
    if (networkType == 0) {
      AdLog.logEvent("network disable", new AdLog.LogParams("country", CommUtil.getCountryCode()));
    } else {
      String network = CommUtil.getNetworkTypeText(networkType);
      AdLog.logEvent("network enable", new AdLog.LogParams("network", network)
          .put("country", CommUtil.getCountryCode()));
    }
  }

  /**
   * 在Activity的onCreate里调用
   *
   * @param activity
   */
  public void onCreate(Activity activity) {
    // Lifecycle forwarding runs when either ad type is enabled, so reward-only setups still track
    // Activities.
    if (isAdEnable() || isRewardAdEnable()) {
      adManageHelper.onCreate(activity);
    }
  }

  /**
   * 在Activity的onStart里调用
   *
   * @param activity
   */
  public void onStart(Activity activity) {
    if (isAdEnable() || isRewardAdEnable()) {
      adManageHelper.onStart(activity);
    }
  }

  /**
   * 在Activity的onResume里调用
   *
   * @param activity
   */
  public void onResume(Activity activity) {
    if (isAdEnable() || isRewardAdEnable()) {
      adManageHelper.onResume(activity);
    }
  }

  /**
   * 在Activity的onPause里调用
   *
   * @param activity
   */
  public void onPause(Activity activity) {
    if (isAdEnable() || isRewardAdEnable()) {
      adManageHelper.onPause(activity);
    }
  }

  /**
   * 在Activity的onStop里调用
   *
   * @param activity
   */
  public void onStop(Activity activity) {
    if (isAdEnable() || isRewardAdEnable()) {
      adManageHelper.onStop(activity);
    }
  }

  /**
   * 在Activity的onDestroy里调用
   *
   * @param activity
   */
  public void onDestroy(Activity activity) {
    if (isAdEnable() || isRewardAdEnable()) {
      adManageHelper.onDestroy(activity);
    }
  }

  /**
   * 在Activity的onBackPressed里调用
   *
   * @param activity
   */
  public boolean onBackPressed(Activity activity) {
    // Returns false when both ad types are off. Otherwise it returns whatever the helper returns.
    if (isAdEnable() || isRewardAdEnable()) {
      return adManageHelper.onBackPressed(activity);
    }
    return false;
  }

  /**
   * 获取广告库版本
   */
  public String getVersion() {
    return "1.2.15";
  }

  /**
   * A null task is ignored. When the config gives the location a delay of 0 or less, or there is
   * no config, the task is posted without delay; otherwise it goes to postDelayed with that value.
   */
  private void runAfterDelay(String adLocation, Runnable task) {
    if (task == null) return;

    //根据广告位，取得延时值
    int delay = 0;
    if (adConfig != null) {
      delay = adConfig.getShowDelay(adLocation);
    }

    if (delay <= 0) {
      adCore.post(task);
    } else {
      adCore.postDelayed(task, delay);
    }
  }

  /**
   * 判断是否已加载
   */
  public boolean isReady(String adLocation) {
    // Each call is logged twice, once with a location parameter and once as a plain string. The
    // same pattern repeats in the methods below.
    AdLog.log("call_manager_isReady:", "location", adLocation);
    AdLog.log("call_manager_isReady:" + adLocation);
    boolean ret = false;
    // Either flag lets the query through, so a location can report ready while interstitial ads
    // are disabled.
    if (isAdEnable() || isRewardAdEnable()) {
      ret = adManageHelper.isReady(adLocation);
      AdLog.log("call_manager_isReady: return " + ret, "location", adLocation);
      AdLog.log("call_manager_isReady:" + adLocation + " return " + ret);
    } else {
      AdLog.log("call_manager_fail_isReady:", "location", adLocation);
      AdLog.log("call_manager_fail_isReady:" + adLocation);
    }
    return ret;
  }

  /**
   * 加载广告
   */
  public void loadAd(final String adLocation) {
    AdLog.log("call_manager_loadAd:", "location", adLocation);
    AdLog.log("call_manager_loadAd:" + adLocation);

    if (isAdEnable() || isRewardAdEnable()) {
      // Loading is queued and the method returns at once. No result is reported to the caller.
      adCore.post(new Runnable() {
        @Override
        public void run() {
          adManageHelper.loadAd(adLocation);
        }
      });
    } else {
      AdLog.log("call_manager_fail_loadAd:", "location", adLocation);
      AdLog.log("call_manager_fail_loadAd:" + adLocation);
    }
  }

  /**
   * 显示插屏广告
   */
  public void showInterstitial(final String adLocation) {
    // Passes an empty listener so the call shares the full path without a callback.
    showInterstitial(adLocation, new BooleanResultListener() {
      @Override
      public void onResult(boolean success) {

      }
    });
  }

  public void showInterstitial(final String adLocation, final BooleanResultListener listener) {
    AdLog.log("call_manager_showInterstitial:", "location", adLocation);
    AdLog.log("call_manager_showInterstitial:" + adLocation);

    // When enabled, the listener fires from the delayed task after the location's show delay. When
    // disabled, it fires synchronously with false before this method returns.
    if (isAdEnable()) {
      runAfterDelay(adLocation, new Runnable() {
        @Override
        public void run() {
          boolean ret = adManageHelper.showInterstitial(adLocation);
          AdLog.log("call_manager_showInterstitial return " + ret, "location", adLocation);
          AdLog.log("call_manager_showInterstitial:" + adLocation + " return " + ret);
          if (listener != null) {
            listener.onResult(ret);
          }
        }
      });
    } else {
      AdLog.log("call_manager_fail_showInterstitial:", "location", adLocation);
      AdLog.log("call_manager_fail_showInterstitial:" + adLocation);
      if (listener != null) {
        listener.onResult(false);
      }
    }
  }

  /**
   * 显示Banner广告
   */
  public boolean showBanner(String adLocation) {
    AdLog.log("call_manager_showBanner:", "location", adLocation);
    AdLog.log("call_manager_showBanner:" + adLocation);
    boolean ret = false;
    // Banner calls need adEnable only and run synchronously on the caller's thread.
    if (isAdEnable()) {
      ret = adManageHelper.showBanner(adLocation);
      AdLog.log("call_manager_showBanner return " + ret, "location", adLocation);
      AdLog.log("call_manager_showBanner:" + adLocation + " return " + ret);
    } else {
      AdLog.log("call_manager_fail_showBanner:", "location", adLocation);
      AdLog.log("call_manager_fail_showBanner:" + adLocation);
    }
    return ret;
  }

  /**
   * Despite the parameter name, any Context is accepted and passed on to the helper.
   */
  public boolean showBanner(Context activity, String adLocation) {
    AdLog.log("call_manager_showBanner:", "location", adLocation);
    AdLog.log("call_manager_showBanner:" + adLocation);
    boolean ret = false;
    if (isAdEnable()) {
      ret = adManageHelper.showBanner(activity, adLocation);
      AdLog.log("call_manager_showBanner return " + ret, "location", adLocation);
      AdLog.log("call_manager_showBanner:" + adLocation + " return " + ret);
    } else {
      AdLog.log("call_manager_fail_showBanner:", "location", adLocation);
      AdLog.log("call_manager_fail_showBanner:" + adLocation);
    }
    return ret;
  }

  public boolean showBanner(ViewGroup container, String adLocation) {
    AdLog.log("call_manager_showBanner:", "location", adLocation);
    AdLog.log("call_manager_showBanner:" + adLocation);
    boolean ret = false;
    if (isAdEnable()) {
      ret = adManageHelper.showBanner(container, adLocation);
      AdLog.log("call_manager_showBanner return " + ret, "location", adLocation);
      AdLog.log("call_manager_showBanner:" + adLocation + " return " + ret);
    } else {
      AdLog.log("call_manager_fail_showBanner:", "location", adLocation);
      AdLog.log("call_manager_fail_showBanner:" + adLocation);
    }
    return ret;
  }

  public void showBanner(final String adLocation, final BooleanResultListener listener) {
    // The listener variants queue the synchronous overload. The flag check and logging therefore
    // happen when the task runs, not when the caller asks.
    adCore.post(new Runnable() {
      @Override
      public void run() {
        boolean ret = showBanner(adLocation);
        if (listener != null) {
          listener.onResult(ret);
        }
      }
    });
  }

  public void showBanner(final Context context, final String adLocation,
                         final BooleanResultListener listener) {
    adCore.post(new Runnable() {
      @Override
      public void run() {
        boolean ret = showBanner(context, adLocation);
        if (listener != null) {
          listener.onResult(ret);
        }
      }
    });
  }

  public void showBanner(final ViewGroup container, final String adLocation,
                         final BooleanResultListener listener) {
    adCore.post(new Runnable() {
      @Override
      public void run() {
        boolean ret = showBanner(container, adLocation);
        if (listener != null) {
          listener.onResult(ret);
        }
      }
    });
  }

  /**
   * 隐藏Banner广告
   */
  public void hideBanner() {
    // Neither hide nor remove checks the enable flags, so a banner can be cleared after ads are
    // switched off.
    adCore.post(new Runnable() {
      @Override
      public void run() {
        AdLog.log("call_manager_hideBanner:");
        adManageHelper.hideBanner();
      }
    });
  }

  /**
   * 移除展示的Banner广告
   */
  public void removeBanner(final String adLocation) {
    adCore.post(new Runnable() {
      @Override
      public void run() {
        AdLog.log("call_manager_removeBanner:" + adLocation);
        adManageHelper.removeBanner(adLocation);
      }
    });
  }

  /**
   * 加载展示原生广告
   */
  public void showNativeAd(final String adLocation, final NativeAdDisplayHelper helper) {
    AdLog.log("call_manager_showNativeAd:", "location", adLocation);
    AdLog.log("call_manager_showNativeAd:" + adLocation);
    if (isAdEnable()) {
      // Showing a native ad uses the per-location show delay and needs adEnable. Loading it,
      // below, needs either flag and is queued without delay.
      runAfterDelay(adLocation, new Runnable() {
        @Override
        public void run() {
          adManageHelper.showNativeAd(adLocation, helper);
        }
      });
    } else {
      AdLog.log("call_manager_fail_showNativeAd:", "location", adLocation);
      AdLog.log("call_manager_fail_showNativeAd:" + adLocation);
    }
  }

  public void loadNativeAd(final String adLocation, final NativeAdLoadListener listener) {
    AdLog.log("call_manager_loadNativeAd:", "location", adLocation);
    AdLog.log("call_manager_loadNativeAd:" + adLocation);

    if (isAdEnable() || isRewardAdEnable()) {
      adCore.post(new Runnable() {
        @Override
        public void run() {
          adManageHelper.loadNativeAd(adLocation, listener);
        }
      });
    } else {
      AdLog.log("call_manager_fail_loadNativeAd:", "location", adLocation);
      AdLog.log("call_manager_fail_loadNativeAd:" + adLocation);
    }
  }

  // 播放视频
  public boolean showVideoAd(String adLocation) {
    AdLog.log("call_manager_showVideoAd:", "location", adLocation);
    AdLog.log("call_manager_showVideoAd:" + adLocation);
    boolean ret = false;
    // Video shows depend only on rewardAdEnable, so they keep working when adEnable is false.
    if (isRewardAdEnable()) {
      ret = adManageHelper.showVideoAd(adLocation);
      AdLog.log("call_manager_showVideoAd return " + ret, "location", adLocation);
      AdLog.log("call_manager_showVideoAd:" + adLocation + " return " + ret);
    } else {
      AdLog.log("call_manager_fail_showVideoAd:", "location", adLocation);
      AdLog.log("call_manager_fail_showVideoAd:" + adLocation);
    }
    return ret;
  }

  /**
   * Queued wrapper around the synchronous showVideoAd that reports its boolean result to the
   * listener.
   */
  public void showVideoAd(final String adLocation, final BooleanResultListener listener) {
    adCore.post(new Runnable() {
      @Override
      public void run() {
        boolean ret = showVideoAd(adLocation);
        if (listener != null) {
          listener.onResult(ret);
        }
      }
    });
  }

  /**
   * Synchronous. The reward listener goes straight to the helper, which decides when it fires.
   */
  public boolean showRewardVideoAd(String adLocation, RewardListener listener) {
    AdLog.log("call_manager_showRewardVideoAd:", "location", adLocation);
    AdLog.log("call_manager_showRewardVideoAd:" + adLocation);
    boolean ret = false;
    if (isRewardAdEnable()) {
      ret = adManageHelper.showRewardVideoAd(adLocation, listener);
      AdLog.log("call_manager_showRewardVideoAd return " + ret, "location", adLocation);
      AdLog.log("call_manager_showRewardVideoAd:" + adLocation + " return " + ret);
    } else {
      AdLog.log("call_manager_fail_showRewardVideoAd:", "location", adLocation);
      AdLog.log("call_manager_fail_showRewardVideoAd:" + adLocation);
    }
    return ret;
  }

  /**
   * 显示退出界面
   */
  public void showExitView(final Activity activity, final ExitViewListener listener) {
    AdLog.log("call_manager_showExitView:");
    // The exit view is queued without any enable-flag check.
    adCore.post(new Runnable() {
      @Override
      public void run() {
        adManageHelper.showExitView(activity, listener);
      }
    });
  }

  /**
   * 设置广告是否可用
   */
  public void setAdEnable(boolean adEnable) {
    // Before init, the value lives only in the field, and init(Context) later replaces it with
    // AdConfig's value. After init, the field and the config are updated together.
    this.adEnable = adEnable;
    if (adConfig != null) {
      adConfig.setAdEnable(adEnable);
    }
  }

  public void setRewardAdEnable(boolean enable) {
    this.rewardAdEnable = enable;
    if (adConfig != null) {
      adConfig.setRewardAdEnable(enable);
    }
  }

  /**
   * 获取广告是否可用
   */
  public boolean isAdEnable() {
    return adEnable;
  }

  public boolean isRewardAdEnable() {
    return this.rewardAdEnable;
  }

  public void updateEventLog(EventLog eventLog) {
    AdLog.getInstance().updateEventLog(eventLog);
  }

  public void setExtendedConfigListener(ExtendedConfigListener listener) {
    adManageHelper.setExtendedConfigListener(listener);
  }

  /**
   * Registrations made before init are dropped because adConfig is still null.
   */
  public void registerNativeInterstitialActivity(AdPlatform platform, Class<? extends BaseInterstitialActivity> viewClass) {
    if (adConfig != null) {
      adConfig.registerNativeInterstitialActivity(platform, viewClass);
    }
  }

  public void registerNativeBannerView(AdPlatform platform, Class<? extends BaseNativeBannerView> viewClass) {
    if (adConfig != null) {
      adConfig.registerNativeBannerView(platform, viewClass);
    }
  }

  public void addAdListener(AdListener adListener) {
    adCore.addAdListener(adListener);
  }

  /**
   * Video listeners go to the same AdCore addAdListener name as plain listeners. Java overload
   * resolution picks the AdCore method by the parameter type.
   */
  public void addVideoAdListener(VideoAdListener adListener) {
    adCore.addAdListener(adListener);
  }

  public void removeAdListener(AdListener adListener) {
    adCore.removeAdListener(adListener);
  }

  public void setMopubViewBinder(String adLocation, ViewBinder viewBinder) {
    adCore.setMopubViewBinder(adLocation, viewBinder);
  }

  public boolean isTestMode() {
    return adCore.isTestMode();
  }

  public Activity getCurActivity() {
    return adManageHelper != null ? adManageHelper.getCurActivity() : null;
  }

  public int getAdClickCount() {
    // Returns 0 before init, whether for all ads or for a specific platform, kind and position.
    return adConfig != null ? adConfig.getAdClickCount() : 0;
  }

  public int getAdClickCount(AdPlatform adPlatform, AdKind adKind, String adPos) {
    return adConfig != null ? adConfig.getAdClickCount(adPlatform, adKind, adPos) : 0;
  }

  public void setInterstitialInervalTime(int intervalTime) {
    if (adConfig != null) {
      adConfig.setInterstitialIntervalTime(intervalTime);
    }
  }

  public void setInterstitialMaxShowTimes(int maxTimes) {
    if (adConfig != null) {
      adConfig.setMaxShowTimes(AdKind.interstitial, maxTimes);
    }
  }

  public void initStartupAD(AdPlatform adPlatform, String startupAdId, int priority) {
    // Defaults the ad kind to "interstitial".
    initStartupAD(adPlatform, "interstitial", startupAdId, priority);
  }

  public void initStartupAD(AdPlatform adPlatform, String adKind, String startupAdId, int priority) {
    // Ignored when adEnable is false, as is showStartupAD.
    if (isAdEnable()) {
      adManageHelper.initStartupAD(adPlatform, adKind, startupAdId, priority);
    }
  }

  public void showStartupAD() {
    if (isAdEnable()) {
      adManageHelper.showStartupAD();
    }
  }

  public boolean isNewUser() {
    // Returns false before init. The advertise id and group name return null until then.
    return adConfig != null ? adConfig.isNewUser() : false;
  }

  public String getAdvertiseId() {
    return adConfig != null ? adConfig.getUserId() : null;
  }

  // 获取广告组名称
  public String getAdGroupName() {
    return adConfig != null ? adConfig.getGroupName() : null;
  }

  public void setAppBackAdEnable(boolean enable) {
    if (adConfig != null) {
      adConfig.setAppBackAdEnable(enable);
    }
  }

  public void showAppBackAd(String adLocation) {
    AdLog.log("call_manager_showAppBackAd:", "location", adLocation);
    AdLog.log("call_manager_showAppBackAd:" + adLocation);
    boolean ret = false;
    // A null or empty location is replaced by the config's app-back location. The show result is
    // only logged and is not returned.
    if (isAdEnable() && adConfig != null) {
      if (adLocation == null || adLocation.isEmpty()) {
        adLocation = adConfig.getAppBackAdLocation();
      }
      ret = adManageHelper.showAppBackAd(adLocation);
      AdLog.log("call_manager_showAppBackAd return " + ret, "location", adLocation);
      AdLog.log("call_manager_showAppBackAd:" + adLocation + " return " + ret);
    } else {
      AdLog.log("call_manager_fail_showAppBackAd:", "location", adLocation);
      AdLog.log("call_manager_fail_showAppBackAd:" + adLocation);
    }
  }

  public void showAppBackAdWithoutLoading(String adLocation) {
    AdLog.log("call_manager_showAppBackAdWithoutLoading:", "location", adLocation);
    AdLog.log("call_manager_showAppBackAdWithoutLoading:" + adLocation);

    boolean ret = false;
    if (isAdEnable() && adConfig != null) {
      if (adLocation == null || adLocation.isEmpty()) {
        adLocation = adConfig.getAppBackAdLocation();
      }
      // Same location fallback, but uses the helper's no-load show path.
      ret = adManageHelper.showAppBackAdNoLoad(adLocation);
      AdLog.log("call_manager_showAppBackAdWithoutLoading return " + ret, "location", adLocation);
      AdLog.log("call_manager_showAppBackAdWithoutLoading:" + adLocation + " return " + ret);
    } else {
      AdLog.log("call_manager_fail_showAppBackAdWithoutLoading:", "location", adLocation);
      AdLog.log("call_manager_fail_showAppBackAdWithoutLoading:" + adLocation);
    }
  }


  //region //网络状态监听

  private boolean networkConnected = false;

  /**
   * Acts only on a change from not connected to connected: the stored field must be false while
   * AdCore reports a connection. For example, false then true triggers the refetch and the
   * helper's notification, while true then true does nothing. The field is then re-synced from
   * AdCore.
   */
  public void onNetworkChanged() {
    Log.i("AdlibConnectManager", "onNetworkChanged: start " + networkConnected);

    if(!networkConnected&&adCore.isNetworkConnected()){
      AdLog.log("network changed to available" );
      if (requestOnlineConfig) {
        requestNetConfig();
      }
      adManageHelper.onNetworkToAvailable();
    }
    networkConnected = adCore.isNetworkConnected();
    Log.i("AdlibConnectManager", "onNetworkChanged: end " + networkConnected);
  }

  /**
   * Seeds AdCore's connection state and the networkConnected field from the active network. On API
   * 24 and later it then registers callbacks that keep both updated.
   */
  private void registerNetworkCallback(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


    // A null active network means no connection.
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    if (activeNetworkInfo != null) {
      if (activeNetworkInfo.isConnected()) {

        // Only a mobile connection clears the wifi flag. Wifi and other connection types leave it
        // as it was.
        if(activeNetworkInfo.getType()!=ConnectivityManager.TYPE_WIFI)
        {
          if(activeNetworkInfo.getType() ==ConnectivityManager.TYPE_MOBILE){
            AdCore.getInstance().setWifiConnected(false);
          }
        }

        AdCore.getInstance().setNetworkConnected(true);
        // Starting with the field true means the first onAvailable after a connected start is not
        // treated as a transition. If the app starts offline, the first onAvailable triggers the
        // config refetch.
        networkConnected = true;
      } else {
        AdCore.getInstance().setNetworkConnected(false);
      }
    } else {
      AdCore.getInstance().setNetworkConnected(false);
    }

    // Below API 24, only the state seeded above is recorded and no callbacks are registered.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

      NetworkRequest request = new NetworkRequest.Builder().build();

      connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
          super.onAvailable(network);
          Log.i("AdlibConnectManager", "onAvailable: ");
          // AdCore's flag is updated before onNetworkChanged reads it, so the comparison there
          // sees the new state.
          AdCore.getInstance().setNetworkConnected(true);  //连接情况
          onNetworkChanged();
        }

        @Override
        public void onLost(Network network) {
          super.onLost(network);
          Log.i("AdlibConnectManager", "onLost: ");
          // Sets the shared flag to false for whichever network the callback reports lost, then
          // re-syncs through onNetworkChanged.
          AdCore.getInstance().setNetworkConnected(false);  //连接情况
          onNetworkChanged();
        }

      });

      Log.i("AdlibConnectManager", "requestNetwork: ");
    }

  }

  //endregion


  /**
   * 调试模式
   */
  public boolean isDebug() {
    return adCore.isDebug();
  }

  public void setDebug(boolean debug) {
    adCore.setDebug(debug);
  }

  /**
   * 设置测试模式
   */
  public void setTestMode(boolean testMode) {
    adCore.setTestMode(testMode);
  }

  public static int getBannerHeightInPixels(Context appContext) {
    // Returns 0 for a null context. Otherwise the banner height in dip is converted to pixels with
    // CommUtil.dip2px.
    int dipHeight = appContext == null ? 0 : BannerManager.getBannerHeightDip(appContext);
    return appContext == null ? 0 : CommUtil.dip2px(appContext, dipHeight);
  }

  /**
   * 改变用户类型，但保持原有配置。
   */
  public void setUserType(String userType) {
    if (adConfig != null) {
      // Changes the type without refetching. The local log is written even when adConfig is null.
      adConfig.setUserType(userType);
    }
    AdLog.logAtLevel(EventLevel.local, "user_type_changed : " + userType);
  }

  /**
   * 改变用户类型之后重新请求配置。
   */
  public void requestNewUserTypeConfig(String userType) {
    // Refetches only after init, for a non-null type that differs from the current one. For
    // example, if the current type is "a", passing "a" does nothing and passing "b" updates the
    // config and requests a new config.
    if (adConfig != null && userType != null && !adConfig.getUserType().equals(userType)) {
      adConfig.setUserType(userType);
      AdLog.logAtLevel(EventLevel.local, "user_type_changed and request config - " + userType);
      requestNetConfig();
    }
  }

}
