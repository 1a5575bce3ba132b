package com.seldevex.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import unnamed.AdData;
import unnamed.AdLimitManager;

/**
 * Activity that displays an FGInterstitialView with the advertisement.
 *
 * <p>It has to be declared in the application's AndroidManifest.xml to be started.
 */
public class FGInterstitialActivity
        extends Activity
        implements FGInterstitialView.InterstitialViewClickListener {

  private static Handler handler = null;
  private static AdData adData = null;

  /** this flag use for preventing multiple activities can be displayed. */
  private static boolean isDisplaying = false;

  /**
   * Show an interstitial advertisement in FGInterstitialActivity.
   *
   * @param listener Set a listener to handle events for users' interaction with the interstitial.
   * @return true if an interstitial can be successfully displayed.
   */
  public static boolean show(Context context, AdData interstitialData, final FGInterstitialView.InterstitialViewClickListener listener) {
    boolean result = false;
    if (!isDisplaying && context != null && interstitialData != null) {
      Intent intent = new Intent(context, FGInterstitialActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      handler = new Handler(context.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          if (listener != null) {
            switch (msg.what) {
              case 0:
                listener.onClickAd();
                break;

              case 1:
                listener.onClose();
                break;
            }
          }

          super.handleMessage(msg);
        }
      };

      adData = interstitialData;
      context.startActivity(intent);
      isDisplaying = true;

      result = true;
    }
    return result;
  }

  /** Override back key that should call {@link #onClose()} method. */
  @Override
  public void onBackPressed() {
    onClose();
  }

  @Override
  public void onClickAd() {
    int cnt = AdLimitManager.get(this).getClickCount(adData.getAdUnitId());

    // click count is over the limit
    if (adData.getClickLimit() > 0 && cnt >= adData.getClickLimit()) {
      AdLimitManager.get(this).setBlocked(adData.getAdUnitId(), true);
    }

    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.parse(adData.getClickUrl()));
    startActivity(intent);

    // send clicked event
    if (handler != null) {
      handler.sendEmptyMessage(0);
    }
  }

  @Override
  public void onClose() {
    isDisplaying = false;
    // send closed event
    if (handler != null) {
      handler.sendEmptyMessage(1);
    }
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      FGInterstitialView view = new FGInterstitialView(this);
      setContentView(view);
      view.setClickListener(this);
      view.setImages(adData.getMainImage(), adData.getSecondImage());

      isDisplaying = true;
    } catch (Throwable ex) {
      ex.printStackTrace();
      isDisplaying = false;
      finish();
    }
  }
}
