/*
 * Reads an AdMob ResponseInfo to find which mediation network filled an ad and that network's own
 * placement id. getPlacementID and getAdSource lowercase the mediation adapter class name and test
 * it for network keywords in a fixed order, so the first matching keyword wins. getPlacementID
 * takes the id from the credentials Bundle of the matching adapter response, found through
 * getCredentials. getAdSource maps the name to a network string, and getAdSourceValue turns that
 * string into a Const code. Exceptions inside the lookups are printed and turned into null rather
 * than thrown.
 */
package com.draletro.ad;

import android.os.Bundle;

import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.draletro.ad.constant.Const;

import java.util.List;

public class PlacementIDUtils {

    /**
     * Keywords compared against lowercased class names; APPLOVIN is mixed case, so those
     * comparisons lowercase it first, while the switch in getAdSourceValue matches it exactly as
     * getAdSource returns it.
     */
    public static final String ADCOLONY = "adcolony";
    public static final String ADMOB = "admob";
    public static final String APPLOVIN = "appLovin";
    public static final String CHARTBOOST = "chartboost";
    public static final String CUSTOM = "custom";
    public static final String FACEBOOK = "facebook";
    public static final String IRONSOURCE = "ironsource";
    public static final String SMAATO = "smaato";
    public static final String UNITY = "unity";
    public static final String VUNGLE = "vungle";

    /**
     * Returns the network placement id, or null when the network has none, the expected key is
     * absent, or anything throws.
     */
    public static String getPlacementID(ResponseInfo responseInfo) {
        try {
            String source = responseInfo.getMediationAdapterClassName();

            // Facebook prefers placement_id and falls back to pubid when only that key is present.
            if (source.toLowerCase().contains(FACEBOOK)) {
                Bundle b = getCredentials(responseInfo, FACEBOOK);
                if (b.containsKey("placement_id")) {
                    return b.getString("placement_id");
                } else if (b.containsKey("pubid")) {
                    return b.getString("pubid");
                }

            } else if (source.toLowerCase().contains(UNITY)) {
                Bundle b = getCredentials(responseInfo, UNITY);
                if (b.containsKey("zoneId")) {
                    return b.getString("zoneId");
                }

            } else if (source.toLowerCase().contains(IRONSOURCE)) {
                Bundle b = getCredentials(responseInfo, IRONSOURCE);
                if (b.containsKey("instanceId")) {
                    return b.getString("instanceId");
                }
            } else if (source.toLowerCase().contains(ADCOLONY)) {
                Bundle b = getCredentials(responseInfo, ADCOLONY);
                if (b.containsKey("zone_id")) {
                    return b.getString("zone_id");
                }
            } else if (source.toLowerCase().contains(APPLOVIN.toLowerCase())) {
                // no placement id for this network
            } else if (source.toLowerCase().contains(SMAATO)) {
                // no placement id for this network
            } else if (source.toLowerCase().contains(VUNGLE)) {
                // no placement id for this network
            } else if (source.toLowerCase().contains(CHARTBOOST)) {
                // no placement id for this network
            } else if (source.toLowerCase().contains(CUSTOM)) {
                Bundle b = getCredentials(responseInfo, CUSTOM);
                if (b.containsKey("parameter")) {
                    return b.getString("parameter");
                }
            } else if (source.toLowerCase().contains(ADMOB)) {
                // Checked last among the networks, so an adapter name that also contains an
                // earlier keyword is handled by that network instead.
                Bundle b = getCredentials(responseInfo, ADMOB);
                if (b.containsKey("pubid")) {
                    String id = b.getString("pubid");
                    // Keeps only the first two slash-separated segments: "a/b/c" gives "a/b",
                    // while an id with no slash is returned whole.
                    String[] parts = id.split("/");
                    if (parts != null && parts.length > 1) {
                        return parts[0] + "/" + parts[1];
                    }
                    return id;
                }
            }

        } catch (Exception e) {
            // A null adapter class name, or a null Bundle from getCredentials, ends here and
            // yields null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike getPlacementID, an unmatched name still counts as admob; null comes only from an
     * exception.
     */
    public static String getAdSource(ResponseInfo responseInfo) {
        try {
            String source = responseInfo.getMediationAdapterClassName();

            if (source.toLowerCase().contains(FACEBOOK)) {
                return "facebook";
            } else if (source.toLowerCase().contains(UNITY)) {
                return "unity";
            } else if (source.toLowerCase().contains(IRONSOURCE)) {
                return "ironsource";
            } else if (source.toLowerCase().contains(SMAATO)) {
                return "smaato";
            } else if (source.toLowerCase().contains(ADCOLONY)) {
                return "adcolony";
            } else if (source.toLowerCase().contains(APPLOVIN.toLowerCase())) {
                return "appLovin";
            } else if (source.toLowerCase().contains(VUNGLE)) {
                return "vungle";
            } else if (source.toLowerCase().contains(CHARTBOOST)) {
                return "chartboost";
            } else if (source.toLowerCase().contains(CUSTOM)) {
                return "custom";
            } else if (source.toLowerCase().contains(ADMOB)) {
                return "admob";
            } else {
                return "admob";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Maps the network string from getAdSource to a Const source code, with the admob code as the
     * default.
     */
    public static int getAdSourceValue(ResponseInfo responseInfo) {

        String platform = getAdSource(responseInfo);

        switch (platform) {
            case APPLOVIN:
                return Const.AD_SRC_APPLOVIN;
            case IRONSOURCE:
                return Const.AD_SRC_IRONSOURCE;
            case UNITY:
                return Const.AD_SRC_UNITY;
            case FACEBOOK:
                return Const.AD_SRC_FACEBOOK;
            case SMAATO:
                // Smaato has no code of its own; it breaks out of the switch and gets the admob
                // code returned below.
                break;
            case ADCOLONY:
                return Const.AD_SRC_ADCOLONY;
            case VUNGLE:
                return Const.AD_SRC_VUNGLE;
            case CHARTBOOST:
                return Const.AD_SRC_CHARTBOOST;
            case ADMOB:
                return Const.AD_SRC_ADMOB;
            case CUSTOM:
                return Const.AD_SRC_CUSTOM;
        }

        return Const.AD_SRC_ADMOB;
    }


    /**
     * Returns the credentials of the first adapter response without an error whose lowercased class
     * name contains adapterName, so adapterName must be lowercase. Returns null when nothing
     * matches or on error.
     */
    private static Bundle getCredentials(ResponseInfo responseInfo, String adapterName) {
        try {
            List<AdapterResponseInfo> infos = responseInfo.getAdapterResponses();
            for (AdapterResponseInfo info : infos) {
                // Adapters that reported an error are skipped, so credentials come from the first
                // matching adapter response without an error.
                if (info.getAdError() == null && info.getAdapterClassName().toLowerCase().contains(adapterName)) {
                    return info.getCredentials();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
