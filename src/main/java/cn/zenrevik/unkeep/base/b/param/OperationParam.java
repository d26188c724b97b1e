/*
 * Carries a title, count and url for an action request; ParserFactory pairs it with
 * BooleanResultParser, so the reply is reduced to whether its result field equals ok.
 */
package cn.zenrevik.unkeep.base.b.param;

/**
 * 操作型Param（返回是否成功）
 */
public class OperationParam implements RequestParam {
    public String title;
    public long count;
    public String url;

    public String getTitle() {
        return title;
    }

    public long getCount() {
        return count;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
