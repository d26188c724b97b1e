/*
 * Opens SongPlayActivity from a link intent or from the main screen's bar, then follows the shared
 * play control in ModMgr until it reaches the expected status and song. Each test first runs
 * setUp, startServer and playable, so services are bound, the VIN passes and the media player
 * reports a length of 215000 ms for the served files. waitFor polls the play control, key sends
 * one remote press, and the pay test switches MyApplication's state: 0 sends a 5.1 song to
 * KPayActivity, and 1 keeps the song screen open.
 */
package com.priterel.kuwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.priterel.kuwo.R;
import com.priterel.kuwo.service.Preferences;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.PlayMusicHelper;
import cn.zenrevik.service.PlayProxy;

/** The song screen opened by a link (song, lyrics, controls; 5.1 only for TV VIP) and the main screen's now-playing bar. */
@RunWith(RobolectricTestRunner.class)
public class SongPlayActivityTest {

    /**
     * The extras form a link: sid is the song id and type the kind of audio, while from is 3 in
     * every test here.
     */
    private static SongPlayActivity open(String sid, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongPlayActivity.class)
                .putExtra("sid", sid).putExtra("from", 3).putExtra("type", type);
        return (SongPlayActivity) AppHost.start(SongPlayActivity.class, intent);
    }

    /**
     * Polls at most 60 times at 100 ms each, about 6 s, then asserts both status and rid, so a
     * timeout fails with the actual values shown.
     */
    private static void waitFor(PlayProxy.Status status, long rid) throws Exception {
        for (int i = 0; i < 60 && !(ModMgr.getPlayControl().getStatus() == status
                && ModMgr.getPlayControl().getNowPlayingMusic().rid == rid); i++) {
            AppHost.run(100);
        }
        assertEquals(status, ModMgr.getPlayControl().getStatus());
        assertEquals(rid, ModMgr.getPlayControl().getNowPlayingMusic().rid);
    }

    /**
     * Sends the down and then the up event of one press, as a remote does.
     */
    private static void key(View view, int code) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void aSongLinkPlaysWithNameLyricsAndWorkingControls() throws Exception {
        AppHost.setUp();
        AppHost.startServer();
        AppHost.playable(215000);
        SongPlayActivity screen = open("1001", "kwaudio");
        waitFor(PlayProxy.Status.PLAYING, 1001);
        // The extra second lets the screen fill in the name, artist and lyric lines once playback
        // has started.
        AppHost.run(1000);
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).containsAll(Arrays.asList("远方的路", "林远舟")));
        assertEquals(Arrays.asList("远方的路", "林远舟"), screen.lyricTexts);
        assertEquals(0, screen.currentLine);
        assertEquals(screen.getString(R.string.songplay_pause), screen.playButton.getText().toString());

        // The button toggles, and its text names the next action: pause while playing, play while
        // paused.
        screen.playButton.performClick();
        waitFor(PlayProxy.Status.PAUSE, 1001);
        assertEquals(screen.getString(R.string.songplay_play), screen.playButton.getText().toString());
        screen.playButton.performClick();
        waitFor(PlayProxy.Status.PLAYING, 1001);

        screen.progressBar.requestFocus();
        key(screen.progressBar, KeyEvent.KEYCODE_DPAD_RIGHT); // the remote moves the seek bar, the song follows
        AppHost.run(1000);
        // A single right press has to move playback past 10000 ms from near the start of the
        // 215000 ms song.
        assertTrue(String.valueOf(ModMgr.getPlayControl().getCurrentPos()), ModMgr.getPlayControl().getCurrentPos() > 10000);

        // Compares the mode before and after the click rather than with a fixed value, so any
        // starting mode works.
        int mode = Preferences.getPlayMode();
        screen.modeButton.performClick();
        assertTrue(mode != Preferences.getPlayMode());
    }

    @Test
    public void aFivePointOneSongSendsANonMemberToThePayScreen() throws Exception {
        AppHost.setUp();
        AppHost.startServer();
        AppHost.playable(215000);
        // State 0 marks a user who is not a member, for whom a 51voice song may not play.
        MyApplication.getInstance().setState(0);
        SongPlayActivity screen = open("1018", "51voice");
        // The screen finishes during its own start and hands the song id to the pay screen, before
        // any playback begins.
        assertTrue(screen.isFinishing());
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(KPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1018", pay.getStringExtra("sid"));

        MyApplication.getInstance().setState(1); // a TV VIP stays on the song screen
        assertFalse(open("1018", "51voice").isFinishing());
    }

    @Test
    public void theMainScreensBarShowsThePlayingSongAndOpensTheSongScreen() throws Exception {
        AppHost.setUp();
        AppHost.startServer();
        // The main screen is up before the song starts, so its bar has to react to a change in the
        // play control.
        TabMainActivity main = (TabMainActivity) AppHost.follow(AppHost.launch(), 9000);
        AppHost.playable(215000);
        Music song = new Music();
        song.rid = 1004;
        song.name = "夜色温柔";
        // Plays a bare Music with only rid and name set, without the song screen; the bar has to
        // take its text from this object.
        PlayMusicHelper.play(song);
        waitFor(PlayProxy.Status.PLAYING, 1004);
        AppHost.run(500);
        assertEquals("夜色温柔", main.songNameText.getText().toString());
        assertEquals(View.VISIBLE, main.playingGif.getVisibility());
        ModMgr.getPlayControl().pause();
        waitFor(PlayProxy.Status.PAUSE, 1004);
        assertEquals(View.VISIBLE, main.pausedIcon.getVisibility());

        // Empties the queue of activities started so far, so the next intent read can only come
        // from the click below.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what the start opened
        }
        main.findViewById(R.id.ll_mp3_content).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SongPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1004", next.getStringExtra("sid"));
    }
}
