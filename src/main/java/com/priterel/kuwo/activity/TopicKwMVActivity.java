package com.priterel.kuwo.activity;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.open.KwVideoApi;
import cn.zenrevik.open.KwVideoListener;

import com.priterel.kuwo.utils.GetAD;

import java.util.List;

/**
 * Full-screen player of an MV topic (link type 22, kwLoginActivity's "kwtopicmv" target): the MVs of the video
 * category of extra kwtopicid play one after another after the pre-roll ad request, and the list (DOWN) picks
 * another. The static accessors serve its callback TopicKwMVActivity$5.
 */
public class TopicKwMVActivity extends VideoPlayActivity {
    public String adFlag;
    public String adMarkup;
    public int adCountdown;

    @Override
    public void initData() {
        topicId = getIntent().getStringExtra("kwtopicid");
        topicName = getIntent().getStringExtra("title");
        titleText.setText(topicName);
        KwVideoApi.fetchCategoryDetail(Long.parseLong(topicId), 30, new KwVideoListener<List<Video>>() {
            @Override
            public void onFetched(int code, String msg, List<Video> videos) {
                showList(videos);
                GetAD.getInstance().setActivity(TopicKwMVActivity.this);
                GetAD.getInstance().requestAd("3003", 1280, 720, prerollAdListener(true));
            }
        });
    }

    /** The MV after the pre-roll: the topic's first one, whether an ad came or not. */
    @Override
    public void onMessage(Message msg) {
        if (msg.what == 21002 && !videoModel.getVideoList().isEmpty()) {
            onItemClick(0, videoModel.getVideoList().get(0));
        }
        super.onMessage(msg);
    }

    public GetAD.CallBackListener prerollAdListener(final boolean notifyOnLoad) {
        return new GetAD.CallBackListener() {
            @Override
            public void onAdMarkup(String str) {
                TopicKwMVActivity.setAdMarkup(TopicKwMVActivity.this, str);
                if (notifyOnLoad) {
                    TopicKwMVActivity.getHandler(TopicKwMVActivity.this).sendEmptyMessage(21002);
                }
            }

            @Override
            public void onStatus(int i) {
                if (i != 200) {
                    TopicKwMVActivity.getHandler(TopicKwMVActivity.this).sendEmptyMessage(21002);
                }
            }

            @Override
            public void onDuration(int i) {
                TopicKwMVActivity.setAdCountdown(TopicKwMVActivity.this, i);
            }
        };
    }

    public static void startCountdown(TopicKwMVActivity activity, long millisInFuture, long countDownInterval) {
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
}
