package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.common.VideoAdListener;
import com.brinedor.adlib.model.AdObject;
import com.mopub.nativeads.ViewBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library's runtime: the main-thread handler, the run-time switches and the listeners that
 * the ads' events go to.
 */
public class AdCore {
    public static final int LOADED = 0;
    public static final int LOAD_FAILED = 1;
    public static final int DISPLAYED = 2;
    public static final int DISPLAY_FAILED = 3;
    public static final int CLICKED = 4;
    public static final int CLOSED = 5;
    public static final int COMPLETED = 6;
    /**
     * Log names of the events, by number.
     */
    public static final String[] EVENT_NAMES = {"loaded", "load_failed", "displayed", "display_failed", "clicked",
            "closed", "completed"};

    private static AdCore instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdListener> listeners = new CopyOnWriteArrayList<AdListener>();
    private Context applicationContext;
    private boolean testMode = false;
    private boolean debug = false;
    private boolean networkConnected = false;

    public static synchronized AdCore getInstance() {
        if (instance == null) {
            instance = new AdCore();
        }
        return instance;
    }

    /**
     * Runs the task now on the main thread, or posts it there from any other thread.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getInstance().post(task);
        }
    }

    /**
     * Runs the task on the main thread after delayMillis.
     */
    public static void runDelayed(Runnable task, long delayMillis) {
        getInstance().postDelayed(task, delayMillis);
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * A listener added twice gets each event once.
     */
    public void addAdListener(AdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdListener(AdListener listener) {
        listeners.remove(listener);
    }

    /**
     * Hands an ad's event to the listeners: the events of video and reward_video ads to the
     * VideoAdListeners, those of other kinds to the other listeners.
     */
    public void dispatch(AdObject ad, int event, int errorCode, String errorMsg) {
        boolean video = ad.getAdKind() == AdKind.video || ad.getAdKind() == AdKind.reward_video;
        for (AdListener l : listeners) {
            if (video != l instanceof VideoAdListener) {
                continue;
            }
            switch (event) {
                case LOADED:
                    l.onAdLoaded(ad.getPlatform(), ad.getAdKind(), ad.getLocation(), ad.getId());
                    break;
                case LOAD_FAILED:
                    l.onAdLoadFailed(ad.getPlatform(), ad.getAdKind(), ad.getLocation(), ad.getId(), errorCode, errorMsg);
                    break;
                case DISPLAYED:
                    l.onAdDisplayed(ad.getPlatform(), ad.getAdKind(), ad.getLocation(), ad.getId());
                    break;
                case DISPLAY_FAILED:
                    l.onAdDisplayFailed(ad.getPlatform(), ad.getAdKind(), ad.getLocation(), ad.getId(), errorCode, errorMsg);
                    break;
                case CLICKED:
                    l.onAdClicked(ad.getPlatform(), ad.getAdKind(), ad.getLocation(), ad.getId());
                    break;
                case CLOSED:
                    l.onAdClosed(ad.getPlatform(), ad.getAdKind(), ad.getLocation(), ad.getId());
                    break;
                case COMPLETED:
                    if (l instanceof VideoAdListener)
                        ((VideoAdListener) l).onVideoAdComplete(ad.getPlatform(), ad.getAdKind(), ad.getLocation(), ad.getId());
                    break;
            }
        }
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isNetworkConnected() {
        return networkConnected;
    }

    public void setNetworkConnected(boolean connected) {
        networkConnected = connected;
    }

    /**
     * Nothing in the library tells wifi from other networks.
     */
    public void setWifiConnected(boolean connected) {
    }

    /**
     * No MoPub platform is built, so no binder is kept.
     */
    public void setMopubViewBinder(String adLocation, ViewBinder viewBinder) {
    }

    /**
     * A main-thread task that hands its value to run(T).
     */
    public static abstract class MainThreadTask<T> implements Runnable {
        private final T param;

        public MainThreadTask(T param) {
            this.param = param;
        }

        @Override
        public void run() {
            run(param);
        }

        protected abstract void run(T param);
    }
}
