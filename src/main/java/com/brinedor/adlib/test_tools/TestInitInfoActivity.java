/*
 * Shows one ad-enable status per ad kind and a table of integrated ad platforms. onCreate fills
 * five status views and then walks AdPlatform.foreach, adding one row for each platform whose
 * manager reports a valid SDK. createPlatformRow returns null for the other platforms, and the
 * callback skips those rows.
 */
package com.brinedor.adlib.test_tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.R;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.PlatformManager;

import unnamed.PlatformFactory;

public class TestInitInfoActivity extends Activity {

    /**
     * The text comes from the global ADManager.isAdEnable() flag and reads "启用" when it is true
     * and "禁用" when it is false.
     */
    private void setAdKindStatus(int id, AdKind adKind) {
        TextView textview = (TextView) findViewById(id);
        textview.setText(ADManager.getInstance().isAdEnable() ? "启用" : "禁用");
    }

    private TableRow createPlatformRow(final AdPlatform platform) {
        PlatformManager pm = PlatformFactory.getManager(platform);
        // A row is built only when PlatformFactory returns a manager and that manager's
        // isSdkValid() is true.
        final boolean sdk_valid = pm != null && pm.isSdkValid();

        TableRow row = null;

        if (sdk_valid) {
            row = new TableRow(this);

            TextView name = new TextView(this);
            name.setPadding(10, 10, 10, 10);
            name.setText(platform.getName());

            TextView status = new TextView(this);
            status.setPadding(10, 10, 10, 10);
            status.setText(sdk_valid ? "已集成" : "未集成");

            TextView ver = new TextView(this);
            ver.setPadding(10, 10, 10, 10);
            ver.setText(sdk_valid ? pm.getSDKVersion() : "无");

            TextView enable = new TextView(this);
            enable.setPadding(10, 10, 10, 10);
            enable.setText(sdk_valid ? (pm.isEnable() ? "可用" : "禁用") : "无");

            // The columns appear in this add order (name, status, enable, version), not in the
            // order the views were created above.
            row.addView(name);
            row.addView(status);
            row.addView(enable);
            row.addView(ver);
        }

        return row;
    }

    public void onClose(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_init_info);

        ADManager.getInstance();
        setAdKindStatus(R.id.test_ev_adkind_video, AdKind.reward_video);
        setAdKindStatus(R.id.test_ev_adkind_inter, AdKind.interstitial);
        setAdKindStatus(R.id.test_ev_adkind_banner, AdKind.banner);
        setAdKindStatus(R.id.test_ev_adkind_native, AdKind.native_ad);
        setAdKindStatus(R.id.test_ev_adkind_back, AdKind.app_back);


        final TableLayout platformTable = (TableLayout) findViewById(R.id.test_table_platforms);
        AdPlatform.foreach(new AdPlatform.PlatformCallback() {

            @Override
            public void onPlatform(AdPlatform p) {

                TableRow row = createPlatformRow(p);
                // createPlatformRow returns null when no manager or no valid SDK was found, and
                // that platform is left out of the table.
                if (row != null)
                    platformTable.addView(row);
            }
        });

    }


}
