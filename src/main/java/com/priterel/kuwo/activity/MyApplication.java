package com.priterel.kuwo.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;

import cn.zenrevik.application.App;
import cn.zenrevik.open.KwVideoApi;

import com.priterel.kuwo.service.Preferences;
import com.priterel.kuwo.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. The SDK is set up by App.onCreate; this class adds the global state the
 * screens share: backend user id ("0" = logged out), VIP state (0 none, 1 TV VIP, 2 other VIP),
 * screen mode type, device ip, the current song and its audio type, and the free album list.
 */
public class MyApplication extends App {
    public static Typeface typeface;

    public String ipAddress = "";
    public String userId = "0";
    public int state = 0;
    public int modeType = 720;
    public String currentSongId = "";
    public String audioType = "kwaudio";
    public List<String> playlist = new ArrayList<>();
    public boolean active;
    public long startTime2;
    public String songName;
    public String songHeadPic;
    public String songLrc;
    public String songBkgPic;
    public String songCirclePic;

    public static MyApplication getInstance() {
        return (MyApplication) App.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Preferences.init(this);
        // Video answers touch views, so they are delivered on the main thread.
        KwVideoApi.init(new Handler());
    }

    /**
     * Named apart from the framework's hidden Context.getUserId().
     */
    public String getAppUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** After a logout: no backend user, no VIP state, the default definition, and the saved user info reset. */
    public void forgetUser() {
        SharedPreferencesUtil.saveData("currDef", 1);
        setUserId("0");
        setState(0);
        SharedPreferences.Editor editor = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
        editor.putString("username", "未登录");
        editor.putString("url", "0");
        editor.putString("id", "0");
        editor.putString("token", "0");
        editor.putString("deadline", "0");
        editor.commit();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    /**
     * Stores the device ip answered by the getip service.
     */
    public void setSessionId(String ip) {
        this.ipAddress = ip;
    }

    public String getCurrentSongId() {
        return currentSongId;
    }

    public void setCurrentSongId(String songId) {
        this.currentSongId = songId;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public List<String> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(ArrayList<String> playlist) {
        this.playlist = playlist;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getStartTime2() {
        return startTime2;
    }

    public void setStartTime(long time) {
        this.startTime2 = time;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSongHeadPic(String songHeadPic) {
        this.songHeadPic = songHeadPic;
    }

    public void setSongLrc(String songLrc) {
        this.songLrc = songLrc;
    }

    public void setSongBkgPic(String songBkgPic) {
        this.songBkgPic = songBkgPic;
    }

    public void setSongCirclePic(String songCirclePic) {
        this.songCirclePic = songCirclePic;
    }
}
