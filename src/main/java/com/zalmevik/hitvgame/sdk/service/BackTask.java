package com.zalmevik.hitvgame.sdk.service;

/**
 * Runs doInBackground once on a new thread; results are posted back by the task itself.
 */
public abstract class BackTask {

    public abstract void doInBackground();

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
            }
        }, "HiTVGameSDK-BackTask").start();
    }
}
