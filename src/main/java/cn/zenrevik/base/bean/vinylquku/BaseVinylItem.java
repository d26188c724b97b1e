package cn.zenrevik.base.bean.vinylquku;

import java.io.Serializable;

/**
 * 黑胶曲库条目的基类
 */
public class BaseVinylItem implements Serializable {
}
