/*
 * Turns an XML text response into an OnlineRootInfo holding sections, each filled with typed
 * catalogue beans. A string entry point feeds the text to an Android pull parser, then a root loop
 * walks start and end tags. A root tag creates the result, and a section tag replaces the current
 * section. Item tags are converted from their attributes into beans added to that current section,
 * and tab tags become children of the most recent Billboard. A section joins the root only at its
 * closing tag and only when its mdigest passes a fixed check. The source-aware loop also stamps
 * sourceType on every item and does not apply the test-mode radio skip.
 */
package cn.zenrevik.unkeep.online;

import android.text.TextUtils;
import android.util.Xml;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.filter.MusicFilter;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.base.model.section.BannerSection;
import cn.zenrevik.unkeep.base.model.section.ListSection;
import cn.zenrevik.unkeep.base.model.section.MusicSection;
import cn.zenrevik.unkeep.base.model.section.MvSection;
import cn.zenrevik.unkeep.base.model.section.MvSquareSection;
import cn.zenrevik.unkeep.base.model.section.PanBannerSection;
import cn.zenrevik.unkeep.base.model.section.PanSquareSection;
import cn.zenrevik.unkeep.base.model.section.PanTagSquareSection;
import cn.zenrevik.unkeep.base.model.section.SquareSection;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析Quku Xml
 */
public class OnlineParser {

    /**
     * 解析Quku Xml
     *
     * @param data 需要解析的Quku Xml String
     * @return OnlineRootInfo
     */
    public static OnlineRootInfo parseOnlineData(String data
            , int sourceType
    ) throws IOException, XmlPullParserException {
        // The whole payload goes to the debug log before any parsing, so parse failures can be
        // matched against the logged text.
        KuwoLog.debug("OnlineParser", "data: " + data);
        XmlPullParser parser = Xml.newPullParser();
        // The text is turned into bytes and the parser is told to decode them as UTF-8; a null
        // data throws NullPointerException here before any parsing starts.
        parser.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");
        // Delegates to the source-aware loop so that every parsed item records the caller's
        // sourceType.
        return parseRootWithSource(parser, sourceType);
    }

    /**
     * 解析Xml根节点
     *
     * @param parser XmlPullParser
     * @return OnlineRootInfo
     */
    public static OnlineRootInfo parseRoot(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The three locals are the loop's shared state: root stays null until a root tag appears,
        // section is whatever section opened last, and tabList is the last Billboard; item tags
        // are attached to these current holders.
        OnlineRootInfo root = null;
        BaseOnlineSection section = null;
        BaseQukuItemList tabList = null;

        // Starts from the parser's current event rather than resetting, then advances with next()
        // at the bottom of the loop until END_DOCUMENT.
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("root".equalsIgnoreCase(parser.getName())) {
                        // Each root tag creates a fresh object, so a second root tag would discard
                        // the sections gathered under the first.
                        root = createRoot();
                    } else if ("section".equalsIgnoreCase(parser.getName())) {
                        // parseSection reads only the opening tag's attributes and does not
                        // advance the parser; the section's children arrive afterwards as separate
                        // START_TAG events in this same loop.
                        section = parseSection(parser);
                    } else if ("ad".equalsIgnoreCase(parser.getName())
                            || "ad_ar".equalsIgnoreCase(parser.getName())) {
                        // 不处理
                    } else if ("Songlist".equalsIgnoreCase(parser.getName())) {
                        // Like every item parser here, parseSongList copies attributes of the
                        // current tag only, so nested elements keep flowing through this loop.
                        section.add(parseSongList(parser));
                    } else if ("radio".equalsIgnoreCase(parser.getName())) {
                        // Radio entries are dropped entirely while DeviceUtils2.isTestMode()
                        // reports true; the source-aware loop has no such check.
                        if (!DeviceUtils2.isTestMode()) {
                            section.add(parseRadio(parser));
                        }
                    } else if ("album".equalsIgnoreCase(parser.getName())) {
                        section.add(parseAlbum(parser));
                    } else if ("list".equalsIgnoreCase(parser.getName())) {
                        section.add(parseQukuList(parser));
                    } else if ("music".equalsIgnoreCase(parser.getName())) {
                        MusicInfo music = parseMusic(parser);
                        if (music != null) {
                            // A parsed track is kept only when MusicFilter.isAllowed accepts the
                            // value from getMusic(); rejected tracks are silently skipped.
                            if (MusicFilter.isAllowed(music.getMusic())) {
                                section.add(music);
                            }
                        }
                    } else if ("app".equalsIgnoreCase(parser.getName())) {
                        // 不处理
                    } else if ("new_list".equalsIgnoreCase(parser.getName())) {
                        section.add(parseCategoryList(parser));
                    } else if ("pancontent".equalsIgnoreCase(parser.getName())) {
                        // 不处理
                    } else if ("game".equalsIgnoreCase(parser.getName())) {
                        // 不处理
                    } else if ("Billboard".equalsIgnoreCase(parser.getName())) {
                        // The Billboard is both added to the section and remembered, so the tab
                        // tags that follow attach to it; it stays remembered until the next
                        // Billboard, even across section boundaries.
                        tabList = parseBillboard(parser);
                        section.add(tabList);
                    } else if ("tab".equalsIgnoreCase(parser.getName())) {
                        // Tabs go into the latest Billboard's children, not into the current
                        // section.
                        tabList.addChild(parseTab(parser));
                    } else if ("ring".equalsIgnoreCase(parser.getName())
                            || "ringpl".equalsIgnoreCase(parser.getName())
                            || "unicombag".equalsIgnoreCase(parser.getName())) {
                        // 不处理
                    } else if ("artist".equalsIgnoreCase(parser.getName())) {
                        section.add(parseArtist(parser));
                    } else if ("qz_list".equalsIgnoreCase(parser.getName())) {
                        // parseTemplateArea returns null for unsupported template ids, and those
                        // entries are skipped.
                        TemplateAreaInfo templateAreaInfo = parseTemplateArea(parser);
                        if (null != templateAreaInfo) {
                            section.add(templateAreaInfo);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Tag names above are matched ignoring case, but only an exact lowercase
                    // section end tag triggers this step.
                    if ("section".equals(parser.getName())) {
                        // Sections are added at their end tag, after all their items are
                        // collected; the section is kept when mdigest is empty or one of "5",
                        // "43", "0". For example mdigest="7" drops the whole section with its
                        // items.
                        if ((TextUtils.isEmpty(section.getMdigest()))
                                || ("5".equals(section.getMdigest()))
                                || ("43".equals(section.getMdigest()))
                                || ("0".equals(section.getMdigest()))) {
                            root.add(section);
                        }
                    }

                    break;
            }
            event = parser.next();
        }

        // Returns the built root, or null when the document had no root tag.
        return root;
    }

    /**
     * 解析分类
     *
     * @param parser XmlPullParser
     * @return CategoryListInfo
     */
    public static CategoryListInfo parseCategoryList(XmlPullParser parser) {
        // Attribute-only copy; because getAttribute never returns null, any missing attribute ends
        // up as "" in the bean.
        CategoryListInfo categoryListInfo = new CategoryListInfo();
        categoryListInfo.setId(getAttribute(parser, "id"));
        categoryListInfo.setName(getAttribute(parser, "name"));
        categoryListInfo.setImageUrl(getAttribute(parser, "img"));
        categoryListInfo.setDigest(getAttribute(parser, "digest"));
        categoryListInfo.setExtend(getAttribute(parser, "extend"));
        categoryListInfo.setIsNew(getAttribute(parser, "isnew"));

        return categoryListInfo;
    }

    /**
     * 解析标签
     *
     * @param parser XmlPullParser
     * @return TabInfo
     */
    public static TabInfo parseTab(XmlPullParser parser) {
        TabInfo tabInfo = new TabInfo();
        tabInfo.setId(getAttribute(parser, "id"));
        tabInfo.setName(getAttribute(parser, "name"));
        tabInfo.setImageUrl(getAttribute(parser, "img"));
        tabInfo.setDescript(getAttribute(parser, "desc"));
        tabInfo.setDigest(getAttribute(parser, "digest"));
        tabInfo.setType(getAttribute(parser, "type"));
        // When desc is absent or empty, the intro attribute is used as the description instead;
        // the check relies on getAttribute giving "" for missing values.
        if (TextUtils.isEmpty(tabInfo.getDescript())) {
            tabInfo.setDescript(getAttribute(parser, "intro"));
        }
        tabInfo.setExtend(getAttribute(parser, "extend"));
        tabInfo.setIsNew(getAttribute(parser, "isnew"));

        return tabInfo;
    }

    /**
     * 解析段落
     *
     * @param parser XmlPullParser
     * @return BaseOnlineSection
     */
    public static BaseOnlineSection parseSection(XmlPullParser parser) {
        BaseOnlineSection section;

        // The type attribute picks the concrete section class, matched ignoring case; for example
        // "PANBANNER" yields PanBannerSection, while a missing or unknown type falls back to
        // ListSection.
        String type = getAttribute(parser, "type");
        if ("banner".equalsIgnoreCase(type)) {
            section = new BannerSection();
        } else if ("list".equalsIgnoreCase(type)) {
            section = new ListSection();
        } else if ("mv".equalsIgnoreCase(type)) {
            section = new MvSection();
        } else if ("music".equalsIgnoreCase(type)) {
            section = new MusicSection();
        } else if ("square".equalsIgnoreCase(type)) {
            section = new SquareSection();
        } else if ("mvsquare".equalsIgnoreCase(type)) {
            section = new MvSquareSection();
        } else if ("panBanner".equalsIgnoreCase(type)) {
            section = new PanBannerSection();
        } else if ("panSquare".equalsIgnoreCase(type)) {
            section = new PanSquareSection();
        } else if ("panTagSquare".equalsIgnoreCase(type)) {
            section = new PanTagSquareSection();
        } else {
            section = new ListSection();
        }

        // The raw type string is stored as read, so callers see the original spelling even when
        // the class was chosen case-insensitively.
        section.setType(type);
        // Paging numbers default to 0 when absent or not an integer; for example start="abc" gives
        // 0.
        section.setStart(getIntAttribute(parser, "start", 0));
        section.setCount(getIntAttribute(parser, "count", 0));
        section.setTotal(getIntAttribute(parser, "total", 0));
        section.setLabel(getAttribute(parser, "label"));
        section.setName(getAttribute(parser, "name"));
        // mid is read as a long with default 0, while every other section attribute is kept as a
        // string.
        section.setMid(getLongAttribute(parser, "mid", 0L));
        section.setMdigest(getAttribute(parser, "mdigest"));
        section.setAppDesc(getAttribute(parser, "app_desc"));
        section.setAppUrl(getAttribute(parser, "app_url"));
        section.setAdText(getAttribute(parser, "ad_text"));
        section.setAndroidUrl(getAttribute(parser, "android_url"));
        section.setAction(getAttribute(parser, "action"));
        section.setImg(getAttribute(parser, "img"));
        section.setArUrl(getAttribute(parser, "ar_url"));
        section.setAdType(getAttribute(parser, "ad_type"));

        // The issub and mtype attributes feed setHasClassfy and setMoreType, unparsed.
        section.setHasClassfy(getAttribute(parser, "issub"));
        section.setMoreType(getAttribute(parser, "mtype"));

        return section;
    }

    /**
     * 解析专辑
     *
     * @param parser XmlPullParser
     * @return AlbumInfo
     */
    public static AlbumInfo parseAlbum(XmlPullParser parser) {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(getAttribute(parser, "id"));
        albumInfo.setName(getAttribute(parser, "name"));
        albumInfo.setArtist(getAttribute(parser, "artist"));
        albumInfo.setCompany(getAttribute(parser, "company"));
        albumInfo.setPublish(getAttribute(parser, "publish"));
        albumInfo.setHot(getAttribute(parser, "hot"));
        albumInfo.setImageUrl(getAttribute(parser, "img"));
        albumInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
        albumInfo.setDigest(getAttribute(parser, "digest"));
        albumInfo.setExtend(getAttribute(parser, "extend"));
        albumInfo.setIsNew(getAttribute(parser, "isnew"));
        albumInfo.setUpdateTime(getAttribute(parser, "update_time"));

        // artist_id is the one numeric album attribute; absent or non-numeric values become 0.
        albumInfo.setArtistID(getLongAttribute(parser, "artist_id", 0L));
        albumInfo.setDescription(getAttribute(parser, "desc"));

        return albumInfo;
    }

    /**
     * 解析Quku列表
     *
     * @param parser XmlPullParser
     * @return BaseQukuItemList
     */
    public static BaseQukuItemList parseQukuList(XmlPullParser parser) {
        BaseQukuItemList baseQukuItemList = new BaseQukuItemList();
        baseQukuItemList.setId(getAttribute(parser, "id"));
        baseQukuItemList.setName(getAttribute(parser, "name"));
        baseQukuItemList.setImageUrl(getAttribute(parser, "img"));
        baseQukuItemList.setSmallImageUrl(getAttribute(parser, "small_img"));
        // Two different attributes fill two fields here: info goes to setDescript and desc goes to
        // setDescription.
        baseQukuItemList.setDescript(getAttribute(parser, "info"));
        baseQukuItemList.setDigest(getAttribute(parser, "digest"));
        baseQukuItemList.setExtend(getAttribute(parser, "extend"));
        baseQukuItemList.setIsNew(getAttribute(parser, "isnew"));
        baseQukuItemList.setClassify(getAttribute(parser, "issub"));

        baseQukuItemList.setDescription(getAttribute(parser, "desc"));

        return baseQukuItemList;
    }

    /**
     * 解析歌曲
     *
     * @param parser XmlPullParser
     * @return MusicInfo
     */
    public static MusicInfo parseMusic(XmlPullParser parser) {
        MusicInfo musicInfo = new MusicInfo();
        // rid is converted only when StringUtils2.isNumeric accepts it; otherwise setRid is not
        // called and the bean keeps whatever its own default is.
        String rid = getAttribute(parser, "rid");
        if (StringUtils2.isNumeric(rid))
            musicInfo.setRid(Long.valueOf(rid));

        musicInfo.setName(getAttribute(parser, "name"));
        musicInfo.setArtist(getAttribute(parser, "artist"));
        musicInfo.setDisable(getAttribute(parser, "disable"));
        musicInfo.setAlbum(getAttribute(parser, "album"));
        String duration = getAttribute(parser, "duration");
        // duration follows the same rule as rid: only a value accepted by isNumeric is converted
        // and set.
        if (StringUtils2.isNumeric(duration))
            musicInfo.setDuration(Integer.valueOf(duration));

        musicInfo.setFormat(getAttribute(parser, "format"));
        musicInfo.setHot(getAttribute(parser, "hot"));
        musicInfo.setRes(getAttribute(parser, "res"));
        musicInfo.setImageUrl(getAttribute(parser, "img"));
        musicInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
        musicInfo.setHasMv(getAttribute(parser, "mvflag"));
        musicInfo.setMvQuality(getAttribute(parser, "mvquality"));
        musicInfo.setMinfo(getAttribute(parser, "minfo"));
        musicInfo.setKmark(getAttribute(parser, "kmark"));
        musicInfo.setTrend(getAttribute(parser, "trend"));
        musicInfo.setExtend(getAttribute(parser, "extend"));
        musicInfo.setIsNew(getAttribute(parser, "isnew"));

        String audioId = getAttribute(parser, "audio_id");
        // A missing or empty audio_id is stored as "-1" instead of "".
        if (TextUtils.isEmpty(audioId)) {
            musicInfo.setAudioid("-1");
        } else {
            musicInfo.setAudioid(audioId);
        }
        musicInfo.setFloatAdId(getAttribute(parser, "float_adid"));
        getAttribute(parser, "pic_label");
        // pay_flag is read as a long with default 0, and tpay as an int with default 0; both are
        // applied further down.
        long payFlag = getLongAttribute(parser, "pay_flag", 0L);
        int tpay = getIntAttribute(parser, "tpay", 0);

        musicInfo.setOversea_copyright(getAttribute(parser, "overseas_copyright"));

        musicInfo.setOversea_pay(getIntAttribute(parser, "overseas_pay", 0));

        // tpay becomes the pay version and pay_flag the charge type; the cast keeps only the low
        // 32 bits of the long.
        musicInfo.setPayVersion(tpay);
        musicInfo.setChargeType((int) payFlag);
        // Every track built here gets music type 0, whatever the XML says.
        musicInfo.setMusicType(0);

        return musicInfo;
    }

    /**
     * 解析电台
     *
     * @param parser XmlPullParser
     * @return RadioInfo
     */
    public static RadioInfo parseRadio(XmlPullParser parser) {
        RadioInfo radioInfo = new RadioInfo();
        radioInfo.setId(getAttribute(parser, "id"));
        // radio_id is parsed as an int into cid, kept apart from the string id; non-numeric values
        // give 0.
        radioInfo.setCid(getIntAttribute(parser, "radio_id", 0));
        radioInfo.setName(getAttribute(parser, "name"));
        radioInfo.setDescription(getAttribute(parser, "desc"));
        radioInfo.setImageUrl(getAttribute(parser, "img"));
        radioInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
        radioInfo.setDigest(getAttribute(parser, "digest"));
        radioInfo.setListenCnt(getAttribute(parser, "listencnt"));
        // Same fallback as tabs: an empty desc is replaced by the intro attribute.
        if (TextUtils.isEmpty(radioInfo.getDescription())) {
            radioInfo.setDescription(getAttribute(parser, "intro"));
        }
        radioInfo.setExtend(getAttribute(parser, "extend"));
        radioInfo.setIsNew(getAttribute(parser, "isnew"));

        return radioInfo;
    }

    /**
     * 解析歌单
     *
     * @param parser XmlPullParser
     * @return SongListInfo
     */
    public static SongListInfo parseSongList(XmlPullParser parser) {
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setId(getAttribute(parser, "id"));
        songListInfo.setName(getAttribute(parser, "name"));
        String imgUrl = getAttribute(parser, "img");
        // The image URL has its size suffix rewritten before storing; the first matching suffix in
        // the order _100., _120., _150. is replaced everywhere in the string. For example
        // "x_120.jpg" becomes "xb.jpg", and a URL with none of them is kept unchanged.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.contains("_100.")) {
                imgUrl = imgUrl.replace("_100.", "b.");
            } else if (imgUrl.contains("_120.")) {
                imgUrl = imgUrl.replace("_120.", "b.");
            } else if (imgUrl.contains("_150.")) {
                imgUrl = imgUrl.replace("_150.", "b.");
            }
        }
        songListInfo.setImageUrl(imgUrl);
        // small_img is stored as given, without the suffix rewrite applied to img.
        songListInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
        songListInfo.setDescript(getAttribute(parser, "desc"));
        songListInfo.setInfo(getAttribute(parser, "info"));
        songListInfo.setDigest(getAttribute(parser, "digest"));

        // desc is read first, and intro is used only when desc is absent or empty.
        if (TextUtils.isEmpty(songListInfo.getDescript())) {
            songListInfo.setDescript(getAttribute(parser, "intro"));
        }

        songListInfo.setExtend(getAttribute(parser, "extend"));

        String isNew = getAttribute(parser, "isnew");

        String listencnt = getAttribute(parser, "listencnt");
        songListInfo.setListenCnt(listencnt);
        songListInfo.setIsNew(isNew);

        // uid and uname are copied as strings with no validation.
        songListInfo.setUid(getAttribute(parser, "uid"));
        songListInfo.setUname(getAttribute(parser, "uname"));
        int favorcnt = 0;
        // A missing favorcnt arrives as "", so parseInt throws and the caught exception leaves the
        // count at 0; "15" gives 15, "1.5" gives 0.
        String favorcntstr = getAttribute(parser, "favorcnt");
        try {
            favorcnt = Integer.parseInt(favorcntstr);
        } catch (Exception e) {
            // 非数字时保持0
        }
        songListInfo.setFavorCnt(favorcnt);
        return songListInfo;
    }

    /**
     * 解析歌手
     *
     * @param parser XmlPullParser
     * @return ArtistInfo
     */
    public static ArtistInfo parseArtist(XmlPullParser parser) {
        // Plain attribute copy; the album, MV and music counts stay strings rather than numbers.
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setId(getAttribute(parser, "id"));
        artistInfo.setName(getAttribute(parser, "name"));
        artistInfo.setImageUrl(getAttribute(parser, "img"));
        artistInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
        artistInfo.setDigest(getAttribute(parser, "digest"));
        artistInfo.setAlbumCount(getAttribute(parser, "albumcnt"));
        artistInfo.setMVCount(getAttribute(parser, "mvcnt"));
        artistInfo.setMusicCount(getAttribute(parser, "musiccnt"));

        // 歌手对应的电台
        artistInfo.setRadioId(getAttribute(parser, "radio_id"));
        // extend and isnew are read like in every other item parser, defaulting to "".
        artistInfo.setExtend(getAttribute(parser, "extend"));
        artistInfo.setIsNew(getAttribute(parser, "isnew"));

        return artistInfo;
    }

    /**
     * 解析榜单
     *
     * @param parser XmlPullParser
     * @return BillboardInfo
     */
    public static BillboardInfo parseBillboard(XmlPullParser parser) {
        BillboardInfo billboardInfo = new BillboardInfo();
        billboardInfo.setId(getAttribute(parser, "id"));
        billboardInfo.setName(getAttribute(parser, "name"));
        billboardInfo.setImageUrl(getAttribute(parser, "img"));
        billboardInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
        billboardInfo.setDescript(getAttribute(parser, "desc"));
        // The digest is fixed to "2" for every Billboard, and any digest attribute in the XML is
        // ignored.
        billboardInfo.setDigest("2");
        billboardInfo.setRadioId(getAttribute(parser, "radio_id"));
        billboardInfo.setPublish(getAttribute(parser, "publish"));

        if (TextUtils.isEmpty(billboardInfo.getDescript())) {
            billboardInfo.setDescript(getAttribute(parser, "intro"));
        }

        billboardInfo.setExtend(getAttribute(parser, "extend"));
        billboardInfo.setIsNew(getAttribute(parser, "isnew"));
        // The three numbered name and artist attributes are copied one-to-one into their matching
        // fields, each defaulting to "".
        billboardInfo.setmName1(getAttribute(parser, "name1"));
        billboardInfo.setmName2(getAttribute(parser, "name2"));
        billboardInfo.setmName3(getAttribute(parser, "name3"));
        billboardInfo.setmArtist1(getAttribute(parser, "artist1"));
        billboardInfo.setmArtist2(getAttribute(parser, "artist2"));
        billboardInfo.setmArtist3(getAttribute(parser, "artist3"));
        return billboardInfo;
    }

    /**
     * 解析在线数据
     */
    public static OnlineRootInfo parseOnlineData(String data)
            throws IOException, XmlPullParserException {
        // Logs the payload through both loggers, then parses with parseRoot, which sets no
        // sourceType and skips radios in test mode.
        LogUtils.log("OnlineParser", "parse", "data: " + data);
        KuwoLog.debug("OnlineParser", "data: " + data);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");
        return parseRoot(parser);
    }

    /**
     * 解析根节点附带sourceType
     */
    public static OnlineRootInfo parseRootWithSource(XmlPullParser parser,
                                                     int sourceType) throws IOException, XmlPullParserException {
        // Same tag walk and same section-keeping rule as parseRoot; the difference is that every
        // bean added here gets setSourceType(sourceType) before it joins its container.
        OnlineRootInfo root = null;
        BaseOnlineSection section = null;
        BaseQukuItemList tabList = null;

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("root".equalsIgnoreCase(parser.getName())) {
                        root = createRoot();
                    } else if ("section".equalsIgnoreCase(parser.getName())) {
                        section = parseSection(parser);
                    } else if ("ad".equalsIgnoreCase(parser.getName())
                            || "ad_ar".equalsIgnoreCase(parser.getName())) {
                        // 不处理
                    } else if ("Songlist".equalsIgnoreCase(parser.getName())) {
                        BaseQukuItem songListInfo = parseSongList(parser);
                        songListInfo.setSourceType(sourceType);
                        section.add(songListInfo);
                    } else if ("radio".equalsIgnoreCase(parser.getName())) {
                        // Radio entries are always added here, whatever the test-mode setting.
                        BaseQukuItem radioInfo = parseRadio(parser);
                        radioInfo.setSourceType(sourceType);
                        section.add(radioInfo);
                    } else if ("album".equalsIgnoreCase(parser.getName())) {
                        BaseQukuItem albumInfo = parseAlbum(parser);
                        albumInfo.setSourceType(sourceType);
                        section.add(albumInfo);
                    } else if ("list".equalsIgnoreCase(parser.getName())) {
                        BaseQukuItem qukuListInfo = parseQukuList(parser);
                        qukuListInfo.setSourceType(sourceType);
                        section.add(qukuListInfo);
                    } else if ("music".equalsIgnoreCase(parser.getName())) {
                        // The source type is stamped on the track first, and the track joins the
                        // section only if MusicFilter.isAllowed accepts it.
                        MusicInfo music = parseMusic(parser);
                        music.setSourceType(sourceType);
                        if (music != null) {
                            if (MusicFilter.isAllowed(music.getMusic())) {
                                section.add(music);
                            }
                        }
                    } else if ("app".equalsIgnoreCase(parser.getName())) {
                        // 不处理
                    } else if ("new_list".equalsIgnoreCase(parser.getName())) {
                        BaseQukuItem categoryListInfo = parseCategoryList(parser);
                        categoryListInfo.setSourceType(sourceType);
                        section.add(categoryListInfo);
                    } else if ("pancontent".equalsIgnoreCase(parser.getName())) {
                        // 不处理
                    } else if ("game".equalsIgnoreCase(parser.getName())) {
                        // 不处理
                    } else if ("Billboard".equalsIgnoreCase(parser.getName())) {
                        // The Billboard is stamped, added to the current section, then remembered
                        // as the parent for subsequent tab tags.
                        BillboardInfo billboardInfo = parseBillboard(parser);
                        billboardInfo.setSourceType(sourceType);
                        section.add(billboardInfo);
                        tabList = billboardInfo;
                    } else if ("tab".equalsIgnoreCase(parser.getName())) {
                        BaseQukuItem tabInfo = parseTab(parser);
                        tabInfo.setSourceType(sourceType);
                        // Tabs carry the same sourceType as their Billboard and go into its
                        // children rather than the section.
                        tabList.addChild(tabInfo);
                    } else if ("ring".equalsIgnoreCase(parser.getName())
                            || "ringpl".equalsIgnoreCase(parser.getName())
                            || "unicombag".equalsIgnoreCase(parser.getName())) {
                        // 不处理
                    } else if ("artist".equalsIgnoreCase(parser.getName())) {
                        BaseQukuItem artistnfo = parseArtist(parser);
                        artistnfo.setSourceType(sourceType);
                        section.add(artistnfo);
                    } else if ("qz_list".equalsIgnoreCase(parser.getName())) {
                        // Only supported template areas come back non-null; the stamp and the add
                        // both sit inside the null check.
                        BaseQukuItem templateAreaInfo = parseTemplateArea(parser);
                        if (null != templateAreaInfo) {
                            templateAreaInfo.setSourceType(sourceType);
                            section.add(templateAreaInfo);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("section".equals(parser.getName())) {
                        // A section is kept when mdigest is empty or exactly "5", "43" or "0";
                        // otherwise it and all items added to it are discarded.
                        if ((TextUtils.isEmpty(section.getMdigest()))
                                || ("5".equals(section.getMdigest()))
                                || ("43".equals(section.getMdigest()))
                                || ("0".equals(section.getMdigest()))) {
                            root.add(section);
                        }
                    }

                    break;
            }
            event = parser.next();
        }

        return root;
    }

    /**
     * 创建根节点
     */
    public static OnlineRootInfo createRoot() {
        // A new, empty root on every call; both loops use it when they see a root tag.
        return new OnlineRootInfo();
    }

    /**
     * 解析模板区域，只接受支持的模板id
     */
    public static TemplateAreaInfo parseTemplateArea(XmlPullParser parser) {
        // The template is accepted only when id is exactly one of "1", "18", "20", "22", "23" or
        // "110"; an empty or other id returns null and callers skip the entry.
        String templateId = getAttribute(parser, "id");
        if (TextUtils.isEmpty(templateId) || !(templateId.equals("1")
                || templateId.equals("18")
                || templateId.equals("22")
                || templateId.equals("20")
                || templateId.equals("23")
                || templateId.equals("110")
        )) {
            return null;
        }
        TemplateAreaInfo templateAreaInfo = new TemplateAreaInfo();
        templateAreaInfo.setId(templateId);
        templateAreaInfo.setName(getAttribute(parser, "name"));
        templateAreaInfo.setImageUrl(getAttribute(parser, "img"));
        templateAreaInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
        // Here the info attribute fills the description, unlike parseQukuList where info goes to
        // setDescript.
        templateAreaInfo.setDescription(getAttribute(parser, "info"));
        templateAreaInfo.setDigest(getAttribute(parser, "digest"));
        templateAreaInfo.setExtend(getAttribute(parser, "extend"));
        templateAreaInfo.setIsNew(getAttribute(parser, "isnew"));

        return templateAreaInfo;
    }

    /**
     * 获取属性值，为空时返回""
     */
    public static String getAttribute(XmlPullParser parser, String name) {
        // The lookup uses a null namespace, and a null or empty value is normalized to "", so
        // every caller can rely on a non-null string.
        String result = parser.getAttributeValue(null, name);
        if (TextUtils.isEmpty(result))
            result = "";
        return result;
    }

    /**
     * 获取int属性值，解析失败时返回默认值
     */
    public static int getIntAttribute(XmlPullParser parser, String name, int defValue) {
        try {
            // An empty string or non-integer text makes Integer.valueOf throw, and the catch keeps
            // defValue; for example "12" gives 12, while "", "3.5" or "3000000000" give the
            // default.
            defValue = Integer.valueOf(getAttribute(parser, name));
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * 获取long属性值，解析失败时返回默认值
     */
    public static long getLongAttribute(XmlPullParser parser, String name, long defValue) {
        try {
            // Same pattern for longs: any parse failure, including an absent attribute read as "",
            // returns defValue unchanged.
            defValue = Long.valueOf(getAttribute(parser, name));
        } catch (Exception e) {
        }
        return defValue;
    }
}
