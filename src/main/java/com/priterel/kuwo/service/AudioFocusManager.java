/*
 * Listens for audio focus changes and keeps a single flag, focusLost. A transient loss sets it and
 * regaining focus clears it, while a permanent loss or any other change leaves it as it is.
 */
package com.priterel.kuwo.service;

import android.media.AudioManager;

/*
 * 管理音频焦点
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    public boolean focusLost;


    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                focusLost = true;
                break;
            case AudioManager.AUDIOFOCUS_GAIN:

                if (focusLost) {
                    focusLost = false;
                }
                break;
        }
    }


}
