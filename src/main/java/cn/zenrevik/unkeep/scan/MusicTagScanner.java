/*
 * Builds Music records for local audio files. scanMusicTag reads album, artist, title, bitrate and
 * duration through the native MediaFormat reader, repairs mis-decoded tag text with normalizeText,
 * and puts placeholders in place of anything unusable. When the file cannot be opened, has no
 * tags, or reading throws, it falls back to parseMusicFromFile, which takes name and artist from
 * the file name. isGarbled, stripPunctuation and isCjkChar form the heuristic that decides whether
 * decoded text is readable.
 */
package cn.zenrevik.unkeep.scan;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.natives.MediaFormat;
import cn.zenrevik.base.util.EncodingUtil;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.mod.ModMgr;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MusicTagScanner {
  
  /**
   * Tries charsets in a fixed order: GBK, then ISO-8859-1, then UTF-8. Text that passes both
   * readability checks is kept; otherwise its bytes are re-read under another charset. An empty
   * string is returned when no reading is usable, and callers treat it as missing. Null or empty
   * input, and an unsupported charset, return the input unchanged.
   */
  public static String normalizeText(String in) {
      if (TextUtils.isEmpty(in))
          return in;
      try {
          boolean isIso = EncodingUtil.isCharset(in, "ISO-8859-1");
          boolean isUtf8 = EncodingUtil.isCharset(in, "UTF-8");
          if (EncodingUtil.isCharset(in, "GBK")) {
              if (!EncodingUtil.isMessyCode(in) && !isGarbled(in))
                  return in;
              // Re-reads the GBK bytes as UTF-8; no other charset is tried in this branch.
              String out = new String(in.getBytes("GBK"), "UTF-8");
              return TextUtils.isEmpty(out) || isGarbled(out) ? "" : out;
          }
          if (isIso) {
              // Bytes taken as ISO-8859-1 are re-read first as UTF-8, then as GBK if the UTF-8
              // reading still looks messy.
              String out = new String(in.getBytes("ISO-8859-1"), "UTF-8");
              if (!EncodingUtil.isMessyCode(out) && !isGarbled(out))
                  return out;
              out = new String(in.getBytes("ISO-8859-1"), "GBK");
              return TextUtils.isEmpty(out) || isGarbled(out) ? "" : out;
          }
          if (isUtf8) {
              if (!EncodingUtil.isMessyCode(in) && !isGarbled(in))
                  return in;
              return "";
          }
          if (!EncodingUtil.isMessyCode(in) && !isGarbled(in))
              return in;
          return "";
      } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
          return in;
      }
  }
  
  /**
   * Builds a placeholder record from the path alone: the base name as title and fixed unknown
   * album and artist, with no size, format or duration.
   */
  public static Music createUnknownMusic(String path) {
      Music m = new Music();
      m.filePath = path;
      m.name = FileHelper.getBaseName(path);
      m.album = "未知专辑";
      m.artist = "未知歌手";
      return m;
  }
  
  /**
   * Scans without a Music to fill, so scanMusicTag creates a new one.
   */
  public static Music scanMusicFile(String path) {
      return MusicTagScanner.scanMusicTag(path, null);
  }

  // 非字母数字字符中，非中日韩字符占比超过40%时视为乱码
  public static boolean isGarbled(String in) {
      // Whitespace and punctuation are stripped first. Empty input, text that is empty after
      // stripping, and a stripping failure all count as readable.
      if (TextUtils.isEmpty(in)) {
          return false;
      }
      String str;
      try {
          str = stripPunctuation(in);
      } catch (Exception e) {
          str = null;
      }
      if (TextUtils.isEmpty(str)) {
          return false;
      }
      int garbledNum = 0;
      int lenNum = 0;
      for (char ch : str.trim().toCharArray()) {
          // Character.isLetterOrDigit is true for CJK ideographs and Latin letters alike, so only
          // symbols left after stripping are counted. The threshold is strict: 3 non-CJK out of 5
          // counted gives 0.6 and is garbled, while 2 of 5 gives exactly 0.4 and is not.
          if (!Character.isLetterOrDigit(ch)) {
              lenNum++;
              if (!isCjkChar(ch)) {
                  garbledNum++;
              }
          }
      }
      if (lenNum == 0) {
          return false;
      }
      if (garbledNum / (float) lenNum > 0.4) {
          return true;
      }
      return false;
  }
  
  public static String stripPunctuation(String in) {
      // The first pattern removes whitespace and \p{P} removes Unicode punctuation. The explicit
      // class then removes ASCII and full-width symbols such as $, +, =, | and ￥, which are not in
      // the punctuation category.
      Matcher m = Pattern.compile("\\s*|\t*|\r*|\n*").matcher(in);
      String after = m.replaceAll("");
      after = after.replaceAll("\\p{P}", "");
      m = Pattern
              .compile(
                      "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]")
              .matcher(after);
      return m.replaceAll("");
  }
  
  /**
   * Null and empty strings pass through unchanged.
   */
  public static String trimText(String in) {
      if (TextUtils.isEmpty(in))
          return in;
      return in.trim();
  }
  
  
  @SuppressLint("DefaultLocale")
  public static Music parseMusicFromFile(String path) {
      // Returns null when the path has no extension.
      String ext = FileHelper.getExtension(path);
      if (TextUtils.isEmpty(ext))
          return null;
      Music m = new Music();
      m.fileFormat = ext.toLowerCase();
      String downPathNow = PathUtil.getPath(2);
      String downPathCus = ModMgr.getSettingMgr().getDownloadPath();
      // Only files under the built-in or the configured download folder have their names split;
      // the prefix comparison ignores case.
      if (path.toLowerCase().startsWith(downPathNow.toLowerCase())
              || path.toLowerCase().startsWith(downPathCus.toLowerCase())) {
          String strName = FileHelper.getBaseName(path);
          String strArtist = "";
          String strMusicName = "";
          try {
              // Splits at the first '-': the text before it is stored as name and the text after
              // it as artist, so "A-B" gives name "A" and artist "B". With no dash, or nothing
              // after it as in "A-", the whole base name becomes the name and the artist gets the
              // unknown placeholder.
              int nIndex = strName.indexOf("-");
              if (nIndex == -1) {
              } else {
                  strArtist = strName.substring(0, nIndex);
                  strMusicName = strName.substring(nIndex + 1,
                          strName.length());
              }
          } catch (Exception ex) {
              ex.printStackTrace();
          }
          if (!strMusicName.equals("")) {
              m.name = strArtist;
              m.artist = strMusicName;
          } else {
              m.name = FileHelper.getBaseName(path);
              m.artist = "未知歌手";
          }
      } else {
          m.name = FileHelper.getBaseName(path);
          m.artist = "未知歌手";
      }
      String tmp;
      // An artist that is blank after trimming becomes the placeholder; a blank name keeps its
      // untrimmed value.
      tmp = trimText(m.artist);
      if (TextUtils.isEmpty(tmp))
          m.artist = "未知歌手";
      else
          m.artist = tmp;
      tmp = trimText(m.name);
      if (!TextUtils.isEmpty(tmp)) {
          m.name = tmp;
      }
      m.album = "未知专辑";

      m.filePath = path;
      File file = new File(path);
      if (file.exists()) {
          // The length is narrowed to int, so sizes above Integer.MAX_VALUE bytes do not fit.
          m.fileSize = (int) file.length();
      }
      // Removes every "cache_" occurrence in the name, not just a prefix.
      m.name = m.name.replace("cache_", "");
      return m;
  }
  
  /**
   * Returns null only for an empty path or a path without an extension. newMusic is filled and
   * returned only when at least one tag is present; the fallback paths return a fresh record
   * instead.
   */
  public static Music scanMusicTag(String path, Music newMusic) {
      if (TextUtils.isEmpty(path)) {
          KuwoLog.warn("ScanMusicTag", "[scanMusicTag] path is empty");
          return null;
      }
  
      String ext = FileHelper.getExtension(path);
      if (TextUtils.isEmpty(ext)) {
          KuwoLog.warn("ScanMusicTag", "[scanMusicTag] get extension failed: "
                  + path);
          return null;
      }
  
      try {
          MediaFormat mediaFormat = new MediaFormat();
          if (mediaFormat.open(path) == false) {
              // 打开媒体文件失败，使用文件名作为歌名
              return parseMusicFromFile(path);
          }
          String album = mediaFormat.album();
          String artist = mediaFormat.artist();
          String title = mediaFormat.title();
          int bitrate = mediaFormat.bitrate();
          int duration = mediaFormat.length();
          // Closed as soon as the five values are read; the rest of the method works on local
          // copies.
          mediaFormat.close();
  
          if ((TextUtils.isEmpty(album) == true)
                  && (TextUtils.isEmpty(artist) == true)
                  && (TextUtils.isEmpty(title) == true)) {
              // 专辑名，歌手，歌名都是空的，按文件名解析
              Music music = parseMusicFromFile(path);
              // FLAC and APE are lossless whatever their bitrate; other formats map bitrate to a
              // quality.
              if ("flac".equalsIgnoreCase(ext) || "ape".equalsIgnoreCase(ext)) {
                  music.downQuality = MusicQuality.LOSSLESS;
              } else {
                  music.downQuality = MusicQuality.getQualityFromBitrate(bitrate);
              }
              music.duration = duration;
              return music;
          }
          if (newMusic == null) {
              newMusic = new Music();
          }
          if ("flac".equalsIgnoreCase(ext) || "ape".equalsIgnoreCase(ext)) {
              newMusic.downQuality = MusicQuality.LOSSLESS;
          } else {
              newMusic.downQuality = MusicQuality.getQualityFromBitrate(bitrate);
          }
          newMusic.filePath = path;
          newMusic.fileFormat = ext.toLowerCase();
          File file = new File(path);
          if (file.exists()) {
              newMusic.fileSize = (int)(file.length());
          }
  
          // Placeholders are set first, so a tag that is missing, normalizes to empty or still
          // looks messy leaves them in place.
          newMusic.album = "未知专辑";
          if (TextUtils.isEmpty(album) == false) {
              String normalizeAlbum = normalizeText(album);
              normalizeAlbum = trimText(normalizeAlbum);
              if ((TextUtils.isEmpty(normalizeAlbum) == false) && (EncodingUtil.isMessyCode(normalizeAlbum) == false)) {
                  newMusic.album = normalizeAlbum;
              }
          }
          newMusic.artist = "未知歌手";
          if (TextUtils.isEmpty(artist) == false) {
              String normalizeArtist = normalizeText(artist);
              normalizeArtist = trimText(normalizeArtist);
              if ((TextUtils.isEmpty(normalizeArtist) == false) && (EncodingUtil.isMessyCode(normalizeArtist) == false)) {
                  newMusic.artist = normalizeArtist;
              }
          }
          //处理歌曲名 问题
          String fileNameName = FileHelper.getBaseName(path);
          // The check looks for a leading "cache_", but replace removes every occurrence.
          if(fileNameName!=null&&fileNameName.startsWith("cache_"))
          {
              fileNameName = fileNameName.replace("cache_", "");
          }
          if(TextUtils.isEmpty(title)==true)
          {
              newMusic.name = fileNameName;
          }
          else
          {
              String normalizeTitle = normalizeText(title);
              normalizeTitle = trimText(normalizeTitle);
              newMusic.name = normalizeTitle;
              // The file name replaces the title when the normalized title equals a fixed literal
              // ignoring case, is empty, or fails isValidText while a file name exists.
              if("kuwo".equalsIgnoreCase(newMusic.name)||TextUtils.isEmpty(newMusic.name)||(EncodingUtil.isValidText(newMusic.name) == false&&(TextUtils.isEmpty(fileNameName)==false)))
                  newMusic.name = fileNameName;
          }
          newMusic.duration = duration;
          return newMusic;
      } catch (Throwable ex) {
          KuwoLog.warn("ScanMusicTag",
                  "[scanMusicTag] read audio file failed: " + path);
          return parseMusicFromFile(path);
      }
  }

  /**
   * Besides the three CJK ideograph blocks, general punctuation, CJK symbols and half-width and
   * full-width forms also count, so full-width symbols do not raise the garbled ratio.
   */
  public static boolean isCjkChar(char ch) {
      UnicodeBlock ub = UnicodeBlock.of(ch);
      return ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
              || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
              || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
              || ub == UnicodeBlock.GENERAL_PUNCTUATION
              || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
              || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
  }
}
