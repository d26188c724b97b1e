/*
 * Plays MVs full screen on top of PlayerActivity's player and keeps a horizontal list of further
 * MVs. initData plays the Video decoded from the intent and fetches recommendations into the list.
 * Picking an entry, or reaching the end of the current one, reports the progress of what was
 * playing and then starts the next. Messages posted to handler go through onMessage, which
 * subclasses override to add their own codes, and videoIndex, position, topicId and topicName
 * carry the state that report and onCompletion use.
 */
package com.priterel.kuwo.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.view.KwVideoView;
import cn.zenrevik.open.KwVideoApi;
import cn.zenrevik.open.KwVideoListener;

import com.priterel.kuwo.R;
import com.priterel.kuwo.model.KwVideo;
import com.priterel.kuwo.model.KwVideoModel;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.video.PlayerActivity;
import com.priterel.kuwo.video.adapter.MVListAdapter;

import java.util.List;

/**
 * Full-screen player of one MV (link type 21, kwLoginActivity's "kwmv" target): plays the Video of extra kwmvjson and
 * offers the recommended MVs in a list (DOWN). LEFT/RIGHT seek 3 s, CENTER pauses and resumes, the end goes on with
 * the list.
 */
public class VideoPlayActivity extends PlayerActivity implements MVListAdapter.MVListClickListener {
    public TextView titleText;
    public TextView netSpeedText;
    public RecyclerView playList;
    public MVListAdapter adapter;
    /**
     * Holds the list shown in playList; it has no videos until showList runs.
     */
    public KwVideoModel videoModel = new KwVideoModel();
    /**
     * Stays -1 until an entry is picked, so the first onCompletion after a directly played video
     * goes to index 0.
     */
    public int videoIndex = -1;
    /**
     * List position passed on in report; it starts from the vposition extra and then becomes the
     * picked index.
     */
    public String position;
    /**
     * Empty for a plain MV; a topic subclass fills these two so that reports carry the topic.
     */
    public String topicId = "";
    public String topicName = "";

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }
    };

    public void onMessage(Message msg) {
        // 101010 carries the net speed text as a String in obj.
        if (msg.what == 101010) {
            netSpeedText.setText((String) msg.obj);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mv_player;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void bindViews() {
        titleText = (TextView) findViewById(R.id.mv_title);
        netSpeedText = (TextView) findViewById(R.id.mv_netspeed);
        playList = (RecyclerView) findViewById(R.id.mv_playlist);
    }

    @Override
    public void initEvents() {
        // Horizontal, so the list runs as a single row.
        playList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new MVListAdapter(this, this);
    }

    @Override
    public void initData() {
        titleText.setText(getIntent().getStringExtra("title"));
        position = getIntent().getStringExtra("vposition");
        // kwmvjson must hold a Video as JSON; it plays right away, before the recommendations
        // arrive.
        play(gson.fromJson(getIntent().getStringExtra("kwmvjson"), Video.class));
        KwVideoApi.fetchRecommendVideo(new KwVideoListener<List<Video>>() {
            @Override
            public void onFetched(int code, String msg, List<Video> videos) {
                showList(videos);
            }
        });
    }

    public void showList(List<Video> videos) {
        videoModel.setVideoList(videos);
        adapter.setVideoModel(videoModel);
        // The adapter is attached only here, so the list stays empty until videos are fetched; a
        // later call replaces the list shown.
        playList.setAdapter(adapter);
    }

    public void play(Video video) {
        // The video is stored first, because report and onError read currentVideo; the speed text
        // then shows until playback is prepared.
        updateVideoData(video);
        showNetSpeed(netSpeedText);
        mediaPlayer.playVideo(video);
    }

    /** Reports how far the MV now playing got, as the MV tab does. */
    public void report() {
        // Nothing is reported before a first video has been set.
        if (currentVideo != null) {
            OKUtils.getInstance().reportPlayRecord(getApplicationContext(), String.valueOf(currentVideo.getVideoData().getId()),
                    String.valueOf(mediaPlayer.getCurrentPosition()), String.valueOf(mediaPlayer.getDuration()),
                    topicId, topicName, String.valueOf(position), currentVideo.getVideoData().getTitle());
        }
    }

    @Override
    public void onItemClick(int pos, KwVideo video) {
        // The outgoing video is reported before switching, while the player still holds its
        // position and duration.
        report();
        videoIndex = pos;
        position = String.valueOf(pos);
        titleText.setText(video.getVideoData().getTitle());
        // Hiding the list gives the keys back to player control.
        playList.setVisibility(View.GONE);
        play(video.getVideoData());
    }

    /** The end goes on with the next MV of the list (wrapping), or replays while there is no list. */
    @Override
    public void onCompletion() {
        List<KwVideo> videos = videoModel.getVideoList();
        if (videos == null || videos.isEmpty()) {
            report();
            play(currentVideo.getVideoData());
        } else {
            // The index wraps around: with 5 entries, index 4 goes to (4 + 1) % 5 = 0.
            int next = (videoIndex + 1) % videos.size();
            onItemClick(next, videos.get(next));
        }
    }

    @Override
    public void onError(int what, int extra) {
        Toast.makeText(this, "播放出错，请检查网络是否正常~", Toast.LENGTH_SHORT).show();
        // Any error retries the same video.
        play(currentVideo.getVideoData());
    }

    @Override
    public void onInfo(int what, int extra) {
        // The speed text shows while buffering and hides once buffering ends or the first frame
        // renders.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            showNetSpeed(netSpeedText);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            hideNetSpeed(netSpeedText);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        hideNetSpeed(netSpeedText);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the list is open, only BACK is handled here, to close it; other keys go to super
        // so the list can be navigated.
        if (playList.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                playList.setVisibility(View.GONE);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // LEFT and RIGHT seek 3000 ms back or forward from the current position.
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 3000);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 3000);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (mediaPlayer.getState() == KwVideoView.State.Playing) {
                    mediaPlayer.pauseIfPlaying();
                } else {
                    mediaPlayer.startPlayback();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // The list opens only after showList has given the adapter a model.
                if (adapter.videoModel != null) {
                    playList.setVisibility(View.VISIBLE);
                    playList.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Progress is reported before BACK goes on to super.
                report();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
