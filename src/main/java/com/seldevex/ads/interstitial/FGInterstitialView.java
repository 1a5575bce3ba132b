package com.seldevex.ads.interstitial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Full-screen view of an interstitial, built in code: the second image fills the background,
 * the main image sits in front of it, and a close mark is in the top right corner.
 */
public class FGInterstitialView extends FrameLayout {

  final ImageView secondImage;
  final ImageView mainImage;
  final TextView close;
  private InterstitialViewClickListener clickListener;

  public FGInterstitialView(Context context) {
    super(context);
    setBackgroundColor(Color.BLACK);

    secondImage = new ImageView(context);
    secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(secondImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    mainImage = new ImageView(context);
    mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    mainImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onClickAd();
        }
      }
    });
    addView(mainImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

    close = new TextView(context);
    close.setText("\u2715");
    close.setTextColor(Color.WHITE);
    close.setTextSize(24);
    close.setPadding(24, 24, 24, 24);
    close.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onClose();
        }
      }
    });
    addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
  }

  public void setClickListener(InterstitialViewClickListener listener) {
    this.clickListener = listener;
  }

  /** Sets the main image and the optional (nullable) background image. */
  public void setImages(Bitmap main, Bitmap second) {
    mainImage.setImageBitmap(main);
    secondImage.setImageBitmap(second);
  }

  /** Receives the user's interaction with the view. */
  public interface InterstitialViewClickListener {
    void onClickAd();

    void onClose();
  }
}
