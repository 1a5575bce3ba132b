package unnamed;

/**
 * Addresses of the library's servers. The config address is the system property
 * "adlib.config.url" when set (tests and local runs point it at this machine).
 */
public class ConfigUrls {
    public static final String AD_CONFIG = System.getProperty("adlib.config.url", "https://adconfig.example/adlib/config");
}
