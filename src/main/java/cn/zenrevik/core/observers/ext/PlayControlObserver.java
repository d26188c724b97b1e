/*
 * Gives empty bodies for all sixteen IPlayControlObserver callbacks. A subclass attached to
 * MessageManager under a MessageID then overrides only the events it handles. Any callback it
 * leaves alone just returns when a notifier invokes it.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.core.observers.IPlayControlObserver;

/**
 * Adapter of IPlayControlObserver whose methods do nothing; subclasses override the ones they need.
 */
public class PlayControlObserver implements IPlayControlObserver {
    @Override
    public void IPlayControlObserver_ChangeCurList() {
    }

    @Override
    public void IPlayControlObserver_ChangePlayMode(int mode) {
    }

    @Override
    public void IPlayControlObserver_Continue() {
    }

    @Override
    public void IPlayControlObserver_Pause() {
    }

    @Override
    public void IPlayControlObserver_Play(Music music) {
    }

    @Override
    public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errCode) {
    }

    @Override
    public void IPlayControlObserver_PlayStop(boolean isFinished) {
    }

    @Override
    public void IPlayControlObserver_PreSart(Music music, boolean isPreStart) {
    }

    @Override
    public void IPlayControlObserver_Progress(int position, int bufferPosition) {
    }

    @Override
    public void IPlayControlObserver_ReadyPlay(Music music) {
    }

    @Override
    public void IPlayControlObserver_RealPlay(Music music) {
    }

    @Override
    public void IPlayControlObserver_Seek(int position) {
    }

    @Override
    public void IPlayControlObserver_SetMute(boolean mute) {
    }

    @Override
    public void IPlayControlObserver_SetVolumn(int volume) {
    }

    @Override
    public void IPlayControlObserver_WaitForBuffering() {
    }

    @Override
    public void IPlayControlObserver_WaitForBufferingFinish() {
    }
}
