/*
 * Shows a native ad full screen in its own activity. start parks the ad and its proxy in static
 * fields and launches the activity; onCreate takes them, clears the fields, puts the subclass's
 * createAdView result under a close button and reports the ad displayed. onDestroy reports it
 * closed. Only one hand-off can be pending: a second start before the first activity is created
 * overwrites it.
 */
package com.brinedor.adlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;

import unnamed.AdCore;

/**
 * A native ad shown full screen as an interstitial, with a close button. Opening reports the ad
 * displayed, leaving reports it closed.
 */
public abstract class BaseInterstitialActivity extends Activity {
    /**
     * Hand-off slots between start and the next onCreate, which reads them and sets them back to
     * null.
     */
    private static AdObject pendingAd;
    private static NativeAdProxy pendingProxy;
    private AdObject ad;

    /**
     * Opens activityClass over from for the ad; false without an activity or an ad.
     */
    public static boolean start(Activity from, Class<? extends Activity> activityClass, AdObject ad, NativeAdProxy proxy) {
        if (from == null || proxy == null) {
            return false;
        }
        pendingAd = ad;
        pendingProxy = proxy;
        from.startActivity(new Intent(from, activityClass));
        return true;
    }

    protected abstract View createAdView(NativeAdProxy proxy);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taking and clearing the slots in one step means a later onCreate, such as after the
        // activity is recreated, finds null and finishes at once.
        ad = pendingAd;
        NativeAdProxy proxy = pendingProxy;
        pendingAd = null;
        pendingProxy = null;
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.addView(createAdView(proxy), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(this);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        ad.report(AdCore.DISPLAYED, 0, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ad stays null when onCreate finished early, so no closed report goes out for an ad that
        // was never displayed.
        if (ad != null) {
            ad.report(AdCore.CLOSED, 0, null);
        }
    }
}
