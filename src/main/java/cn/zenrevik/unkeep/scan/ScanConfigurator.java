/*
 * Builds the NativeScannerFilter that DirectoryScanner hands to the file walker, and checks track
 * durations after the walk. configure starts with reset, which clears the formats and both ignore
 * sets, so ignore entries must be added after it. Ignore entries are stored lowercased, so lookups
 * can lowercase the queried path.
 */
package cn.zenrevik.unkeep.scan;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.ScanFormatUtils;
import cn.zenrevik.base.natives.NativeScannerFilter;
import cn.zenrevik.service.player.format.SupportedFormats;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanConfigurator {
    public NativeScannerFilter scanFilter = new NativeScannerFilter();

    private void applyFormats() {
        ArrayList<String> formats = SupportedFormats.getSupportedFormats();
        formats.add("ogg");
        List<String> extraFormats = ScanFormatUtils.getExtraFormats();
        // When extra formats exist, both lists are merged through a set, so duplicates collapse
        // and the original order is not kept.
        if (!(extraFormats == null || extraFormats.isEmpty())) {
            // merge both lists without duplicates
            Set<String> hashSet = new HashSet<>();
            for (String str : extraFormats) {
                hashSet.add(str);
            }
            for (String format : formats) {
                hashSet.add(format);
            }
            formats.clear();
            for (String merged : hashSet) {
                formats.add(merged);
            }
        }
        for (String format : formats) {
            // Each format gets a leading dot if it lacks one: "mp3" becomes ".mp3", while ".flac"
            // stays as it is.
            if (!format.startsWith(".")) {
                this.scanFilter.getmFormats().add("." + format);
            } else {
                this.scanFilter.getmFormats().add(format);
            }
        }
    }

    public void configure(boolean checkDuration, boolean needPreProcess) {
        reset();
        if (needPreProcess) {
            prepare();
        }
        this.scanFilter.setIsCheckDuration(checkDuration);
        // With the duration check off, size-based skipping is turned off too; with the check on,
        // the existing skip setting is left unchanged.
        if (!checkDuration) {
            this.scanFilter.setIsSkipMinFile(false);
        }
        applyFormats();
    }

    public void addIgnoreDir(String dirName) {
        // Strips one trailing slash and then lowercases, so "/Sdcard/Music/" is stored as
        // "/sdcard/music".
        if (dirName.endsWith("/")) {
            dirName = dirName.substring(0, dirName.length() - 1);
        }
        this.scanFilter.getIgnoreDirs().add(dirName.toLowerCase());
    }

    public void addIgnoreFile(String fileName) {
        this.scanFilter.getIgnoreFiles().add(fileName.toLowerCase());
    }

    public void prepare() {
    }

    public void reset() {
        this.scanFilter.getIgnoreDirs().clear();
        this.scanFilter.getIgnoreFiles().clear();
        this.scanFilter.getmFormats().clear();
    }

    public boolean isValidDuration(Music track) {
        if (track == null) {
            return false;
        }
        // A track passes when the check is off or its duration is unknown (zero or less). With a
        // minimum of 30, durations 0 and 45 pass and 10 fails.
        if (!this.scanFilter.isCheckDuration() || track.duration <= 0 || track.duration >= this.scanFilter.getMinSongDuration()) {
            return true;
        }
        return false;
    }
}
