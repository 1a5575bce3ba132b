// Stand-in for AdColony's banner view: a filled banner that shows its zone's ad text.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdColonyAdView extends FrameLayout {
    private final String zoneId;

    AdColonyAdView(Context context, String zoneId, AdColonyAdSize size) {
        super(context);
        this.zoneId = zoneId;
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
        // Shows a zone-id text label; the SDK renders the real ad instead.
        TextView text = new TextView(context);
        text.setText("AdColony ad " + zoneId);
        addView(text);
    }

    public String getZoneID() {
        return zoneId;
    }
}
