package unnamed;

import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.platforms.admob.AdMobPlatformManager;
import com.brinedor.adlib.platforms.seldevex.SeldeVexPlatformManager;

public class PlatformFactory {
    /**
     * A new manager for the platform, or null when the library has none for it.
     */
    public static PlatformManager create(AdPlatform platform) {
        switch (platform) {
            case admob:
                return new AdMobPlatformManager();
            case seldevex:
                return new SeldeVexPlatformManager();
            default:
                return null;
        }
    }
}
