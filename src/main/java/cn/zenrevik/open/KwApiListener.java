package cn.zenrevik.open;

/**
 * 所有KwApi回调接口的基类
 */
public interface KwApiListener {
}
