package com.brinedor.adlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.List;

import unnamed.AdConfig;
import unnamed.AdObjectPool;
import unnamed.InterstitialAdItem;

/**
 * The loading screen shown when the user comes back to the app: it loads the location's app_back
 * ads, shows the first that is ready and closes; after the configured wait it closes without one.
 */
public class AppBackLoadingActivity extends Activity implements Runnable {
    private static final String EXTRA_LOCATION = "location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String location;
    private long deadline;

    /**
     * @return false when there is no activity to start from
     */
    public static boolean show(Activity from, String location) {
        if (from == null) {
            return false;
        }
        Intent intent = new Intent(from, AppBackLoadingActivity.class);
        intent.putExtra(EXTRA_LOCATION, location);
        from.startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        location = getIntent().getStringExtra(EXTRA_LOCATION);
        deadline = System.currentTimeMillis() + AdConfig.getInstance(this).getAppBackLoadingWaitSeconds() * 1000L;
        for (InterstitialAdItem item : AdObjectPool.getAppBackAds(location)) {
            item.loadAd();
        }
        handler.post(this);
    }

    /**
     * Checks the ads until one is shown or the wait is over.
     */
    @Override
    public void run() {
        List<InterstitialAdItem> ads = AdObjectPool.getAppBackAds(location);
        for (InterstitialAdItem item : ads) {
            if (item.isValid() && item.show(this)) {
                finish();
                return;
            }
        }
        if (System.currentTimeMillis() >= deadline) {
            finish();
        } else {
            handler.postDelayed(this, 200);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }
}
