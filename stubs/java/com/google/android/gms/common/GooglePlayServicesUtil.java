// Stand-in for Play services' GooglePlayServicesUtil: only the library version the ad library logs.
package com.google.android.gms.common;

public final class GooglePlayServicesUtil {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;
}
