/*
 * Abstract base for a song list that wraps a MyArrayList of Music and offers lookups, searches,
 * sorting and a deep copy over it. Every query reads musicArray directly, so subclasses that add
 * or remove songs work on that same list, while setListPath, setRadioId and MusicInfoBeModify are
 * left to them. The lookups differ only in the equality they use (equals, equalsEx, equalsPath or
 * a matching rid), and each returns the first index at or after a start position, or -1.
 */
package cn.zenrevik.base.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** 歌曲列表基类 */
public abstract class MusicList implements Serializable, Cloneable, java.lang.Iterable<Music> {
    
    // 列表类型
    public final ListType type;
    // 列表名称
    public String name;
    // 列表界面显示的名称
    public String showName;
    // 列表封面路径
    public String picturePath;
    // 列表cache路径
    public String listPath;
    //既听
    public int radioId;
    // Music对象集合
    public MyArrayList musicArray;
    
    public MusicList(ListType type) {
        this.type = type;
        // Created here so a new list starts empty rather than null, because the size, iteration
        // and search methods use it without checks.
        this.musicArray = new MyArrayList();
    }
    public MusicList(ListType type, String name) {
        this(type);
        this.name = name;
        // showName starts equal to name; getShowName and getName turn null into an empty string,
        // while toString returns showName as it is.
        this.showName = this.name;
    }
    
    @Override
    public Iterator<Music> iterator() {
        return musicArray.iterator();
    }
    
    public int size() {
        return musicArray.size();
    }
    
    public boolean isEmpty() {
        return musicArray.isEmpty();
    }
    
    public boolean contains(Music music) {
        return musicArray.contains(music);
    }

    public int indexOf(Music music) {
        return musicArray.indexOf(music);
    }

    public int indexOf(Music music, int startIndex) {
        // startIndex is not range-checked here; a start at or past size skips the loop and returns
        // -1.
        for (int i = startIndex; i < musicArray.size(); i++) {
            if (musicArray.get(i).equals(music))
                return i;
        }
        return -1;
    }
    
    public int indexOfEx(Music music) {
        return indexOfEx(music, 0);
    }
    
    public int indexOfEx(Music music, int startIndex) {
        // A null song or a start outside 0..size returns -1 at once; a start equal to size is
        // accepted and simply finds nothing.
        if (music == null || startIndex < 0 || startIndex > musicArray.size())
            return -1;
        for (int i = startIndex; i < musicArray.size(); i++) {
            // Exceptions are caught per index, so a null element is skipped and the scan goes on:
            // a null at index 2 still lets a match at 3 be found.
            try {
                if (musicArray.get(i).equalsEx(music))
                    return i;
            } catch (NullPointerException e) {
            } catch (IndexOutOfBoundsException e) {
            }
        }
        return -1;
    }
    public int indexOfPath(Music music) {
        return indexOfPath(music, 0);
    }
    public int indexOfPath(Music music, int startIndex) {
        if (music == null || startIndex < 0 || startIndex > musicArray.size())
            return -1;
        for (int i = startIndex; i < musicArray.size(); i++) {
            // Uses the same range guard as indexOfEx, but matches by equalsPath.
            if (musicArray.get(i).equalsPath(music))
                return i;
        }
        return -1;
    }

    public int findRid(long rid) {
        return findRid(rid, 0);
    }

    public int findRid(long rid, int startIndex) {
        for (int i = startIndex; i < musicArray.size(); i++) {
            // rid is compared by value; if several songs share an rid, the earliest one at or
            // after startIndex is returned.
            if (musicArray.get(i).rid == rid)
                return i;
        }
        return -1;
    }
    public Music get(int index) {
        return musicArray.get(index);
    }

    public Music[] toArray() {
        // Sized exactly to the list so toArray fills this array instead of allocating another.
        Music[] result = new Music[musicArray.size()];
        musicArray.toArray(result);
        return result;
    }

    public List<Music> subList(int startIndex, int endIndex) {
        try {
            // Copies the range into a new ArrayList, so adding or removing in the result leaves
            // musicArray unchanged; an invalid range such as (5, 3) yields an empty list instead
            // of throwing.
            return new ArrayList<Music>(musicArray.subList(startIndex, endIndex));
        } catch (Exception e) {
            return new ArrayList<Music>();
        }
    }

    public List<Music> toList() {
        try {
            return new ArrayList<Music>(musicArray.subList(0, musicArray.size()));
        } catch (Exception e) {
            return new ArrayList<Music>();
        }
    }

    public ListType getType() {
        return type;
    }

    public String getListPath() {
        return listPath;
    }
    
    public abstract void setListPath(String listPath);
    
    public int getRadioId() {
        return radioId;
    }
    
    public abstract void setRadioId(int radioId);
    
    public String getShowName() {
        return showName == null ? "" : showName;
    }
    
    public String getName() {
        return name == null ? "" : name;
    }
    
    @Override
    public String toString() {
        return showName;
    }
    /**
     * 背景图片
     */
    public String getPicturePath() {
        return picturePath;
    }
    
    public void setPicturePath(String value) {
        // Returns early when value equals the current path; a null value is compared as "", so
        // with picturePath "" a null value changes nothing.
        if (picturePath != null && picturePath.equals(value != null ? value : "")) {
            return;
        }
        picturePath = value;
    }
    
    /** 列表中数据被修改，通知列表修改 */
    public abstract void MusicInfoBeModify(Music inf);
    
    /** 判断歌曲是否符合查找条件 */
    public interface MusicSearcher {
        
        /**
         * Returning true puts the song into the result of search(MusicSearcher).
         */
        boolean hit(Music music);
    }

    /** 查找符合的 */
    public List<Music> search(MusicSearcher searcher) {
        // Collects every match in list order, unlike preciseSearch.
        ArrayList<Music> result = new ArrayList<Music>();
        for (Music music : musicArray) {
            if (searcher.hit(music)) {
                result.add(music);
            }
        }
        return result;
    }
    @SuppressLint("DefaultLocale")
    public List<Music> search(String keyWord) {
        // Null becomes "" and is lowercased and trimmed before the emptiness check, so a keyword
        // of only spaces returns a copy of the whole list.
        keyWord = (keyWord != null ? keyWord : "");
        keyWord = keyWord.toLowerCase();
        keyWord = keyWord.trim();
        if (TextUtils.isEmpty(keyWord)) {
            return new ArrayList<Music>(musicArray);
        } else {
            List<Music> result = new ArrayList<Music>();
            for (Music music : musicArray) {
                // Checks name, then album, then artist, and adds the song on the first hit only,
                // so a song matching several fields appears once.
                if (music.name.toLowerCase().contains(keyWord)) {
                    result.add(music);
                } else { // 歌名
                    if (music.album.toLowerCase().contains(keyWord)) {
                        result.add(music);
                    } else { // 专辑名
                        if (music.artist.toLowerCase().contains(keyWord)) {
                            result.add(music);
                        } // 歌手名
                    }
                }
            }
            return result;
        }
    }

    public List<Music> preciseSearch(String keyWord) {
        List<Music> result = new ArrayList<Music>();
        for (Music music : musicArray) {
            // keyWord is compared unchanged against the lowercased name, so only a lowercase
            // keyword can match; break keeps at most one song in the result.
            if (music.name.toLowerCase().equals(keyWord)) {
                result.add(music);
                break;
            }
        }
        return  result;
    }

    public void sortedMusicArray4Name() {
        // The CHINA collator orders names by Chinese collation rules rather than raw char values.
        final Collator chCollator = Collator.getInstance(java.util.Locale.CHINA);
        Comparator<Object> comparator2 = new Comparator<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public int compare(Object obj1, Object obj2) {
                Music music1 = (Music) obj1;
                String name1 = music1.name;

                Music music2 = (Music) obj2;
                String name2 = music2.name;

                return chCollator.compare(name1, name2);
            }
        };
        // Sorts musicArray in place; Collections.sort is stable, so songs with equal names keep
        // their relative order.
        Collections.sort(musicArray, comparator2);
    }

    public void trimToSize() {
        /*
         * 把实例的容量调整为歌曲列表的当前大小。应用程序可以使用此操作最小化实例的存储容量。
         */
        musicArray.trimToSize();
    }

    /**
     * 获取此 List 实例的副本，其中的歌曲也逐一复制。
     */
    @Override
    public MusicList clone() {
        MusicList result;
        try {
            // super.clone copies fields shallowly, so musicArray is replaced by a fresh list of
            // cloned songs; the other fields are still shared with the original.
            result = (MusicList) super.clone();
            result.musicArray = new MyArrayList();
            for (Music music : this.musicArray) {
                Music newMusic = music.clone();
                result.musicArray.add(newMusic);
            }
        } catch (CloneNotSupportedException e) {
            // This should never happen
            e.printStackTrace();
            return null;
        }
        return result;
    }
    
    /**
     * A non-static inner class, so each instance holds a reference to its owning MusicList; it
     * makes ArrayList's protected removeRange reachable.
     */
    public class MyArrayList extends ArrayList<Music> {
        
        /**
         * 移除列表中第 fromIndex（包括）和 toIndex（不包括）之间的所有元素，范围不合法时不删除
         */
        public void removeRangeEx(int fromIndex, int toIndex) {
            int size = size();
            // fromIndex must be below size, so on an empty list even (0, 0) removes nothing; with
            // size 5, (1, 3) removes indices 1 and 2.
            if (fromIndex >= 0 && fromIndex < size && toIndex <= size && toIndex >= fromIndex) {
                super.removeRange(fromIndex, toIndex); // 删除
            }
        }
        
        public static final long serialVersionUID = 1L;
    }
}
