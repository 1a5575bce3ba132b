/*
 * Keeps a process-wide static map from location to a list of ads ordered by priority. Every method
 * synchronizes on the class, and readers get copies, so callers can iterate without holding the
 * lock. addToPool inserts an ad in priority order and prune removes entries by filter. The typed
 * getters filter a copy of one location's list by class, and for interstitial items also by kind.
 */
package unnamed;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The library's ads by location, each location's list highest priority first. The getters give
 * copies, empty for an unknown location.
 */
public class AdObjectPool {
    /**
     * LinkedHashMap keeps locations in the order they were first added, which is the order
     * getLocations returns.
     */
    private static final Map<String, List<AdObject>> pool = new LinkedHashMap<String, List<AdObject>>();

    /**
     * prune asks isLocationRemoved first, and asks isObjectRemoved only for the ads of locations
     * it keeps.
     */
    public interface PoolFilter {
        boolean isLocationRemoved(String location);

        boolean isObjectRemoved(String location, AdObject item);
    }

    public static synchronized boolean isEmpty() {
        return pool.isEmpty();
    }

    public static synchronized void clear() {
        pool.clear();
    }

    /**
     * Adds the ad after those of its location with the same or a higher priority; an ad already
     * there is not added again.
     */
    public static synchronized void addToPool(AdObject ad) {
        List<AdObject> list = pool.get(ad.getLocation());
        if (list == null) {
            list = new ArrayList<AdObject>();
            pool.put(ad.getLocation(), list);
        }
        // The duplicate check uses the list's contains, that is AdObject equality, and it runs
        // after the location's list is created.
        if (list.contains(ad)) {
            return;
        }
        int index = 0;
        // Equal priorities go after the existing ones. Example: priorities [5,3,3,1] and a new ad
        // of 3: the index passes 5, 3 and 3 and stops at 1, so index 3 gives [5,3,3,new,1], and
        // the earlier-added ads keep winning ties.
        while (index < list.size() && list.get(index).getPriority() >= ad.getPriority()) {
            index++;
        }
        list.add(index, ad);
    }

    /**
     * Drops the locations and the ads the filter names.
     */
    public static synchronized void prune(PoolFilter filter) {
        for (Iterator<Map.Entry<String, List<AdObject>>> it = pool.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<AdObject>> entry = it.next();
            // A location whose ads are all removed one by one keeps an empty list, so getLocations
            // still returns it.
            if (filter.isLocationRemoved(entry.getKey())) {
                it.remove();
                continue;
            }
            for (Iterator<AdObject> ads = entry.getValue().iterator(); ads.hasNext(); ) {
                if (filter.isObjectRemoved(entry.getKey(), ads.next())) {
                    ads.remove();
                }
            }
        }
    }

    /**
     * The locations that have ads, in the order they were first filled.
     */
    public static synchronized List<String> getLocations() {
        return new ArrayList<String>(pool.keySet());
    }

    public static synchronized List<AdObject> getAds(String location) {
        List<AdObject> list = pool.get(location);
        return list == null ? new ArrayList<AdObject>() : new ArrayList<AdObject>(list);
    }

    /**
     * Copies through the public getAds, re-entering the class lock, which Java allows. A null kind
     * accepts any kind of the given class.
     */
    private static synchronized <T> List<T> getAds(String location, Class<T> type, AdKind kind) {
        List<T> result = new ArrayList<T>();
        for (AdObject ad : getAds(location)) {
            if (type.isInstance(ad) && (kind == null || ad.getAdKind() == kind)) {
                result.add(type.cast(ad));
            }
        }
        return result;
    }

    public static List<InterstitialAdItem> getInterstitialAds(String location) {
        // Interstitial and app_back ads are both InterstitialAdItem, so only the kind separates
        // these two getters.
        return getAds(location, InterstitialAdItem.class, AdKind.interstitial);
    }

    public static List<InterstitialAdItem> getAppBackAds(String location) {
        return getAds(location, InterstitialAdItem.class, AdKind.app_back);
    }

    public static List<BannerAdItem> getBannerAds(String location) {
        return getAds(location, BannerAdItem.class, null);
    }

    public static List<NativeAdItem> getNativeAds(String location) {
        return getAds(location, NativeAdItem.class, null);
    }

    public static List<VideoAdItem> getVideoAds(String location) {
        return getAds(location, VideoAdItem.class, null);
    }
}
