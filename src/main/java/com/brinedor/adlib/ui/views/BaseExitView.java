/*
 * Lays a full-size view over the activity's content frame and takes it off again; subclasses
 * supply what it holds.
 */
package com.brinedor.adlib.ui.views;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view asking whether to leave the app, laid over the whole activity.
 */
public abstract class BaseExitView extends FrameLayout {
    public BaseExitView(Context context) {
        super(context);
    }

    public void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Call only while detached, since a view that already has a parent cannot be added again.
        content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void cancel() {
        // Does nothing when the view is not attached, so cancel may safely run twice.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
