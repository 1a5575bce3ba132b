package com.brinedor.adlib.platforms;

/**
 * Ad networks. The short name is the "platform" value of a config entry; the name is what the
 * events report.
 */
public enum AdPlatform {
    admob(1, "AdMob", "admob"),
    adcolony(2, "AdColony", "adcolony"),
    fotoad(3, "Fotoad", "fotoad"),
    heyzap(4, "Heyzap", "heyzap"),
    iron_source(5, "IronSource", "iron_source"),
    iron_source_demand(6, "IronSourceDemand", "iron_source_demand"),
    mobvista(7, "Mobvista", "mobvista"),
    seldevex(8, "SeldeVex", "seldevex"),
    tapjoy(9, "Tapjoy", "tapjoy"),
    unity_ads(10, "UnityAds", "unity_ads"),
    vungle(11, "Vungle", "vungle");

    private final int value;
    private final String name;
    private final String shortName;

    AdPlatform(int value, String name, String shortName) {
        this.value = value;
        this.name = name;
        this.shortName = shortName;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public interface PlatformCallback {
        void onPlatform(AdPlatform platform);
    }

    /**
     * Calls back once for each platform, in declaration order.
     */
    public static void foreach(PlatformCallback callback) {
        for (AdPlatform platform : values()) {
            callback.onPlatform(platform);
        }
    }

    /**
     * The platform of a config entry, ignoring case; null when unknown.
     */
    public static AdPlatform fromShortName(String shortName) {
        for (AdPlatform platform : values()) {
            if (platform.shortName.equalsIgnoreCase(shortName)) {
                return platform;
            }
        }
        return null;
    }
}
