/*
 * Sets a seek bar's progress and secondary progress from the player's current and buffered
 * positions, reposting itself every 1000 ms while running is true.
 */
package com.priterel.kuwo.video;

import android.os.Handler;
import android.widget.SeekBar;

public class SeekRunnable implements Runnable {
    public KwMediaPlayer mediaPlayer;
    public SeekBar seekBar;
    public boolean running;
    public Handler handler  ;

    @Override
    public void run() {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        seekBar.setSecondaryProgress(mediaPlayer.getBufferedPosition());
        if (running)
            handler.postDelayed(this, 1000);
    }
}
