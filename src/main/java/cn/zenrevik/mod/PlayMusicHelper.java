/*
 * Turns play requests into changes to the shared "list.temporary" queue and then starts playback
 * from a computed position. Single songs and lists go through play, which splices the new songs in
 * after the current track, while replaceAndPlay and playMusicList first empty the queue. Results
 * come back as the integer CODE_ constants, where CODE_NO_COPYRIGHT also covers the case where the
 * requested song could not be found and playback fell back to position 0.
 */
package cn.zenrevik.mod;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.SdCardStateMonitor;
import cn.zenrevik.unkeep.playcontrol.PlayControlImpl;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicHelper {
	
	public static int CODE_NO_INTERNET = 1;
	public static int CODE_NO_MUSIC = 2;
	public static int CODE_SDCARD_ERROR = 3;
	public static int CODE_SUCCESS = 4;
	//没有版权
	public static int CODE_NO_COPYRIGHT = 5;
	//该播放列表不存在
	public static int CODE_LIST_NOT_EXIST = 6;
	//该列表歌曲数超过限制   做特殊提示
	public static int CODE_LIST_NUM_LIMIT = 7;

	/**
	 * Keeps a song only when vaild() is true or it is a local file, preserving order; an empty
	 * input gives an empty list, and a null input throws.
	 */
	public static List<Music> filterPayMusicList(List<Music> musicList) {
		List<Music> plistMusic = new ArrayList<Music>();
		for (Music music : musicList) {
			if (music.vaild() || music.isLocalFile()) {
				//只添加有版权的歌曲
				plistMusic.add(music);
			}
		}
		return plistMusic;
	}
	
	/**
	 * 只有单个音乐是要播放该音乐
	 * @param music
	 */
	public static int play(Music music) {
		List<Music> musicList = new ArrayList<Music>();
		musicList.add(music);
		return play(musicList, 0);	
	}
	
	public static void playLocalMusic(String name ,String file){
		Music music = new Music();
		music.name = name;
		music.filePath = file;
		play(music);
	}

	public static void playRadio(int radioId, String radioName) {
		ModMgr.getRadioMgr().playRadio(radioId, radioName, null);
	}

	/**
	 * 用List 列表的音乐替换播放队列并且从index位置开始播放
	 */
	public static void replaceAndPlay(List<Music> musicList, int index) {
		// A null or empty list returns silently, leaving the current queue as it was.
		if (musicList == null || musicList.size() <= 0) {
			return;
		}
		//清空播放队列
		MusicList templist = ModMgr.getListMgr().getList("list.temporary");
		if (templist != null) ModMgr.getListMgr().deleteMusic(templist.getName());
		ModMgr.getListMgr().insertMusic("list.temporary", musicList);

		templist = ModMgr.getListMgr().getList("list.temporary" );
		((PlayControlImpl) ModMgr.getPlayControl()).play(templist, index);
	}

	/**
	 * When the queue is empty, the whole list becomes the queue. Otherwise it is inserted after
	 * the playing track: with 5 queued and track 2 playing, insertion starts at 3, while a play
	 * index of 5 or more appends it.
	 */
	public static int play(List<Music> musicList, int index) {
		if(musicList.size()<1){
			return CODE_NO_MUSIC;
		};
		SdCardStateMonitor.isSdCardAvailable();
		PlayControlImpl ins = (PlayControlImpl)ModMgr.getPlayControl();

		// A negative index is treated as 0, so the first song becomes the target.
		Music music = musicList.get(index >= 0 ? index : 0);
		String logStr = "playhelper == " + music.musicType;
		//判断当前的播放列表是否有值
		MusicList templist = ModMgr.getListMgr().getList("list.temporary" );
		if (templist == null || templist.size() == 0) {
			ModMgr.getListMgr().insertMusic("list.temporary", musicList);

			templist = ModMgr.getListMgr().getList("list.temporary" );
		} else{
			int curPlayIndex = ModMgr.getPlayControl().getNowPlayMusicIndex();

			if (curPlayIndex+1 > templist.size()) {
				ModMgr.getListMgr().insertMusic("list.temporary", musicList);
			}else {
				ModMgr.getListMgr().insertMusic("list.temporary", musicList,curPlayIndex + 1);

			}
		}

		boolean boo = true;

		MusicList alist = ModMgr.getListMgr().getList("list.temporary");
		// Looks for the target song in the rebuilt queue; when it is missing, playback starts from
		// position 0 and the call reports CODE_NO_COPYRIGHT even though something plays.
		int position = alist.indexOfEx(music);
		if(position<0){
			position = 0;
			boo = false;
		}
		String str = "music is2496 = "+alist.get(position).musicType+",music name = "+alist.get(position).name+ ",music ext = "+alist.get(position).ext1;
		ModMgr.getPlayControl().play(alist, position);
		if(boo){
			return CODE_SUCCESS;
		}else{
			return CODE_NO_COPYRIGHT;
		}
		
	}

	/**
	 * The queue is replaced by the filtered songs before pos is checked, so pos -1 or -2 returns
	 * its code with the queue already changed but nothing playing.
	 */
	public static int playMusicList(MusicList list, int pos) {
	    if (list.size() <= 0) {
	        return CODE_NO_MUSIC;
	    }
	    List<Music> musicList = list.toList();
	    List<Music> plistMusic = filterPayMusicList(musicList);
	    if (plistMusic.size() < 1) {
	        return CODE_NO_COPYRIGHT;
	    }
	    ConfigFacade.setString("appconfig","key_pre_play_list_from",list.getShowName(),true);
	    MusicList templist = ModMgr.getListMgr().getList("list.temporary" );
	    if (templist != null) ModMgr.getListMgr().deleteMusic("list.temporary",0,templist.size());
	    ModMgr.getListMgr().insertMusic("list.temporary", plistMusic);

	    boolean boo = true;
	    if (pos == -1) {
	        return CODE_LIST_NOT_EXIST;
	    } else if (pos == -2) {
	        return CODE_LIST_NUM_LIMIT;
	    } else {
	        // Maps pos in the original list to its place in the filtered list: for [A unplayable,
	        // B, C] and pos 0, A is absent, so a toast is shown and B at position 0 plays.
	        int position = plistMusic.indexOf(musicList.get(pos));
	        if(position < 0){
	            ToastUtil.showDefault("此版权歌曲暂不支持播放");
	            position = 0;
	            boo = false;
	        }

	        MusicList alist = ModMgr.getListMgr().getList("list.temporary");
	        if(plistMusic.size()==1){
	            KuwoLog.info("播放","单曲播放");
	        }else{
	            KuwoLog.info("播放","批量播放");
	        }
	        PlayControlImpl ins = (PlayControlImpl)ModMgr.getPlayControl();
	        ModMgr.getPlayControl().play(alist, position);
	        if(boo){
	            return CODE_SUCCESS;
	        }
	    }

	    return CODE_NO_COPYRIGHT;
	}
}
