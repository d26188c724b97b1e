package com.priterel.kuwo.activity;

import android.os.Bundle;

/**
 * The sub-recommendation screen; its content belongs to a later issue.
 */
public class SubRecActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
