/*
 * Logs operations on music items: delete, adding to or removing from a list, like, unlike and
 * downloads. The MusicAction gives the ACT name. describe appends an optional list name, an
 * optional quality and the rid of each affected track after the shared BaseEvent line.
 */
package cn.zenrevik.base.stat.event;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

/**
 * 音乐资源操作
 * 
 * 
 */
public class MusicEvent extends ContentEvent {

    public static enum MusicAction {
        Delete() {
            @Override
            public String getValue() {
                return "MUSIC_DELETE";
            }
        },
        AddTo() {
            @Override
            public String getValue() {
                return "MUSIC_ADD_TO_LIST";
            }
        },
        Remove_From() {
            @Override
            public String getValue() {
                return "MUSIC_REMOVE_FROM_LIST";
            }
        },
        Like() {
            @Override
            public String getValue() {
                return "MUSIC_ADD_TO_LIKE";
            }
        },
        UnLike() {
            @Override
            public String getValue() {
                return "MUSIC_REMOVE_FORM_LIKE";
            }
        },
        Download() {
            @Override
            public String getValue() {
                return "MUSIC_DOWNLOAD";
            }
        },
        MvDownload() {
            @Override
            public String getValue() {
                return "MV_DOWNLOAD";
            }
        };

        public abstract String getValue();
    }

    public MusicList musicList;

    public List<Music> musics;

    /**
     * Defaults to 0, which is still written; only a negative value such as -1 suppresses the
     * QUALITY field.
     */
    public int quality;

    public List<Music> getMusics() {
        return musics;
    }

    public void setMusicList(MusicList list) {
        musicList = list;
    }

    public MusicAction action;

    /**
     * 音乐资源操作动作
     * 
     * @return
     */
    public MusicAction getAction() {
        return action;
    }

    /**
     * 设置操作
     * 
     * @param action
     */
    public void setAction(MusicAction action) {
        this.action = action;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder(super.describe());
        // LSRC is omitted when no list is set; otherwise it holds the list's show name.
        if (musicList != null) {
            sb.append("|LSRC:").append(musicList.getShowName());
        }
        if (quality >= 0) {
            sb.append("|QUALITY:").append(quality);
        }
        // The MUSIC label is always written. Rids follow, separated by semicolons with none after
        // the last, so rids 10, 20 and 30 give "|MUSIC:10;20;30". A null or empty list leaves the
        // field empty.
        sb.append("|MUSIC:");
        List<Music> musics = getMusics();
        if (musics != null) {
            for (int i = 0; i < musics.size(); i++) {
                sb.append(musics.get(i).rid);
                if (i != musics.size() - 1) {
                    sb.append(";");
                }
            }
        }
        return sb.toString();
    }

    /**
     * action must be set before the event is described; a null action throws NullPointerException.
     */
    @Override
    public String getActionName() {
        return getAction().getValue();
    }

}
