/*
 * Logs entering or leaving a page together with its path; on leaving it also reports how long the
 * page was viewed.
 */
package cn.zenrevik.base.stat.event;

/**
 * 页面事件
 * 
 * 
 */
public class PageEvent extends BaseEvent {
    public static enum PageAction {
        PageOut() {
            @Override
            public String getValue() {
                return "PAGE_OUT";
            }
        },
        PageIn() {
            @Override
            public String getValue() {
                return "PAGE_IN";
            }
        };

        public abstract String getValue();
    }

    /**
     * 页面路径
     */
    public String path;
    /**
     * 页面操作
     */
    public PageAction action;
    /**
     * 页面浏览时长
     */
    public long pageTime;

    /**
     * 获取页面操作
     * 
     * @return
     */
    public PageAction getAction() {
        return action;
    }

    @Override
    public String describe() {
        // PageIn writes only PATH; every other action also writes PAGETIME before PATH, so PageOut
        // with pageTime 3000 and path "home" ends in "|PAGETIME:3000|PATH:home". action must be
        // non-null, because the inherited line calls getActionName.
        if (getAction() == PageAction.PageIn) {
            return super.describe() + "|PATH:" + path;
        } else {
            return super.describe() + "|PAGETIME:" + pageTime + "|PATH:" + path;
        }
    }

    @Override
    public String getActionName() {
        return getAction().getValue();
    }
}
