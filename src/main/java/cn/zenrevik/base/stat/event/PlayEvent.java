/*
 * Logs one playback of music, MV, radio, audio material or vinyl content. The PlayType supplies
 * the ACT name. describe appends the list source, quality, track identity and played length, then
 * a numeric code for how playback ended. Both playType and endType have to be set before describe
 * is called, because each is dereferenced without a null check.
 */
package cn.zenrevik.base.stat.event;

import cn.zenrevik.base.bean.Music;

/**
 * 播放事件
 * 
 * 
 */
public class PlayEvent extends BaseEvent {

    /**
     * These codes are written as ENDTYPE: User is 0, Fail is 1 and End is 2. The numbers appear in
     * the log, so changing them changes what is reported.
     */
    public static enum EndType {
        User() {
            @Override
            public int getCode() {
                return 0;
            }
        },
        Fail() {
            @Override
            public int getCode() {
                return 1;
            }
        },
        End() {
            @Override
            public int getCode() {
                return 2;
            }
        };

        public abstract int getCode();
    }

    public static enum PlayType {
        /**
         * 播放音乐
         */
        Music() {
            @Override
            public String getValue() {
                return "PLAY_MUSIC";
            }
        },
        /**
         * 播放MV
         */
        Mv() {
            @Override
            public String getValue() {
                return "PLAY_MV";
            }
        },
        /**
         * 播放电台
         */
        Radio() {
            @Override
            public String getValue() {
                return "PLAY_RADIO";
            }
        },
        /**
         * 播放音频素材
         */
        AudioMaterial() {
            @Override
            public String getValue() {
                return "PLAY_AUDIO_MATERIAL";
            }
        },
        /**
         * 黑胶
         */
        Vinyl() {
            @Override
            public String getValue() {
                return "PLAY_LP";
            }
        };

        public abstract String getValue();
    }

    public PlayType playType;

    public EndType endType;

    public Music music;

    public long playLength;

    /**
     * Unlike in MusicEvent, quality here is always written, so the default 0 appears when it is
     * unset.
     */
    public int quality;

    /**
     * Appended as-is; when unset it prints "null".
     */
    public String listSource;

    public long getPlayLength() {
        return playLength;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.describe());
        sb.append("|LSRC:").append(listSource);
        sb.append("|QUALITY:").append(quality);
        // The MUSIC label is always written, but rid, MUSICNAME and PLAYLENGTH are added only when
        // music is set. With no music the line goes straight from "|MUSIC:" to "|ENDTYPE:".
        sb.append("|MUSIC:");
        if (music != null) {
            sb.append(music.rid);
            sb.append("|MUSICNAME:").append(music.name);
            sb.append("|PLAYLENGTH:").append(playLength);
        }
        // End gives "|ENDTYPE:2", and a null endType throws NullPointerException.
        sb.append("|ENDTYPE:").append(getEndType().getCode());
        return sb.toString();
    }

    @Override
    public String getActionName() {
        return getPlayType().getValue();
    }

    /**
     * 获取结束类型
     * 
     * @return
     */
    public EndType getEndType() {
        return endType;
    }

    /**
     * 获取播放类型
     * 
     * @return
     */
    public PlayType getPlayType() {
        return playType;
    }

    /**
     * 设置播放时长
     * 
     * @param playLength
     */
    public void setPlayLength(long playLength) {
        this.playLength = playLength;
    }

    /**
     * 设置播放内容
     * 
     * @param music
     */
    public void setMusic(Music music) {
        this.music = music;
    }

    /**
     * 设置播放音质
     * 
     * @param quality
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * 设置列表来源
     * 
     * @param listSource
     */
    public void setListSource(String listSource) {
        this.listSource = listSource;
    }

    /**
     * 设置播放结束类型
     * 
     * @param endType
     */
    public void setEndType(EndType endType) {
        this.endType = endType;
    }

    /**
     * 设置播放类型
     * 
     * @param playType
     */
    public void setPlayType(PlayType playType) {
        this.playType = playType;
    }

}
