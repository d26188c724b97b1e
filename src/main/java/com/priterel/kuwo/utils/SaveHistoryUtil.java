/*
 * Keeps two capped, newest-last histories in SharedPreferencesUtil lists: watched videos under
 * "history" and songs under "songhistory". Each save loads the stored list and drops any earlier
 * entry for the same item. It then appends the new entry at the end and writes the whole list
 * back, so re-saving an item moves it to the newest position. Once the list holds 51 or more
 * entries, the oldest one at index 0 is dropped before appending.
 */
package com.priterel.kuwo.utils;

import cn.zenrevik.base.bean.video.Video;

import com.priterel.kuwo.model.SongListModel;
import com.priterel.kuwo.model.WatchHistoryModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SaveHistoryUtil {
    /**
     * Wraps the video in a new WatchHistoryModel. Any exception from loading or saving is printed,
     * and the stored history is left unchanged.
     */
    public static void saveWatchHistory(Video video) {
        List<WatchHistoryModel> list = new ArrayList<>();
        WatchHistoryModel historyModel = new WatchHistoryModel();
        historyModel.video = video;

        try {
            List<WatchHistoryModel> List_WatchHistoryModel = SharedPreferencesUtil.getDataList("history", WatchHistoryModel.class);
            // A null or empty stored list falls through to the else branch, which saves a fresh
            // one-element list.
            if (List_WatchHistoryModel != null && List_WatchHistoryModel.size() > 0) {

                for (Iterator<WatchHistoryModel> iterator = List_WatchHistoryModel.iterator(); iterator.hasNext(); ) {
                    WatchHistoryModel obj = iterator.next();
                    // Entries are matched by video id, so every earlier record of this video is
                    // removed before the new one is appended.
                    if (obj.video.getId() == video.getId()) {
                        // 移除此对象
                        iterator.remove();
                    }
                }
                //判断List的长度
                if (List_WatchHistoryModel.size() < 51) {
                    // Below 51 entries the list just grows, so it can reach 51; for example, 50
                    // entries with no match become 51.
                    List_WatchHistoryModel.add(historyModel);
                    SharedPreferencesUtil.setDataList("history", List_WatchHistoryModel);
                } else {
                    //移除第0个列表元素，再加入新记录
                    List_WatchHistoryModel.remove(0);
                    // At 51 or more entries, index 0 was removed just above, so appending keeps
                    // the size unchanged; for example, 51 stays 51.
                    List_WatchHistoryModel.add(historyModel);
                    SharedPreferencesUtil.setDataList("history", List_WatchHistoryModel);
                }
            } else {
                list.add(historyModel);
                SharedPreferencesUtil.setDataList("history", list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same dedupe-and-cap flow as saveWatchHistory, but matches songs by s_id with
     * equals. There is no try/catch here, so a failure in SharedPreferencesUtil, or a stored item
     * with a null s_id, throws to the caller.
     */
    public static void saveSongHistory(String s_id, String s_name) {
        List<SongListModel.SongListItem> list = new ArrayList<>();
        SongListModel.SongListItem historyModel = new SongListModel.SongListItem();
        historyModel.s_id = s_id;
        historyModel.s_name = s_name;


        List<SongListModel.SongListItem> List_WatchHistoryModel = SharedPreferencesUtil.getDataList("songhistory", SongListModel.SongListItem.class);
        if (List_WatchHistoryModel != null && List_WatchHistoryModel.size() > 0) {

            for (Iterator<SongListModel.SongListItem> iterator = List_WatchHistoryModel.iterator(); iterator.hasNext(); ) {
                SongListModel.SongListItem obj = iterator.next();
                if (obj.s_id.equals(s_id)) {
                    // 移除此对象
                    iterator.remove();
                }
            }
            //判断List的长度
            if (List_WatchHistoryModel.size() < 51) {
                List_WatchHistoryModel.add(historyModel);
                SharedPreferencesUtil.setDataList("songhistory", List_WatchHistoryModel);
            } else {
                //移除第0个列表元素，再加入新记录
                List_WatchHistoryModel.remove(0);
                List_WatchHistoryModel.add(historyModel);
                SharedPreferencesUtil.setDataList("songhistory", List_WatchHistoryModel);
            }
        } else {
            list.add(historyModel);
            SharedPreferencesUtil.setDataList("songhistory", list);
        }

    }
}
