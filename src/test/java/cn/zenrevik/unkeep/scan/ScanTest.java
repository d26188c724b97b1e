/*
 * Builds a throwaway music folder in the app cache, runs the app's directory scanner over it
 * through a listener, and checks which file paths come back. makeFolder sets the shared dir field
 * that scan and the expected paths then read, so it must run before scan. scan pumps the app host
 * in 200 ms steps until the finish callback sets its flag or about ten seconds pass. Paths are
 * compared as sorted sets, so the scanner's order does not matter.
 */
package cn.zenrevik.unkeep.scan;

import static org.junit.Assert.assertEquals;

import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.ModMgr;

/** Scanning local folders for music: the songs found go into the local list. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Root of the folder made by the latest makeFolder call; scan passes it as the only path to
     * scan.
     */
    private File dir;

    /** A folder of small audio files (and one text file), with a sub-folder of each given name. */
    private File makeFolder(String... subFolders) throws Exception {
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "music");
        // Two audio files and a text file at the root; the text file appears in neither test's
        // expected set, so the scanner must skip it.
        List<String> names = new ArrayList<String>(Arrays.asList("星河-林远.mp3", "notes.txt", "rain.wav"));
        for (String sub : subFolders) {
            new File(dir, sub).mkdirs();
            // Each sub-folder gets one file named after it in lower case, so "Songs" yields
            // Songs/songs.flac.
            names.add(sub + "/" + sub.toLowerCase() + ".flac");
        }
        dir.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // 2048 zero bytes: the files carry no tags, so the mp3's name and artist can only
                // come from its file name.
                out.write(new byte[2048]);
            }
        }
        return dir;
    }

    private List<Music> scan(List<String> ignore) throws Exception {
        final List<Music> found = new ArrayList<Music>();
        // A one-element array, because the anonymous listener cannot assign a local boolean but
        // can set an array slot.
        final boolean[] done = {false};
        ModMgr.getDirectoryScanner().startScan(Arrays.asList(dir.getPath()), false, new DirectoryScanListener() {
            public void ScanListener_onScanStarted() {
            }

            public void ScanListener_onScanFinished(boolean cancelled, int count, int failed, List<Music> musics) {
                found.addAll(musics); // the scanner clears its list after this call
                done[0] = true;
            }
        }, ignore);
        // At most 50 rounds of 200 ms; if the scan never finishes, the method returns whatever was
        // copied, and the assertions fail rather than hang.
        for (int t = 0; t < 10000 && !done[0]; t += 200) {
            AppHost.run(200);
        }
        return found;
    }

    /**
     * Sorted set of file paths, so the comparison ignores order and duplicate entries.
     */
    private static TreeSet<String> paths(List<Music> musics) {
        TreeSet<String> paths = new TreeSet<String>();
        for (Music m : musics) {
            paths.add(m.filePath);
        }
        return paths;
    }

    @Test
    public void scannedSongsGoIntoTheLocalList() throws Exception {
        AppHost.setUp();
        AppHost.run(500);
        makeFolder("sub");
        // A null ignore list skips no folder, so the sub-folder's file is found too.
        List<Music> found = scan(null);
        assertEquals(new TreeSet<String>(Arrays.asList(dir + "/rain.wav", dir + "/sub/sub.flac", dir + "/星河-林远.mp3")),
                paths(found));
        for (Music m : found) {
            if (m.filePath.endsWith(".mp3")) {
                assertEquals("星河 林远", m.name + " " + m.artist); // no tags: title and artist from the file name
            }
        }
        ModMgr.getListMgr().insertMusic(ListType.LIST_LOCAL_ALL.getTypeName(), found);
        assertEquals(paths(found), paths(ModMgr.getLocalMgr().getMusicList()));
    }

    @Test
    public void ignoredFoldersAreNotScanned() throws Exception {
        AppHost.setUp();
        makeFolder("Ringtones", "Songs");
        // Ringtones is ignored by its full path, so ringtones.flac is absent from the expected set
        // while Songs is still scanned.
        List<Music> found = scan(Arrays.asList(new File(dir, "Ringtones").getPath()));
        assertEquals(new TreeSet<String>(Arrays.asList(dir + "/rain.wav", dir + "/Songs/songs.flac", dir + "/星河-林远.mp3")),
                paths(found));
    }
}
