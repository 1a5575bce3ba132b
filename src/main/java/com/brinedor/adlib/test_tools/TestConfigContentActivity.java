/*
 * Shows the ad configuration JSON on screen. onCreate reads the stored config from AdConfig and
 * indents it with stringToJSON; when nothing is stored, it shows the default config JSON without
 * reformatting.
 */
package com.brinedor.adlib.test_tools;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brinedor.adlib.R;

import unnamed.AdConfig;

public class TestConfigContentActivity extends Activity {

    /**
     * Returns size tab characters, one per nesting level; zero or a negative size gives an empty
     * string.
     */
    private static String getSpaceOrTab(int size) {
        StringBuffer blank = new StringBuffer();

        for (int i = 0; i < size; i++) {
            blank.append('\t');
        }
        return blank.toString();
    }

    /**
     * Reformats text one character at a time rather than parsing it, so braces, brackets, commas
     * and colons inside string values are reformatted too. Trace of {"a":[1,2]}: "{" then a
     * newline and one tab, "a": with a space, "[" then a newline and two tabs, 1, a comma and
     * newline, two tabs, 2, a newline with one tab before "]", a newline, then "}".
     */
    public static String stringToJSON(String strJson) {
        int size = 0;
        StringBuffer json = new StringBuffer();

        int len = strJson.length();

        // last holds the previous character so that ']' can tell whether it closes an empty pair.
        char last = '\0';
        char current = '\0';

        for (int i = 0; i < len; i++) {
            last = current;
            current = strJson.charAt(i);

            // 遇到{ [换行，且下一行缩进
            if (current == '{') {
                size++;
                json.append(current + "\n");
                json.append(getSpaceOrTab(size));
            }
            // 遇到} ]换行，当前行缩进
            else if (current == '}') {
                size--;
                json.append("\n");
                json.append(getSpaceOrTab(size));
                json.append(current);
            }
            // 遇到,换行
            else if (current == ',') {
                json.append(current + "\n");
                json.append(getSpaceOrTab(size));
            }
            // 遇到:空格
            else if (current == ':') {
                json.append(current + " ");
            } else if (current == '[') {
                size++;

                // Looks one character ahead so that an empty "[]" is kept on one line: '[' skips
                // its newline here, and the matching ']' below skips its own.
                char next = strJson.charAt(i + 1);
                if (next == ']') {
                    json.append(current);
                } else {
                    json.append(current + "\n");
                    json.append(getSpaceOrTab(size));
                }
            } else if (current == ']') {
                size--;

                if (last == '[') {
                    json.append(current);
                } else {
                    json.append("\n" + getSpaceOrTab(size) + current);
                }
            }
            // 正常逐个输出
            else {
                json.append(current);
            }
        }

        return json.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_config_content);

        TextView tvConfigJson = (TextView) findViewById(R.id.test_text_config_json);

        String configJson = AdConfig.getInstance(this).getConfigData();
        // TextUtils.isEmpty treats both null and "" as no stored config.
        String log = TextUtils.isEmpty(configJson)
                ? AdConfig.getInstance(this).getDefaultConfigJson() : stringToJSON(configJson);

        tvConfigJson.setText(log);
    }

    public void onClose(View view) {
        finish();
    }

}
