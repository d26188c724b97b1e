/*
 * Controls playback on a KwVideoView and relays the view's media player callbacks to one
 * KwPlayerEventListener. Play, pause, stop, seek and quality commands are forwarded to the view,
 * most of them only when the view exists and is in a suitable state. setupListeners registers this
 * object as the view's completion, error, info and prepared listener; until it runs, no callback
 * reaches the event listener, which can be set before or after. Position and buffered amount are
 * read from the view, and failures are reported as 0.
 */
package com.priterel.kuwo.video;

import android.app.Activity;
import android.media.MediaPlayer;

import cn.zenrevik.base.bean.video.MvQuality;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.view.KwVideoView;

import com.priterel.kuwo.utils.DeviceUtils;

public class KwMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    public final Activity activity;
    public final KwVideoView videoView;
    public KwPlayerEventListener eventListener;

    public KwMediaPlayer(Activity activity, KwVideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    public void setEventListener(KwPlayerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public KwVideoView.State getState() {
        return videoView.getState();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public int getBufferedPosition() {
        try {
            // Duration is widened to long so the product with the percentage cannot overflow int;
            // for example, duration 200000 at 45 percent gives 9000000 / 100 = 90000. Any
            // exception from the view yields 0.
            return (int) ((long) videoView.getDuration() * videoView.getBufferPercentage() / 100);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setupListeners() {
        // With no view nothing is registered, so no callback ever reaches the event listener.
        if (videoView == null) return;

        new DeviceUtils.getDisplayPixels(activity);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
    }

    public boolean isPlaying() {
        return videoView.getState() == KwVideoView.State.Playing;
    }
    public void pauseIfPlaying() {
        if (videoView != null && videoView.getState() == KwVideoView.State.Playing)
            videoView.pause();
    }

    public void releasePlayer() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.suspend();
        }
    }

    public void resumePlayback() {
        // Only acts while Playing: the view is paused first and then resumed.
        if (videoView != null && videoView.getState() == KwVideoView.State.Playing) {
            videoView.pause();
            videoView.resume();
        }
    }

    public void startPlayback() {
        videoView.start();
    }

    public void stopIfPlaying() {
        if (videoView.getState() == KwVideoView.State.Playing)
            videoView.stop();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (eventListener != null)
            eventListener.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (eventListener != null)
            eventListener.onError(what, extra);
        // Returning false reports the error as unhandled, so the media player goes on to call the
        // completion listener, and the event listener gets onError followed by onCompletion.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        if (eventListener != null)
            eventListener.onInfo(i, i1);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (eventListener != null)
            eventListener.onPrepared(mediaPlayer);
    }

    public void seekTo(int position) {
        // Seeks only for 0 < position < duration; with duration 1000, seekTo(0) and seekTo(1000)
        // are ignored and seekTo(500) seeks.
        if (videoView != null && videoView.getDuration() > position && position > 0)
            videoView.seekTo(position);
    }

    public int getCurrentPosition() {
        try {
            return videoView.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    public void playVideo(Video kwVideo) {
        if (videoView == null) return;
        // A playing video is stopped before the new one is set and started.
        if (videoView.getState() == KwVideoView.State.Playing) videoView.stop();
        videoView.setVideo(kwVideo);

        videoView.start();
    }

    public boolean changeQuality(MvQuality quality) {
        if (videoView != null) {
            return videoView.setMvQuality(quality);
        }
        return false;
    }
}
