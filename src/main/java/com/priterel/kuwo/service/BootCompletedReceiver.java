/*
 * Broadcast receiver whose onReceive is empty, so any broadcast delivered to it is accepted and
 * nothing follows.
 */
package com.priterel.kuwo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {
    public BootCompletedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
