package com.priterel.kuwo.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid of the artist tab; spanCount columns.
 */
public class ArtistLayoutManager extends GridLayoutManager {

    public ArtistLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
