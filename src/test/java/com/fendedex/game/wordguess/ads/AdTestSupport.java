package com.fendedex.game.wordguess.ads;

import static org.junit.Assert.fail;

import android.content.Context;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.NativeAdDisplayHelper;
import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.fendedex.game.wordguess.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import unnamed.AdConfig;
import unnamed.AdCore;
import unnamed.AdInitializer;
import unnamed.AdObjectPool;
import unnamed.BannerManager;

/**
 * Starts each test from a fresh ad library and main activity, and reads what reached Unity
 * (the UnityPlayer stand-in prints "UnitySendMessage AdEvents.method payload").
 */
public final class AdTestSupport {
    private static final ByteArrayOutputStream unity = new ByteArrayOutputStream();

    static {
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (unity) {
                    unity.write(b);
                }
            }
        }, true));
    }

    /**
     * The library's singletons outlive a Robolectric test; each test gets new ones.
     */
    public static ActivityController<UnityPlayerActivity> startApp() {
        try {
            for (Class<?> c : new Class<?>[]{ADManager.class, AdConfig.class, AdCore.class, AdInitializer.class, BannerManager.class}) {
                Field field = c.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AdObjectPool.clear();
        synchronized (unity) {
            unity.reset();
        }
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** The app started and the ad library inited from assets/config.json, as the game does. */
    public static UnityPlayerActivity startWithAds() {
        UnityPlayerActivity activity = startApp().get();
        AdUtil.initAdLib();
        idle();
        return activity;
    }

    /** A load listener that records what it gets: the proxy, or the error message. */
    static NativeAdLoadListener nativeListener(final List<Object> got) {
        return new NativeAdLoadListener() {
            @Override
            public boolean onLoaded(NativeAdProxy proxy) {
                got.add(proxy);
                return true;
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                got.add(errorMsg);
            }
        };
    }

    /** A display helper that records what it gets: the view, or the error code and message. */
    static NativeAdDisplayHelper nativeHelper(final Context context, final List<Object> got) {
        return new NativeAdDisplayHelper() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public int getViewStyle(AdPlatform platform) {
                return 0;
            }

            @Override
            public void onViewPrepared(BaseNativeAdView adView) {
                got.add(adView);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                got.add(errorCode + " " + errorMsg);
            }
        };
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A config stored as if fetched earlier; a version above the bundled 77 is used instead of it.
     */
    public static void storeConfig(int version, String json) {
        AdConfig.getInstance(context()).setConfigData(json);
        AdConfig.getInstance(context()).setConfigVersion(version);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits up to 10 s for count messages to Unity's method whose payload holds all parts, running
     * the main thread's posted work meanwhile.
     */
    static void awaitUnity(int count, String method, String... parts) {
        long end = System.currentTimeMillis() + 10000;
        int found = 0;
        while (System.currentTimeMillis() < end) {
            idle();
            found = 0;
            String text;
            synchronized (unity) {
                text = unity.toString();
            }
            for (String line : text.split("\n")) {
                if (line.startsWith("UnitySendMessage AdEvents." + method + " ") && containsAll(line, parts)) {
                    found++;
                }
            }
            if (found >= count) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("expected " + count + " x " + method + " with " + String.join(", ", parts) + ", got " + found);
    }

    static void awaitUnity(String method, String... parts) {
        awaitUnity(1, method, parts);
    }

    /**
     * All printed since the test's startApp (Unity messages, analytics events, stand-in lines).
     */
    static String printed() {
        synchronized (unity) {
            return unity.toString();
        }
    }

    private static boolean containsAll(String line, String[] parts) {
        for (String part : parts) {
            if (!line.contains(part)) {
                return false;
            }
        }
        return true;
    }

    static String json(String key, String value) {
        return "\"" + key + "\":\"" + value + "\"";
    }
}
