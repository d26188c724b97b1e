package cn.zenrevik.unkeep.base.b.param;

/**
 * 接口请求参数
 */
public interface RequestParam {
}
