/*
 * Extends the single-MV player with a topic flow. initData reads the topic id and title and the ad
 * flag from preferences, then reports the topic; TopicReportCallback either starts a short
 * countdown that calls playTopic or closes the screen. playTopic fetches the topic's videos into
 * the list, then either requests a pre-roll ad, whose PrerollAdListener posts message 21002 back,
 * or posts 21002 at once. onMessage turns 21002 into playing the ad or the first MV, and the end
 * of the ad moves on through the inherited onCompletion. The static accessors let the two nested
 * callback classes read and set the activity's fields.
 */
package com.priterel.kuwo.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.open.KwVideoApi;
import cn.zenrevik.open.KwVideoListener;

import com.priterel.kuwo.utils.GetAD;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * Full-screen player of an MV topic (link type 22, kwLoginActivity's "kwtopicmv" target): the topic is reported to
 * the backend (TopicReportCallback: the topic plays after a short countdown, or the screen closes when the backend
 * has no such topic), then the MVs of the video category of extra kwtopicid play one after another, after the
 * pre-roll ad (PrerollAdListener) when conf_load_ad is "1"; the list (DOWN) picks another.
 */
public class TopicKwMVActivity extends VideoPlayActivity {
    /**
     * Copy of the conf_load_ad preference; "1" turns the pre-roll on, and the 404 path resets it
     * to "0".
     */
    public String adFlag;
    /**
     * Video path of the loaded ad; null until onAdMarkup delivers it.
     */
    public String adMarkup;
    public int adCountdown;
    /**
     * True from the ad request until the first MV starts or the ad completes; while true,
     * onKeyDown swallows every key except BACK.
     */
    public boolean isKeyBlocked;
    private CountDownTimer countdownTimer;

    @Override
    public void initData() {
        topicId = getIntent().getStringExtra("kwtopicid");
        topicName = getIntent().getStringExtra("title");
        titleText.setText(topicName);
        adFlag = (String) SharedPreferencesUtil.getData("conf_load_ad", "0");
        OKUtils.getInstance().reportTopic(this, topicId, topicName, new TopicReportCallback(this));
    }

    public void playTopic() {
        // topicId must be a number string, because Long.parseLong throws on anything else, the
        // empty default included.
        KwVideoApi.fetchCategoryDetail(Long.parseLong(topicId), 30, new KwVideoListener<List<Video>>() {
            @Override
            public void onFetched(int code, String msg, List<Video> videos) {
                showList(videos);
                // The list is filled first, so the first MV is there when 21002 arrives, whether
                // it comes from the ad listener or is posted directly.
                if ("1".equals(adFlag)) {
                    isKeyBlocked = true;
                    GetAD.getInstance().setActivity(TopicKwMVActivity.this);
                    GetAD.getInstance().requestAd("3003", 1280, 720, new PrerollAdListener(TopicKwMVActivity.this, true));
                } else {
                    handler.sendEmptyMessage(21002);
                }
            }
        });
    }

    /** 21002: the pre-roll plays when it has come, else the topic's first MV. */
    @Override
    public void onMessage(Message msg) {
        // A 21002 that arrives with the ad loaded plays the ad's path. One that arrives without it
        // (ads off, or a failed ad status) unblocks keys and plays the list's first entry; an
        // empty list leaves nothing playing.
        if (msg.what == 21002 && isKeyBlocked && adMarkup != null) {
            mediaPlayer.videoView.setVideoPath(adMarkup);
        } else if (msg.what == 21002 && !videoModel.getVideoList().isEmpty()) {
            isKeyBlocked = false;
            onItemClick(0, videoModel.getVideoList().get(0));
        }
        // The base handling still runs, so 101010 net-speed updates keep working here.
        super.onMessage(msg);
    }

    /** The end of the pre-roll goes on with the topic's first MV. */
    @Override
    public void onCompletion() {
        // With videoIndex still -1, the inherited onCompletion computes (-1 + 1) % size = 0, so
        // the end of the ad starts the first MV.
        isKeyBlocked = false;
        super.onCompletion();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK stays available so the user can leave during an ad.
        if (isKeyBlocked && keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops a pending countdown from calling playTopic on a destroyed activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    public static void startCountdown(final TopicKwMVActivity activity, long millisInFuture, long countDownInterval) {
        // onTick does nothing; the timer only delays playTopic. For example, 199 ms with 100 ms
        // ticks reaches onFinish after about 199 ms.
        activity.countdownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                activity.playTopic();
            }
        }.start();
    }

    public static String getAdFlag(TopicKwMVActivity activity) {
        return activity.adFlag;
    }

    public static void setAdFlag(TopicKwMVActivity activity, String adFlag) {
        activity.adFlag = adFlag;
    }

    public static void setAdMarkup(TopicKwMVActivity activity, String adMarkup) {
        activity.adMarkup = adMarkup;
    }

    public static Handler getHandler(TopicKwMVActivity activity) {
        return activity.handler;
    }

    public static void setAdCountdown(TopicKwMVActivity activity, int adCountdown) {
        activity.adCountdown = adCountdown;
    }

    public static class TopicReportCallback implements OKUtils.Func1 {
        public final TopicKwMVActivity topicActivity;

        TopicReportCallback(TopicKwMVActivity activity) {
            this.topicActivity = activity;
        }

        @Override
        public void onResponse(HttpResult httpResult) {
            // 200 starts playback after the short countdown, and 404 closes the screen; any other
            // code leaves the screen open without playing anything.
            if (httpResult.getCode() == 200) {
                TopicKwMVActivity.startCountdown(this.topicActivity, 199L, 100L);
            } else if (httpResult.getCode() != 404) {
            } else {
                // With no ad flag at all, the screen stays open.
                if (TopicKwMVActivity.getAdFlag(this.topicActivity) == null) {
                    return;
                }
                // With ads on, the flag goes back to "0" and the main tab screen opens in place of
                // this one; with any other flag the screen just closes.
                if (TopicKwMVActivity.getAdFlag(this.topicActivity).equals("1")) {
                    TopicKwMVActivity.setAdFlag(this.topicActivity, "0");
                    this.topicActivity.finish();
                    this.topicActivity.startActivity(new Intent(this.topicActivity, TabMainActivity.class));
                    return;
                }
                this.topicActivity.finish();
            }
        }
    }

    public static class PrerollAdListener implements GetAD.CallBackListener {
        public final TopicKwMVActivity topicActivity;
        public final boolean notifyOnLoad;

        /**
         * notify true makes an ad that has arrived start at once through 21002.
         */
        PrerollAdListener(TopicKwMVActivity activity, boolean notify) {
            this.topicActivity = activity;
            this.notifyOnLoad = notify;
        }

        @Override
        public void onAdMarkup(String str) {
            TopicKwMVActivity.setAdMarkup(this.topicActivity, str);
            if (this.notifyOnLoad) {
                TopicKwMVActivity.getHandler(this.topicActivity).sendEmptyMessage(21002);
            }
        }

        @Override
        public void onStatus(int i) {
            // A non-200 status posts 21002; when no markup has come yet, the topic's first MV
            // plays instead of the ad.
            if (i != 200) {
                TopicKwMVActivity.getHandler(this.topicActivity).sendEmptyMessage(21002);
            }
        }

        @Override
        public void onDuration(int i) {
            // Stores the ad's duration, as reported by the ad callback, in adCountdown.
            TopicKwMVActivity.setAdCountdown(this.topicActivity, i);
        }
    }
}
