package com.priterel.kuwo.activity;

import android.os.Bundle;

/**
 * The now-playing song screen; its content belongs to a later issue.
 */
public class SongPlayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
