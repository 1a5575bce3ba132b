/*
 * Builds an AdMob banner view on load and wires in the shared AdMob listener, so load, open, click
 * and close reach the ad. createView then returns that view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.admob.AdMobPlatformManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * An AdMob banner (320x50); the same view serves every show.
 */
public class AdMobBannerLoader extends AdLoader {
    private AdView adView;

    public AdMobBannerLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    public void load(Context context) {
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adObject.getId());
        adView.setAdListener(AdMobInterstitialLoader.listenerFor(adObject));
        adView.loadAd(AdMobPlatformManager.makeAdRequest(context, null));
    }

    @Override
    public View createView(Context context) {
        // Returns null before load and the same AdView on every later call; Android lets a view
        // have one parent, so it must be detached before it is added elsewhere.
        return adView;
    }
}
