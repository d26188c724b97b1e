package com.priterel.kuwo.activity;

import android.os.Bundle;

import com.priterel.kuwo.utils.ActivityUtil;

/**
 * The collections screen hosting the Collect* fragments; its content belongs to a later issue.
 */
public class MyCollectActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens a collected item like any other link (collections are only shown to a logged-in user).
     */
    public void openActivity(String linkId, String linkType, String linkUrl, String title, String position, String poster) {
        ActivityUtil.startTargetActivity(this, linkId, linkType, linkUrl, title, position, poster, "0");
    }
}
