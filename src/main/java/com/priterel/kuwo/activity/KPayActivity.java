package com.priterel.kuwo.activity;

import android.os.Bundle;

/**
 * The TV VIP purchase screen; its content belongs to a later issue.
 */
public class KPayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
