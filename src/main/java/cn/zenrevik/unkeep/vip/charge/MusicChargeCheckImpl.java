/*
 * Turns download, batch and play checks into ChargeRequest or DownloadRequest objects. Each one
 * runs as a MusicChargeTask on the thread pool at immediate priority, with the constructor's
 * listener. submitRequest uses the uid and session of a logged-in user, or -1 and null when logged
 * out, and keeps the latest task so release can cancel it. The boolean results are immediate: true
 * only for a free download that skips the check, or from checkDownload once it has submitted.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.service.DownloadProxy.QualityLevel;
import cn.zenrevik.unkeep.account.UserInfoHelperProvider;
import cn.zenrevik.unkeep.vip.charge.ChargeEnums.ChargeScene;

import java.util.ArrayList;
import java.util.List;

public class MusicChargeCheckImpl implements MusicChargeCheck {
	public final String tag = "MusicChargeCheckImpl";

	public ChargeListener listener = null;
    public MusicChargeTask task;

	public MusicChargeCheckImpl(ChargeListener listener) {
		this.listener = listener;
	}

    @Override
    public boolean checkPlay(List<Music> currentSet,int position, QualityLevel quality) {
        // Rejects a null list or a position outside it. A valid position is submitted with the
        // full list, and false is returned, since the outcome is left to the task.
        if(currentSet == null || position <= -1 || position >= currentSet.size()){
            return false;
        }
        final Music music = currentSet.get(position);
        if(music == null){
            return false;
        }
		List<Music> musics = new ArrayList<Music>(1);
		musics.add(music);
        submitRequest(new ChargeRequest("play",ChargeScene.SINGLE_LISTEN, quality, musics,currentSet));
        return false;
    }

    @Override
	public void release() {
        if(task != null){
            task.cancel();
        }
		listener = null;
	}

	public boolean checkDownloadChargeWithFree(Music music,boolean accountTypeFlag,int mode, boolean exceptDownloadFree) {
		List<Music> musics = new ArrayList<Music>(1);
		musics.add(music);
		// A song with encryptType 0 that is download-free passes at once unless exceptDownloadFree
		// is set. Anything else, including a null music, is submitted as a one-song low-quality
		// check and returns false.
		if (music != null && music.encryptType == 0  && music.isDownloadFree() && !exceptDownloadFree) {
			return true;
		} else {
			submitRequest(new DownloadRequest("download",ChargeScene.SINGLE_DOWNLOAD, QualityLevel.Q_LOW, musics,accountTypeFlag,mode));
			return false;
		}
	}

	@Override
	public boolean checkDownloadCharge(Music music,boolean accountTypeFlag,int mode) {
		return checkDownloadChargeWithFree(music,accountTypeFlag,mode,false);
	}

	@Override
	public boolean checkDownload(Music music) {
        if(music == null){
            return false;
        }
		List<Music> m = new ArrayList<Music>(1);
		m.add(music);
        // Submits with accountTypeFlag false and mode -1, then returns true whatever the check
        // decides.
        submitRequest(new DownloadRequest("download",ChargeScene.SINGLE_DOWNLOAD, QualityLevel.Q_LOW, m,false,-1));
		return true;
	}

	@Override
	public boolean checkBatch(int mode, List<Music> musics) {
        // A null or empty list submits nothing. Mode 1 sends a play check on a copy of the list at
        // automatic quality; any other mode sends a download check on the list itself.
        if(musics != null && musics.size() > 0){
			List<Music> single = new ArrayList<Music>();
			for(Music m : musics){
				single.add(m);
			}
            if(mode == 1) {
                submitRequest(new ChargeRequest("play", ChargeScene.SINGLE_LISTEN, QualityLevel.Q_AUTO,single,musics));
            } else {
                submitRequest(new DownloadRequest("download", ChargeScene.SINGLE_DOWNLOAD, QualityLevel.Q_LOW, musics,false,-1));
            }
        }
		return false;
	}

	/**
	 * When logged in but the user info is missing, nothing is submitted. Each call replaces task,
	 * so release cancels only the most recent one.
	 */
	private void submitRequest(ChargeRequest request) {
        int uid = -1;
        String sessionId = null;
		if(UserInfoHelperProvider.getInstance().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN){
			UserInfo ui = UserInfoHelperProvider.getInstance().getUserInfo();
			if(ui == null){
				return ;
			}
			uid = ui.getUid();
			sessionId = ui.getSessionId();
		}
        task = new MusicChargeTask(uid, sessionId, request, listener , false);
        ThreadPool.execute(ThreadPool.TaskPriority.IMMEDIATELY, task);
	}

}
