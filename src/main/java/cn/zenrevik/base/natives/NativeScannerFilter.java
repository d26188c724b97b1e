/*
 * Holds the options for a file scan as mutable public fields with matching getters and setters. It
 * does no filtering itself, and each getter returns its field as-is.
 */
package cn.zenrevik.base.natives;

import java.util.ArrayList;
import java.util.Collection;

public class NativeScannerFilter {
	/**
	 * The setters store the caller's collection reference without copying it or checking for null,
	 * and the getters hand back that same live collection, so a change made on either side is seen
	 * by the other.
	 */
	public Collection<String> mIgnoreDirs = new ArrayList<String>();
	public Collection<String> mIgnoreFiles = new ArrayList<String>();
	public Collection<String> mFormats = new ArrayList<String>();

	/**
	 * Both flags default to true, so hidden files are ignored and the minimum size applies unless
	 * a caller turns them off.
	 */
	public boolean mIsIgnoreHiddenFiles = true;
	public boolean mIsSkipMinFile = true;
	/**
	 * Defaults to 100 * 1024 = 102400.
	 */
	public int mMinFileSize = 100 * 1024;// 100k

	/**
	 * Off by default, while mMinSongDuration still carries its default of 60.
	 */
	public boolean mIsCheckDuration = false;
	public int mMinSongDuration = 60;

	public Collection<String> getIgnoreDirs() {
		return mIgnoreDirs;
	}

	public Collection<String> getIgnoreFiles() {
		return mIgnoreFiles;
	}

	public int getMinFileSize() {
		return mMinFileSize;
	}

	public int getMinSongDuration() {
		return mMinSongDuration;
	}

	public Collection<String> getmFormats() {
		return mFormats;
	}

	public boolean isCheckDuration() {
		return mIsCheckDuration;
	}

	public boolean isIgnoreHiddenFiles() {
		return mIsIgnoreHiddenFiles;
	}

	public boolean isSkipMinFile() {
		return mIsSkipMinFile;
	}

	public void setIgnoreDirs(Collection<String> ignoreDirs) {
		mIgnoreDirs = ignoreDirs;
	}

	public void setIgnoreFiles(Collection<String> ignoreFiles) {
		mIgnoreFiles = ignoreFiles;
	}

	public void setIsCheckDuration(boolean isCheckDuration) {
		mIsCheckDuration = isCheckDuration;
	}

	public void setIsIgnoreHiddenFiles(boolean isIgnoreHiddenFiles) {
		mIsIgnoreHiddenFiles = isIgnoreHiddenFiles;
	}

	public void setIsSkipMinFile(boolean isSkipMinFile) {
		mIsSkipMinFile = isSkipMinFile;
	}

	public void setMinFileSize(int minFileSize) {
		mMinFileSize = minFileSize;
	}

	public void setMinSongDuration(int minSongDuration) {
		mMinSongDuration = minSongDuration;
	}

	public void setmFormats(Collection<String> formats) {
		mFormats = formats;
	}

}
