package com.priterel.kuwo.activity;

import android.os.Bundle;

/**
 * The search screen; its content belongs to a later issue.
 */
public class SearchActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
