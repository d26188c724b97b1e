package com.priterel.kuwo.activity;

import android.os.Bundle;

/**
 * The single MV player screen; its content belongs to a later issue.
 */
public class VideoPlayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
