package com.priterel.kuwo.activity;

import android.content.Intent;

import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.OKUtils;

public class TopicKwMVActivity$5 implements OKUtils.Func1 {
    public final TopicKwMVActivity topicActivity;

    TopicKwMVActivity$5(TopicKwMVActivity activity) {
        this.topicActivity = activity;
    }

    @Override
    public void onResponse(HttpResult httpResult) {
        if (httpResult.getCode() == 200) {
            TopicKwMVActivity.startCountdown(this.topicActivity, 199L, 100L);
        } else if (httpResult.getCode() != 404) {
        } else {
            if (TopicKwMVActivity.getAdFlag(this.topicActivity) == null) {
                return;
            }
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
