/*
 * Keeps the now-playing screen in step with the shared play control. The playControlObserver is
 * attached in onCreate and detached in onDestroy, and its callbacks feed showMusic, setPlaying and
 * showProgress. onCreate also reads the current song, status and position once, so a song that is
 * already playing is shown right away. showMusic runs once per song id (shownRid) and loads the
 * cover and the lyrics, first from the cache file and then from the network. showProgress moves
 * the seek bar and picks the lyric line to highlight. checkVoice51 can finish the screen before
 * anything plays.
 */
package com.priterel.kuwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.PlayMusicHelper;
import cn.zenrevik.mod.lyric.LyricLine;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.ImageSize;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.OnImageFetchListener;
import cn.zenrevik.open.OnMusicFetchListener;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.priterel.kuwo.R;
import com.priterel.kuwo.model.Lrc;
import com.priterel.kuwo.model.PlayModeEnum;
import com.priterel.kuwo.service.Preferences;
import com.priterel.kuwo.utils.StringUtils;
import com.priterel.kuwo.utils.kwSaveLrcUtil;
import com.priterel.kuwo.view.AlbumRoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 正在播放: name, artist, cover, lyrics and progress of the song the player holds, with play/pause,
 * previous, next, seek and play mode. Extras: "sid" (song id), "from" (3 = opened from a link, the
 * song is fetched and played here unless it is already the one playing) and "type" ("kwaudio",
 * "songplay", or "51voice" for a 5.1 song). 5.1 songs play for TV VIP only (state 1); others are
 * sent to KPayActivity.
 */
public class SongPlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the intent extras in onCreate. from is 0 when absent.
     */
    public String songId, type;
    public int from;

    /** Plays the list from the song at index, in the audio type given, and opens this screen on it. */
    public static void playList(Activity from, List<Music> musics, int index, String audioType) {
        MyApplication.getInstance().setCurrentSongId(String.valueOf(musics.get(index).rid));
        MyApplication.getInstance().setAudioType(audioType);
        PlayMusicHelper.replaceAndPlay(musics, index);
        Intent intent = new Intent(from, SongPlayActivity.class);
        intent.putExtra("from", 2);
        from.startActivity(intent);
    }
    /**
     * Id of the song whose details are on screen, or -1 for none. Late image and lyric answers
     * compare against it.
     */
    public long shownRid = -1;
    public PlayModeEnum playMode;
    public AlbumRoundImageView coverView;
    public TextView nameText, artistText, lrcStateText, timeText;
    public ListView lrcView;
    public SeekBar progressBar;
    public Button playButton, modeButton;
    /**
     * showProgress scans this list front to back by time and stops at the first line that lies
     * later than the position.
     */
    public List<LyricLine> lyricLines = new ArrayList<>();
    public List<String> lyricTexts = new ArrayList<>();
    public ArrayAdapter<String> lrcAdapter;
    /**
     * Index of the highlighted lyric line, or -1 when none is reached yet.
     */
    public int currentLine = -1;
    public Gson gson = new Gson();

    /**
     * Callbacks from the play control keep the screen current. ReadyPlay only shows the song and
     * leaves the button alone.
     */
    public IPlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music music) {
            showMusic(music);
            setPlaying(true);
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            showMusic(music);
            setPlaying(true);
            // Collectmp3Fragment learns that a song is 5.1 only after it started it.
            checkVoice51();
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            showMusic(music);
        }

        @Override
        public void IPlayControlObserver_Continue() {
            setPlaying(true);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            setPlaying(false);
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean isFinished) {
            // The button returns to "play" whether the song ended or was stopped.
            setPlaying(false);
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errCode) {
            setPlaying(false);
            Toast.makeText(SongPlayActivity.this, "歌曲播放失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void IPlayControlObserver_Progress(int position, int bufferPosition) {
            showProgress(position);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinTheme();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_song_play);
        getActivityStack().addActivity(this);

        songId = getIntent().getStringExtra("sid");
        from = getIntent().getIntExtra("from", 0);
        type = getIntent().getStringExtra("type");

        coverView = (AlbumRoundImageView) findViewById(R.id.iv_songplay_cover);
        nameText = (TextView) findViewById(R.id.tv_songplay_name);
        artistText = (TextView) findViewById(R.id.tv_songplay_artist);
        lrcStateText = (TextView) findViewById(R.id.tv_songplay_lrc_state);
        timeText = (TextView) findViewById(R.id.tv_songplay_time);
        lrcView = (ListView) findViewById(R.id.lv_songplay_lrc);
        lrcAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lyricTexts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The line being sung stands out by its colour.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                // The text colour is set on every call because recycled views would otherwise keep
                // the highlight of another row.
                view.setTextColor(getResources().getColor(position == currentLine ? R.color.selectcolor : R.color.fivewhite));
                return view;
            }
        };
        lrcView.setAdapter(lrcAdapter);
        // lrcStateText appears only while the list is empty. Its text moves between "loading" and
        // "none".
        lrcView.setEmptyView(lrcStateText);
        progressBar = (SeekBar) findViewById(R.id.sb_songplay_progress);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress in showProgress also calls this method. Without the fromUser check,
                // each progress tick would seek the player.
                if (fromUser) {
                    ModMgr.getPlayControl().seek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        playButton = (Button) findViewById(R.id.btn_songplay_play);
        modeButton = (Button) findViewById(R.id.btn_songplay_mode);
        playButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        findViewById(R.id.btn_songplay_pre).setOnClickListener(this);
        findViewById(R.id.btn_songplay_next).setOnClickListener(this);
        // The saved mode is restored for the button only. The player's own mode is not set here.
        playMode = PlayModeEnum.valueOf(Preferences.getPlayMode());
        showPlayMode();
        playButton.requestFocus();

        // The observer is attached first, and then the current status, song and position are read
        // once. The screen is therefore filled without waiting for the next callback.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        if (songId != null) {
            MyApplication.getInstance().setCurrentSongId(songId);
        }
        if (type != null) {
            // "51voice" maps to "kwaudio51" and every other non-null type maps to "kwaudio". A
            // missing type keeps the type already stored.
            MyApplication.getInstance().setAudioType("51voice".equals(type) ? "kwaudio51" : "kwaudio");
        }
        PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
        setPlaying(status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING);
        showMusic(ModMgr.getPlayControl().getNowPlayingMusic());
        showProgress(ModMgr.getPlayControl().getCurrentPos());
        // checkVoice51 runs first. When it sends the user away, the screen is finishing and the
        // linked song is not fetched.
        if (!checkVoice51() && from == 3 && songId != null) {
            playSong(songId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_songplay_play:
                PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
                if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                    ModMgr.getPlayControl().pause();
                } else {
                    ModMgr.getPlayControl().continuePlay();
                }
                break;
            case R.id.btn_songplay_pre:
                ModMgr.getPlayControl().playPre();
                break;
            case R.id.btn_songplay_next:
                ModMgr.getPlayControl().playNext();
                break;
            case R.id.btn_songplay_mode:
                PlayModeEnum[] modes = PlayModeEnum.values();
                // Play mode steps to the next enum value, and the last value wraps to the first.
                playMode = modes[(playMode.ordinal() + 1) % modes.length];
                Preferences.setPlayMode(playMode.value);
                // PlayControlImpl's modes: 0 single loop, 2 list loop, 3 shuffle; LOOP and SINGLE map as in
                // TabMainActivity.applyPlayMode.
                ModMgr.getPlayControl().setPlayMode(playMode == PlayModeEnum.LOOP ? 2 : playMode == PlayModeEnum.SINGLE ? 0 : 3);
                showPlayMode();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a non-member away from a 5.1 song: toast, pay screen with the song id, and the song
     * stops if it is the one playing. Returns true when it did.
     */
    public boolean checkVoice51() {
        // Only a 5.1 song for a user whose state is not 1 is sent away, and never while the screen
        // is already finishing.
        if (isFinishing() || !"kwaudio51".equals(MyApplication.getInstance().getAudioType())
                || MyApplication.getInstance().getState() == 1) {//0为非会员，1为电视会员，2为普通会员
            return false;
        }
        String sid = MyApplication.getInstance().getCurrentSongId();
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        // Only the requested song is paused, compared by its rid as a string. Another song that is
        // playing goes on.
        if (music != null && String.valueOf(music.rid).equals(sid)) {
            ModMgr.getPlayControl().pause();
        }
        KPayActivity.startFor51Song(this, sid);
        // The screen closes after the pay screen is started, so Back does not return to the 5.1
        // song.
        finish();
        return true;
    }

    /**
     * Fetches the linked song by its id and plays it, unless it is already the song playing.
     */
    public void playSong(String sid) {
        final long rid;
        try {
            rid = Long.parseLong(sid);
        } catch (NumberFormatException e) {
            // A sid that is not a number is ignored without a message.
            return;
        }
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        // If the same song is loaded and the player has left INIT, the link only shows it and
        // playback goes on from where it is.
        if (music != null && music.rid == rid && ModMgr.getPlayControl().getStatus() != PlayProxy.Status.INIT) {
            return;
        }
        KwApi.fetchMusic(rid, new OnMusicFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String msg, Music result) {
                if (state == QukuRequestState.SUCCESS && result != null) {
                    // The observer callbacks then update the screen.
                    PlayMusicHelper.play(result);
                } else {
                    Toast.makeText(getApplicationContext(), "歌曲加载失败：" + msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a song's name and artist and loads its cover and lyrics, once per song.
     */
    public void showMusic(final Music music) {
        // Callbacks such as Play and RealPlay call this method repeatedly for one song, and only a
        // new rid reloads anything.
        if (music == null || music.rid == shownRid) {
            return;
        }
        shownRid = music.rid;
        nameText.setText(music.name);
        artistText.setText(music.artist);
        // The old cover is cleared so it is not shown under the new song's name.
        coverView.setImageDrawable(null);
        KwApi.fetchImage(music, new OnImageFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String msg, String imageUrl) {
                // The answer is dropped if the song changed meanwhile, and Glide is not started
                // for a finishing activity.
                if (state == QukuRequestState.SUCCESS && music.rid == shownRid && !isFinishing()) {
                    Glide.with(SongPlayActivity.this).load(imageUrl).dontAnimate().into(coverView);
                }
            }
        }, ImageSize.SIZE_500);
        loadLyric(music);
    }

    /**
     * Lyrics come from the cache file "<rid>.lrc" (an Lrc as JSON, written by kwSaveLrcUtil), else
     * from KwApi.fetchLyric, whose answer is then cached.
     */
    public void loadLyric(final Music music) {
        // The cache name comes from the rid. For example, rid 123 gives "123.lrc".
        final String fileName = music.rid + ".lrc";
        // The old lines are cleared first. Then the text is set to "loading", because showLyric
        // sets it to "none".
        showLyric(null);
        lrcStateText.setText(R.string.songplay_lrc_loading);
        File file = kwSaveLrcUtil.getLrcCacheFile(this, fileName);
        if (file != null && file.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                // The whole file is read as UTF-8 JSON. A broken file or an Lrc without content
                // falls through to the network fetch.
                Lrc lrc = gson.fromJson(new String(IoUtils.readAllBytes(in), "UTF-8"), Lrc.class);
                if (lrc != null && lrc.getLrcContent() != null) {
                    showLyric(lrc.getLrcContent());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        KwApi.fetchLyric(music, new KwApi.OnLyricFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String data, String msg) {
                if (state == QukuRequestState.SUCCESS && data != null) {
                    Lrc lrc = new Lrc();
                    lrc.setLrcContent(data);
                    // Only a successful, non-null answer is cached. A failure is tried again the
                    // next time the song is shown.
                    kwSaveLrcUtil.saveLrc(getApplicationContext(), gson.toJson(lrc), fileName);
                }
                // The answer is shown only for the song still on screen, and a failed answer's
                // data is passed on as well.
                if (music.rid == shownRid) {
                    showLyric(data);
                }
            }
        });
    }

    public void showLyric(String lyric) {
        lyricLines = ModMgr.getLyricParser().parse(lyric, false);
        lyricTexts.clear();
        for (LyricLine line : lyricLines) {
            lyricTexts.add(line.getLyric());
        }
        // Highlight resets until the next progress tick picks a line.
        currentLine = -1;
        lrcAdapter.notifyDataSetChanged();
        // The "none" text shows only when parsing gave no lines, because lrcStateText is the
        // list's empty view.
        lrcStateText.setText(R.string.songplay_lrc_none);
    }

    /**
     * Moves the seek bar, the time and the highlighted lyric line to a position in ms.
     */
    public void showProgress(int position) {
        int duration = ModMgr.getPlayControl().getDuration();
        if (progressBar.getMax() != duration) {
            // The max is updated only when the duration changes, for example when a new song
            // starts.
            progressBar.setMax(duration);
        }
        progressBar.setProgress(position);
        timeText.setText(StringUtils.formatTime(position) + "/" + StringUtils.formatTime(duration));
        int line = -1;
        // Finds the last line whose time is at or before the position. With times 0, 5000 and
        // 12000 and a position of 7000, line is 1. A position before the first time gives -1.
        while (line + 1 < lyricLines.size() && lyricLines.get(line + 1).getTime() <= position) {
            line++;
        }
        // The list refreshes and scrolls only when the line changes. A value of -1 scrolls to the
        // top and puts the row a third of the way down.
        if (line != currentLine) {
            currentLine = line;
            lrcAdapter.notifyDataSetChanged();
            lrcView.smoothScrollToPositionFromTop(Math.max(line, 0), lrcView.getHeight() / 3);
        }
    }

    public void setPlaying(boolean playing) {
        playButton.setText(playing ? R.string.songplay_pause : R.string.songplay_play);
    }

    public void showPlayMode() {
        // Any mode other than LOOP or SHUFFLE is labelled as single.
        modeButton.setText(playMode == PlayModeEnum.LOOP ? R.string.songplay_mode_loop
                : playMode == PlayModeEnum.SHUFFLE ? R.string.songplay_mode_shuffle : R.string.songplay_mode_single);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SongPlayActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SongPlayActivity");
    }

    @Override
    public void onDestroy() {
        // The observer is detached before super.onDestroy(), so no callback reaches a destroyed
        // screen.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        super.onDestroy();
        getActivityStack().removeActivity(this);
    }
}
