package com.priterel.kuwo.activity;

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
                GetAD.getInstance().requestAd("3003", 1280, 720, prerollAdListener);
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

    /** The pre-roll's markup is kept; the MV starts once it has come, or at once when none comes. */
    public final GetAD.CallBackListener prerollAdListener = new GetAD.CallBackListener() {
        @Override
        public void onAdMarkup(String str) {
            adMarkup = str;
            handler.sendEmptyMessage(21002);
        }

        @Override
        public void onStatus(int i) {
            if (i != 200) {
                handler.sendEmptyMessage(21002);
            }
        }

        @Override
        public void onDuration(int i) {
            adCountdown = i;
        }
    };

    public static void startCountdown(TopicKwMVActivity activity, long millisInFuture, long countDownInterval) {
    }

    public static String getAdFlag(TopicKwMVActivity activity) {
        return activity.adFlag;
    }

    public static void setAdFlag(TopicKwMVActivity activity, String adFlag) {
        activity.adFlag = adFlag;
    }
}
