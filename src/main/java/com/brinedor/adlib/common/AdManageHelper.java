/*
 * Coordinates ads across several platform managers. init picks a stored or bundled JSON config and
 * feeds it to applyConfig. Each "ad" entry becomes pooled ad objects made by the matching
 * PlatformManager, and each system entry becomes a rule in AdConfig. The show methods for
 * interstitial, banner, native, video and app-back ads first pass gates on show caps, time gaps,
 * skip counts and probability. They then walk the pooled items in order: the first usable item is
 * shown, serial items are queued on a SerialAdChain and other invalid items are told to load.
 * Activity lifecycle calls go to every platform manager, or are kept as pending flags and replayed
 * when init ends. Ad events come back from AdCore through two listener fields and update the state
 * the gates read next: the current full-screen kind, show counts and last-show times.
 */
package com.brinedor.adlib.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.ui.AppBackLoadingActivity;
import com.brinedor.adlib.ui.views.BaseExitView;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.DefaultExitView;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;
import com.brinedor.adlib.utils.jsonparse.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AdCore;
import unnamed.AdLog;
import unnamed.AdObjectPool;
import unnamed.BannerAdItem;
import unnamed.BannerManager;
import unnamed.InterstitialAdItem;
import unnamed.NativeAdItem;
import unnamed.NoopEventLog;
import unnamed.PlatformFactory;
import unnamed.RewardListener;
import unnamed.SerialAdChain;
import unnamed.VideoAdItem;

public class AdManageHelper implements AdOption, VideoAdListener {
    /**
     * Callback that dealConfigArray calls for each entry whose key is "ad". applyConfig and
     * applyOnlineConfig pass different handlers, so one parser for the system keys serves both the
     * full rebuild and the in-place online update.
     */
    interface DealAdConfig {
        void dealAd(JSONObject data);
    }
    /**
     * One listener shared by every native item of a single loadNativeAd call. It passes only the
     * first non-null proxy to the caller, so several items finishing their loads still deliver one
     * ad. It is also the Runnable posted to the UI thread, so the caller's onLoaded runs on the
     * main thread even when an item reports from a worker thread.
     */
    class NativeAdLoadDispatcher implements NativeAdLoadListener, Runnable {
        /**
         * Flips to true exactly once, under the dispatcher's own lock. After that, every onLoaded
         * call with a proxy returns false and leaves the stored ad alone.
         */
        private boolean delivered = false;
        /**
         * Held so that run() can hand the proxy over after it has been posted to the UI thread.
         */
        private NativeAdProxy nativeAd = null;
        String location;
        NativeAdLoadListener listener;

        NativeAdLoadDispatcher(String location, NativeAdLoadListener listener) {
            this.location = location;
            this.listener = listener;
        }
        /**
         * Returns true only when this call claimed delivery; loadNativeAd uses the result to
         * decide whether to call display() on the item. A null proxy is only logged and returns
         * false without setting delivered, so a later item can still win.
         */
        @Override
        public boolean onLoaded(NativeAdProxy proxy) {
            boolean result = false;
            if (proxy == null) {
                AdLog.log("call loadNativeAd: "+location+" null ad");
            } else {
                // Check and set happen in one locked block, so two items loading on different
                // threads cannot both deliver.
                synchronized (this) {
                    if (delivered) {
                        return result;
                    }
                    delivered = true;
                }
                AdLog.log("call loadNativeAd: "+location+" success");
                // Assigned before the listener is called or posted, so run() finds the proxy when
                // it executes later on the UI thread.
                this.nativeAd = proxy;
                if (listener != null) {
                    // Off the main thread, delivery is deferred through postToUi to run(). On the
                    // main thread the listener is called directly.
                    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                        postToUi(this);
                    } else {
                        listener.onLoaded(nativeAd);
                    }
                }
                // True is returned whether or not the listener accepts the ad. The listener's own
                // boolean result is not read, and after a post the listener has not even run yet.
                result = true;
            }
            return result;
        }

        /**
         * Each item's failure goes straight to the listener on the calling thread. There is no
         * delivered check, so failures can still arrive after another item has already delivered
         * an ad.
         */
        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (listener != null) {
                listener.onFailed(errorCode, errorMsg);
            }
        }

        /**
         * Runs on the UI thread after postToUi and passes on the proxy that onLoaded stored.
         */
        @Override
        public void run() {
            if (listener != null) {
                listener.onLoaded(nativeAd);
            }
        }
    }


    /**
     * Null runnables are dropped; otherwise AdCore schedules the runnable on the UI thread.
     */
    private void postToUi(Runnable runnable) {
        if (runnable != null) {
            AdCore.runOnUiThread(runnable);
        }
    }

    /**
     * Holds at most one manager per platform value. getPlatformManager creates them lazily and
     * keeps a manager only if its SDK is valid. The list is also the lock for lifecycle
     * forwarding, and while it is empty, lifecycle calls are recorded as pending instead of
     * forwarded.
     */
    private final List<PlatformManager> platformManagers = new ArrayList<PlatformManager>();
    private InitOptions options;
    /**
     * When set, this listener gets the first claim on each ad entry, and any config entry with an
     * unrecognised key is handed to it.
     */
    private ExtendedConfigListener extendedConfigListener = null;
    /**
     * The last array given to applyConfig. reloadConfigIfEmpty rebuilds the pool from it.
     * applyOnlineConfig touches the pool only when this is non-null.
     */
    private JSONArray cachedConfig = null;

    private String appVersion;
    /**
     * Created in init unless setAdConfig supplied one first. The show methods and dealConfigArray
     * call it without a null check, so init has to run before them.
     */
    private AdConfig adConfig = null;
    /**
     * Set by onCreate and onResume, so it is the last activity created or resumed. Interstitials,
     * videos, banners and the app-back screen are shown on it.
     */
    private Activity curActivity = null;
    private BannerManager bannerManager = BannerManager.getInstance();
    /**
     * Per-location time, in milliseconds, of the last interstitial or app-back show, close or
     * click; checkIntervalTime measures from it.
     */
    private HashMap<String, Long> lastShowTimes = new HashMap<String, Long>();
    /**
     * Per-location number of requests refused by the skip-count gate since the last successful
     * show. A successful show stores 0 here, and that 0 is what arms checkIntervalCount.
     */
    private HashMap<String, Integer> intervalShowCounts = new HashMap<>();

    /**
     * Must run before any show call. The order matters: the event log and AdConfig are set up
     * first, then the AdCore listeners, then two platform managers created up front, then the
     * chosen config is applied, which may create more managers. Only after that are the pending
     * lifecycle calls replayed, so every manager made so far receives them.
     */
    public synchronized void init(ADManager manager, InitOptions options) {
        this.options = options;
        EventLog eventLog = options.eventLog();
        // Without a log from the options, a NoopEventLog is installed so that the manager's later
        // logging calls always have a target.
        if (eventLog == null) {
            eventLog = new NoopEventLog();
        }
        manager.updateEventLog(eventLog);

        // An AdConfig injected through setAdConfig is kept; a new one is made only when none
        // exists. Preferences and settings are loaded in both cases.
        if (adConfig == null) {
            adConfig = AdConfig.create(options.getContext());
        }
        adConfig.loadPreferences();
        adConfig.loadSettings();

        // Both inner listeners only forward into this object's callbacks, which track the current
        // full-screen ad, show counts and last-show times.
        AdCore.getInstance().addAdListener(adListener);
        AdCore.getInstance().addAdListener(videoAdListener);

        appVersion = CommUtil.getAppVer(options.getContext());
        // These two managers are requested before the config is read, so they exist and are
        // initialised with the options before any entry refers to them. Each is kept only if its
        // SDK is valid.
        getPlatformManager(AdPlatform.mobvista);
        getPlatformManager(AdPlatform.fotoad);
        AdLog.info("应用版本："+appVersion);
        AdLog.info("广告库版本："+manager.getVersion());
        // The stored config is kept unless there is none or its version is older than the bundled
        // one. Example: stored version 5 with localConfigVersion 7 makes initLocalConfig true, and
        // the bundled data replaces the stored data and version. Stored 8 with local 7 keeps the
        // stored data.
        String data = adConfig.getConfigData();
        int version = adConfig.getConfigVersion();
        boolean initLocalConfig = data==null || version<options.localConfigVersion();
        // The bundled JSON is registered as the default on every init, whichever config is chosen
        // below.
        adConfig.setDefaultConfigJson(options.localConfigData());
        if (initLocalConfig) {
            data = options.localConfigData();
            adConfig.setConfigData(data);
            version = options.localConfigVersion();
            adConfig.setConfigVersion(version);
            AdLog.log("AD Library apply local config", "param", appVersion + "--config:" + version);
        }
        AdLog.info("本地广告配置版本："+options.localConfigVersion());
        AdLog.info("使用广告配置版本："+version);
        AdLog.event(EventLevel.important,"AD Group Name : "+(adConfig.getGroupName()));

        // If the data is not a valid JSON array, applyConfig is skipped and cachedConfig stays as
        // it was, leaving reloadConfigIfEmpty nothing new to rebuild from. The exception is logged
        // and swallowed, so the pending lifecycle replay below still runs.
        try {
            JSONArray jArrConfig = new JSONArray(data);
            applyConfig(jArrConfig);
            AdLog.event("AD Library init over", new AdLog.LogParams("config_version",""+version)
                    .add("app_version",appVersion)
                    .add("country", CommUtil.getCountryCode())
                    .add("adlib_version", manager.getVersion())
                    .add("pair", "app:"+appVersion+"--lib:"+manager.getVersion()+"--config:"+version));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("adlib","广告库初始化异常，检查广告配置json"+data);
            AdLog.log("AD Library init error", "error", e.getMessage());
        }

        // Replays lifecycle calls that came in while no manager existed. The order is create,
        // start, resume, and all three use the current activity, which may be null if only onStart
        // ran.
        if (pendingCreate) {
            onCreate(getCurActivity());
        }
        if (pendingStart) {
            onStart(getCurActivity());
        }
        if (pendingResume) {
            onResume(getCurActivity());
        }
    }

    /**
     * Lets a caller supply the AdConfig; init creates its own only when this was not called first.
     */
    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Returns the stored manager whose platform value matches; otherwise it asks PlatformFactory
     * for a new one, which is stored and initialised only if its SDK is valid. A new manager with
     * an invalid SDK is still returned but not stored, so the next call creates another, and
     * callers check isSdkValid themselves. A null platform, or a null from the factory, gives
     * null. Locking both this and the list makes lookup and insert atomic with respect to
     * lifecycle forwarding.
     */
    private synchronized PlatformManager getPlatformManager(AdPlatform platform) {
        PlatformManager manager = null;
        if (platform != null) {
            synchronized (platformManagers) {
                Iterator<PlatformManager> iterator = this.platformManagers.iterator();
                while(iterator.hasNext()) {
                    manager = iterator.next();
                    if (manager.getAdPlatform().getValue() == platform.getValue()) {
                        return manager;
                    }
                }

                manager = PlatformFactory.create(platform);
                if (manager != null && manager.isSdkValid()) {
                    this.platformManagers.add(manager);
                    // Initialised with the options that init saved.
                    manager.init(options);
                }
            }
        }

        return manager;
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    // Lifecycle calls that arrive before any platform is ready; replayed at the end of init
    private boolean pendingCreate = false;
    /**
     * While the list is empty, each pause, stop or destroy clears its matching pending flag
     * (resume, start, create). Only the calls that have not been undone are replayed by init.
     */
    private boolean pendingStart = false;
    private boolean pendingResume = false;
    /**
     * Marks the app as gone to the background and stamps backgroundTime, which showAppBackAd later
     * measures against. Screen-off counts only when no interstitial, app-back or video ad is
     * showing, so turning the screen off during a full-screen ad does not lead to an app-back ad.
     * A close-system-dialogs broadcast, such as the one sent when the home key is pressed, counts
     * only while an activity is resumed.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (!isFullScreenAdShowing()) {
                    backgroundTime = System.currentTimeMillis();
                    inBackground = true;
                    AdLog.log("APP to background");
                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                if (!activityPaused) {
                    backgroundTime = System.currentTimeMillis();
                    inBackground = true;
                    AdLog.log("APP to background");
                }
            }
        }
    };

    /**
     * Records the activity as current, then forwards the call to every manager or marks it
     * pending. It also registers the screen receiver on this activity; any exception from the
     * registration is swallowed.
     */
    @Override
    public void onCreate(Activity activity) {
        curActivity = activity;

        synchronized (platformManagers) {
            // platformManagers is final and initialised, so the null test never holds and only the
            // size decides. An empty list means init has not run or no platform SDK was valid.
            if (platformManagers == null || platformManagers.size()==0) {
                pendingCreate = true;
            } else {
                for (PlatformManager manager : platformManagers) {
                    manager.onCreate(activity);
                }
                pendingCreate = false;
            }
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            activity.registerReceiver(screenReceiver, filter);
        } catch (Exception e) {}
    }

    /**
     * Same forwarding pattern as onCreate, but curActivity is left unchanged.
     */
    @Override
    public void onStart(Activity activity) {
        synchronized (platformManagers) {
            if (platformManagers == null || platformManagers.size()==0) {
                pendingStart = true;
            } else {
                for (PlatformManager manager : platformManagers) {
                    manager.onStart(activity);
                }
                pendingStart = false;
            }
        }
    }
    /**
     * Set by the screen receiver and read and cleared by the next onResume.
     */
    private boolean inBackground = false;
    /**
     * Starts true, so a system-dialog broadcast before the first onResume is ignored.
     */
    private boolean activityPaused = true;

    /**
     * Clears the paused flag first, so from now on the receiver counts system-dialog closes as
     * going to the background.
     */
    @Override
    public void onResume(Activity activity) {
        activityPaused = false;

        curActivity = activity;
        synchronized (platformManagers) {
            if (platformManagers == null || platformManagers.size()==0) {
                pendingResume = true;
            } else {
                for (PlatformManager manager : platformManagers) {
                    manager.onResume(curActivity);
                }
                pendingResume = false;
            }
        }

        // Returning from the background may show the app-back ad for the configured location,
        // once init has given a config.
        if (inBackground) {
            // Cleared before the show attempt, so one trip to the background yields at most one
            // app-back attempt, even if that attempt shows nothing.
            inBackground = false;
            AdLog.log("APP back to foreground");
            if (adConfig != null && adConfig.isAdEnable()) {
                showAppBackAd(adConfig.getAppBackLocation());
            }
        }
    }

    /**
     * Sets the paused flag so system-dialog broadcasts stop counting. With no managers, it cancels
     * a pending resume instead of forwarding.
     */
    @Override
    public void onPause(Activity activity) {
        activityPaused = true;
        synchronized (platformManagers) {
            if (platformManagers == null || platformManagers.size()==0) {
                pendingResume = false;
            } else {
                for (PlatformManager manager : platformManagers) {
                    manager.onPause(activity);
                }
            }
        }
    }

    /**
     * Forwards to every manager; with none, it cancels a pending start.
     */
    @Override
    public void onStop(Activity activity) {
        synchronized (platformManagers) {
            if (platformManagers == null || platformManagers.size()==0) {
                pendingStart = false;
            } else {
                for (PlatformManager manager : platformManagers) {
                    manager.onStop(activity);
                }
            }
        }
    }

    /**
     * Forwards to every manager, or cancels a pending create when there are none. Then it
     * unregisters the screen receiver from this activity; the exception thrown for an activity
     * that never registered it is swallowed.
     */
    @Override
    public void onDestroy(Activity activity) {
        synchronized (platformManagers) {
            if (platformManagers == null || platformManagers.size()==0) {
                pendingCreate = false;
            } else {
                for (PlatformManager manager : platformManagers) {
                    manager.onDestroy(activity);
                }
            }
        }
        try {
            activity.unregisterReceiver(screenReceiver);
        } catch (Exception e) {}
    }

    /**
     * Asks the managers in the order they were added. The first one that consumes the press ends
     * the loop and makes this return true.
     */
    @Override
    public boolean onBackPressed(Activity activity) {
        synchronized (platformManagers) {
            if (platformManagers != null) {
                for(PlatformManager manager : platformManagers) {
                    if (manager.onBackPressed(activity)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads currentAdKind, which onAdDisplayed sets and onAdClosed clears for the same kind.
     * Banner and native kinds never count as full-screen.
     */
    public boolean isFullScreenAdShowing() {
        return currentAdKind!=null && (currentAdKind==AdKind.interstitial || currentAdKind==AdKind.app_back || currentAdKind == AdKind.video);
    }

    /**
     * Kind of the last ad reported displayed and not yet closed. Only one kind is held, so a
     * second display overwrites the first.
     */
    private AdKind currentAdKind = null;
    /**
     * Time of the last interstitial show, close or click; showInterstitial's all-location gap is
     * measured from it. Starting at 0 means the first interstitial is never held back by that gap.
     */
    private long lastInterstitialTime = 0;
    /**
     * Time of the last app-back show, close or click. The same time is also written into
     * lastShowTimes for the location.
     */
    private long lastAppBackTime = 0;
    /**
     * Stamped by the screen receiver when the app goes to the background; the app-back gates
     * measure from it.
     */
    private long backgroundTime = 0;

    /**
     * True when at least one pooled object for the location is valid. The pool is first rebuilt
     * from the cached config if it has been emptied. A location with no list returns false.
     */
    @Override
    public boolean isReady(String adLocation) {
        reloadConfigIfEmpty();
        List<AdObject> ads = AdObjectPool.getAds(adLocation);
        boolean result = false;
        if (ads != null) {
            for (AdObject item : ads) {
                if (item.isValid()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Starts loading for every pooled object of the location: serial ones are added to a new
     * SerialAdChain and the rest call loadAd directly. Objects that are already valid are not
     * skipped.
     */
    @Override
    public void loadAd(String adLocation) {
        AdLog.log("call loadAd: "+adLocation);
        reloadConfigIfEmpty();
        List<AdObject> ads = AdObjectPool.getAds(adLocation);
        if (ads != null) {
            // A new chain is built on each call, and this method keeps no reference to it
            // afterwards.
            SerialAdChain chain = new SerialAdChain(adLocation);
            for (AdObject item : ads) {
                if (item.isSerial()) {
                    chain.add(item);
                } else {
                    item.loadAd();
                }
            }
        }
    }

    /**
     * Compares Math.random(), which lies in [0,1), with the location's probability; a probability
     * of 1 or more always passes. Example: with probability 0.3, a roll of 0.45 fails and a roll
     * of 0.2 passes, so about 30% of calls get through.
     */
    private boolean checkShowProbability(String adLocation) {
        boolean match = true;
        float probability = adConfig.getShowProbability(adLocation);
        if (probability < 1) {
            if (Math.random() > probability) {
                match = false;
                AdLog.event("not match show probability", new AdLog.LogParams("location",adLocation).add("probability",""+probability));
                AdLog.log("not match show probability:"+adLocation, "probability",""+probability);
            }
        }
        return match;
    }

    /**
     * Fails while no more than intervalTime milliseconds have passed since the location's last
     * recorded show. An interval of 0 turns the check off, and a location with no recorded show
     * passes. Example: interval 30000 and a last show 20000 ms ago give dif 20000 <= 30000, so the
     * call is refused, and the log reports 20000/10000 = 2 ten-second units.
     */
    private boolean checkIntervalTime(String adLocation) {
        boolean pass = true;
        int intervalTime = adConfig.getIntervalTime(adLocation);
        if (intervalTime != 0) {
            Long lastTime = lastShowTimes.get(adLocation);
            if (lastTime != null) {
                long current = System.currentTimeMillis();
                long dif = current - lastTime;
                if (dif <= intervalTime) {
                    pass = false;
                    AdLog.event("not out interval time", new AdLog.LogParams("location",adLocation).add("interval 10s",""+(int)(dif/10000)));
                    AdLog.log("not out interval time:"+adLocation, "interval 10s",""+(int)(dif/10000));
                }
            }
        }

        return pass;
    }

    /**
     * Fails while the location's skip count is below the configured count, but only once a count
     * exists; a location with no entry passes. A successful show stores 0. With intervalCount 2,
     * the next two requests fail (counts 0 and 1, each then incremented by the caller) and the
     * third passes at count 2.
     */
    private boolean checkIntervalCount(String adLocation) {
        boolean pass = true;
        int intervalCount = adConfig.getIntervalCount(adLocation);
        if (intervalCount != 0) {
            Integer count = intervalShowCounts.get(adLocation);
            if (count != null && count < intervalCount) {
                pass = false;
                AdLog.event("not out interval count", new AdLog.LogParams("location",adLocation).add("param",count+"/"+intervalCount));
                AdLog.log("not out interval count:"+adLocation, "param",count+"/"+intervalCount);
            }
        }
        return pass;
    }

    /**
     * Adds one to the location's skip count, treating a missing entry as 0.
     */
    private void recordIntervalCount(String adLocation) {
        Integer count = intervalShowCounts.get(adLocation);
        if (count == null) {
            count = 0;
        }
        intervalShowCounts.put(adLocation, count + 1);
    }

    /**
     * Gates run in this order: the interstitial show cap (0 or less means no cap), the
     * all-location gap since lastInterstitialTime, the per-location skip count, probability, and
     * the per-location interval. Only when every gate passes is the pool walked. Returns true if
     * some item's show call succeeded.
     */
    @Override
    public boolean showInterstitial(String adLocation) {
        AdLog.log("call showInterstitial: "+adLocation+" start");
        boolean result = false;
        int maxLimit = adConfig.getMaxShowTimes(AdKind.interstitial);
        Log.i("EventLogUtil" , "adlib_showInterstitial max show times" + adConfig.getShowCount(AdKind.interstitial)+"/"+maxLimit);
        if (maxLimit <= 0 || adConfig.getShowCount(AdKind.interstitial)<maxLimit) {
            long current = System.currentTimeMillis();
            long dif = current - lastInterstitialTime;
            // Example: an all-location interval of 60000 with the last interstitial 45000 ms ago
            // gives dif 45000 < 60000. The call is only logged, returns false, and does not touch
            // the skip count.
            if (dif < adConfig.getAllLocationIntervalTime()) {
                AdLog.event("not out all location interval time", new AdLog.LogParams("location",adLocation).add("interval 10s",""+(int)(dif/10000)));
                AdLog.log("not out all location interval time:"+adLocation, "interval 10s",""+(int)(dif/10000));
            } else {
                // A failed count check records the skip and ends the call; probability and
                // interval are not checked for that request.
                if (!checkIntervalCount(adLocation)) {
                    recordIntervalCount(adLocation);
                } else {
                    if (checkShowProbability(adLocation)) {
                        if (checkIntervalTime(adLocation)) {
                            // The pool is rebuilt from the cached config before it is read, in
                            // case it was cleared.
                            reloadConfigIfEmpty();
                            SerialAdChain chain = new SerialAdChain(adLocation);
                            List<InterstitialAdItem> ads = AdObjectPool.getInterstitialAds(adLocation);
                            int count = 0;
                            int total = ads.size();
                            String shownAdId = null;
                            String maxPriorityAdPlatform = null;
                            // Items are walked in pool order, and the first valid item whose show
                            // succeeds wins. With multi-ad off, the loop stops there. With
                            // multi-ad on, it continues so later items are still chained or
                            // loaded. Valid serial items that were not shown join the chain,
                            // invalid non-serial items start loading, and valid non-serial items
                            // that were not shown are left as they are.
                            for (InterstitialAdItem item : ads) {
                                if (item.isValid()) {
                                    count++;
                                    if (!result && item.show(getCurActivity())) {
                                        result = true;
                                        maxPriorityAdPlatform = item.getPlatform().getName();
                                        shownAdId = item.getId();
                                        if (!adConfig.isMultiAdEnabled()) {
                                            break;
                                        } else {
                                            result = true;
                                        }
                                    } else if (item.isSerial()) {
                                        chain.add(item);
                                    }
                                } else if (item.isSerial()) {
                                    chain.add(item);
                                } else {
                                    item.loadAd();
                                }
                            }
                            // prepare_all reports valid items over the total; for example 2/5 when
                            // two of five pooled items were valid.
                            AdLog.event("call showInterstitial: "+adLocation+" return "+ result, new AdLog.LogParams("prepare_all",""+count+"/"+total)
                                    .add("all",""+total)
                                    .add("network", CommUtil.getNetworkTypeText(curActivity))
                                    .add("param",appVersion+"--"+adLocation+" "+total+" ADs show "+maxPriorityAdPlatform+": "+shownAdId));
                            // On success, the global and per-location times are stamped with the
                            // current time, and the skip count is reset to 0, which arms
                            // checkIntervalCount for the requests that follow.
                            if (result) {
                                lastInterstitialTime = System.currentTimeMillis();
                                lastShowTimes.put(adLocation, lastInterstitialTime);
                                intervalShowCounts.put(adLocation, 0);
                            }
                        }
                    }
                }
            }
        } else {
            AdLog.event("reach interval max show times",new AdLog.LogParams("location",adLocation).add("max_limit",""+maxLimit));
        }

        return result;
    }

    /**
     * Shows on the current activity. Returns true when a new view was made and handed to
     * BannerManager, and also when none was made but the location already has a banner showing or
     * loading. Returns false when probability fails or when a fresh load had to be started.
     */
    @Override
    public boolean showBanner(String adLocation) {
        AdLog.log("call showBanner: "+adLocation+" start");
        boolean result = true;
        if (checkShowProbability(adLocation)) {
            reloadConfigIfEmpty();
            SerialAdChain chain = new SerialAdChain(adLocation);
            List<BannerAdItem> ads = AdObjectPool.getBannerAds(adLocation);
            int count = 0;
            int total = ads.size();
            String shownAdId = null;
            String maxPriorityAdPlatform = null;
            BannerAdItem shownItem = null;
            View bannerView = null;
            // Unlike interstitials, banners face no show cap or interval gate, only probability.
            // The first valid item that BannerManager allows and that yields a view is used; later
            // valid items are chained if serial.
            for (BannerAdItem item : ads) {
                if (item.isValid()) {
                    count++;
                    if (bannerView == null && bannerManager.canShow(item)) {
                        bannerView = item.createView(getCurActivity());
                        if (bannerView != null) {
                            maxPriorityAdPlatform = item.getPlatform().getName();
                            shownAdId = item.getId();
                            shownItem = item;
                            if (!adConfig.isMultiAdEnabled()) {
                                break;
                            }
                        }
                    } else if (item.isSerial()) {
                        chain.add(item);
                    }
                } else if (item.isSerial()) {
                    chain.add(item);
                } else {
                    item.loadAd();
                }
            }
            AdLog.event("call showBanner: "+adLocation+" return "+(bannerView!=null), new AdLog.LogParams("prepare_all",""+count+"/"+total)
                    .add("all",""+total)
                    .add("network", CommUtil.getNetworkTypeText(curActivity))
                    .add("param",appVersion+"--"+adLocation+" "+total+" ADs show "+maxPriorityAdPlatform+": "+shownAdId));

            if (bannerView != null) {
                // The location's previous banner is removed before the new view is shown, so a
                // location holds one banner at a time.
                bannerManager.removeBanner(adLocation);
                bannerManager.show(getCurActivity(), bannerView, shownItem);
            } else if (!bannerManager.isShowing(adLocation) && !bannerManager.isLoading(adLocation)) {
                // With no view and nothing showing or loading, BannerManager loads for the
                // location. When a banner ad later reports loaded, onAdLoaded loads again for
                // every location that BannerManager still marks pending.
                bannerManager.load(getCurActivity(), adLocation);
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Same selection as the activity variant, but the view is created with the given context and
     * shown into it. The return values follow the same rules, written here as explicit returns.
     */
    @Override
    public boolean showBanner(Context context, String adLocation) {
        AdLog.log("call showBanner: "+adLocation+" start");
        if (checkShowProbability(adLocation)) {
            reloadConfigIfEmpty();
            SerialAdChain chain = new SerialAdChain(adLocation);
            List<BannerAdItem> ads = AdObjectPool.getBannerAds(adLocation);
            int count = 0;
            int total = ads.size();
            String shownAdId = null;
            String maxPriorityAdPlatform = null;
            BannerAdItem shownItem = null;
            View bannerView = null;
            for (BannerAdItem item : ads) {
                if (item.isValid()) {
                    count++;
                    if (bannerView == null && bannerManager.canShow(item)) {
                        bannerView = item.createView(context);
                        if (bannerView != null) {
                            maxPriorityAdPlatform = item.getPlatform().getName();
                            shownAdId = item.getId();
                            shownItem = item;
                            if (!adConfig.isMultiAdEnabled()) {
                                break;
                            }
                        }
                    } else if (item.isSerial()) {
                        chain.add(item);
                    }
                } else if (item.isSerial()) {
                    chain.add(item);
                } else {
                    item.loadAd();
                }
            }
            AdLog.event("call showBanner: "+adLocation+" return "+(bannerView!=null), new AdLog.LogParams("prepare_all",""+count+"/"+total)
                    .add("all",""+total)
                    .add("network", CommUtil.getNetworkTypeText(context))
                    .add("param",appVersion+"--"+adLocation+" "+total+" ADs show "+maxPriorityAdPlatform+": "+shownAdId));

            if (bannerView != null) {
                bannerManager.removeBanner(adLocation);
                bannerManager.show(context, bannerView, shownItem);
                return true;
            } else if (bannerManager.isShowing(adLocation)) {
                return true;
            } else if (!bannerManager.isLoading(adLocation)) {
                bannerManager.load(context, adLocation);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Same selection again, but the view is created on the current activity and attached to
     * parent. Unlike the other two variants, the location's existing banner is not removed first.
     */
    @Override
    public boolean showBanner(ViewGroup parent, String adLocation) {
        AdLog.log("call showBanner: "+adLocation+" start");
        if (checkShowProbability(adLocation)) {
            reloadConfigIfEmpty();
            SerialAdChain chain = new SerialAdChain(adLocation);
            List<BannerAdItem> ads = AdObjectPool.getBannerAds(adLocation);
            int count = 0;
            int total = ads.size();
            String shownAdId = null;
            String maxPriorityAdPlatform = null;
            BannerAdItem shownItem = null;
            View bannerView = null;
            for (BannerAdItem item : ads) {
                if (item.isValid()) {
                    count++;
                    if (bannerView == null && bannerManager.canShow(item)) {
                        bannerView = item.createView(getCurActivity());
                        if (bannerView != null) {
                            maxPriorityAdPlatform = item.getPlatform().getName();
                            shownAdId = item.getId();
                            shownItem = item;
                            if (!adConfig.isMultiAdEnabled()) {
                                break;
                            }
                        }
                    } else if (item.isSerial()) {
                        chain.add(item);
                    }
                } else if (item.isSerial()) {
                    chain.add(item);
                } else {
                    item.loadAd();
                }
            }
            AdLog.event("call showBanner: "+adLocation+" return "+(bannerView!=null), new AdLog.LogParams("prepare_all",""+count+"/"+total)
                    .add("all",""+total)
                    .add("network",CommUtil.getNetworkTypeText(curActivity))
                    .add("param",appVersion+"--"+adLocation+" "+total+" ADs show "+maxPriorityAdPlatform+": "+shownAdId));

            if (bannerView != null) {
                bannerManager.show(parent, bannerView, shownItem);
                return true;
            } else if (bannerManager.isShowing(adLocation)) {
                return true;
            } else if (!bannerManager.isLoading(adLocation)) {
                bannerManager.load(parent, adLocation);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void hideBanner() {
        bannerManager.hideBanner();
    }

    @Override
    public void removeBanner(String adLocation) {
        bannerManager.removeBanner(adLocation);
    }

    /**
     * Wraps loadNativeAd with a listener that turns the delivered proxy into the platform's
     * default view, styled by the helper. Error codes sent to the helper are 1 for a null proxy, 2
     * for a null context and 0 when no view is produced; load failures pass through with their own
     * codes. When loadNativeAd's probability check fails, the helper gets no callback at all.
     */
    @Override
    public void showNativeAd(String adLocation, NativeAdDisplayHelper helper) {
        AdLog.log("call showNativeAd: "+adLocation+" start");
        loadNativeAd(adLocation, new NativeAdLoadListener() {
            @Override
            public boolean onLoaded(NativeAdProxy proxy) {
                boolean result = false;
                if (helper != null) {
                    if (proxy == null) {
                        helper.onFailed(1, "no ad data");
                    } else if (helper.getContext() == null) {
                        helper.onFailed(2, "context is null");
                    } else {
                        // The style is chosen per platform by the helper, so one helper can style
                        // ads from several networks differently.
                        BaseNativeAdView adView = proxy.getDefaultView(helper.getContext(),helper.getViewStyle(proxy.getAdPlatform()));
                        if (adView != null) {
                            result = true;
                            helper.onViewPrepared(adView);
                        } else {
                            helper.onFailed(0,"no ad view");
                        }
                    }
                }
                return result;
            }

            @Override
            public void onFailed(int errcode, String errmsg) {
                if (helper != null) {
                    helper.onFailed(errcode, errmsg);
                }
            }
        });
    }

    /**
     * Every native item of the location gets the same dispatcher as its listener, so an item that
     * finishes loading later can still deliver if nothing is ready now. A ready item is passed to
     * the dispatcher at once and displayed only if the dispatcher accepts it. When multi-ad is
     * off, the loop stops at the first ready item, and the items after it are not given the
     * dispatcher.
     */
    @Override
    public void loadNativeAd(String adLocation, NativeAdLoadListener listener) {
        AdLog.log("call loadNativeAd: "+adLocation+" start");
        if (checkShowProbability(adLocation)) {
            AdLog.log("call loadNativeAd: "+adLocation);
            reloadConfigIfEmpty();
            SerialAdChain chain = new SerialAdChain(adLocation);
            boolean find = false;
            NativeAdLoadDispatcher dispatcher = new NativeAdLoadDispatcher(adLocation, listener);
            List<NativeAdItem> ads = AdObjectPool.getNativeAds(adLocation);
            for (NativeAdItem item : ads) {
                item.setListener(dispatcher);
                if (item.isValid() && item.isCanShow()) {
                    if (!find) {
                        // display() runs only when this call won delivery. In multi-ad mode a
                        // second ready item is never displayed, because find is already true; it
                        // is chained if serial.
                        if (dispatcher.onLoaded(item.getProxy())) {
                            item.display();
                        }
                        find = true;
                        if (!adConfig.isMultiAdEnabled()) {
                            break;
                        }
                    } else if (item.isSerial()) {
                        chain.add(item);
                    }
                } else if (item.isSerial()) {
                    chain.add(item);
                } else {
                    item.loadAd();
                }
            }
        }
    }

    /**
     * Forwards the network-available signal to each manager while holding the list lock.
     */
    public void onNetworkToAvailable() {
        synchronized (platformManagers) {
            if (platformManagers != null) {
                for(PlatformManager manager : platformManagers) {
                    manager.onNetworkToAvailable();
                }
            }
        }
    }

    /**
     * Video is gated only by probability: no show cap, gap or skip count applies. The first valid
     * item that is ready and accepts show wins; the other items are chained or loaded as in
     * showInterstitial.
     */
    @Override
    public boolean showVideoAd(String adLocation) {
        AdLog.log("call showVideoAd: "+adLocation+" start");
        boolean result = false;
        if (checkShowProbability(adLocation)) {
            AdLog.log("call showVideoAd: "+adLocation);
            reloadConfigIfEmpty();
            SerialAdChain chain = new SerialAdChain(adLocation);
            List<VideoAdItem> ads = AdObjectPool.getVideoAds(adLocation);
            int count = 0;
            int total = ads.size();
            String shownAdId = null;
            String maxPriorityAdPlatform = null;
            for (VideoAdItem item : ads) {
                if (item.isValid()) {
                    count++;
                    // Success here means an item was ready and its video started to play.
                    if (!result && item.isReadyToShow() && item.show(getCurActivity())) {
                        result = true;
                        maxPriorityAdPlatform = item.getPlatform().getName();
                        shownAdId = item.getId();
                        if (!adConfig.isMultiAdEnabled()) {
                            break;
                        } else {
                            result = true;
                        }
                    } else if (item.isSerial()) {
                        chain.add(item);
                    }
                } else if (item.isSerial()) {
                    chain.add(item);
                } else {
                    item.loadAd();
                }
            }
            AdLog.event("call showVideoAd: "+adLocation+" return "+ result, new AdLog.LogParams("prepare_all",""+count+"/"+total)
                    .add("all",""+total)
                    .add("network", CommUtil.getNetworkTypeText(curActivity))
                    .add("param",appVersion+"--"+adLocation+" "+total+" ADs show "+maxPriorityAdPlatform+": "+shownAdId));

        }
        return result;
    }

    /**
     * The reward listener is added to AdCore before the show, so it receives this show's events.
     * This class adds it on every call and never removes it.
     */
    @Override
    public boolean showRewardVideoAd(String adLocation, RewardListener listener) {
        AdCore.getInstance().addAdListener(listener);
        return showVideoAd(adLocation);
    }

    /**
     * The exit view shown by the last call. The next call either cancels it, if it is still
     * attached, or simply forgets it.
     */
    private BaseExitView exitView = null;
    @Override
    public void showExitView(Activity activityContext, ExitViewListener listener) {
        boolean ready = true;
        if (exitView != null) {
            if (exitView.getParent() != null) {
                exitView.cancel();
                ready = false;
                exitView = null;
            } else {
                exitView = null;
            }
        }

        if (ready && activityContext != null) {
            if (listener != null) {
                exitView = listener.getExitView();
            }
            if (exitView == null) {
                exitView = new DefaultExitView(activityContext, listener);
            }
            exitView.show(activityContext);
        }
    }

    /**
     * Snapshot of the AppLaunch interstitials taken right after initStartupAD; showStartupAD puts
     * them back if the pool has lost them.
     */
    private List<InterstitialAdItem> startupAds = null;
    /**
     * Builds one config entry for the AppLaunch location, with probability 1 and preloading on,
     * and lets the platform's manager make the interstitial from it. A null platform, or a manager
     * missing or with an invalid SDK, does nothing. JSON or creation errors are printed and
     * dropped.
     */
    public void initStartupAD(AdPlatform platform, String startupAdKind, String startupAdId, int priority) {
        if (platform == null) {
            return;
        }

        PlatformManager manager = getPlatformManager(platform);
        if (manager != null && manager.isSdkValid()) {
            try {
                JSONObject data = new JSONObject();
                data.put("value", ""+startupAdId);
                data.put("location", "AppLaunch");
                data.put("ad_kind", AdKind.interstitial.toString());
                data.put("platform", platform.getShortName());
                data.put("platform_ad_kind", startupAdKind);
                data.put("priority", priority);
                data.put("probability", 1.0);
                data.put("delay", 0);
                data.put("duration", 60);
                data.put("max_times", 0);
                data.put("pre_load", true);
                manager.makeAd(data, AdKind.interstitial, startupAdKind);
                startupAds = AdObjectPool.getInterstitialAds("AppLaunch");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the pool has no AppLaunch interstitials (for example after applyConfig cleared it), the
     * startup snapshot is added back. The show then goes through every showInterstitial gate, so
     * the cap, gap and probability still apply.
     */
    public void showStartupAD() {
        if (AdObjectPool.getInterstitialAds("AppLaunch").isEmpty()) {
            if (startupAds!=null) {
                for (AdObject item : startupAds) {
                    AdObjectPool.addToPool(item);
                }
            }
        }
        showInterstitial("AppLaunch");
    }

    /**
     * Rebuilds the whole pool from the last applied config, but only when the pool is entirely
     * empty; a pool that merely lacks one location is left alone.
     */
    private void reloadConfigIfEmpty() {
        if (AdObjectPool.isEmpty() && cachedConfig != null) {
            applyConfig(cachedConfig);
        }
    }

    /**
     * Full rebuild: stores the array, empties the pool, then walks the entries so that ad entries
     * create objects through their platform managers and system entries update AdConfig. An ad
     * entry claimed by the extended listener, or naming an unknown platform, creates nothing.
     */
    private void applyConfig(JSONArray configArray) {
        cachedConfig = configArray;
        AdObjectPool.clear();

        dealConfigArray(configArray, new DealAdConfig() {
            @Override
            public void dealAd(JSONObject data) {
                String platformName = JSONUtils.getString(data, "platform", null);
                // AdKind.valueOf throws for a missing or unknown ad_kind. dealConfigArray catches
                // that per entry, so only that entry is skipped.
                AdKind adKind = AdKind.valueOf(JSONUtils.getString(data, "ad_kind", null));
                String platformAdKind = JSONUtils.getString(data, "platform_ad_kind", null);
                String adLocation = JSONUtils.getString(data, "location", null);
                AdPlatform platform = AdPlatform.fromShortName(platformName);

                if ((extendedConfigListener == null || !extendedConfigListener.dealAdConfig(data, adLocation)) && platform != null) {
                    PlatformManager manager = getPlatformManager(platform);
                    if (manager != null && manager.isSdkValid()) {
                        manager.makeAd(data, adKind, platformAdKind);
                    }
                }
            }
        });
    }

    /**
     * Walks the entries in order and dispatches on the key, ignoring case. Ad entries go to the
     * callback, the sys_ keys set AdConfig rules, and any other key goes to the extended listener
     * when one is set. Each entry has its own try, so a malformed entry is logged and the rest are
     * still applied.
     */
    public void dealConfigArray(JSONArray configArray, DealAdConfig dealAdConfig) {
        for (int i=0,len=configArray.length(); i<len; i++) {
            try {
                JSONObject itemJson = configArray.getJSONObject(i);
                String type = JSONUtils.getString(itemJson, "key", null);
                if (StringUtils.isEqualsIgnoreCase(type, "ad")) {
                    if (dealAdConfig != null) {
                        dealAdConfig.dealAd(itemJson);
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type,"sys_location_probability")) {
                    String location = JSONUtils.getString(itemJson,"location",null);
                    // A missing probability defaults to 1, so the location always passes
                    // checkShowProbability.
                    float probability = (float)JSONUtils.getDouble(itemJson,"probability",1);
                    if (location != null) {
                        adConfig.setShowProbability(location,probability);
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type, "sys_location_delay")) {
                    String location = JSONUtils.getString(itemJson,"location",null);
                    // A missing delay defaults to 0.
                    int delay = JSONUtils.getInt(itemJson,"delay",0);
                    if (location != null) {
                        adConfig.setLocationDelay(location,delay);
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type, "sys_baidu_config_json")) {
                    String value = JSONUtils.getString(itemJson, "value", null);
                    if (value != null) {
                        adConfig.setBaiduConfigJson(value);
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type, "sys_location_interval_time")) {
                    // Numeric values arrive as strings and are parsed here. A non-numeric value is
                    // printed and skipped, and the other entries are unaffected.
                    String location = JSONUtils.getString(itemJson,"location",null);
                    String value = JSONUtils.getString(itemJson, "value", null);
                    if (value != null && location != null) {
                        try {
                            int intervalTime = Integer.parseInt(value);
                            adConfig.setIntervalTime(location, intervalTime);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type, "sys_location_interval_count")) {
                    String location = JSONUtils.getString(itemJson,"location",null);
                    String value = JSONUtils.getString(itemJson, "value", null);
                    if (value != null && location != null) {
                        try {
                            int intervalCount = Integer.parseInt(value);
                            adConfig.setIntervalCount(location, intervalCount);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type, "sys_enable_cache_low_ad")) {
                    String value = JSONUtils.getString(itemJson, "value", null);
                    if (value != null) {
                        adConfig.setCacheLowAd("true".equalsIgnoreCase(value));
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type, "sys_interstitial_interval_time")) {
                    String value = JSONUtils.getString(itemJson, "value", null);
                    if (value != null) {
                        try {
                            int intervalTime = Integer.parseInt(value);
                            adConfig.setInterstitialIntervalTime(intervalTime);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type, "sys_ads_interval_time")) {
                    String value = JSONUtils.getString(itemJson, "value", null);
                    // ad_kind must name an AdKind constant; otherwise valueOf throws and the outer
                    // catch skips the whole entry.
                    AdKind kind = AdKind.valueOf(JSONUtils.getString(itemJson, "ad_kind", null));
                    if (kind != null && value != null) {
                        try {
                            int intervalTime = Integer.parseInt(value);
                            adConfig.setAdKindIntervalTime(kind, intervalTime);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type, "sys_interstitial_max_of_day")) {
                    // Sets the interstitial show cap that showInterstitial compares with
                    // AdConfig's show count; a value of 0 or less lifts the cap there.
                    String value = JSONUtils.getString(itemJson, "value", null);
                    if (value != null) {
                        try {
                            int maxTimes = Integer.parseInt(value);
                            adConfig.setMaxShowTimes(AdKind.interstitial, maxTimes);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type, "sys_external_policy_enable")) {
                    String value = JSONUtils.getString(itemJson, "value", null);
                    if (value != null) {
                        adConfig.setExternalPolicyEnable("true".equalsIgnoreCase(value));
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type, "sys_ads_show_max_of_day")) {
                    // The same cap for any kind; showAppBackAd reads the app_back value.
                    String value = JSONUtils.getString(itemJson, "value", null);
                    AdKind kind = AdKind.valueOf(JSONUtils.getString(itemJson, "ad_kind", null));
                    if (kind != null && value != null) {
                        try {
                            int maxTimes = Integer.parseInt(value);
                            adConfig.setMaxShowTimes(kind, maxTimes);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type, "sys_serial_max_wait_time")) {
                    // Keyed by location and serial group together; all three fields must be
                    // present for the entry to apply.
                    String location = JSONUtils.getString(itemJson, "location", null);
                    String serialGroup = JSONUtils.getString(itemJson, "serial_group", null);
                    String value = JSONUtils.getString(itemJson, "value", null);
                    if (value != null && location != null && serialGroup != null) {
                        try {
                            int maxWaitTime = Integer.parseInt(value);
                            adConfig.setSerialMaxWaitTime(location, serialGroup, maxWaitTime);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type, "sys_app_back_location")) {
                    // onResume reads this to pick the location for the app-back ad.
                    String value = JSONUtils.getString(itemJson, "value", null);
                    if (value != null) {
                        adConfig.setAppBackLocation(value);
                    }
                } else if (StringUtils.isEqualsIgnoreCase(type, "sys_app_back_loading_wait_seconds")) {
                    // Parsed like the other numbers, but any exception, not only a number format
                    // error, is caught here.
                    String value = JSONUtils.getString(itemJson, "value", null);
                    if (value != null) {
                        try {
                            int loadingSeconds = Integer.parseInt(value);
                            adConfig.setAppBackLoadingWaitSeconds(loadingSeconds);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (extendedConfigListener != null) {
                    extendedConfigListener.dealCustomConfig(itemJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AdLog.log("AD Config json parse exception : "+e.getMessage());
            }
        }
    }

    /**
     * Stores the version every time, but replaces the stored data only when the serialised array
     * differs, ignoring case. If a config has been applied before, the pool is updated in place
     * and pruned. If not, only the stored data changes, and the next init picks it up unless the
     * bundled version is newer.
     */
    public synchronized void applyOnlineConfig(final JSONArray jArrOnlineConfig, int versionNo) {
        adConfig.setConfigVersion(versionNo);
        final String onlineConfig = jArrOnlineConfig.toString();
        if (!StringUtils.isEqualsIgnoreCase(onlineConfig,adConfig.getConfigData())) {
            adConfig.setConfigData(onlineConfig);

            if (cachedConfig != null) {
                AdLog.log("apply online config","version",""+versionNo);
                AdLog.event(EventLevel.important,"AD Group Name : "+adConfig.getGroupName());
                cachedConfig = jArrOnlineConfig;

                // Collects, per location, an object for each ad entry in the new config; the prune
                // step below treats this map as the set to keep.
                final Map<String, List> locationObjects = new HashMap<String, List>();
                dealConfigArray(jArrOnlineConfig, new DealAdConfig() {
                    @Override
                    public void dealAd(JSONObject data) {
                        String platformName = JSONUtils.getString(data, "platform", null);
                        AdKind adKind = AdKind.valueOf(JSONUtils.getString(data, "ad_kind", null));
                        String platformAdKind = JSONUtils.getString(data, "platform_ad_kind", null);
                        String adLocation = JSONUtils.getString(data, "location", null);
                        AdPlatform platform = AdPlatform.fromShortName(platformName);

                        if ((extendedConfigListener == null || !extendedConfigListener.dealAdConfig(data, adLocation)) && platform != null) {
                            List<AdObject> locationList = AdObjectPool.getAds(adLocation);
                            // A bare AdObject built from the entry is used only for matching.
                            // contains and indexOf compare through AdObject.equals to find its
                            // counterpart in the pool.
                            AdObject obj = new AdObject(null, data, null);
                            List objList = locationObjects.get(adLocation);
                            if (objList != null) {
                                objList.add(obj);
                            } else {
                                objList = new ArrayList();
                                objList.add(obj);
                                locationObjects.put(adLocation, objList);
                            }

                            if (locationList.contains(obj)) {
                                AdObject existing = locationList.get(locationList.indexOf(obj));
                                // A matched object is updated in place only when isSameTo reports
                                // a difference; a match that needs no update is left untouched.
                                // Entries with no match are made fresh by the platform manager.
                                if (existing != null && !existing.isSameTo(obj)) {
                                    existing.update(obj.getDataJson());
                                }
                            } else {
                                PlatformManager manager = getPlatformManager(platform);
                                if (manager != null && manager.isSdkValid()) {
                                    manager.makeAd(data, adKind, platformAdKind);
                                }
                            }
                        }
                    }
                });

                // Locations named by no kept ad entry are removed whole. Within kept locations,
                // objects not equal to one in the new list are removed. Entries claimed by the
                // extended listener or naming an unknown platform are never collected, so pooled
                // objects matching them are pruned as well.
                AdObjectPool.prune(new AdObjectPool.PoolFilter() {
                    @Override
                    public boolean isLocationRemoved(String key) {
                        List list = locationObjects.get(key);
                        return list == null;
                    }

                    @Override
                    public boolean isObjectRemoved(String key, AdObject item) {
                        List list = locationObjects.get(key);
                        return list == null || !list.contains(item);
                    }
                });
            }
        }
    }

    /**
     * Applies to entries processed after the call; set it before init if it should see the first
     * config.
     */
    public void setExtendedConfigListener(ExtendedConfigListener listener) {
        extendedConfigListener = listener;
    }

    /**
     * Uses the same gate order as showInterstitial, with two differences: the cap is the app_back
     * kind's, and the gap is measured from backgroundTime against the app_back kind interval,
     * which tests how long the app was away. Passing every gate opens AppBackLoadingActivity and
     * returns its result. No time or skip count is reset here; lastShowTimes changes only when the
     * ad later reports a close or click.
     */
    public boolean showAppBackAd(String adLocation) {
        boolean result = false;

        if (!adConfig.isAppBackEnable()) {
            AdLog.log("AppBackAd not enable");
        } else {
            int maxLimit = adConfig.getMaxShowTimes(AdKind.app_back);
            Log.i("EventLogUtil" , "adlib_showAppBackAd max show times" + adConfig.getShowCount(AdKind.app_back)+"/"+maxLimit);
            if (maxLimit <= 0 || adConfig.getShowCount(AdKind.app_back)<maxLimit) {
                long current = System.currentTimeMillis();
                // Example: an app-back interval of 30000 with the app backgrounded 10000 ms before
                // this call gives dif 10000 < 30000, so a short trip away shows nothing.
                long dif = current - backgroundTime;
                if (dif < adConfig.getAdKindIntervalTime(AdKind.app_back)) {
                    AdLog.event("not out all location interval time", new AdLog.LogParams("location",adLocation).add("interval 10s",""+(int)(dif/10000)));
                    AdLog.log("not out all location interval time:"+adLocation, "interval 10s",""+(int)(dif/10000));
                } else {
                    if (!checkIntervalCount(adLocation)) {
                        recordIntervalCount(adLocation);
                    } else {
                        if (checkShowProbability(adLocation)) {
                            if (checkIntervalTime(adLocation)) {
                                result = AppBackLoadingActivity.show(getCurActivity(), adLocation);
                            }
                        }
                    }
                }
            } else {
                AdLog.event("reach appbackad max show times", new AdLog.LogParams("location",adLocation).add("max_limit",""+maxLimit));
            }
        }

        return result;
    }

    /**
     * Same gates as showAppBackAd, but instead of opening the loading screen it tries the pooled
     * app-back items at once, as showInterstitial does. On success it stamps the location's last
     * show time and resets its skip count to 0.
     */
    public boolean showAppBackAdNoLoad(String adLocation) {
        AdLog.log("call showAppBackAd: start");
        boolean result = false;

        if (!adConfig.isAppBackEnable()) {
            AdLog.log("AppBackAd not enable");
        } else {
            int maxLimit = adConfig.getMaxShowTimes(AdKind.app_back);
            Log.i("EventLogUtil", "adlib_showAppBackAdNoLoad max show times" + adConfig.getShowCount(AdKind.app_back) + "/" + maxLimit);
            if (maxLimit <= 0 || adConfig.getShowCount(AdKind.app_back) < maxLimit) {
                long current = System.currentTimeMillis();
                long dif = current - backgroundTime;
                if (dif < adConfig.getAdKindIntervalTime(AdKind.app_back)) {
                    AdLog.event("not out all location interval time", new AdLog.LogParams("location", adLocation).add("interval 10s", "" + (int) (dif / 10000)));
                    AdLog.log("not out all location interval time:" + adLocation, "interval 10s", "" + (int) (dif / 10000));
                } else {
                    if (!checkIntervalCount(adLocation)) {
                        recordIntervalCount(adLocation);
                    } else {
                        if (checkShowProbability(adLocation)) {
                            if (checkIntervalTime(adLocation)) {
                                reloadConfigIfEmpty();
                                SerialAdChain chain = new SerialAdChain(adLocation);
                                List<InterstitialAdItem> ads = AdObjectPool.getAppBackAds(adLocation);
                                int count = 0;
                                int total = ads.size();
                                String shownAdId = null;
                                String maxPriorityAdPlatform = null;
                                result = false;
                                for (InterstitialAdItem item : ads) {
                                    if (item.isValid()) {
                                        count++;
                                        if (!result && item.show(getCurActivity())) {
                                            result = true;
                                            maxPriorityAdPlatform = item.getPlatform().getName();
                                            shownAdId = item.getId();
                                            if (!adConfig.isMultiAdEnabled()) {
                                                break;
                                            } else {
                                                result = true;
                                            }
                                        } else if (item.isSerial()) {
                                            chain.add(item);
                                        }
                                    } else if (item.isSerial()) {
                                        chain.add(item);
                                    } else {
                                        item.loadAd();
                                    }
                                }
                                AdLog.event("call showAppBackAd: " + adLocation + " return " + result, new AdLog.LogParams("prepare_all", "" + count + "/" + total)
                                        .add("all", "" + total)
                                        .add("network", CommUtil.getNetworkTypeText(curActivity))
                                        .add("param", appVersion + "--" + adLocation + " " + total + " ADs show " + maxPriorityAdPlatform + ": " + shownAdId));

                                if (result) {
                                    lastAppBackTime = System.currentTimeMillis();
                                    lastShowTimes.put(adLocation, lastAppBackTime);
                                    intervalShowCounts.put(adLocation, 0);
                                }

                            }
                        }
                    }
                }
            } else {
                AdLog.event("reach appbackad max show times", new AdLog.LogParams("location", adLocation).add("max_limit", "" + maxLimit));
            }
        }

        return result;
    }

    /**
     * When any banner finishes loading, a location that BannerManager marks as pending is loaded
     * again, this time passing this helper. Other kinds are ignored.
     */
    @Override
    public void onAdLoaded(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
        if (adKind == AdKind.banner) {
            if (bannerManager != null && bannerManager.isPending(adLocation)) {
                bannerManager.load(this, adLocation);
            }
        }
    }

    /**
     * Load failures change no state in this class.
     */
    @Override
    public void onAdLoadFailed(AdPlatform adPlatform, AdKind adKind, String adLocation, String id, int errorCode, String errorMsg) {

    }

    /**
     * Records the kind as current so isFullScreenAdShowing can see it, and counts the show in
     * AdConfig so the cap checks include it. It also logs one summary event per kind; video and
     * reward_video share one event.
     */
    @Override
    public void onAdDisplayed(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
        currentAdKind = adKind;
        adConfig.recordShown(adKind);
        if (adKind == AdKind.interstitial) {
            AdLog.event(EventLevel.important,"all_interstitial_displayed");
        } else if (adKind == AdKind.banner) {
            AdLog.event(EventLevel.important,"all_banner_displayed");
        } else if (adKind == AdKind.app_back) {
            AdLog.event(EventLevel.important,"all_appback_displayed");
        } else if (adKind == AdKind.video || adKind == AdKind.reward_video) {
            AdLog.event(EventLevel.important,"all_reward_video_displayed");
        }
    }

    /**
     * Display failures change no state here.
     */
    @Override
    public void onAdDisplayFailed(AdPlatform adPlatform, AdKind adKind, String adLocation, String id, int errorCode, String errorMsg) {
    }

    /**
     * Clears currentAdKind only when the closed kind matches, so closing a banner does not clear
     * the state of a full-screen ad. Interstitial and app-back closes stamp the times again, so
     * the interval gates count from the close rather than the show.
     */
    @Override
    public void onAdClosed(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
        if (adKind == currentAdKind) {
            currentAdKind = null;
        }
        if (adKind == AdKind.interstitial) {
            lastInterstitialTime = System.currentTimeMillis();
            lastShowTimes.put(adLocation, lastInterstitialTime);
        } else if (adKind == AdKind.app_back) {
            lastAppBackTime = System.currentTimeMillis();
            lastShowTimes.put(adLocation, lastAppBackTime);
        }
    }

    /**
     * Clicks stamp the same times as closes, which pushes back the next interstitial or app-back
     * ad at that location.
     */
    @Override
    public void onAdClicked(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
        if (adKind == AdKind.interstitial) {
            lastInterstitialTime = System.currentTimeMillis();
            lastShowTimes.put(adLocation, lastInterstitialTime);
        } else if (adKind == AdKind.app_back) {
            lastAppBackTime = System.currentTimeMillis();
            lastShowTimes.put(adLocation, lastAppBackTime);
        }
    }

    /**
     * Only video and reward_video completions are logged.
     */
    @Override
    public void onVideoAdComplete(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
        if (adKind == AdKind.video || adKind == AdKind.reward_video) {
            AdLog.event(EventLevel.important,"all_video_complete");
        }
    }

    /**
     * Registered with AdCore in init. Each method only forwards to the outer method of the same
     * name.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
            AdManageHelper.this.onAdLoaded(adPlatform, adKind, adLocation, id);
        }

        @Override
        public void onAdLoadFailed(AdPlatform adPlatform, AdKind adKind, String adLocation, String id, int errorCode, String errorMsg) {
            AdManageHelper.this.onAdLoadFailed(adPlatform, adKind, adLocation, id, errorCode, errorMsg);
        }

        @Override
        public void onAdDisplayed(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
            AdManageHelper.this.onAdDisplayed(adPlatform, adKind, adLocation, id);
        }

        @Override
        public void onAdDisplayFailed(AdPlatform adPlatform, AdKind adKind, String adLocation, String id, int errorCode, String errorMsg) {
            AdManageHelper.this.onAdDisplayFailed(adPlatform, adKind, adLocation, id, errorCode, errorMsg);
        }

        @Override
        public void onAdClicked(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
            AdManageHelper.this.onAdClicked(adPlatform, adKind, adLocation, id);
        }

        @Override
        public void onAdClosed(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
            AdManageHelper.this.onAdClosed(adPlatform, adKind, adLocation, id);
        }
    };

    /**
     * Registered alongside adListener. It forwards the same events plus video completion, so the
     * outer methods are the one place where ad events are handled.
     */
    private VideoAdListener videoAdListener = new VideoAdListener() {
        @Override
        public void onVideoAdComplete(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
            AdManageHelper.this.onVideoAdComplete(adPlatform, adKind, adLocation, id);
        }

        @Override
        public void onAdLoaded(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
            AdManageHelper.this.onAdLoaded(adPlatform, adKind, adLocation, id);
        }

        @Override
        public void onAdLoadFailed(AdPlatform adPlatform, AdKind adKind, String adLocation, String id, int errorCode, String errorMsg) {
            AdManageHelper.this.onAdLoadFailed(adPlatform, adKind, adLocation, id, errorCode, errorMsg);
        }

        @Override
        public void onAdDisplayed(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
            AdManageHelper.this.onAdDisplayed(adPlatform, adKind, adLocation, id);
        }

        @Override
        public void onAdDisplayFailed(AdPlatform adPlatform, AdKind adKind, String adLocation, String id, int errorCode, String errorMsg) {
            AdManageHelper.this.onAdDisplayFailed(adPlatform, adKind, adLocation, id, errorCode, errorMsg);
        }

        @Override
        public void onAdClicked(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
            AdManageHelper.this.onAdClicked(adPlatform, adKind, adLocation, id);
        }

        @Override
        public void onAdClosed(AdPlatform adPlatform, AdKind adKind, String adLocation, String id) {
            AdManageHelper.this.onAdClosed(adPlatform, adKind, adLocation, id);
        }
    };
}
