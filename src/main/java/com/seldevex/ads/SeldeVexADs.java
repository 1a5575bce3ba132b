package com.seldevex.ads;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Entry point of the SeldeVex house-ad SDK. */
public class SeldeVexADs {

  private static final String VERSION_NAME = "1.0.0";

  /** return the version name of this SDK. */
  public static String getVersionName() {
    return VERSION_NAME;
  }

  /**
   * Initializes the SDK. The interstitial downloads its images with the universal image loader,
   * which is set up here unless the app has set it up already.
   */
  public static void init(Context context) {
    if (!ImageLoader.getInstance().isInited()) {
      ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }
  }
}
