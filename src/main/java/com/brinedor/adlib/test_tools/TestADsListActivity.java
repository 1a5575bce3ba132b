/*
 * Debug screen listing the ads in AdObjectPool as an expandable list: one group per location, with
 * that location's ads as children. The adapter takes the location list once when it is built, but
 * reads each location's ads from the pool on every call, so group rows are fixed while child rows
 * follow the pool's contents. Tapping a child stores that ad in TestADsDetailActivity.currentAd
 * and opens the detail screen, which reads the field in its onCreate.
 */
package com.brinedor.adlib.test_tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.model.AdObject;

import java.util.List;

import unnamed.AdObjectPool;

/**
 * 广告列表界面
 */
public class TestADsListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_ads_list);

        ExpandableListView lvGroup = (ExpandableListView) findViewById(R.id.test_ads_expandableListView);

        AdGroupAdapter adapter = new AdGroupAdapter();
        lvGroup.setAdapter(adapter);
        // The adapter also acts as the child-click listener, so clicks are resolved with the same
        // getChild lookup that fills the rows.
        lvGroup.setOnChildClickListener(adapter);

    }

    public void onClose(View view) {
        finish();
    }

    class AdGroupAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

        /**
         * Taken once when the adapter is built; locations added to the pool later appear only
         * after this screen is created again.
         */
        private List<String> groups = AdObjectPool.getLocations();

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Looks the ad up afresh on each call, so positions must match the current contents of
            // AdObjectPool.
            return AdObjectPool.getAds(groups.get(groupPosition))
                    .get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // A child's id is its ad's hashCode, so the id follows the ad object rather than its
            // position.
            return getChild(groupPosition, childPosition).hashCode();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            TextView tvAd;
            // An existing row view is reused and inflated only when none is passed in; the text is
            // set again either way.
            if (convertView == null) {
                convertView = getLayoutInflater()
                        .inflate(R.layout.list_item_expandablelistview_child_ad, null);
            }
            tvAd = (TextView) convertView.findViewById(R.id.test_tv_ad_key);

            // 设置text
            AdObject ad = (AdObject) getChild(groupPosition, childPosition);

            // Renders three lines: priority, platform name and kind joined by "--" (for example
            // "2--Name--interstitial"), then the ID, then isReady from isValid().
            tvAd.setText(String.format("%d--%s--%s\r\nID: %s \r\nisReady: %b"
                    , ad.getPriority(), ad.getPlatform().getName(), ad.getAdKind().toString(), ad.getId(), ad.isValid()));

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return AdObjectPool.getAds(groups.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // A group's id is its position, which stays valid because the groups list is not
            // changed after it is taken.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView tvLocation;
            TextView tvState;

            if (convertView == null) {
                convertView = getLayoutInflater()
                        .inflate(R.layout.list_item_expandablelistview_location, null);
            }

            tvLocation = (TextView) convertView.findViewById(R.id.test_tv_location);
            tvState = (TextView) convertView.findViewById(R.id.test_tv_state);
            tvLocation.setText((String) getGroup(groupPosition));

            if (isExpanded) {
                // The arrow label shows the action a tap will do: collapse when expanded, expand
                // when collapsed.
                tvState.setText("收起↑↑");
            } else {
                tvState.setText("展开↓↓");
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            boolean ret = false;
            AdObject ad = (AdObject) getChild(groupPosition, childPosition);
            if (ad != null) {
                Intent intent = new Intent(TestADsListActivity.this, TestADsDetailActivity.class);
                // The ad travels through a static field rather than an intent extra, so it must be
                // set before startActivity for the detail screen's onCreate to find it.
                TestADsDetailActivity.currentAd = ad;
                startActivity(intent);

                // Returning true marks the click as handled; a null child leaves it false.
                ret = true;
            }
            return ret;
        }
    }
}
