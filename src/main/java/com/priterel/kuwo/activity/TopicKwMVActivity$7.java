package com.priterel.kuwo.activity;

import com.priterel.kuwo.utils.GetAD;

public class TopicKwMVActivity$7 implements GetAD.CallBackListener {
    public final TopicKwMVActivity topicActivity;
    public final boolean notifyOnLoad;

    TopicKwMVActivity$7(TopicKwMVActivity activity, boolean notify) {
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
        if (i != 200) {
            TopicKwMVActivity.getHandler(this.topicActivity).sendEmptyMessage(21002);
        }
    }

    @Override
    public void onDuration(int i) {
        TopicKwMVActivity.setAdCountdown(this.topicActivity, i);
    }
}
