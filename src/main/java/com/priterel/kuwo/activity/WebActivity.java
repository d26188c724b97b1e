package com.priterel.kuwo.activity;

import android.os.Bundle;

/**
 * The web page screen; its content belongs to a later issue.
 */
public class WebActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
