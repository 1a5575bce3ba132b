/*
 * Holds integer codes for ad formats (0 to 2) and ad sources (0 to 10); the two groups reuse the
 * same numbers, so 0 is both the banner format and the AdMob source, and a code only makes sense
 * alongside its group.
 */
package com.draletro.ad.constant;

/**
 * 常量
 * 
 */
public class Const {

    /** 广告类型0：banner  1：插屏 2：激励视频 **/
    public static final Integer AD_TYPE_BANNER = 0;
    public static final Integer AD_TYPE_INTERSTITIAL = 1;
    public static final Integer AD_TYPE_REWARD_VIDEO = 2;

    /** 广告渠道 0：admob  1：facebook 2：unity 3：ironsource 4：applovin 5：smaato 6：pubmatic**/
    public static final Integer AD_SRC_ADMOB = 0;
    public static final Integer AD_SRC_FACEBOOK = 1;
    public static final Integer AD_SRC_UNITY = 2;
    public static final Integer AD_SRC_IRONSOURCE = 3;
    public static final Integer AD_SRC_APPLOVIN = 4;
    public static final Integer AD_SRC_SMAATO = 5;
    public static final Integer AD_SRC_PUBMATIC = 6;
    public static final Integer AD_SRC_VUNGLE = 7;
    public static final Integer AD_SRC_CHARTBOOST = 8;
    public static final Integer AD_SRC_CUSTOM = 9;
    public static final Integer AD_SRC_ADCOLONY = 10;

}
