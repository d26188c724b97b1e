/*
 * Holds a single string whose JSON key is pinned to lrcContent, so renaming the field keeps the
 * mapping.
 */
package com.priterel.kuwo.model;

import com.google.gson.annotations.SerializedName;

public class Lrc {

    /**
     * 使用 GSON 解析
     */
    @SerializedName("lrcContent")
    public String lrcContent;    // 歌词

    public String getLrcContent() {
        return lrcContent;
    }
    public void setLrcContent(String lrcContent) {
        this.lrcContent = lrcContent;
    }
}
