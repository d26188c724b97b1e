package com.priterel.kuwo.activity;

import android.os.Bundle;

/**
 * The settings screen; its content belongs to a later issue.
 */
public class kwSettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
