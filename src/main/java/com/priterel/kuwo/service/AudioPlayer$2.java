package com.priterel.kuwo.service;

import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.model.SongModel;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.SaveHistoryUtil;
import com.priterel.kuwo.utils.SharedPreferencesUtil;
import com.priterel.kuwo.utils.UrlCache;

/**
 * Callback for a song detail request. songId and player must be set before call runs.
 */
public class AudioPlayer$2 implements OKUtils.Func1 {
        public String songId;
        public AudioPlayer player;

        @Override
        public void onResponse(HttpResult result) {
            // Only code 200 is handled, and any other result is ignored.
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
                    // Saves expire under the key songdetail_<songId>, for example songdetail_42.
                    SharedPreferencesUtil.saveData("songdetail_" + songId, expire);
                    UrlCache.saveCache(player.context, result.getData().toString(), "http://api.songs.example/songdetail/" + songId);
                    try {
                        SharedPreferencesUtil.saveData("currplayingpos", player.songModel.data.s_id);
                        SaveHistoryUtil.saveSongHistory(player.songModel.data.s_id, player.songModel.data.s_name);
                        // reset() must come before setDataSource(), because MediaPlayer only
                        // accepts a new source in the idle state. prepareAsync returns at once, so
                        // the state becomes CONNECTING, not playing.
                        AudioPlayer.mediaPlayer.reset();
                        AudioPlayer.mediaPlayer.setDataSource(player.songModel.data.s_url);
                        AudioPlayer.mediaPlayer.prepareAsync();
                        player.playState = AudioPlayer.STATE_CONNECTING;

                        // 是否需要改变专辑封面和歌词
                        for (OnPlayerEventListener listener : player.listeners) {
                            listener.onSongChanged(player.songModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
