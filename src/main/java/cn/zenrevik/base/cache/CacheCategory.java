/*
 * Lists the cache categories, each overriding an expiry in seconds and an integer type code that
 * callers pass together into a cache put, as ConfigMgrImpl does with the config category. Type
 * codes are not unique: the lyrics and artist-picture categories both return 2.
 */
package cn.zenrevik.base.cache;

public enum CacheCategory {

    CATEGORY_QUKU_TYPE {
        @Override
        public int getExpireSeconds() {
            // 1 * 24 * 60 * 60 = 86400 seconds, one day.
            return 1 * 24 * 60 * 60;
        }

        @Override
        public int getType() {
            return 1;
        }
    },
    CATEGORY_LYRICS_TYPE {
        @Override
        public int getExpireSeconds() {
            // 30 * 24 * 60 * 60 = 2592000 seconds, thirty days; the artist and MV picture
            // categories use the same value.
            return 30 * 24 * 60 * 60;
        }

        @Override
        public int getType() {
            return 2;
        }
    },
    CATEGORY_ARTISTPIC_TYPE {
        @Override
        public int getExpireSeconds() {
            return 30 * 24 * 60 * 60;
        }

        @Override
        public int getType() {
            return 2;
        }
    },
    CATEGORY_CONFIG_TYPE {
        @Override
        public int getExpireSeconds() {
            // 60 * 60 = 3600 seconds, one hour, the shortest expiry here.
            return 60 * 60;
        }

        @Override
        public int getType() {
            return 24;
        }
    },
    CATEGORY_SMALLPIC_TYPE {
        @Override
        public int getExpireSeconds() {
            return 1 * 24 * 60 * 60;
        }

        @Override
        public int getType() {
            return 7;
        }
    },
    CATEGORY_MVPIC_TYPE {
        @Override
        public int getExpireSeconds() {
            return 30 * 24 * 60 * 60;
        }

        @Override
        public int getType() {
            return 6;
        }
    };

    public abstract int getExpireSeconds();

    public abstract int getType();
}
