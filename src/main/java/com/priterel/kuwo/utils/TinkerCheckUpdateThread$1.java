package com.priterel.kuwo.utils;

/**
 * Runnable that hands the given thread to TinkerCheckUpdateThread.checkUpdate when run.
 */
public class TinkerCheckUpdateThread$1 implements Runnable {
    public final TinkerCheckUpdateThread thread;

    public TinkerCheckUpdateThread$1(TinkerCheckUpdateThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        TinkerCheckUpdateThread.checkUpdate(this.thread);
    }
}
