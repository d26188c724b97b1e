/*
 * Playback callbacks for MessageManager observers. They cover changes of current list and play
 * mode, pause and continue, and play with its ready, pre-start and real steps. They also cover
 * failure with an ErrorCode, stop with a finished flag, progress with buffer position, seek, mute,
 * volume, and the start and end of buffering.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IPlayControlObserver extends IObserverBase {
    void IPlayControlObserver_ChangeCurList();
    void IPlayControlObserver_ChangePlayMode(int mode);
    void IPlayControlObserver_Continue();
    void IPlayControlObserver_Pause();
    void IPlayControlObserver_Play(Music music);
    void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errCode);
    void IPlayControlObserver_PlayStop(boolean isFinished);
    void IPlayControlObserver_PreSart(Music music, boolean isPreStart);
    void IPlayControlObserver_Progress(int position, int bufferPosition);
    void IPlayControlObserver_ReadyPlay(Music music);
    void IPlayControlObserver_RealPlay(Music music);
    void IPlayControlObserver_Seek(int position);
    void IPlayControlObserver_SetMute(boolean mute);
    void IPlayControlObserver_SetVolumn(int volume);
    void IPlayControlObserver_WaitForBuffering();
    void IPlayControlObserver_WaitForBufferingFinish();
}
