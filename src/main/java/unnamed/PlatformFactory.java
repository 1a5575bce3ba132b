/*
 * Builds one PlatformManager per ad platform and remembers the latest for each. create makes a
 * fresh manager through the switch and records it, replacing any earlier one; getManager only
 * reads that record. Both are synchronized on the class, so a lookup never sees the map while it
 * is being changed.
 */
package unnamed;

import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.platforms.adcolony.AdColonyPlatformManager;
import com.brinedor.adlib.platforms.admob.AdMobPlatformManager;
import com.brinedor.adlib.platforms.fotoad.FotoadPlatformManager;
import com.brinedor.adlib.platforms.seldevex.SeldeVexPlatformManager;
import com.brinedor.adlib.platforms.heyzap.HeyzapPlatformManager;
import com.brinedor.adlib.platforms.ironsource.ISDemandPlatformManager;
import com.brinedor.adlib.platforms.ironsrc.IronSrcPlatformManager;
import com.brinedor.adlib.platforms.tapjoy.TapjoyPlatformManager;

import java.util.HashMap;
import java.util.Map;

public class PlatformFactory {
    /**
     * Shared by all callers and guarded by the class lock of the two synchronized methods.
     */
    private static final Map<AdPlatform, PlatformManager> managers = new HashMap<AdPlatform, PlatformManager>();

    /**
     * The manager last made for the platform (the ad helper's), or null when none was made.
     */
    public static synchronized PlatformManager getManager(AdPlatform platform) {
        return managers.get(platform);
    }

    /**
     * A new manager for the platform, or null when the library has none for it.
     */
    public static synchronized PlatformManager create(AdPlatform platform) {
        PlatformManager manager = make(platform);
        // A null from make is stored as well, so getManager then returns null for that platform,
        // just as when nothing was made.
        managers.put(platform, manager);
        return manager;
    }

    private static PlatformManager make(AdPlatform platform) {
        // A null platform throws a NullPointerException here, since a switch on an enum reads its
        // ordinal.
        switch (platform) {
            case admob:
                return new AdMobPlatformManager();
            case fotoad:
                return new FotoadPlatformManager();
            case seldevex:
                return new SeldeVexPlatformManager();
            case iron_source:
                return new IronSrcPlatformManager();
            case iron_source_demand:
                return new ISDemandPlatformManager();
            case adcolony:
                return new AdColonyPlatformManager();
            case heyzap:
                return new HeyzapPlatformManager();
            case tapjoy:
                return new TapjoyPlatformManager();
            default:
                return null;
        }
    }
}
