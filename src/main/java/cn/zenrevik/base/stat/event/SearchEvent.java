/*
 * Logs a typed or voice search with its keyword: the SearchType2 value becomes the ACT name and
 * describe appends the keyword as KEY.
 */
package cn.zenrevik.base.stat.event;

/**
 * 搜索事件
 * 
 * 
 */
public class SearchEvent extends ContentEvent {

    public static enum SearchType2 {
        /**
         * 搜索
         */
        Search() {
            @Override
            public String getValue() {
                return "SEARCH";
            }
        },
        /**
         * 语音搜索
         */
        VoiceSearch() {
            @Override
            public String getValue() {
                return "VOICE_SEARCH";
            }
        };

        public abstract String getValue();
    }

    /**
     * 操作类型
     */
    public SearchType2 type;

    public String keyword;

    @Override
    public String describe() {
        // An unset keyword is written as "|KEY:null".
        return super.describe() + "|KEY:" + keyword;
    }

    @Override
    public String getActionName() {
        // type is read directly without a null check, so setType must be called before the event
        // is described.
        return type.getValue();
    }

    /**
     * 设置操作类型
     * 
     * @param type
     */
    public void setType(SearchType2 type) {
        this.type = type;
    }

    /**
     * 搜索关键字
     * 
     * @param keyword
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
