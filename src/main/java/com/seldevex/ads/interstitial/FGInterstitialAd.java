package com.seldevex.ads.interstitial;

import android.content.Context;
import android.graphics.Point;

import com.seldevex.ads.comm.FGAdError;
import com.seldevex.ads.utils.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.AdData;
import unnamed.AdLimitManager;
import unnamed.DeviceUtil;
import unnamed.Logger;
import unnamed.StringUtil;

/**
 * An interstitial ad that can be shown at any point in your app to a user.
 * FGInterstitialAd is a specific Interstitial ad which need to fetch data from server to get AD information.
 */
public class FGInterstitialAd {

  private Context context;
  private String adUnitId;
  private AdData adData = null;
  private boolean isLoading = false;
  private InterstitialAdListener adListener;

  /**
   * Creates a new interstitial with the application's {@link android.content.Context} and ad unit id.
   *
   * @param context the application's {@link android.content.Context}.
   * @param adUnitId the ad unit ID for interstitial.
   */
  public FGInterstitialAd(Context context, String adUnitId) {
    this.context = context;
    this.adUnitId = adUnitId;
  }

  private synchronized void setLoading(boolean value) {
    this.isLoading = value;
  }


  /**
   * Releases the loaded AD data.
   * The next {@link #load()} then fetches the latest resources.
   */
  public void destroy() {
    if (adData != null) {
      adData.destroy();
      adData = null;
    }
  }

  /** return the original Ad Unit ID set in constructor or the Ad Unit ID set in {@link #setAdUnitId(String)}. */
  public String getAdUnitId() {
    return adUnitId;
  }

  /** check if is loading data in progress. */
  public synchronized boolean isLoading() {
    return isLoading;
  }

  /** check if the interstitial ad is ready to display. */
  public boolean isReady() {
    return adData != null;
  }

  /**
   * Load a new advertisement for the interstitial.
   * This method will check the display limit and send a HTTP request to get server information,
   * or direct send {@link InterstitialAdListener#onInterstitialReady(FGInterstitialAd)} if AD resource data is already exists.
   */
  public void load() {
    if (adData != null) {
      if (adListener != null) {
        adListener.onInterstitialReady(this);
      }
    } else if (context == null) {
      if (adListener != null) {
        adListener.onInterstitialFailed(this, FGAdError.CODE_ERROR);
      }
    } else if (getAdUnitId() == null) {
      if (adListener != null) {
        adListener.onInterstitialFailed(this, FGAdError.INVALID_ID);
      }
    } else if (!AdLimitManager.get(context).canShow(getAdUnitId())) {
      if (adListener != null) {
        adListener.onInterstitialFailed(this, FGAdError.LIMIT);
      }
    } else if (!isLoading()) {
      setLoading(true);

      HashMap<String, String> params = new HashMap<>();
      Point screenSize = DeviceUtil.getScreenSize(context);

      params.put("aid", getAdUnitId());
      params.put("packagename", context.getPackageName());
      params.put("version", "" + DeviceUtil.getVersionCode(context));
      params.put("platform", "android");
      params.put("orientation", "0");
      params.put("w", "" + screenSize.x);
      params.put("h", "" + screenSize.y);

      HttpUtil.requestAsync(System.getProperty("seldevex.ad.url", "http://adserver.example/ads/online/config"), params, new HttpUtil.RequestListener() {
        @Override
        public void onFailure(int statusCode, String msg) {
          setLoading(false);
          Logger.log("get request fail: " + statusCode + "--" + msg);

          if (adListener != null) {
            adListener.onInterstitialFailed(FGInterstitialAd.this, FGAdError.NETWORK_ERROR);
          }
        }

        @Override
        public void onSuccess(int statusCode, String result) {
          try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("code") == 200) {
              AdData data = AdData.fromJson(json.getJSONObject("data"));
              data.setMainImage(ImageLoader.getInstance().loadImageSync(data.getMainImageUrl()));
              data.setSecondImage(ImageLoader.getInstance().loadImageSync(data.getSecondImageUrl()));

              if (data.getMainImage() != null) {
                adData = data;
                try {
                  if (DeviceUtil.isPackageInstalled(context, data.getTargetPackage())) {
                    AdLimitManager.get(context).setBlocked(getAdUnitId(), true);
                  }
                } catch (Exception ignore) {
                  // failures of the package check are ignored
                }

                if (adListener != null) {
                  adListener.onInterstitialReady(FGInterstitialAd.this);
                }

              } else if (adListener != null) {
                adListener.onInterstitialFailed(FGInterstitialAd.this, FGAdError.INVALID_IMAGE);
              }
            } else {
              if (adListener != null) {
                adListener.onInterstitialFailed(FGInterstitialAd.this, FGAdError.SERVER_ERROR);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
            if (adListener != null) {
              adListener.onInterstitialFailed(FGInterstitialAd.this, FGAdError.NETWORK_ERROR);
            }
          }

          setLoading(false);
        }
      });
    }
  }

  /**
   * Sets an AdListener for this ad. The AdListener can be used to listen to events for
   * the ad's lifecycle, such as being dismissed or showing an error. To remove the AdListener,
   * pass null to this method.
   *
   * @param listener the InterstitialAdListener to use for this ad.
   */
  public void setAdListener(InterstitialAdListener listener) {
    this.adListener = listener;
  }

  /**
   * Set the original Ad Unit ID set in constructor to a new ID.
   * This Ad Unit ID would be used in {@link #load()} method to deliver request.
   * @param newAdUnitId set this id to override previous AD Unit ID.
   */
  public void setAdUnitId(String newAdUnitId) {
    if (!StringUtil.isSame(adUnitId, newAdUnitId)) {
      destroy();
    }

    adUnitId = newAdUnitId;
  }

  /**
   * Displays the interstitial to the user. Should only be called if {@link #isReady()} returns true.
   */
  public boolean show() {
    boolean result = false;
    if (AdLimitManager.get(context).canShow(getAdUnitId()) && adData != null && context != null) {
      try {
        if (FGInterstitialActivity.show(context, adData, new FGInterstitialView.InterstitialViewClickListener() {
          @Override
          public void onClickAd() {
            if (adListener != null) {
              adListener.onInterstitialClicked(FGInterstitialAd.this);
            }
          }

          @Override
          public void onClose() {
            if (adListener != null) {
              adListener.onInterstitialDismissed(FGInterstitialAd.this);
            }
          }
        })) {
          int displayCount = AdLimitManager.get(context).getDisplayCount(getAdUnitId());
          if (adData.getDisplayLimit() > 0 && displayCount >= adData.getDisplayLimit()) {
            // display count is over the limit
            AdLimitManager.get(context).setBlocked(getAdUnitId(), true);
          }

          if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
          }
          result = true;
        }
      } catch (Throwable ex) {
          ex.printStackTrace();
      }
    }

    return result;
  }
}
