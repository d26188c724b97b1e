package com.priterel.kuwo.activity;

import android.os.Bundle;

/**
 * The album, song list, artist, radio and chart detail screen; its content belongs to a later issue.
 */
public class AlbumInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
