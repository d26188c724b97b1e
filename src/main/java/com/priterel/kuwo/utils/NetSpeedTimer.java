/*
 * Polls NetSpeed on a java.util.Timer and posts each speed string to a Handler as message.obj.
 * setDelay and setPeriod take effect only when called before start, which builds a fresh Timer and
 * SpeedTimerTask each time. stop cancels both and drops messages still queued on the handler.
 */
package com.priterel.kuwo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class NetSpeedTimer {

    public Timer timer;

    public Context context;
    public NetSpeed netSpeed;

    public long delay = 1000;//开始偏后时间
    public long period = 1000;//每次时间间隔

    /**
     * Sentinel default: SpeedTimerTask swaps it for 101010, so handlers see 101010 unless this
     * field is changed before start.
     */
    public int messageWhat = -101011010;//Handler消息识别ID

    public Handler handler;

    public SpeedTimerTask task;
    /**
     * Set by stop. The task also checks it after posting, so a run already under way cancels
     * itself.
     */
    public boolean stopped;

    /**
     * 初始化
     *
     * @param netSpeed 网速管理类
     * @param handler  message.obj 中返回网速字符串信息
     */
    public NetSpeedTimer(Context context, NetSpeed netSpeed, Handler handler) {
        this.context = context;
        this.netSpeed = netSpeed;
        this.handler = handler;
    }

    public NetSpeedTimer setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public NetSpeedTimer setPeriod(long period) {
        this.period = period;
        return this;
    }

    public void start() {
        timer = new Timer();
        task = new SpeedTimerTask(context, netSpeed, handler, messageWhat);
        // Delay and period are read here, so setter calls made afterwards don't affect this
        // schedule.
        timer.schedule(task, delay, period);
        stopped = false;
    }

    public void stop() {
        // Does nothing before the first start, because task is still null.
        if (task != null) {
            task.cancel();
            timer.cancel();
            // A null token removes every pending callback and message on this handler, including
            // ones that other code posted to it.
            handler.removeCallbacksAndMessages(null);
            stopped = true;
        }
    }


    public class SpeedTimerTask extends TimerTask {

        public NetSpeed netSpeed;
        public Handler handler;
        public int what;
        public Context context;

        public SpeedTimerTask(Context context, NetSpeed netSpeed, Handler handler, int what) {
            this.context = context;
            this.handler = handler;
            this.netSpeed = netSpeed;
            this.what = what;
        }

        @Override
        public void run() {
            // Without a speed source or a handler, the tick is skipped silently.
            if (netSpeed == null || handler == null) {
                return;
            }
            Message message = handler.obtainMessage();
            if (what != -101011010) {
                message.what = what;
            } else {
                message.what = 101010;
            }
            // Runs on the timer thread; the handler then delivers the message on its own looper
            // thread.
            message.obj = netSpeed.getSpeed(context.getApplicationInfo().uid);
            handler.sendMessage(message);
            if (stopped) {
                cancel();
            }
        }
    }
}
