package com.priterel.kuwo.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * Main-screen tab "MV"; its content (the MV lists feeding TabMainActivity's player) belongs to a
 * later issue.
 */
public class MVFragment extends Fragment implements IFragmentBase {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Called 1.5 s after the main screen opened on this tab from a deep link.
     */
    public void onEnterFromDeepLink() {
    }

    /**
     * Called when BACK moves focus from this tab's content to its header.
     */
    public void resetFocus() {
    }
}
