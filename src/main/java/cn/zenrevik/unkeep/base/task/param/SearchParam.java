/*
 * Carries a video search request as public fields with matching getters and setters; as a
 * VideoPageParam it travels as a paged video request.
 */
package cn.zenrevik.unkeep.base.task.param;

/**
 * 视频搜索请求；order 0为倒序，1为正序
 */
public class SearchParam extends VideoPageParam {
    public String keyword;
    public int page;
    public int pageSize;
    /**
     * Nothing here keeps order at 0 or 1, or page and pageSize positive; any int is stored as
     * given.
     */
    public int order;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
