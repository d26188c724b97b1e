/*
 * Strategy contract deciding when a cache list needs trimming and which item leaves next.
 */
package cn.zenrevik.unkeep.cache;

import java.util.List;

public interface CacheEvictionPolicy {
    boolean shouldEvict(List<CacheItem> lastUsedCaches);
    CacheItem pickEvictee(List<CacheItem> lastUsedCaches);
}
