package unnamed;

import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.platforms.adcolony.AdColonyPlatformManager;
import com.brinedor.adlib.platforms.admob.AdMobPlatformManager;
import com.brinedor.adlib.platforms.heyzap.HeyzapPlatformManager;
import com.brinedor.adlib.platforms.ironsource.ISDemandPlatformManager;
import com.brinedor.adlib.platforms.ironsrc.IronSrcPlatformManager;
import com.brinedor.adlib.platforms.tapjoy.TapjoyPlatformManager;

public class PlatformFactory {
    /**
     * A new manager for the platform, or null when the library has none for it.
     */
    public static PlatformManager create(AdPlatform platform) {
        switch (platform) {
            case admob:
                return new AdMobPlatformManager();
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
