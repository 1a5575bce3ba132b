/*
 * Shows the stored ad request parameters in twelve text fields and writes them back. onCreate
 * reads the JSON string from AdConfig and tries to parse it; if that fails it builds defaults from
 * CommUtil, Build and AdConfig, then fills every field from configJson. configJson is shared
 * between onCreate and onSave: onSave changes it in place and stores it whole. onCreate must run
 * before any button handler, because configPrefs and configJson are only set there.
 */
package com.brinedor.adlib.test_tools;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.R;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdConfig;

/**
 * Screen for editing the request parameters kept as one JSON string in AdConfig. Save
 * writes the fields back and Reset clears the stored string.
 */
public class TestConfigParamActivity extends Activity {

    /**
     * Parsed stored config or freshly built defaults. Keys with no field, such as "os", are kept
     * through a save because onSave only overwrites the twelve field keys.
     */
    private JSONObject configJson = null;

    /**
     * AdConfig singleton set in onCreate; onReset and onSave both depend on it being non-null.
     */
    private AdConfig     configPrefs;

    private
    EditText appIdEdit;
    private
    EditText appVerEdit;
    private
    EditText appVerCodeEdit;
    private
    EditText osVerEdit;
    private
    EditText deviceIdEdit;
    private
    EditText deviceModelEdit;
    private
    EditText countryEdit;
    private
    EditText languageEdit;
    private
    EditText groupIdEdit;
    private
    EditText userTypeEdit;
    private
    EditText totalRamEdit;
    private
    EditText availRamEdit;


    /**
     * Leaves without writing anything, so edits typed into the fields are discarded.
     */
    public void onClose(View view) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_config_param);

        appIdEdit = (EditText) findViewById(R.id.test_ev_param_appid);
        appVerEdit = (EditText) findViewById(R.id.test_ev_param_appver);
        appVerCodeEdit = (EditText) findViewById(R.id.test_ev_param_appvercode);
        osVerEdit = (EditText) findViewById(R.id.test_ev_param_osver);
        deviceIdEdit = (EditText) findViewById(R.id.test_ev_param_deviceid);
        deviceModelEdit = (EditText) findViewById(R.id.test_ev_param_devicemodel);
        countryEdit = (EditText) findViewById(R.id.test_ev_param_country);
        languageEdit = (EditText) findViewById(R.id.test_ev_param_language);
        groupIdEdit = (EditText) findViewById(R.id.test_ev_param_groupid);
        userTypeEdit = (EditText) findViewById(R.id.test_ev_param_usertype);
        totalRamEdit = (EditText) findViewById(R.id.test_ev_param_memtotal);
        availRamEdit = (EditText) findViewById(R.id.test_ev_param_memavail);

        configPrefs = AdConfig.getInstance(TestConfigParamActivity.this);
        // TextUtils.isEmpty is true for both null and "", so either value skips parsing and leads
        // to the defaults branch.
        String jsonString = configPrefs.getConfigJson();

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                configJson = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (configJson == null) {
            //没拿到上次存储的jsonstring，创建一个JSONObject
            configJson = new JSONObject();

            try {
                // Fixed value with no edit field, so onSave never changes it.
                configJson.put("os", "android");
                configJson.put("country", CommUtil.getCountryCode());
                configJson.put("language", CommUtil.getLangCode());
                configJson.put("appver", CommUtil.getAppVer(getApplicationContext()));
                // Prefixing "" stores these numbers as strings, the same type onSave writes back
                // from the text fields.
                configJson.put("appvcode", "" + CommUtil.getAppVerCode(getApplicationContext()));
                configJson.put("appid", CommUtil.getPackageName(getApplicationContext()));
                configJson.put("deviceid", "" + CommUtil.getDeviceId(getApplicationContext()));

                configJson.put("groupid", "" + configPrefs.getGroupId());
                configJson.put("usertype", configPrefs.getUserType());

                configJson.put("osversion", Build.VERSION.RELEASE);
                configJson.put("devicemodel", Build.MODEL);

                // If getMemoryInfo returns null, both RAM keys become "0".
                CommUtil.MemoryInfo info = CommUtil.getMemoryInfo(getApplicationContext());
                // Two integer divisions by 1024 truncate; for example 3221225472 becomes
                // 3221225472/1024/1024 = 3072.
                configJson.put("totalram", info != null ? "" + info.totalMem / 1024 / 1024 : "0");
                configJson.put("availableram", info != null ? "" + info.availMem / 1024 / 1024 : "0");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Numeric fields fall back to "0" and the others to "" when a key is missing from
        // configJson.
        appIdEdit.setText(JSONUtils.getString(configJson, "appid", ""));
        appVerEdit.setText(JSONUtils.getString(configJson, "appver", ""));
        appVerCodeEdit.setText(JSONUtils.getString(configJson, "appvcode", "0"));
        osVerEdit.setText(JSONUtils.getString(configJson, "osversion", ""));
        deviceIdEdit.setText(JSONUtils.getString(configJson, "deviceid", ""));
        deviceModelEdit.setText(JSONUtils.getString(configJson, "devicemodel", ""));
        countryEdit.setText(JSONUtils.getString(configJson, "country", ""));
        languageEdit.setText(JSONUtils.getString(configJson, "language", ""));
        groupIdEdit.setText(JSONUtils.getString(configJson, "groupid", "0"));
        userTypeEdit.setText(JSONUtils.getString(configJson, "usertype", ""));
        totalRamEdit.setText(JSONUtils.getString(configJson, "totalram", "0"));
        availRamEdit.setText(JSONUtils.getString(configJson, "availableram", "0"));

    }

    /**
     * Calls ADManager's network config request without reading the fields or saving configJson
     * first.
     */
    public void onPost(View view) {
        ADManager.getInstance().requestNetConfig();
    }

    public void onReset(View view) {

        // An empty string makes the next onCreate rebuild the defaults from the device instead of
        // parsing.
        configPrefs.setConfigJson("");

        finish();
    }

    /**
     * Writes each field's raw text without validation, so an empty field is stored as "" and
     * numbers stay strings.
     */
    public void onSave(View view) {
        try {
            configJson.put("country", countryEdit.getText().toString());
            configJson.put("language", languageEdit.getText().toString());
            configJson.put("appver", appVerEdit.getText().toString());
            configJson.put("appvcode", appVerCodeEdit.getText().toString());
            configJson.put("appid", appIdEdit.getText().toString());
            configJson.put("deviceid", deviceIdEdit.getText().toString());
            configJson.put("groupid", groupIdEdit.getText().toString());
            configJson.put("usertype", userTypeEdit.getText().toString());
            configJson.put("osversion", osVerEdit.getText().toString());
            configJson.put("devicemodel", deviceModelEdit.getText().toString());
            configJson.put("totalram", totalRamEdit.getText().toString());
            configJson.put("availableram", availRamEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Serializes the whole object, including keys from the earlier stored string that have no
        // field on this screen.
        configPrefs.setConfigJson(configJson.toString());
        finish();
    }
}
