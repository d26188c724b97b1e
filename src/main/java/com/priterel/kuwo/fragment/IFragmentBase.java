package com.priterel.kuwo.fragment;

import android.view.KeyEvent;

/**
 * A main-screen tab that receives the remote keys TabMainActivity forwards.
 */
public interface IFragmentBase {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
