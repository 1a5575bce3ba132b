package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps, per ad unit, how often it was clicked and displayed and whether it is blocked. */
public class AdLimitManager {

  private static AdLimitManager instance;

  private final Context context;
  private final SharedPreferences prefs;

  private AdLimitManager(Context context) {
    this.context = context;
    this.prefs = context.getSharedPreferences("seldevex_ad_limits", Context.MODE_PRIVATE);
  }

  public static synchronized AdLimitManager get(Context context) {
    Context app = context.getApplicationContext();
    if (instance == null || instance.context != app) {
      instance = new AdLimitManager(app);
    }
    return instance;
  }

  /** return true unless the ad unit is blocked. */
  public boolean canShow(String unitId) {
    return !prefs.getBoolean("blocked_" + unitId, false);
  }

  public void setBlocked(String unitId, boolean blocked) {
    prefs.edit().putBoolean("blocked_" + unitId, blocked).apply();
  }

  /** Records one click of the ad unit (its callers call it once per click); return the clicks so far. */
  public int getClickCount(String unitId) {
    return count("clicks_" + unitId);
  }

  /** Records one display of the ad unit (its callers call it once per display); return the displays so far. */
  public int getDisplayCount(String unitId) {
    return count("displays_" + unitId);
  }

  private synchronized int count(String key) {
    int value = prefs.getInt(key, 0) + 1;
    prefs.edit().putInt(key, value).apply();
    return value;
  }
}
