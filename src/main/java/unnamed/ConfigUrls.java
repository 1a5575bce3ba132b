package unnamed;

/**
 * Addresses of the library's servers. The config address is the system property
 * "adlib.config.url" when set (tests and local runs point it at this machine). Not final: it is
 * read once per process, so tests that start their own server set it.
 */
public class ConfigUrls {
    public static String AD_CONFIG = System.getProperty("adlib.config.url", "https://adconfig.example/adlib/config");
}
