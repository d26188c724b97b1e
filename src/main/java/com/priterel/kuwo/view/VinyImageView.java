/*
 * An image view whose key handling passes straight through to AppCompatImageView, so it behaves
 * like its parent class.
 */
package com.priterel.kuwo.view;

import android.support.v7.widget.AppCompatImageView;
import android.view.KeyEvent;

public class VinyImageView extends AppCompatImageView {

    protected VinyImageView(){
        super(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
