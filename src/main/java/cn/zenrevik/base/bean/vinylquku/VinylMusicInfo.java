/*
 * Holds one track's fields as they were received, mostly as strings, and turns them into a Music
 * object through getMusic. getMusic creates that Music once, caches it in the music field and
 * copies the current fields onto it on every call. Setter changes therefore appear on the next
 * call, and every caller shares the same Music instance.
 */
package cn.zenrevik.base.bean.vinylquku;

import cn.zenrevik.base.bean.Music;

public class VinylMusicInfo extends BaseVinylItem {
	public String name;
	public String album;
	public String artist;
	public String duration;
	public long mid;
	public String filePath;
	public boolean ext1;
	public int albumId;
	public String imageUrl;
	public String fileSize;
	public int musictype;
	/**
	 * cdnpre, bitrate, bitprecision, samplerate and format are not copied into the Music by
	 * getMusic.
	 */
	public String cdnpre;
	public String bitrate;
	public String bitprecision;
	public String samplerate;
	public String format;
	
 	public Music music;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public boolean isExt1() {
		return ext1;
	}
	public void setExt1(boolean ext1) {
		this.ext1 = ext1;
	}
	public int getAlbumId() {
		return albumId;
	}
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	public long getMid() {
		return mid;
	}
	public void setMid(long mid) {
		this.mid = mid;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public int getMusicType() {
		return musictype;
	}
	public void setMusicType(int musictype) {
		this.musictype = musictype;
	}
	public String getBitrate() {
		return bitrate;
	}
	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}
	public String getCdnpre() {
		return cdnpre;
	}
	public void setCdnpre(String cdnpre) {
		this.cdnpre = cdnpre;
	}
	public String getBitprecision() {
		return bitprecision;
	}
	public void setBitprecision(String bitprecision) {
		this.bitprecision = bitprecision;
	}
	public String getSamplerate() {
		return samplerate;
	}
	public void setSamplerate(String samplerate) {
		this.samplerate = samplerate;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public Music getMusic(){
		if (music == null){
			music = new Music();
		}
		music.name = name;
		music.album = album;
		music.artist = artist;
		// duration is a string, so a value that is not a plain integer, such as "3:45", gives 0. A
		// null value also gives 0, because Integer.valueOf(null) throws NumberFormatException.
		try { music.duration = Integer.valueOf(duration); } catch (NumberFormatException e) { music.duration = 0; }
		// mid is copied into the Music rid field.
		music.rid = mid;
		music.filePath = filePath;
		music.musicType = musictype;
		music.imageUrl = imageUrl;		
		music.albumId = albumId;
		music.ext1 = ext1;
		// fileSize falls back to 0 in the same way: "4096" gives 4096, while "3.2MB" or null gives
		// 0.
		try { music.fileSize = Long.valueOf(fileSize); } catch (NumberFormatException e) { music.fileSize = 0; }
		return music;
	}
	
}
