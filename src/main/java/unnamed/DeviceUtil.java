package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.brinedor.adlib.utils.CommUtil;

public class DeviceUtil {

  /** return the screen size in pixels. */
  public static Point getScreenSize(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return new Point(metrics.widthPixels, metrics.heightPixels);
  }

  /** return the app's version code, or 0 if it cannot be read. */
  public static int getVersionCode(Context context) {
    return CommUtil.getAppVerCode(context);
  }

  public static boolean isPackageInstalled(Context context, String packageName) {
    return CommUtil.isAppInstalled(context, packageName);
  }
}
