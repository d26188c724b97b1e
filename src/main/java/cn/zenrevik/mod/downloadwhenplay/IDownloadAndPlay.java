/*
 * Declares access to records of songs downloaded while playing: listing them and deleting one.
 */
package cn.zenrevik.mod.downloadwhenplay;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface IDownloadAndPlay {
    boolean deleteDownloadAndPlayRecord(Music music);

    List<Music> getDownloadAndPlayRecordList();
}
