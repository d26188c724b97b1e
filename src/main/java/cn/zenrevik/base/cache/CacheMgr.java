/*
 * Process-wide singleton that forwards each operation to one CacheStore. Every method is
 * synchronized on the instance, so calls from different threads run one at a time.
 */
package cn.zenrevik.base.cache;

public class CacheMgr {
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	public static CacheMgr instance = new CacheMgr();
	public CacheStore cache = new CacheStore();

	public static CacheMgr getInstance() {
		return instance;
	}

	public synchronized void remove(String group, String key) {
		cache.remove(group, key);
	}

	public synchronized void put(String group, int expireElapse,
			int reordTyper, String key, String content) {
		cache.put(group, expireElapse, reordTyper, key, content);
	}

	public synchronized void put(String group, int expireElapse,
			int reordTyper, String key, byte[] content) {
		cache.put(group, expireElapse, reordTyper, key, content);
	}
	
	public synchronized byte[] get(String group, String key){
		return cache.get(group, key);
	}

	public synchronized void clearGroup(String group) {
		cache.clearGroup(group);
	}

}
