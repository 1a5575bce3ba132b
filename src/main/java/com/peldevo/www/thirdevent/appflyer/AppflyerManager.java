/*
 * Connects the host SDK to the AppsFlyer library. init reads the dev key from
 * AdEventConfigManager, applies the privacy sharing filter and starts AppsFlyer. It then passes
 * conversion data on to PELDEVOLogical's preferences, data handler and attribution listener.
 * Purchases are sent only for real orders and, when media-source checking is on, only if stored
 * attribution matches a configured source. init, logEventPurchase, sendEvent and
 * afValidateAndTrackInAppPurchase first call isAvailable, which needs the AppsFlyer class, an
 * available config and an instance flag that init clears when the dev key is empty.
 */
package com.peldevo.www.thirdevent.appflyer;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.sydatix.www.http.IFtHttpCallBack;
import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.api.AvailableApi;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.api.IGetDeviceInfoCallback;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.http.SydaTixParams;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.FTAdChannel;
import com.peldevo.www.utils.ClazzUtils;
import com.peldevo.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppflyerManager implements IFTDSdkApi, AvailableApi {

	/**
	 * AppsFlyer DevKey
	 */
	private static String AF_DEV_KEY;

	/**
	 * Starts true and is set false only by init on an empty dev key; nothing sets it back, so the
	 * singleton then stays unavailable for the life of the process.
	 */
	private boolean available=true;

	/**
	 * 单例,静态内部类必须持有AppflyerManager的静态变量，不然单例无法生效
	 */
	public static final synchronized AppflyerManager getInstance() {
		// The holder class loads on the first call, so the single instance is created lazily, and
		// class initialization makes sure it is built only once.
		return AppflyerManagerHolder.INSTANCE;
	}

	private static class AppflyerManagerHolder {
		private static final AppflyerManager INSTANCE = new AppflyerManager();
	}

	private AppflyerManager() {

	}

	public void init() {
		if (!isAvailable()) {
			LogUtil.sendErrorMessage("AppsFlyer 模块不可用.");
			return;
		}
		AF_DEV_KEY = AdEventConfigManager.getInstance().getAppsflyer().getAfDevkey();
		// An empty key disables the module through the flag instead of throwing, so later calls
		// log an error and return.
		if (TextUtils.isEmpty(AF_DEV_KEY)) {
			LogUtil.sendErrorMessage("AF_DEV_KEY==null");
			available = false;
			return;
		}

		try{
			AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
				@Override
				public void onConversionDataSuccess(Map<String, Object> conversionData) {
					final JSONObject jsonObject = new JSONObject();
					// The raw conversion map is stored as a string under attribute_appsflyer and
					// also nested under attribution in an envelope that carries the channel and
					// the device id.
					JSONObject jsonAttributionObject = new JSONObject(conversionData);
					try {
						LogUtil.i("AppsFlyer", jsonAttributionObject.toString(4));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (PELDEVOLogical.mSharedPreferencesHelper != null) {
						PELDEVOLogical.mSharedPreferencesHelper.put("attribute_appsflyer", jsonAttributionObject.toString());
					}
					try {
						jsonObject.put("channel", FTAdChannel.APPFLYER.getValue());
						jsonObject.put("deviceid", SydaTixParams.getAdid());
						jsonObject.put("attribution", jsonAttributionObject);
						// The envelope goes to PELDEVOLogical.mDataProcessHandler as message code
						// 120002; any exception here, including one from a null handler, is only
						// printed, so the listener step below still runs.
						Message msg = Message.obtain();
						msg.what = 120002;
						msg.obj = jsonObject;
						PELDEVOLogical.mDataProcessHandler.sendMessage(msg);
						LogUtil.sendMessageReceiver("收到AppsFlyer归因回调");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(PELDEVOLogical.mFTAttributionListener != null){
						// The listener runs on the UI thread of PELDEVOLogical.mActivity and gets
						// the same final envelope that was sent to the handler.
						PELDEVOLogical.mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PELDEVOLogical.mFTAttributionListener.onAttributionChanged(FTAdChannel.APPFLYER.getValue(), jsonObject.toString());
							}
						});
					}
				}
				@Override
				public void onConversionDataFail(String errorMessage) {
					LogUtil.i("AppsFlyer", "error getting conversion data: " + errorMessage);
				}
				@Override
				public void onAppOpenAttribution(Map<String, String> attributionData) {
					LogUtil.i("AppsFlyer", "onAppOpenAttribution "+ attributionData);
					if (PELDEVOLogical.mFTAttributionListener != null){
						// Only non-null open-attribution data is passed on; unlike conversion
						// data, it is neither stored nor sent to the handler.
						if (attributionData != null && PELDEVOLogical.mFTAttributionListener != null){
							PELDEVOLogical.mFTAttributionListener.onAppOpenAttribution(FTAdChannel.APPFLYER.getValue(), new JSONObject(attributionData).toString());
						}
					}			
				}
				@Override
				public void onAttributionFailure(String errorMessage) {
					LogUtil.i("AppsFlyer", "error onAttributionFailure : " + errorMessage);
				}
			};
			LogUtil.print("appsflyer test modle : " + AdEventConfigManager.getInstance().getAppsflyer().isDebug());
			AppsFlyerLib.getInstance().setDebugLog(AdEventConfigManager.getInstance().getAppsflyer().isDebug());

			//初始化sdk
			setSharingFilterForAllPartners();
			// The sharing filter is set just before this call; init registers the conversion
			// listener with the dev key and app context, and start then begins tracking against
			// PELDEVOLogical.mActivity.
			AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, PELDEVOLogical.appContext);

			//开始跟踪
			AppsFlyerLib.getInstance().start(PELDEVOLogical.mActivity);
		} catch (NoSuchMethodError afException){
			// A NoSuchMethodError is logged together with the library version reported at runtime
			// and then rethrown, so init fails instead of going on half set up.
			Log.e("[BISDK]","AppsFlyer error: AppsFlyer SDK version must be higher than 6.1.0,current version is "+AppsFlyerLib.getInstance().getSdkVersion());
			throw afException;
		}
	}

	/**
	 * 支付统计
	 *
	 * @param channel		  渠道
	 * @param orderid		  订单号
	 * @param productId		  商品ID
	 * @param amount		  美分金额
	 * @param balance         价位
	 * @param productName     产品名称
	 * @param isTest		  是否测试订单
	 * @param isProblem       是否问题单
	 * @param isUnmatched     是否不匹配订单
	 * @param params          附加参数
	 */
	@Override
	public void logEventPurchase(String channel, String orderid, String productId, int amount, int balance,
			String productName, boolean isTest, boolean isProblem, boolean isUnmatched, Map<String, String> params) {
		if (!isAvailable()) {
			LogUtil.sendErrorMessage("AppsFlyer 模块不可用.");
			return;
		}
		// Test, problem and unmatched orders are dropped before any attribution is checked.
		if (isUnmatched || isProblem || isTest) {
			LogUtil.sendMessageReceiver("测试或问题订单.不转发appsflyer");
			return;
		}

		JSONObject jsonObject;
		// With checking on, attribution read from sendagentattributeappsflyer must exist, parse as
		// JSON and match a configured source; otherwise the purchase is only logged and is not
		// sent.
		if (AdEventConfigManager.getInstance().getAppsflyer().isCheckMediaSources()) {
			String attributeInfo = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("sendagentattributeappsflyer", "");
			if (!TextUtils.isEmpty(attributeInfo)) {
				try {
					jsonObject = new JSONObject(attributeInfo);
				} catch (JSONException e) {
					LogUtil.sendMessageReceiver("归因信息解析失败，不转发支付事件");
					return;
				}
				ArrayList<String> purchaseMediaSources = AdEventConfigManager.getInstance().getAppsflyer().getPurchaseMediaSource();
				if (purchaseMediaSources == null || purchaseMediaSources.size() < 1) {
					LogUtil.sendMessageReceiver("没有配置转发来源，不转发支付事件给appsflyer");
					return;
				} else {
					boolean isHasMediaSources = false;
					// Each configured source is compared, ignoring case, first with media_source
					// and then with af_status; the first hit sends once and stops the loop.
					// Example: sources ["x", "organic"] with af_status "Organic" match on the
					// second source.
					for (String mediaSource : purchaseMediaSources) {
						try {
							if (jsonObject.has("media_source")) {
								if (mediaSource.equalsIgnoreCase(jsonObject.getString("media_source"))) {
									isHasMediaSources = true;
									sendAfPurchase(channel, orderid, amount, params);
									break;
								}
							}
							if (jsonObject.has("af_status")) {
								if (mediaSource.equalsIgnoreCase(jsonObject.getString("af_status"))) {
									isHasMediaSources = true;
									sendAfPurchase(channel, orderid, amount, params);
									break;
								}
							}
						} catch (JSONException e) {
							LogUtil.sendMessageReceiver("归因信息匹配Error，不转发支付事件");
							return;
						}
					}
					if (!isHasMediaSources) {
						LogUtil.sendMessageReceiver("归因信息不匹配，不转发支付事件");
					}
				}

			} else {
				LogUtil.sendMessageReceiver("没有归因信息，不转发支付事件给appsflyer");
				//如果没有归因信息，不上报支付事件
				return;
			}
		} else {
			// Without source checking, every order that passed the test, problem and unmatched
			// filter is sent directly.
			sendAfPurchase(channel, orderid, amount, params);
			LogUtil.sendMessageReceiver("不匹配归因.直接转发Af");
		}
	}

	/**
	 * Any exception, for example a priceRatio that does not parse as a float, is caught and
	 * printed, and then no event is logged.
	 */
	private void sendAfPurchase(String channel, String orderid, int amount, Map<String, String> params) {
		LogUtil.sendMessageReceiver("Appsflyer上报支付事件");
		Map<String, String> eventParams = new HashMap<String, String>();
		try {
			if (params != null)
				eventParams.putAll(params);
			// The channel is put after putAll, so it replaces any channel key the caller passed in
			// params.
			eventParams.put("channel", channel);
			// 价格折算比例
			float priceRatio = Float.valueOf(AdEventConfigManager.getInstance().getAppsflyer().getPriceRatio());
			// 美分转成美刀
			double afRevenue = amount * priceRatio / 100d;
			// Revenue above is cents times priceRatio divided by 100: an amount of 499 with ratio
			// 1.0 gives 4.99, and with ratio 0.7 it gives about 3.49.
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.REVENUE, afRevenue);
			eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, channel);
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, orderid);
			eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
			// Caller params travel nested under customs, not as top-level event values.
			eventValue.put("customs", eventParams);
			AppsFlyerLib.getInstance().logEvent(PELDEVOLogical.appContext, AFInAppEventType.PURCHASE, eventValue,
					new AppsFlyerRequestListener() {
						@Override
						public void onSuccess() {
							LogUtil.sendMessageReceiver("Appsflyer上报支付事件成功");
						}

						@Override
						public void onError(int errorCode, String errorDesc) {
							LogUtil.sendMessageReceiver("Appsflyer上报支付事件失败，code=" + errorCode + " | msg=" + errorDesc);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 事件统计
	 * @param eventName - 事件ID
	 * @param params - 事件参数
	 */
	public void sendEvent(final String eventName, Map<String, String> params) {
		if (!isAvailable()) {
			LogUtil.sendErrorMessage("AppsFlyer 模块不可用.");
			return;
		}
		LogUtil.sendMessageReceiver("Appsflyer_sendEvent");
		// Params are copied as top-level event values, unlike sendAfPurchase; a null map sends the
		// event with no values.
		Map<String, Object> eventValue = new HashMap<String, Object>();
		try {
			if (params != null)
				eventValue.putAll(params);

			AppsFlyerLib.getInstance().logEvent(PELDEVOLogical.appContext, eventName, eventValue,
					new AppsFlyerRequestListener() {
						@Override
						public void onSuccess() {
							LogUtil.sendMessageReceiver("Appsflyer_sendEvent SUCCESS : " + eventName);
						}

						@Override
						public void onError(int errorCode, String errorDesc) {
							LogUtil.sendErrorMessage("Appsflyer_sendEvent Failure : " + eventName + " | msg=" + errorDesc);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 校验并上报应用内购买
	 */
	@Override
	public void afValidateAndTrackInAppPurchase(String publicKey, String signature, String purchaseData,
			String price, String currency, Map<String, String> additionalParameters,
			final AFPurchaseValidatorListener listener) {
		if (!isAvailable()) {
			LogUtil.sendErrorMessage("AppsFlyer 模块不可用.");
			return;
		}
		// The validator listener is registered before validateAndLogInAppPurchase is called, so
		// its callbacks are in place when validation runs; each call registers a new wrapper
		// around the given listener.
		AppsFlyerLib.getInstance().registerValidatorListener(PELDEVOLogical.appContext,
				new AppsFlyerInAppPurchaseValidatorListener() {
					@Override
					public void onValidateInApp() {
						LogUtil.sendMessageReceiver("AppsFlyer Purchase validated successfully");
						listener.onValidateInApp();
					}

					@Override
					public void onValidateInAppFailure(String error) {
						LogUtil.sendMessageReceiver("AppsFlyer onValidateInAppFailure called: " + error);
						listener.onValidateInAppFailure(error);
					}
				});
		AppsFlyerLib.getInstance().validateAndLogInAppPurchase(PELDEVOLogical.appContext, publicKey, signature,
				purchaseData, price, currency, additionalParameters);
	}

	/**
	 * Left empty, so a listener passed here is ignored; init's callbacks use
	 * PELDEVOLogical.mFTAttributionListener instead.
	 */
	@Override
	public void setOnAttributeListener(FTAttributionListener listener) {

	}

	@Override
	public void logCustomEvent(String customEvent, String target, Map<String, String> params) {

	}

	@Override
	public void logEventLogin(String userID, String uid, String serverID, long beginTime, long endTime,
			String channel, String orderid, int sex, int balance, int age, Map<String, String> params) {

	}

	@Override
	public void logEventRegist(String userID, String channel, Map<String, String> params) {

	}


	@Override
	public void logEventCompletedTutorial(String tutorialId, String result, String channel, String ts, String deviceId, String append, int iTag, String description, Map<String, String> params) {

	}

	/**
	 * 检查sdk是否可用
	 */
	public static boolean isSdkValid() {
		// Delegates to ClazzUtils with the AppsFlyerLib class name, so the module can be probed
		// before any AppsFlyer call is made.
		return ClazzUtils.classIsValid("com.appsflyer.AppsFlyerLib");
	}

	/**
	 * 检查模块是否可用
	 */
	@Override
	public boolean isAvailable() {
		// Because of short-circuit evaluation, the config and the flag are read only after the
		// class check passes.
		return isSdkValid() && AdEventConfigManager.getInstance().appsflyerConfigIsAvailable() && available;
	}

	public void setSharingFilterForAllPartners() {
		if (isAvailable()) {
			// Sharing is blocked for all partners only while the privacy policy is not agreed;
			// once it is agreed, this method does nothing and leaves any earlier filter as it was.
			if (!PELDEVOLogical.isAgreePrivacyPolicy(PELDEVOLogical.mActivity)) {
				AppsFlyerLib.getInstance().setSharingFilterForPartners("all");
			}
		}
	}

	@Override
	public void getDeviceInfo(IGetDeviceInfoCallback callback) {
		
	}

	@Override
	public void sendAttributeData(String channelName, JSONObject json) {
		
	}

	@Override
	public void sendNewUserEvent(Map<String, String> params) {
		
	}

	@Override
	public void setOnlineTimeParams(Activity mActivity, Map<String, String> onlineTime) {
		
	}

	@Override
	public void setTags(String... tags) {
		
	}

	@Override
	public String getAttributionData(Activity mContext, String deviceId) {
		// Always returns null; attribution for this channel is only kept in preferences by init's
		// conversion callback.
		return null;
	}

	/**
	 * Empty, so ad revenue reported through this interface never reaches AppsFlyer.
	 */
	@Override
	public void trackAd(String adNetWork,
	                    String adType,
	                    String adGroupName,
	                    String adGroupId,
	                    String adName,
	                    String adId,
	                    String targetAppName,
	                    String targetAppId,
	                    String scene,
	                    int iAdRevenue,
	                    int showCount,
	                    int clickCount,
	                    Map<String, String> params) {

	}

	@Override
	public void trackProduct(String productId,
							 String productName,
							 String productCategory,
							 String currencyName,
							 int price,
							 int count,
							 String orderId,
							 String coupon,
							 String screen,
							 String deviceId,
							 String iap,
							 String pageOs,
							 String areaName,
							 String facebookProductId,
							 Map<String, String> params) {

	}

	@Override
	public void trackccpa(boolean isdoNotshard, Map<String, String> params) {

	}

	@Override
	public void trackLevel(String levelName, String areaName, String isSuccess, String duration, int level, String channel, String coupon, String championName, String token, String version, String area, int star, int score, int count, Map<String, String> params) {

	}

	@Override
	public void trackEventLoading(boolean loadingSuccess, Map<String, String> params) {

	}

	/**
	 * Empty, so the given HTTP callback is ignored.
	 */
	@Override
	public void setHttpCallback(IFtHttpCallBack httpCallBack) {

	}
}
