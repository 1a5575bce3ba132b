// Stand-in for Google Mobile Ads' MediationAdRequest: what a mediation request tells a custom event.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
    int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    int taggedForChildDirectedTreatment();
}
