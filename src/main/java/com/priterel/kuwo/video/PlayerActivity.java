/*
 * Base activity for full-screen video screens that keeps the screen on, sets the subclass layout
 * and then builds everything in init. In that order, it adds itself to the shared activity stack,
 * calls bindViews, creates a KwMediaPlayer on the playview view with itself as event listener,
 * calls initEvents, creates Gson and a network speed timer, calls initData and builds two
 * animations. Lifecycle callbacks tie the player and timer to visibility: pause on onPause, stop
 * on onStop, resume and timer restart on onStart, and release and removal from the stack on
 * onDestroy. Subclasses supply the layout id, handler, view binding, events and data.
 */
package com.priterel.kuwo.video;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.view.KwVideoView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.kuwo.R;
import com.priterel.kuwo.activity.BaseActivity;
import com.priterel.kuwo.model.KwVideo;
import com.priterel.kuwo.utils.NetSpeed;
import com.priterel.kuwo.utils.NetSpeedTimer;
import com.umeng.analytics.MobclickAgent;

public abstract class PlayerActivity extends AppCompatActivity implements KwPlayerEventListener {
    public KwMediaPlayer mediaPlayer;
    public Gson gson;
    public NetSpeedTimer netSpeedTimer;
    public KwVideo currentVideo;
    /**
     * True while the speed view is shown; onStart restarts the stopped timer only then.
     */
    private boolean netSpeedShown;
    public Animation zoomAnimation;
    public Animation translateAnimation;

    public void updateVideoData(Video video) {
        if (video == null) return;
        // The KwVideo is created on the first non-null update and reused after that.
        if (currentVideo == null) currentVideo = new KwVideo();
        currentVideo.setVideoData(video);
    }

    public void hideNetSpeed(View v) {
        v.setVisibility(View.GONE);
        netSpeedShown = false;
        if (netSpeedTimer != null) netSpeedTimer.stop();
    }

    public abstract void initData();

    public abstract void initEvents();

    public final void initLayout() {
        bindViews();
        initVideoView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutId());
        // Must follow setContentView, because initVideoView looks up the playview in the content
        // set here.
        init();
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.releasePlayer();
        }
        // Pairs with addActivity in init.
        BaseActivity.getActivityStack().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics page end pairs with onPageStart in onResume; both are keyed by the
        // concrete subclass name.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        if (mediaPlayer != null) mediaPlayer.pauseIfPlaying();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (netSpeedTimer != null && netSpeedShown && netSpeedTimer.stopped) netSpeedTimer.start();
        if (mediaPlayer != null) mediaPlayer.resumePlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (netSpeedTimer != null) {
            netSpeedTimer.stop();
            // The timer is kept and started again in onStart if the speed display is shown.
        }
        if (mediaPlayer != null) mediaPlayer.stopIfPlaying();
    }

    public final void init() {
        BaseActivity.getActivityStack().addActivity(this);
        initLayout();
        // Runs before initNetSpeed and initData, so a subclass initEvents still sees gson,
        // netSpeedTimer and both animations as null, while initData sees everything except the
        // animations.
        initEvents();
        initNetSpeed();
        initData();
        initAnimations();
    }

    public final void initAnimations() {
        // Grows to 104 percent around the view's centre in 150 ms and keeps the enlarged state
        // after ending.
        zoomAnimation = new ScaleAnimation(1f, 1.04f, 1f, 1.04f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomAnimation.setDuration(150);
        zoomAnimation.setFillAfter(true);
        zoomAnimation.setFillBefore(false);
        // Slides in from half its own width to the left back to its place in 500 ms, keeping the
        // end position.
        translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
    }

    public void showNetSpeed(View v) {
        v.setVisibility(View.VISIBLE);
        netSpeedShown = true;
        if (netSpeedTimer != null) netSpeedTimer.start();
    }

    public final void initVideoView() {
        KwVideoView kwVideoView = (KwVideoView) findViewById(R.id.playview);
        kwVideoView.setZOrderOnTop(true);
        kwVideoView.setZOrderMediaOverlay(true);
        mediaPlayer = new KwMediaPlayer(this, kwVideoView);
        mediaPlayer.setupListeners();
        mediaPlayer.setEventListener(this);
    }

    public final void initNetSpeed() {
        gson = new GsonBuilder().disableHtmlEscaping().create();
        // getHandler is called here, so the subclass handler must be ready by the time init
        // reaches this step.
        netSpeedTimer = new NetSpeedTimer(this.getApplicationContext(), new NetSpeed(), getHandler()).setDelay(100).setPeriod(1000);
    }

    public abstract void bindViews();

    public abstract Handler getHandler();

    public abstract int getLayoutId();
}
