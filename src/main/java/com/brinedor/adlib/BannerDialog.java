/*
 * A Dialog that ties a shared ad banner to its own visibility: show() asks ADManager for a banner
 * tagged "DialogBanner", while hide() and dismiss() hide the banner before the window goes.
 * onCreate applies system UI visibility flags to the window's decor view.
 */
package com.brinedor.adlib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

public class BannerDialog extends Dialog {

    public BannerDialog(@NonNull Context context) {
        super(context);
    }

    public BannerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public BannerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices at KitKat or newer get one flag value, older devices another.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 0x1706 : 0x707;
        getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    @Override
    public void show() {
        try {
            super.show();
            // Runs only if super.show() returned normally. Exceptions from either call are printed
            // and swallowed, so the caller never sees them.
            ADManager.getInstance().showBanner(getContext(), "DialogBanner");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        ADManager.getInstance().hideBanner();
        super.hide();
    }

    @Override
    public void dismiss() {
        ADManager.getInstance().hideBanner();
        super.dismiss();
    }
}
