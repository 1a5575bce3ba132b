package unnamed;

import com.brinedor.adlib.model.AdObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a location's serial ads one after another, in the order added: each gets the wait of its
 * serial_group (sys_serial_max_wait_time) to load before the next is tried, and the chain stops
 * once one is ready. It starts by itself after the first add, when the adding call is over.
 */
public class SerialAdChain implements Runnable {
    private final String location;
    private final List<AdObject> ads = new ArrayList<AdObject>();
    private AdObject current;

    public SerialAdChain(String location) {
        this.location = location;
    }

    public void add(AdObject ad) {
        ads.add(ad);
        if (ads.size() == 1) {
            AdCore.getInstance().post(this);
        }
    }

    @Override
    public void run() {
        if (ads.isEmpty() || (current != null && current.isValid())) {
            return;
        }
        current = ads.remove(0);
        if (!current.isValid()) {
            current.loadAd();
            AdCore.getInstance().postDelayed(this, AdConfig.getInstance(AdCore.getInstance().getApplicationContext())
                    .getSerialMaxWaitTime(location, current.getSerialGroup()));
        }
    }
}
