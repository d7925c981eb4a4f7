/*
 * Hosts the report screen. It reads the "sid" string from the launching intent's extras, inflates
 * the report layout, and passes that value to it so later reason taps report the right target.
 */
package com.tencent.qcloud.tuikit.tuicontact.ui.pages;

import android.os.Bundle;

import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.tuicontact.R;
import com.tencent.qcloud.tuikit.tuicontact.ui.view.FriendProfileReportLayout;

public class ReportActivity extends BaseLightActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry extras. A missing "sid" key yields null, which is passed
        // on unchanged.
        String sid = getIntent().getExtras().getString("sid");


        setContentView(R.layout.contact_friend_profile_report_activity);
        FriendProfileReportLayout report = findViewById(R.id.friend_profile_report);
        report.setSid(sid);
    }

}
