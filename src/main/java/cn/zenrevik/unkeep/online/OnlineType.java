/*
 * Lists each kind of online request and gives it the values the loader and URL code read: an API
 * name, a cache type passed to CacheMgr, and two flags. The defaults are cache type 12,
 * isCacheable true and isSpecial false, and each constant overrides only what differs. In
 * QukuResponseLoader, isCacheable true sends the body through decodeBody before dispatch. A false
 * value sends special types out raw and routes the rest through notifyResult. OnlineUrlBuilder and
 * OnlineResultParser switch on the constants themselves to pick URL builders and parsers.
 */
package cn.zenrevik.unkeep.online;

public enum OnlineType {
    /**
     * 在线页面，歌单推荐请求
     */
    RECOMMEND {
        @Override
        public String getApiName() {
            return "recommend_new";
        }

        // Cache type 1 replaces the default 12 and is what CacheMgr.put receives whenever a
        // response of this kind is stored.
        @Override
        public int getCacheType() {
            return 1;
        }
    },
    /**
     * TAG页中的tag列表
     */
    TAG_LIST {
        @Override
        public String getApiName() {
            return "taglist";
        }

        // Not cacheable and not special, so the loader passes the raw body to notifyResult. A
        // non-null body then arrives as LOADING followed by SUCCESS, without being decompressed or
        // stored.
        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    /**
     * 音乐馆页面
     */
    LIBRARY_MAIN {
        @Override
        public String getApiName() {
            return "xh_newquku";
        }

        @Override
        public int getCacheType() {
            return 1;
        }

        // Same raw, uncached path as TAG_LIST; the cache type of 1 only matters if something
        // stores this type.
        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    /**
     * 在线页面，个性推荐请求
     */
    PERSONAL_RECOMMEND {
        @Override
        public String getApiName() {
            return "recommend";
        }

        @Override
        public int getCacheType() {
            return 1;
        }
    },
    /**
     * 在线页面，推荐请求
     */
    RECOMMEND_SECTION {
        @Override
        public String getApiName() {
            return "recommend_section";
        }

        // Also raw and uncached: not cacheable and not special.
        @Override
        public boolean isCacheable() {
            return false;
        }
    },

    /**
     * Uses every default: a compressed body decoded by decodeBody, and cache type 12.
     */
    MUSIC_LIBRARY {
        @Override
        public String getApiName() {
            return "musiclib";
        }
    },
    /**
     * 音乐库索引获取
     */
    LIBRARY_SUBLIST {
        @Override
        public String getApiName() {
            return "sub_list";
        }
    },
    LIBRARY_ARTIST_MUSIC_LIST {
        @Override
        public String getApiName() {
            return "music_list";
        }
    },
    LIBRARY_ARTIST_ALBUM_LIST {
        @Override
        public String getApiName() {
            return "album_list";
        }
    },
    /**
     * 搜索
     */
    SEARCH_ALL {
        @Override
        public String getApiName() {
            return "all";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        // Each of the five search constants is special and not cacheable. The loader therefore
        // dispatches the raw body and stores it in QUKU_CACHE for 3600 seconds, and
        // OnlineResultParser hands it to OnlineSearchParser.
        @Override
        public boolean isSpecial() {
            return true;
        }
    },
    SEARCH_ARTIST {
        @Override
        public String getApiName() {
            return "artist";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSpecial() {
            return true;
        }
    },
    SEARCH_ALBUM {
        @Override
        public String getApiName() {
            return "album";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSpecial() {
            return true;
        }
    },
    SEARCH_MV {
        @Override
        public String getApiName() {
            return "mv";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSpecial() {
            return true;
        }
    },
    SEARCH_PLAYLIST {
        @Override
        public String getApiName() {
            return "playlist";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSpecial() {
            return true;
        }
    },
    // 用户生产内容
    PANCONTENT {
        @Override
        public String getApiName() {
            return "fan_Home";
        }

    },
    PANCONTENT_SUBLIST {
        @Override
        public String getApiName() {
            return "fan_List";
        }
    },
    LIBRARY_TEMPLATE_AREA {
        @Override
        public String getApiName() {
            return "get_qz_data";
        }
    },
    LIBRARY_AUTO_TAG {
        @Override
        public String getApiName() {
            return "get_autotag_data";
        }
    },
    // 相似歌曲
    SIMILAR_SONG {
        @Override
        public String getApiName() {
            return "rcm_sim_pl";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        // Special and not cacheable, so the raw JSON is dispatched, cached, and later read by
        // SimilarSongParser.
        @Override
        public boolean isSpecial() {
            return true;
        }
    },
    // vip歌单
    VIP_SONGLIST {
        @Override
        public String getApiName() {
            return "vip_pay_songlist";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        // Raw JSON here too, dispatched and cached, then read by OnlineResultParser.parseSongs.
        @Override
        public boolean isSpecial() {
            return true;
        }
    },
    // vip专辑
    VIP_ALBUM {
        @Override
        public String getApiName() {
            return "vip_album";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSpecial() {
            return true;
        }
    },
    LIBRARY_HOT_SONGLIST {
        @Override
        public String getApiName() {
            // Returns null; OnlineUrlBuilder builds this URL with AppConfig.getHotSongListUrl,
            // which does not take the API name.
            return null;
        }

        @Override
        public int getCacheType() {
            return 1;
        }

        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    // 获取节日歌曲列表
    HOLIDAY_LIST {
        @Override
        public String getApiName() {
            return "holiday_list";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        // Special, but the loader treats it apart from the others: the raw encrypted body is
        // dispatched without being cached.
        @Override
        public boolean isSpecial() {
            return true;
        }
    },

    /**
     * This and every vinyl constant below keep the defaults and have no case in
     * OnlineUrlBuilder.buildUrl, which returns null for them.
     */
    VINYL_TPPE {
        @Override
        public String getApiName() {
            return "vinyl_type";
        }
    },

    // 黑胶里分类专辑请求
    VINYL_ALBUM_STYLE {
        @Override
        public String getApiName() {
            return "vinyl_album_type";
        }
    },

    // 黑胶里专辑明细请求
    VINYL_ALBUM_DETAIL {
        @Override
        public String getApiName() {
            return "vinyl_album_detail";
        }
    },
    // 黑胶里搜索专辑
    VINYL_SEARCH_ALBUM {
        @Override
        public String getApiName() {
            return "vinyl_search_album";
        }
    },
    // 黑胶里搜索歌曲
    VINYL_SEARCH_MUSIC {
        @Override
        public String getApiName() {
            return "vinyl_search_music";
        }
    },

    // 黑胶里搜索歌手
    VINYL_SEARCH_SINGER {
        @Override
        public String getApiName() {
            return "vinyl_search_artist";
        }
    },
    // 黑胶里搜索热词
    VINYL_SEARCH_HOTWORD {
        @Override
        public String getApiName() {
            return "vinyl_search_hotword";
        }
    },
    // 歌手专辑列表
    VINYL_ARTIST_LIST {
        // Shares its API name with VINYL_SEARCH_SINGER, so only the enum constant tells the two
        // apart.
        @Override
        public String getApiName() {
            return "vinyl_search_artist";
        }
    },
    // 歌手歌曲列表
    VINYL_ARTIST_MUSIC_LIST {
        @Override
        public String getApiName() {
            return "vinyl_artist_list";
        }
    },
    VINYL_ALBUM_FROM_KW_LIST {
        @Override
        public String getApiName() {
            return "vinyl_album_from_kw_list";
        }
    },
    // 黑胶里收藏的专辑列表
    VINYL_ALBUM_COLLECTED_LIST {
        @Override
        public String getApiName() {
            return "vinyl_album_collected_list";
        }
    },
    // 收藏/取消收藏
    VINYL_ALBUM_EDIT_COLLECT {
        @Override
        public String getApiName() {
            return "vinyl_album_edit_collected";
        }
    };

    /**
     * Abstract, so every constant has to supply a name; LIBRARY_HOT_SONGLIST supplies null.
     */
    public abstract String getApiName();

    public int getCacheType() {
        // Passed as the cache type when QukuResponseLoader stores a response for a type that does
        // not override it.
        return 12;
    }

    // 返回数据是否需要先解压
    public boolean isCacheable() {
        // True makes the loader run decodeBody, which needs a sig= first line followed by a
        // compressed payload. False skips decoding and branches on isSpecial.
        return true;
    }


    // 是否是需要特别处理
    public boolean isSpecial() {
        // Only read when isCacheable is false. True dispatches the raw body as SUCCESS and caches
        // it, except for HOLIDAY_LIST. False sends the body through notifyResult.
        return false;
    }
}
