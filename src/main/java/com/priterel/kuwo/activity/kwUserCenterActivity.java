package com.priterel.kuwo.activity;

import android.os.Bundle;

/**
 * The user centre screen; its content belongs to a later issue.
 */
public class kwUserCenterActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
