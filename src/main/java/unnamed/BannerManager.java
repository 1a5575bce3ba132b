package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brinedor.adlib.common.AdOption;

import java.util.HashMap;
import java.util.Map;

/**
 * The banners on screen, one per location, and the banner loads waiting to be shown. A banner
 * shown for an activity sits at the bottom of its content; for another context (a dialog's) it
 * gets its own window at the bottom, above the dialog.
 */
public class BannerManager {
    private static BannerManager instance;

    private final Map<String, View> views = new HashMap<String, View>();
    private final Map<String, BannerAdItem> items = new HashMap<String, BannerAdItem>();
    private final Map<View, WindowManager> windows = new HashMap<View, WindowManager>();
    /**
     * Where each location's banner goes once loaded: a Context or a ViewGroup.
     */
    private final Map<String, Object> pending = new HashMap<String, Object>();

    public static synchronized BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    public static int getBannerHeightDip(Context context) {
        return 50;
    }

    /**
     * False while the ad is on screen for another location.
     */
    public boolean canShow(BannerAdItem item) {
        return !items.containsValue(item) || items.get(item.getLocation()) == item;
    }

    public void show(Context context, View view, BannerAdItem item) {
        detach(view);
        if (context instanceof Activity) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        } else {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(view, params);
            windows.put(view, windowManager);
        }
        shown(view, item);
    }

    public void show(ViewGroup parent, View view, BannerAdItem item) {
        detach(view);
        parent.addView(view);
        shown(view, item);
    }

    private void shown(View view, BannerAdItem item) {
        view.setVisibility(View.VISIBLE);
        views.put(item.getLocation(), view);
        items.put(item.getLocation(), item);
        pending.remove(item.getLocation());
        item.report(AdCore.DISPLAYED, 0, null);
    }

    private void detach(View view) {
        WindowManager windowManager = windows.remove(view);
        if (windowManager != null) {
            windowManager.removeView(view);
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Takes the location's banner off the screen and reports it closed.
     */
    public void removeBanner(String location) {
        View view = views.remove(location);
        BannerAdItem item = items.remove(location);
        if (view != null) {
            detach(view);
            item.report(AdCore.CLOSED, 0, null);
        }
    }

    /**
     * Hides every banner; the next show of a location shows it again.
     */
    public void hideBanner() {
        for (View view : views.values()) {
            view.setVisibility(View.GONE);
        }
    }

    public boolean isShowing(String location) {
        View view = views.get(location);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * A load for the location waits and one of its banners is still loading.
     */
    public boolean isLoading(String location) {
        if (pending.containsKey(location)) {
            for (BannerAdItem item : AdObjectPool.getBannerAds(location)) {
                if (item.isLoading()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isPending(String location) {
        return pending.containsKey(location);
    }

    /**
     * Loads the location's banners, to be shown with context once one is loaded.
     */
    public void load(Context context, String location) {
        pending.put(location, context);
        loadAds(location);
    }

    public void load(ViewGroup parent, String location) {
        pending.put(location, parent);
        loadAds(location);
    }

    /**
     * A banner of the location has loaded: shows it through option where the waiting load asked.
     */
    public void load(AdOption option, String location) {
        Object target = pending.remove(location);
        if (target instanceof ViewGroup) {
            option.showBanner((ViewGroup) target, location);
        } else if (target instanceof Context) {
            option.showBanner((Context) target, location);
        }
    }

    private static void loadAds(String location) {
        for (BannerAdItem item : AdObjectPool.getBannerAds(location)) {
            item.loadAd();
        }
    }
}
