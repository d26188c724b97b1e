/*
 * Takes the list id, type, cover url and title from the launch intent, shows the title and cover,
 * and fills a list view with numbered song lines once the songs arrive. loadSongs chooses the
 * fetch by type. showSongs rebuilds musicList and songNames together, so a list position picks the
 * same Music in both. play hands the whole list and the tapped position to SongPlayActivity; for a
 * 5.1 album when the user state is not 1, it opens KPayActivity instead.
 */
package com.priterel.kuwo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwVideoListener;

import com.bumptech.glide.Glide;
import com.priterel.kuwo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表详情: the songs of an artist, album, song list, audio book, radio, chart or 5.1 album (extra
 * "type"), by the extras "id", "head" and "title". A song plays the list from it; 5.1 albums play
 * for TV VIP only (state 1), others are sent to KPayActivity.
 */
public class AlbumInfoActivity extends BaseActivity {

    /**
     * Copied from the intent in onCreate; type decides both which fetch loadSongs uses and which
     * path play takes.
     */
    public String id, type, head, title;
    public TextView stateText;
    public ListView songsView;
    /**
     * showSongs keeps musicList and songNames the same length and order; the adapter reads
     * songNames directly, so changes appear only after notifyDataSetChanged.
     */
    public List<Music> musicList = new ArrayList<>();
    public List<String> songNames = new ArrayList<>();
    public ArrayAdapter<String> songsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the layout inflates
        // with the chosen skin.
        setSkinTheme();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_albuminfo);
        // Added here and removed in onDestroy, so the shared stack holds this screen only while it
        // exists.
        getActivityStack().addActivity(this);

        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        head = getIntent().getStringExtra("head");
        title = getIntent().getStringExtra("title");

        ((TextView) findViewById(R.id.tv_albuminfo_title)).setText(title);
        // Glide loads the cover asynchronously and ties the request to this activity's lifecycle.
        Glide.with(this).load(head).into((ImageView) findViewById(R.id.iv_albuminfo_head));
        stateText = (TextView) findViewById(R.id.tv_albuminfo_state);
        songsView = (ListView) findViewById(R.id.lv_albuminfo_songs);
        // The adapter keeps this very songNames list, which is why showSongs clears and refills it
        // in place instead of replacing it.
        songsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, songNames);
        songsView.setAdapter(songsAdapter);
        songsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                play(position);
            }
        });
        findViewById(R.id.btn_albuminfo_playall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(0);
            }
        });
        loadSongs();
    }

    public void loadSongs() {
        // 5.1 albums use a separate fetch with a different listener, where what == 0 counts as
        // success; the return keeps them out of the list fetches below.
        if ("51album".equals(type)) {
            AlbumInfo album = new AlbumInfo();
            album.setId(id);
            // The 5.1 answer comes on the loading thread.
            KwApi.fetch51VoiceMusics(album, new KwVideoListener<List<Music>>() {
                @Override
                public void onFetched(final int what, final String msg, final List<Music> result) {
                    // showSongs touches views, so the answer is moved to the UI thread before it
                    // is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSongs(what == 0 && result != null, msg, result);
                        }
                    });
                }
            });
            return;
        }
        KwApi.OnFetchListener listener = new KwApi.OnFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String msg, OnlineRootInfo result) {
                // Every section is flattened and only MusicInfo items are kept, so other kinds of
                // item are dropped; with a null result the list stays empty and success depends on
                // state alone.
                List<Music> musics = new ArrayList<>();
                if (result != null) {
                    for (BaseOnlineSection section : result.getOnlineSections()) {
                        for (BaseQukuItem item : section.getOnlineInfos()) {
                            if (item instanceof MusicInfo) {
                                musics.add(((MusicInfo) item).getMusic());
                            }
                        }
                    }
                }
                showSongs(state == QukuRequestState.SUCCESS, msg, musics);
            }
        };
        if ("artist".equals(type)) {
            ArtistInfo artist = new ArtistInfo();
            artist.setId(id);
            KwApi.fetchArtistMusic(artist, 0, 100, listener);
        } else if ("album".equals(type)) {
            AlbumInfo album = new AlbumInfo();
            album.setId(id);
            KwApi.fetchAlbumMusic(album, 0, 100, listener);
        } else {
            // songlist, book, radio and rank are lists fetched by their id.
            BaseQukuItemList list = new BaseQukuItemList();
            list.setId(id);
            KwApi.fetch(list, 0, 100, listener);
        }
    }

    /**
     * Both lists are cleared first, so a failed load leaves the view empty. On success each line
     * is numbered from 1; for example the third song shows "3. name - artist". The state line
     * shows the count, or an empty notice when there are no songs, and on failure it shows the
     * message.
     */
    public void showSongs(boolean success, String msg, List<Music> musics) {
        musicList.clear();
        songNames.clear();
        if (success) {
            musicList.addAll(musics);
            for (int i = 0; i < musicList.size(); i++) {
                songNames.add((i + 1) + ". " + musicList.get(i).name + " - " + musicList.get(i).artist);
            }
            stateText.setText(musicList.isEmpty() ? "暂无歌曲" : "共" + musicList.size() + "首");
        } else {
            stateText.setText("加载失败：" + msg);
        }
        songsAdapter.notifyDataSetChanged();
    }

    public void play(int index) {
        // Nothing plays before a successful load, or after a failed or empty one.
        if (musicList.isEmpty()) {
            return;
        }
        boolean voice51 = "51album".equals(type);
        // Only state 1 goes through; states 0 and 2 are both sent to pay with the tapped song's
        // rid as text.
        if (voice51 && MyApplication.getInstance().getState() != 1) {//0为非会员，1为电视会员，2为普通会员
            KPayActivity.startFor51Song(this, String.valueOf(musicList.get(index).rid));
            return;
        }
        // The player gets the whole list and the start index; the last argument marks 5.1 sources
        // as "kwaudio51" and all others as "kwaudio".
        SongPlayActivity.playList(this, musicList, index, voice51 ? "kwaudio51" : "kwaudio");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause bracket the time this screen is in
        // front, for analytics.
        MobclickAgent.onPageStart("AlbumInfoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AlbumInfoActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the entry that onCreate added to the shared stack.
        getActivityStack().removeActivity(this);
    }
}
