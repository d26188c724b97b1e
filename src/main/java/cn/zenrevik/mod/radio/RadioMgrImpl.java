/*
 * Turns a station into playback of its songs. Songs given by the caller are played at once;
 * otherwise they are fetched over HTTP on a network pool thread and handed back through
 * MessageManager.asyncRun before playing. play() reuses one list under RADIO_LIST_NAME, creating
 * it the first time and passing an existing one through deleteMusic first, fills it, marks it as
 * the radio and starts at index 0. A failed or empty fetch ends quietly after a log line, because
 * parse() returns an empty list and play() ignores it.
 */
package cn.zenrevik.mod.radio;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.list.IListMgr;

/**
 * Radio stations: a station's songs come from the catalogue server as JSON
 * {"musics":[{"rid","name","artist","album","duration","minfo"}]} and are played from the list
 * "电台", which the player treats as a radio (no previous song, no shuffle).
 */
public class RadioMgrImpl implements IRadioMgr {
    /**
     * The same name both finds and creates the single radio list, so each station takes over that
     * one list.
     */
    public static final String RADIO_LIST_NAME = "电台";
    private static final String TAG = "RadioMgrImpl";

    /** Nothing is kept between stations, so there is nothing to prepare. */
    @Override
    public void init() {
    }

    @Override
    public void playRadio(final int radioId, String radioName, List<Music> songs) {
        // Caller-supplied songs skip the network and are played on the caller's thread.
        if (songs != null) {
            play(songs);
            return;
        }
        ThreadPool.execute(ThreadPool.TaskPriority.NET, new Runnable() {
            @Override
            public void run() {
                HttpRequest request = new HttpRequest();
                request.setTimeout(10000L);
                final List<Music> fetched = parse(request.get(AppConfig.MOBI_HOST + "/quku/radio?id=" + radioId));
                // The result goes back through MessageManager instead of touching lists and the
                // play control from the pool thread.
                MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        play(fetched);
                    }
                });
            }
        });
    }

    private static List<Music> parse(HttpResponse response) {
        List<Music> musics = new ArrayList<Music>();
        // A failed response gives an empty list, which play() then ignores.
        if (!response.isOk()) {
            KuwoLog.warn(TAG, "radio songs not fetched: " + response.errorMessage);
            return musics;
        }
        try {
            JSONArray array = new JSONObject(response.dataToString()).optJSONArray("musics");
            // A missing musics array ends the loop at once, giving an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Music music = new Music();
                music.rid = obj.optLong("rid");
                music.name = obj.optString("name");
                music.artist = obj.optString("artist");
                music.album = obj.optString("album");
                music.duration = obj.optInt("duration");
                music.parseResourceStringFromQuku(obj.optString("minfo"));
                musics.add(music);
            }
        } catch (Exception e) {
            KuwoLog.logThrowable(TAG, e);
        }
        return musics;
    }

    private static void play(List<Music> songs) {
        // With nothing to play the existing radio list is left as it was.
        if (songs.isEmpty()) {
            return;
        }
        IListMgr listMgr = ModMgr.getListMgr();
        MusicList list = listMgr.getList(RADIO_LIST_NAME);
        if (list == null) {
            list = listMgr.insertList(ListType.LIST_RADIO, RADIO_LIST_NAME);
        } else {
            // An existing list goes through deleteMusic by name before the new songs are inserted.
            listMgr.deleteMusic(RADIO_LIST_NAME);
        }
        // insertList can fail to give a list, and then nothing plays.
        if (list == null) {
            return;
        }
        listMgr.insertMusic(RADIO_LIST_NAME, songs);
        // The list is marked as the radio before play starts from index 0, the first song fetched.
        ModMgr.getPlayControl().playRadio(list);
        ModMgr.getPlayControl().play(list, 0);
    }
}
