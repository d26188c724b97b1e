/*
 * Holds the ordered sections parsed from a network response: add appends them in arrival order,
 * and getFirstSection and getLastSection read the two ends of that list, returning null when it is
 * empty.
 */
package cn.zenrevik.base.bean.online;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络返回的根对象，里面由很多section组成
 */
public class OnlineRootInfo {
    /**
     * This is public and mutable, and getOnlineSections returns this same list, so changes made
     * through either are seen by both.
     */
    public List<BaseOnlineSection> onlineSections = new ArrayList<BaseOnlineSection>();

    public void add(BaseOnlineSection parseSection) {
        onlineSections.add(parseSection);
    }

    public BaseOnlineSection getFirstSection() {
        if (onlineSections.size() == 0) {
            return null;
        }
        return onlineSections.get(0);
    }

    public BaseOnlineSection getLastSection() {
        int size = onlineSections.size();
        if (size == 0) {
            return null;
        }
        return onlineSections.get(size - 1);
    }

    public List<BaseOnlineSection> getOnlineSections() {
        return onlineSections;
    }

    @Override
    public String toString() {
        return "OnlineRootInfo [onlineSections=" + onlineSections + "]";
    }
}
