/*
 * Receives the playback callbacks that KwMediaPlayer relays from its video view's player.
 */
package com.priterel.kuwo.video;

import android.media.MediaPlayer;

public interface KwPlayerEventListener {
    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int i, int i1);

    void onPrepared(MediaPlayer mediaPlayer);
}
