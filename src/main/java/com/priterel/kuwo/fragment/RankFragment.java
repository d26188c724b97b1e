package com.priterel.kuwo.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * Main-screen tab "排行"; its content belongs to a later issue.
 */
public class RankFragment extends Fragment implements IFragmentBase {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
