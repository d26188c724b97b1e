package com.priterel.kuwo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.google.gson.Gson;
import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.model.SongListModel;
import com.priterel.kuwo.testing.AppHost;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.RequestParams;
import com.priterel.kuwo.utils.SharedPreferencesUtil;
import com.priterel.kuwo.utils.UrlCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/**
 * AudioPlayer's song detail answer: the song becomes the app's current one, its detail is cached and saved in the
 * history, and the player starts preparing its address. Nothing in the app creates the request or sets the
 * player's context, Gson and MediaPlayer (AudioPlayer's start is not in the tree), so the test does that part.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    @Test
    public void songDetailMakesTheSongCurrentSavesItAndPreparesIt() throws Exception {
        AppHost.setUp();
        AppHost.startServer();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        AudioPlayer player = AudioPlayer.getInstance();
        player.context = RuntimeEnvironment.getApplication();
        player.gson = new Gson();
        AudioPlayer.mediaPlayer = new MediaPlayer();
        AudioPlayer.SongDetailCallback callback = new AudioPlayer.SongDetailCallback();
        callback.songId = "1004";
        callback.player = player;
        String url = "http://api.songs.example/songdetail/1004";
        OKUtils.getInstance().request(url, new RequestParams(), callback);
        for (int i = 0; i < 50 && player.songModel == null; i++) {
            AppHost.run(100);
        }
        assertEquals("夜色温柔", MyApplication.getInstance().songName);
        assertEquals("1004", MyApplication.getInstance().getCurrentSongId());
        assertEquals(AudioPlayer.STATE_CONNECTING, player.playState);
        List<SongListModel.SongListItem> history = SharedPreferencesUtil.getDataList("songhistory", SongListModel.SongListItem.class);
        assertEquals("1004", history.get(0).s_id);
        assertTrue(UrlCache.readCache(player.context, url, player.songModel.expire) != null);
    }
}
