package unnamed;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The library's once-a-process setup: the settings store, then the advertising id (read on a
 * worker thread, as the Play services client must be) as the user id.
 */
public class AdInitializer {
    private static AdInitializer instance;

    private Context context;
    private boolean idRequested = false;

    public static synchronized AdInitializer getInstance() {
        if (instance == null) {
            instance = new AdInitializer();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            AdConfig.getInstance(this.context);
        }
    }

    public synchronized void postInit() {
        if (context == null || idRequested) {
            return;
        }
        idRequested = true;
        new BackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdConfig.getInstance(context).setUserId(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
