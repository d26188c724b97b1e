package cn.zenrevik.base.log.servicelog.define;

import cn.zenrevik.base.stat.event.MusicEvent;

/**
 * The list actions of the music log under the names the list code uses; the actions themselves
 * are MusicEvent's.
 */
public final class MusicListLog {
    private MusicListLog() {
    }

    public static final class MusicInListAction {
        public static final MusicEvent.MusicAction AddTo = MusicEvent.MusicAction.AddTo;

        private MusicInListAction() {
        }
    }
}
