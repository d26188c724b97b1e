package cn.zenrevik.base.bean.quku;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils2;

import java.io.Serializable;

/**
 * Base of the library item tree. Subclasses fix qukuItemType in their constructor, and it is
 * compared to the TYPE_ constants with equals, so letter case matters.
 */
public class BaseQukuItem implements Serializable {

    public static final String TYPE_TV = "tvlist";
    public static final String TYPE_SKIN = "skin";
    public static final String TYPE_FOCUSSKIN = "focusskin";
    /** 根据type判断该Item是什么具体类型。 */
    public String qukuItemType = null;

    public static final String TYPE_AUTO_TAG = "autotag";
    public static final String TYPE_INNERLINK = "innerlink";
    public static final String TYPE_AD = "ad";
    public static final String TYPE_AD_HSY = "ad_ar";
    public static final String TYPE_ARTIST = "artist";
    public static final String TYPE_GAME = "game"; // 游戏广场
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_MV = "mv";
    public static final String TYPE_MVPL = "mvpl";
    public static final String TYPE_MV_SRC_LIST = "src_list";
    public static final String TYPE_MV_SRC = "source";
    public static final String TYPE_ROOT = "root"; // 根节点
    public static final String TYPE_BASE = "base";
    public static final String TYPE_LIBRARAY = "library"; // library根节点
    public static final String TYPE_CHANEL = "channel";
    public static final String TYPE_TAB = "tab";
    public static final String TYPE_ALBUMLIST = "albumlist";
    public static final String TYPE_LIST = "list";
    public static final String TYPE_GAME_LIST = "gamelist";
    public static final String TYPE_GAME_NODE = "game_node";
    public static final String TYPE_GAME_INFO = "game_info";
    public static final String TYPE_SECTION = "section";
    public static final String TYPE_TEMPLATE_AREA = "qz_list";
    public static final String TYPE_SQUARE = "square";
    public static final String TYPE_LOCAL = "local";
    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_PANCONTENT = "pancontent";
    public static final String TYPE_RING = "ring";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_RINGPL = "ringpl";
    public static final String TYPE_RECAD = "recad";
    /**
     * Capitalised, like TYPE_SONGLIST. getInfo compares with equals, so "billboard" does not
     * match.
     */
    public static final String TYPE_BILLBOARD = "Billboard";
    public static final String TYPE_SONGLIST = "Songlist";
    public static final String TYPE_APP = "app";
    public static final String TYPE_ARTIST_CATE = "artistCate";
    public static final String TYPE_RECOMMEND = "recommend";
    public static final String TYPE_UNICOM_FLOW = "unicombag"; // 联通流量腕带
    public static final String TYPE_CATEGORY_SONGLIST = "category_songlist";

    public static final String DIGEST_ALBUM = "13"; // 专辑图片对应的type
    public static final String DIGEST_SONGLIST = "8"; // 歌单

    /** 所有item的名字。有些item可能没有这个字段。例如MusicInfo对应的名字变成了name或者album */
    public String name = null;
    /** 所有item都具有的的一个唯一id */
    public long id = 0L;
    /** 缓存中使用的变量。代表该记录是从本地加载的，还是只是暂存的。 */
    public boolean isLocalSetted = false;

    /** 标识本item是否是列表的最后一个 */
    public boolean lastItem = false;

    /** 该项目资源类型，例如本地还是网络资源等 */
    public int sourceType = 0;

    /** 图片的url */
    public java.lang.String imageUrl = null;

    /** 小图片的url */
    public java.lang.String smallImageUrl = null;

    /** 图片的路径 */
    public java.lang.String imagePath = null;
    public java.lang.String smallImagePath = null;

    /** 该item属于哪一个section。这样可以知道该item具体属于哪一类 */
    public BaseQukuItemList parent = null;

    /** 扩展字段。特殊标识之类的东西就在这里定，例如|HOT| */

    public java.lang.String extend = null;
    /** 描述信息 */
    public java.lang.String description = null;

    public java.lang.String url = null;

    /** 歌曲的info */
    public java.lang.String info = null;

    /** 专辑的发行时间、公告的发布时间 */
    public java.lang.String publish = null;

    /** 标识是否是new */
    public java.lang.String isNew = null;

    /** 用于特殊标记 */
    public int specialFlag = 0;

    /** 产生更新的时间 */
    public java.lang.String updateTime = null;

    /** 是否被选中，在多项选择时可以用到 */
    public boolean checked = true;

    /** most的图标的资源id */
    public int imgResId = -1;

    /**
     * Bitmap is not Serializable, so this must be null whenever the item is serialized.
     */
    public Bitmap bitmap = null;

    /**
     * qukuItemType must not be null, because getInfo calls equals on it while info is still null.
     */
    public BaseQukuItem(String qukuItemType) {
        this.qukuItemType = qukuItemType;
    }

    public BaseQukuItem() {
        qukuItemType = TYPE_BASE;
    }

    /**
     * Getter method for property <tt>description</tt>.
     * 
     * @return property value of description
     */
    public java.lang.String getDescription() {
        return description;
    }

    /**
     * Getter method for property <tt>extend</tt>.
     * 
     * @return property value of extend
     */
    public java.lang.String getExtend() {
        // Replaces a null extend with "" and keeps it, so this getter never returns null.
        if (extend == null) {
            extend = "";
        }
        return extend;
    }

    /**
     * Getter method for property <tt>id</tt>.
     * 
     * @return property value of id
     */
    public long getId() {
        return id;
    }

    /**
     * Getter method for property <tt>imagePath</tt>.
     * 
     * @return property value of imagePath
     */
    public java.lang.String getImagePath() {
        return imagePath;
    }

    /**
     * Getter method for property <tt>imageUrl</tt>.
     * 
     * @return property value of imageUrl
     */
    public java.lang.String getImageUrl() {
        return imageUrl;
    }

    /**
     * Getter method for property <tt>info</tt>.
     * 
     * @return property value of info
     */
    public java.lang.String getInfo() {
        if (info == null) {
            // Only Billboard items with a non-empty publish get a derived info. The result is
            // stored in info, so a later change to publish is not seen.
            if (qukuItemType.equals(TYPE_BILLBOARD) && !TextUtils.isEmpty(publish)) {
                // Net effect: every first escaped character is removed from publish, and the
                // second escaped marker ends up exactly once at the end. Any copies already in
                // publish are stripped before it is appended, so it is never doubled.
                String timeInfo = publish.replace("\u4e8e", "");
                timeInfo += "\u66f4\u65b0";
                info = timeInfo.replace("\u66f4\u65b0", "") + "\u66f4\u65b0";
            }
        }
        // Other types, or a Billboard without publish, get "" cached here, so no later derivation
        // happens.
        if (info == null) info = "";
        return info;
    }

    public boolean getIsHot() {
        if (extend == null) {
            extend = "";
        }
        // The pipes on both ends let the first and last tokens match too, and uppercasing ignores
        // case. E.g. "new|hot" gives "|NEW|HOT|", which is true; "hotter" gives "|HOTTER|", which
        // is false.
        String checkIsHotStr = ("|" + extend + "|").toUpperCase();
        return checkIsHotStr.indexOf("|HOT|") >= 0 ? true : false;
    }

    /**
     * Getter method for property <tt>isNew</tt>.
     * 
     * @return property value of isNew
     */
    public java.lang.String getIsNew() {
        // Same null-to-"" replacement as getExtend; the field itself is changed.
        if (isNew == null) {
            isNew = "";
        }
        return isNew;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public boolean isLocalSetted() {
        return isLocalSetted;
    }

    /**
     * Getter method for property <tt>name</tt>.
     * 
     * @return property value of name
     */
    public java.lang.String getName() {
        return name;
    }

    /**
     * Getter method for property <tt>parent</tt>.
     * 
     * @return property value of parent
     */
    public BaseQukuItemList getParent() {
        return parent;
    }

    /**
     * Getter method for property <tt>publish</tt>.
     * 
     * @return property value of publish
     */
    public java.lang.String getPublish() {
        return publish;
    }

    public java.lang.String getQukuItemType() {
        return qukuItemType;
    }

    /**
     * most的图标的资源id
     * 
     * @return the imgResId
     */
    public int getResId() {
        return imgResId;
    }

    /**
     * Getter method for property <tt>smallImagePath</tt>.
     * 
     * @return property value of smallImagePath
     */
    public java.lang.String getSmallImagePath() {
        return smallImagePath;
    }

    /**
     * Getter method for property <tt>smallImageUrl</tt>.
     * 
     * @return property value of smallImageUrl
     */
    public java.lang.String getSmallImageUrl() {
        return smallImageUrl;
    }

    /**
     * Getter method for property <tt>sourceType</tt>.
     * 
     * @return property value of sourceType
     */
    public int getSourceType() {
        return sourceType;
    }

    /**
     * Getter method for property <tt>specialFlag</tt>.
     * 
     * @return property value of specialFlag
     */
    public int getSpecialFlag() {
        return specialFlag;
    }

    /**
     * Getter method for property <tt>updateTime</tt>.
     * 
     * @return property value of updateTime
     */
    public java.lang.String getUpdateTime() {
        return updateTime;
    }

    /**
     * Getter method for property <tt>url</tt>.
     * 
     * @return property value of url
     */
    public java.lang.String getUrl() {
        return url;
    }

    /**
     * Setter method for property <tt>description</tt>.
     * 
     * @param description value to be assigned to property description
     */
    public void setDescription(java.lang.String description) {
        this.description = description;
    }

    /**
     * Setter method for property <tt>extend</tt>.
     * 
     * @param extend value to be assigned to property extend
     */
    public void setExtend(java.lang.String extend) {
        this.extend = extend;
    }

    /**
     * Setter method for property <tt>id</tt>.
     * 
     * @param id value to be assigned to property id
     */
    public void setId(String id) {
        // When StringUtils2.isNumeric rejects the text, id keeps its previous value, initially 0.
        if (StringUtils2.isNumeric(id)) {
            this.id = new Long(id);
        }
    }

    /**
     * Setter method for property <tt>imagePath</tt>.
     * 
     * @param imagePath value to be assigned to property imagePath
     */
    public void setImagePath(java.lang.String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Setter method for property <tt>imageUrl</tt>.
     * 
     * @param imageUrl value to be assigned to property imageUrl
     */
    public void setImageUrl(java.lang.String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Setter method for property <tt>isNew</tt>.
     * 
     * @param isNew value to be assigned to property isNew
     */
    public void setIsNew(java.lang.String isNew) {
        this.isNew = isNew;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    public void setLocalSetted(boolean isSetted) {
        this.isLocalSetted = isSetted;
    }

    /**
     * Setter method for property <tt>name</tt>.
     * 
     * @param name value to be assigned to property name
     */
    public void setName(java.lang.String name) {
        this.name = name;
    }

    /**
     * Setter method for property <tt>parent</tt>.
     * 
     * @param parent value to be assigned to property parent
     */
    public void setParent(BaseQukuItemList parent) {
        // Normally set by BaseQukuItemList.addChild. Only one parent is kept: the list the item
        // was added to last.
        this.parent = parent;
    }

    public void setPublish(java.lang.String publish) {
        this.publish = publish;
    }

    public void setQukuItemType(java.lang.String type) {
        this.qukuItemType = type;
    }

    /**
     * most的图标的资源id
     * 
     * @param resId the imgResId to set
     */
    public void setResId(int resId) {
        this.imgResId = resId;
    }

    /**
     * Setter method for property <tt>smallImagePath</tt>.
     * 
     * @param smallImagePath value to be assigned to property smallImagePath
     */
    public void setSmallImagePath(java.lang.String smallImagePath) {
        this.smallImagePath = smallImagePath;
    }

    /**
     * Setter method for property <tt>smallImageUrl</tt>.
     * 
     * @param smallImageUrl value to be assigned to property smallImageUrl
     */
    public void setSmallImageUrl(java.lang.String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    /**
     * Setter method for property <tt>sourceType</tt>.
     * 
     * @param sourceType value to be assigned to property sourceType
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Setter method for property <tt>specialFlag</tt>.
     * 
     * @param specialFlag value to be assigned to property specialFlag
     */
    public void setSpecialFlag(int specialFlag) {
        this.specialFlag = specialFlag;
    }

    /**
     * Setter method for property <tt>updateTime</tt>.
     * 
     * @param updateTime value to be assigned to property updateTime
     */
    public void setUpdateTime(java.lang.String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Setter method for property <tt>url</tt>.
     * 
     * @param url value to be assigned to property url
     */
    public void setUrl(java.lang.String url) {
        this.url = url;
    }

    /**
     * @return the bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * @param bitmap the bitmap to set
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
