/*
 * Robolectric tests that drive the music player end to end. Each test starts the app with its
 * server and a playable player, fetches catalogue songs by id and starts them. It then polls in
 * steps of 100 on the play status or on events recorded by a play-control observer. The events
 * list belongs to each test instance, but the play mode lasts across tests in one JVM, so tests
 * that depend on list order set mode 2 first.
 */
package cn.zenrevik.mod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.content.Context;
import android.media.AudioManager;

import com.priterel.kuwo.testing.AppHost;

import org.ijkplayer.IjkMediaPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.audioeffect.CarEffect;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.OnMusicsFetchListener;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.service.play.PlayManager;

/** Songs play through PlayMusicHelper → PlayControlImpl → PlayProxy → remote PlayManager → IjkPlayCtrl, the controls act on them, the sound effects reach the player. */
@RunWith(RobolectricTestRunner.class)
public class PlayMusicTest {
    /**
     * observe() fills this with one short tag per callback, such as "play 1001" or "stop true".
     * Assertion messages print it to show what happened.
     */
    final List<String> events = new ArrayList<>();

    /** The app started with the stand-in, a VIN set, mounted storage with room, and a player that knows the stand-in's files. */
    private static void host() throws Exception {
        AppHost.setUp();
        AppHost.startServer();
        AppHost.playable(10000);
    }

    /** The songs of the stand-in's catalogue with these ids, as the catalogue API gives them. */
    private static List<Music> songs(Long... ids) throws Exception {
        // The reference holds the reply. A null list is stored as empty, because null here means
        // no reply has come yet and the wait loop would keep polling.
        final AtomicReference<List<Music>> got = new AtomicReference<>();
        KwApi.fetchMusics(Arrays.asList(ids), new OnMusicsFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String msg, List<Music> musics) {
                got.set(musics == null ? new ArrayList<Music>() : musics);
            }
        });
        // Polls up to 50 times. The count check then demands one Music for each requested id.
        for (int i = 0; i < 50 && got.get() == null; i++) {
            AppHost.run(100);
        }
        assertEquals(String.valueOf(got.get()), ids.length, got.get().size());
        return got.get();
    }

    private void waitFor(PlayProxy.Status status) throws Exception {
        // Polls up to 60 times. If the status never arrives, the final assert prints the events
        // seen so far.
        for (int i = 0; i < 60 && ModMgr.getPlayControl().getStatus() != status; i++) {
            AppHost.run(100);
        }
        assertEquals(events.toString(), status, ModMgr.getPlayControl().getStatus());
    }

    private void observe() {
        // The observer is attached under OBSERVER_PLAYCONTROL and appends one tag per callback.
        // Progress is recorded only once pos is above 0, so it marks real playback rather than the
        // start.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, new PlayControlObserver() {
            public void IPlayControlObserver_Play(Music m) { events.add("play " + m.rid); }
            public void IPlayControlObserver_RealPlay(Music m) { events.add("realplay " + m.rid); }
            public void IPlayControlObserver_Progress(int pos, int buffer) { if (pos > 0) events.add("progress"); }
            public void IPlayControlObserver_Pause() { events.add("pause"); }
            public void IPlayControlObserver_Continue() { events.add("continue"); }
            public void IPlayControlObserver_PlayStop(boolean finished) { events.add("stop " + finished); }
            public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode e) { events.add("failed " + e); }
            public void IPlayControlObserver_ChangePlayMode(int mode) { events.add("mode " + mode); }
            public void IPlayControlObserver_SetMute(boolean mute) { events.add("mute " + mute); }
            public void IPlayControlObserver_SetVolumn(int volume) { events.add("volume " + volume); }
        });
    }

    @Test
    public void aListPlaysThroughTheWholeChainToTheEnd() throws Exception {
        host();
        observe();
        ModMgr.getPlayControl().setPlayMode(2); // list loop, the first start's mode (the JVM keeps the last test's)
        // Start index 0 makes 1001 the first song.
        PlayMusicHelper.replaceAndPlay(songs(1001L, 1002L), 0);
        waitFor(PlayProxy.Status.PLAYING);
        // Up to 30 polls of 100 for a progress event before checking which song plays.
        for (int i = 0; i < 30 && !events.contains("progress"); i++) {
            AppHost.run(100);
        }
        assertEquals(1001, ModMgr.getPlayControl().getNowPlayingMusic().rid);
        assertTrue(events.toString(), events.containsAll(Arrays.asList("play 1001", "realplay 1001", "progress")));
        AppHost.run(10000); // the song ends and the list goes on
        // "stop true" is the finished flag of a natural end, seen before list loop moves on to
        // 1002.
        assertTrue(events.toString(), events.contains("stop true"));
        waitFor(PlayProxy.Status.PLAYING);
        assertEquals(events.toString(), 1002, ModMgr.getPlayControl().getNowPlayingMusic().rid);
    }

    @Test
    public void pauseResumeSeekNextPreviousAndModeActOnThePlayingSong() throws Exception {
        host();
        observe();
        ModMgr.getPlayControl().setPlayMode(2);
        // Three songs, so that a previous call from the first song can be checked to wrap round to
        // the last, 1004.
        PlayMusicHelper.replaceAndPlay(songs(1001L, 1002L, 1004L), 0);
        waitFor(PlayProxy.Status.PLAYING);
        ModMgr.getPlayControl().pause();
        waitFor(PlayProxy.Status.PAUSE);
        assertTrue(events.toString(), events.contains("pause"));
        ModMgr.getPlayControl().continuePlay();
        waitFor(PlayProxy.Status.PLAYING);
        assertTrue(events.toString(), events.contains("continue"));
        ModMgr.getPlayControl().seek(6000);
        AppHost.run(300);
        // The position is read after run(300), so any value at or past 6000 counts, since playback
        // goes on after the seek.
        assertTrue(String.valueOf(ModMgr.getPlayControl().getCurrentPos()), ModMgr.getPlayControl().getCurrentPos() >= 6000);
        ModMgr.getPlayControl().setVolume(5);
        ModMgr.getPlayControl().setMute(true);
        AppHost.run(300);
        assertTrue(events.toString(), events.containsAll(Arrays.asList("volume 5", "mute true")));
        assertTrue(ModMgr.getPlayControl().isMute());
        ModMgr.getPlayControl().setMute(false); // the volume comes back
        // getVolume gives 5 again at once, with no run between unmuting and reading.
        assertEquals(5, ModMgr.getPlayControl().getVolume());

        // Mode 2 is still set, so next from index 0 gives 1002, and the two previous calls go 1002
        // to 1001 to 1004.
        ModMgr.getPlayControl().playNext();
        waitFor(PlayProxy.Status.PLAYING);
        assertEquals(events.toString(), 1002, ModMgr.getPlayControl().getNowPlayingMusic().rid);
        ModMgr.getPlayControl().playPre();
        waitFor(PlayProxy.Status.PLAYING);
        ModMgr.getPlayControl().playPre(); // from the first song back to the last
        waitFor(PlayProxy.Status.PLAYING);
        assertEquals(1004, ModMgr.getPlayControl().getNowPlayingMusic().rid);

        ModMgr.getPlayControl().setPlayMode(0); // single loop: the song starts again at its end
        assertTrue(events.toString(), events.contains("mode 0"));
        // run(11000) goes past the song's end; with mode 0 the same song, 1004, is playing again
        // afterwards.
        AppHost.run(11000);
        waitFor(PlayProxy.Status.PLAYING);
        assertEquals(1004, ModMgr.getPlayControl().getNowPlayingMusic().rid);
    }

    @Test
    public void unmutingLetsTheMusicStreamSoundAndSaysSo() throws Exception {
        host();
        observe();
        AppHost.await(() -> ModMgr.getPlayControl().getMaxVolume() > 0); // the player service is bound
        ModMgr.getPlayControl().setVolume(4);
        // Mute and unmute are sent back to back with no run between, so the checks below show that
        // the second call wins.
        ModMgr.getPlayControl().setMute(true);
        ModMgr.getPlayControl().setMute(false);
        AppHost.run(300);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertTrue(events.toString(), events.lastIndexOf("mute false") > events.lastIndexOf("mute true")); // the last state told is unmuted
    }

    @Test
    public void aSongChosenWhileAListPlaysGoesRightAfterThePlayingOne() throws Exception {
        host();
        PlayMusicHelper.replaceAndPlay(songs(1001L, 1002L), 0);
        waitFor(PlayProxy.Status.PLAYING);
        // Playing a single song while 1001 plays returns CODE_SUCCESS and inserts it after the
        // playing song. The queue becomes 1001, 1004, 1002.
        assertEquals(PlayMusicHelper.CODE_SUCCESS, PlayMusicHelper.play(songs(1004L).get(0)));
        for (int i = 0; i < 60 && ModMgr.getPlayControl().getNowPlayingMusic().rid != 1004; i++) {
            AppHost.run(100);
        }
        waitFor(PlayProxy.Status.PLAYING);
        MusicList queue = ModMgr.getPlayControl().getNowPlayingList();
        assertEquals(1004, queue.get(1).rid);
        assertEquals(1002, queue.get(2).rid);
        // Index 1 shows that the inserted song is the one now playing.
        assertEquals(1, ModMgr.getPlayControl().getNowPlayMusicIndex());
    }

    @Test
    public void aSongWithoutAnAddressFailsAndTheListGoesOn() throws Exception {
        host();
        observe();
        ModMgr.getPlayControl().setPlayMode(2);
        // Built by hand rather than fetched from the catalogue, and put first in the list so it is
        // the song that fails.
        Music missing = new Music();
        missing.rid = 9999;
        missing.name = "不存在";
        List<Music> list = new ArrayList<>(songs(1002L));
        list.add(0, missing);
        PlayMusicHelper.replaceAndPlay(list, 0);
        // Up to 100 polls for the list to move past the failing first song to 1002.
        for (int i = 0; i < 100 && ModMgr.getPlayControl().getNowPlayingMusic().rid != 1002; i++) {
            AppHost.run(100);
        }
        waitFor(PlayProxy.Status.PLAYING);
        // The observer records the ErrorCode by its name, so this checks the failure reported for
        // the hand-built song.
        assertTrue(events.toString(), events.contains("failed NETWORK_ERROR_ANTISTEALING"));
    }

    @Test
    public void carEffectsNeedATvVip() throws Exception {
        host();
        // Up to 50 polls for the effect manager to initialise, since list() is read right after.
        for (int i = 0; i < 50 && !ModMgr.getCarEffectMgr().isInited(); i++) {
            AppHost.run(100);
        }
        List<CarEffect> effects = ModMgr.getCarEffectMgr().list();
        assertFalse(effects.isEmpty());
        ModMgr.getCarEffectMgr().setCarEffect(effects.get(0)); // the stand-in's user is no TV VIP
        // The refused effect leaves no current effect, and PlayManager's carEffect field stays at
        // 0.
        assertNull(ModMgr.getCarEffectMgr().getCurrentEffect());
        assertEquals(0, PlayManager.getInstance().carEffect);
    }

    @Test
    public void eachEqualiserPresetReachesThePlayingSongWhichPlaysOn() throws Exception {
        host();
        observe();
        PlayMusicHelper.replaceAndPlay(songs(1001L), 0);
        // Waits for realplay of 1001 and then for PLAYING, so each equaliser preset is applied to
        // a song already in the player.
        for (int i = 0; i < 60 && !events.contains("realplay 1001"); i++) {
            AppHost.run(100);
        }
        waitFor(PlayProxy.Status.PLAYING);
        for (int preset = 0; preset < 2; preset++) { // the flat preset and the user's own, not yet saved
            // Clearing eqLevels first makes the check below see only the levels written for this
            // preset.
            IjkMediaPlayer.eqLevels = null;
            assertTrue(ModMgr.getAudioEffectMgr().setEqualizer(preset));
            AppHost.run(500);
            assertEquals(preset, ModMgr.getAudioEffectMgr().getEqualizer());
            // Both presets are expected to send five zero levels to the player; new int[5] is five
            // zeros.
            assertArrayEquals(new int[5], IjkMediaPlayer.eqLevels);
        }
        // Preset 2 is rejected with false, where presets 0 and 1 were accepted.
        assertFalse(ModMgr.getAudioEffectMgr().setEqualizer(2));
        ModMgr.getPlayControl().pause(); // the player's thread still takes commands
        waitFor(PlayProxy.Status.PAUSE);
    }
}
