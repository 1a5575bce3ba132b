/*
 * Entry screen for the ad test tools. Its four click handlers each start one of the other test
 * screens, leaving this screen on the back stack. Its two switches show and set ADManager's debug
 * flag and test-mode flag.
 */
package com.brinedor.adlib.test_tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.R;

public class TestMainActivity extends Activity {
    public void onClose(View view) {
        finish();
    }

    public void onClickADsList(View view) {
        // There is no finish() after starting, so Back from the opened screen returns here.
        Intent intent = new Intent(this, TestADsListActivity.class);
        startActivity(intent);
    }

    public void onClickInitInfo(View view) {
        Intent intent = new Intent(this, TestInitInfoActivity.class);
        startActivity(intent);
    }

    public void onClickConfigContent(View view) {
        Intent intent = new Intent(this, TestConfigContentActivity.class);
        startActivity(intent);
    }

    public void onClickConfigParam(View view) {
        Intent intent = new Intent(this, TestConfigParamActivity.class);
        startActivity(intent);
    }


    private Switch testModeSwitch;
    private Switch debugSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_main);

        debugSwitch = (Switch) findViewById(R.id.test_switch_debug);
        testModeSwitch = (Switch) findViewById(R.id.test_switch_testmodel);

        // The checked states are set before the listeners are attached, so showing the current
        // flags does not call setDebug or setTestMode.
        debugSwitch.setChecked(ADManager.getInstance().isDebug());
        testModeSwitch.setChecked(ADManager.getInstance().isTestMode());


        debugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A toggle takes effect in ADManager at once; there is no separate save step.
                ADManager.getInstance().setDebug(isChecked);
            }
        });

        testModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ADManager.getInstance().setTestMode(isChecked);
            }
        });
    }

}
