/*
 * Starts a charge check through MusicChargeCheckImpl and adapts its ChargeListener callbacks to an
 * AuthCheckListener. For a download it reads each song's album authority, and for play its song
 * authority, at the request's quality. The first song needing a purchase refuses the whole request
 * with the matching code. A song without auth info passes, while a missing detail or charge type
 * refuses with ERROR_INVALID.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.service.DownloadProxy.QualityLevel;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.unkeep.vip.auth.AuthCheckListener;
import cn.zenrevik.unkeep.vip.auth.AuthDetail;

import java.util.List;

/**
 * Runs the server charge check for playing or downloading and turns its answer into passed or
 * refused: a song whose authority ends in a purchase (VIP_BUY, SONG_BUY, ALBUM_BUY) is refused,
 * every other answer passes. Failures of the check itself are refused with their code.
 */
public class MusicChargeManager {

    public static void checkBeforePlay(List<Music> musics, int position, AuthCheckListener listener) {
        // Play checks use Q_AUTO here, whatever quality the song will play at.
        new MusicChargeCheckImpl(new Listener(listener, false)).checkPlay(musics, position, QualityLevel.Q_AUTO);
    }

    public static void chargeAndCheck(Music music, boolean accountTypeFlag, int mode, AuthCheckListener listener) {
        // A free song passes at once, without a request.
        if (new MusicChargeCheckImpl(new Listener(listener, true)).checkDownloadCharge(music, accountTypeFlag, mode)) {
            // On false nothing is reported here; the result is left to the Listener passed in.
            listener.onCheckPassed();
        }
    }

    private static class Listener implements ChargeListener {
        private final AuthCheckListener listener;
        private final boolean download;

        Listener(AuthCheckListener listener, boolean download) {
            this.listener = listener;
            this.download = download;
        }

        /**
         * The start of a request is not passed on to the AuthCheckListener.
         */
        @Override
        public void onStart(ChargeRequest request, MusicChargeTask task) {
        }

        @Override
        public void onSuccess(ChargeRequest request, List<VipUserInfo> userList) {
            // Songs are checked in list order, and the first refusal returns, so the listener is
            // called only once.
            for (Music music : request.getMusicList()) {
                ErrorCode refused = refusal(music, request.getQuality());
                if (refused != null) {
                    listener.onCheckRefused(refused);
                    return;
                }
            }
            listener.onCheckPassed();
        }

        @Override
        public void onFailure(ChargeRequest request, ErrorCode code) {
            // The failure code is passed on unchanged.
            listener.onCheckRefused(code);
        }

        private ErrorCode refusal(Music music, QualityLevel quality) {
            // No auth info counts as nothing to buy, so the song passes.
            if (music.musicAuthInfo == null) {
                return null;
            }
            // A download reads the album authority, and play the song authority.
            AuthDetail detail = download ? music.musicAuthInfo.getAlbumAuthInfo(quality)
                    : music.musicAuthInfo.getSongAuthInfo(quality);
            if (detail == null || detail.chargeType == null) {
                return ErrorCode.ERROR_INVALID;
            }
            switch (detail.chargeType) {
                case VIP_BUY:
                    return ErrorCode.NEED_VIP;
                case SONG_BUY:
                    return ErrorCode.NEED_SING_SONG;
                case ALBUM_BUY:
                    return ErrorCode.NEED_ALBUM;
                default:
                    return null;
            }
        }
    }
}
