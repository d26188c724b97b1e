/*
 * Shared playback state: one static MediaPlayer, the current song model, the current list and the
 * event listeners. Construction starts a main-thread loop that reports the MediaPlayer position to
 * every listener while the state is playing. SongDetailCallback handles a song detail response by
 * recording the song in the application object, preferences, URL cache and history, then loading
 * its URL into the MediaPlayer. Its player field, and that player's gson and mediaPlayer, must be
 * set before a response arrives.
 */
package com.priterel.kuwo.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.model.MsgEvent;
import com.priterel.kuwo.model.SongListModel;
import com.priterel.kuwo.model.SongModel;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.SaveHistoryUtil;
import com.priterel.kuwo.utils.SharedPreferencesUtil;
import com.priterel.kuwo.utils.UrlCache;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioPlayer {
    public static MediaPlayer mediaPlayer;

    public SongModel songModel;
    public Gson gson;

    /**
     * 播放中
     */
    private static final int STATE_PLAYING = 2;

    /**
     * 播放状态
     */
    public int playState = STATE_IDLE;

    /**
     * 空闲状态
     */
    private static final int STATE_IDLE = 0;

    /**
     * 转圈状态 connecting
     */
    static final int STATE_CONNECTING = 1;
    /**
     * 当前播放歌曲的列表
     */
    public List<SongListModel.SongListItem> songList;

    /**
     * 播放事件监听者
     */
    public final List<OnPlayerEventListener> listeners = new ArrayList<>();

    public Handler handler;
    public Context context;

    private AudioPlayer() {
        // Position updater; it is created and posted here.
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isPlaying()) {
                    for (OnPlayerEventListener listener : listeners) {
                        if (mediaPlayer != null) {
                            listener.onPositionChanged(mediaPlayer.getCurrentPosition());
                        }
                    }
                }
                // Re-posts itself every 300 ms whatever the state; nothing in this class stops it,
                // and while not playing each tick only checks the state.
                handler.postDelayed(this, 300);
            }
        });
    }

    public static class SingletonHolder {
        /**
         * Created when the holder class is first initialised, normally on the first getInstance
         * call; JVM class initialisation makes this happen once.
         */
        public static AudioPlayer instance = new AudioPlayer();

        public static AudioPlayer getInstance() {
            return instance;
        }
    }

    public static AudioPlayer getInstance() {
        return AudioPlayer.SingletonHolder.getInstance();
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /**
     * Returns the stored list index clamped to the current list: with no list it returns 0, and a
     * stored value outside 0..size-1 is reset to 0 and written back. Example: a stored 7 with a
     * 5-song list returns 0 and stores 0; an empty list also yields 0.
     */
    public int getPlayPosition() {
        if (songList == null) {
            return 0;
        }
        int currentPosition = Preferences.getPlayPosition();

        if (currentPosition >= songList.size() || currentPosition < 0) {
            currentPosition = 0;
            Preferences.setPlayPosition(currentPosition);
        }
        return currentPosition;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent event) {

    }

    public static class SongDetailCallback implements OKUtils.Func1 {
            public String songId;
            public AudioPlayer player;

            @Override
            public void onResponse(HttpResult result) {
                // Any code other than 200 is ignored: no state changes and no listener is told.
                if (result.getCode() == 200) {
                    player.songModel = player.gson.fromJson(result.getData().toString(), SongModel.class);
                    if (player.songModel != null) {
                        int expire = player.songModel.expire;
                        MyApplication.getInstance().setCurrentSongId(player.songModel.data.s_id);
                        MyApplication.getInstance().setSongName(player.songModel.data.s_name);
                        MyApplication.getInstance().setSongHeadPic(player.songModel.data.s_headerpic);
                        MyApplication.getInstance().setSongLrc(player.songModel.data.s_lrc);
                        MyApplication.getInstance().setSongBkgPic(player.songModel.data.s_bkgpic);
                        MyApplication.getInstance().setSongCirclePic(player.songModel.data.s_circlepic);
                        SharedPreferencesUtil.saveData("songdetail_" + songId, expire);
                        UrlCache.saveCache(player.context, result.getData().toString(), "http://api.songs.example/songdetail/" + songId);
                        try {
                            // Stores the s_id from the response, not the requested songId, under
                            // currplayingpos.
                            SharedPreferencesUtil.saveData("currplayingpos", player.songModel.data.s_id);
                            SaveHistoryUtil.saveSongHistory(player.songModel.data.s_id, player.songModel.data.s_name);
                            // reset must come before setDataSource, because MediaPlayer accepts a
                            // new source only from its idle state; prepareAsync returns at once
                            // and the player becomes ready later.
                            AudioPlayer.mediaPlayer.reset();
                            AudioPlayer.mediaPlayer.setDataSource(player.songModel.data.s_url);
                            AudioPlayer.mediaPlayer.prepareAsync();
                            // Connecting rather than playing, so the position loop stays silent
                            // until something sets STATE_PLAYING.
                            player.playState = AudioPlayer.STATE_CONNECTING;

                            // 是否需要改变专辑封面和歌词
                            for (OnPlayerEventListener listener : player.listeners) {
                                // Listeners hear of the new song only after the source is set; if
                                // any earlier step throws, none of them are told.
                                listener.onSongChanged(player.songModel);
                            }
                        } catch (Exception e) {
                            // Failures such as an I/O error from setDataSource are printed and
                            // swallowed; the song details saved above remain.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
}
