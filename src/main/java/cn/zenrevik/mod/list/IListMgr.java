package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.init.Initializer;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Lists are addressed by their internal name, which is separate from the show name: setShowName
 * changes only the show name, and changeListName only the internal one. The deleteMusic overloads
 * report success as a boolean, while the deleteMusicEx forms return how many songs were removed,
 * so a caller that needs a count must use the Ex form. getList(String) returns one list, while
 * getList(ListType) returns every list of that type; getUniqueList is for the types that allow a
 * single list. Name checks come in two forms: vaildListName returns the reason a show name is
 * rejected, and vaildName returns only yes or no.
 */
@SuppressWarnings("unused")
public interface IListMgr extends Initializer {

    /**
     * 清单名称错误信息。
     */
    public enum NameErrorType {
        /**
         * OK is the only value that accepts the name; every other constant is one rejection
         * reason.
         */
        OK,
        EMPTY, // 清单名为空
        TOO_LONG, // 清单名太长
        ILLEGAL_CHAR, // 清单名有非法字符
        EXISTS_NAME, // 清单名已经存在
        OTHER_ERROR_NAME // 其他原因名字错误
    }

    /**
     * 改变清单的内部名称。
     * 
     * @param oldName 清单的老内部名字
     * @param newName 清单的新内部名字
     * @return 操作是否成功。
     */
    boolean changeListName(String oldName, String newName);

    /**
     * 删除指定类型的清单。
     * 
     * @param type 清单的类型。
     * @return 操作是否成功。
     */
    boolean deleteList(ListType type);

    /**
     * 删除指定的清单。
     * 
     * @param name 清单的内部名字。
     * @return 操作是否成功。
     */
    boolean deleteList(String name);

    /**
     * 将清单里的所有歌曲删除。
     * 
     * @param name 清单的内部名字。
     * @return 操作是否成功。
     */
    boolean deleteMusic(String name);

    /**
     * 在清单中删除指定位置的歌曲。
     * 
     * @param name 清单的内部名称。
     * @param iIndex 要删除的歌曲的位置。
     * @return 操作是否成功。
     */
    boolean deleteMusic(String name, int iIndex);

    /**
     * 将指定范围内的歌曲从清单的删除。
     * 
     * @param name 清单的内部名称
     * @param iFrom 开始位置
     * @param iTo 结束位置
     * @return 操作是否成功
     */
    boolean deleteMusic(String name, int iFrom, int iTo);

    /**
     * 从清单中删除指定的歌曲对象。
     * 
     * @param name 清单的内部名称。
     * @param music 要删除的歌曲对象。
     * @return 操作是否成功。
     */
    public boolean deleteMusic(String name, Music music);

    /**
     * 从清单中删除指定位置的歌曲。
     * 
     * @param name 清单的内部名称。
     * @param aIndices 要删除的歌曲在清单中的位置集合。
     * @return 操作是否成功
     */
    boolean deleteMusic(String name, Collection<Integer> aIndices);

    /**
     * 从清单中删除指定的多首歌。
     * 
     * @param name 清单的内部名称。
     * @param musics 要删除的歌曲集合。
     * @return 操作是否成功
     */
    public boolean deleteMusic(String name, List<Music> musics);

    /**
     * 从清单中删除指定的歌曲，并且返回删除的数目。
     * 
     * @param name 清单的内部名称。
     * @param music 要删除的歌曲对象。
     * @return 删除成功的歌曲数目。
     */
    public int deleteMusicEx(String name, Music music);

    /**
     * 从清单中删除指定的多首歌，并且返回删除的数目。
     * 
     * @param name 清单的内部名称。
     * @param musics 要删除的歌曲集合。
     * @return 删除成功的歌曲数目。
     */
    public int deleteMusicEx(String name, List<Music> musics);

    /**
     * 获得用户所有的清单。
     * 
     * @return 用户清单组成的集合。
     */
    Collection<MusicList> getAllList();

    /**
     * 获得可以插入歌曲列表的内部名字。
     * 
     * @return 含有可插入歌曲列表的内部名字的集合。
     */
    Collection<String> getInsertableMusicListName();

    /**
     * 根据清单的内部名字获得清单。
     * 
     * @param name 清单的内部名称。
     * @return 该清单的对象。
     */
    MusicList getList(String name);

    /**
     * 根据指定的清单类型获得所有的清单。
     * 
     * @param type 指定的清单类型。
     * @return 属于该类型的所有清单组成的集合。
     */
    Collection<MusicList> getList(ListType type);

    /**
     * 根据指定的清单类型返回清单的所有内部名字。
     * 
     * @param type 指定的清单类型。
     * @return 属于该类型的清单的内部名字组成的集合。
     */
    Collection<String> getListName(ListType type);

    /**
     * 获得加载清单的用户的名字。
     */
    String getLoadListUserName();

    /**
     * 获得用于展示的全部清单。
     * 
     * @return 当前正在展示的全部清单。
     */
    List<MusicList> getShowList();

    /**
     * 根据一个名字获得推荐名字。
     * 
     * @param name 给定的名字。
     * @return 推荐名字。
     */
    String getSuggestName(String name);

    /**
     * 获取唯一的清单。
     * 
     * @param type 唯一清单的类型。
     */
    MusicList getUniqueList(ListType type);

    /**
     * 获得指定歌曲在清单中的位置。
     * 
     * @param name 清单的内部名称。
     * @param music 要查询位置的歌对象。
     * @return 指定歌曲在清单中的位置。
     */
    int indexOf(String name, Music music);

    /**
     * 插入一个指定类型的清单，并且指定清单展示名字。
     * 
     * @param type 清单的类型。
     * @param showName 用于展示的清单名字。
     * @return 返回插入得到的清单。
     */
    MusicList insertList(ListType type, String showName);

    /**
     * 插入一个指定类型的清单，并且指定清单展示名字。
     * 
     * @param type 清单的类型。
     * @param showName 指定清单的展示名字。
     * @return 创建的清单。
     */
    MusicList insertListAutoRename(ListType type, String showName);

    /**
     * 将歌曲插入到清单的末尾。
     * 
     * @param name 清单的内部名字。
     * @param music 要插入的歌曲对象。
     */
    int insertMusic(String name, Music music);

    /**
     * 将歌曲插入到清单中的指定位置。
     * 
     * @param name 清单的内部名字。
     * @param music 要插入的歌曲对象。
     * @param index 要插入的位置。
     */
    int insertMusic(String name, Music music, int index);

    /**
     * 将多首歌插入到指定清单的末尾。
     * 
     * @param name 清单的内部名字。
     * @param musics 要插入的歌曲集合。
     */
    int insertMusic(String name, List<Music> musics);

    /**
     * 将多首歌插入到清单中的指定位置。
     * 
     * @param name 清单的内部名字。
     * @param musics 要插入的歌曲集合。
     * @param iIndex 要插入的位置。
     */
    int insertMusic(String name, List<Music> musics, int iIndex);

    /**
     * 返回是否正在加载。
     * 
     * @return 正在加载返回true，完成加载返回false。
     */
    boolean isLoading();

    /**
     * 列表是否加载完成。
     * 
     * @return true 已经准备好。
     */
    boolean isReady();

    /**
     * 在指定清单中精确的搜索指定关键字的歌曲。
     * 
     * @param name 清单的内部名字。
     * @param strKey 需要在清单中搜索的关键字。
     * @return 在清单中搜索到的和关键字相匹配的歌曲集合。
     */
    List<Music> preciseSearch(String name, String strKey);

    /**
     * 在指定清单中搜索含有指定关键字的歌曲。
     * 
     * @param name 清单的内部名字。
     * @param key 需要在清单中搜索的关键字。
     * @return 在清单中搜索到的和关键字相匹配的歌曲集合。
     */
    List<Music> search(String name, String key);

    /**
     * 设置指定清单的展示名字。
     * 
     * @param name 清单的内部名字。
     * @param showName 要设置的展示名字。
     * @return 设置是否成功。
     */
    boolean setShowName(String name, String showName);

    /**
     * 对指定清单的歌曲进行排序。
     * 
     * @param name 清单的内部名称。
     * @param cpt 歌曲之间的比较类。
     * @return 操作是否成功。
     */
    boolean sortMusic(String name, Comparator<Music> cpt);

    /**
     * 同步用户的清单。
     * 
     * @return 同步操作是否成功。
     */
    boolean syn();

    /**
     * 判断清单的展示名字是否合法。
     * 
     * @param showName 清单展示的名字。
     * @return 具体的名字错误类型。
     */
    NameErrorType vaildListName(String showName);

    /**
     * 判断名字是否合法。
     * 
     * @param name 清单名字。
     * @return 名字是否合法。
     */
    boolean vaildName(String name);
}
